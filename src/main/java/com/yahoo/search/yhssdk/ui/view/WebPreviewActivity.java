/*
 * Shows one web page in a WebView under a toolbar with back, forward and share buttons, a progress
 * bar, and an error text that can replace the page. onCreate reads the start URL from the
 * launching intent's extras, inflates the layout, attaches the two client classes and starts the
 * load. As pages load, PreviewWebViewClient and PreviewChromeClient update the progress bar, the
 * toolbar title and subtitle, and switch between page and error text; they also record each
 * navigated URL in the url field. Sharing sends the current URL and title as a local broadcast and
 * then closes the activity.
 */
package com.yahoo.search.yhssdk.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.yahoo.search.yhssdk.R;
import com.yahoo.search.yhssdk.util.SearchUtils;

public class WebPreviewActivity extends AppCompatActivity {

    /**
     * Starts as the intent extra and is overwritten by shouldOverrideUrlLoading on each navigation
     * that stays in the WebView; shareUrl falls back to it when the WebView has no URL.
     */
    private String url;
    private WebView webView;
    private Toolbar toolbar;
    private Button backButton;

    private Button forwardButton;
    private Button shareButton;
    private TextView errorText;

    private ProgressBar progressBar;
    private static final String TAG = WebPreviewActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before loadUrl below, which reads this.url.
        readUrlFromIntent();
        setContentView(R.layout.yssdk_activity_web_preview);

        progressBar = (ProgressBar) findViewById(R.id.yssdk_progress);
        errorText = (TextView) findViewById(R.id.content_error);
        shareButton = (Button) findViewById(R.id.yssdk_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUrl();
            }
        });
        webView = (WebView) findViewById(R.id.yssdk_web_preview);
        // Both clients are attached before loadUrl, so the first page's progress, title and error
        // events already reach them.
        webView.setWebChromeClient(new PreviewChromeClient());
        webView.setWebViewClient(new PreviewWebViewClient());
        webView.loadUrl(this.url);
        toolbar = (Toolbar) findViewById(R.id.web_preview_activity_toolbar);
        setSupportActionBar(toolbar);
        // The title stays empty until the clients set the loading text or the page title.
        toolbar.setTitle("");
        // Runs after toolbar is assigned, because the buttons are looked up inside the toolbar
        // view.
        setupNavigationButtons();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pauses the WebView together with the activity; onResume below resumes it again.
        webView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        webView.onResume();
    }

    private void setupNavigationButtons()
    {
        backButton = (Button)  toolbar.findViewById(R.id.yssdk_preview_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });
        forwardButton = (Button) toolbar.findViewById(R.id.yssdk_preview_forward);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });
    }

    /**
     * get url from intent
     * @return true url is set, false, url is not available
     */
    private boolean readUrlFromIntent()
    {
        // Returns true only when extras exist and hold the URL string; with no extras, url is left
        // unchanged and false is returned.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            this.url = bundle.getString("com.yahoo.search.yhssdk.weburl");
            return this.url != null;
        }
        return false;
    }

    private void shareUrl()
    {
        // A local broadcast reaches only receivers in this app's process. It sends the URL of the
        // page the WebView currently shows, falling back to this.url if it has none yet.
        Intent shareIntent = new Intent("yssdk_web_share_url");
        String currentUrl = webView.getUrl();
        shareIntent.putExtra("com.yahoo.search.yhssdk.weburl", currentUrl != null ? currentUrl : this.url);
        // Sent alongside the URL under its own extra key; the WebView's title can be null if the
        // page has not supplied one.
        shareIntent.putExtra("com.yahoo.search.yhssdk.webtitle", webView.getTitle());
        LocalBroadcastManager.getInstance(this).sendBroadcast(shareIntent);
        // After sending, close this activity
        finish();
    }

    /**
     * Puts the message from SearchUtils in place of the hidden WebView; hideError reverses this
     * and runs on every page start, so a new load clears an earlier error.
     */
    private void showError() {
        errorText.setText(SearchUtils.getErrorMessage(this));
        errorText.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    private void hideError() {
        errorText.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * tracks page loading and errors, and opens store links externally
     */
    private class PreviewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Override special links for android
            if (url.startsWith("market://") || url.startsWith("amzn://")) {
                openExternalLink(webview.getContext(), url);
                return true;
            }
            else {
                progressBar.setVisibility(View.VISIBLE);
                toolbar.setTitle(SearchUtils.getString(WebPreviewActivity.this, R.string.yssdk_loading));
                toolbar.setSubtitle("");
                WebPreviewActivity.this.url = url;
                return false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error hides the page behind the error text.
            showError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the request, so the page does not load and the error
            // text is shown instead.
            super.onReceivedSslError(view, handler, error);
            showError();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            hideError();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pages on r.search.yahoo.com leave the toolbar as it was, still showing the loading
            // title; for any other host the page title and host replace it. The progress bar is
            // hidden in both cases.
            String host = SearchUtils.getHost(url);
            if (!host.equals("r.search.yahoo.com")) {
                toolbar.setTitle(webView.getTitle());
                toolbar.setSubtitle(host);
            }
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Checks for a matching activity first, since startActivity with no handler throws; with
         * none it shows a short toast and returns false.
         */
        private boolean openExternalLink(Context ctx, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            List<ResolveInfo> resInfos = ctx.getPackageManager().queryIntentActivities(intent, 0);
            if (resInfos.size() > 0) {
                ctx.startActivity(intent);
                return true;
            } else {
                Toast.makeText(ctx, SearchUtils.getString(WebPreviewActivity.this, R.string.yssdk_link_not_supported), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    private class PreviewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Passes on the WebView's 0 to 100 progress value directly.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Applies the same host rule as onPageFinished, so the title can update before the
            // page finishes loading.
            String host = SearchUtils.getHost(view.getUrl());
            if (!host.equals("r.search.yahoo.com")) {
                toolbar.setTitle(webView.getTitle());
                toolbar.setSubtitle(host);
            }
        }
    }
}
