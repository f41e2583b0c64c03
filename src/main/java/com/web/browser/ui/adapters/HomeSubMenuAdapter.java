/*
 * Renders the home menu from labeled items, choosing a layout by item class: NavigationAdapterItem
 * gets the button row, CheckAdapterLabelItem a checked text row, and anything else the plain
 * ArrayAdapter row. getItemViewType and getView must agree on this mapping so ListView recycles a
 * convertView only into a row of the same layout. The bookmark listener must be set before the
 * star is tapped.
 */
package com.web.browser.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;

import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.CheckAdapterLabelItem;
import com.web.browser.ui.models.NavigationAdapterItem;

import iron.web.jalepano.browser.R;

import java.util.List;

/**
 * Rows of the home menu: the navigation row (back, forward, reload, bookmark star), rows with a
 * check mark and plain rows. The navigation row is not a list item of its own; its buttons call
 * the listeners below.
 */
public class HomeSubMenuAdapter extends BaseLabelArrayAdapter<HomeSubMenuAdapter.Type> {

    public enum Type {
        NAVIGATE,
        NEW_TAB,
        BOOKMARKS,
        SHARE,
        FIND_IN_PAGE,
        DESKTOP_MODE,
        AD_BLOCKER,
        CLEAR_PRIVATE_DATA,
        RESTORE_PREVIEW_SESSION,
        SEND_REPORT,
        SETTINGS,
        SET_AS_DEFAULT,
        ABOUT
    }

    public View.OnClickListener onBackClickListener;
    public View.OnClickListener onForwardClickListener;
    public View.OnClickListener onRefreshClickListener;
    public ItemSelectedListener<NavigationAdapterItem> bookmarkSelectedListener;

    public HomeSubMenuAdapter(Context context, List<BaseAdapterLabelItem<Type>> items) {
        super(context, R.layout.menu_list_item, items);
    }

    @Override
    public int getViewTypeCount() {
        // Three layouts: 0 navigation, 1 check, 2 plain; the count must cover every value
        // getItemViewType returns.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        BaseAdapterLabelItem<Type> item = getItem(position);
        // Navigation is tested first, so an item of both classes gets the navigation layout.
        return item instanceof NavigationAdapterItem ? 0 : item instanceof CheckAdapterLabelItem ? 1 : 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // The navigation row cannot be selected as a whole; only its own buttons react.
        return getItemViewType(position) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterLabelItem<Type> item = getItem(position);
        if (item instanceof NavigationAdapterItem) {
            NavigationAdapterItem navigation = (NavigationAdapterItem) item;
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.menu_navigation_item, parent, false);
            View back = view.findViewById(R.id.menu_back);
            // Back and forward follow the item's availability flags; a null listener leaves a
            // button without a click action.
            back.setEnabled(navigation.backAvailable);
            back.setOnClickListener(onBackClickListener);
            View forward = view.findViewById(R.id.menu_forward);
            forward.setEnabled(navigation.forwardAvailable);
            forward.setOnClickListener(onForwardClickListener);
            view.findViewById(R.id.menu_reload).setOnClickListener(onRefreshClickListener);
            ImageButton bookmark = view.findViewById(R.id.menu_bookmark);
            // A non-null bookmark on the item shows the filled star, otherwise the empty one.
            bookmark.setImageResource(navigation.bookmark != null
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            bookmark.setOnClickListener(v -> bookmarkSelectedListener.onItemSelected(v, navigation));
            return view;
        }
        if (item instanceof CheckAdapterLabelItem) {
            // The cast relies on type 1 rows only ever recycling menu_check_item views, whose root
            // must be a CheckedTextView.
            CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.menu_check_item, parent, false));
            view.setText(item.label);
            view.setChecked(((CheckAdapterLabelItem) item).checked);
            return view;
        }
        // Plain rows use ArrayAdapter's own binding, which shows the item's toString text in
        // menu_list_item.
        return super.getView(position, convertView, parent);
    }
}
