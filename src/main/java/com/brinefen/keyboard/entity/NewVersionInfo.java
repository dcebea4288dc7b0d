/*
 * Serializable holder of a newer version's code, name, release notes and a flag for whether the
 * upgrade is compulsory, with a getter and setter for each field.
 */
package com.brinefen.keyboard.entity;

import java.io.Serializable;

/**
 * The newer version announced by remote config (json_upgrade_info), handed to the upgrade screen.
 */
public class NewVersionInfo implements Serializable {
    /**
     * Fixed so that serialized instances keep reading back while the class changes compatibly.
     */
    private static final long serialVersionUID = 1L;

    private int versionCode;
    private String versionName;
    private String whatsNew;
    /**
     * False unless set, since it is a default boolean field.
     */
    private boolean compulsoryUpgrading;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getWhatsNew() {
        return whatsNew;
    }

    public void setWhatsNew(String whatsNew) {
        this.whatsNew = whatsNew;
    }

    public boolean isCompulsoryUpgrading() {
        return compulsoryUpgrading;
    }

    public void setCompulsoryUpgrading(boolean compulsoryUpgrading) {
        this.compulsoryUpgrading = compulsoryUpgrading;
    }
}
