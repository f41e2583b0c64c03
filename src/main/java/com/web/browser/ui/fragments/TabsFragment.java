/*
 * Tab switcher screen that lists the open tabs newest first and passes its outcomes back to the
 * calling activity as setResult extras: "tab_id" to open a tab, "new_tab" for a new one, and
 * "remove_tab" and "restore_tabs" for changes made here. Managers are injected in onCreate and
 * views are bound in onCreateView; onActivityCreated relies on both and does all the wiring.
 * Removing a tab edits the adapter's list at once, asks TabsManager to delete the tab after a
 * delay, and offers undo through a snackbar. While tabs exist, the fragment is TabsManager's
 * tabsListener for thumbnail refreshes, until onDestroyView clears it.
 */
package com.web.browser.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.web.browser.App;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.Logger;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.network.ApiService;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.adapters.TabsRecyclerAdapter;
import com.web.browser.ui.adapters.TabsSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.TabsListener;
import com.web.browser.ui.widgets.submenu.ListSubMenu;
import com.web.browser.ui.widgets.submenu.TabsSubMenuViewBuilder;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class TabsFragment extends BaseRecyclerListFragment implements TabsListener {
    @BindView(R.id.toolbar_menu) View menuBtn;
    @BindView(R.id.toolbar_new_tab) View newTabBtn;
    @BindView(R.id.toolbar_title) TextView title;
    @BindView(R.id.tabs_empty) View emptyView;
    @BindView(R.id.tabs_add_new_tab_btn) FloatingActionButton newTabFloatingBtn;
    /**
     * Holds the list the screen shows. Removals and undo edit its items directly, and TabsManager
     * is told about them separately.
     */
    protected TabsRecyclerAdapter adapter;
    @Inject Analytics analytics;
    @Inject ActivityMediator activityMediator;
    @Inject UpdateTaskManager updateTaskManager;
    @Inject SessionManager sessionManager;
    @Inject TabsManager tabsManager;
    @Inject Preferences preferences;
    @Inject DialogManager dialogManager;
    @Inject ApiService apiService;
    @Inject ImageLoader imageLoader;
    /**
     * Built anew each time the menu opens, and kept so that a second tap on the menu button, or
     * onDestroyView, can dismiss the one that is showing.
     */
    ListSubMenu<List<BaseAdapterLabelItem<TabsSubMenuAdapter.Type>>> subMenu;
    // Removal and restore results gather in one intent, so neither replaces the other.
    private final Intent result = new Intent();

    /**
     * The bundle becomes the fragment's arguments; removeTab reads its "tab_data_items" int from
     * there.
     */
    public static TabsFragment newInstance(Bundle bundle) {
        final TabsFragment fragment = new TabsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields. onActivityCreated and every listener use them, so this must
        // run first.
        App.getInstance().appComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then assigns the @BindView fields from this tree,
        // and onActivityCreated needs those fields.
        final View rootView = inflater.inflate(R.layout.fragment_tabs, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subMenu != null && subMenu.isShowing()) {
            subMenu.dismiss();
        }
        // Clears the callback so TabsManager stops calling onTabThumbnailChanged on an adapter
        // whose views are gone.
        tabsManager.tabsListener = null;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.title.setText(R.string.tabs);
        adapter = new TabsRecyclerAdapter(imageLoader, tabsManager);
        recyclerView.setAdapter(adapter);
        // With no tabs the adapter stays empty and the listener is not registered, so onTabThumbnailChanged
        // is never called for this view.
        if (tabsManager.hasTabs()) {
            // The list is sorted before the adapter gets it; the same sort runs again after a
            // restore or a tab-order change.
            adapter.setItems(sortTabs(tabsManager.getTabs()));
            adapter.notifyDataSetChanged();
            tabsManager.tabsListener = this;
        }
        updateEmptyView();
        // Only left swipes are handled and dragging is off, since onMove refuses every move. A
        // swipe removes the tab the same way the close button does, but is tracked as a slide
        // removal.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final int position = viewHolder.getAdapterPosition();
                // NO_POSITION means the holder is no longer bound to an adapter slot, and a
                // position equal to the size is past the end. Both are ignored.
                if(position == RecyclerView.NO_POSITION || adapter.getItems().size() == position){
                    return;
                }

                final TabDataItem tab = adapter.getItems().get(position);
                analytics.trackEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.TAB_REMOVED_SLIDE);
                removeTab(tab);
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Tapping a tab returns its id as "tab_id" and closes the screen.
        adapter.setOnItemClickListener(tab -> {
            final Intent data = new Intent();
            data.putExtra("tab_id", tab.tabId);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
            Logger.info("User switched to tab with id: " + tab.tabId, "USER_ACTION");
        });
        adapter.setOnCloseClickListener(tab -> {
            analytics.trackEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.TAB_REMOVED_X);
            removeTab(tab);
        });
        menuBtn.setOnClickListener(v -> {
            // The menu button toggles the sub menu
            if (subMenu != null && subMenu.isShowing()) {
                subMenu.dismiss();
            } else {
                final TabsSubMenuViewBuilder builder = new TabsSubMenuViewBuilder();
                builder.onItemClickListener = (parent, view, position, id) -> onSubMenuItemClick(parent, position);
                subMenu = new ListSubMenu<>(builder);
                final List<BaseAdapterLabelItem<TabsSubMenuAdapter.Type>> items = new ArrayList<>();
                items.add(new BaseAdapterLabelItem<>(getString(R.string.menu_new_tab),
                        TabsSubMenuAdapter.Type.NEW_TAB));
                items.add(new BaseAdapterLabelItem<>(getString(R.string.bookmarks), TabsSubMenuAdapter.Type.BOOKMARKS));
                items.add(new BaseAdapterLabelItem<>(getString(R.string.menu_close_all_tabs),
                        TabsSubMenuAdapter.Type.CLOSE_ALL));
                // The restore entry is listed only while sessionManager reports a restore in
                // progress.
                if (sessionManager.isRestoring()) {
                    items.add(new BaseAdapterLabelItem<>(getString(R.string.menu_restore_previous_session),
                            TabsSubMenuAdapter.Type.RESTORE_PREVIEW_SESSION));
                }
                items.add(new BaseAdapterLabelItem<>(getString(R.string.menu_settings),
                        TabsSubMenuAdapter.Type.SETTINGS));
                items.add(new BaseAdapterLabelItem<>(getString(R.string.report_problem),
                        TabsSubMenuAdapter.Type.SEND_REPORT));
                items.add(new BaseAdapterLabelItem<>(getString(R.string.menu_about), TabsSubMenuAdapter.Type.ABOUT));
                subMenu.show(menuBtn, items);
            }
        });
        this.newTabBtn.setOnClickListener(v -> {
            final Intent intent = new Intent();
            // Every new-intent action on this screen sends "new_tab" with the value 1.
            intent.putExtra("new_tab", 1);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            analytics.trackEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.NEW_TAB_PLUS);
        });

        // Gives the same result as the toolbar button; only the tracked event differs.
        this.newTabFloatingBtn.setOnClickListener(v -> {
            final Intent intent = new Intent();
            intent.putExtra("new_tab", 1);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            analytics.trackEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.NEW_TAB_FLOAT);
        });
        // Offers an update after all views are wired, but only when UpdateTaskManager says one is
        // due.
        if(updateTaskManager.isUpdateDue()) {
            dialogManager.showUpdateDialog((BaseActivity) getActivity(),
                                           sessionManager.getRemoteConfig(),
                                           analytics,
                                           apiService);
        }
    }

    /**
     * Removes the tab from the adapter, records the removal in the shared result without
     * finishing, then offers undo. The position is taken before removal so that undo reinserts at
     * the same index. For example, removing the third of five tabs gives position 2; undo cancels
     * the pending delete in TabsManager and puts the tab back at index 2.
     */
    private void removeTab(TabDataItem tab) {
        int position = adapter.getItems().indexOf(tab);
        adapter.getItems().remove(tab);
        adapter.notifyItemRemoved(position);
        updateEmptyView();
        result.putExtra("remove_tab", 1);
        // Copies the "tab_data_items" argument into the result; Bundle.getInt gives 0 if it was
        // never set.
        result.putExtra("tab_data_items", getArguments().getInt("tab_data_items"));
        getActivity().setResult(Activity.RESULT_OK, result);
        final Snackbar snackbar = Snackbar.make(newTabFloatingBtn, R.string.tab_removed_snackbar, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, v -> {
                    Logger.debug("Undo delete: tab id:" + tab.tabId, "TAB");
                    tabsManager.cancelPendingDelete(tab);
                    adapter.getItems().add(position, tab);
                    adapter.notifyItemInserted(position);
                    updateEmptyView();
                });
        snackbar.show();
        // The tab is only deleted for good once the undo snackbar has had its time
        tabsManager.schedulePendingDelete(tab, snackbar.getDuration() == Snackbar.LENGTH_LONG ? 2750 : 1500);
    }

    /**
     * Shows the empty placeholder exactly when the adapter has no items; it is called after every
     * add or remove.
     */
    final void updateEmptyView() {
        this.emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by TabsManager while this fragment is registered. It re-binds each row whose tabId
     * matches, so the new thumbnail is drawn. Observable.from with no scheduler runs on subscribe,
     * so the notify happens before this method returns.
     */
    @Override
    public final void onTabThumbnailChanged(final long tabId) {
        final List<TabDataItem> tabs = adapter.getItems();
        Observable.from(tabs)
                .filter(item -> item.tabId == tabId)
                .map(item -> {
                    adapter.notifyItemChanged(adapter.getItems().indexOf(item));
                    return item;
                })
                .subscribe();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. Code 224 with data passes that data on as this screen's own
        // result and closes the screen. Code 226 with a "change_tabs_order" extra re-reads the
        // tabs and re-sorts them for the current preference.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 224 && data != null) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (requestCode == 226 && data != null && data.hasExtra("change_tabs_order")) {
                adapter.setItems(sortTabs(tabsManager.getTabs()));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sorts the given list in place and returns it. The preference chooses last access time over
     * creation time. Each comparator returns 1 when o1 has the smaller time, so larger times come
     * first; for example, times 5 and 9 sort to 9, 5.
     */
    private List<TabDataItem> sortTabs(List<TabDataItem> tabs) {
        // Both orders put the newest first
        if(preferences.isTabsOrderEnabled()) {
            Collections.sort(tabs, (o1, o2) -> o1.lastAccessTime < o2.lastAccessTime ? 1 : o1.lastAccessTime == o2.lastAccessTime ? 0 : -1);
        }else{
            Collections.sort(tabs, (o1, o2) -> o1.createdTime < o2.createdTime ? 1 : o1.createdTime == o2.createdTime ? 0 : -1);
        }
        return tabs;
    }

    private void onSubMenuItemClick(AdapterView<?> parent, int position) {
        // The clicked entry's data holds the Type it was given when the menu was built.
        final BaseAdapterLabelItem item = (BaseAdapterLabelItem) parent.getAdapter().getItem(position);
        switch ((TabsSubMenuAdapter.Type) item.data) {
            case NEW_TAB: {
                final Intent intent = new Intent();
                intent.putExtra("new_tab", 1);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                analytics.trackEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.NEW_TAB_MENU_TABS);
                break;
            }
            // Nothing closes here: on confirm, CloseAllTabsListener sets the result and finishes
            // the activity.
            case CLOSE_ALL: {
                ((BaseActivity) getActivity()).showDialog(
                        dialogManager.createCloseAllTabsDialog(getActivity(), new CloseAllTabsListener(this)));
                analytics.trackEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.CLOSE_ALL);
                break;
            }
            case RESTORE_PREVIEW_SESSION: {
                preferences.markRestoreSessionReminderDone();
                // The count is read before restoring so that onSessionRestored can work out how
                // many tabs were added.
                final int previousCount = sessionManager.getSession().tabs.size();
                sessionManager.restoreTabs(session -> onSessionRestored(previousCount, session));
                break;
            }
            case SEND_REPORT:
                analytics.trackEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.TABS_MENU_REPORT);
                // The current tab's URL goes into the report unless TabsManager is idle, in which
                // case null is passed.
                ActivityMediator.openReport(getActivity(),
                        !tabsManager.isIdle() ? tabsManager.currentTabItem.urlParser.url : null);
                break;
            case BOOKMARKS:
                ActivityMediator.openBookmarks(this);
                analytics.trackEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.TABS_MENU_BOOKMARKS);
                break;
            case ABOUT:
                ((BaseActivity) getActivity()).showDialog(DialogManager.createAboutDialog(getActivity()));
                analytics.trackEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.TABS_MENU_ABOUT);
                analytics.trackEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.ABOUT);
                break;
            case SETTINGS:
                ActivityMediator.openSettings(this);
                break;
            default:
                break;
        }
    }

    /**
     * Runs once restoreTabs calls back, and reloads the adapter from TabsManager.
     */
    private void onSessionRestored(int previousCount, Session session) {
        adapter.setItems(sortTabs(tabsManager.getTabs()));
        adapter.notifyDataSetChanged();
        updateEmptyView();
        // The restored count is how much the session grew. For example, 3 tabs before and 5 after
        // gives 2, which picks the plural form and also fills the message.
        final int restoredCount = session.tabs.size() - previousCount;
        Logger.debug("Session is merged on Tabs screen with previous tabs count:" + restoredCount, "SESSION");
        final String message = String.format(getResources().getQuantityString(R.plurals.restored_x_tabs, restoredCount),
                restoredCount);
        Snackbar.make(newTabFloatingBtn, message, Snackbar.LENGTH_SHORT).show();
        // Added to the shared result, so an earlier "remove_tab" stays in it; the screen stays
        // open.
        result.putExtra("restore_tabs", 1);
        getActivity().setResult(Activity.RESULT_OK, result);
    }
}
