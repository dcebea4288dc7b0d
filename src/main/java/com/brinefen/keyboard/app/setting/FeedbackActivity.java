package com.brinefen.keyboard.app.setting;

import android.app.Activity;
import android.os.Bundle;

import com.miriria.promotion.util.PromotionHelper;

/**
 * The home's feedback item: opens a mail to the feedback address, as the about screen's feedback
 * row does, and closes.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PromotionHelper.sendFeedback(this);
        finish();
    }
}
