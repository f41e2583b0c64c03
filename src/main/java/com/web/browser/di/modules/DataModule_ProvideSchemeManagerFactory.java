/*
 * Adapts DataModule.provideSchemeManager to a Factory that fetches a SessionManager and then a
 * DialogManager and returns a new SchemeManager built from the session's remote config on each
 * call.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.DialogManager;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The SessionManager is requested on each get(), and its remote config is read at that moment. The
 * DialogManager comes from TabModule.provideDialogManagerWithAdBlock, which carries no scope.
 */
public final class DataModule_ProvideSchemeManagerFactory implements Factory<SchemeManager> {
    private final DataModule module;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<DialogManager> dialogManagerProvider;

    private DataModule_ProvideSchemeManagerFactory(
            DataModule module,
            Provider<SessionManager> sessionManagerProvider,
            Provider<DialogManager> dialogManagerProvider) {
        // Each assert is checked only when assertions are enabled; otherwise a null argument leads
        // to NullPointerException at get().
        assert module != null;
        this.module = module;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert dialogManagerProvider != null;
        this.dialogManagerProvider = dialogManagerProvider;
    }

    @Override
    public SchemeManager get() {
        // No cast is applied to the DialogManager on this path, so any DialogManager binding works
        // here, unlike TabModule.createWebViewClient, which requires a DialogManagerWithAdBlock.
        SchemeManager provided =
                DataModule.provideSchemeManager(sessionManagerProvider.get(), dialogManagerProvider.get());
        // provideSchemeManager returns a freshly constructed object, so this null check never
        // fires for it.
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SchemeManager> create(
            DataModule module,
            Provider<SessionManager> sessionManagerProvider,
            Provider<DialogManager> dialogManagerProvider) {
        return new DataModule_ProvideSchemeManagerFactory(
                module, sessionManagerProvider, dialogManagerProvider);
    }
}
