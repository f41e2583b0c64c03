/*
 * Turns address-bar events into actions on the owning HomeActivity. A long press opens the
 * address-bar menu dialog. Starting and ending edit mode arm and disarm a touch interceptor on the
 * home view container. The find callbacks forward to the current tab. The class keeps no state
 * beyond the activity reference, and every find call is dropped when no tab is current.
 */
package com.web.browser.ui.activity;

import com.web.browser.managers.DialogManager;
import com.web.browser.managers.Logger;
import com.web.browser.ui.widgets.AddressSearchViewContainer;

class AddressBarActionListener implements AddressSearchViewContainer.AddressActionListener {
    final HomeActivity activity;

    AddressBarActionListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAddressLongClick() {
        // The dialog gets two callbacks. Pasted text is logged and then submitted as if typed. The
        // other callback only replaces the bar's text through setTextWithoutFilter and does not
        // submit it.
        activity.showDialog(DialogManager.createAddressBarMenuDialog(
                activity.addressBarContainer.getContext(),
                activity.getAddressText(),
                activity.analytics,
                pastedText -> {
                    Logger.info("User pasted this text into AddressBar:" + pastedText);
                    activity.onAddressBarSubmit(pastedText);
                },
                text -> activity.addressBarContainer.setTextWithoutFilter(text)));
    }

    @Override
    public final void onEditModeEnded() {
        // Removing the interceptor stops later touches on the home area from cancelling an edit
        // that has already ended.
        activity.homeViewContainer.setInterceptListener(null);
        activity.homeViewContainer.requestFocus();
    }

    @Override
    public final void onEditModeStarted() {
        // The interceptor clears itself first, so it fires only once. A single touch on the home
        // area then restores the bar's earlier text and leaves edit mode, which cancels the edit.
        activity.homeViewContainer.setInterceptListener(() -> {
            activity.homeViewContainer.setInterceptListener(null);
            activity.addressBarContainer.restoreText();
            activity.addressBarContainer.exitEditMode();
        });
    }

    @Override
    public final void onSearch(String phrase) {
        if (activity.tabsManager.currentTab != null) {
            activity.tabsManager.currentTab.findAll(phrase);
        }
    }

    @Override
    public final void onFindPrevious() {
        if (activity.tabsManager.currentTab != null) {
            activity.tabsManager.currentTab.findPrevious();
        }
    }

    @Override
    public final void onFindNext() {
        if (activity.tabsManager.currentTab != null) {
            activity.tabsManager.currentTab.findNext();
        }
    }

    @Override
    public final void onFindClosed() {
        if (activity.tabsManager.currentTab != null) {
            activity.tabsManager.currentTab.clearFindMatches();
        }
    }
}
