/*
 * Builds the tabs submenu view by casting the untyped data to a List and the listener to an
 * OnItemClickListener, then inflating the shared list layout with a TabsSubMenuAdapter. Passing
 * any other types fails with a ClassCastException.
 */
package com.web.browser.ui.widgets.submenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.web.browser.App;
import com.web.browser.ui.adapters.TabsSubMenuAdapter;

import iron.web.jalepano.browser.R;

import java.util.List;

public class TabsSubMenuViewBuilder implements SubMenuViewBuilder {

    /**
     * Set by callers and returned from getItemClickListener. createView uses its listener argument
     * instead of this field.
     */
    public AdapterView.OnItemClickListener onItemClickListener;

    @Override
    public final View createView(Object data, Object listener) {
        List list = (List) data;
        AdapterView.OnItemClickListener clickListener = (AdapterView.OnItemClickListener) listener;
        LayoutInflater inflater = (LayoutInflater) App.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_list, null);
        ListView menu = view.findViewById(R.id.submenu_list);
        menu.setOnItemClickListener(clickListener);
        // A fresh adapter is made on each call and not kept, so an open menu cannot be refreshed
        // through this builder.
        menu.setAdapter(new TabsSubMenuAdapter(view.getContext(), list));
        return view;
    }

    @Override
    public final AdapterView.OnItemClickListener getItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public final int getSubMenuWidth() {
        return App.getInstance().getResources().getDimensionPixelSize(R.dimen.submenu_width);
    }
}
