/*
 * Checks JsonParserUtils path lookup over a small config. Segments walk objects by key and arrays
 * by index, and a path that leaves the tree gives null.
 */
package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.web.browser.utils.JsonParserUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remote config is read by paths such as settings/searchProviders/0/url (J51). */
@RunWith(RobolectricTestRunner.class)
public class ConfigPathTest {

    @Test
    public void pathWalksObjectsAndArrays() throws Exception {
        JSONObject config = new JSONObject(
                "{\"settings\":{\"reactionLevel\":3,\"searchProviders\":[{\"url\":\"http://a/?q={searchTerms}\"}]}}");
        assertEquals("http://a/?q={searchTerms}",
                JsonParserUtils.getJsonValue(config, "settings/searchProviders/0/url"));
        // Index 1 is past the one-element array, so the lookup is null.
        assertNull(JsonParserUtils.getJsonValue(config, "settings/searchProviders/1/url"));
        // "url" is not an index into the array, so this path also yields null.
        assertNull(JsonParserUtils.getJsonValue(config, "settings/searchProviders/url"));
        assertEquals(Integer.valueOf(3),
                JsonParserUtils.getIntegerValue(JsonParserUtils.getJsonValue(config, "settings/reactionLevel"), true));
        // A number is not an array, so the length helper answers -1.
        assertEquals(-1, JsonParserUtils.getJsonArrayLength(JsonParserUtils.getJsonValue(config, "settings/reactionLevel"), false));
    }
}
