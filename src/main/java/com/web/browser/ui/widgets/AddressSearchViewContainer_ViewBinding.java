package com.web.browser.ui.widgets;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import iron.web.jalepano.browser.R;

/**
 * Fills the target's bound fields, so they cannot be private in AddressSearchViewContainer.
 */
public class AddressSearchViewContainer_ViewBinding<T extends AddressSearchViewContainer> implements Unbinder {
  protected T target;

  public AddressSearchViewContainer_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each call passes the layout id and a description naming the target field.
    target.removeAllText = finder.a(source, R.id.remove_all_text, "field 'removeAllText'");
    // Fields typed narrower than View also pass that class; plain View fields pass only the id and
    // description.
    target.favIcon = finder.a(source, R.id.iv_tsb_selector_favicon, "field 'favIcon'", ImageView.class);
    target.progressBar = finder.a(source, R.id.progress_bar, "field 'progressBar'");
    target.addressSearchView = finder.a(source, R.id.home_address_search, "field 'addressSearchView'",
        AddressSearchView.class);
    target.menuBtn = finder.a(source, R.id.home_menu_button, "field 'menuBtn'");
    target.tabsCountBtn = finder.a(source, R.id.toolbar_tabs_icon, "field 'tabsCountBtn'", TextView.class);
    target.loadStateButton = finder.a(source, R.id.loading_status_button, "field 'loadStateButton'", ImageView.class);
    target.gradientView = finder.a(source, R.id.home_address_search_gradient, "field 'gradientView'");
    target.goBtn = finder.a(source, R.id.go_image_button, "field 'goBtn'");
    target.findInPageContainer = finder.a(source, R.id.address_bar_find_container, "field 'findInPageContainer'");
    target.findText = finder.a(source, R.id.address_bar_find_text, "field 'findText'", EditText.class);
    target.cleanFindTextBtn = finder.a(source, R.id.address_bar_find_clean, "field 'cleanFindTextBtn'");
    target.findTextDownBtn = finder.a(source, R.id.address_bar_find_down, "field 'findTextDownBtn'");
    target.findTextUpBtn = finder.a(source, R.id.address_bar_find_up, "field 'findTextUpBtn'");
    target.findTextCounter = finder.a(source, R.id.address_bar_find_counter, "field 'findTextCounter'", TextView.class);
  }
}
