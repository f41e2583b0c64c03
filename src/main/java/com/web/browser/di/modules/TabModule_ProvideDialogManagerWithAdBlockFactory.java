/*
 * Supplies the DialogManager from the static TabModule.provideDialogManagerWithAdBlock on every
 * get() and throws when that returns null. Instances are built only through create.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.DialogManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TabModule_ProvideDialogManagerWithAdBlockFactory implements Factory<DialogManager> {
    private final TabModule module;

    private TabModule_ProvideDialogManagerWithAdBlockFactory(TabModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public DialogManager get() {
        // The provider method takes no dependencies, so this factory holds no providers.
        DialogManager provided = TabModule.provideDialogManagerWithAdBlock();
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DialogManager> create(TabModule module) {
        return new TabModule_ProvideDialogManagerWithAdBlockFactory(module);
    }
}
