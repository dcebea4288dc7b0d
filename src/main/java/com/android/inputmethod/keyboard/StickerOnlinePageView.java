/*
 * Shows one promotional sticker image that opens a store page when tapped. setImageUrl loads the
 * image into the view with Glide, using the default drawable both as placeholder and as error
 * image. The click handler passes playUrl to MarketLauncher. The other setters only store their
 * values in fields. setImageUrl must come after inflation, because it targets the image view that
 * onFinishInflate looks up.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.miriria.market.util.MarketLauncher;
import com.torlato.emoji.keyboard.R;

public class StickerOnlinePageView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = StickerOnlinePageView.class.getSimpleName();

    private String imageUrl;

    private ImageView imageView;
    private String playUrl;
    private String packageName;
    private String mDownloads;
    private String mTopImageUrl;
    private String mBottomImageUrl;
    private boolean mIsInstall;
    private String directGooglePlay;

    public StickerOnlinePageView(Context context) {
        this(context, null);
    }

    public StickerOnlinePageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public StickerOnlinePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout's image view; the click switch below depends on the same id.
        imageView = (ImageView) findViewById(R.id.image);
        // The page itself is the listener, and onClick routes the tap by view id.
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                // If no play URL has been set, a tap on the image does nothing.
                if (playUrl != null) {
                    MarketLauncher.open(getContext(), playUrl);
                }

                break;
        }
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setmDownloads(String downloads) {
        this.mDownloads = downloads;
    }

    public void setmTopImageUrl(String topImageUrl) {
        this.mTopImageUrl = topImageUrl;
    }

    public void setmBottomImageUrl(String bottomImageUrl) {
        this.mBottomImageUrl = bottomImageUrl;
    }

    public void setmIsInstall(boolean isInstall) {
        this.mIsInstall = isInstall;
    }

    public void setDirectGooglePlay(String directGooglePlay) {
        this.directGooglePlay = directGooglePlay;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // A null URL skips loading, so the view keeps whatever image it already shows.
        if (this.imageUrl != null) {
            Glide.with(getContext()).load(this.imageUrl).placeholder(R.drawable.image_loaded_by_default).error(R.drawable.image_loaded_by_default).into(imageView);
        }
    }
}
