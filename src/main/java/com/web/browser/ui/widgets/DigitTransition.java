package com.web.browser.ui.widgets;

import android.animation.LayoutTransition;

/**
 * The address bar's layout transition: views that change size, such as the tab counter when
 * its digits change, animate too.
 */
public class DigitTransition extends LayoutTransition {
    public DigitTransition() {
        enableTransitionType(LayoutTransition.CHANGING);
    }
}
