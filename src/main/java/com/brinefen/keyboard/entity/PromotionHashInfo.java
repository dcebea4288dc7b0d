/*
 * Read-only record of a version code and nine hash code strings, one for each content group such
 * as app promotions, online themes, shuffle icons, stickers, emoji promotions and trend keywords.
 * It has getters only, and nothing here assigns a field, so each value stays null unless filled by
 * reflective field access.
 */
package com.brinefen.keyboard.entity;

public class PromotionHashInfo {

    /**
     * Kept as a string like the hash codes, so any comparison with it is a string comparison, not
     * a numeric one.
     */
    private String version_code;
    private String native_app_promotion_hash_code;
    private String app_promotions_hash_code;
    private String online_themes_featured_hash_code;//Online-Theme的Hash Code
    private String online_themes_popular_hash_code;//同上.
    private String shuffle_icon_hash_code;//Shuffle Icon Hash Code.
    private String sticker_hash_code;
    private String emoji_recent_prom_hash_code;
    private String trend_keywords_hash_code; //Keywords的Hash Code
    private String trend_all_hash_code;


    /**
     * Each getter returns its field as stored, with no defaulting, so callers must handle null.
     */
    public String getVersion_code() {
        return version_code;
    }

    public String getNative_app_promotion_hash_code() {
        return native_app_promotion_hash_code;
    }

    public String getApp_promotions_hash_code() {
        return app_promotions_hash_code;
    }

    public String getOnline_themes_featured_hash_code() {
        return online_themes_featured_hash_code;
    }

    public String getOnline_themes_popular_hash_code() {
        return online_themes_popular_hash_code;
    }

    public String getShuffle_icon_hash_code() {
        return shuffle_icon_hash_code;
    }

    public String getSticker_hash_code() {
        return sticker_hash_code;
    }

    public String getEmoji_recent_prom_hash_code() {
        return emoji_recent_prom_hash_code;
    }

    public String getTrend_keywords_hash_code() {
        return trend_keywords_hash_code;
    }

    public String getTrend_all_hash_code() {
        return trend_all_hash_code;
    }
}
