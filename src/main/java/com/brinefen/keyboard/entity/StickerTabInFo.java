/*
 * Read-only sticker tab record with package, image, store and download strings. Its private fields
 * have getters but no setters, while the install flag is public and can also be read through
 * isInstalled().
 */
package com.brinefen.keyboard.entity;

public class StickerTabInFo {
    private String package_name;
    private String icon_url;
    private String img_url;
    private String play_url;
    public boolean isInstalled;
    private String title;
    private String downloads;
    private String top_img_url;
    private String bottom_img_url;
    private String flag;
    private String direct_google_play;

    public String getPackage_name() {
        return package_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getPlay_url() {
        return play_url;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    @Override
    public String toString() {
        return "StickerTabInFo{" +
                "package_name='" + package_name + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", img_url='" + img_url + '\'' +
                ", paly_url='" + play_url + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getTop_img_url() {
        return top_img_url;
    }

    public String getBottom_img_url() {
        return bottom_img_url;
    }

    public String getFlag() {
        return flag;
    }

    public String getDirect_google_play() {
        return direct_google_play;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StickerTabInFo)) {
            return false;
        }
        StickerTabInFo other = (StickerTabInFo) obj;
        return other.getPackage_name()!=null && other.getPackage_name().equals(package_name);
    }
}
