/*
 * A popup submenu that lists bookmark items. The list and the click handling come from the view
 * builder passed to ListSubMenu, and this class only changes where the popup is placed next to its
 * anchor.
 */
package com.web.browser.ui.widgets.submenu;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.web.browser.ui.adapters.BookmarkSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;

import iron.web.jalepano.browser.R;

import java.util.List;

public class BookmarkSubMenu extends ListSubMenu<List<BaseAdapterLabelItem<BookmarkSubMenuAdapter.Type>>> {

    public BookmarkSubMenu(SubMenuViewBuilder<List<BaseAdapterLabelItem<BookmarkSubMenuAdapter.Type>>, AdapterView.OnItemClickListener> viewBuilder) {
        super(viewBuilder);
    }

    public final void show(View anchor, List<BaseAdapterLabelItem<BookmarkSubMenuAdapter.Type>> items) {
        super.show(anchor, items);
    }

    @Override
    protected final void showAtAnchor(View anchor) {
        // The showAsDropDown overload that takes a gravity exists only from KitKat on, so older
        // systems fall back to the parent's placement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int offsetX = anchor.getResources().getDimensionPixelSize(R.dimen.tabs_submenu_right_padding_x);
            // A raw pixel value that lifts the popup upward, while the X offset comes from a
            // dimension resource.
            int offsetY = -100;
            popupWindow.showAsDropDown(anchor, offsetX, offsetY, Gravity.TOP | Gravity.RIGHT);
        } else {
            super.showAtAnchor(anchor);
        }
    }
}
