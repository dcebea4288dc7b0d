package com.brinefen.keyboard.entity;

import java.io.Serializable;

/**
 * direct_google_play is kept as a string, not a boolean.
 */
public class OnlineThemeInfo implements Serializable{

    public String image;
    public String icon;
    public String title;
    public String category;
    public String package_name;
    public String url;
    public String direct_google_play;
}
