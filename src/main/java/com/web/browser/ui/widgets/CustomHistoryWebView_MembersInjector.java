/*
 * Fills six injectable fields of a CustomHistoryWebView. create stores one provider per field, and
 * each injectMembers call pulls a value from every provider into the view.
 * CustomAdBlockWebView_MembersInjector repeats the same six assignments and adds the ad blocker.
 */
package com.web.browser.ui.widgets;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.WebPermissionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomHistoryWebView_MembersInjector implements MembersInjector<CustomHistoryWebView> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<SearchManager> searchManagerProvider;

  private final Provider<DialogManager> dialogManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<WebPermissionManager> webPermissionManagerProvider;

  private final Provider<SchemeManager> schemeManagerProvider;

  /**
   * The constructor can only be reached through create, which passes its arguments through
   * unchanged.
   */
  private CustomHistoryWebView_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WebPermissionManager> webPermissionManagerProvider,
      Provider<SchemeManager> schemeManagerProvider) {  
    // These null checks are Java assertions, so they are skipped unless assertions are enabled; a
    // null provider would then only fail inside injectMembers.
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
    assert dialogManagerProvider != null;
    this.dialogManagerProvider = dialogManagerProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert webPermissionManagerProvider != null;
    this.webPermissionManagerProvider = webPermissionManagerProvider;
    assert schemeManagerProvider != null;
    this.schemeManagerProvider = schemeManagerProvider;
  }

  /**
   * A null view throws NullPointerException before any provider is used. Otherwise the six fields
   * are assigned in declaration order, with one get() per field on each call.
   */
  @Override
  public final void injectMembers(CustomHistoryWebView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly rather than through setters, so they must stay non-private
    // and visible from this package.
    instance.analytics = analyticsProvider.get();
    instance.searchManager = searchManagerProvider.get();
    instance.dialogManager = dialogManagerProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.webPermissionManager = webPermissionManagerProvider.get();
    instance.schemeManager = schemeManagerProvider.get();
  }

  public static MembersInjector<CustomHistoryWebView> create(
      Provider<Analytics> analyticsProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WebPermissionManager> webPermissionManagerProvider,
      Provider<SchemeManager> schemeManagerProvider) {  
    return new CustomHistoryWebView_MembersInjector(
        analyticsProvider,
        searchManagerProvider,
        dialogManagerProvider,
        sessionManagerProvider,
        webPermissionManagerProvider,
        schemeManagerProvider);
  }
}
