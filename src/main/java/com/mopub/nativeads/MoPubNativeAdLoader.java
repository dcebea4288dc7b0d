/*
 * Keeps one native-ad loader per Activity in a static weak map, and each loader owns a
 * NativeAdSource cache, an ImpressionTracker and a Builder. The nested Builder collects the ad
 * unit id, view ids, clickability flags and local extras. nativeRender turns these into ViewBinder
 * builders, registerRender adds one or more renderers to the source from them, and build produces
 * the MoPubNative request. The expected order is getNativeAdLoader, then configuring the Builder
 * through getBuilder (extras and flags before nativeRender), then registerRender,
 * setNativeAdsListener and loadAds. Once the source reports ads, getNativeAd dequeues one and
 * prepare binds it to a view, and destroy releases the source and tracker and drops the map entry.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class MoPubNativeAdLoader {
    /**
     * Keys are held weakly, so an entry can go away once its Activity is no longer strongly
     * referenced; the loader holds its Activity weakly too. destroy() also removes the entry
     * explicitly.
     */
    private static WeakHashMap<Context, MoPubNativeAdLoader> mMap = new WeakHashMap<>();
    /**
     * Held weakly so the loader does not keep its Activity alive; every get() may yield null once
     * the Activity has been collected, and init passes that value on unchecked.
     */
    private WeakReference<Activity> mContext;
    /**
     * Set to true only by the source's availability callback and reset to false at the start of
     * each loadAds; getNativeAd returns null while it is false.
     */
    private boolean mAdsAvailable = false;
    /**
     * Shared by every loader; Builder.registerRender uses it to create the two renderers it does
     * not construct directly.
     */
    private static NativeRenderFactory mFactory = NativeRenderFactory.getFactory();
    /**
     * Default and fallback cache size for NativeAdSource: init(0) and init(-3) both end up with a
     * limit of 1.
     */
    private static final int CACHE_LIMIT_DEFAULT = 1;
    private NativeAdSource mNativeAdSource;
    private Builder mBuilder;
    private NativeAdsListener mListener;
    private ImpressionTracker mImpressionTracker;

    public interface NativeAdsListener {
        void onAdsAvailable();
    }

    /**
     * Package-private, so callers normally go through getNativeAdLoader and the map stays the one
     * place a loader per Activity is kept. Running init() here means a fresh loader already has a
     * source, a tracker and a builder with a cache limit of 1.
     */
    MoPubNativeAdLoader(Activity ctx) {
        this.mContext = new WeakReference<>(ctx);
        init();
    }

    /**
     * Synchronized on the class because the static map is shared by all threads that ask for a
     * loader. The first request for an Activity creates and stores a loader, and later calls with
     * the same Activity return that instance; a null Activity gives null.
     */
    public static synchronized MoPubNativeAdLoader getNativeAdLoader(Activity ctx) {
        if (ctx == null)
            return null;
        MoPubNativeAdLoader loader = mMap.get(ctx);
        if (loader == null) {
            loader = new MoPubNativeAdLoader(ctx);
            mMap.put(ctx, loader);
        }
        return loader;
    }

    public void init() {
        init(CACHE_LIMIT_DEFAULT);
    }

    /**
     * Each run replaces the source, tracker and builder, so calling it after configuring the
     * Builder leaves the loader with a new, empty Builder and renderers that must be registered
     * again. A limit of 3 gives a source with 3; 0 or a negative value falls back to 1.
     */
    public void init(int mCacheLimit) {
        mNativeAdSource = new NativeAdSource(mCacheLimit > 0 ? mCacheLimit : CACHE_LIMIT_DEFAULT);

        // The flag is set before the listener is told, so a listener that calls getNativeAd inside
        // onAdsAvailable already sees ads as available.
        NativeAdSource.AdSourceListener mAdSourceListener = new NativeAdSource.AdSourceListener() {
            @Override
            public void onAdsAvailable() {
                MoPubNativeAdLoader.this.mAdsAvailable = true;
                if (mListener != null)
                    mListener.onAdsAvailable();
            }
        };
        mNativeAdSource.setAdSourceListener(mAdSourceListener);
        // Both the tracker and the builder receive the Activity as it is at this moment, which is
        // null if it has already been collected.
        mImpressionTracker = new ImpressionTracker(mContext.get());
        mBuilder = new Builder();
        mBuilder.withActivity(mContext.get());

    }

    /**
     * Builds a new MoPubNative from the shared Builder each time, so the ad unit id and sync flag
     * set here stay on the Builder for later loads. The network listener comes from the source, so
     * results flow into the source's cache. After destroy the source is null and only the flag is
     * cleared.
     */
    public void loadAds(String adUnitId, boolean syncLoadImage) {
        // Cleared first so getNativeAd returns null until the source calls back for this load.
        mAdsAvailable = false;
        if (mNativeAdSource != null) {
            MoPubNative mMoPubNative = mBuilder.withAdId(adUnitId)
                    .withSyncImage(syncLoadImage)
                    .networkListener(mNativeAdSource.getMoPubNativeNetworkListener())
                    .build();
            // No targeting is set on the request parameters here; the Builder's local extras
            // travel on the MoPubNative instead.
            mNativeAdSource.loadAds(new RequestParameters.Builder().build(), mMoPubNative);
        }
    }

    /**
     * Returns one dequeued ad per call, cast to NativeAd. The flag is not cleared here, so after
     * the cache is drained it stays true until the next loadAds, and the result then is whatever
     * dequeueAd gives.
     */
    public NativeAd getNativeAd() {
        return this.mAdsAvailable && mNativeAdSource != null ? (NativeAd) mNativeAdSource.dequeueAd() : null;
    }

    /**
     * Renders the ad's content into the view before prepare, so prepare works on the filled view;
     * ad must be non-null.
     */
    public void prepare(View vg, NativeAd ad) {
        ad.renderAdView(vg);
        ad.prepare(vg);
    }

    public boolean isAdsAvailable() {
        return mAdsAvailable;
    }

    /**
     * Each part is null-checked and then nulled, so a second call skips what is already released.
     * The map entry is removed by the current Activity; if it has already been collected, get()
     * returns null and nothing is removed here, but the weak key still lets the entry go.
     */
    public void destroy() {
        if (mNativeAdSource != null) {
            mNativeAdSource.clear();
            mNativeAdSource = null;
        }

        if (mImpressionTracker != null) {
            mImpressionTracker.destroy();
            mImpressionTracker = null;
        }

        mMap.remove(mContext.get());
    }

    public void setNativeAdsListener(NativeAdsListener listener) {
        this.mListener = listener;
    }

    /**
     * Registers on the current source, so it belongs after nativeRender and after the last init.
     * The Builder builds the static binder without a null check, so nativeRender must already have
     * run.
     */
    public void registerRender() {
        mBuilder.registerRender(mNativeAdSource);
    }

    public Builder getBuilder() {
        return mBuilder;
    }


    /**
     * Mutable configuration reused across loads. Setters return this for chaining, while
     * nativeRender copies the flags and extras into per-network ViewBinder builders at the moment
     * it runs.
     */
    public static class Builder {
        /**
         * Keys under which withExtra stores view ids that getViewId reads: the rate and social
         * context ids go to the Google binder, and the action view id goes to every binder that
         * gets an action_view extra.
         */
        public static final String GOOGLE_RATE_ID = "rate_id";
        public static final String ACTION_VIEW_ID = "action_view_id";
        public static final String GOOGLE_SOCIAL_CONTEXT_ID = "social_context_id";
        private static final String TAG = "MoPubNativeAdLoader";
        /**
         * Holds the caller's extras and the view id keys above, plus the exclude set and sync flag
         * that build adds; the same map instance is handed to each MoPubNative that build creates.
         */
        Map<String, Object> mLocalExtras = new HashMap<>();
        boolean syncLoadImage = true;
        String adId;
        boolean mainImageClickable = true;
        boolean iconClickable = true;
        boolean titleClickable = true;
        boolean descClickable = true;
        /**
         * Simple class names gathered by addExcludeClass; build writes them under
         * exclude_demand_class only when there is at least one.
         */
        Set<String> excludeList = new HashSet<>();


        /**
         * Each binder builder stays null until its renderer method runs; registerRender skips the
         * null ones except staticBuilder, which it always builds.
         */
        ViewBinder.Builder staticBuilder;
        ViewBinder.Builder mediaBuilder;
        ViewBinder.Builder googleBuilder;
        ViewBinder.Builder googleMrecBuilder;
        ViewBinder.Builder flurryVideoBuilder;
        ViewBinder.Builder flurryStaticBuilder;
        ViewBinder.Builder fanBuilder;
        ViewBinder.Builder fanNativeBannerBuilder;
        ViewBinder.Builder fanMrecBuilder;
        ViewBinder.Builder videoBannerBuilder;


        MoPubNative.MoPubNativeNetworkListener listener;
        /**
         * Weak so the Builder does not keep the Activity alive; build and registerRender both stop
         * early once it has been collected.
         */
        WeakReference<Context> mContext;

        public Builder withExtra(String key, Object value) {
            this.mLocalExtras.put(key, value);
            return this;
        }


        public Builder withActivity(Context context) {
            mContext = new WeakReference<>(context);
            return this;
        }

        public Builder withAdId(String id) {
            this.adId = id;
            return this;
        }

        public Builder withSyncImage(boolean isOpen) {
            this.syncLoadImage = isOpen;
            return this;
        }

        public Builder mainImageClickable(boolean isClickable) {
            this.mainImageClickable = isClickable;
            return this;
        }

        public Builder iconClickable(boolean isClickable) {
            this.iconClickable = isClickable;
            return this;
        }

        public Builder titleClickable(boolean isClickable) {
            this.titleClickable = isClickable;
            return this;
        }

        public Builder descClickable(boolean isClickable) {
            this.descClickable = isClickable;
            return this;
        }

        public Builder networkListener(MoPubNative.MoPubNativeNetworkListener l) {
            this.listener = l;
            return this;
        }

        /**
         * Does nothing if the context is gone. Otherwise it adds one renderer per non-null binder
         * builder, two for the Google one, and the static renderer last; each renderer gets its
         * own ViewBinder from a separate build call.
         */
        public void registerRender(NativeAdSource source) {
            Context ctx = mContext.get();
            if (ctx == null)
                return;

            if (fanBuilder != null)
                source.registerAdRenderer(new FacebookAdRenderer(fanBuilder.build()));

            if (fanNativeBannerBuilder != null)
                source.registerAdRenderer(new FacebookBannerAdRenderer(fanNativeBannerBuilder.build()));

            if (fanMrecBuilder != null)
                source.registerAdRenderer(new FacebookMrecRenderer(fanMrecBuilder.build()));

            if (googleBuilder != null) {
                // The same Google layout and view ids back two renderer types, each with its own
                // built ViewBinder.
                source.registerAdRenderer(new GoogleUnifiedAdRenderer(googleBuilder.build()));
                source.registerAdRenderer(new GooglePublisherViewRenderer(googleBuilder.build()));
            }

            if (googleMrecBuilder != null)
                source.registerAdRenderer(new GoogleMrecNativeViewRenderer(googleMrecBuilder.build()));

            if (videoBannerBuilder != null)
                source.registerAdRenderer(new VideoAdRenderer(videoBannerBuilder.build()));

            if (mediaBuilder != null)
                source.registerAdRenderer(new MoPubVideoNativeAdRenderer(mediaBuilder.build()));

            // The two flurry binders go through the shared factory with the FAN_MEDIA and FAN_ST
            // kinds rather than a direct constructor.
            if (flurryVideoBuilder != null)
                source.registerAdRenderer(mFactory.getRender(NativeRenderFactory.ENUM_RENDER.FAN_MEDIA, flurryVideoBuilder.build()));

            if (flurryStaticBuilder != null)
                source.registerAdRenderer(mFactory.getRender(NativeRenderFactory.ENUM_RENDER.FAN_ST, flurryStaticBuilder.build()));

            // Registered without a null check, so staticBuilder must have been set by nativeRender
            // before this runs.
            source.registerAdRenderer(new MoPubStaticNativeAdRenderer(staticBuilder.build()));
        }

        public void addExcludeClass(String demoClassSimpleName) {
            this.excludeList.add(demoClassSimpleName);
        }


        /**
         * Fills every binder builder it calls from one layout id and one set of view ids, reading
         * the clickability flags and withExtra ids as they are now, so later changes to either
         * need another call. The Google binder takes the rate and social context ids from the
         * extras instead of the privacy icon id: withExtra(GOOGLE_RATE_ID, 42) beforehand gives it
         * a rating extra of 42, otherwise 0.
         */
        public Builder nativeRender(int each, int iv_main_image, int iv_app_icon, int text_title, int text_desc, int text_cta,
                                    int com_facebook_ad_choices_icon_container) {


            staticRenderer(each, iv_main_image, iv_app_icon, text_title, text_desc, text_cta, com_facebook_ad_choices_icon_container);


            mediaRenderer(each, iv_main_image, iv_app_icon, text_title, text_desc, text_cta, com_facebook_ad_choices_icon_container);


            fanBannerRenderer(each, iv_main_image, iv_app_icon, text_title, text_desc, text_cta, com_facebook_ad_choices_icon_container);


            fanMediaRenderer(each, iv_main_image, iv_app_icon, text_title, text_desc, text_cta, com_facebook_ad_choices_icon_container);

            googleRenderer(each, iv_main_image, iv_app_icon, text_title, text_desc, text_cta, getViewId(Builder.GOOGLE_RATE_ID), getViewId(Builder.GOOGLE_SOCIAL_CONTEXT_ID));

            // The video banner binder carries only the layout id; VideoAdRenderer places the ad's
            // own view into the layout's root.
            videoBannerRenderer(each);

            flurryStaticRenderer(each, iv_main_image, iv_app_icon, text_title, text_desc, text_cta, com_facebook_ad_choices_icon_container);

            flurryVideoRenderer(each, iv_main_image, iv_app_icon, text_title, text_desc, text_cta, com_facebook_ad_choices_icon_container);

            return this;
        }

        /**
         * Copies the view ids and the current clickability flags into a new binder builder, with
         * the call to action always clickable; action_view is 0 unless an Integer was stored under
         * ACTION_VIEW_ID.
         */
        private Builder staticRenderer(int each, int iv_main_image, int iv_app_icon, int text_title, int text_desc, int text_cta,
                                       int com_facebook_ad_choices_icon_container) {

            staticBuilder = new ViewBinder.Builder(each);


            staticBuilder.mainImageId(iv_main_image);
            staticBuilder.iconImageId(iv_app_icon);
            staticBuilder.titleId(text_title);
            staticBuilder.textId(text_desc);
            staticBuilder.callToActionId(text_cta);
            staticBuilder.privacyInformationIconImageId(com_facebook_ad_choices_icon_container);

            staticBuilder.setCtaClickable(true);
            staticBuilder.setMainImageClickable(mainImageClickable);
            staticBuilder.setTitleClickable(titleClickable);
            staticBuilder.setTextClickable(descClickable);
            staticBuilder.setIconImageClickable(iconClickable);


            staticBuilder.addExtra("action_view", getViewId(Builder.ACTION_VIEW_ID));

            return this;
        }

        /**
         * Same mapping as staticRenderer, into the binder that registerRender gives to the MoPub
         * video renderer.
         */
        private Builder mediaRenderer(int each, int iv_main_image, int iv_app_icon, int text_title, int text_desc, int text_cta,
                                      int com_facebook_ad_choices_icon_container) {
            mediaBuilder = new ViewBinder.Builder(each);

            mediaBuilder.mainImageId(iv_main_image);
            mediaBuilder.iconImageId(iv_app_icon);
            mediaBuilder.titleId(text_title);
            mediaBuilder.textId(text_desc);
            mediaBuilder.callToActionId(text_cta);
            mediaBuilder.privacyInformationIconImageId(com_facebook_ad_choices_icon_container);

            mediaBuilder.setCtaClickable(true);
            mediaBuilder.setMainImageClickable(mainImageClickable);
            mediaBuilder.setTitleClickable(titleClickable);
            mediaBuilder.setTextClickable(descClickable);
            mediaBuilder.setIconImageClickable(iconClickable);


            mediaBuilder.addExtra("action_view", getViewId(Builder.ACTION_VIEW_ID));


            return this;
        }

        /**
         * Same mapping as staticRenderer, into the binder used for the Facebook ad renderer.
         */
        private Builder fanMediaRenderer(int each, int iv_main_image, int iv_app_icon, int text_title, int text_desc, int text_cta,
                                         int com_facebook_ad_choices_icon_container) {
            fanBuilder = new ViewBinder.Builder(each);

            fanBuilder.mainImageId(iv_main_image);
            fanBuilder.iconImageId(iv_app_icon);
            fanBuilder.titleId(text_title);
            fanBuilder.textId(text_desc);
            fanBuilder.callToActionId(text_cta);
            fanBuilder.privacyInformationIconImageId(com_facebook_ad_choices_icon_container);

            fanBuilder.setCtaClickable(true);
            fanBuilder.setMainImageClickable(mainImageClickable);
            fanBuilder.setTitleClickable(titleClickable);
            fanBuilder.setTextClickable(descClickable);
            fanBuilder.setIconImageClickable(iconClickable);


            fanBuilder.addExtra("action_view", getViewId(Builder.ACTION_VIEW_ID));

            return this;
        }

        /**
         * Same mapping as staticRenderer, into the binder used for the Facebook banner renderer.
         */
        private Builder fanBannerRenderer(int each, int iv_main_image, int iv_app_icon, int text_title, int text_desc, int text_cta,
                                          int com_facebook_ad_choices_icon_container) {
            fanNativeBannerBuilder = new ViewBinder.Builder(each);

            fanNativeBannerBuilder.mainImageId(iv_main_image);
            fanNativeBannerBuilder.iconImageId(iv_app_icon);
            fanNativeBannerBuilder.titleId(text_title);
            fanNativeBannerBuilder.textId(text_desc);
            fanNativeBannerBuilder.callToActionId(text_cta);
            fanNativeBannerBuilder.privacyInformationIconImageId(com_facebook_ad_choices_icon_container);

            fanNativeBannerBuilder.setCtaClickable(true);
            fanNativeBannerBuilder.setMainImageClickable(mainImageClickable);
            fanNativeBannerBuilder.setTitleClickable(titleClickable);
            fanNativeBannerBuilder.setTextClickable(descClickable);
            fanNativeBannerBuilder.setIconImageClickable(iconClickable);


            fanNativeBannerBuilder.addExtra("action_view", getViewId(Builder.ACTION_VIEW_ID));

            return this;
        }

        /**
         * Maps the same ids as the other FAN builders but sets no clickability flags, so this
         * binder keeps the defaults of ViewBinder.Builder.
         */
        private Builder fanMrecRenderer(int each, int iv_main_image, int iv_app_icon, int text_title, int text_desc, int text_cta,
                                        int com_facebook_ad_choices_icon_container) {
            fanMrecBuilder = new ViewBinder.Builder(each);

            fanMrecBuilder.mainImageId(iv_main_image);
            fanMrecBuilder.iconImageId(iv_app_icon);
            fanMrecBuilder.titleId(text_title);
            fanMrecBuilder.textId(text_desc);
            fanMrecBuilder.callToActionId(text_cta);
            fanMrecBuilder.privacyInformationIconImageId(com_facebook_ad_choices_icon_container);


            fanMrecBuilder.addExtra("action_view", getViewId(Builder.ACTION_VIEW_ID));

            return this;
        }

        /**
         * No privacy icon id is set; the rate and social context ids go in as extras, and the
         * flags are copied as in the other binders.
         */
        private Builder googleRenderer(int each, int iv_main_image, int iv_app_icon, int text_title, int text_desc, int text_cta,
                                       int rate_container, int social_context) {
            googleBuilder = new ViewBinder.Builder(each);


            googleBuilder.mainImageId(iv_main_image);
            googleBuilder.iconImageId(iv_app_icon);
            googleBuilder.titleId(text_title);
            googleBuilder.textId(text_desc);
            googleBuilder.callToActionId(text_cta);

            googleBuilder.addExtra("rating", rate_container);
            googleBuilder.addExtra("social_context", social_context);

            googleBuilder.setCtaClickable(true);
            googleBuilder.setMainImageClickable(mainImageClickable);
            googleBuilder.setTitleClickable(titleClickable);
            googleBuilder.setTextClickable(descClickable);
            googleBuilder.setIconImageClickable(iconClickable);


            googleBuilder.addExtra("action_view", getViewId(Builder.ACTION_VIEW_ID));

            return this;
        }

        /**
         * Same mapping as googleRenderer, into the binder for the Google Mrec renderer.
         */
        private Builder googleMrecRenderer(int each, int iv_main_image, int iv_app_icon, int text_title, int text_desc, int text_cta,
                                           int rate_container, int social_context) {
            googleMrecBuilder = new ViewBinder.Builder(each);


            googleMrecBuilder.mainImageId(iv_main_image);
            googleMrecBuilder.iconImageId(iv_app_icon);
            googleMrecBuilder.titleId(text_title);
            googleMrecBuilder.textId(text_desc);
            googleMrecBuilder.callToActionId(text_cta);

            googleMrecBuilder.addExtra("rating", rate_container);
            googleMrecBuilder.addExtra("social_context", social_context);

            googleMrecBuilder.setCtaClickable(true);
            googleMrecBuilder.setMainImageClickable(mainImageClickable);
            googleMrecBuilder.setTitleClickable(titleClickable);
            googleMrecBuilder.setTextClickable(descClickable);
            googleMrecBuilder.setIconImageClickable(iconClickable);


            googleMrecBuilder.addExtra("action_view", getViewId(Builder.ACTION_VIEW_ID));

            return this;
        }

        private Builder videoBannerRenderer(int each) {
            videoBannerBuilder = new ViewBinder.Builder(each);


            return this;
        }

        /**
         * Same mapping as staticRenderer; registerRender hands this binder to the factory as
         * FAN_MEDIA.
         */
        private Builder flurryVideoRenderer(int each, int iv_main_image, int iv_app_icon, int text_title, int text_desc, int text_cta,
                                            int com_facebook_ad_choices_icon_container) {
            flurryVideoBuilder = new ViewBinder.Builder(each);


            flurryVideoBuilder.mainImageId(iv_main_image);
            flurryVideoBuilder.iconImageId(iv_app_icon);
            flurryVideoBuilder.titleId(text_title);
            flurryVideoBuilder.textId(text_desc);
            flurryVideoBuilder.callToActionId(text_cta);
            flurryVideoBuilder.privacyInformationIconImageId(com_facebook_ad_choices_icon_container);

            flurryVideoBuilder.setCtaClickable(true);
            flurryVideoBuilder.setMainImageClickable(mainImageClickable);
            flurryVideoBuilder.setTitleClickable(titleClickable);
            flurryVideoBuilder.setTextClickable(descClickable);
            flurryVideoBuilder.setIconImageClickable(iconClickable);


            flurryVideoBuilder.addExtra("action_view", getViewId(Builder.ACTION_VIEW_ID));

            return this;
        }

        /**
         * Same mapping as staticRenderer; registerRender hands this binder to the factory as
         * FAN_ST.
         */
        private Builder flurryStaticRenderer(int each, int iv_main_image, int iv_app_icon, int text_title, int text_desc, int text_cta,
                                             int com_facebook_ad_choices_icon_container) {
            flurryStaticBuilder = new ViewBinder.Builder(each);


            flurryStaticBuilder.mainImageId(iv_main_image);
            flurryStaticBuilder.iconImageId(iv_app_icon);
            flurryStaticBuilder.titleId(text_title);
            flurryStaticBuilder.textId(text_desc);
            flurryStaticBuilder.callToActionId(text_cta);
            flurryStaticBuilder.privacyInformationIconImageId(com_facebook_ad_choices_icon_container);

            flurryStaticBuilder.setCtaClickable(true);
            flurryStaticBuilder.setMainImageClickable(mainImageClickable);
            flurryStaticBuilder.setTitleClickable(titleClickable);
            flurryStaticBuilder.setTextClickable(descClickable);
            flurryStaticBuilder.setIconImageClickable(iconClickable);

            flurryStaticBuilder.addExtra("action_view", getViewId(Builder.ACTION_VIEW_ID));

            return this;
        }

        /**
         * Returns the Integer stored under key, or 0 when the key is absent or holds another type:
         * withExtra("rate_id", 42) gives 42, while withExtra("rate_id", "42") gives 0.
         */
        private int getViewId(String key) {
            Object id = mLocalExtras.get(key);
            if (id != null && id instanceof Integer) {
                return (int) id;
            }
            return 0;
        }

        /**
         * Returns null without creating anything when nativeRender has not run, no activity was
         * set, adId is null or empty, no network listener was set, or the context has been
         * collected.
         */
        public MoPubNative build() {
            if (staticBuilder == null || mContext == null || TextUtils.isEmpty(adId) || listener == null)
                return null;

            Context ctx = mContext.get();
            if (ctx == null)
                return null;

            MoPubNative mMoPubNative = new MoPubNative(ctx, adId, listener);

            // Once written, the exclude entry stays in the shared map, so it also reaches later
            // builds; sync_load_image is overwritten on every build.
            if (excludeList.size() > 0) {
                mLocalExtras.put("exclude_demand_class", excludeList);
            }

            mLocalExtras.put("sync_load_image", syncLoadImage);
            mMoPubNative.setLocalExtras(mLocalExtras);

            return mMoPubNative;
        }
    }
}
