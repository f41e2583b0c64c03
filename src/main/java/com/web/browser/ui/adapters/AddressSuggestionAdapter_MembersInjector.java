/*
 * Sets the four injected fields of AddressSuggestionAdapter from their providers. create only
 * stores the providers; injectMembers reads each provider once per call and writes the matching
 * field, in the order suggestion manager, history manager, preferences, scheme manager.
 */
package com.web.browser.ui.adapters;

import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SuggestionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddressSuggestionAdapter_MembersInjector implements MembersInjector<AddressSuggestionAdapter> {
  private final Provider<SuggestionManager> suggestionManagerProvider;
  private final Provider<HistoryManager> historyManagerProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<SchemeManager> schemeManagerProvider;

  private AddressSuggestionAdapter_MembersInjector(
      Provider<SuggestionManager> suggestionManagerProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<SchemeManager> schemeManagerProvider) {
    // Each assert checks only when Java assertions are on; otherwise a null provider is stored and
    // fails with NullPointerException on the first injectMembers.
    assert suggestionManagerProvider != null;
    this.suggestionManagerProvider = suggestionManagerProvider;
    assert historyManagerProvider != null;
    this.historyManagerProvider = historyManagerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert schemeManagerProvider != null;
    this.schemeManagerProvider = schemeManagerProvider;
  }

  @Override
  public final void injectMembers(AddressSuggestionAdapter instance) {
    if (instance == null) {
      // Throwing here gives a clear message instead of a failure on the first field write.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call runs get again, so repeated injection may hand out new instances unless a
    // provider is scoped.
    instance.suggestionManager = suggestionManagerProvider.get();
    instance.historyManager = historyManagerProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.schemeManager = schemeManagerProvider.get();
  }

  public static MembersInjector<AddressSuggestionAdapter> create(
      Provider<SuggestionManager> suggestionManagerProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<SchemeManager> schemeManagerProvider) {
    return new AddressSuggestionAdapter_MembersInjector(
        suggestionManagerProvider,
        historyManagerProvider,
        preferencesProvider,
        schemeManagerProvider);
  }
}
