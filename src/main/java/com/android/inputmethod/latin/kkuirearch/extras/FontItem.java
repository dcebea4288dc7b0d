/*
 * Serializable record of one font entry: id, name, path, URL and a selection flag, with its
 * strings defaulting to empty instead of null.
 */
package com.android.inputmethod.latin.kkuirearch.extras;

import java.io.Serializable;

public final class FontItem implements Serializable {
    private static final long serialVersionUID = -7456857417712465791L;

    public boolean selected = false;

    public int fontId;

    public String fontName = "";

    public String fontPath = "";

    public String fontUrl = "";
}
