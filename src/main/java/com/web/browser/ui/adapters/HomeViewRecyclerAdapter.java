/*
 * Shows the site tiles that historyManager.dbStorage.getDomains() delivers, in a grid whose column
 * count follows screen orientation, and passes taps to three callbacks set by the owner. The
 * constructor sets the columns and starts the first load through clearItems. The subscription in
 * clearItems replaces items on the main thread. Every row reads the shared mode: setMode rebinds
 * all rows so the hide buttons appear or vanish, and the tap and long-press handlers check mode
 * when they fire. The click and hide listeners are called without a null check, so they have to be
 * set before a row can be tapped.
 */
package com.web.browser.ui.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.ui.models.ComplexDomainDataItem;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * The home grid of sites, loaded from the database (hidden sites are left out there). A long press
 * enters EDIT_MODE, where each tile shows a hide button instead of opening its site.
 */
public class HomeViewRecyclerAdapter extends RecyclerView.Adapter<HomeViewRecyclerAdapter.ViewHolder> {

    /**
     * DEFAULT_MODE opens a site on tap; EDIT_MODE shows the hide button and ignores row taps.
     */
    public enum Mode {
        DEFAULT_MODE,
        EDIT_MODE
    }

    /**
     * Exposed for the RecyclerView that shows this adapter. updateSpanCount changes its column
     * count in place.
     */
    public final GridLayoutManager layoutManager;
    private final ImageLoader imageLoader;
    private final HistoryManager historyManager;
    /**
     * Written only inside the clearItems subscription. onBindViewHolder and getItemCount read it.
     */
    private final List<ComplexDomainDataItem> items = new ArrayList<>();
    private Mode mode = Mode.DEFAULT_MODE;
    private ItemSelectedListener<ComplexDomainDataItem> onSiteClickListener;
    private Action1<ComplexDomainDataItem> onSiteHideListener;
    private Action0 onEditModeListener;

    public HomeViewRecyclerAdapter(Context context, ImageLoader imageLoader, HistoryManager historyManager) {
        this.imageLoader = imageLoader;
        this.historyManager = historyManager;
        layoutManager = new GridLayoutManager(context, 1);
        // Orientation is read only at creation, and nothing here listens for rotation, so a later
        // rotation needs a call to updateSpanCount.
        updateSpanCount(context.getResources().getConfiguration().orientation);
        clearItems();
    }

    public final void updateSpanCount(int orientation) {
        // Landscape gives 6 columns and any other orientation value gives 4. For example, 12 sites
        // fill 2 rows in landscape and 3 in portrait.
        layoutManager.setSpanCount(orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 4);
    }

    /**
     * Empties the grid and loads the sites again.
     */
    public final void clearItems() {
        // Clearing and notifying before the query shows an empty grid at once, not stale tiles,
        // while the load runs.
        items.clear();
        notifyDataSetChanged();
        // observeOn delivers results on the main thread, where items and notifyDataSetChanged are
        // used. Which thread runs the query is up to getDomains.
        historyManager.dbStorage.getDomains()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(domains -> {
                    // Each emission replaces the whole list, so overlapping loads end with the
                    // last one to arrive and never with duplicated tiles.
                    items.clear();
                    items.addAll(domains);
                    notifyDataSetChanged();
                });
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        // Setting the current mode again does nothing: there is no rebind and no listener call.
        if (this.mode != mode) {
            this.mode = mode;
            notifyDataSetChanged();
            if (onEditModeListener != null) {
                // Fires on every change in either direction, not only on entering EDIT_MODE.
                onEditModeListener.call();
            }
        }
    }

    public final void setOnSiteClickListener(ItemSelectedListener<ComplexDomainDataItem> listener) {
        onSiteClickListener = listener;
    }

    public final void setOnSiteHideListener(Action1<ComplexDomainDataItem> listener) {
        onSiteHideListener = listener;
    }

    public final void setOnEditModeListener(Action0 listener) {
        onEditModeListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_site_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ComplexDomainDataItem item = items.get(position);
        holder.title.setText(item.domain.domain);
        imageLoader.load(item.imageUri, holder.image);
        holder.hide.setVisibility(mode == Mode.EDIT_MODE ? View.VISIBLE : View.GONE);
        // The hide button is only visible in EDIT_MODE, but this handler itself does not check
        // mode.
        holder.hide.setOnClickListener(v -> onSiteHideListener.call(item));
        holder.itemView.setOnClickListener(v -> {
            // mode is read when the tap happens, not at bind time, so a row bound before EDIT_MODE
            // still ignores taps afterwards.
            if (mode == Mode.DEFAULT_MODE) {
                onSiteClickListener.onItemSelected(v, item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // A long press can only enter EDIT_MODE; leaving it takes a setMode call from outside.
            setMode(Mode.EDIT_MODE);
            // Returning true consumes the press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final View hide;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.site_image);
            title = view.findViewById(R.id.site_title);
            hide = view.findViewById(R.id.site_hide);
        }
    }
}
