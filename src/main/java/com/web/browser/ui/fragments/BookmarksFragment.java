/*
 * Shows the stored bookmarks in a list and lets the user open, edit, delete or copy each one.
 * Dependencies are injected in onCreate, views are bound in onCreateView, and onActivityCreated
 * wires the adapter's tap, long-press and menu callbacks before it loads the bookmarks from
 * storage on the main thread. Opening a bookmark passes its URL back to the host activity as a
 * result and finishes that activity. Deleting removes the row at once but deletes from storage
 * only when the undo snackbar is dismissed some other way than through its action, so for that
 * time the adapter list and storage differ.
 */
package com.web.browser.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.Logger;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.adapters.BookmarkSubMenuAdapter;
import com.web.browser.ui.adapters.BookmarksAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.ui.widgets.submenu.BookmarkSubMenu;
import com.web.browser.ui.widgets.submenu.BookmarkSubMenuViewBuilder;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class BookmarksFragment extends BaseFragment {

    public static BookmarksFragment newInstance() {
        return new BookmarksFragment();
    }

    @Inject
    protected DBStorage dbStorage;
    @Inject
    protected DialogManager dialogManager;
    @Inject
    protected Analytics analytics;
    @Inject
    protected ImageLoader imageLoader;
    @BindView(R.id.bookmark_list)
    RecyclerView bookmarksView;
    @BindView(R.id.tabs_empty)
    View emptyView;
    @BindView(R.id.toolbar_title)
    TextView toolBarTitle;

    /**
     * Created in onActivityCreated; its item list is the working copy that delete and undo change
     * by position, so it is null before that method runs.
     */
    BookmarksAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onActivityCreated, because the listeners and the
        // storage query set up there use dbStorage, analytics and imageLoader.
        App.getInstance().appComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against the
        // container; ButterKnife then fills the @BindView fields from this view, which
        // onActivityCreated relies on.
        View view = inflater.inflate(R.layout.fragment_bookmarks, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        toolBarTitle.setText(R.string.bookmarks);
        adapter = new BookmarksAdapter(imageLoader);
        bookmarksView.setLayoutManager(new LinearLayoutManager(bookmarksView.getContext()));
        // Tells the RecyclerView that changes to the adapter's items do not change its own size,
        // so it need not lay itself out again on each item change.
        bookmarksView.setHasFixedSize(true);
        bookmarksView.setAdapter(adapter);
        // A long press opens an edit dialog; on confirm the bookmark object is changed in place,
        // the update is written to storage and every row is redrawn.
        adapter.setOnItemLongClickListener(bookmark -> {
            analytics.trackEvent(AnalyticsEventKey.BOOKMARKS, AnalyticsEventValue.BOOK_LONG_PRESS);
            ((BaseActivity) getActivity()).showDialog(DialogManager.createBookmarkDialog(getActivity(),
                    bookmark.name, bookmark.url, new DialogManager.OnBookmarkEditListener() {
                        @Override
                        public void onBookmarkEdited(String name, String url) {
                            bookmark.name = name;
                            bookmark.url = url;
                            dbStorage.updateBookmark(bookmark).subscribe();
                            // No position is looked up here, so the whole list is rebound to show
                            // the new name and url.
                            adapter.notifyDataSetChanged();
                        }
                    }));
        });
        // The overflow menu is built anew on each click; each label item carries a
        // BookmarkSubMenuAdapter.Type as its data, and the click handler reads that back by
        // position, so the display order below can change without touching the switch.
        adapter.setOnItemMenuClickListener((view, bookmark) -> {
            BookmarkSubMenuViewBuilder builder = new BookmarkSubMenuViewBuilder();
            builder.onItemClickListener = (parent, itemView, position, id) -> {
                BaseAdapterLabelItem item = (BaseAdapterLabelItem) parent.getAdapter().getItem(position);
                // The cast expects every item's data to be a Type; a value with no case falls to
                // default and does nothing.
                switch ((BookmarkSubMenuAdapter.Type) item.data) {
                    case DELETE:
                        deleteBookmark(bookmark);
                        break;
                    case OPEN_IN_NEW_TAB:
                        openBookmark(bookmark);
                        break;
                    case COPY:
                        copyBookmarkLink(bookmark);
                        break;
                    default:
                        break;
                }
            };
            BookmarkSubMenu menu = new BookmarkSubMenu(builder);
            // Items appear in this order: open in new tab, delete, copy.
            List items = new ArrayList<>();
            items.add(new BaseAdapterLabelItem(getString(R.string.long_click_open_link_in_new_tab),
                    BookmarkSubMenuAdapter.Type.OPEN_IN_NEW_TAB));
            items.add(new BaseAdapterLabelItem(getString(R.string.delete), BookmarkSubMenuAdapter.Type.DELETE));
            items.add(new BaseAdapterLabelItem(getString(R.string.long_click_copy_link),
                    BookmarkSubMenuAdapter.Type.COPY));
            menu.show(view, items);
        });
        // A plain tap does the same as "open in new tab".
        adapter.setOnItemClickListener(this::openBookmark);

        // Results are moved to the main thread because they touch views. Null results are dropped;
        // a non-empty list replaces the adapter items and hides the empty view, while an empty
        // list only makes the empty view visible, without calling setItems.
        dbStorage.getBookmarks()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(items -> items != null)
                .subscribe(items -> {
                    if (!items.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Returns the URL under the "new_tab_from_bookmark" extra with RESULT_OK; finish() only
     * schedules the activity to close, so the analytics call after it still runs.
     */
    final void openBookmark(final Bookmark bookmark) {
        Intent intent = new Intent();
        intent.putExtra("new_tab_from_bookmark", bookmark.url);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        analytics.trackEvent(AnalyticsEventKey.BOOKMARKS, AnalyticsEventValue.BOOK_MENU_OPEN);
    }

    final void deleteBookmark(final Bookmark bookmark) {
        // indexOf relies on Bookmark equality; -1 means the bookmark is no longer in the list, and
        // then nothing is tracked, removed or shown.
        int position = adapter.getItems().indexOf(bookmark);
        if (position == -1) return;

        analytics.trackEvent(AnalyticsEventKey.BOOKMARKS, AnalyticsEventValue.BOOK_MENU_DELETE);

        // The row disappears at once, and its position is kept for undo. For example, deleting
        // index 2 of 5 leaves 4 rows, and undo puts the same object back at index 2.
        adapter.getItems().remove(position);
        adapter.notifyItemRemoved(position);

        // Set up undo snack
        Snackbar.make(bookmarksView, getString(R.string.bookmark_deleted), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.undo), view -> {
                    analytics.trackEvent(AnalyticsEventKey.BOOKMARKS, AnalyticsEventValue.BOOK_RESTORE);
                    adapter.getItems().add(position, bookmark);
                    adapter.notifyItemInserted(position);
                })
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Delete from storage unless the user pressed undo
                        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                            // A timeout, a swipe or replacement by another snackbar all commit the
                            // delete; only a positive deleted count is logged.
                            dbStorage.deleteBookmark(bookmark)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .filter(count -> count > 0)
                                    .subscribe(count -> Logger.debug("Bookmark is deleted name:" + bookmark.name, "LIFECYCLE"));
                        }
                    }
                }).show();
    }

    final void copyBookmarkLink(final Bookmark bookmark) {
        // The url is copied, not the name.
        DeviceUtils.copyToClipboard(bookmark.url);
        ToastUtils.showToastResource(R.string.copied_to_clipboard);
        analytics.trackEvent(AnalyticsEventKey.BOOKMARKS, AnalyticsEventValue.BOOK_MENU_COPY);
    }

}
