/*
 * Shows a detail screen for an app described by the launching Intent. The "title" extra becomes
 * the action bar title, and the "icon" extra is loaded through Glide into the image view. Tapping
 * the download area opens the market details page for the "packageName" extra. The toolbar's
 * navigation icon finishes the activity, and the lifecycle overrides only call through to the
 * superclass.
 */
package com.brinefen.keyboard.app.art;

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

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.miriria.market.util.MarketLauncher;
import com.brinefen.keyboard.Util.Utils;

public class ArtDetailsActivity extends AppCompatActivity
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
		final String packageName = intent.getStringExtra("packageName");
		String name = intent.getStringExtra("title");

		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar)
		{
			actionBar.setTitle(name);
		}

		// Without both a package name and an icon URL, only the title is applied: no image is
		// loaded and the download area gets no click listener.
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(iconUrl))
		{
			return;
		}
		ImageView imageView = findViewById(2131362412);
		DrawableRequestBuilder<Uri> requestBuilder = Glide.with(activity).load(Uri.parse(iconUrl));
		requestBuilder.placeholder(2131231744);
		requestBuilder.error(2131231744);
		requestBuilder.into(imageView);

		LinearLayout download = findViewById(2131361831);

		download.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Connectivity is checked on each tap; when offline, a short toast is shown
				// instead of opening the store.
				if (Utils.isNetworkAvailable(activity))
				{
					try
					{
						MarketLauncher.open(activity,
								"market://details?id=" + packageName);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else
				{
					Toast.makeText(activity, 2131886726, Toast.LENGTH_SHORT)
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
		setContentView(2131558454);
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
