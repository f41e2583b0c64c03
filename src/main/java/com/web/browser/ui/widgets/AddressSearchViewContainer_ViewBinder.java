/*
 * Same one-step ViewBinder as the fragment binders, here for a custom widget instead of a
 * fragment.
 */
package com.web.browser.ui.widgets;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind(AddressSearchViewContainer); hands on to its _ViewBinding.
 */
public final class AddressSearchViewContainer_ViewBinder implements ViewBinder<AddressSearchViewContainer> {
    @Override
    public Unbinder bind(Finder finder, AddressSearchViewContainer target, Object source) {
        // The caller keeps the returned Unbinder so it can release the bound views later.
        return new AddressSearchViewContainer_ViewBinding<>(target, finder, source);
    }
}
