/*
 * Builds the content view for the bookmark submenu. It inflates the menu_list layout and gives its
 * ListView the click listener and a BookmarkSubMenuAdapter over the item list. The interface is
 * used without type arguments, so both arguments arrive as Object and are cast.
 */
package com.web.browser.ui.widgets.submenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.web.browser.App;
import com.web.browser.ui.adapters.BookmarkSubMenuAdapter;

import iron.web.jalepano.browser.R;

import java.util.List;

public class BookmarkSubMenuViewBuilder implements SubMenuViewBuilder {
    /**
     * Returned by getItemClickListener; createView does not read it and uses the listener passed
     * to it instead.
     */
    public
    AdapterView.OnItemClickListener onItemClickListener;

    @Override
    public final View createView(Object items, Object itemClickListener) {
        // A wrong argument type fails here with a ClassCastException before any view is inflated.
        List list = (List) items;
        AdapterView.OnItemClickListener listener = (AdapterView.OnItemClickListener) itemClickListener;
        // Inflates through the application context, not an activity.
        LayoutInflater layoutInflater = (LayoutInflater) App.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.menu_list, null);

        ListView listView = view.findViewById(R.id.submenu_list);
        listView.setOnItemClickListener(listener);
        listView.setAdapter(new BookmarkSubMenuAdapter(view.getContext(), list));
        return view;
    }

    @Override
    public final AdapterView.OnItemClickListener getItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public final int getSubMenuWidth() {
        // The width is read in pixels from a dimension resource on each call.
        return App.getInstance().getResources().getDimensionPixelSize(R.dimen.submenu_width);
    }
}
