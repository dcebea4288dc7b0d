/*
 * Base page for the keyboard setup screens, holding the shared steps for enabling this input
 * method and making it current. A floating action button, and in ImeSetupPagerFragment also a
 * banner, starts whichever step is still missing: opening the system input method settings, or
 * showing the input method picker. Two content observers watch the secure settings for enabled and
 * default input methods. While a matching awaiting flag is set, the first observer brings the
 * setup activity back and shows the picker, and the second broadcasts the hide-activate-view
 * action, which this fragment's own receiver turns into a hideActivateView call.
 */
package com.brinefen.keyboard.app;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.inputmethod.latin.kkuirearch.CollectDataReminderActivity;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.fragments.FragmentBackPressed;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.brinefen.keyboard.R;
import com.brinefen.keyboard.Util.ViewPulseAnimator;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BaseFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, FragmentBackPressed
{

    /**
     * Registered in onCreate and unregistered in onDestroy; subclasses react to it through
     * hideActivateView.
     */
    private BroadcastReceiver hideReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.torlato.emoji.keyboard.intent.action.ACTION_HIDE_ACTIVATE_VIEW".equals(action))
            {
                hideActivateView();
            }
        }
    };
    private ContentResolver contentResolver;
    private ContentObserver enabledObserver;
    /**
     * Set by openImeSettings and cleared once the enabled observer sees this input method enabled,
     * so unrelated setting changes do nothing.
     */
    private boolean awaitingImeEnabled;
    private ContentResolver defaultResolver;
    private ContentObserver defaultObserver;
    /**
     * Set by showImePicker and cleared once the default observer sees this input method current.
     */
    private boolean awaitingImeCurrent;
    public InputMethodManager inputMethodManager;
    private FloatingActionButton fab;
    public Activity activity;
    private AnimatorSet fabAnimator;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // onCreate reads this field, so the fragment must be attached before it is created, which
        // the fragment lifecycle guarantees.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // to listen to back from system keyboard settings
        contentResolver = activity.getContentResolver();
        Uri enabledUri = Settings.Secure.getUriFor(
                Settings.Secure.ENABLED_INPUT_METHODS);

        enabledObserver = new ContentObserver(new Handler())
        {
            @Override
            public void onChange(boolean selfChange)
            {
                super.onChange(selfChange);
                // Both the flag and the enabled check are needed, because the flag limits the jump
                // back to a settings visit that openImeSettings started.
                if (SetupActivity.isThisImeEnabled(activity,
                        inputMethodManager) && awaitingImeEnabled)
                {
                    // bring our app to top
                    Intent ourApp = new Intent(activity, KKEmojiSetupActivity.class);
                    ourApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(ourApp);
                    BaseFragment.this.showImePicker();
                    // Cleared after showImePicker, so later changes to the enabled list do not
                    // reopen the setup activity.
                    awaitingImeEnabled = false;
                }
            }

            @Override
            public boolean deliverSelfNotifications()
            {
                // Also reports changes caused by this app itself.
                return true;
            }
        };

        contentResolver.registerContentObserver(enabledUri, false,
                enabledObserver);

        Uri defaultUri = Settings.Secure.getUriFor(
                Settings.Secure.DEFAULT_INPUT_METHOD);

        defaultObserver = new ContentObserver(new Handler())
        {
            @Override
            public void onChange(boolean selfChange)
            {
                super.onChange(selfChange);
                // Sends the hide broadcast once, when the picker was shown by showImePicker and
                // the default input method is now this one.
                if (SetupActivity.isThisImeCurrent(activity,
                        inputMethodManager) && awaitingImeCurrent)
                {
                    awaitingImeCurrent = false;
                    Intent hideIntent = new Intent("com.torlato.emoji.keyboard.intent.action.ACTION_HIDE_ACTIVATE_VIEW");
                    activity.sendBroadcast(hideIntent);
                }
            }
        };

        defaultResolver = activity.getContentResolver();
        defaultResolver.registerContentObserver(defaultUri, false,
                defaultObserver);

        registerHideReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(2131558521,
                container, false);

        // setupFab uses this view without a null check, so the layout must contain it.
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        setupFab();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Undoes each registration made in onCreate, using the same resolvers it was registered
        // with.
        contentResolver.unregisterContentObserver(enabledObserver);
        defaultResolver.unregisterContentObserver(defaultObserver);
        unregisterHideReceiver();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Another fragment may have set pref_fab_clicked while this pulse was running, so any
        // animator is stopped here; onResume starts it again only while the preference is unset.
        if (fabAnimator != null)
        {
            cancelFabAnimation();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (null != fab)
        {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            // The pulse runs until the button has been clicked while an animator was present,
            // which stores pref_fab_clicked as true.
            if (!prefs.getBoolean("pref_fab_clicked", false))
            {
                fabAnimator = ViewPulseAnimator.startPulse(fab);
                // startPulse may return null, in which case nothing is started and later cancel
                // calls are skipped.
                if (fabAnimator != null)
                {
                    fabAnimator.start();
                }
            }
        }
    }

    /**
     * Callers check fabAnimator for null first; listeners are removed before end() so that ending
     * the set notifies none of them.
     */
    private void cancelFabAnimation()
    {
        // if fab animator already running stop it
        fabAnimator.removeAllListeners();
        fabAnimator.end();
        fabAnimator.cancel();
    }

    public void showImePicker()
    {
        inputMethodManager.showInputMethodPicker();
        // Arms the default observer so the next switch to this input method hides the activate
        // view.
        awaitingImeCurrent = true;
        Toast.makeText(activity,
                2131886682,
                Toast.LENGTH_LONG).show();
    }

    /**
     * With fromFab true, CollectDataReminderActivity is also opened on top of the settings screen;
     * with false, a toast is shown instead.
     */
    public void openImeSettings(boolean fromFab)
    {
        try
        {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            if (fromFab)
            {
                intent = new Intent(activity,
                        CollectDataReminderActivity.class);
                intent.putExtra("from", "BaseFragment");
                startActivity(intent);
            }
            else
            {
                Toast.makeText(activity, 2131886673,
                        Toast.LENGTH_LONG).show();
            }
            // Set only after both starts succeed; if no settings activity exists, the exception
            // skips this line, so the enabled observer stays idle.
            awaitingImeEnabled = true;
        }
        catch (ActivityNotFoundException ignored)
        {
            // Cannot help don't ask me
        }
    }

    /**
     * Does nothing here; ImeSetupPagerFragment overrides it to hide its banner and stop the banner
     * animation.
     */
    public void hideActivateView()
    {
    }

    public boolean shouldShowActivateView()
    {
        return false;
    }

    /**
     * The home asks its page first when back is pressed; a page that handles it returns true.
     */
    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    /**
     * ImeSetupPagerFragment calls this again on each page change, which replaces the click
     * listener.
     */
    public void setupFab()
    {
        fab.setVisibility(View.VISIBLE);
        fab.setImageResource(2131231565);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in setup order: enable, then make current, then preview the keyboard;
                // the cast assumes the host is KKEmojiSetupActivity.
                if (!SetupActivity.isThisImeEnabled(activity,
                        inputMethodManager))
                {
                    openImeSettings(true);
                }
                else if (!SetupActivity.isThisImeCurrent(activity,
                        inputMethodManager))
                {
                    showImePicker();
                }
                else
                {
                    ((KKEmojiSetupActivity) activity).showKeyboardPreview();
                }

                // The clicked preference is stored only when an animator existed, so a click while
                // startPulse returned null leaves the pulse due again on the next resume.
                if (fabAnimator != null)
                {
                    cancelFabAnimation();
                    PreferenceManager.getDefaultSharedPreferences(activity)
                            .edit().putBoolean("pref_fab_clicked", true).apply();
                }
            }
        });
    }

    private void registerHideReceiver()
    {
        IntentFilter intentFilter = new IntentFilter("com.torlato.emoji.keyboard.intent.action.ACTION_HIDE_ACTIVATE_VIEW");
        activity.registerReceiver(hideReceiver, intentFilter);
    }

    private void unregisterHideReceiver()
    {
        // hideReceiver is nulled after unregistering, so a second call does nothing instead of
        // unregistering twice.
        if (hideReceiver != null)
        {
            this.activity.unregisterReceiver(hideReceiver);
            hideReceiver = null;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {

    }
}
