/*
 * Static helpers read and write ad, config, credit, rate and cross-version rows through the
 * greenDAO session, reached by casting the context's application context to UnityApplication.
 * Lookups build a query ordered by a key column and take the first row, returning null (or 1 for
 * the cross version) when nothing matches. selectAd draws an ad by weight, bumps its show count
 * and stores it through saveAd, which inserts rows with no rowId and updates the rest.
 * initDefaults seeds a rate row and sets up the credit table; ensureCredit and consumeCredit
 * together hand out a package's credit once.
 */
package com.unity3d.player.database;

import android.content.Context;

import com.unity3d.player.UnityApplication;
import com.unity3d.player.db.dao.AdsDbDao;
import com.unity3d.player.db.dao.ConfigDbDao;
import com.unity3d.player.db.dao.CreditDbDao;
import com.unity3d.player.db.dao.CrossVersionDbDao;
import com.unity3d.player.db.dao.RateDbDao;
import com.unity3d.player.db.entity.AdEntry;
import com.unity3d.player.db.entity.ConfigEntry;
import com.unity3d.player.db.entity.CreditEntry;
import com.unity3d.player.db.entity.CrossVersionEntry;
import com.unity3d.player.db.entity.RateEntry;
import com.unity3d.player.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.query.Query;

/**
 * Holds no state; every method fetches the DAO again from the passed context, so any Context of
 * the app can be used.
 */
public class PlayerDataStore {
    /**
     * Returns the first ad row whose placement id equals placementId, or null if none matches.
     */
    public static AdEntry findAdByPlacement(Context context, String placementId) {
        Query<AdEntry> query = ((UnityApplication) context.getApplicationContext())
                .getDaoSession()
                .getAdsDbDao()
                .queryBuilder()
                    .where(AdsDbDao.Properties.placementIdProperty
                            .eq(placementId))
                        .orderAsc(AdsDbDao.Properties.placementIdProperty)
                .build();
        if(query.list() != null && query.list().size() != 0) {
            return query.list().get(0);
        }
        return null;
    }

    /**
     * Matches on the moreUrl column rather than on the row id, and returns the lowest-id match or
     * null.
     */
    public static ConfigEntry findConfig(Context context, String moreUrl) {
        Query<ConfigEntry> query = ((UnityApplication) context.getApplicationContext())
                .getDaoSession()
                .getConfigDbDao()
                .queryBuilder()
                    .where(ConfigDbDao.Properties.moreUrlProperty
                            .eq(moreUrl))
                        .orderAsc(ConfigDbDao.Properties.idProperty)
                .build();
        if(query.list() != null && query.list().size() != 0) {
            return query.list().get(0);
        }
        return null;
    }

    /**
     * Removes every ad row; any exception from the DAO is swallowed, so callers get no sign of
     * failure.
     */
    public static void clearAds(Context context) {
        try {
            ((UnityApplication) context.getApplicationContext())
                    .getDaoSession()
                    .getAdsDbDao()
                    .deleteAll();

        } catch(Exception e) {
        }
    }

    /**
     * Reads the version from the lowest-id cross-version row; an empty table yields 1.
     */
    public static int getCrossVersion(Context context) {
        List<CrossVersionEntry> entries = ((UnityApplication) context.getApplicationContext())
                .getDaoSession()
                .getCrossVersionDbDao()
                .queryBuilder()
                    .orderAsc(CrossVersionDbDao.Properties.idProperty)
                .build()
                .list();
        if(entries.size() > 0) {
            return entries.get(0).getVersion();
        }
        return 1;
    }

    /**
     * All ad rows in ascending id order; the weighted picks in selectAd walk this list front to
     * back, so when rand lands exactly on a running sum the earlier row wins.
     */
    public static List<AdEntry> getAllAds(Context context) {
        return ((UnityApplication) context.getApplicationContext())
                .getDaoSession()
                .getAdsDbDao()
                .queryBuilder()
                    .orderAsc(AdsDbDao.Properties.idProperty)
                .build()
                .list();
    }

    /**
     * With ignoreThrottle it first tries a weighted pick and returns that ad without touching its
     * show count; if no ad qualifies it falls through. The normal path keeps ads whose package is
     * not installed, narrows them to featured or never-shown ones, picks by weight, then
     * increments the show count and saves. Returns null when no ad survives.
     */
    public static AdEntry selectAd(Context context, boolean ignoreThrottle) {
        AdEntry entry = null;

        List<AdEntry> allAds = getAllAds(context);
        List<AdEntry> filterAds = new ArrayList<AdEntry>();
        List<AdEntry> neverShownAds = new ArrayList<AdEntry>();
        List<AdEntry> featuredAds = new ArrayList<AdEntry>();
        if(ignoreThrottle) {
            // weighted random pick among ready, enabled ads shown at most three times
            List<AdEntry> readyAds = new ArrayList<AdEntry>();
            int totalWeight = 0;
            for(int i = 0; i < allAds.size(); i++) {
                AdEntry ad = allAds.get(i);
                if(ad.isReady() && ad.getShowCount() <= 3 && !ad.isDisabled()) {
                    totalWeight += ad.getWeight();
                    readyAds.add(ad);
                }
            }
            // Weighted pick: weights 2 and 3 make totalWeight 5; rand in [0,5) picks the first ad
            // when rand ≤ 2, else the second. With totalWeight 0 and a candidate, rand is 0 and the
            // first candidate wins.
            double rand = new Random().nextDouble() * totalWeight;
            int runningWeight = 0;
            for(int r = 0; r < readyAds.size(); r++) {
                runningWeight += readyAds.get(r).getWeight();
                if(runningWeight >= rand) {
                    entry = readyAds.get(r);
                    break;
                }
            }
            if(entry != null) {
                return entry;
            }
        }

        // An empty ad table skips every step and the method returns null.
        if (allAds.size() > 0) {
            // only ads for apps that are not installed yet
            for(int i = 0; i < allAds.size(); i++) {
                AdEntry adEntry = allAds.get(i);

                try {
                    // An ad whose install check throws is left out of the candidates rather than
                    // stopping the pick.
                    if (!PackageUtils.isInstalled(context, adEntry.getPackageName())) {
                        filterAds.add(adEntry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both lists are drawn only from the uninstalled ads, and a never-shown featured ad
            // goes into both.
            for(int i = 0; i < filterAds.size(); i++) {
                AdEntry adEntry = filterAds.get(i);
                if(adEntry.getShowCount() == 0) {
                    neverShownAds.add(adEntry);
                }

                if(adEntry.isFeatured()) {
                    featuredAds.add(adEntry);
                }
            }
            // featured ads win over never shown ones, which win over the rest
            filterAds = neverShownAds.size() > 0 ? neverShownAds : filterAds;
            filterAds = featuredAds.size() > 0 ? featuredAds : filterAds;
            if(null != filterAds) {
                // A single candidate is taken outright, with no random draw.
                if (filterAds.size() == 1) {
                    entry = filterAds.get(0);
                } else {
                    // If every ad is installed the list is empty: totalWeight stays 0, the loop
                    // below never runs and entry stays null. Example: weights 1, 1, 2 give a total
                    // of 4; rand 2.5 passes the running sums 1 and 2 and stops at 4, picking the
                    // third ad.
                    int totalWeight = 0;
                    for(int r = 0; r < filterAds.size(); r++) {
                        totalWeight += filterAds.get(r).getWeight();
                    }
                    double rand = new Random().nextDouble() * totalWeight;
                    int runningWeight = 0;
                    for(int r = 0; r < filterAds.size(); r++) {
                        runningWeight += filterAds.get(r).getWeight();
                        if(runningWeight >= rand) {
                            entry = filterAds.get(r);
                            break;
                        }
                    }
                }
            }

            // Only this path counts a showing. Each pick adds one and writes the row back, so an
            // ad at showCount 3 becomes 4 and leaves the ignoreThrottle pool, which admits at most
            // 3.
            if(null != entry) {
                entry.setShowCount(entry.getShowCount() + 1);
                saveAd(context, entry);
            }
        }

        return entry;
    }

    /**
     * Inserts when rowId is null, otherwise updates the row with that id; selectAd calls it after
     * raising the show count.
     */
    public static void saveAd(Context context, AdEntry entry) {
        if(entry.getRowId() == null) {
            ((UnityApplication) context.getApplicationContext())
                    .getDaoSession()
                    .getAdsDbDao()
                    .insert(entry);
        } else {
            ((UnityApplication) context.getApplicationContext())
                    .getDaoSession()
                    .getAdsDbDao()
                    .update(entry);
        }
    }

    public static void saveConfig(Context context, String moreUrl) {
        // The lookup matches moreUrl against moreUrlProperty, so an entry is found only if its
        // column equals the new value.
        ConfigEntry entry = findConfig(context, moreUrl);
        if(entry == null) {
            entry = new ConfigEntry();
            entry.setValue(moreUrl);
            // New config rows always take rowId 1, so a changed value is stored over that row.
            entry.setRowId(Long.valueOf(1));

            ((UnityApplication) context.getApplicationContext())
                    .getDaoSession()
                    .getConfigDbDao()
                    .insertOrReplace(entry);
        } else {
            entry.setValue(moreUrl);

            ((UnityApplication) context.getApplicationContext())
                    .getDaoSession()
                    .getConfigDbDao()
                    .update(entry);
        }
    }

    /**
     * Value of the lowest-id config row, or null when the table is empty; saveConfig places its
     * new rows at id 1.
     */
    public static String getConfigValue(Context context) {
        Query<ConfigEntry> query = ((UnityApplication) context.getApplicationContext())
                .getDaoSession()
                .getConfigDbDao()
                .queryBuilder()
                    .orderAsc(ConfigDbDao.Properties.idProperty)
                .build();
        if(query.list() != null && query.list().size() != 0) {
            return query.list().get(0).getValue();
        }
        return null;
    }

    /**
     * Returns the lowest-id rate row, or null when none exists yet; initDefaults inserts one when
     * the table is empty.
     */
    public static RateEntry getRate(Context context) {
        Query<RateEntry> query = ((UnityApplication) context.getApplicationContext())
                .getDaoSession()
                .getRateDbDao()
                .queryBuilder()
                    .orderAsc(RateDbDao.Properties.idProperty)
                .build();
        if(query.list() != null && query.list().size() != 0) {
            return query.list().get(0);
        }
        return null;
    }

    /**
     * Same insert-or-update rule as saveAd: a null rowId means a new row.
     */
    public static void saveRate(Context context, RateEntry rate) {
        if(rate.getRowId() == null) {
            ((UnityApplication) context.getApplicationContext())
                    .getDaoSession()
                    .getRateDbDao()
                    .insert(rate);
        } else {
            ((UnityApplication) context.getApplicationContext())
                    .getDaoSession()
                    .getRateDbDao()
                    .update(rate);
        }
    }

    /**
     * Inserts a credit with no rowId, otherwise updates it; both ensureCredit and consumeCredit
     * write through here.
     */
    public static void saveCredit(Context context, CreditEntry credit) {
        if(credit.getRowId() == null) {
            ((UnityApplication) context.getApplicationContext())
                    .getDaoSession()
                    .getCreditDbDao()
                    .insert(credit);
        } else {
            ((UnityApplication) context.getApplicationContext())
                    .getDaoSession()
                    .getCreditDbDao()
                    .update(credit);
        }
    }

    /**
     * First credit row for packageName by id, or null; ensureCredit and consumeCredit both look up
     * credits through it.
     */
    private static CreditEntry findCredit(Context context, String packageName) {
        Query<CreditEntry> query = ((UnityApplication) context.getApplicationContext())
                .getDaoSession()
                .getCreditDbDao()
                .queryBuilder()
                    .where(CreditDbDao.Properties.packnameProperty
                            .eq(packageName))
                        .orderAsc(CreditDbDao.Properties.idProperty)
                .build();
        if(query.list() != null && query.list().size() != 0) {
            return query.list().get(0);
        }
        return null;
    }

    /**
     * Creates an unconsumed credit of the given amount only when the package has none; an existing
     * row keeps its amount and flag, and errors are swallowed. Example: ensureCredit(p, 50) then
     * ensureCredit(p, 80) leaves 50.
     */
    public static void ensureCredit(Context context, String packageName, int credit) {
        try {
            CreditEntry entry = findCredit(context, packageName);
            if (entry == null) {
                entry = new CreditEntry();
                entry.setAmount(credit);
                entry.setConsumed(false);
                entry.setPackageName(packageName);

                saveCredit(context, entry);
            }
        } catch(Exception e) {

        }
    }

    /**
     * The first call marks the credit consumed, saves it and returns its amount; later calls, a
     * package with no row, or any exception give 0. Example: after ensureCredit(p, 50), two calls
     * return 50 and then 0.
     */
    public static int consumeCredit(Context context, String packageName) {
        int credit = 0;
        try {
            CreditEntry entry = findCredit(context, packageName);
            if (entry != null && !entry.isConsumed()) {
                entry.setConsumed(true);
                credit = entry.getAmount();
                saveCredit(context, entry);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return credit;
    }

    /**
     * Inserts one default rate row when the rate table is empty; then, if listing credits fails or
     * finds none, calls CreditDbDao.createTable on the application's database.
     */
    public static void initDefaults(Context context) {
        Query<RateEntry> query = ((UnityApplication) context.getApplicationContext())
                .getDaoSession()
                .getRateDbDao()
                .queryBuilder()
                    .orderAsc(RateDbDao.Properties.idProperty)
                .build();
        if(query == null || query.list().size() == 0) {
            RateEntry entry = new RateEntry();
            entry.setRated(false);
            // A new rate row starts with min star 4, quit times 0 and not rated.
            entry.setMinStar(4);
            entry.setQuitTimes(0);
            ((UnityApplication) context.getApplicationContext())
                    .getDaoSession()
                    .getRateDbDao()
                    .insert(entry);
        }
        // Starts as null, so a failed credit query, caught below, is handled the same as an empty
        // table.
        List<CreditEntry> creditEntries = null;
        try {
            creditEntries = ((UnityApplication) context.getApplicationContext())
                    .getDaoSession()
                    .getCreditDbDao()
                    .queryBuilder()
                    .orderAsc(CreditDbDao.Properties.idProperty)
                    .build()
                    .list();
        } catch(Exception e) {
        }
        if(creditEntries == null || creditEntries.size() == 0) {
            CreditDbDao.createTable(((UnityApplication) context.getApplicationContext()).getDatabase(), true);
        }
    }
}
