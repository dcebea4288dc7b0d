/*
 * Mutable bean for a navigation drawer row, with one getter and one setter for each of its eight
 * fields and no other logic.
 */
package com.brinefen.keyboard.entity;

public class NavDrawerItem {
    private String mDetail;
    /**
     * The string fields stay null and the ints stay 0 until their setters are called.
     */
    private String mIconUri;
    private int mId;
    private int mImgId;
    private String mMarketUri;
    private String mTitle;
    private String mPackageName;
    /**
     * Starts false, so the version tip stays off until setShowVersionTips(true) is called.
     */
    private boolean mShowVersionTips = false;

    public String getDetail() {
        return mDetail;
    }

    public String getIconUri() {
        return mIconUri;
    }

    public int getId() {
        return mId;
    }

    public int getImgId() {
        return mImgId;
    }

    public String getMarketUri() {
        return mMarketUri;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isShowVersionTips() {
        return mShowVersionTips;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }

    public void setIconUri(String iconUri) {
        mIconUri = iconUri;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setImgId(int imgId) {
        mImgId = imgId;
    }

    public void setMarketUri(String marketUri) {
        mMarketUri = marketUri;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setShowVersionTips(boolean showVersionTips) {
        mShowVersionTips = showVersionTips;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
