/*
 * Shows a DecodeInfo's candidates one page at a time as a row of TextViews, with a page number and
 * an active position inside it. showCandidates resets both to the first candidate of page 0. The
 * cursor and paging methods change them and call showPage, which rebuilds every view. Before a
 * page is shown, preparePage appends its end to the DecodeInfo's page starts, so pages are
 * measured only as they are reached. A tap reports the absolute candidate index, and every touch
 * also passes through the gesture detector.
 */
package com.android.inputmethod.borqs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The candidate bar of the pinyin engine: shows the candidates of its DecodeInfo a page at a time
 * (the page starts it adds to the DecodeInfo), highlights the active one, tells the listener
 * which candidate is tapped, and hands touches to the engine's swipe detector.
 */
public class CandidatesContainer extends LinearLayout {
    /** Candidates on a page; the digit keys 1-9 pick among them. */
    static final int PAGE_SIZE = 9;

    private CandidateViewListener listener;
    private CandidateViewHelper helper;
    private GestureDetector gestureDetector;
    private PinyinEngine.DecodeInfo decodeInfo;
    private boolean enableActiveHighlight;
    /**
     * The page shown and the active candidate's offset within it; their sum is the absolute index.
     */
    private int pageNo;
    private int activeInPage;

    public CandidatesContainer(Context context) {
        super(context);
    }

    public CandidatesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the listener, helper and detector and lays the views out in a row; without this call
     * no tap reaches a listener and nothing is highlighted.
     */
    public void initialize(PinyinEngine engine, CandidateViewListener candidateListener,
            CandidateViewHelper viewHelper, GestureDetector detector, InputModeSwitcher inputMode) {
        listener = candidateListener;
        helper = viewHelper;
        gestureDetector = detector;
        setOrientation(HORIZONTAL);
    }

    public void showCandidates(PinyinEngine.DecodeInfo info, boolean activeHighlight, boolean unused,
            boolean showInputRequested) {
        decodeInfo = info;
        enableActiveHighlight = activeHighlight;
        pageNo = 0;
        activeInPage = 0;
        showPage();
    }

    /** Adds the end of the page to the page starts, as far as the candidates go. */
    private boolean preparePage(int page) {
        if (decodeInfo == null || !decodeInfo.preparePage(page)) {
            return false;
        }
        List<Integer> starts = decodeInfo.candidateStarts;
        // A page's end is computed only while its start is the last entry known; a page already
        // measured is left as it is. With 20 candidates and starts [0, 9, 18], page 2 gets the end
        // min(18 + 9, 20) = 20.
        if (starts.size() == page + 1) {
            int start = starts.get(page);
            int end = Math.min(start + PAGE_SIZE, decodeInfo.candidatesList.size());
            // No candidates remain past the start, so the page would be empty.
            if (end <= start) {
                return false;
            }
            starts.add(end);
        }
        return decodeInfo.pageReady(page);
    }

    private void showPage() {
        // The views are removed first, so a page that cannot be prepared leaves the bar empty.
        removeAllViews();
        if (!preparePage(pageNo)) {
            return;
        }
        int start = decodeInfo.getCurrentPageStart(pageNo);
        int size = decodeInfo.getCurrentPageSize(pageNo);
        for (int i = 0; i < size; i++) {
            // Each view keeps its own absolute index: a tap on the third view of page 1 reports 9
            // + 2 = 11.
            final int index = start + i;
            TextView view = new TextView(getContext());
            view.setText(decodeInfo.candidatesList.get(index));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            view.setPadding(16, 8, 16, 8);
            if (enableActiveHighlight && i == activeInPage && helper != null) {
                view.setBackground(helper.getHighlightDrawable());
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCandidateSelected(index);
                    }
                }
            });
            addView(view);
        }
    }

    /** The index in the candidate list of the highlighted candidate. */
    public int getActiveCandiatePos() {
        return decodeInfo == null ? 0 : decodeInfo.getCurrentPageStart(pageNo) + activeInPage;
    }

    public void clearCandidates() {
        // With no DecodeInfo, paging returns false and the active position reads as 0.
        decodeInfo = null;
        pageNo = 0;
        activeInPage = 0;
        removeAllViews();
    }

    public void moveCursorLeft() {
        if (activeInPage > 0) {
            activeInPage--;
            showPage();
        } else if (pageBackward(false, true)) {
            // On a page's first candidate the cursor wraps to the last candidate of the previous
            // page. pageBackward has already shown that page with its first candidate active, so
            // it is shown again.
            activeInPage = decodeInfo.getCurrentPageSize(pageNo) - 1;
            showPage();
        }
    }

    public void moveCursorRight() {
        if (decodeInfo != null && activeInPage + 1 < decodeInfo.getCurrentPageSize(pageNo)) {
            activeInPage++;
            showPage();
        } else {
            pageForward(false, true);
        }
    }

    public boolean pageForward(boolean resetActive, boolean enableHighlight) {
        // The page number changes only when the next page is forwardable and could be measured.
        if (decodeInfo == null || !decodeInfo.pageForwardable(pageNo) || !preparePage(pageNo + 1)) {
            return false;
        }
        pageNo++;
        activeInPage = 0;
        showPage();
        return true;
    }

    public boolean pageBackward(boolean resetActive, boolean enableHighlight) {
        // Going back needs no preparation, because every lower page was prepared when it was
        // shown.
        if (decodeInfo == null || !decodeInfo.pageBackwardable(pageNo)) {
            return false;
        }
        pageNo--;
        activeInPage = 0;
        showPage();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // The detector sees every event for its swipes, and normal dispatch still runs, so
            // taps reach the candidate views.
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
