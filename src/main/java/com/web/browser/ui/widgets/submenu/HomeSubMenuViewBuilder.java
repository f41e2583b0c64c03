/*
 * Builds the home submenu view by inflating a list layout, filling it through a HomeSubMenuAdapter
 * and wiring the back, forward, refresh and bookmark callbacks into that adapter. Callers must set
 * the listener fields before createView, because they are copied into the adapter only when it is
 * created. refresh later redraws whichever adapter was built last.
 */
package com.web.browser.ui.widgets.submenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.web.browser.App;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.adapters.ItemSelectedListener;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.NavigationAdapterItem;

import iron.web.jalepano.browser.R;

import java.util.List;

public class HomeSubMenuViewBuilder implements SubMenuUpdatableViewBuilder<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>, AdapterView.OnItemClickListener> {

    /**
     * Holds the adapter from the latest createView call. It is null until then, so refresh does
     * nothing before the view exists.
     */
    private HomeSubMenuAdapter adapter;

    View.OnClickListener backClickListener;
    View.OnClickListener forwardClickListener;
    View.OnClickListener refreshClickListener;
    ItemSelectedListener<NavigationAdapterItem> bookmarkSelectedListener;
    /**
     * Returned by getItemClickListener but not used by createView, which attaches the listener
     * passed to it instead.
     */
    AdapterView.OnItemClickListener itemClickListener;


    @Override
    public final View createView(List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> data, AdapterView.OnItemClickListener itemClickListener) {
        LayoutInflater inflater = (LayoutInflater) App.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_list, null);
        ListView menu = view.findViewById(R.id.submenu_list);
        menu.setOnItemClickListener(itemClickListener);
        // Listener fields assigned after this point do not reach this adapter, so a new createView
        // is needed for them to take effect.
        adapter = new HomeSubMenuAdapter(view.getContext(), data);
        adapter.onBackClickListener = backClickListener;
        adapter.onForwardClickListener = forwardClickListener;
        adapter.onRefreshClickListener = refreshClickListener;
        adapter.bookmarkSelectedListener = bookmarkSelectedListener;
        menu.setAdapter(adapter);
        return view;
    }

    @Override
    public final AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public final int getSubMenuWidth() {
        return App.getInstance().getResources().getDimensionPixelSize(R.dimen.submenu_width);
    }

    public final void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
