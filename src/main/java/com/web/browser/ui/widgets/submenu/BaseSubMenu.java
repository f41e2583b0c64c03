package com.web.browser.ui.widgets.submenu;

import android.widget.PopupWindow;

/**
 * A popup whose content comes from a builder. The state goes back to CLOSED whenever the popup is
 * dismissed, so the menu can be shown again.
 */
public abstract class BaseSubMenu<B> {

    public enum State {
        OPENED,
        CLOSED
    }

    protected final B builder;
    protected final PopupWindow popupWindow;
    protected State state = State.CLOSED;

    public BaseSubMenu(B builder) {
        this.builder = builder;
        popupWindow = new PopupWindow();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> state = State.CLOSED);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
