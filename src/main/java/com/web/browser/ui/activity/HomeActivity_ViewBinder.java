/*
 * Builds a fresh HomeActivity_ViewBinding for each bind call, handing it the target, finder and
 * source; the returned object is the Unbinder the caller keeps to release the bound views.
 */
package com.web.browser.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind(HomeActivity); hands on to HomeActivity_ViewBinding.
 */
public final class HomeActivity_ViewBinder implements ViewBinder<HomeActivity> {
    @Override
    public Unbinder bind(Finder finder, HomeActivity target, Object source) {
        return new HomeActivity_ViewBinding<>(target, finder, source);
    }
}
