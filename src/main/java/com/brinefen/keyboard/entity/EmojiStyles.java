/*
 * Serializable record with description texts and a plugin size string, plus an array of emoji
 * style entries. Each entry pairs a package name and preview resource id with image strings and
 * identifiers.
 */
package com.brinefen.keyboard.entity;

import java.io.Serializable;

public class EmojiStyles implements Serializable {

    public String description_title;
    public String description_content;
    public String plugin_size;

    public EmojiStyle[] plugins;

    public static class EmojiStyle implements Serializable {

        public String package_name;
        public int previewResId;
        public String title;
        public String detail_img;
        public String install_img;
        public String uninstall_img;
        public String id;
        public String utm;
    }

}
