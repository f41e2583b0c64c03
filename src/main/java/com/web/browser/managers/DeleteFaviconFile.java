package com.web.browser.managers;

import com.web.browser.ui.models.TabDataItem;

import java.io.File;

import com.web.browser.utils.FileUtils;

import rx.functions.Func1;

/**
 * Deletes the large favicon file keyed by the item's display url. Returns false when the file is
 * missing or cannot be deleted.
 */
public final class DeleteFaviconFile implements Func1 {
    private final TabDataItem item;

    private DeleteFaviconFile(TabDataItem tabDataItem) {
        this.item = tabDataItem;
    }

    public static Func1 create(TabDataItem tabDataItem) {
        return new DeleteFaviconFile(tabDataItem);
    }

    @Override
    public final Object call(Object obj) {
        File file = FileUtils.getLargeFaviconFile(this.item.urlParser.displayUrl);
        return file.exists() && file.delete();
    }
}
