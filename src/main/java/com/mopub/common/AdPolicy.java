/*
 * Decides which demand source classes a native ad request must skip, based on per-class load times
 * and load counts. These live as strings in an in-memory map that is merged from SharedPreferences
 * and written back to it as one "key:value," string under the ad id. recordLoad bumps a class's
 * count and stamps its time in memory, and saveData persists the whole map. prepareLoadAd checks
 * stored times against the minimum intervals and stored counts against the maximum counts, and
 * adds matching classes to the builder's exclusions. The preferences must be supplied, by the init
 * constructor or by setSp, before those three methods run.
 */
package com.mopub.common;

import android.content.SharedPreferences;

import com.adsdk.common.AudiencePrefs;
import com.adsdk.common.SdkUtils;
import com.mopub.nativeads.MoPubNativeAd;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdPolicy {

    private static final String TYPE_SPLIT = ",";
    private static final String VALUE_SPLIT = ":";

    /**
     * SharedPreferences key under which the whole map is stored, so different ids keep separate
     * histories.
     */
    private final String mAdId;
    /**
     * Minimum gap in milliseconds between loads, matched to keys through ADTYPE_ARRAYS entries 0
     * to 3; a value of 0 or less turns the check off.
     */
    private int mNMinInterval = 0;
    private int mBMinInterval = 0;
    private int mIMinInterval = 0;
    private int mRMinInterval = 0;
    /**
     * Load limits for each type, in the same order. A class is excluded only once its count is
     * strictly greater than the limit, and a limit of 0 or less turns the check off.
     */
    private int mNMaxCount = 0;
    private int mBMaxCount = 0;
    private int mIMaxCount = 0;
    private int mRMaxCount = 0;
    // setting {@code key, time}, {@code key, count}
    private Map<String, String> mSaveContentMap = new HashMap<>(15);

    /**
     * Held weakly; prepareLoadAd, recordLoad and saveData re-read it and return early once it has
     * been cleared.
     */
    private WeakReference<SharedPreferences> mWeakReference;

    public AdPolicy(String adId) {
        this(adId, true);
    }

    /**
     * With init false, no preferences are attached, so setSp must be called before the other
     * methods.
     */
    public AdPolicy(String adId, boolean init) {
        mAdId = adId;

        if (init) {
            mWeakReference = new WeakReference<>(AudiencePrefs.getInstance().getPreferences());
            updateContentMap(mWeakReference.get());
        }
    }

    /**
     * Replaces the preferences and merges their stored entries into the map; keys already in
     * memory keep their values.
     */
    public void setSp(SharedPreferences sp) {
        mWeakReference = new WeakReference<>(sp);
        updateContentMap(mWeakReference.get());
    }

    public int getNMinInterval() {
        return mNMinInterval;
    }

    public void setNMinInterval(int nMinInterval) {
        mNMinInterval = nMinInterval;
    }

    public int getBMinInterval() {
        return mBMinInterval;
    }

    public void setBMinInterval(int bMinInterval) {
        mBMinInterval = bMinInterval;
    }

    public int getIMinInterval() {
        return mIMinInterval;
    }

    public void setIMinInterval(int iMinInterval) {
        mIMinInterval = iMinInterval;
    }

    public int getRMinInterval() {
        return mRMinInterval;
    }

    public void setRMinInterval(int rMinInterval) {
        mRMinInterval = rMinInterval;
    }

    public int getNMaxCount() {
        return mNMaxCount;
    }

    public void setNMaxCount(int nMaxCount) {
        mNMaxCount = nMaxCount;
    }

    public int getBMaxCount() {
        return mBMaxCount;
    }

    public void setBMaxCount(int bMaxCount) {
        mBMaxCount = bMaxCount;
    }

    public int getIMaxCount() {
        return mIMaxCount;
    }

    public void setIMaxCount(int iMaxCount) {
        mIMaxCount = iMaxCount;
    }

    public int getRMaxCount() {
        return mRMaxCount;
    }

    public void setRMaxCount(int RMaxCount) {
        mRMaxCount = RMaxCount;
    }

    /**
     * Pacing runs before counting. Both only add classes to the builder's exclusions and never
     * remove any.
     */
    public void prepareLoadAd(MoPubNativeAd.Builder builder) {
        SharedPreferences sp = mWeakReference.get();
        if (sp == null) return;

        // 计算计划间隔
        preparePacing(sp, builder);
        // 计算计划次数
        prepareCount(sp, builder);
    }

    /**
     * Checks each stored time key, skipping keys that contain ADSOURCE_ARRAY[2]. Example: with
     * mNMinInterval 60000 and a load stamped 20000 ms ago, 20000 < 60000, so the key's related
     * classes are excluded; at 70000 ms ago they are not. A missing or unparsable time reads as 0,
     * which puts the gap far beyond any interval.
     */
    private void preparePacing(SharedPreferences sp, MoPubNativeAd.Builder builder) {
        Set<String> keys = mSaveContentMap.keySet();
        long now = System.currentTimeMillis();
        for (String key : keys) {
            // 不是广告加载时间, 跳过
            if (!key.endsWith(DemandSourceParser.getTimeEx())) continue;
            if (key.contains(DemandSourceParser.ADSOURCE_ARRAY[2])) continue;

            long interval = getLoadCacheTime(sp, key);
            // Types are tried in index order, so a key containing several type strings is judged
            // only by the first match, and a key containing none is ignored.
            if (key.contains(DemandSourceParser.ADTYPE_ARRAYS[0])) {
                if (mNMinInterval > 0 && (now - interval) < mNMinInterval) {
                    // parseClasses splits the related-class string on commas into the set handed
                    // to the builder.
                    builder.addExcludeClass(parseClasses(DemandSourceParser.getRelativeClasses(key)));
                }
            } else if (key.contains(DemandSourceParser.ADTYPE_ARRAYS[1])) {
                if (mBMinInterval > 0 && (now - interval) < mBMinInterval) {
                    builder.addExcludeClass(parseClasses(DemandSourceParser.getRelativeClasses(key)));
                }
            } else if (key.contains(DemandSourceParser.ADTYPE_ARRAYS[2])) {
                if (mIMinInterval > 0 && (now - interval) < mIMinInterval) {
                    builder.addExcludeClass(parseClasses(DemandSourceParser.getRelativeClasses(key)));
                }
            } else if (key.contains(DemandSourceParser.ADTYPE_ARRAYS[3])) {
                if (mRMinInterval > 0 && (now - interval) < mRMinInterval) {
                    builder.addExcludeClass(parseClasses(DemandSourceParser.getRelativeClasses(key)));
                }
            }
        }
    }

    /**
     * Same walk over the count keys. getLoadCacheCount returns 0 for counts from before the reset
     * time, so old loads stop counting. Example: with mBMaxCount 3, a stored count of 4 excludes
     * the classes, while a count of 3 does not.
     */
    private void prepareCount(SharedPreferences sp, MoPubNativeAd.Builder builder) {
        Set<String> keys = mSaveContentMap.keySet();
        for (String key : keys) {
            if (!key.endsWith(DemandSourceParser.getCountEx())) continue;
            if (key.contains(DemandSourceParser.ADSOURCE_ARRAY[2])) continue;

            int demandCount = getLoadCacheCount(sp, key);

            if (key.contains(DemandSourceParser.ADTYPE_ARRAYS[0])) {
                if (mNMaxCount > 0 && demandCount > mNMaxCount) {
                    builder.addExcludeClass(parseClasses(DemandSourceParser.getRelativeClasses(key)));
                }
            } else if (key.contains(DemandSourceParser.ADTYPE_ARRAYS[1])) {
                if (mBMaxCount > 0 && demandCount > mBMaxCount) {
                    builder.addExcludeClass(parseClasses(DemandSourceParser.getRelativeClasses(key)));
                }
            } else if (key.contains(DemandSourceParser.ADTYPE_ARRAYS[2])) {
                if (mIMaxCount > 0 && demandCount > mIMaxCount) {
                    builder.addExcludeClass(parseClasses(DemandSourceParser.getRelativeClasses(key)));
                }
            } else if (key.contains(DemandSourceParser.ADTYPE_ARRAYS[3])) {
                if (mRMaxCount > 0 && demandCount > mRMaxCount) {
                    builder.addExcludeClass(parseClasses(DemandSourceParser.getRelativeClasses(key)));
                }
            }
        }
    }

    /**
     * The count is updated before the time is stamped because the count reset depends on the
     * previous load time. Stamping first would make a count from an earlier period look current,
     * and it would keep growing. Changes stay in memory until saveData.
     */
    public void recordLoad(String adTypeClassName) {
        SharedPreferences sp = mWeakReference.get();
        if (sp == null) return;

        recordLoadCount(sp, adTypeClassName);
        recordLoadTime(adTypeClassName);
    }

    private void recordLoadTime(String adTypeClassName) {
        long now = System.currentTimeMillis();
        mSaveContentMap.put(getLoadTimeKey(adTypeClassName), String.valueOf(now));
    }

    /**
     * Example: a stored count of 2 becomes "3", while a count whose last load is before the reset
     * time reads as 0 and becomes "1".
     */
    private void recordLoadCount(SharedPreferences sp, String adTypeClassName) {
        String countKey = getLoadCountKey(adTypeClassName);
        int loadCount = getLoadCacheCount(sp, countKey);
        loadCount++;
        mSaveContentMap.put(countKey, String.valueOf(loadCount));
    }

    /**
     * get load ts
     *
     * @return 0: not load or sp failed.
     */
    private long getLoadCacheTime(SharedPreferences sp, String key) {
        // On a miss, the stored content is merged in again and the key is looked up once more; the
        // merge never overwrites values already in memory.
        String time = mSaveContentMap.get(key);
        if (time == null) {
            updateContentMap(sp);
            time = mSaveContentMap.get(key);
        }
        return (time != null) ? getLong(time) : 0;
    }

    /**
     * get load count
     *
     * @return 0: not load or sp failed.
     */
    private int getLoadCacheCount(SharedPreferences sp, String countKey) {

        String timeKey = getTimeKeyByCountKey(countKey);
        long loadTs = getLoadCacheTime(sp, timeKey);
        // counts recorded before the current period are reset
        if (loadTs > SdkUtils.getCountResetTime()) {
            String count = mSaveContentMap.get(countKey);
            if (count == null) {
                updateContentMap(sp);
                count = mSaveContentMap.get(countKey);
            }
            return (count != null) ? getInt(count) : 0;
        } else {
            // Resetting writes "0" into the map, so the next saveData stores it.
            mSaveContentMap.put(countKey, "0");
            return 0;
        }
    }

    private String getLoadTimeKey(String adTypeClassName) {
        return new StringBuilder(adTypeClassName).append(DemandSourceParser.getTimeEx()).toString();
    }

    private String getLoadCountKey(String adTypeClassName) {
        return new StringBuilder(adTypeClassName).append(DemandSourceParser.getCountEx()).toString();
    }

    /**
     * Drops exactly one trailing character before adding the time suffix, so this maps back
     * correctly only while the count suffix is one character long.
     */
    private String getTimeKeyByCountKey(String countKey) {
        return countKey.substring(0, countKey.length() - 1) + DemandSourceParser.getTimeEx();
    }

    /**
     * Null gives an empty set. Only the whole string is trimmed, so "A,B" gives {"A","B"} while
     * "A, B" keeps the leading space in " B".
     */
    private Set<String> parseClasses(String classContents) {
        Set<String> classNameSet = new HashSet<>(8);
        if (classContents != null) {
            Collections.addAll(classNameSet, classContents.trim().split(TYPE_SPLIT));
        }
        return classNameSet;
    }

    /**
     * Null, or a string that does not parse, gives 0 instead of throwing; getInt below behaves the
     * same for ints.
     */
    private long getLong(String num) {
        long ts = 0;
        if (num != null) {
            try {
                ts = Long.parseLong(num);
            } catch (NumberFormatException ignored) {
            }
        }
        return ts;
    }

    private int getInt(String num) {
        int n = 0;
        if (num != null) {
            try {
                n = Integer.parseInt(num);
            } catch (NumberFormatException ignored) {
            }
        }
        return n;
    }

    /**
     * key0:value0,key1:value1,
     */
    private void updateContentMap(SharedPreferences sp) {
        // Stored format is "key:value," pairs; entries without exactly one colon are skipped, and
        // values already in memory for the same key are kept.
        String content = sp.getString(mAdId, "");
        if (content == null) return;

        // String.split drops the empty piece left after the final comma. An empty stored string
        // yields one empty piece, which fails the two-part check.
        String[] kvs = content.split(TYPE_SPLIT);
        for (String kvStr : kvs) {
            String[] kvarray = kvStr.trim().split(VALUE_SPLIT);
            if (kvarray.length == 2 && !mSaveContentMap.containsKey(kvarray[0])) {
                mSaveContentMap.put(kvarray[0], kvarray[1]);
            }
        }
    }

    /**
     * Writes the whole map, not only the changes, as one string under the ad id, in HashMap order.
     * For example, {k1=1000, k2=2} becomes "k1:1000,k2:2,". An empty map writes nothing, so
     * earlier stored content stays in place. apply() updates memory at once and writes to disk in
     * the background.
     */
    public void saveData() {
        SharedPreferences sp = mWeakReference.get();
        if (sp == null) return;

        if (mSaveContentMap.size() == 0) return;

        SharedPreferences.Editor editor = sp.edit();
        // key0:value0,key1:value1,
        StringBuilder builder = new StringBuilder();
        Set<String> keys = mSaveContentMap.keySet();
        for (String key : keys) {
            builder.append(key).append(VALUE_SPLIT);
            builder.append(mSaveContentMap.get(key));
            builder.append(TYPE_SPLIT);
        }
        editor.putString(mAdId, builder.toString()).apply();
    }

    @Override
    public String toString() {
        return "AdPolicy{" +
                "mAdId='" + mAdId + '\'' +
                ", mNMinInterval=" + mNMinInterval +
                ", mBMinInterval=" + mBMinInterval +
                ", mIMinInterval=" + mIMinInterval +
                ", mRMinInterval=" + mRMinInterval +
                ", mNMaxCount=" + mNMaxCount +
                ", mBMaxCount=" + mBMaxCount +
                ", mIMaxCount=" + mIMaxCount +
                ", mRMaxCount=" + mRMaxCount +
                ", mSaveContentMap=" + mSaveContentMap +
                ", mWeakReference=" + mWeakReference +
                '}';
    }
}
