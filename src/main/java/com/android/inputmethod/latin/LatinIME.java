/*
 * Runs the input method: it inflates the input view and takes every key code and text from the
 * panels and the top menu through onCodeInput and onTextInput. These are applied to the editor
 * through RichInputConnection, and the pinyin engine sees keys and lifecycle calls first. The
 * panels share the keyboard frame, and showPanel keeps one of them visible. The clipboard history
 * in mClipArray is filled by the system clipboard listener through addClip, saved as JSON on each
 * accepted change and on destroy, and reloaded in onCreate; the clipboard view hears of changes as
 * a ClipChangedListener. The edit panel's cursor and selection keys work on the editor's extracted
 * text, with an absolute selection anchor kept between calls.
 */
package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.inputmethod.borqs.PinyinEngine;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.torlato.emoji.keyboard.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The input method. Its input view (R.layout.input_view) holds the top shortcut bar and the
 * keyboard frame with the latin panels; every panel sends its keys and text here, as the
 * KeyboardActionListener, and this class applies them to the editor. It also keeps the clipboard
 * history (mClipArray) that ClipBoardView shows.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener {
    private static final String TAG = LatinIME.class.getSimpleName();

    /** ClipBoardView has this many slots; older unlocked clips are dropped beyond it. */
    static final int MAX_CLIP_COUNT = 12;
    /**
     * Name of the file under getFilesDir() that saveClipArrayToFile writes and
     * loadClipArrayFromFile reads back.
     */
    static final String CLIP_FILE_NAME = "clip_array.json";
    /**
     * Used by onPressKey when the duration preference is unset, which reads as -1, or holds any
     * negative value.
     */
    private static final int DEFAULT_VIBRATION_MS = 20;

    /** A clip of the history; a locked clip survives "clear". */
    public static class ClipText {
        public CharSequence mText;
        public boolean mIsLocked;

        /**
         * The text is kept as given; addClip and saveClipArrayToFile turn it into a String through
         * String.valueOf.
         */
        public ClipText(final CharSequence text, final boolean isLocked) {
            mText = text;
            mIsLocked = isLocked;
        }
    }

    /** Told when mClipArray changes. */
    public interface ClipChangedListener {
        void onClipChanged();
    }

    /** Clipboard history, newest first. */
    public static final List<ClipText> mClipArray = new ArrayList<ClipText>();

    /**
     * Wraps this service's editor connection; every edit, cursor move and selection below goes
     * through it.
     */
    private RichInputConnection mRichInputConnection;
    private ClipboardManager mClipboardManager;
    /**
     * Added in onCreate only when the clipboard service exists, so addClip can use
     * mClipboardManager without a null check.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener mPrimaryClipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    addClip();
                }
            };
    /**
     * Holds only the clipboard view of the latest inflated input view; onCreateInputView clears
     * the list before adding it.
     */
    private final List<ClipChangedListener> mClipChangedListeners = new ArrayList<ClipChangedListener>();
    /** Sticker packs added, removed or sorted (ArtReceiver, StickersSortActivity) and art packs added or removed. */
    private static final String ACTION_STICKER_CHANGED = "action_sticker_changed";
    private static final String ACTION_ART_PACKAGE_CHANGED =
            "emoji.keyboard.emoticonkeyboard.KAKA_ART_PACKAGE_CHANGED_INTENT";
    /**
     * Registered in onCreate, before any input view exists, hence the null check; any action other
     * than the sticker one refreshes the art view.
     */
    private final BroadcastReceiver mPackChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (mEmojiContainerView == null) {
                return;
            }
            if (ACTION_STICKER_CHANGED.equals(intent.getAction())) {
                mEmojiContainerView.updateStickerView();
            } else {
                mEmojiContainerView.updateArtView();
            }
        }
    };

    private View mInputView;
    /** The keyboard frame: the keyboard area and the panels that take its place. */
    private FrameLayout mMainKeyboardFrame;
    private View mKeyboardArea;
    private EmojiContainerView mEmojiContainerView;
    private EditPanelView mEditPanelView;
    private ClipBoardView mClipBoardView;
    private TopSuggestionSettingView mTopSuggestionSettingView;
    private QuickResponseContainer mQuickResponseContainer;
    /** The top menu, shown over the keyboard frame. */
    private TopMenuPopupViewPager mTopMenuPopupViewPager;

    /** Edit panel selection mode: the cursor keys move the selection's end, the anchor stays. */
    private boolean mSelectionMode;
    /**
     * Absolute editor offset (extracted startOffset plus selection start) where the selection
     * began; moveCursor passes it as the end that stays fixed.
     */
    private int mSelectionAnchor;

    /** Chinese input: the pinyin engine takes the keys while its mode is on. */
    private PinyinEngine mPinyinEngine;
    private SuggestionStripView mSuggestionStripView;

    @Override
    public void onCreate() {
        super.onCreate();
        mRichInputConnection = new RichInputConnection(this);
        KeyboardSwitcher.getInstance().setThemeContext(this);
        InputServiceHolder.getInstance().setService(this);
        AudioAndHapticFeedbackManager.init(this);
        // The history is loaded before the clipboard listener is added, so addClip always works on
        // the saved list rather than an empty one, which its save would then write over the file.
        loadClipArrayFromFile();
        mPinyinEngine = new PinyinEngine();
        mPinyinEngine.onCreate(this);
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service no listener is added, and copy, cut and paste do nothing.
        if (mClipboardManager != null) {
            mClipboardManager.addPrimaryClipChangedListener(mPrimaryClipListener);
        }
        final IntentFilter packFilter = new IntentFilter(ACTION_STICKER_CHANGED);
        packFilter.addAction(ACTION_ART_PACKAGE_CHANGED);
        // One receiver takes both actions; onReceive tells them apart by the action string.
        registerReceiver(mPackChangedReceiver, packFilter);
    }

    @Override
    public void onDestroy() {
        // The receiver and the clipboard listener go first, so no addClip or panel refresh runs
        // during the final save and teardown.
        unregisterReceiver(mPackChangedReceiver);
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(mPrimaryClipListener);
        }
        saveClipArrayToFile();
        mClipChangedListeners.clear();
        if (mTopMenuPopupViewPager != null) {
            // Null when no input view was ever created, since the popup is only made in
            // onCreateInputView.
            mTopMenuPopupViewPager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // May run more than once for one service; every view field set here is replaced, and the
        // old popup is destroyed below before a new one is made.
        mInputView = getLayoutInflater().inflate(R.layout.input_view, null);
        mMainKeyboardFrame = (FrameLayout) mInputView.findViewById(R.id.main_keyboard_frame);
        mKeyboardArea = mInputView.findViewById(R.id.keyboard_area);
        mEmojiContainerView = (EmojiContainerView) mInputView.findViewById(R.id.emoji_container_view);
        // The second argument is the colour of the panels' tabs and labels.
        mEmojiContainerView.setKeyboardActionListener(this, getResources().getColor(R.color.panel_text));
        mEditPanelView = (EditPanelView) mInputView.findViewById(R.id.edit_panel_view);
        mEditPanelView.setKeyboardActionListener(this);
        mClipBoardView = (ClipBoardView) mInputView.findViewById(R.id.clip_board_view);
        mClipBoardView.setKeyboardActionListener(this);
        mClipBoardView.setInputMethodService(this);
        // Draws the history already loaded from the file, since addClip only notifies on later
        // changes.
        mClipBoardView.onClipChanged();
        // Clearing first keeps a clipboard view from an earlier inflate from being notified.
        mClipChangedListeners.clear();
        mClipChangedListeners.add(mClipBoardView);
        mTopSuggestionSettingView =
                (TopSuggestionSettingView) mInputView.findViewById(R.id.top_suggestion_setting_view);
        mTopSuggestionSettingView.setKeyboardActionListener(this);
        // Quick responses by category: hosted here, though nothing in the panels opens them.
        mQuickResponseContainer =
                (QuickResponseContainer) mInputView.findViewById(R.id.quick_response_container);
        mQuickResponseContainer.setKeyboardActionListener(this);
        if (mTopMenuPopupViewPager != null) {
            mTopMenuPopupViewPager.destroy();
        }
        mTopMenuPopupViewPager = (TopMenuPopupViewPager) getLayoutInflater().inflate(
                R.layout.top_menu_popup_view_pager, mMainKeyboardFrame, false);
        mTopMenuPopupViewPager.setKeyboardActionListener(this);
        // The input view opens on the emoji panel; this needs every panel field set first, as
        // showPanel walks each of them.
        showPanel(mEmojiContainerView);
        return mInputView;
    }

    /** The candidates area: the suggestion strip, and the pinyin engine's candidate bar. */
    @Override
    public View onCreateCandidatesView() {
        final LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        mSuggestionStripView = new SuggestionStripView(this);
        container.addView(mSuggestionStripView);
        // The engine gets the container holding the strip plus an empty extra view; what the
        // engine returns, not the container itself, becomes the candidates view.
        mPinyinEngine.setContainerViews(container, mSuggestionStripView, new View(this));
        return mPinyinEngine.onCreateCandidatesView();
    }

    /**
     * The framework shows or hides only the candidates frame; the area around it keeps the
     * visibility it took when the window was shown, so here it follows the frame.
     */
    @Override
    public void setCandidatesViewShown(final boolean shown) {
        super.setCandidatesViewShown(shown);
        final View frame = getWindow().findViewById(android.R.id.candidatesArea);
        // In fullscreen mode the parent's visibility is left alone.
        if (frame != null && !isFullscreenMode()) {
            ((View) frame.getParent()).setVisibility(frame.getVisibility());
        }
    }

    @Override
    public void onStartInput(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        mPinyinEngine.onStartInput(editorInfo, restarting);
    }

    @Override
    public void onUpdateSelection(final int oldSelStart, final int oldSelEnd, final int newSelStart,
            final int newSelEnd, final int candidatesStart, final int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        mPinyinEngine.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The engine sees the key first; the framework handles it only when the engine returns
        // false.
        return mPinyinEngine.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return mPinyinEngine.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void dump(final FileDescriptor fd, final PrintWriter fout, final String[] args) {
        super.dump(fd, fout, args);
        mPinyinEngine.dump(fd, fout, args);
    }

    /** Called by the pinyin engine for its clear key. */
    public void clearSuggestionStrip() {
        if (mSuggestionStripView != null) {
            // Removing the strip's children empties it; the strip itself stays in the container.
            mSuggestionStripView.removeAllViews();
        }
    }

    /** Called after a mode key: the candidates area follows the new mode. */
    public void onRefreshNewKeyboardFromSoftKey() {
        // Lets the engine show or hide its candidate bar for the mode that onCodeInput just
        // switched to.
        mPinyinEngine.updateCandidatesView();
    }

    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        // A new editor starts outside selection mode, so an anchor taken in the previous editor is
        // never reused.
        mSelectionMode = false;
        mPinyinEngine.onStartInputView(editorInfo, restarting);
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        // The top menu popup is hidden before the engine and the framework finish the view.
        toDismissTopMenuPopup();
        mPinyinEngine.onFinishInputView();
        super.onFinishInputView(finishingInput);
    }

    public RichInputConnection getRichInputConnection() {
        return mRichInputConnection;
    }

    /** The package of the editor being typed into, or "" when none. */
    public String getCurrentPackage() {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        return editorInfo == null || editorInfo.packageName == null ? "" : editorInfo.packageName;
    }

    public void toDismissTopMenuPopup() {
        if (mTopMenuPopupViewPager != null && mTopMenuPopupViewPager.isShowing()) {
            mTopMenuPopupViewPager.hide();
        }
    }

    /**
     * Back to the keyboard area. The tree has no letter keyboard, so the area shows the top menu
     * over it.
     */
    private void showKeyboardArea() {
        showPanel(mKeyboardArea);
        // The isShowing check keeps show from being called again while the popup is already up.
        if (mTopMenuPopupViewPager != null && !mTopMenuPopupViewPager.isShowing()) {
            mTopMenuPopupViewPager.show(mMainKeyboardFrame);
        }
    }

    public void showPermissionRequestView() {
        if (mEmojiContainerView != null) {
            mEmojiContainerView.showPermissionRequestView();
        }
    }

    /** Shows one view of the keyboard frame (the keyboard area or a panel) and hides the others. */
    private void showPanel(final View panel) {
        // Before onCreateInputView the panel fields are null, so nothing is shown or hidden.
        if (mInputView == null) {
            return;
        }
        // Views outside this list, such as the top menu popup and the suggestion setting view,
        // keep their visibility.
        final View[] views = {mKeyboardArea, mEmojiContainerView, mEditPanelView, mClipBoardView,
                mQuickResponseContainer};
        for (final View view : views) {
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
    }

    // KeyboardActionListener

    @Override
    public void onPressKey(final int primaryCode, final int repeatCount, final boolean isSinglePointer) {
        // Only the first press of a held key vibrates; repeats return early.
        if (repeatCount > 0) {
            return;
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("vibrate_on", true)) {
            // A stored 35 vibrates for 35 ms, while an unset preference (-1) or any negative value
            // falls back to 20 ms.
            final int duration = prefs.getInt("pref_vibration_duration_settings", -1);
            AudioAndHapticFeedbackManager.getInstance().vibrate(
                    duration < 0 ? DEFAULT_VIBRATION_MS : duration);
        }
    }

    @Override
    public void onReleaseKey(final int primaryCode, final boolean withSliding) {
    }

    @Override
    public void onTextInput(final String text) {
        // Null or empty text returns before any batch edit is opened.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The batch edit wraps the commit so the editor sees one change; commitText with 1 leaves
        // the cursor after the new text.
        mRichInputConnection.beginBatchEdit();
        mRichInputConnection.commitText(text, 1);
        mRichInputConnection.endBatchEdit();
    }

    @Override
    public void onCodeInput(final int primaryCode, final int x, final int y, final boolean isKeyRepeat) {
        // The pinyin engine sees every code first; a code it takes, by returning true, goes no
        // further.
        if (mPinyinEngine.onKey(primaryCode, new int[] {primaryCode}, true)) {
            return;
        }
        // With the engine off, its mode keys turn it on.
        if (primaryCode > -200 && primaryCode < -100
                && InputModeHolder.getInstance().getInputModeSwitcher().switchModeForSoftKey(primaryCode)) {
            // Codes from -199 to -101 are tried as mode keys; when the switcher takes one, the
            // candidates area is refreshed and the switch below is skipped.
            onRefreshNewKeyboardFromSoftKey();
            return;
        }
        switch (primaryCode) {
            case Constants.CODE_SWITCH_ALPHA:
                // The alpha key shows the keyboard area with the top menu over it.
                showKeyboardArea();
                break;
            case Constants.CODE_EMOTICONS:
                showPanel(mEmojiContainerView);
                // Each panel key first makes the emoji container the visible view, then picks its
                // page inside it.
                mEmojiContainerView.showEmoticonsPalettesView();
                break;
            case Constants.CODE_GIF:
                showPanel(mEmojiContainerView);
                mEmojiContainerView.showGifView();
                break;
            case Constants.CODE_STICKER:
                showPanel(mEmojiContainerView);
                mEmojiContainerView.showStickerView();
                break;
            case Constants.CODE_DELETE:
                deleteBackward();
                break;
            case Constants.CODE_ENTER:
                // Enter and space are typed as text, like any other character.
                onTextInput("\n");
                break;
            case Constants.CODE_SPACE:
                onTextInput(" ");
                break;
            case Constants.CODE_LINE_START:
            case Constants.CODE_CURSOR_LEFT:
            case Constants.CODE_CURSOR_RIGHT:
            case Constants.CODE_LINE_END:
            case Constants.CODE_TEXT_END:
            case Constants.CODE_TEXT_START:
                moveCursor(primaryCode);
                break;
            case Constants.CODE_SELECTION_ON:
                setSelectionMode(true);
                break;
            case Constants.CODE_SELECTION_OFF:
                setSelectionMode(false);
                break;
            case Constants.CODE_COPY:
                // Copy leaves the selection and selection mode as they are.
                copyToClipboard(mRichInputConnection.getSelectedText());
                break;
            case Constants.CODE_CUT:
                // The selection is deleted by committing empty text over it, only when something
                // was copied; then selection mode ends.
                if (copyToClipboard(mRichInputConnection.getSelectedText())) {
                    mRichInputConnection.commitText("", 1);
                    setSelectionMode(false);
                }
                break;
            case Constants.CODE_SELECT_ALL:
                selectAll();
                break;
            case Constants.CODE_COPY_ALL: {
                // Copy all takes the whole extracted text, not just the selection, and leaves the
                // cursor where it is.
                final ExtractedText extracted = mRichInputConnection.getExtractedText();
                if (extracted != null) {
                    copyToClipboard(extracted.text);
                }
                break;
            }
            case Constants.CODE_PASTE:
                paste();
                break;
            case Constants.CODE_MENU_COPY:
                // The top menu's copy: copies the selection and opens the edit panel.
                copyToClipboard(mRichInputConnection.getSelectedText());
                showPanel(mEditPanelView);
                break;
            case Constants.CODE_MENU_PASTE:
                // The top menu's paste: pastes and opens the clipboard history.
                paste();
                showPanel(mClipBoardView);
                break;
            default:
                // Any other positive code that is a valid code point is typed, e.g. 0x1F600
                // becomes a two-char surrogate pair; negative or unlisted codes do nothing.
                if (primaryCode > 0 && Character.isValidCodePoint(primaryCode)) {
                    onTextInput(new String(Character.toChars(primaryCode)));
                }
                break;
        }
    }

    /** Deletes the selection, or the code point before the cursor. */
    private void deleteBackward() {
        // A non-empty selection is removed whole, by committing empty text over it.
        final CharSequence selected = mRichInputConnection.getSelectedText();
        if (!TextUtils.isEmpty(selected)) {
            mRichInputConnection.commitText("", 1);
            return;
        }
        // Two chars are read so a code point outside the BMP is seen: with "a" then an emoji
        // before the cursor, the last two chars form a surrogate pair and both go; with "ab" only
        // "b" goes.
        final CharSequence before = mRichInputConnection.getTextBeforeCursor(2);
        if (TextUtils.isEmpty(before)) {
            return;
        }
        final int length = before.length() == 2 && Character.isSurrogatePair(before.charAt(0), before.charAt(1))
                ? 2 : 1;
        // Deletes one or two chars before the cursor and none after it.
        mRichInputConnection.deleteSurroundingText(length, 0);
    }

    private void setSelectionMode(final boolean on) {
        if (mEditPanelView != null) {
            mEditPanelView.setSelectionMode(on);
        }
        final ExtractedText extracted = mRichInputConnection.getExtractedText();
        // Turning on records the anchor at the current absolute selection start, or 0 when the
        // editor gives no extracted text; turning off collapses the selection to its end, only
        // when the mode was on.
        if (on) {
            mSelectionAnchor = extracted == null ? 0 : extracted.startOffset + extracted.selectionStart;
        } else if (mSelectionMode && extracted != null) {
            final int end = extracted.startOffset + extracted.selectionEnd;
            mRichInputConnection.setSelection(end, end);
        }
        // Set after the branches, because the off branch must read the previous value.
        mSelectionMode = on;
    }

    private void selectAll() {
        final ExtractedText extracted = mRichInputConnection.getExtractedText();
        // With no extracted text there is nothing to select, and selection mode is left unchanged.
        if (extracted == null || extracted.text == null) {
            return;
        }
        // Select all enters selection mode with anchor 0, so later cursor keys move the end while
        // the start stays at the text start.
        mSelectionMode = true;
        mSelectionAnchor = 0;
        if (mEditPanelView != null) {
            mEditPanelView.setSelectionMode(true);
        }
        // Selects from 0 to the length of the extracted text.
        mRichInputConnection.setSelection(0, extracted.text.length());
    }

    /**
     * Moves the cursor (or, in selection mode, the selection's moving end): by one code point, to
     * the start or end of the line, or to the start or end of the text.
     */
    private void moveCursor(final int code) {
        final ExtractedText extracted = mRichInputConnection.getExtractedText();
        if (extracted == null || extracted.text == null) {
            return;
        }
        final String text = extracted.text.toString();
        final int length = text.length();
        // selectionEnd is relative to the extracted text and is clamped into 0..length, so a
        // negative value gives 0.
        final int focus = Math.max(0, Math.min(length, extracted.selectionEnd));
        int target = focus;
        switch (code) {
            case Constants.CODE_CURSOR_LEFT:
                // offsetByCodePoints steps over a surrogate pair as one unit, so the cursor never
                // lands between its halves.
                target = focus > 0 ? text.offsetByCodePoints(focus, -1) : 0;
                break;
            case Constants.CODE_CURSOR_RIGHT:
                // At the text end the cursor stays at length.
                target = focus < length ? text.offsetByCodePoints(focus, 1) : length;
                break;
            case Constants.CODE_LINE_START:
                // Line start is one past the last newline before the focus: in "ab\ncd" with focus
                // 4, lastIndexOf finds 2 and the target is 3; with no newline, -1 + 1 gives 0.
                target = focus > 0 ? text.lastIndexOf('\n', focus - 1) + 1 : 0;
                break;
            case Constants.CODE_LINE_END: {
                // Line end is the next newline at or after the focus, or the text end: in "ab\ncd"
                // with focus 1 the target is 2, and focus 2 stays at 2.
                final int newline = text.indexOf('\n', focus);
                target = newline < 0 ? length : newline;
                break;
            }
            case Constants.CODE_TEXT_START:
                target = 0;
                break;
            case Constants.CODE_TEXT_END:
                target = length;
                break;
            default:
                break;
        }
        // Targets are relative to the extracted text; adding startOffset makes them editor
        // offsets, the same kind of value as mSelectionAnchor.
        final int offset = extracted.startOffset;
        if (mSelectionMode) {
            // In selection mode the anchor stays and only the other end moves, so the selection
            // can grow on either side of it.
            mRichInputConnection.setSelection(mSelectionAnchor, offset + target);
        } else {
            mRichInputConnection.setSelection(offset + target, offset + target);
        }
    }

    /** Puts text on the system clipboard; false when there is no text. */
    private boolean copyToClipboard(final CharSequence text) {
        // Null or empty text, or no clipboard service, copies nothing; CODE_CUT relies on the
        // false to keep the text in place.
        if (TextUtils.isEmpty(text) || mClipboardManager == null) {
            return false;
        }
        // The clip has no label; setting it fires mPrimaryClipListener, so the copied text also
        // enters the history through addClip.
        mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, text.toString()));
        return true;
    }

    private void paste() {
        if (mClipboardManager == null || !mClipboardManager.hasPrimaryClip()) {
            return;
        }
        // A null clip or one with no items pastes nothing.
        final ClipData clip = mClipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        // Only the first item of the clip is pasted, coerced to text.
        final CharSequence text = clip.getItemAt(0).coerceToText(this);
        if (!TextUtils.isEmpty(text)) {
            // Selection mode ends without the collapse that setSelectionMode(false) does, because
            // the commit has already replaced the selection.
            onTextInput(text.toString());
            mSelectionMode = false;
            if (mEditPanelView != null) {
                mEditPanelView.setSelectionMode(false);
            }
        }
    }

    // Clipboard history

    private void notifyClipChanged() {
        // Listeners run after the list has changed and been saved.
        for (final ClipChangedListener listener : mClipChangedListeners) {
            listener.onClipChanged();
        }
    }

    /**
     * Takes the new primary clip into the history: it goes first, an unlocked copy of the same
     * text leaves its old place, and the oldest unlocked clips go beyond MAX_CLIP_COUNT.
     */
    private void addClip() {
        if (mEditPanelView != null) {
            // The edit panel's copied-text view is refreshed even when the clip ends up not being
            // added.
            mEditPanelView.updateCopiedTextView();
        }
        final ClipData clip = mClipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        final CharSequence text = clip.getItemAt(0).coerceToText(this);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final String value = text.toString();
        // Walked from the end so that removing an entry does not shift the ones not yet checked;
        // meeting a locked clip with the same text stops the add, so that text is not added again.
        for (int i = mClipArray.size() - 1; i >= 0; i--) {
            final ClipText old = mClipArray.get(i);
            if (value.equals(String.valueOf(old.mText))) {
                if (old.mIsLocked) {
                    return;
                }
                mClipArray.remove(i);
            }
        }
        // The new clip always goes to index 0, newest first.
        mClipArray.add(0, new ClipText(value, false));
        // Trimming runs from the oldest end and skips locked clips: with 13 entries and the last
        // one locked, index 12 stays and index 11 goes, leaving 12. If every clip is locked, the
        // list stays above the limit.
        for (int i = mClipArray.size() - 1; i >= 0 && mClipArray.size() > MAX_CLIP_COUNT; i--) {
            if (!mClipArray.get(i).mIsLocked) {
                mClipArray.remove(i);
            }
        }
        // Every accepted change is written to disk before the listeners hear of it.
        saveClipArrayToFile();
        notifyClipChanged();
    }

    /** Writes mClipArray to the app's files, as a JSON array of {text, locked}. */
    public void saveClipArrayToFile() {
        // Written as e.g. [{"text":"hi","locked":true}], newest first, the same order that loading
        // reads back.
        final JSONArray array = new JSONArray();
        try {
            for (final ClipText clip : mClipArray) {
                final JSONObject item = new JSONObject();
                item.put("text", String.valueOf(clip.mText));
                item.put("locked", clip.mIsLocked);
                array.put(item);
            }
        } catch (JSONException e) {
            Log.e(TAG, "clip array", e);
            // A JSON error skips the write and keeps the previous file.
            return;
        }
        OutputStream out = null;
        try {
            // Opened without append, so the old content of the file is replaced.
            out = new FileOutputStream(new File(getFilesDir(), CLIP_FILE_NAME));
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "cannot save the clip array", e);
        } finally {
            closeQuietly(out);
        }
    }

    /** Reads the history that saveClipArrayToFile wrote; a missing or broken file leaves it empty. */
    private void loadClipArrayFromFile() {
        // mClipArray is static, so it is cleared first; otherwise a second service instance would
        // append the saved clips again.
        mClipArray.clear();
        final File file = new File(getFilesDir(), CLIP_FILE_NAME);
        if (!file.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length, the loop reads until it is full or the
            // stream ends, and only the bytes read are decoded.
            final byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                // read returns -1 at the end of the stream, which ends the loop early when the
                // file is shorter than its reported length.
                final int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Decoded as UTF-8, matching the bytes that saveClipArrayToFile writes.
            final JSONArray array = new JSONArray(new String(data, 0, read, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                final JSONObject item = array.getJSONObject(i);
                // A missing "locked" reads as false; a missing "text" throws, and the whole
                // history is emptied below.
                mClipArray.add(new ClipText(item.getString("text"), item.optBoolean("locked")));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read the clip array", e);
            // Clearing again drops any clips added before the error, so a broken file never leaves
            // a partial history.
            mClipArray.clear();
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Close errors are ignored, because the data has already been read or written.
     */
    private static void closeQuietly(final java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
