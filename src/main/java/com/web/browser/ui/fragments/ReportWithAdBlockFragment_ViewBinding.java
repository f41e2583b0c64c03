/*
 * Extends the base report binding to also find the link row and its checkbox by id; the base
 * constructor runs first, so the inherited views are bound before these two.
 */
package com.web.browser.ui.fragments;

import android.widget.CheckBox;

import butterknife.internal.Finder;

import iron.web.jalepano.browser.R;

public class ReportWithAdBlockFragment_ViewBinding<T extends ReportWithAdBlockFragment> extends BaseReportFragment_ViewBinding<T> {

    public ReportWithAdBlockFragment_ViewBinding(T target, Finder finder, Object source) {
        super(target, finder, source);

        target.linkContainer = finder.findRequiredView(source, R.id.report_link_container, "field 'linkContainer'");
        target.checkBoxLink = finder.findRequiredViewAsType(source, R.id.report_link_check, "field 'checkBoxLink'", CheckBox.class);
    }

}
