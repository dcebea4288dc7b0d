/*
 * Delivers a local image or video file to another app, either by committing it straight into the
 * focused editor of the input method or by sending a share intent. commitContentToInput first
 * validates the editor and turns the file into a FileProvider content Uri. It then grants read
 * access and commits only if the editor declares a matching MIME type; otherwise it falls back to
 * shareImageToPackage. The share methods build ACTION_SEND intents that carry a FileProvider Uri
 * on API 24 and later, or a file Uri on older releases. isValidEditorTarget is used both before
 * the Uri is built and again inside supportsMimeType.
 */
package com.brinefen.keyboard.Util;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.android.inputmethod.latin.LatinIME;

import java.io.File;

public final class ShareHelper {

    /**
     * Returns quietly when the editor is not a valid target. imageDescription becomes the clip
     * label, and mimeType is the single type offered.
     */
    public static void commitContentToInput(@NonNull LatinIME latinIME,
                                            @NonNull String imageDescription, @NonNull String mimeType, @NonNull File file, @NonNull String packageName) {

        final EditorInfo editorInfo = latinIME.getCurrentInputEditorInfo();
        if (!isValidEditorTarget(latinIME, editorInfo)) {
            return;
        }

        int flags = 0;


        // The authority must match a FileProvider declared for this app, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(latinIME, "com.torlato.emoji.keyboard.fileprovider", file);
        // On API 25 and later, read access travels with the commit through the flag. Older
        // releases get a lasting grant to the editor's package instead, and a failed grant is only
        // logged, so the commit is still attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
             flags = InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            try {
                latinIME.grantUriPermission(editorInfo.packageName, contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                Log.e("share", "grantUriPermission failed packageName=" + editorInfo.packageName
                        + " contentUri=" + contentUri, e);
            }
        }
        if (supportsMimeType(latinIME, latinIME.getCurrentInputEditorInfo(), mimeType)) {
            final InputContentInfoCompat inputContentInfoCompat = new InputContentInfoCompat(
                    contentUri,
                    new ClipDescription(imageDescription, new String[] { mimeType }),
                    /* linkUri = */ null);
            // Commits the content Uri with the flags chosen above, no link Uri and no extra
            // options bundle.
            InputConnectionCompat.commitContent(
                    latinIME.getCurrentInputConnection(),
                    latinIME.getCurrentInputEditorInfo(),
                    inputContentInfoCompat,
                    flags,
                    null);

        } else {
            // The editor cannot take this content directly, so share it to the package instead
            shareImageToPackage(latinIME, file, packageName);
        }
    }

    /**
     * Returns false when there is no editor info, no current input connection, or the editor fails
     * isValidEditorTarget. Otherwise it returns true only if one of the editor's declared content
     * MIME types matches.
     */
    private static boolean supportsMimeType(@NonNull LatinIME latinIME, @NonNull EditorInfo editorInfo, @NonNull String mimeType) {

        if (editorInfo == null) {
            return false;
        }

        final InputConnection currentInputConnection = latinIME.getCurrentInputConnection();
        if (currentInputConnection == null) {
            return false;
        }

        if (!isValidEditorTarget(latinIME, editorInfo)) {
            return false;
        }

        // An editor that declares no content types gives an empty array, so the loop falls through
        // to false.
        for (String mime : EditorInfoCompat.getContentMimeTypes(editorInfo)) {
            if (ClipDescription.compareMimeTypes(mimeType, mime)) {
                return true;
            }
        }
        return false;
    }
    public static  void shareImage(@NonNull Context context,File file){
        if(file.exists()){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra("package_name",context.getApplicationContext().getPackageName());
            // On API 24 and later a file Uri in an intent triggers FileUriExposedException, so a
            // content Uri from the FileProvider named after the context's package is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getPackageName() + ".fileprovider";
                Uri uri = FileProvider.getUriForFile(context, authority, file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                Uri uri = Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            // NEW_TASK is needed because the context may be a service or an application context
            // rather than an Activity.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like shareImage, but the intent is limited to packageName when that is non-empty. If
     * that package cannot handle the intent, ActivityNotFoundException is caught and only printed.
     */
    public static void shareImageToPackage(@NonNull Context context,File file,String packageName){
        if(file.exists()){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if(packageName!=null&&!packageName.isEmpty()){
                shareIntent.setPackage(packageName);
            }
            shareIntent.setType("image/*");
            shareIntent.putExtra("package_name",context.getApplicationContext().getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getPackageName() + ".fileprovider";
                Uri uri = FileProvider.getUriForFile(context, authority, file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                Uri uri = Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareVideoToPackage(@NonNull Context context,File file,String packageName){
        if(file.exists()){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if(packageName!=null&&!packageName.isEmpty()){
                shareIntent.setPackage(packageName);
            }
            shareIntent.setType("video/*");
            shareIntent.putExtra("package_name",context.getApplicationContext().getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getPackageName() + ".fileprovider";
                Uri uri = FileProvider.getUriForFile(context, authority, file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                Uri uri = Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 23 and later it returns true once latinIME, editorInfo and its package name are all
     * non-null. On older releases it also requires the current input binding and checks that the
     * editor's claimed package belongs to the binding's uid.
     */
    private static boolean isValidEditorTarget(@NonNull LatinIME latinIME, @NonNull EditorInfo editorInfo) {
        if(latinIME==null){
            return false;
        }
        if(editorInfo==null){
            return false;
        }
        if (editorInfo.packageName == null) {
            return false;
        }
        InputBinding inputBinding; 
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return true;
        }
        // Below API 23 the editor's package name has to be checked against the binding's uid
        inputBinding = latinIME.getCurrentInputBinding();
        // A missing binding makes the target invalid, which stops commitContentToInput before
        // anything is granted.
        if (inputBinding == null) {
            Log.e("share", "inputBinding should not be null here. You are likely to be hitting b.android.com/225029");
            return false;
        } else {
            int uid = inputBinding.getUid();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOpsManager = (AppOpsManager) latinIME.getSystemService(Context.APP_OPS_SERVICE);
                try {
                    // On API 19 to 22, checkPackage throws when the package does not belong to the
                    // uid, and that is caught as false.
                    appOpsManager.checkPackage(uid, editorInfo.packageName);  
                } catch (Exception e) {
                    return false;
                }
            } else {
                // Before API 19, getPackagesForUid lists every package that shares the uid. For
                // example, with a uid shared by "a" and "b", an editor claiming "b" matches.
                String packages[] = latinIME.getPackageManager().getPackagesForUid(inputBinding.getUid());
                if (packages == null) {
                    return false; // no knowledge of requester, bail
                }

                boolean matchedRequester = false;
                for (String requesterPackage : packages) {
                    if (editorInfo.packageName.equals(requesterPackage)) {
                        matchedRequester = true;
                        break;
                    }
                }
                if (!matchedRequester) {
                    return false;
                }
            }
        }
        return true;
    }
}
