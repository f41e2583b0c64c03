package com.web.browser.managers;

import android.widget.ImageView;

import java.io.File;

/**
 * Loads tab thumbnails and site images into views, with a memory cache.
 */
public interface ImageLoader {
    void load(String uri, ImageView target);

    void invalidate(File file);
}
