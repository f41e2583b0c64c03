/*
 * Turns a JSON array string of top-site entries into TopSiteItem objects and writes each entry's
 * embedded thumbnail to a file in the app files folder. The constructor parses the array once.
 * getTopSites walks it by index and reads fields through slash paths such as "0/url". It calls
 * saveImage for every entry, so each call rewrites the image files.
 */
package com.web.browser.network.models;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.JsonParserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TopSitesConfig {

    public static final String[] KEY_PATTERNS = {
            "%s/id",
            "%s/url"
    };

    /**
     * Stays null when the input is empty or not a JSON array; getTopSites then returns an empty
     * list.
     */
    private JSONArray items = null;

    public TopSitesConfig(String array) {
        if (!TextUtils.isEmpty(array)) {
            try {
                items = new JSONArray(array);
            } catch (JSONException e) {
                Logger.error(new LogException("Error convert to json: " + array, e), "CONFIGS");
            }
        }
    }
    private String getFormattedString(String key, int index) {
        // String.format fills the index into the path, so "%s/id" with index 2 becomes "2/id". The
        // empty string is passed as the fallback for a missing value.
        return JsonParserUtils.getStringOrDefault(JsonParserUtils.getJsonValue(items, String.format(key, index)), "");
    }

    public final List<TopSiteItem> getTopSites() {
        List<TopSiteItem> list = new ArrayList<>();
        int size = items == null ? 0 : items.length();
        for (int i = 0; i < size; i++) {
            String itemId = getFormattedString("%s/id", i);
            String description = getFormattedString("%s/description", i);
            String url = getFormattedString("%s/url", i);
            boolean matches = JsonParserUtils.matchesAnyPattern("%s/monetized", KEY_PATTERNS);
            int monetized = JsonParserUtils.getIntegerValue(
                    JsonParserUtils.getJsonValue(items, String.format("%s/monetized", i)), matches);
            String image = getFormattedString("%s/image/thumb", i);
            // The Uri is built even when saving failed, because saveImage returns its target file
            // in every case.
            Uri uri = Uri.fromFile(saveImage(image, itemId));
            list.add(new TopSiteItem(itemId, description, url, monetized, uri.toString()));
        }

        return list;
    }

    private static File saveImage(String imageDataBytes, String imageName) {
        // Drops everything up to and including the first comma. With no comma, indexOf gives -1,
        // so index 0 keeps the whole string for Base64 decoding.
        imageDataBytes = imageDataBytes.substring(imageDataBytes.indexOf(",") + 1);
        byte[] decodedString = Base64.decode(imageDataBytes, Base64.DEFAULT);
        // Only the last path segment of the item id becomes the file name, which keeps the file
        // inside the app files folder; entries sharing an id write to the same file.
        File file = new File(FileUtils.getAppFilesDirectory(), new File(imageName).getName());

        FileOutputStream stream = null;
        try {
            file.createNewFile();
            stream = new FileOutputStream(file);
            stream.write(decodedString);
        } catch (Exception e) {
            Logger.error(new LogException("Problems with save image " + imageName, e),"DB");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error(new LogException("Problems to close FileOutputStream " + imageName, e),"DB");
                }
            }
        }
        return file;
    }
}
