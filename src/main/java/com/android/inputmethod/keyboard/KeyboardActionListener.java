package com.android.inputmethod.keyboard;

/** What a keyboard panel reports to the input method: key presses, key codes and text. */
public interface KeyboardActionListener {

    /** A key went down; repeatCount counts the auto-repeats of a held key. */
    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);

    /** A key was released. */
    void onReleaseKey(int primaryCode, boolean withSliding);

    /** A key code to handle: a character code point, or one of the negative function codes. */
    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    /** Text to commit as it is. */
    void onTextInput(String text);

    /** A listener that does nothing, for panels that have none yet. */
    KeyboardActionListener EMPTY_LISTENER = new KeyboardActionListener() {
        // Every callback ignores its input, so a panel can call its listener unconditionally,
        // without a null check, before a real one is attached.
        @Override
        public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
        }

        @Override
        public void onReleaseKey(int primaryCode, boolean withSliding) {
        }

        // Codes sent here, function codes included, are dropped and nothing is committed.
        @Override
        public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        }

        @Override
        public void onTextInput(String text) {
        }
    };
}
