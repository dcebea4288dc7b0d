/*
 * Serializable holder for a list of promoted apps, each with icon, title, package name, URL and
 * version strings.
 */
package com.brinefen.keyboard.entity;

import java.io.Serializable;
import java.util.List;

public class EmojiPromApps implements Serializable {

    public List<AppInfo> applist;

    public static class AppInfo implements Serializable {
        public String icon;
        public String title;
        public String package_name;
        public String url;
        public String version;
    }
}
