/*
 * A preference row whose tap runs an optional callback that outside code assigns to clickAction.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import rx.functions.Action0;

/**
 * "Clear browsing history" preference.
 */

public class ClearBrowsingHistoryDialogPreference extends DialogPreference {

    public Action0 clickAction;

    public ClearBrowsingHistoryDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearBrowsingHistoryDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This does not call super, so a tap only runs clickAction, and while clickAction is null the
     * tap does nothing.
     */
    @Override
    protected void onClick() {
        if (clickAction != null) {
            clickAction.call();
        }
    }
}
