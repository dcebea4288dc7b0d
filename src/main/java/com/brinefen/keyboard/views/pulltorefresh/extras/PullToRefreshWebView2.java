/*
 * Pull-to-refresh WebView whose readiness checks run page JavaScript and report two stored flags.
 * createRefreshableView goes through createWebView, which attaches a bridge object to the WebView
 * under the name "ptr" before returning it. Each readiness check starts a script, then returns the
 * flag as it stands at that moment, because loadUrl does not wait for the script to finish.
 */
package com.brinefen.keyboard.views.pulltorefresh.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.brinefen.keyboard.views.pulltorefresh.PullToRefreshWebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshWebView2 extends PullToRefreshWebView {

    /**
     * Both flags start false, so each check reports not ready until its flag is set.
     */
    private final AtomicBoolean pullDownReady = new AtomicBoolean(false);
    private final AtomicBoolean pullUpReady = new AtomicBoolean(false);
    private PtrJsBridge jsBridge;

    public PullToRefreshWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createWebView(Context context, AttributeSet attrs) {
        WebView webView = super.createWebView(context, attrs);
        jsBridge = new PtrJsBridge();
        webView.addJavascriptInterface(jsBridge, "ptr");
        return webView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        WebView refreshableView = getRefreshableView();
        refreshableView.loadUrl("javascript:isReadyForPullDown();");
        return pullDownReady.get();
    }

    @Override
    protected boolean isReadyForPullUp() {
        WebView refreshableView = getRefreshableView();
        refreshableView.loadUrl("javascript:isReadyForPullUp();");
        return pullUpReady.get();
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    // Object exposed to the page's JavaScript under the name "ptr"
    final class PtrJsBridge {
    }
}
