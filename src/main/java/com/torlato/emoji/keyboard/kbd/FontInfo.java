package com.torlato.emoji.keyboard.kbd;

/**
 * One font found in another package's assets, as stored (Gson JSON) in the font list file and
 * under pref_key_use_app_font.
 */
public class FontInfo {
    /**
     * The package whose assets hold the font; fontPath is read inside it.
     */
    public String packageName;
    public String fontPath;
    public String displayName;
}
