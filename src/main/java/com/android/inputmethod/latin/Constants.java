package com.android.inputmethod.latin;

/**
 * Key codes and coordinates shared by the input-method panels and LatinIME.
 */
public final class Constants {
    /** Coordinate passed with a key that did not come from a touch on the keyboard. */
    public static final int NOT_A_COORDINATE = -1;

    /**
     * Equal to '\n' and ' ', so these codes double as the characters they commit.
     */
    public static final int CODE_ENTER = 10;
    public static final int CODE_SPACE = 32;
    /** Back from a panel to the keyboard area. */
    public static final int CODE_SWITCH_ALPHA = -3;
    /**
     * InputEventDispatcher matches -5, 32 and 10 as literals; changing CODE_DELETE, CODE_SPACE or
     * CODE_ENTER gives those keys the standard sound.
     */
    public static final int CODE_DELETE = -5;
    public static final int CODE_EMOTICONS = -14;
    // Edit panel (EditPanelView).
    public static final int CODE_LINE_START = -15;
    public static final int CODE_CURSOR_LEFT = -16;
    public static final int CODE_CURSOR_RIGHT = -17;
    public static final int CODE_LINE_END = -18;
    public static final int CODE_TEXT_END = -19;
    public static final int CODE_TEXT_START = -20;
    public static final int CODE_SELECTION_ON = -21;
    public static final int CODE_SELECTION_OFF = -22;
    public static final int CODE_COPY = -23;
    public static final int CODE_CUT = -24;
    public static final int CODE_SELECT_ALL = -25;
    public static final int CODE_COPY_ALL = -26;
    public static final int CODE_PASTE = -27;
    // Top menu (TopMenuPopup).
    public static final int CODE_MENU_COPY = -28;
    /**
     * Function codes must stay negative and distinct, because onCodeInput reads positive codes as
     * characters.
     */
    public static final int CODE_MENU_PASTE = -30;
    // Top shortcut bar (TopSuggestionSettingView).
    public static final int CODE_GIF = -33;
    public static final int CODE_STICKER = -34;

    private Constants() {
    }
}
