/*
 * Declares the one method that injects dependencies into a ReportActivity.
 */
package com.web.browser.di.components;

import com.web.browser.ui.activity.ReportActivity;

public interface ReportComponent {

    void inject(ReportActivity reportActivity);
}
