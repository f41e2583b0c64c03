/*
 * Dagger MembersInjector that sets updateTaskManager and analytics on a
 * DownloadAdBlockDataBottomDialog. Each injectMembers call asks both providers again, so any
 * sharing of instances comes from the providers' scope.
 */
package com.web.browser.ui.dialogs;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.UpdateTaskManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadAdBlockDataBottomDialog_MembersInjector implements MembersInjector<DownloadAdBlockDataBottomDialog> {
  private final Provider<UpdateTaskManager> updateTaskManagerProvider;
  private final Provider<Analytics> analyticsProvider;

  private DownloadAdBlockDataBottomDialog_MembersInjector(
      Provider<UpdateTaskManager> updateTaskManagerProvider,
      Provider<Analytics> analyticsProvider) {
    // The null checks only run with assertions enabled. Otherwise a null provider fails later,
    // when injectMembers calls get.
    assert updateTaskManagerProvider != null;
    this.updateTaskManagerProvider = updateTaskManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public final void injectMembers(DownloadAdBlockDataBottomDialog instance) {
    // A null target throws before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get per field per call, in this fixed order.
    instance.updateTaskManager = updateTaskManagerProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  /**
   * Static factory behind the private constructor; the argument order is update task manager, then
   * analytics.
   */
  public static MembersInjector<DownloadAdBlockDataBottomDialog> create(
      Provider<UpdateTaskManager> updateTaskManagerProvider,
      Provider<Analytics> analyticsProvider) {
    return new DownloadAdBlockDataBottomDialog_MembersInjector(updateTaskManagerProvider, analyticsProvider);
  }
}
