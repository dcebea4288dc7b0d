package com.brinefen.keyboard.entity;

import java.io.Serializable;

/**
 * All fields are plain strings that may be null.
 */
public class OnlineArtInfo implements Serializable{

    public String icon;
    public String title;
    public String package_name;
    public String url;
}
