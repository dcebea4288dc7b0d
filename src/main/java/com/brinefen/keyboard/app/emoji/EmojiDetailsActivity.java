/*
 * Builds an emoji details screen from its launching Intent. The "title" extra titles the action
 * bar, and the "icon" extra is loaded into the image view through RequestManager and
 * RequestBuilder, with one drawable as both placeholder and error image. Tapping the download area
 * opens a link, and the toolbar's navigation icon finishes the activity. The lifecycle overrides
 * only call through to the superclass.
 */
package com.brinefen.keyboard.app.emoji;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import image.loader.request.RequestBuilder;
import image.loader.request.RequestManager;
import ui.toast.compat.widget.Toast2;

import com.miriria.market.util.MarketLauncher;
import com.brinefen.keyboard.Util.Utils;

/**
 * Same screen as the art details, but the link comes from the "utm" extra and is opened through
 * MarketLauncher.open as a link instead of a market URI.
 */
public class EmojiDetailsActivity extends AppCompatActivity
{
	private Activity activity;

	private void init()
	{
		// Keeps this instance so the anonymous listeners can pass it as a Context.
		activity = this;
		Toolbar toolbar = findViewById(2131362948);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(2131231249);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		Intent intent = getIntent();
		String iconUrl = intent.getStringExtra("icon");
		// Despite the variable name, this holds the "utm" extra and is passed unchanged to
		// MarketLauncher.open, which opens it as a link.
		final String packageName = intent.getStringExtra("utm");
		String name = intent.getStringExtra("title");

		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar)
		{
			actionBar.setTitle(name);
		}

		// If either the link or the icon URL is missing, only the title is applied: the image
		// stays unloaded and the download area has no click listener.
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(iconUrl))
		{
			return;
		}
		ImageView imageView = findViewById(2131362412);
		// The icon string is parsed into a Uri before it is handed to the loader.
		RequestBuilder requestBuilder = RequestManager.withActivity(activity).loadUri(Uri.parse(iconUrl));
		requestBuilder.placeholder(2131231744);
		requestBuilder.error(2131231744);
		requestBuilder.into(imageView);

		LinearLayout download = findViewById(2131361831);

		download.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Connectivity is checked on each tap. Offline taps show a short Toast2 message,
				// and any exception from opening the link is printed and swallowed.
				if (Utils.isNetworkAvailable(activity))
				{
					try
					{
						MarketLauncher.open(activity, packageName);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else
				{
					Toast2.makeText(activity, 2131886726, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2131558492);
		init();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
