/*
 * A Gson adapter that turns one suggestion response into a SuggestionResult; it only reads, and
 * write always throws.
 */
package com.web.browser.network.models;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the OpenSearch suggestion format: ["query", ["suggestion", ...], ...].
 */
public class SuggestionResultTypeAdapter extends TypeAdapter<SuggestionResult> {

    @Override
    public void write(JsonWriter out, SuggestionResult value) {
        throw new UnsupportedOperationException("Suggestions are only read");
    }

    @Override
    public SuggestionResult read(JsonReader in) throws IOException {
        List<String> suggestions = new ArrayList<>();
        in.beginArray();
        // The outer array must open with the query and then a nested array of suggestion strings.
        String query = in.nextString();
        in.beginArray();
        while (in.hasNext()) {
            suggestions.add(in.nextString());
        }
        in.endArray();
        // Any elements after the suggestion list are skipped so endArray can close the outer
        // array; e.g. ["ab", ["abc","abd"], ["x"]] yields query ab with two suggestions.
        while (in.hasNext()) {
            in.skipValue();
        }
        in.endArray();
        return new SuggestionResult(query, suggestions);
    }
}
