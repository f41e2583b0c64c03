/*
 * Shows a popup list submenu whose content, width and item handler come from a SubMenuViewBuilder.
 * show marks the menu opened and builds the content with a click wrapper that dismisses the popup
 * before forwarding the click. It then places the popup at the anchor's top-right corner.
 */
package com.web.browser.ui.widgets.submenu;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import iron.web.jalepano.browser.R;

public class ListSubMenu<T> extends BaseSubMenu<SubMenuViewBuilder<T, AdapterView.OnItemClickListener>> {

    public ListSubMenu(@NonNull SubMenuViewBuilder<T, AdapterView.OnItemClickListener> builder) {
        super(builder);
    }

    public void show(@NonNull View anchorView, T data) {
        // A second show while the state is OPENED does nothing, so the content is never rebuilt
        // over an open popup.
        if (anchorView != null && anchorView.getContext() != null && state != State.OPENED) {
            state = State.OPENED;
            popupWindow.setContentView(builder.createView(data, (parent, view, position, id) -> {
                // Dismissing first means the builder's listener runs with the popup already
                // closed. When the builder has no listener, a click only closes the menu.
                popupWindow.dismiss();
                if (builder.getItemClickListener() != null) {
                    builder.getItemClickListener().onItemClick(parent, view, position, id);
                }
            }));
            popupWindow.setWidth(builder.getSubMenuWidth());
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.Widget_PopupWindowMenu_Animation);
            // Posting defers placement to the anchor's message queue, and showAtAnchor checks the
            // anchor again before placing the popup.
            anchorView.post(() -> showAtAnchor(anchorView));
        }
    }

    //Show the menu at the top-right corner
    protected void showAtAnchor(@NonNull View anchorView) {
        if (anchorView != null && anchorView.getContext() != null) {
            // Offsets are measured in pixels from the right and top edges and read from dimension
            // resources.
            popupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP,
                    anchorView.getResources().getDimensionPixelSize(R.dimen.tabs_submenu_right_padding_x),
                    anchorView.getResources().getDimensionPixelSize(R.dimen.tabs_submenu_right_padding_y));

        }
    }

}
