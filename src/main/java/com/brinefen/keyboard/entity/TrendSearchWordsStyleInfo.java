/*
 * Exposes a single version string through a getter and has no setter.
 */
package com.brinefen.keyboard.entity;

public class TrendSearchWordsStyleInfo {
    private String version;

    public String getVersion() {
        return version;
    }
}
