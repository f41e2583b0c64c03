/*
 * Fills the four @Inject fields of BookmarksFragment from providers given to create. The providers
 * are stored once, and each injectMembers call asks every provider for a value, so whether
 * instances are shared depends on how those providers are scoped.
 */
package com.web.browser.ui.fragments;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookmarksFragment_MembersInjector implements MembersInjector<BookmarksFragment> {
  private final Provider<DBStorage> dbStorageProvider;
  private final Provider<DialogManager> dialogManagerProvider;
  private final Provider<Analytics> analyticsProvider;
  private final Provider<ImageLoader> imageLoaderProvider;

  private BookmarksFragment_MembersInjector(
      Provider<DBStorage> dbStorageProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ImageLoader> imageLoaderProvider) {
      // The asserts run only when assertions are enabled, so by default a null provider is stored
      // here without complaint.
      assert dbStorageProvider != null;
    this.dbStorageProvider = dbStorageProvider;
      assert dialogManagerProvider != null;
    this.dialogManagerProvider = dialogManagerProvider;
      assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
      assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<BookmarksFragment> create(
      Provider<DBStorage> dbStorageProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new BookmarksFragment_MembersInjector(
        dbStorageProvider, dialogManagerProvider, analyticsProvider, imageLoaderProvider);
  }

  @Override
  public final void injectMembers(BookmarksFragment instance) {
    // A null fragment is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned one by one; if a provider throws, the fields before it stay set and the
    // ones after it stay unset.
    instance.dbStorage = dbStorageProvider.get();
    instance.dialogManager = dialogManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
