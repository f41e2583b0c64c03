/*
 * Connects each view field of an AddressSearchViewContainer to the child view with the matching id
 * by asking a Finder to look it up in the given source. The constructor fills every field at once,
 * using typed lookups for fields declared as ImageView, TextView, EditText or AddressSearchView
 * and plain View lookups for the rest. unbind only drops the reference to the container.
 */
package com.web.browser.ui.widgets;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import iron.web.jalepano.browser.R;

public class AddressSearchViewContainer_ViewBinding<T extends AddressSearchViewContainer> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required, and its text names the field for the error raised if the id is
   * missing from source.
   */
  public AddressSearchViewContainer_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.removeAllText = finder.findRequiredView(source, R.id.remove_all_text, "field 'removeAllText'");
    target.favIcon = finder.findRequiredViewAsType(source, R.id.iv_tsb_selector_favicon, "field 'favIcon'", ImageView.class);
    target.progressBar = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.addressSearchView = finder.findRequiredViewAsType(source, R.id.home_address_search, "field 'addressSearchView'",
        AddressSearchView.class);
    target.menuBtn = finder.findRequiredView(source, R.id.home_menu_button, "field 'menuBtn'");
    target.tabsCountBtn = finder.findRequiredViewAsType(source, R.id.toolbar_tabs_icon, "field 'tabsCountBtn'", TextView.class);
    target.loadStateButton = finder.findRequiredViewAsType(source, R.id.loading_status_button, "field 'loadStateButton'", ImageView.class);
    target.gradientView = finder.findRequiredView(source, R.id.home_address_search_gradient, "field 'gradientView'");
    target.goBtn = finder.findRequiredView(source, R.id.go_image_button, "field 'goBtn'");
    target.findInPageContainer = finder.findRequiredView(source, R.id.address_bar_find_container, "field 'findInPageContainer'");
    target.findText = finder.findRequiredViewAsType(source, R.id.address_bar_find_text, "field 'findText'", EditText.class);
    target.cleanFindTextBtn = finder.findRequiredView(source, R.id.address_bar_find_clean, "field 'cleanFindTextBtn'");
    target.findTextDownBtn = finder.findRequiredView(source, R.id.address_bar_find_down, "field 'findTextDownBtn'");
    target.findTextUpBtn = finder.findRequiredView(source, R.id.address_bar_find_up, "field 'findTextUpBtn'");
    target.findTextCounter = finder.findRequiredViewAsType(source, R.id.address_bar_find_counter, "field 'findTextCounter'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clears only this reference; the container's fields keep the views already assigned to them.
    target = null;
  }
}
