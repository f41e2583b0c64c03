/*
 * Wraps one Picasso instance built from the application and forwards loads and cache invalidations
 * to it.
 */
package com.web.browser.managers;

import android.app.Application;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * ImageLoader over Picasso.
 */
public class PicassoImageLoader implements ImageLoader {
    private final Picasso picasso;

    public PicassoImageLoader(Application application) {
        // Builder.build makes a separate instance rather than the global one, so its memory cache
        // belongs to this loader.
        picasso = new Picasso.Builder(application).build();
    }

    @Override
    public final void load(String uri, ImageView target) {
        picasso.load(uri).into(target);
    }

    @Override
    public final void invalidate(File file) {
        picasso.invalidate(file);
    }
}
