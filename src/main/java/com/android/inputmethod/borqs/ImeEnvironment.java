/*
 * Holds, in one shared instance, the decoder binding and the screen and keyboard facts the engine
 * reads. updateConfiguration refreshes the width and the keyboard flags from a Configuration.
 */
package com.android.inputmethod.borqs;

import android.content.Context;
import android.content.res.Configuration;

/**
 * What the pinyin engine knows of its surroundings: the decoder it is bound to, the screen and
 * the hardware keyboard.
 */
public class ImeEnvironment {
    private static ImeEnvironment instance;

    private IPinyinDecoderService decoderService;
    private int screenWidth;
    private float keyHeight;
    private boolean hardKeyboard;
    private boolean hardPhonePad;

    /**
     * Replaces the shared instance, so anything the previous one held, the decoder included, is
     * dropped.
     */
    public static ImeEnvironment createInstance(PinyinEngine engine) {
        instance = new ImeEnvironment();
        return instance;
    }

    /**
     * Creates the instance lazily when createInstance has not run.
     */
    public static ImeEnvironment getInstance() {
        if (instance == null) {
            instance = new ImeEnvironment();
        }
        return instance;
    }

    public IPinyinDecoderService getDecoderService() {
        return decoderService;
    }

    public void setDecoderService(IPinyinDecoderService service) {
        decoderService = service;
    }

    public void updateConfiguration(Configuration configuration, Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // A hardware keyboard counts only when one is present and not hidden; a phone pad is such
        // a keyboard of the 12-key kind.
        hardKeyboard = configuration.keyboard != Configuration.KEYBOARD_NOKEYS
                && configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        hardPhonePad = hardKeyboard && configuration.keyboard == Configuration.KEYBOARD_12KEY;
    }

    public void setKeyHeight(float height) {
        keyHeight = height;
    }

    public boolean hasHardKeyboard() {
        return hardKeyboard;
    }

    public boolean isHardPhonePad() {
        return hardPhonePad;
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
