/*
 * Sets DownloadService's apiService field from a provider; create only wraps the provider, and
 * injectMembers must be given a non-null service.
 */
package com.web.browser.services;

import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadService_MembersInjector implements MembersInjector<DownloadService> {
  private final Provider<ApiService> apiServiceProvider;

  private DownloadService_MembersInjector(Provider<ApiService> apiServiceProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public final void injectMembers(DownloadService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call reads the provider again, so whether services share one ApiService depends on the
    // provider's scope.
    instance.apiService = apiServiceProvider.get();
  }

  public static MembersInjector<DownloadService> create(Provider<ApiService> apiServiceProvider) {
    return new DownloadService_MembersInjector(apiServiceProvider);
  }
}
