/*
 * Dagger MembersInjector that fills seven fields of a ReportWithAdBlockFragment: logs, report,
 * session, analytics, tabs, search and ad blocking. Each injectMembers call asks every provider
 * again, so whether fragments share these objects is decided by the providers' scope, not here.
 * create is the only entry point, and its seven positional arguments must keep this exact order.
 */
package com.web.browser.ui.fragments;

import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.ReportManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportWithAdBlockFragment_MembersInjector implements MembersInjector<ReportWithAdBlockFragment> {
  private final Provider<LogsHolder> logsHolderProvider;
  private final Provider<ReportManager> reportManagerProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<Analytics> analyticsProvider;
  private final Provider<TabsManager> tabsManagerProvider;
  private final Provider<SearchManager> searchManagerProvider;
  private final Provider<AdBlocker> adBlockerProvider;

  private ReportWithAdBlockFragment_MembersInjector(
      Provider<LogsHolder> logsHolderProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<AdBlocker> adBlockerProvider) {
    // These asserts run only with assertions enabled. In a normal run a null provider is not
    // caught here and fails later, at its get call in injectMembers.
    assert logsHolderProvider != null;
    this.logsHolderProvider = logsHolderProvider;
    assert reportManagerProvider != null;
    this.reportManagerProvider = reportManagerProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert tabsManagerProvider != null;
    this.tabsManagerProvider = tabsManagerProvider;
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
    assert adBlockerProvider != null;
    this.adBlockerProvider = adBlockerProvider;
  }

  @Override
  public final void injectMembers(ReportWithAdBlockFragment instance) {
    // A null fragment throws with a clear message before any of the seven providers is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every field gets a fresh get per call, in declaration order. If one provider throws, the
    // fields after it stay unset. Each target field must be visible to this package.
    instance.logsHolder = logsHolderProvider.get();
    instance.reportManager = reportManagerProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.tabsManager = tabsManagerProvider.get();
    instance.searchManager = searchManagerProvider.get();
    instance.adBlocker = adBlockerProvider.get();
  }

  /**
   * Static factory behind the private constructor. Several parameters differ only by type
   * argument, so the order of the arguments is what matters.
   */
  public static MembersInjector<ReportWithAdBlockFragment> create(
      Provider<LogsHolder> logsHolderProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<AdBlocker> adBlockerProvider) {
    return new ReportWithAdBlockFragment_MembersInjector(
        logsHolderProvider,
        reportManagerProvider,
        sessionManagerProvider,
        analyticsProvider,
        tabsManagerProvider,
        searchManagerProvider,
        adBlockerProvider);
  }
}
