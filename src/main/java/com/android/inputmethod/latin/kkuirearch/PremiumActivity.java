package com.android.inputmethod.latin.kkuirearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinefen.keyboard.app.billing.BillingActivity;
import com.torlato.emoji.keyboard.R;

/**
 * The premium screen that the top-row and top-bar upgrade buttons open for other packages: it
 * offers Pro and leads to the billing screen.
 */
public class PremiumActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_activity);
        findViewById(R.id.premium_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PremiumActivity.this, BillingActivity.class));
                // Finishes, so back from billing returns to the screen that opened this one, not
                // to this one.
                finish();
            }
        });
    }
}
