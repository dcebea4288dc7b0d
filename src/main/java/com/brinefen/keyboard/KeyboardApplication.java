/*
 * Sets up process-wide state when the keyboard app starts. attachBaseContext installs multidex
 * first, then onCreate publishes the singleton, resolves the data directory path, creates a disk
 * cache in the GIF directory, starts Firebase and initializes the feedback, theme, sticker and
 * density helpers. getSearchBox lazily builds a SearchBoxController under the application's own
 * lock, and onTerminate closes it under that same lock.
 */
package com.brinefen.keyboard;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.google.firebase.FirebaseApp;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.Util.FileUtils;
import com.brinefen.keyboard.Util.AppConstants;
import com.brinefen.keyboard.Util.ThemeResources;
import com.brinefen.keyboard.Util.DensityUtil;
import com.brinefen.keyboard.Util.VersionChecker;
import com.brinefen.keyboard.Util.firebase.core.FirebaseManager;
import com.brinefen.keyboard.app.sticker.StickerManager;

import emoji.keyboard.searchbox.SearchBoxController;

import java.io.File;
import java.util.HashMap;

public class KeyboardApplication extends MultiDexApplication {
    private DiskCache httpCache;
    public static String dataPath;
    private static KeyboardApplication instance;
    private SearchBoxController searchBox;

    public KeyboardApplication() {
        new HashMap<>();
    }

    /**
     * Returns null until onCreate has run, because the field is only assigned there.
     */
    public static KeyboardApplication getInstance() {
        return instance;
    }

    private void initUtils() {

        DensityUtil.init(instance);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext because that is called before onCreate, so classes held
        // in secondary dex files can be loaded by everything that follows.
        MultiDex.install(this);

    }
    /**
     * Factory hook for subclasses; getSearchBox calls it only while no controller exists yet.
     */
    protected SearchBoxController createSearchBox()
    {
        return (new SearchBoxController(this));
    }

    /**
     * Synchronized on the application object, the same lock onTerminate takes, so two threads
     * cannot each create a controller and closing cannot overlap creation.
     */
    public synchronized SearchBoxController getSearchBox() {
        if (this.searchBox == null)
            this.searchBox = createSearchBox();
        return this.searchBox;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the helper calls below are handed the static instance, which
        // would still be null before this line.
        instance = this;
        // getExternalFilesDir returns null when shared storage is unavailable, so the download
        // directory is used instead.
        File dataDir = this.getExternalFilesDir("EmojiKeyboard");
        if (dataDir == null) {
            dataDir = FileUtils.getDownloadDirectory();
        }
        // Static so other code can read the path after onCreate without holding the application.
        dataPath = dataDir.getAbsolutePath();

        Utils.init(this);
        File gifDir = new File(AppConstants.gifDir);
        // mkdirs creates missing parent directories and leaves an existing directory alone.
        gifDir.mkdirs();
        // 100 MB disk cache for downloaded images
        httpCache = DiskLruCacheWrapper.get(gifDir, 104857600);

        new GlideBuilder(this)
                .setDiskCache(new DiskCache.Factory() {
                    @Override
                    public DiskCache build() {
                        return httpCache;
                    }
                });


         FirebaseApp.initializeApp(this);

        // initializeApp registers no app when default options cannot be loaded, so the manager is
        // initialized only when at least one app exists.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseManager.getInstance().init();

        }
        AudioAndHapticFeedbackManager.init(instance);
        ThemeResources.initPrefixes();
        StickerManager.init(instance);
        initUtils();
        DensityUtil.setup(instance);
        VersionChecker.checkVersionChange(this);
        DensityUtil.refresh(this);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTerminate()
    {
        synchronized (this)
        {
            // The controller exists only if getSearchBox was called; Android documents that
            // onTerminate is not called on production devices.
            if (this.searchBox != null)
                this.searchBox.close();
        }
        super.onTerminate();
    }
}
