/*
 * Builds the browser settings screen from the settings XML, stored in the "browser_preferences"
 * file, and fills some list entries at runtime. It wires click and change handlers that call the
 * injected managers. onCreate runs inject first because the provider list and every handler use
 * the injected fields; subclasses supply inject. Changes the caller must react to are reported
 * through one shared result intent set on the activity. onSharedPreferenceChanged, registered in
 * onCreate and removed in onDestroy, logs an analytics event per watched key and applies the
 * cookie setting.
 */
package com.web.browser.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.network.models.SearchProviderItem;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.dialogs.DialogButtonListener;
import com.web.browser.ui.widgets.AboutBrowserDialogPreference;
import com.web.browser.ui.widgets.ClearBrowsingHistoryDialogPreference;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.StringUtils;

import iron.web.jalepano.browser.R;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class BaseSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Injected fields are filled by the subclass's inject(), which onCreate calls before any of
     * them is read.
     */
    @Inject
    SearchManager searchManager;
    @Inject
    SessionManager sessionManager;
    @Inject
    DBStorage dbStorage;
    @Inject
    HistoryManager historyManager;
    @Inject
    Analytics analytics;
    @Inject
    DialogManager dialogManager;
    @Inject
    TabsManager tabsManager;
    @Inject
    Preferences preferences;
    /**
     * Public search providers, read once in onCreate; an empty list removes the provider choice
     * from the screen.
     */
    private List<SearchProviderItem> searchProviderItems;
    // Every result extra goes into this one intent, so a later change keeps the earlier ones.
    private final Intent result = new Intent();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences are added in onCreate.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call must come first so the fragment's preference manager exists before the
        // name and XML are set on it.
        super.onCreate(savedInstanceState);

        // Must precede the use of searchManager and preferences just below, which are null until
        // injection.
        inject();

        searchProviderItems = searchManager.getPublicProviders();
        // The file name is set before the XML is inflated, so every preference in it reads and
        // writes that file rather than the default one.
        getPreferenceManager().setSharedPreferencesName("browser_preferences");
        addPreferencesFromResource(R.xml.settings);
        // Registered after inflation so the screen's shared preferences exist; onDestroy removes
        // the same listener.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        //Setup general section of preferences
        PreferenceCategory category = (PreferenceCategory) getPreferenceManager().getPreferenceScreen().findPreference(getResources().getString(R.string.key_general));

        // Preference keys are string resources, so they are looked up through getLocalizedString.
        final ListPreference sessionLifetimeListPreference = (ListPreference) category.findPreference(getLocalizedString(R.string.key_session_lifetime));

        String[] sessionLifetimeEntries = StringUtils.getSessionLifetimeOptions(getContext());
        //Assert logic
        {
            // Only the values come from an array resource; the display entries come from
            // StringUtils.
            String[] sessionLifetimeEntryValues = getContext().getResources().getStringArray(R.array.session_lifetime_values);
            int expectedArrayLength = 8;
            // The values array must hold exactly 8 items; with 7 the fragment throws
            // IllegalArgumentException with "entries.length(8) != entryValues.length(7)" and
            // onCreate fails.
            if (expectedArrayLength != sessionLifetimeEntryValues.length) {
                throw new IllegalArgumentException("entries.length(" + expectedArrayLength + ") != entryValues.length(" + sessionLifetimeEntryValues.length + ")");
            }

            sessionLifetimeListPreference.setEntries(sessionLifetimeEntries);
            sessionLifetimeListPreference.setEntryValues(sessionLifetimeEntryValues);
        }
        // Selects the stored lifetime so the list shows the current choice when it opens.
        sessionLifetimeListPreference.setValue(preferences.getSessionLifetime());
        //===============================================================================================================================================================================

        Preference tabsOrderPreference = category.findPreference(getLocalizedString(R.string.key_tabs_order));
        // Returning true lets the new value persist, which then triggers the tabs-order branch of
        // onSharedPreferenceChanged.
        tabsOrderPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, result.putExtra("change_tabs_order", true));
            }

            return true;
        });
        //===============================================================================================================================================================================


        //Setup search section of preferences
        PreferenceCategory searchPrefCategory = (PreferenceCategory) getPreferenceManager().getPreferenceScreen().findPreference(getResources().getString(R.string.key_search));

        ListPreference searchProviderListPreference = (ListPreference) searchPrefCategory.findPreference(getResources().getString(R.string.key_search_provider));

        // With no providers the preference is removed, so its change handlers below are never
        // attached.
        if (searchProviderItems.isEmpty()) {
            // if search engine list empty - hide preference
            searchPrefCategory.removePreference(searchProviderListPreference);
        } else {

            // The id, not the name, is used because entry values are built from ids, and
            // ListPreference matches its value against entry values.
            SearchProviderItem currentProvider = searchManager.getSelectedProvider();
            // The value is the provider id, as the entry values are.
            String defaultSearchProviderName = currentProvider.id;

            //Assert logic
            {
                // Both calls map the same list in the same order, so entry i (a name) and entry
                // value i (an id) refer to the same provider.
                subscribeToValues(searchProviderItems, item -> item.name, searchProviderListPreference::setEntries);
                subscribeToValues(searchProviderItems, item -> item.id, searchProviderListPreference::setEntryValues);

                searchProviderListPreference.setValue(defaultSearchProviderName);
            }
            //===========================================================================================================================================================================

            searchProviderListPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                searchManager.selectProvider((String) newValue);
                if (getActivity() != null) {
                    // Asks the caller to drop its suggestion list, since suggestions came from the
                    // previous provider.
                    getActivity().setResult(Activity.RESULT_OK, result.putExtra("clean_suggestion_list", true));
                }
                return true;
            });

        }


        //Setup privacy section of preferences
        PreferenceCategory privacyPrefCategory = (PreferenceCategory) getPreferenceManager().getPreferenceScreen().findPreference(getResources().getString(R.string.key_privacy));

        ClearBrowsingHistoryDialogPreference clearHistoryPref = (ClearBrowsingHistoryDialogPreference) privacyPrefCategory.findPreference(getResources().getString(R.string.key_clear_browsing_data));
        // Runs when the clear-browsing-data preference is tapped; the work happens only after the
        // user confirms in the dialog.
        clearHistoryPref.clickAction = () -> {
            ((BaseActivity) getActivity()).showDialog(DialogManager.createClearHistoryDialog(getActivity(), () -> {
                analytics.trackEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_CLEAR_HISTORY);
                // A null current tab means no tab to clear; stored history is still cleared below.
                if (tabsManager.currentTab != null) {
                    tabsManager.currentTab.clearHistory();
                }
                // The confirmation message is shown from clearAll's completion callback, so it
                // appears only after history is cleared.
                historyManager.clearAll(() -> {
                    ((BaseActivity) getActivity()).showMessage(getActivity().getString(R.string.browsing_history_and_related_data_deleted), false);
                });
            }));
        };

        SwitchPreferenceCompat noHistory = (SwitchPreferenceCompat) privacyPrefCategory.findPreference(getResources().getString(R.string.key_no_browsing_history));
        noHistory.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Turning the switch off is accepted at once; turning it on needs the dialog's
                // answer first.
                if ((Boolean) newValue) {
                    Dialog dialog = DialogManager.createClearExistingHistoryDialog((BaseActivity) getActivity(), new DialogButtonListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            // Confirmed without clearing existing history: the switch is set on
                            // from here because the change itself was refused.
                            noHistory.setChecked(true);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Closing the dialog any other way leaves the switch off.
                            noHistory.setChecked(false);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNaturalClick(DialogInterface dialog) {
                            // Clears existing history first; the switch turns on and the message
                            // shows only when the clear emits, delivered on the main thread.
                            historyManager.clearHistory()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aBoolean -> {
                                        noHistory.setChecked(true);
                                        String message = App.getInstance().getString(R.string.browsing_history_deleted);
                                        ((BaseActivity) getActivity()).showMessage(message, false);
                                    });
                            dialog.dismiss();
                        }
                    });
                    ((BaseActivity) getActivity()).showDialog(dialog);
                    // Returning false stops the preference from storing the new value now; the
                    // dialog callbacks above decide the final state.
                    return false;
                } else {
                    return true;
                }
            }
        });


        //Setup general apps section of preferences
        Preference defaultAppPref = findPreference(getResources().getString(R.string.key_set_as_default));
        //Hidden from the settings screen
        defaultAppPref.setVisible(false);

        // The listener is attached although the preference is hidden, so it only runs if the
        // preference is made visible.
        defaultAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Without an attached activity there is no context to reset the default app, so
                // the event is not tracked either.
                if (getActivity() != null) {
                    analytics.trackEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_SET_AS_DEFAULT);
                    DeviceUtils.resetDefaultApp(getActivity(), sessionManager);
                }
                return true;
            }
        });


        //Setup about section of preferences
        AboutBrowserDialogPreference aboutPreference = (AboutBrowserDialogPreference) getPreferenceManager().getPreferenceScreen().findPreference(getResources().getString(R.string.key_about));
        aboutPreference.clickAction = () -> {
            // Shown directly rather than through BaseActivity.showDialog.
            Dialog aboutDialog = DialogManager.createAboutDialog(getActivity());
            aboutDialog.show();
            // Tracked after the dialog is shown, on every tap of the preference.
            analytics.trackEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_ABOUT);
        };
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in onCreate so preference changes after destruction no longer
        // reach this fragment.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    //region Utility methods
    private static void subscribeToValues(List<SearchProviderItem> searchProviderItems, Func1<SearchProviderItem, String> valueFunc, Action1<String[]> action) {
        // No scheduler is set, so the mapping and the action run synchronously on the calling
        // thread, and the list preference is filled before onCreate continues.
        Observable.from(searchProviderItems)
                .map(valueFunc)
                .toList()
                .subscribe(strings -> {
                    // The collected strings keep the input order, so index i of the array matches
                    // item i of the list.
                    action.call(strings.toArray(new String[strings.size()]));
                });
    }

    /**
     * Returns the localized string, falling back to the application context
     * when the fragment is not added.
     */
    protected final String getLocalizedString(@StringRes int resourceId) {
        // Falls back to the application because the fragment's own getString needs it to be
        // attached.
        return (isAdded()) ? getString(resourceId) : App.getInstance().getString(resourceId);
    }
    //endregion

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Each branch compares the changed key with one preference key and sends an event whose
        // suffix is the new value, or "on"/"off" for switches.
        if (TextUtils.equals(getLocalizedString(R.string.key_language), key)) {
            String language = sharedPreferences.getString(key, "");
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_LANG_, language);
        } else if (TextUtils.equals(key, getLocalizedString(R.string.key_cookies))) {
            // Only this branch changes app behaviour as well as logging: the WebView cookie
            // manager is told to accept or refuse cookies.
            boolean allowCookies = sharedPreferences.getBoolean(key, true);

            CookieManager.getInstance().setAcceptCookie(allowCookies);
            String action = allowCookies ? "on" : "off";
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_COOKIES_, action);

        } else if (TextUtils.equals(key, getLocalizedString(R.string.key_tabs_order))) {
            boolean openLinksInTheSameTab = sharedPreferences.getBoolean(key, true);
            String action = openLinksInTheSameTab ? "on" : "off";
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_TABS_ORDER_, action);
        } else if (TextUtils.equals(key, getLocalizedString(R.string.key_full_screen))) {
            boolean fullScreen = sharedPreferences.getBoolean(key, true);
            String action = fullScreen ? "on" : "off";
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_FULL_SCREEN_, action);
        } else if (TextUtils.equals(key, getLocalizedString(R.string.key_search_history))) {
            boolean showSearchHistory = sharedPreferences.getBoolean(key, true);
            String action = showSearchHistory ? "on" : "off";
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_SEARCH_HIST_, action);
        } else if (TextUtils.equals(key, getLocalizedString(R.string.key_search_suggestions))) {
            boolean showSearchSuggestions = sharedPreferences.getBoolean(key, true);
            String action = showSearchSuggestions ? "on" : "off";
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_SEARCH_SUGG_, action);
        } else if (TextUtils.equals(key, getLocalizedString(R.string.key_search_provider))) {
            // The name is read from searchManager, not from the stored key. The change listener
            // above calls selectProvider before the value is persisted, so the provider is
            // already updated when this runs.
            String searchEngineName = searchManager.getSelectedProvider().name;
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_SEARCH_PRVD_, searchEngineName);
        } else if (TextUtils.equals(key, getLocalizedString(R.string.key_no_browsing_history))) {
            // Default true matters only if the key is absent; the branch runs after a write, so
            // the stored value is normally present.
            boolean noBrowsingHistory = sharedPreferences.getBoolean(key, true);
            String action = noBrowsingHistory ? "on" : "off";
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_NO_HIST_, action);
        } else if (TextUtils.equals(key, getLocalizedString(R.string.key_session_lifetime))) {
            // An absent value reads as "", which toSessionLifetimeName cannot parse and so returns
            // unchanged.
            String sessionLifetimeValue = sharedPreferences.getString(key, "");
            String sessionLifetime = toSessionLifetimeName(sessionLifetimeValue);
            analytics.trackEventWithSuffix(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_SESSION_LIFETIME_, sessionLifetime);
        }
    }

    /**
     * Turns a stored lifetime value into an analytics label, returning the raw value when it
     * matches no case or cannot be parsed.
     */
    private String toSessionLifetimeName(String sessionLifetimeValue) {
        String sessionLifetimeName = sessionLifetimeValue;
        try {
            // The special values come from string resources and are parsed here; a non-numeric
            // resource goes to the catch and leaves the raw value.
            int sesLifeNeverExpires = Integer.parseInt(getResources().getString(R.string.session_lifetime_never_expires_value));
            int sesLifeUntilAppDies = Integer.parseInt(getResources().getString(R.string.session_lifetime_until_application_dies_value));
            int sesLifeTime = Integer.parseInt(sessionLifetimeValue);
            // Any positive value counts as an inactivity timeout, e.g. "30" gives "inactivity";
            // this is checked before the two special values are compared.
            if (sesLifeTime > 0) {
                sessionLifetimeName = "inactivity";
            } else if (sesLifeTime == sesLifeUntilAppDies) {
                sessionLifetimeName = "app_dies";
            } else if (sesLifeTime == sesLifeNeverExpires) {
                sessionLifetimeName = "never";
            }
        } catch (Exception e) {
            // Parse failures are logged with the offending value, e.g. "" logs
            // "sessionLifetimeValue=" and returns "".
            Logger.error(new LogException("sessionLifetimeValue=" + sessionLifetimeValue, e));
        }
        return sessionLifetimeName;
    }

    protected abstract void inject();
}
