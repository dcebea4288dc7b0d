/*
 * Shows a Facebook native ad in a panel sized like the keyboard plus its suggestion strip.
 * onFinishInflate looks up the ad layouts that isFacebookAdVisible and bindNativeAd depend on, so
 * both may only be called after inflation. bindNativeAd fills in the ad's title, call to action,
 * AdChoices badge and autoplaying media, then registers the Facebook layout for ad interaction.
 */
package com.android.inputmethod.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.ResourceUtils;
import com.torlato.emoji.keyboard.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class EmojiNativeAdLayout extends RelativeLayout {

	private View adLayout;

	private View facebookAdLayout;

	private Context context;

	@SuppressWarnings("unused")
	public EmojiNativeAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	@SuppressWarnings("unused")
	public EmojiNativeAdLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		adLayout = (View) findViewById(R.id.emoji_native_ad_layout);
		facebookAdLayout = (View) findViewById(R.id.emoji_native_facebook_ad_layout);
	}

	public boolean isFacebookAdVisible() {
		return facebookAdLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final Resources res = this.getContext().getResources();

		// As in EmojiContainerView, the parent's specs are ignored. Width is the default keyboard
		// width plus horizontal padding, and height is the default keyboard height plus the
		// suggestion strip height plus vertical padding.
		final int emojiPaletteViewWidth = ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft()
				+ getPaddingRight();
		final int emojiPaletteViewHeight = ResourceUtils.getDefaultKeyboardHeight(res)
				+ res.getDimensionPixelSize(R.dimen.suggestions_strip_height) + getPaddingTop()
				+ getPaddingBottom();

		this.setMeasuredDimension(emojiPaletteViewWidth, emojiPaletteViewHeight);
	}

	public void bindNativeAd(NativeAd nativeAd) {
		// A null ad leaves every view as it was.
		if (nativeAd != null) {
			TextView adTitle = (TextView) facebookAdLayout.findViewById(R.id.nativeAdTitle);
			LinearLayout adMedia = (LinearLayout) findViewById(R.id.ad_image_container);
			Button adCallToAction = (Button) facebookAdLayout
					.findViewById(R.id.nativeAdCallToAction);
			AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
			LinearLayout adChoicesViewWrapper = (LinearLayout) findViewById(R.id.ad_choice_container);
			// The AdChoices and media containers are emptied before new children are added, so
			// binding another ad replaces the old views instead of stacking new ones on them.
			adChoicesViewWrapper.removeAllViews();

			adCallToAction.setText(nativeAd.getAdCallToAction());
			adTitle.setText(nativeAd.getAdTitle());
			adChoicesViewWrapper.addView(adChoicesView);
			adChoicesViewWrapper.setVisibility(View.VISIBLE);
			// Registering the whole Facebook layout lets the ad SDK handle clicks on it.
			nativeAd.registerViewForInteraction(facebookAdLayout);
			facebookAdLayout.setVisibility(View.VISIBLE);

			adMedia.removeAllViews();
			MediaView nativeAdMedia = new MediaView(getContext());
			nativeAdMedia.setNativeAd(nativeAd);
			nativeAdMedia.setAutoplay(true);
			adMedia.addView(nativeAdMedia);
		}

	}

}
