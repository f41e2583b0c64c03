/*
 * Connects BaseReportFragment's seven view fields to the report layout for ButterKnife and
 * releases them later. The constructor looks each id up in the source as a required view. The
 * spinner, text and edit fields are cast to their types, while the two send buttons stay plain
 * Views, so a missing id fails binding at once. unbind clears every field and then the target
 * reference, after which the fragment no longer holds these views.
 */
package com.web.browser.ui.fragments;

import android.support.v7.widget.AppCompatSpinner;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import iron.web.jalepano.browser.R;

public class BaseReportFragment_ViewBinding<T extends BaseReportFragment> implements Unbinder {
  protected T target;

  public BaseReportFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.reasonSpinner = finder.findRequiredViewAsType(source, R.id.report_reason, "field 'reasonSpinner'", AppCompatSpinner.class);
    target.description = finder.findRequiredViewAsType(source, R.id.report_description, "field 'description'", TextView.class);
    target.details = finder.findRequiredViewAsType(source, R.id.report_details, "field 'details'", EditText.class);
    target.reportButton = finder.findRequiredView(source, R.id.report_send_btn, "field 'reportButton'");
    target.toolBarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolBarTitle'", TextView.class);
    target.link = finder.findRequiredViewAsType(source, R.id.report_link, "field 'link'", EditText.class);
    target.reportBarButton = finder.findRequiredView(source, R.id.report_send_toolbar_btn, "field 'reportBarButton'");
  }

  @Override
  public void unbind() {
    // Working on a local copy and clearing this.target last means a second unbind call returns
    // early and does nothing.
    T target = this.target;
    if (target == null) {
      return;
    }
    target.reasonSpinner = null;
    target.description = null;
    target.details = null;
    target.reportButton = null;
    target.toolBarTitle = null;
    target.link = null;
    target.reportBarButton = null;
    this.target = null;
  }
}
