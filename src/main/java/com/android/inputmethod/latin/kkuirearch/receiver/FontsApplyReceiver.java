/*
 * Receives a broadcast naming another installed package, adds the .ttf fonts in that package's
 * "fonts" assets folder to a JSON font list kept in a private app file, saves the list and opens
 * the setup activity. onReceive only passes the work on when the extra is present.
 * applyFontsFromPackage reads and parses the list, uses findSelectedIndex to pick where new
 * entries go and containsFont to skip paths already listed, then writes the whole list back under
 * the same file name.
 */
package com.android.inputmethod.latin.kkuirearch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.extras.AppFontConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontsApplyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getStringExtra("keyboard_fonts_apply_from");
        if (pkg!=null){
            applyFontsFromPackage(context,pkg);
        }
    }

    private void applyFontsFromPackage(Context context,String pkg){
        Gson gson = new Gson();
        // Stays null when the file is missing or the read fails, and Gson also returns null for an
        // empty file; both cases become an empty list below.
        ArrayList<AppFontConfig> fonts = null;
        try{
            FileInputStream inputStream = context.openFileInput("font_list_file_new_ui_setting_1");
            StringBuffer strBuffer = new StringBuffer("");
            byte[] buffer = new byte[1024*10];
            int len;
            while((len = inputStream.read(buffer)) != -1){
                strBuffer.append(new String(buffer, 0,len));
            }
            fonts = gson.fromJson(strBuffer.toString(), new TypeToken<List<AppFontConfig>>(){}.getType());
        }catch(IOException e){}
        if (fonts == null){
            fonts = new ArrayList<AppFontConfig>();
        }

        //获取其他应用包名packageName上下文，再获取此上下文的Assets，从中可获取另一应用的资源
        Context otherContext = null;
        try {
            // If the package is not installed, nothing is written and no activity is started.
            otherContext = context.createPackageContext(pkg,Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        AssetManager assetManager = otherContext.getAssets();

        try {
            // The index is fixed before the loop, so each new font goes in at the same spot,
            // pushing the earlier ones down. With the selected font at 2 and assets a.ttf then
            // b.ttf, b ends at 2, a at 3 and the selected font at 4.
            int insertIndex = findSelectedIndex(fonts);
            String[] dirs = assetManager.list("fonts");
            for (String item : dirs) {
                if (item.toLowerCase().endsWith(".ttf")) {
                    AppFontConfig appFontConfig = new AppFontConfig();
                    appFontConfig.path = "fonts/" + item;
                    appFontConfig.name = item.replace(".ttf", "");
                    appFontConfig.packageName = pkg;
                    appFontConfig.type = 4;
                    if (!containsFont(fonts,appFontConfig)) {
                        fonts.add(insertIndex, appFontConfig);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Still written if listing the assets failed, so the parsed list is saved back unchanged.
        String data = gson.toJson(fonts);
        try {
            FileOutputStream out = context.openFileOutput("font_list_file_new_ui_setting_1", Context.MODE_PRIVATE);
            out.write(data.getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClassName(context, KKEmojiSetupActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_FontApply", true);
        context.startActivity(intent);
    }

    /**
     * Returns 0 when nothing is selected or the list is empty, which puts new fonts at the front.
     */
    private int findSelectedIndex(ArrayList<AppFontConfig> list){
        if(list == null || list.isEmpty()){
            return 0;
        }
        //查找哪一个字体被选中
        for (int i = 0;i < list.size();i++){
            if (list.get(i).selected){
                return i;
            }
        }
        return 0;
    }

    private boolean containsFont(ArrayList<AppFontConfig> list,AppFontConfig config){
        if(list == null || list.isEmpty()|| config == null){
            return false;
        }
        for (int i= 0 ; i < list.size(); i++){
            // Matches on asset path alone, ignoring case and package, so the same "fonts/x.ttf"
            // from a second package counts as already present.
            if (list.get(i).path.equalsIgnoreCase(config.path)){
                return true;
            }
        }
        return false;
    }
}
