/*
 * Shows one Imoji category: a title bar with back and search icons above a grid, plus a loading
 * indicator and a failure image that take turns. loadImojiPage stores the category and shows one
 * indicator or the other, depending on network availability. Tapping the failure image retries
 * with the stored category. The back icon hides this page and reveals the view given to
 * setStickerView. setColor tints the header controls together, and a weakly referenced handler
 * switches from loading to failure on any message.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.g_2;
import com.miriria.promotion.util.PromotionHelper;
import com.torlato.emoji.keyboard.R;

import java.lang.ref.WeakReference;

public class ImojiPageView extends RelativeLayout {
    private static final String TAG = ImojiPageView.class.getSimpleName();

    private GridView gridView;
    private ImageView loadingView;
    private ImageView failureView;
    private ImageView backView;
    private ImageView searchView;
    private TextView categoryTitleView;

    private View stickerView;

    private KeyboardActionListener keyboardActionListener;
    @SuppressWarnings("unused")
    private StickerView.RecentStickerManager recentManager;
    private ImojiPageHandler handler = new ImojiPageHandler(this);

    /**
     * Set by each loadImojiPage call and reused by the failure image's retry, so it stays null
     * until the first load.
     */
    private String currentCategory;

    public ImojiPageView(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImojiPageView(final Context context) {
        this(context, null);
    }

    public ImojiPageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        gridView = (GridView) findViewById(R.id.grid_imoji);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        loadingView = (ImageView) findViewById(R.id.loading);
        g_2.b(getContext()).a(Integer.valueOf(R.drawable.loading)).a(loadingView);
        // Landscape issues a second call with the landscape drawable on the same loadingView,
        // after the default one.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            g_2.b(getContext()).a(Integer.valueOf(R.drawable.landscape_loading)).a(loadingView);
        }
        failureView = (ImageView) findViewById(R.id.img_failure);
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PromotionHelper.isNetworkAvailable(getContext())) {
                    failureView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    // Goes back through loadImojiPage, which checks the network a second time
                    // before it sets the indicators.
                    loadImojiPage(currentCategory);
                } else {
                    Toast.makeText(getContext(), R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                }
            }
        });

        backView = (ImageView) findViewById(R.id.img_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // stickerView must already have been supplied through setStickerView, because this
                // is the only place the page hands control back to it.
                ImojiPageView.this.setVisibility(View.GONE);
                stickerView.setVisibility(View.VISIBLE);
            }
        });

        categoryTitleView = (TextView) findViewById(R.id.txt_imoji_category);

        searchView = (ImageView) findViewById(R.id.img_search);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Call only after inflation, because onFinishInflate is what assigns the two indicator views.
     * Exactly one of them ends up visible: loading when a network is reported, failure when none
     * is.
     */
    public void loadImojiPage(String category) {
        currentCategory = category;
        if (PromotionHelper.isNetworkAvailable(getContext())) {
            loadingView.setVisibility(View.VISIBLE);
            failureView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            failureView.setVisibility(View.VISIBLE);
        }
    }

    public void setCategoryTitle(String categoryTitle) {
        categoryTitleView.setText(categoryTitle);
    }

    /**
     * The same color goes to the back and search icons as a color filter and to the title as its
     * text color, so the header matches a single theme.
     */
    public void setColor(int color) {
        backView.setColorFilter(color);
        categoryTitleView.setTextColor(color);
        searchView.setColorFilter(color);
    }

    public void setKeyboardActionListener(
            final KeyboardActionListener listener) {
        keyboardActionListener = listener;
    }

    public void setRecentManager(StickerView.RecentStickerManager recentManager) {
        this.recentManager = recentManager;
    }

    public void setStickerView(View stickerView) {
        this.stickerView = stickerView;
    }

    private static class ImojiPageHandler extends Handler {
        private final WeakReference<ImojiPageView> viewRef;

        public ImojiPageHandler(ImojiPageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A cleared referent means the view is gone and the message is ignored. Otherwise
            // loading is hidden and failure is shown.
            ImojiPageView view = viewRef.get();
            if (view != null) {
                view.loadingView.setVisibility(View.GONE);
                view.failureView.setVisibility(View.VISIBLE);
            }
        }
    }
}
