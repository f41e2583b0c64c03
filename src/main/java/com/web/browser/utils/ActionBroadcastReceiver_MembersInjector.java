/*
 * Injects the analytics, preferences and dialog manager fields of an ActionBroadcastReceiver from
 * three providers held since creation. create is the only way to build one, since the constructor
 * is private. injectMembers asks each provider once per call, in the order analytics, preferences,
 * dialog manager.
 */
package com.web.browser.utils;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionBroadcastReceiver_MembersInjector implements MembersInjector<ActionBroadcastReceiver> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<DialogManager> dialogManagerProvider;

  @Override
  public final void injectMembers(ActionBroadcastReceiver instance) {
    // A null target throws NullPointerException before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.dialogManager = dialogManagerProvider.get();
  }

  private ActionBroadcastReceiver_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<Preferences> preferencesProvider,
      Provider<DialogManager> dialogManagerProvider) {
    // These null checks run only when assertions are enabled. Otherwise a null provider only shows
    // up as a NullPointerException inside injectMembers.
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert dialogManagerProvider != null;
    this.dialogManagerProvider = dialogManagerProvider;
  }

  public static MembersInjector<ActionBroadcastReceiver> create(
      Provider<Analytics> analyticsProvider,
      Provider<Preferences> preferencesProvider,
      Provider<DialogManager> dialogManagerProvider) {
    return new ActionBroadcastReceiver_MembersInjector(
        analyticsProvider, preferencesProvider, dialogManagerProvider);
  }
}
