/*
 * Wraps a list of QR online items under the field themes, with a getter and a setter.
 */
package com.brinefen.keyboard.entity;

import java.util.List;

public class QROnlineInfo {
    private List<QROnlineItemInfo> themes;

    public List<QROnlineItemInfo> getThemes() {
        return themes;
    }

    public void setThemes(List<QROnlineItemInfo> themes) {
        this.themes = themes;
    }
}
