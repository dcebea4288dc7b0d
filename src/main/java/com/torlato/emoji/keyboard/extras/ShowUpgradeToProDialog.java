/*
 * Activity showing an upgrade prompt with two buttons: cancel just closes it, while OK starts
 * BillingActivity and then finishes, so going back from billing skips this prompt.
 */
package com.torlato.emoji.keyboard.extras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.app.billing.BillingActivity;

public class ShowUpgradeToProDialog extends Activity{
    private Button cancelButton;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it, leaving the two buttons as the ways out.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.show_upgrade_to_pro_dialog);
        cancelButton = (Button) findViewById(R.id.dialog_button_cancel);
        okButton = (Button) findViewById(R.id.dialog_button_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billingIntent = new Intent(ShowUpgradeToProDialog.this, BillingActivity.class);
                ShowUpgradeToProDialog.this.startActivity(billingIntent);
                finish();
            }
        });

    }
}
