/*
 * Hosts one Imoji category page, where a loading indicator and a failure image take turns in the
 * same spot. After inflation, tapping the failure image acts as a retry: if a network is available
 * it shows the loading indicator again, and if not it shows a toast. A weakly referenced handler
 * does the opposite on any message, going from loading to failure. The setters only store the page
 * view and sticker view they are given.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.g_2;
import com.miriria.promotion.util.PromotionHelper;
import com.torlato.emoji.keyboard.R;

import java.lang.ref.WeakReference;

public class ImojiCategoryPageView extends RelativeLayout{
    public final static String TAG = ImojiCategoryPageView.class.getSimpleName();

    private GridView gridView;
    private ImojiPageView imojiPageView;
    private View stickerView;
    private ImageView failureView;
    private ImageView loadingView;
    /**
     * Built together with the view. Being a static nested class that holds only a WeakReference, a
     * queued message does not keep this view reachable.
     */
    private ImojiCategoryHandler handler = new ImojiCategoryHandler(this);

    public ImojiCategoryPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImojiCategoryPageView(Context context) {
        this(context, null);
    }

    public ImojiCategoryPageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        gridView = (GridView) findViewById(R.id.gv_imoji_grid);

        loadingView = (ImageView) findViewById(R.id.loading);
        g_2.b(getContext()).a(Integer.valueOf(R.drawable.loading)).a(loadingView);
        // In landscape, a second call with the landscape drawable follows the default one on the
        // same loadingView, so it is issued last.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            g_2.b(getContext()).a(Integer.valueOf(R.drawable.landscape_loading)).a(loadingView);
        }
        failureView = (ImageView) findViewById(R.id.img_failure);
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, both views keep their current visibility and only the
                // net_unavailable toast appears.
                if (PromotionHelper.isNetworkAvailable(getContext())) {
                    failureView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(), R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setImojiPageView(ImojiPageView imojiPageView) {
        this.imojiPageView = imojiPageView;
    }

    public void setStickerView(View stickerView) {
        this.stickerView = stickerView;
    }


    private static class ImojiCategoryHandler extends Handler {
        private final WeakReference<ImojiCategoryPageView> viewRef;

        public ImojiCategoryHandler(ImojiCategoryPageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The referent may already be cleared, and then the message is dropped. Handling runs
            // on the looper of the thread that constructed the view.
            ImojiCategoryPageView view = viewRef.get();
            if (view != null) {
                view.loadingView.setVisibility(View.GONE);
                view.failureView.setVisibility(View.VISIBLE);
            }
        }
    }
}
