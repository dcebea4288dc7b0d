/* Stand-in for the Yahoo search SDK's result kinds (com.yahoo.search.yhssdk.SearchVertical): each with its
 * category key and tab title. */
package com.yahoo.search.yhssdk;

public enum SearchVertical {
    WEB("web", R.string.yssdk_web),
    IMAGE("images", R.string.yssdk_images),
    VIDEO("video", R.string.yssdk_video),
    LOCAL("local", R.string.yssdk_local);

    private final String key;
    private final int titleResId;

    SearchVertical(String key, int titleResId) {
        this.key = key;
        this.titleResId = titleResId;
    }

    public String getKey() {
        return key;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
