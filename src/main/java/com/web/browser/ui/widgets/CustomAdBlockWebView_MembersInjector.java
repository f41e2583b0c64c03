/*
 * Fills the injectable fields of a CustomAdBlockWebView from seven providers. create builds the
 * injector, and each injectMembers call copies one value from every provider into the matching
 * field of the given view. Six of these fields are the ones CustomHistoryWebView_MembersInjector
 * also sets; adBlocker is the extra one.
 */
package com.web.browser.ui.widgets;

import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.WebPermissionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomAdBlockWebView_MembersInjector implements MembersInjector<CustomAdBlockWebView> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<SearchManager> searchManagerProvider;

  private final Provider<DialogManager> dialogManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<WebPermissionManager> webPermissionManagerProvider;

  private final Provider<SchemeManager> schemeManagerProvider;

  private final Provider<AdBlocker> adBlockerProvider;

  /**
   * The constructor is private, so instances come only from create, which passes the seven
   * providers through in the same order.
   */
  private CustomAdBlockWebView_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WebPermissionManager> webPermissionManagerProvider,
      Provider<SchemeManager> schemeManagerProvider,
      Provider<AdBlocker> adBlockerProvider) {  
    // These null checks are Java assertions, so they run only when assertions are enabled;
    // otherwise a null provider is stored and fails later inside injectMembers.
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
    assert adBlockerProvider != null;
    this.adBlockerProvider = adBlockerProvider;
  }

  /**
   * A null target is rejected before any provider is touched. get() is called on every provider
   * for each injection, so whether two views share one manager depends on how each provider is
   * scoped.
   */
  @Override
  public final void injectMembers(CustomAdBlockWebView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These six fields are not declared in CustomAdBlockWebView itself, so they come from its
    // superclasses and must stay visible from this package.
    instance.analytics = analyticsProvider.get();
    instance.searchManager = searchManagerProvider.get();
    instance.dialogManager = dialogManagerProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.webPermissionManager = webPermissionManagerProvider.get();
    instance.schemeManager = schemeManagerProvider.get();
    // This is the only field this injector adds, and CustomAdBlockWebView reads it on every page
    // start and finish to decide whether ad blocking applies.
    instance.adBlocker = adBlockerProvider.get();
  }

  /**
   * Static factory that returns the injector as its interface type.
   */
  public static MembersInjector<CustomAdBlockWebView> create(
      Provider<Analytics> analyticsProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WebPermissionManager> webPermissionManagerProvider,
      Provider<SchemeManager> schemeManagerProvider,
      Provider<AdBlocker> adBlockerProvider) {  
    return new CustomAdBlockWebView_MembersInjector(
        analyticsProvider,
        searchManagerProvider,
        dialogManagerProvider,
        sessionManagerProvider,
        webPermissionManagerProvider,
        schemeManagerProvider,
        adBlockerProvider);
  }
}
