package com.android.inputmethod.borqs;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

/**
 * The pinyin engine's input mode: off (the keyboard types by itself), Chinese or English on the
 * full keyboard or the phone pad, symbols, or direct input for number fields. The soft mode keys
 * (codes -101 to -106) switch it; the chosen text mode comes back for every text field.
 */
public class InputModeSwitcher {
    /**
     * Bit 0x10 marks Chinese and 0x20 English; the low bits are 1 for the full keyboard and 2 for
     * the phone pad. Direct input (0x80) has no language bit, so every language query is false for
     * it.
     */
    public static final int MODE_OFF = 0;
    public static final int MODE_CHINESE_QWERTY = 0x11;
    public static final int MODE_CHINESE_T9 = 0x12;
    public static final int MODE_ENGLISH_QWERTY = 0x21;
    public static final int MODE_ENGLISH_T9 = 0x22;
    public static final int MODE_DIRECT = 0x80;
    private static final int MASK_CHINESE = 0x10;
    private static final int MASK_ENGLISH = 0x20;
    private static final int MASK_T9 = 0x02;

    public static final int KEYCODE_MODE_CHINESE = -101;
    public static final int KEYCODE_MODE_ENGLISH = -102;
    public static final int KEYCODE_MODE_CHINESE_T9 = -103;
    public static final int KEYCODE_MODE_ENGLISH_T9 = -104;
    public static final int KEYCODE_MODE_SYMBOL = -105;
    public static final int KEYCODE_MODE_OFF = -106;

    /** The text mode the user chose; number fields use direct input instead. */
    private int textMode = MODE_OFF;
    /**
     * Derived by restartInput from textMode and the field; never set directly.
     */
    private int inputMode = MODE_OFF;
    /**
     * Sits on top of the text mode; each new field clears it.
     */
    private boolean symbolMode;
    private EditorInfo editorInfo;

    /** A key code (or, above 0x7f, a character) that types a character. */
    public static boolean isPrintableKey(int code) {
        // Values from 0x80 up are taken as characters: they must be defined and not control
        // characters.
        if (code >= 0x80) {
            return Character.isDefined(code) && !Character.isISOControl(code);
        }
        // Below 0x80 they are Android key codes: digits, * and #, letters, comma and period, the
        // punctuation keys from ` to @, and +.
        return (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_POUND)
                || (code >= KeyEvent.KEYCODE_A && code <= KeyEvent.KEYCODE_PERIOD)
                || (code >= KeyEvent.KEYCODE_GRAVE && code <= KeyEvent.KEYCODE_AT)
                || code == KeyEvent.KEYCODE_PLUS;
    }

    public void startInput(EditorInfo info) {
        restartInput(info);
    }

    public void restartInput(EditorInfo info) {
        editorInfo = info;
        symbolMode = false;
        // No editor info counts as a plain text field.
        int inputClass = info == null ? InputType.TYPE_CLASS_TEXT : info.inputType & InputType.TYPE_MASK_CLASS;
        // With the engine off, number fields stay off too; only an active text mode gives way to
        // direct input.
        if (textMode != MODE_OFF && (inputClass == InputType.TYPE_CLASS_NUMBER
                || inputClass == InputType.TYPE_CLASS_PHONE || inputClass == InputType.TYPE_CLASS_DATETIME)) {
            inputMode = MODE_DIRECT;
        } else {
            inputMode = textMode;
        }
    }

    /** No icon is shipped for the modes. */
    public int getStatusIconId(EditorInfo info) {
        return 0;
    }

    public boolean canProcessByPinyinEngine() {
        return inputMode != MODE_OFF;
    }

    /** Applies a soft mode key; false for any other code. */
    public boolean switchModeForSoftKey(int code) {
        switch (code) {
            case KEYCODE_MODE_CHINESE:
                setTextMode(MODE_CHINESE_QWERTY);
                return true;
            case KEYCODE_MODE_ENGLISH:
                setTextMode(MODE_ENGLISH_QWERTY);
                return true;
            case KEYCODE_MODE_CHINESE_T9:
                setTextMode(MODE_CHINESE_T9);
                return true;
            case KEYCODE_MODE_ENGLISH_T9:
                setTextMode(MODE_ENGLISH_T9);
                return true;
            case KEYCODE_MODE_SYMBOL:
                // Does not change the text mode, so leaving symbols returns to the same language.
                symbolMode = !symbolMode;
                return true;
            case KEYCODE_MODE_OFF:
                setTextMode(MODE_OFF);
                return true;
            default:
                return false;
        }
    }

    private void setTextMode(int mode) {
        textMode = mode;
        // Re-derives inputMode for the current field, so choosing Chinese in a number field still
        // leaves direct input.
        restartInput(editorInfo);
    }

    public void toggleLanguage() {
        if ((inputMode & MASK_CHINESE) != 0) {
            // Keeps the keyboard kind: 0x12 becomes 0x22 and 0x11 becomes 0x21. Off and direct
            // input have no language bit and are left unchanged.
            setTextMode(MASK_ENGLISH | ((inputMode & MASK_T9) != 0 ? MASK_T9 : 1));
        } else if ((inputMode & MASK_ENGLISH) != 0) {
            setTextMode(MASK_CHINESE | ((inputMode & MASK_T9) != 0 ? MASK_T9 : 1));
        }
    }

    public int getInputMode() {
        return inputMode;
    }

    public boolean isSymbolMode() {
        return symbolMode;
    }

    public void exitSymbolMode() {
        symbolMode = false;
    }

    private int variation() {
        // Only the variation bits are read; the class is not checked.
        return editorInfo == null ? 0 : editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
    }

    /** Mail and web address fields keep latin punctuation. */
    public boolean isEnglishPunctuationField() {
        int v = variation();
        return v == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS || v == InputType.TYPE_TEXT_VARIATION_URI
                || v == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
    }

    /** Candidates are shown, except in password fields and fields that ask for none. */
    public boolean isPredictionOn() {
        int v = variation();
        boolean password = v == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || v == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || v == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
        boolean noSuggestions = editorInfo != null
                && (editorInfo.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0;
        // With the engine off there are never any candidates.
        return canProcessByPinyinEngine() && !password && !noSuggestions;
    }

    public boolean isPassthroughMode() {
        return inputMode == MODE_OFF;
    }

    /** The keyboard has no handwriting pad. */
    public boolean isHandwritingMode() {
        return false;
    }

    public boolean isHandwritingChinese() {
        return false;
    }

    public boolean isHandwritingEnglish() {
        return false;
    }

    public boolean isPhonePad() {
        // Only language modes with the pad bit count; direct input is never a phone pad.
        return (inputMode & (MASK_CHINESE | MASK_ENGLISH)) != 0 && (inputMode & MASK_T9) != 0;
    }

    public boolean isDirectInputMode() {
        return inputMode == MODE_DIRECT;
    }

    public boolean isChineseText() {
        return (inputMode & MASK_CHINESE) != 0;
    }

    public boolean isChineseT9() {
        return inputMode == MODE_CHINESE_T9;
    }

    public boolean isEnglishT9() {
        return inputMode == MODE_ENGLISH_T9;
    }

    public boolean isEnglishMode() {
        return (inputMode & MASK_ENGLISH) != 0;
    }

    public boolean isFullKeyboard() {
        return inputMode == MODE_CHINESE_QWERTY || inputMode == MODE_ENGLISH_QWERTY;
    }

    /** Fuzzy pinyin is off where the letters must be exact: password fields. */
    public boolean isFuzzyDisabled() {
        int v = variation();
        return v == InputType.TYPE_TEXT_VARIATION_PASSWORD || v == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }

    public boolean isStrictPinyin() {
        return false;
    }

    /** Text is committed as it is. */
    public String processCommitText(String text, boolean flag) {
        return text;
    }
}
