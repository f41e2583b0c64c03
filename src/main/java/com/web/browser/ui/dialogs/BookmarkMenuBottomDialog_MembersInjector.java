/*
 * Dagger MembersInjector that gives a BookmarkMenuBottomDialog its searchManager, calling get on
 * the provider each time a dialog is injected.
 */
package com.web.browser.ui.dialogs;

import com.web.browser.managers.SearchManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookmarkMenuBottomDialog_MembersInjector implements MembersInjector<BookmarkMenuBottomDialog> {
  private final Provider<SearchManager> searchManagerProvider;

  private BookmarkMenuBottomDialog_MembersInjector(Provider<SearchManager> searchManagerProvider) {
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
  }

  @Override
  public final void injectMembers(BookmarkMenuBottomDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field must be visible to this package for the assignment to compile.
    instance.searchManager = searchManagerProvider.get();
  }

  /**
   * The only way to build the injector, since the constructor is private.
   */
  public static MembersInjector<BookmarkMenuBottomDialog> create(Provider<SearchManager> searchManagerProvider) {
    return new BookmarkMenuBottomDialog_MembersInjector(searchManagerProvider);
  }
}
