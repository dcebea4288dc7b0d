/*
 * Plain record for an art package entry, with a title, package, resource name and preview text.
 */
package com.brinefen.keyboard.entity;

public class ArtPackageItem {
    public static final int ART_PACKAGE_TYPE_APP = 0;
    public static final int ART_PACKAGE_TYPE_BUILDIN = 1;
    public static final int ART_PACKAGE_TYPE_BUILDIN_PREVIEW = 2;

    public String previewName;

    /**
     * Holds one of the three constants above and starts as the app type.
     */
    public int mArtPackageType = ART_PACKAGE_TYPE_APP;
    public String mTitle;
    public String mPackageName;
    public String resName;
    public String mPreviewText;
}
