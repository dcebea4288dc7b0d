/*
 * Merges the .ttf fonts bundled in another app's assets into the keyboard's saved font list.
 * onReceive takes the source package from an intent extra. applyFontsFromPackage then loads the
 * JSON list from a private file, adds each new font before the first entry with grid type 1,
 * writes the list back and opens the setup activity with a font-apply flag. The two helpers find
 * that insertion point and skip fonts whose file path is already listed.
 */
package com.brinefen.keyboard.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.entity.FontItem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontApplyReceiver extends BroadcastReceiver {
    /**
     * Returns the index of the first item with grid type 1. A null list, an empty list or no match
     * gives 0, so new fonts then go to the front.
     */
    private int findDefaultFontIndex(ArrayList<FontItem> fontItems) {
        if (fontItems == null) {
            return 0;
        }
        if (!fontItems.isEmpty()) {
            for (int i = 0; i < fontItems.size(); i++) {
                if (fontItems.get(i).mGridType == 1) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Matches on file path ignoring case, so fonts/A.ttf and fonts/a.ttf count as the same font. A
     * null list, an empty list or a null item gives false.
     */
    private boolean containsFontItem(ArrayList<FontItem> fontItems, FontItem item) {
        if (fontItems == null) {
            return false;
        }
        if (fontItems.isEmpty() || item == null) {
            return false;
        }
        for (int i = 0; i < fontItems.size(); i++) {
            if (fontItems.get(i).mFilePath.equalsIgnoreCase(item.mFilePath)) {
                return true;
            }
        }
        return false;
    }

    private void applyFontsFromPackage(Context context, String mPackageName) {
        Context packageContext;
        Gson gson = new Gson();
        ArrayList<FontItem> fontItems = null;
        try {
            FileInputStream inputStream = context.openFileInput("font_list_file_new_ui_setting_1");
            StringBuffer stringBuffer = new StringBuffer("");
            byte[] buffer = new byte[10240];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                stringBuffer.append(new String(buffer, 0, read));
            }
            // A missing or unreadable file leaves the list null, and the next step replaces it
            // with an empty one.
            fontItems = (ArrayList) gson.fromJson(stringBuffer.toString(), new TypeToken<List<FontItem>>() {
            }.getType());
        } catch (IOException ignore) {
        }
        if (fontItems == null) {
            fontItems = new ArrayList<>();
        }
        ArrayList<FontItem> finalFontItems = fontItems;
        try {
            // If the package cannot be found, nothing is saved and no activity opens.
            packageContext = context.createPackageContext(mPackageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException ignore) {
            return;
        }
        try {
            // The index is computed once, so every new font is inserted at the same spot and later
            // fonts land ahead of earlier ones. For example, with a then b and index 2, b ends at
            // 2 and a at 3.
            int startFontIndex = findDefaultFontIndex(finalFontItems);
            String[] fontList = packageContext.getAssets().list("fonts");
            for (String fontFile : fontList) {
                // Takes names ending in .ttf in any letter case, but the replace below strips only
                // a lower-case .ttf, so Sans.TTF keeps its extension in the name.
                if (fontFile.toLowerCase().endsWith(".ttf")) {
                    FontItem tempItem = new FontItem();
                    tempItem.mFilePath = "fonts/" + fontFile;
                    tempItem.mFontName = fontFile.replace(".ttf", "");
                    tempItem.mPackageName = mPackageName;
                    tempItem.mGridType = 4;
                    if (!containsFontItem(finalFontItems, tempItem)) {
                        finalFontItems.add(startFontIndex, tempItem);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String install_list_file_str = gson.toJson(finalFontItems);
        try {
            // The list is written back even when listing the assets failed. Mode 0 replaces the
            // previous file rather than appending to it.
            FileOutputStream fos = context.openFileOutput("font_list_file_new_ui_setting_1", 0);
            fos.write(install_list_file_str.getBytes());
            fos.close();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClassName(context, KKEmojiSetupActivity.class.getName());
        intent.setFlags(268435456);
        intent.putExtra("from_FontApply", true);
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without this extra are ignored.
        String mPackageName = intent.getStringExtra("keyboard_fonts_apply_from");
        if (mPackageName != null) {
            applyFontsFromPackage(context, mPackageName);
        }
    }
}
