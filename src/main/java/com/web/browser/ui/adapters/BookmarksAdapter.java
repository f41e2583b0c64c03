/*
 * Binds the bookmark list to RecyclerView rows. setItems swaps the list reference without
 * notifying, so callers must call a notify method after it. Each bind loads the favicon from a
 * local file keyed by the bookmark's URL and wires row click, long click and menu button to the
 * three listeners.
 */
package com.web.browser.ui.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.web.browser.managers.ImageLoader;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.utils.FileUtils;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The saved bookmarks with favicon, name and URL, and a button that opens the bookmark's menu.
 */
public class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.ViewHolder> {

    private final ImageLoader imageLoader;
    /**
     * getItems returns this same list, so changes made through it show up on the next bind.
     */
    private List<Bookmark> items = new ArrayList<>();
    private Action1<Bookmark> onItemClickListener;
    private ItemSelectLongListener<Bookmark> onItemLongClickListener;
    private ItemSelectedListener<Bookmark> onItemMenuClickListener;

    public BookmarksAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public final void setItems(List<Bookmark> items) {
        // The list is kept by reference, not copied.
        this.items = items;
    }

    public final List<Bookmark> getItems() {
        return items;
    }

    public final void setOnItemClickListener(Action1<Bookmark> listener) {
        onItemClickListener = listener;
    }

    public final void setOnItemLongClickListener(ItemSelectLongListener<Bookmark> listener) {
        onItemLongClickListener = listener;
    }

    public final void setOnItemMenuClickListener(ItemSelectedListener<Bookmark> listener) {
        onItemMenuClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Bookmark bookmark = items.get(position);
        holder.name.setText(bookmark.name);
        holder.url.setText(bookmark.url);
        // The favicon comes from the large-favicon file for this URL, passed to the loader as a
        // file URI string.
        imageLoader.load(Uri.fromFile(FileUtils.getLargeFaviconFile(bookmark.url)).toString(), holder.favicon);
        // All three listeners must be set before rows are tapped; a missing one throws
        // NullPointerException on that tap.
        holder.itemView.setOnClickListener(v -> onItemClickListener.call(bookmark));
        holder.itemView.setOnLongClickListener(v -> {
            onItemLongClickListener.onItemLongSelected(bookmark);
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        });
        // The menu listener gets the tapped button view along with the bookmark.
        holder.menu.setOnClickListener(v -> onItemMenuClickListener.onItemSelected(v, bookmark));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView favicon;
        final TextView name;
        final TextView url;
        final View menu;

        ViewHolder(View view) {
            super(view);
            favicon = view.findViewById(R.id.bookmark_favicon);
            name = view.findViewById(R.id.bookmark_name);
            url = view.findViewById(R.id.bookmark_url);
            menu = view.findViewById(R.id.bookmark_menu);
        }
    }
}
