package com.brinefen.keyboard.app.setup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinefen.keyboard.entity.PushData;
import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;

/**
 * Window for a push message (PushData.PUSH_DATA extra): its image, title and contents, a button
 * that opens the push's update link, and one that closes the window.
 */
public class PushWindowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PushData pushData = (PushData) getIntent().getSerializableExtra(PushData.PUSH_DATA);
        if (pushData == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_push_window);
        ((TextView) findViewById(R.id.push_title)).setText(pushData.mTitle);
        ((TextView) findViewById(R.id.push_contents)).setText(pushData.mContents);
        ImageView image = (ImageView) findViewById(R.id.push_image);
        if (TextUtils.isEmpty(pushData.mImageLink)) {
            image.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(pushData.mImageLink).into(image);
        }
        findViewById(R.id.push_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pushData.mUpdateLink)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        findViewById(R.id.push_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
