/*
 * A TextView with no behaviour of its own; the two constructors let it be built in code or
 * inflated from layout XML.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of the page error screen.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
