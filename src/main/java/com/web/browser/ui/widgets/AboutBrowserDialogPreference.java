/*
 * A settings entry that runs clickAction when tapped instead of the usual dialog behavior. Its
 * title is the about string and the app name joined by a space.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import iron.web.jalepano.browser.R;

import rx.functions.Action0;

public class AboutBrowserDialogPreference extends DialogPreference {
    public Action0 clickAction;

    public AboutBrowserDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTitle(context);
    }

    public AboutBrowserDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTitle(context);
    }

    private void setupTitle(Context context) {
        final Resources resources = context.getResources();
        setTitle(resources.getString(R.string.about) + " " +
                resources.getString(R.string.app_name));
    }

    /**
     * Overriding onClick without calling super replaces the default dialog display; with no
     * clickAction set, a tap does nothing.
     */
    @Override
    protected void onClick() {
        if (clickAction != null) clickAction.call();
    }
}
