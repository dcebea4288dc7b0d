/*
 * Shows the personal dictionary for one locale. The locale is taken from the launching intent's
 * locale extra and shown as the toolbar subtitle through UserDictionaryUtils.getLocaleDisplayName.
 * It is then passed unchanged to a UserDictionaryFragment placed in the content container, and the
 * toolbar's back arrow finishes the activity.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.android.inputmethod.latin.userdictionary.UserDictionaryFragment;
import com.android.inputmethod.latin.userdictionary.UserDictionaryUtils;
import com.torlato.emoji.keyboard.R;

public class UserDictionaryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dictionary);

        Intent intent = getIntent();
        // An intent without this extra yields null, and that null goes both to the subtitle lookup
        // and to the fragment.
        String locale = intent.getStringExtra("locale");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.dict_personal_activity_title));
        toolbar.setSubtitle(UserDictionaryUtils.getLocaleDisplayName(this, locale));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        UserDictionaryFragment fragment = new UserDictionaryFragment();
        Bundle bundle = new Bundle();
        // The arguments use the same locale key as the incoming intent extra.
        bundle.putString("locale", locale);
        fragment.setArguments(bundle);
        // replace keeps a single fragment in content. commit schedules the transaction instead of
        // running it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();

    }
}
