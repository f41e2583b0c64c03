/*
 * Decides per URL whether the browser blocks it, using two kinds of data: a hosts set read line by
 * line from a file on the IO scheduler, and per-domain white and black lists kept in memory and
 * mirrored to DBAdBlockStorage. The constructor reloads the hosts file when a signature is already
 * stored and fills both lists from the stored domain rows. toggleDomain then edits the list that
 * matches the current enabled state and writes the matching row type. isUrlBlocked consults only
 * the lists and the enabled flag, while isAdHost consults only the hosts set.
 */
package com.web.browser.managers;

import android.text.TextUtils;

import com.web.browser.App;
import com.web.browser.db.DBAdBlockStorage;
import com.web.browser.db.models.AdBlockDomainItem;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import iron.web.jalepano.browser.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdBlockerImp implements AdBlocker {

    /**
     * Filled by the app component's inject call in the constructor, which must happen before the
     * constructor's last statement uses it.
     */
    @Inject
    ReportManager reportManager;

    /**
     * Signature of the hosts data last loaded successfully; while it is null or empty, hasDatabase
     * reports false.
     */
    String dataSignature;

    Preferences preferences;

    final Set<String> whiteList = new HashSet<>();

    final Set<String> blackList = new HashSet<>();

    /**
     * Synchronized because loadDatabase clears and fills it on the IO scheduler while isAdHost may
     * read it from other threads.
     */
    final Set<String> adHosts = Collections.synchronizedSet(new HashSet<>());

    /**
     * Locale used to lowercase hosts in isAdHost; readHostsFile lowercases with
     * Locale.getDefault() at read time, so both sides agree as long as the default locale does not
     * change in between.
     */
    private final Locale locale = Locale.getDefault();

    private DBAdBlockStorage storage;

    private boolean enabled;

    private Analytics analytics;


    public AdBlockerImp(Preferences preferences, DBAdBlockStorage adBlockStorage, Analytics analytics) {
        this.preferences = preferences;
        this.enabled = preferences.isAdblockEnabled();
        this.dataSignature = preferences.getDataSignature();
        this.storage = adBlockStorage;
        this.analytics = analytics;

        // Injection runs here so that reportManager is set before it is used at the end of the
        // constructor.
        App.getInstance().appComponent.inject(this);

        //Load adblock data
        if (hasDatabase()) {
            File file = new File(FileUtils.getAppFilesDirectory(), "adblock.db");
            // Reloads with the signature already stored and enable false, so startup restores the
            // hosts set without turning blocking on or showing the toast.
            loadDatabase(file, dataSignature, false);
        }

        //Start load adblock domains from db
        storage.getAdBlockDomains()
                .filter(adBlockDomains -> adBlockDomains != null && !adBlockDomains.isEmpty())
                .flatMap(adBlockDomains -> Observable.from(adBlockDomains)
                        .map(item -> {
                            // type 1: white list, 2: black list, 3: both lists
                            if (item.type == 1) {
                                whiteList.add(item.domain);
                            } else if (item.type == 2) {
                                blackList.add(item.domain);
                            } else if (item.type == 3) {
                                whiteList.add(item.domain);
                                // A type 3 row goes into both sets, which lets a later toggle of
                                // either list fall back to type 1 or 2.
                                blackList.add(item.domain);
                            }
                            return item;
                        }))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adBlockDomains -> {
                    // Only logs the sizes; the sets were already filled inside map, as a side
                    // effect of each item passing through.
                    Logger.debug("Init Adblock lists from DB WHITE size: " + whiteList.size() + ", BLACK size: " + blackList.size(), "AD_BLOCK", Logger.Level.DETAILS);
                });

        reportManager.setParam(ReportParamKey.AD_BLOCKER, enabled);
    }


    @Override
    public final void setEnabled(boolean enabled) {
        // Changes only the in-memory flag and the report param; persisting it to preferences is
        // left to callers such as loadDatabase.
        this.enabled = enabled;

        reportManager.setParam(ReportParamKey.AD_BLOCKER, this.enabled);

        Logger.debug("Turn " + (this.enabled ? "ON" : "OFF") + " adBlocker", "AD_BLOCK");
    }


    @Override
    public final boolean isEnabled() {
        return enabled;
    }


    @Override
    public final boolean isUrlBlocked(String url) {
        // The lists act as exceptions to the flag: when enabled, every domain is blocked except
        // whitelisted ones, and when disabled only blacklisted ones are. A URL with no extractable
        // domain is never blocked. Example: enabled with a.com whitelisted gives false for a.com
        // and true for b.com; disabled with b.com blacklisted gives true only for b.com.
        String domain = UrlUtils.getDomain(url);
        boolean result = false;
        if (domain != null) {
            if (enabled) {
                result = true;
                if (whiteList.contains(domain)) {
                    result = false;
                }
            } else {
                if (blackList.contains(domain)) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public final boolean isWhitelisted(String domain) {
        // A domain counts as whitelisted only while blocking is on, because only then is the white
        // list consulted; isBlacklisted mirrors this for the off state.
        return enabled && whiteList.contains(domain);
    }

    @Override
    public final boolean isBlacklisted(String domain) {
        return !enabled && blackList.contains(domain);
    }

    @Override
    public final void toggleDomain(String domain) {
        // Only the scheme is checked; any other string is used as given as the set key.
        if (domain.contains("http://") || domain.contains("https://"))
            throw new IllegalArgumentException("Domain expected instead of Url");
        // Both memberships are read before any change so the stored row type can be derived from
        // the list that is not being toggled.
        boolean whiteListContains = whiteList.contains(domain);
        boolean blackListContains = blackList.contains(domain);

        // Enabled toggles the white list, disabled the black list. The stored row then reflects
        // what remains: if the other list also holds the domain, the row is updated to that type
        // or to 3, otherwise a row is inserted or removed. Example: enabled, domain in both lists,
        // it leaves the white list and its row becomes type 2.
        if (enabled) {
            analytics.trackEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_MENU_OFF_SITE);
            //Turn OFF
            if (whiteListContains) {
                whiteList.remove(domain);

                if (blackListContains) {
                    Logger.debug("Remove domain: " + domain + " from WHITE list. It'll use only BLACK list", "AD_BLOCK");
                    storeDomain(domain, 2);
                } else {
                    Logger.debug("Remove domain: " + domain + " from WHITE list", "AD_BLOCK");
                    // No list references the domain any more, so its type 1 row is deleted rather
                    // than updated.
                    storage.removeAdBlockDomains(domain, 1).subscribe();
                }
            } else {
                whiteList.add(domain);

                if (blackListContains) {
                    Logger.debug("Added domain: " + domain + " to WHITE list. It became to use both of lists BLACK and WHITE", "AD_BLOCK", Logger.Level.DETAILS);
                    storeDomain(domain, 3);
                } else {
                    Logger.debug("Add domain: " + domain + " to WHITE list", "AD_BLOCK", Logger.Level.DETAILS);
                    // Storage calls here are subscribed with no handlers, so write results and
                    // errors are not observed by this class.
                    storage.insertAdBlockDomain(new AdBlockDomainItem(domain, TimeUtils.getGmtTimeMillis(), 1))
                            .subscribe();
                }
            }
        } else {
            analytics.trackEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_MENU_ON_SITE);

            //Turn ON
            if (blackListContains) {
                blackList.remove(domain);

                if (whiteListContains) {
                    Logger.debug("Remove domain: " + domain + " from BLACK list. It'll use only WHITE list", "AD_BLOCK");
                    storeDomain(domain, 1);
                } else {
                    Logger.debug("Remove domain: " + domain + " from BLACK list", "AD_BLOCK");
                    storage.removeAdBlockDomains(domain, 2).subscribe();
                }
            } else {
                blackList.add(domain);

                if (whiteListContains) {
                    Logger.debug("Added domain: " + domain + " to BLACK list. It'll use both of lists BLACK and WHITE", "AD_BLOCK");
                    storeDomain(domain, 3);
                } else {
                    Logger.debug("Add domain: " + domain + " to BLACK list", "AD_BLOCK");
                    storage.insertAdBlockDomain(new AdBlockDomainItem(domain, TimeUtils.getGmtTimeMillis(), 2))
                            .subscribe();
                }
            }
        }
    }


    /**
     * Used whenever the domain stays in at least one list, replacing its row with the new type and
     * a fresh GMT timestamp.
     */
    private void storeDomain(String domain, int type) {
        storage.updateAdBlockDomain(new AdBlockDomainItem(domain, TimeUtils.getGmtTimeMillis(), type))
                .subscribe();
    }


    @Override
    public final void clearDomains() {
        // Clears both lists and all stored rows; the hosts set and the signature are left as they
        // are.
        whiteList.clear();
        blackList.clear();
        storage.clearAdBlockDomains()
                .subscribe();
    }

    @Override
    public final boolean hasDatabase() {
        // Becomes true once a hosts file has loaded, since the signature is stored only after a
        // successful read.
        return !TextUtils.isEmpty(dataSignature);
    }

    @Override
    public final String getDataSignature() {
        return dataSignature;
    }


    @Override
    public final void loadDatabase(File file, String dataSignature, boolean enable) {
        // Reads on the IO scheduler and does nothing if the file is missing. The stored signature and
        // dataSignature change only after readHostsFile returns true, back on the main thread.
        Observable.just(file)
                .subscribeOn(Schedulers.io())
                .filter(file1 -> FileUtils.isRegularFile(file))
                .map(file1 -> {
                    // Clearing comes before reading, so during a reload isAdHost sees a partly
                    // filled set, and if reading stops with an error the lines read so far stay
                    // while the old signature is kept.
                    adHosts.clear();
                    return file1;
                })
                .map(this::readHostsFile)
                .filter(hasLoaded -> hasLoaded)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    Logger.debug("AdBlock database was loaded successfully", "AD_BLOCK");
                    // The parameter shadows the field, so this.dataSignature is needed to update
                    // the field.
                    this.preferences.setDataSignature(dataSignature);
                    this.dataSignature = dataSignature;
                    if (enable) {
                        Logger.debug("AdBlocker is enabled automatically after data is download", "AD_BLOCK");
                        // With enable set, blocking is turned on, saved in preferences and
                        // announced to the user; the constructor passes false.
                        setEnabled(true);
                        this.preferences.setAdblockEnabled(true);
                        ToastUtils.showToastResource(R.string.adblock_database_ready);
                    }
                });
    }


    /**
     * Returns a boxed Boolean for the map step: true once every line was added, false on an
     * IOException. Each line is lowercased and stored whole, without trimming or parsing, so it
     * matches only a host exactly equal to it.
     */
    private Boolean readHostsFile(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = reader.readLine()) != null) {
                adHosts.add(line.toLowerCase(Locale.getDefault()));
            }
            reader.close();
            return true;
        } catch (IOException e) {
            Logger.error(new LogException("Error parse ad hosts file", e), "AD_BLOCK");
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error(new LogException("Error close reader after read AdBlock Data", e), "AD_BLOCK");
                }
            }
        }
    }

    @Override
    public final boolean isAdHost(String url) {
        String host = UrlUtils.getDomain(url);
        // Exact match on the lowercased domain: a stored line "ads.example.com" matches that host
        // but not "sub.ads.example.com".
        return host != null && adHosts.contains(host.toLowerCase(locale));
    }

}
