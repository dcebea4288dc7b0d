/*
 * Applies a theme from another installed package when this activity is started with that package
 * name as an intent extra. It checks that the name is a theme package and that it is installed. It
 * then saves a fixed theme id, the package name and the package's app label to the default shared
 * preferences. Finally it opens the setup screen with an extra marking the launch as a theme
 * apply. If any check fails, onCreate does nothing more and does not call finish.
 */
package emoji.keyboard.emoticonkeyboard.kbd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;

import com.brinefen.keyboard.Util.ThemeResources;

public class ThemeManagerNew extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String packageName = getIntent().getStringExtra("emoji.keyboard.emoticonkeyboard.ApplyTheme");

        // The null test comes first so that it guards both later calls.
        if(packageName != null && ThemeResources.isThemePackage(packageName) && isPackageInstalled(this, packageName)) {
            String info[] = packageName.split("\\.");
            // Each write is committed synchronously, so all three are stored before the setup
            // screen starts.
            PreferenceManager.getDefaultSharedPreferences(this).
                    edit().putString("keyboard_theme_id", String.valueOf(17)).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                    putString("keyboard_theme_pkg", packageName).commit();

            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("keyboard_theme_name", Utils
                    .getAppLabel(this, packageName)).commit();
            Intent mSettings = new Intent();
            mSettings.setClass(this, KKEmojiSetupActivity.class);
            // CLEAR_TOP brings an existing setup screen forward and closes activities above it.
            // NEW_TASK starts it in its own task.
            mSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mSettings.putExtra("from_theme_apply", true);
            startActivity(mSettings);
            if(!isFinishing()) {
                finish();
            }
        }

    }

    /**
     * 判断期望启动的应用程序是否已经安装
     */
    private boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager pckMan = context.getPackageManager();
        boolean installed = false;
        try {
            // Flags 0 asks for no extra package details. Only whether the lookup throws matters.
            pckMan.getPackageInfo(pkgName, 0);
            installed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

}
