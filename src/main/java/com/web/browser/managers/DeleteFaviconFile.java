/*
 * Deletes the large favicon file for an item's display url, returning true only when the file
 * existed and was removed.
 */
package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;

import java.io.File;

import com.web.browser.utils.FileUtils;

import rx.functions.Func1;

public final class DeleteFaviconFile implements Func1<TabDataItem, Boolean> {
    private final TabDataItem item;

    private DeleteFaviconFile(TabDataItem tabDataItem) {
        this.item = tabDataItem;
    }

    public static Func1<TabDataItem, Boolean> create(TabDataItem tabDataItem) {
        return new DeleteFaviconFile(tabDataItem);
    }

    @Override
    public final Boolean call(TabDataItem delayedItem) {
        // The emitted item is ignored; the file comes from the item given to create, which
        // schedulePendingDelete also emits.
        File file = FileUtils.getLargeFaviconFile(this.item.urlParser.displayUrl);
        return file.exists() && file.delete();
    }
}
