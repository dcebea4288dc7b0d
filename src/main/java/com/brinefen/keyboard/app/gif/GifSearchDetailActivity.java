/*
 * Shows one GIF chosen from a search grid and lets the user send it to one of two fixed app
 * packages or pass it to a general share flow. onCreate reads the GIF's preview URL, id and
 * related keyword from the launching Intent, previews it with Glide, and fills a one-page
 * ViewPager with a grid of related GIFs. Each of the three buttons either shares a file already
 * cached for the GIF id or first downloads it through GifDownloadTarget, which shares once the
 * download lands. When storage permission is needed and missing, a bottom dialog requests it, and
 * onPermissionsGranted replays the button's action by request code 101, 102 or 103.
 */
package com.brinefen.keyboard.app.gif;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import android.widget.Toast;

import com.android.inputmethod.keyboard.GifSearchPageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.brinefen.keyboard.R;
import com.brinefen.keyboard.Util.AppConstants;
import com.brinefen.keyboard.Util.PermissionHelper;
import com.brinefen.keyboard.Util.ShareHelper;
import com.brinefen.keyboard.Util.Utils;

import java.io.File;
import java.util.List;

/**
 * Implements PermissionHelper.PermissionCallbacks so the helper can report grant or denial results
 * back to this activity.
 */
public class GifSearchDetailActivity extends AppCompatActivity implements PermissionHelper.PermissionCallbacks {

    private Button facebookButton, whatsappButton, saveButton;
    private ImageView previewImage;
    private Intent intent;
    /**
     * gifId null disables all three button actions; targetPackage is shared state, written by the
     * two app buttons and read later by GifDownloadTarget to choose how to share the finished
     * download.
     */
    private String gifPath, gifId = null, relatedKey, targetPackage = null;

    private ProgressBar progressBar;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callbacks receiver, so results reach onPermissionsGranted or
        // onPermissionsDenied below.
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Acts only when the first storage permission is among those just granted and every entry
        // of STORAGE_PERMISSIONS is now held; a partial grant does nothing.
        if (perms.contains(AppConstants.STORAGE_PERMISSIONS[0])
                && PermissionHelper.hasAllPermissions(this, AppConstants.STORAGE_PERMISSIONS)) {
            // Codes 101, 102 and 103 are the ones passed to showPermissionDialog by
            // facebookButton, whatsappButton and saveButton; each branch repeats that button's
            // click action.
            if (requestCode == 101) {
                targetPackage = "com.facebook.orca";
                if (gifId != null) {
                    String filePath = Utils.getGifPath(gifId);
                    // A cached file is reused only when Utils has a path recorded for this id and
                    // the file is still on disk; otherwise it is fetched again.
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                        File file = new File(filePath);
                        shareGif(file);
                    } else {
                        // Downloads the full gifPath through Glide; GifDownloadTarget records the
                        // new file for gifId, hides the bar and shares when it finishes.
                        GifDownloadTarget target = new GifDownloadTarget(gifId, progressBar);
                        Glide.with(this).load(gifPath).downloadOnly(target);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            } else if (requestCode == 102) {
                targetPackage = "com.whatsapp";
                if (gifId != null) {
                    String filePath = Utils.getGifPath(gifId);
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                        File file = new File(filePath);
                        ShareHelper.shareImageToPackage(this, file, targetPackage);
                    } else {
                        GifDownloadTarget target = new GifDownloadTarget(gifId, progressBar);
                        Glide.with(this).load(gifPath).downloadOnly(target);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            } else if (requestCode == 103) {
                if (gifId != null) {
                    String filePath = Utils.getGifPath(gifId);
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                        File file = new File(filePath);
                        ShareHelper.shareImage(this, file);
                    } else {
                        GifDownloadTarget target = new GifDownloadTarget(gifId, progressBar);
                        Glide.with(this).load(gifPath).downloadOnly(target);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (perms.contains(AppConstants.STORAGE_PERMISSIONS[0])) {
            PermissionHelper.hasAllPermissions(this, AppConstants.STORAGE_PERMISSIONS);
        }
        // When the helper reports that a rationale should be shown and storage is still not fully
        // held, the denial is stored under the same key showPermissionDialog reads, so the next
        // Allow tap opens app settings instead of requesting again.
        if (PermissionHelper.shouldShowRationale(this, perms)) {
            if (!PermissionHelper.hasAllPermissions(this, AppConstants.STORAGE_PERMISSIONS)) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("boolean_storage_denied", true).apply();
            }
        }
    }

    // share gif to facebook
    public void shareGif(File gifFile) {
        // Does nothing if the file is missing; any exception while building or starting the Intent
        // is caught and ignored, so no share takes place.
        try {
            if (gifFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.facebook.orca");
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(GifSearchDetailActivity.this, getPackageName()+".fileprovider", gifFile);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gifFile));
                }
                // Adds a protocol version extra and the app id taken from the facebook_app_id
                // string resource, alongside the stream.
                intent.putExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 20150314);
                intent.putExtra("com.facebook.orca.extra.APPLICATION_ID", getResources().getString(R.string.facebook_app_id));
                // Request code 1 has no case in onActivityResult and falls through to the default.
                startActivityForResult(intent, 1);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Serves exactly one page: a GifSearchPageView that loads GIFs for relatedKey.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only views are added by instantiateItem, so the instanceof check just guards the
            // cast before removal.
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // relatedKey is read when the page is created; onCreate assigns it before setAdapter,
            // so the page sees the value from the Intent.
            GifSearchPageView pageView = (GifSearchPageView) LayoutInflater.from(container.getContext()).inflate(R.layout.gif_search_page, container, false);
            //  set the key word to load the gif
            pageView.setGifKey(relatedKey);

            container.addView(pageView);
            return pageView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_search_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.navi_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Gif");
        }
        previewImage = (ImageView) findViewById(R.id.preview_image);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        intent = getIntent();
        gifPath = intent.getStringExtra("gifPath");
        // The preview loads only when the Intent carries a gifPath; without it the ImageView stays
        // empty but the buttons still work if an id is present.
        if (gifPath != null) {
            Uri gifUri = Uri.parse(gifPath);
            Glide.with(this).load(gifUri).into(previewImage);
        }
        gifId = intent.getStringExtra("id");
        intent.getStringExtra("gifMp4Url");
        relatedKey = intent.getStringExtra("gifRelatedKey");

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Set after relatedKey is read from the Intent, because the adapter's single page uses
        // that key.
        pager.setAdapter(pagerAdapter);

        facebookButton = (Button) findViewById(R.id.action_facebook);
        whatsappButton = (Button) findViewById(R.id.action_whatsapp);
        saveButton = (Button) findViewById(R.id.action_save);

        // Buttons for packages not installed on the device are hidden, so they can never be
        // tapped.
        if (!isPackageInstalled(this, "com.facebook.orca")) {
            facebookButton.setVisibility(View.GONE);
        }
        if (!isPackageInstalled(this, "com.whatsapp")) {
            whatsappButton.setVisibility(View.GONE);
        }

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On KITKAT or later the action runs without any permission check; only older
                // versions need all STORAGE_PERMISSIONS held first, else the permission dialog
                // opens with this button's request code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        || PermissionHelper.hasAllPermissions(GifSearchDetailActivity.this, AppConstants.STORAGE_PERMISSIONS)) {
                    targetPackage = "com.facebook.orca";
                    if (gifId != null) {
                        String filePath = Utils.getGifPath(gifId);
                        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                            File file = new File(filePath);
                            shareGif(file);
                        } else {
                            GifDownloadTarget target = new GifDownloadTarget(gifId, progressBar);
                            Glide.with(GifSearchDetailActivity.this).load(gifPath).downloadOnly(target);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    showPermissionDialog(GifSearchDetailActivity.this, "boolean_storage_denied",
                            101, AppConstants.STORAGE_PERMISSIONS);
                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        || PermissionHelper.hasAllPermissions(GifSearchDetailActivity.this, AppConstants.STORAGE_PERMISSIONS)) {
                    targetPackage = "com.whatsapp";
                    if (gifId != null) {
                        String filePath = Utils.getGifPath(gifId);
                        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                            File file = new File(filePath);
                            // Cache hit: sends the stored file straight to the whatsapp package
                            // through ShareHelper.
                            ShareHelper.shareImageToPackage(GifSearchDetailActivity.this, file, targetPackage);
                        } else {
                            GifDownloadTarget target = new GifDownloadTarget(gifId, progressBar);
                            Glide.with(GifSearchDetailActivity.this).load(gifPath).downloadOnly(target);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    showPermissionDialog(GifSearchDetailActivity.this, "boolean_storage_denied",
                            102, AppConstants.STORAGE_PERMISSIONS);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        || PermissionHelper.hasAllPermissions(GifSearchDetailActivity.this, AppConstants.STORAGE_PERMISSIONS)) {
                    if (gifId != null) {
                        String filePath = Utils.getGifPath(gifId);
                        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                            File file = new File(filePath);
                            // Cache hit: the save button hands the stored file to
                            // ShareHelper.shareImage and does not set targetPackage.
                            ShareHelper.shareImage(GifSearchDetailActivity.this, file);
                        } else {
                            GifDownloadTarget target = new GifDownloadTarget(gifId, progressBar);
                            Glide.with(GifSearchDetailActivity.this).load(gifPath).downloadOnly(target);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    showPermissionDialog(GifSearchDetailActivity.this, "boolean_storage_denied",
                            103, AppConstants.STORAGE_PERMISSIONS);
                }
            }
        });
    }

    /**
     * Returns true only if PackageManager finds the package; a lookup failure is printed and
     * treated as not installed.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalled = false;
        try {
            packageManager.getPackageInfo(packageName, 0);
            appInstalled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInstalled;
    }

    /**
     * Builds a non-cancelable bottom sheet style dialog, so only the Allow text or the close icon
     * can dismiss it.
     */
    private void showPermissionDialog(final Context context, final String preKey, final int requestCode, final String[] permissions) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_storage_permisson_test, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogLight);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        TextView title = (TextView) dialogView.findViewById(R.id.main_dialog_title);
        TextView rationale = (TextView) dialogView.findViewById(R.id.rationale);
        TextView allow = (TextView) dialogView.findViewById(R.id.btn_allow);

        title.setText(getResources().getString(R.string.main_dialog_title));
        rationale.setText(getResources().getString(R.string.main_dialog_rationale));


        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // preKey holds true after an earlier denial recorded in onPermissionsDenied; in
                // that case the user is sent to app settings, otherwise the permissions are
                // requested with the caller's request code.
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(preKey, false)) {
                    PermissionHelper.openAppSettingsFromActivity(GifSearchDetailActivity.this);
                } else {
                    PermissionHelper.requestPermissionsFromActivity(GifSearchDetailActivity.this, requestCode, permissions);
                }
                dialog.dismiss();
            }
        });

        ImageView close = (ImageView) dialogView.findViewById(R.id.main_icon_finish);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Pins the dialog to the bottom edge at full width with no decor padding, using a custom
        // window animation.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.NumberPickerWindowAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // For this one request code storage permissions are re-queried; every code then goes
            // to super.
            case 16061:
                PermissionHelper.hasAllPermissions(this, AppConstants.STORAGE_PERMISSIONS);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Receives the downloaded file (Glide's downloadOnly), whose toString() is its path.
     */
    class GifDownloadTarget extends SimpleTarget<File> {

        private ProgressBar progressBar;
        private String gifId, fileName;

        public GifDownloadTarget(String gifId, ProgressBar progressBar) {
            this.gifId = gifId;
            this.progressBar = progressBar;
        }

        @Override
        public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
            // The downloaded file gets ".gif" appended to its path, e.g. a path ending in "abc"
            // becomes one ending in "abc.gif", and that new path is what Utils records for the id.
            fileName = resource.toString() + ".gif";
            File file = new File(resource.toString());
            File newFile = new File(fileName);
            file.renameTo(newFile);
            // record the downloaded file for this gif id
            Utils.saveGifPath(GifSearchDetailActivity.this, gifId, fileName);
            progressBar.setVisibility(View.GONE);

            // The shared targetPackage decides the route: the facebook package goes through
            // shareGif, any other value, including null, through ShareHelper.shareImage.
            if (targetPackage != null && targetPackage.equals("com.facebook.orca")) {
                shareGif(newFile);
            } else {
                ShareHelper.shareImage(GifSearchDetailActivity.this, newFile);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            Toast.makeText(GifSearchDetailActivity.this, "Load Failed..", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            super.onLoadFailed(e, errorDrawable);
        }
    }

}
