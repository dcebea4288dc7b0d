package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

/**
 * Wraps the editor's current InputConnection. It asks the service for the connection on every
 * call, so a panel may keep this object across editors; every call does nothing when no editor is
 * connected.
 */
public final class RichInputConnection {
    private final InputMethodService mParent;
    /**
     * Depth of nested beginBatchEdit calls; only the outermost begin and end reach the editor.
     */
    private int mNestLevel;

    public RichInputConnection(final InputMethodService parent) {
        mParent = parent;
    }

    private InputConnection ic() {
        return mParent.getCurrentInputConnection();
    }

    public boolean isConnected() {
        return ic() != null;
    }

    public void beginBatchEdit() {
        final InputConnection ic = ic();
        // Counted only while an editor is connected, so a begin made with no editor is not
        // counted.
        if (ic != null && ++mNestLevel == 1) {
            ic.beginBatchEdit();
        }
    }

    public void endBatchEdit() {
        final InputConnection ic = ic();
        // The level never goes below 0, so an extra end is ignored. It drops even when the editor
        // has gone, so the next begin starts a fresh batch.
        if (mNestLevel > 0 && --mNestLevel == 0 && ic != null) {
            ic.endBatchEdit();
        }
    }

    public void commitText(final CharSequence text, final int newCursorPosition) {
        final InputConnection ic = ic();
        if (ic != null) {
            ic.commitText(text, newCursorPosition);
        }
    }

    public void deleteSurroundingText(final int beforeLength, final int afterLength) {
        final InputConnection ic = ic();
        if (ic != null) {
            ic.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public void setSelection(final int start, final int end) {
        final InputConnection ic = ic();
        if (ic != null) {
            ic.setSelection(start, end);
        }
    }

    public CharSequence getSelectedText() {
        final InputConnection ic = ic();
        // Flags 0: plain text without styles.
        return ic == null ? null : ic.getSelectedText(0);
    }

    public CharSequence getTextBeforeCursor(final int n) {
        final InputConnection ic = ic();
        return ic == null ? null : ic.getTextBeforeCursor(n, 0);
    }

    /** The editor's whole text with its selection, or null when the editor does not give it. */
    public ExtractedText getExtractedText() {
        final InputConnection ic = ic();
        // An empty request with flags 0 reads once; it does not ask to monitor later changes.
        return ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0);
    }
}
