package com.android.inputmethod.latin.kkuirearch.extras;

import java.io.Serializable;

/**
 * One font of the font page, as the font pickers return it (Intent extra "font_item"), as the
 * font list file font_list_file_new_ui_setting_1 keeps it (Gson) and as pref_key_use_app_font
 * hands the chosen one to the keyboard (Gson): its file (an asset path inside packageName, or a
 * file path for a font from storage), its shown name, its tile type (FontSettingFragment
 * GRID_TYPE_*) and whether it is the selected one.
 */
public class AppFontConfig implements Serializable {
    /**
     * Kept fixed for Java serialization through Intent extras; Gson ignores it.
     */
    private static final long serialVersionUID = 1L;

    public String path;
    public String name;
    public String packageName;
    public int type;
    public boolean selected;
}
