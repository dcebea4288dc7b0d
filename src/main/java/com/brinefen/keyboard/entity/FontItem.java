/*
 * Serializable font entry with a selection flag, a grid type, and file, font and package names.
 */
package com.brinefen.keyboard.entity;

import java.io.Serializable;

public final class FontItem implements Serializable {
    private static final long serialVersionUID = -7456857417712465791L;
    /**
     * 是否选中
     */
    public boolean mIsSelected = false;
    public int mGridType;
    /**
     * The string fields start empty rather than null.
     */
    public String mFilePath = "";
    public String mFontName = "";
    public String mPackageName = "";
}
