/*
 * Supplies the pull logic in PullToRefreshBase with a WebView and edge checks read from its
 * vertical scroll offset.
 */
package com.brinefen.keyboard.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that refreshes when pulled past the top or the bottom of its page. */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * createRefreshableView calls this factory, and it is protected and overridable, so a subclass
     * can return its own WebView.
     */
    protected WebView createWebView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        WebView webView = getRefreshableView();
        // The content height is scaled by density into the pixels of getScrollY and getHeight;
        // 1000 at density 2 in an 800-pixel view allows a pull up from scrollY 1200.
        float pageHeight = webView.getContentHeight() * webView.getResources().getDisplayMetrics().density;
        return webView.getScrollY() >= Math.floor(pageHeight) - webView.getHeight();
    }
}
