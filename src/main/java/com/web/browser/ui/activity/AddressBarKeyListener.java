/*
 * Handles key and selection events from the address search view. A typed query and a chosen search
 * item both end in HomeActivity.onAddressBarSubmit. A chosen history entry is first stamped with
 * the current GMT time and saved back through the history manager's storage. Back press throws
 * away the edit and restores the previous text.
 */
package com.web.browser.ui.activity;

import android.text.TextUtils;

import com.web.browser.managers.HistoryManager;
import com.web.browser.ui.models.HistoryItem;
import com.web.browser.ui.models.SearchItem;
import com.web.browser.ui.models.SuggestionItem;
import com.web.browser.ui.models.UrlHistoryItem;
import com.web.browser.ui.widgets.AddressSearchView;
import com.web.browser.utils.TimeUtils;

class AddressBarKeyListener implements AddressSearchView.OnKeyCustomListener {
    final HomeActivity activity;

    AddressBarKeyListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onQuerySubmitted(String query) {
        activity.onAddressBarSubmit(query);
    }

    @Override
    public final void onItemSelected(SearchItem selectedItem) {
        // Empty display text leaves nothing to open, so such an item is not tracked, saved or
        // submitted.
        if (!TextUtils.isEmpty(selectedItem.getDisplayText())) {
            selectedItem.trackSelection(activity.analytics);
            HistoryManager historyManager = activity.historyManager;
            // The UrlHistoryItem check comes first, so it wins if an item matches both types.
            // Either kind is saved again with its new visit time.
            if (selectedItem instanceof UrlHistoryItem) {
                UrlHistoryItem urlHistoryItem = (UrlHistoryItem) selectedItem;
                urlHistoryItem.visitTime = TimeUtils.getGmtTimeMillis();
                // Calling subscribe() is what starts the save. Nothing here waits for its result
                // or reads it before the submission below.
                historyManager.dbStorage.saveUrlHistoryItem(urlHistoryItem).subscribe();
            } else if (selectedItem instanceof HistoryItem) {
                HistoryItem historyItem = (HistoryItem) selectedItem;
                historyItem.visitTime = TimeUtils.getGmtTimeMillis();
                historyManager.dbStorage.saveHistoryItem(historyItem).subscribe();
            } else if (!(selectedItem instanceof SuggestionItem)) {
                throw new IllegalArgumentException(
                        "Please implement update for " + selectedItem.getClass().getSimpleName());
            }
            activity.onAddressBarSubmit(selectedItem.getDisplayText());
            activity.addressBarContainer.exitEditMode();
        }
    }

    @Override
    public final void onBackPressed() {
        // Focus moves to the tab container before the text is restored and edit mode ends.
        activity.tabContainerView.requestFocus();
        activity.addressBarContainer.restoreText();
        activity.addressBarContainer.exitEditMode();
    }
}
