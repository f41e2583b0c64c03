package com.web.browser.managers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceManager {

  private static final Map<String, Typeface> typefaceCache = new HashMap<>();

  public static Typeface getTypeface(Context context, String file) {

    Typeface result = null;
    // A failed load isn't cached, so null is returned and the next call tries again.
    if (!typefaceCache.containsKey(file)) {
      try {
        // File "a.ttf" loads the asset "fonts/a.ttf".
        result = Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
        typefaceCache.put(file, result);
      } catch (Exception e) {
        Logger.error(new LogException("Error of load typeface", e), "LIFECYCLE");
      }
    } else {
      result = typefaceCache.get(file);
    }

    return result;
  }
}
