/*
 * Builds an ImageLoader on each get() by taking the Application from its provider and passing it
 * to the static DataModule.provideImageLoader. The application provider is asked again on every
 * call. A null ImageLoader fails with NullPointerException.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.managers.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideImageLoaderFactory implements Factory<ImageLoader> {
    private final DataModule module;
    private final Provider<Application> applicationProvider;

    private DataModule_ProvideImageLoaderFactory(
            DataModule module,
            Provider<Application> applicationProvider) {
        // These checks are enforced only when the JVM runs with assertions on; otherwise a null
        // provider fails at the first get().
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public ImageLoader get() {
        ImageLoader provided = DataModule.provideImageLoader(applicationProvider.get());
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ImageLoader> create(
            DataModule module,
            Provider<Application> applicationProvider) {
        return new DataModule_ProvideImageLoaderFactory(module, applicationProvider);
    }
}
