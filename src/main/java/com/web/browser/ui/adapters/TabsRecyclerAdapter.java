/*
 * Binds each tab in items to a row: its title, which is bold when the tab equals
 * tabsManager.currentTabItem, plus a favicon and a screenshot loaded from files that FileUtils
 * names. A tap on the row and a tap on its close view go to the two Action1 listeners, which are
 * called without null checks. setItems swaps the list reference without notifying, so the caller
 * triggers the rebind itself.
 */
package com.web.browser.ui.adapters;

import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.TabsManager;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.utils.FileUtils;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The open tabs with favicon, title and page screenshot; the current tab's title is bold. It
 * works on the list it is given (not a copy), so removing a row here removes it there too.
 */
public class TabsRecyclerAdapter extends RecyclerView.Adapter<TabsRecyclerAdapter.ViewHolder> {

    private final ImageLoader imageLoader;
    private final TabsManager tabsManager;
    /**
     * Starts empty so getItemCount is 0 before setItems. Passing null to setItems makes
     * getItemCount throw.
     */
    private List<TabDataItem> items = new ArrayList<>();
    private Action1<TabDataItem> onItemClickListener;
    private Action1<TabDataItem> onCloseClickListener;

    public TabsRecyclerAdapter(ImageLoader imageLoader, TabsManager tabsManager) {
        this.imageLoader = imageLoader;
        this.tabsManager = tabsManager;
    }

    public final void setItems(List<TabDataItem> items) {
        this.items = items;
    }

    /**
     * Returns the live list, so changes made through it appear after the next notify.
     */
    public final List<TabDataItem> getItems() {
        return items;
    }

    public final void setOnItemClickListener(Action1<TabDataItem> listener) {
        onItemClickListener = listener;
    }

    public final void setOnCloseClickListener(Action1<TabDataItem> listener) {
        onCloseClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TabDataItem tab = items.get(position);
        String url = tab.urlParser.url;
        holder.title.setText(tab.title);
        // Boldness is decided at bind time, so a change of current tab shows only after the rows
        // are rebound.
        holder.title.setTypeface(null, tab.equals(tabsManager.currentTabItem) ? Typeface.BOLD : Typeface.NORMAL);
        // Both images are loaded from file uris. The favicon path depends on the url alone, so
        // tabs on the same url share a favicon. The screenshot path also uses tabId.
        imageLoader.load(Uri.fromFile(FileUtils.getLargeFaviconFile(url)).toString(), holder.favicon);
        imageLoader.load(Uri.fromFile(FileUtils.getTabScreenshotFile(tab.tabId, url)).toString(), holder.thumbnail);
        // The lambdas capture the tab bound now; each rebind of a recycled holder replaces them.
        holder.itemView.setOnClickListener(v -> onItemClickListener.call(tab));
        holder.close.setOnClickListener(v -> onCloseClickListener.call(tab));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView favicon;
        final TextView title;
        final View close;
        final ImageView thumbnail;

        ViewHolder(View view) {
            super(view);
            favicon = view.findViewById(R.id.tab_favicon);
            title = view.findViewById(R.id.tab_title);
            close = view.findViewById(R.id.tab_close);
            thumbnail = view.findViewById(R.id.tab_thumbnail);
        }
    }
}
