/*
 * Supplies the home sub-menu factory, typed over label items of HomeSubMenuAdapter.Type, by
 * calling the static TabModule.provideHomeSubMenuFactory on each get(). A null return is rejected
 * by Preconditions.checkNotNull with the given message.
 */
package com.web.browser.di.modules;

import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TabModule_ProvideHomeSubMenuFactoryFactory implements Factory<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> {
    private final TabModule module;

    private TabModule_ProvideHomeSubMenuFactoryFactory(TabModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> get() {
        HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> provided = TabModule.provideHomeSubMenuFactory();
        // The check makes a null from the provider fail here, not later in the code that receives
        // the factory.
        return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> create(TabModule module) {
        return new TabModule_ProvideHomeSubMenuFactoryFactory(module);
    }
}
