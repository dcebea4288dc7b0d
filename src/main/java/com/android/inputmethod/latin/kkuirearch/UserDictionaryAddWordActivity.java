/*
 * Opens the add-word screen of the personal dictionary. The locale, word and shortcut extras of
 * the launching intent are copied into the arguments of a UserDictionaryAddWordFragment placed in
 * the content container. The toolbar shows the dictionary title with the locale's display name as
 * subtitle, and its back arrow finishes the activity.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.android.inputmethod.latin.userdictionary.UserDictionaryAddWordFragment;
import com.android.inputmethod.latin.userdictionary.UserDictionaryUtils;
import com.torlato.emoji.keyboard.R;

public class UserDictionaryAddWordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dictionary_add_word);

        Intent intent = getIntent();
        String locale = intent.getStringExtra("locale");
        // Word and shortcut may be absent from the intent; an absent one is passed on to the
        // fragment as null under the same key.
        String word = intent.getStringExtra("word");
        String shortcut = intent.getStringExtra("shortcut");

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

        UserDictionaryAddWordFragment userDictionaryAddWordFragment = new UserDictionaryAddWordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("locale", locale);
        bundle.putString("word", word);
        bundle.putString("shortcut", shortcut);
        // The arguments are attached before the transaction, so the fragment has them from its
        // creation.
        userDictionaryAddWordFragment.setArguments(bundle);

        // replace leaves only this fragment in content, and commit schedules the change rather
        // than running it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, userDictionaryAddWordFragment).commit();
    }
}
