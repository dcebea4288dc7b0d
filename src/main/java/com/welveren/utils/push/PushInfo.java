package com.welveren.utils.push;

/**
 * The push server's payload (string resource push_api), read with Gson; the field names are the JSON keys.
 */
public class PushInfo {
    /**
     * Gson matches these fields to JSON keys by name, so renaming a field stops it being read from
     * the payload.
     */
    public String msg_type;
    public boolean show_topbar_ad;
    public String theme_name;
    public String sticker_name;
    public String package_name;
    public String google_play_url;
    public String gif_keyword;
    public String sub_tip;
    public String notification_icon;
    public String notification_ticker;
    public String notification_title;
    public String notification_text;
    public String notification_bigtext;
    public String notification_picture;
    public String version;
    public String operation;
}
