/*
 * Feeds the address-bar dropdown. Android's Filter calls performFiltering on a worker thread to
 * collect history matches, then publishResults on the UI thread replaces the list, records the
 * query and asks SuggestionManager for provider suggestions. Those come back through
 * onSuggestionsReceived, which appends them only if they answer the recorded query. Only
 * publishResults, onSuggestionsReceived and clear change the items list.
 */
package com.web.browser.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.web.browser.App;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SchemeManager;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.network.models.SuggestionResult;
import com.web.browser.ui.models.SearchItem;
import com.web.browser.ui.models.SuggestionItem;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * Address-bar suggestions for the typed text: matching search and URL history (when search
 * history is on), then the search provider's suggestions (when search suggestions are on), which
 * arrive later and are added to the list. The row's arrow calls the item click listener.
 */
public class AddressSuggestionAdapter extends BaseAdapter implements Filterable, SuggestionManager.SearchResultListener {

    /**
     * These four fields are set by the component's inject call in the constructor, before any
     * other use.
     */
    @Inject
    SuggestionManager suggestionManager;
    @Inject
    HistoryManager historyManager;
    @Inject
    Preferences preferences;
    @Inject
    SchemeManager schemeManager;

    private final LayoutInflater inflater;
    /**
     * History matches come first, provider suggestions are appended after them; getView indexes
     * into it directly.
     */
    private final List<SearchItem> items = new ArrayList<>();
    /**
     * The last query published; null when the filter ran with no text.
     */
    private String query;
    private Action1<SearchItem> onItemClickListener;

    public AddressSuggestionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Injection must come before setResultListener, since suggestionManager is null until
        // then.
        App.getInstance().appComponent.inject(this);
        suggestionManager.setResultListener(this);
    }

    public final void setOnItemClickListener(Action1<SearchItem> listener) {
        onItemClickListener = listener;
    }

    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are cleared or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets a new arrow listener on each bind, so a tap carries the row's
        // current item.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.suggestion_list_item, parent, false);
        SearchItem item = getItem(position);
        ((TextView) view.findViewById(R.id.suggestion_text)).setText(item.getDisplayText());
        view.findViewById(R.id.suggestion_arrow).setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.call(item);
            }
        });
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so the history is read synchronously.
                List<SearchItem> found = new ArrayList<>();
                if (!TextUtils.isEmpty(constraint) && preferences.isSearchHistoryEnabled()) {
                    // Search history matches are added before URL history matches.
                    found.addAll(historyManager.dbStorage.getHistory(constraint.toString()).toBlocking().first());
                    found.addAll(historyManager.dbStorage.getUrlHistory(constraint.toString()).toBlocking().first());
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // query is set before the suggestion request goes out, so the answer can be
                // matched to it; e.g. typing a then ab leaves query ab, and a late result for a is
                // dropped.
                query = constraint != null ? constraint.toString() : null;
                items.clear();
                // The cast relies on performFiltering always putting a List of SearchItem in
                // values.
                items.addAll((List<SearchItem>) results.values);
                notifyDataSetChanged();
                if (!TextUtils.isEmpty(query) && preferences.isSearchSuggestionsEnabled()) {
                    suggestionManager.search(query);
                }
            }
        };
    }

    @Override
    public void onSuggestionsReceived(SuggestionResult suggestionResult) {
        // Answers to an older query are dropped.
        if (suggestionResult != null && TextUtils.equals(suggestionResult.query, query)) {
            for (String suggestion : suggestionResult.suggestions) {
                // Suggestions are appended after the history rows already shown, with no merging
                // or deduplication.
                items.add(new SuggestionItem(suggestion));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onSearchFailed() {
    }
}
