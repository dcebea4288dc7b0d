/*
 * Shows a grid of font choices, including a default entry, bundled fonts, fonts taken from other
 * apps or files, an add tile and a delete tile, and records the chosen font in default
 * SharedPreferences. onCreateView first loads mFontList from a private JSON file, merging in the
 * bundled entries, and then binds the grid adapter to that list. Taps go to FontItemClickListener,
 * which updates the selected flags, writes the preferences and saves the list back to the file. A
 * font picked in FontPickerActivity is handled in onActivityResult under CODE_FONT_PICK. The
 * mIsInDeleteMode flag is shared by the adapter and the listener; the delete tile, the back key
 * and taps on empty grid space toggle or clear it.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.kkuirearch.FontPickerActivity;
import com.android.inputmethod.latin.kkuirearch.extras.AppFontConfig;
import com.brinefen.keyboard.Util.TypefaceLoader;
import com.android.inputmethod.latin.kkuirearch.views.TouchGridView;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.app.billing.BillingActivity;
import com.miriria.billing.BillingHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontSettingFragment extends BaseFragment{
    /**
     * Values for AppFontConfig.type; each grid entry's type decides how it is drawn and how a tap
     * on it is handled.
     */
    public static final int GRID_TYPE_DEFAULT = 0;
    public static final int GRID_TYPE_ADD = 1;
    public static final int GRID_TYPE_DELETE = 2;
    public static final int GRID_TYPE_FONT_BUILDIN = 3;
    public static final int GRID_TYPE_FONT_FROM_APP = 4;
    public static final int GRID_TYPE_FONT_FROM_FILE = 5;
    
    /**
     * Number of app or file fonts allowed without a purchase. With one such font and no purchase,
     * the add tile shows the buy badge and tapping it opens BillingActivity.
     */
    public static final int MAX_FONT_LIST_SIZE = 1;
    /**
     * Upper limit on app or file fonts even after purchase; once it is reached, tapping the add
     * tile only shows a warning toast.
     */
    public static final int MAX_FONT_LIST_PRIME_SIZE = 30;

    /**
     * Three keys record the choice. The boolean turns custom fonts on. The app-font key holds a
     * JSON AppFontConfig for bundled or app fonts, and the file key holds a font file path. Each
     * selection sets one string and writes null to the other, which removes that key from the
     * preferences.
     */
    public static final String PREF_KEY_USE_CUSTOM_FONT = "pref_key_use_custom_font";
    public static final String PREF_KEY_USE_APP_FONT = "pref_key_use_app_font";
    public static final String PREF_KEY_SELECT_FONT_FILE = "pref_key_select_font_file";
    
    /**
     * Name of the app-private file that holds the whole grid list as a JSON array, including the
     * add and delete tiles and the selected flags.
     */
    public static final String FONT_LIST_FILE = "font_list_file_new_ui_setting_1";
    /**
     * Intent extra key under which the picker result carries a Serializable AppFontConfig.
     */
    public static final String TAG_FONT_ITEM = "font_item";

    public static final int CODE_FONT_PICK = 2001;
    
    private TouchGridView mGridView;
    private FontGridViewAdapter mGridViewAdapter;
    /**
     * Ordered backing list for the grid. App and file fonts sit before the add tile, and the
     * delete tile, when present, comes after them. getFontListFromFile may replace this list with
     * a new instance.
     */
    private ArrayList<AppFontConfig> mFontList;
    /**
     * True while removable fonts show a delete badge and a tap on one removes it instead of
     * selecting it.
     */
    private boolean mIsInDeleteMode = false;
    

    public FontSettingFragment() {
        super();
        // Created up front because getFontListFromFile calls clear() on it before any file is
        // read.
        mFontList = new ArrayList<AppFontConfig>();
    }
    
    /**
     * Reads the custom-font switch; it returns false when the key has never been written.
     */
    public static boolean isCustomFontEnable(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_KEY_USE_CUSTOM_FONT, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The list must be filled before the adapter is created, because getCount and getView read
        // mFontList directly.
        getFontListFromFile();

        View root = (View)inflater.inflate(R.layout.fragment_font_setting, container, false);
        mGridView = (TouchGridView)root.findViewById(R.id.font_gridview);
        mGridViewAdapter = new FontGridViewAdapter();
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(new FontItemClickListener());
        mGridView.setOnNoItemClickListener(new TouchGridView.OnNoItemClickListener() {
            
            @Override
            public void onNoItemClick() {
                // A tap on empty grid space leaves delete mode and redraws the grid so the delete
                // badges disappear.
                if(mIsInDeleteMode){
                    mIsInDeleteMode = false;
                    mGridViewAdapter.notifyDataSetChanged();
                }
            }
        });
        
        return root;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case CODE_FONT_PICK:
                if(resultCode == Activity.RESULT_OK){
                    if(data != null){
                        AppFontConfig appFontConfig = (AppFontConfig)data.getSerializableExtra(TAG_FONT_ITEM);
                        // The new font goes at the add tile's index, so it appears just before the
                        // add tile. For example, in the fresh six-entry list the add tile is at 5;
                        // the font is inserted at 5 and the add tile moves to 6.
                        int position = getAppendFontPostion();
                        
                        mFontList.add(position, appFontConfig);
                        setSelectedItem(position);
                        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(getActivity()); 

                        // An app font is stored as JSON under the app-font key, and the file key
                        // is cleared. A file font stores only its path, and the app-font key is
                        // cleared.
                        if(appFontConfig.type == GRID_TYPE_FONT_FROM_APP){
                            sp.edit().putBoolean(PREF_KEY_USE_CUSTOM_FONT, true).commit(); 
                            Gson gson = new Gson();   
                            String json = gson.toJson(appFontConfig);
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(PREF_KEY_USE_APP_FONT, json).commit();   
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(PREF_KEY_SELECT_FONT_FILE, null).commit();
                        }else if(appFontConfig.type == GRID_TYPE_FONT_FROM_FILE){
                            sp.edit().putBoolean(PREF_KEY_USE_CUSTOM_FONT, true).commit();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(PREF_KEY_SELECT_FONT_FILE, appFontConfig.path).commit();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(PREF_KEY_USE_APP_FONT, null).commit();
                        }
                        // Adding the first removable font appends the delete tile after the add
                        // tile. The grid is redrawn and the list saved only after that, so the
                        // file includes the tile.
                        showOrHideDeleteItem();
                        mGridViewAdapter.notifyDataSetChanged();
                        saveFontListToFile();
                        
                    }
                }
                
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Sets exactly one entry's selected flag, the one at position. If the list is empty or
     * position is past the end, it returns without touching any flag.
     */
    private void setSelectedItem(int position){
        if(mFontList == null || mFontList.isEmpty() || position>=mFontList.size()){
            return;
        }
        
        for(int i=0; i<mFontList.size(); i++){
            AppFontConfig notifyFontItem = mFontList.get(i);
            if(i == position){
                notifyFontItem.selected = true;
            }else{
                notifyFontItem.selected = false;
            }
        }
    }
    
    /**
     * Returns the index of the add tile, which is where new fonts are inserted. It falls back to 0
     * when the list is empty or has no add tile.
     */
    private int getAppendFontPostion(){
        if(mFontList == null || mFontList.isEmpty()){
            return 0;
        }
        
        for(int i=0; i<mFontList.size(); i++){
            AppFontConfig notifyFontItem = mFontList.get(i);
            if(notifyFontItem.type == GRID_TYPE_ADD){
                return i;
            }
        }
        
        return 0;
    }
    
    /**
     * Matches entries only by path, ignoring case, and is used to decide which bundled entries the
     * loaded list lacks. The Default entry has an empty path, so any saved entry with an empty
     * path counts as a match for it.
     */
    private boolean isFontItemInList(AppFontConfig appFontConfig) {
        if(mFontList == null || mFontList.isEmpty() || appFontConfig == null){
            return false;
        }
        
        for(int i=0;i<mFontList.size(); i++){
            AppFontConfig fontConfig = mFontList.get(i);

            if(fontConfig.path.equalsIgnoreCase(appFontConfig.path)){
                return true;
            }
        }
        
        return false;
    }

    /**
     * Returns true if at least one app or file font exists, since only those can be deleted. It
     * controls the delete tile and whether delete mode can be entered.
     */
    private boolean isRemoveableFontAvaiable(){
        if(mFontList == null || mFontList.isEmpty()){
            return false;
        }
        
        for(int i=0;i<mFontList.size(); i++){
            AppFontConfig fontConfig = mFontList.get(i);
            if(fontConfig.type == GRID_TYPE_FONT_FROM_APP || fontConfig.type == GRID_TYPE_FONT_FROM_FILE){
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Counts app and file fonts. The add tile's purchase check and the 30-font cap are both
     * compared against this count.
     */
    private int getCustomizedFontCount(){
        int count = 0;
        if(mFontList == null || mFontList.isEmpty()){
            return count;
        }
        
        for(int i=0;i<mFontList.size(); i++){
            AppFontConfig fontConfig = mFontList.get(i);
            if(fontConfig.type == GRID_TYPE_FONT_FROM_APP || fontConfig.type == GRID_TYPE_FONT_FROM_FILE){
                count ++;
            }
        }
        
        return count;
    }
    
    /**
     * Keeps at most one delete tile in the list, and only while a removable font exists; a new
     * tile is appended at the end. When no removable font remains, it also clears delete mode so
     * the grid cannot stay in a mode with nothing to delete.
     */
    private void showOrHideDeleteItem() {
        if(mFontList == null || mFontList.isEmpty()){
            return;
        }

        if(isRemoveableFontAvaiable()){
            boolean isFound = false;
            
            for(int i=0; i<mFontList.size(); i++){
                AppFontConfig notifyFontItem = mFontList.get(i);
                if(notifyFontItem.type == GRID_TYPE_DELETE){
                    isFound = true;
                    break;
                }
            }
            
            if(isFound){
                return;
            }
            
            AppFontConfig deleteFontConfig = new AppFontConfig();
            deleteFontConfig.type = GRID_TYPE_DELETE;
            deleteFontConfig.selected = false;
            deleteFontConfig.path = "";
            deleteFontConfig.name = "";
            deleteFontConfig.packageName = "";
            
            mFontList.add(deleteFontConfig);
        }else{
            mIsInDeleteMode = false;
            
            for(int i=0; i<mFontList.size(); i++){
                AppFontConfig notifyFontItem = mFontList.get(i);
                if(notifyFontItem.type == GRID_TYPE_DELETE){
                    mFontList.remove(i);
                    break;
                }
            }
        }
    }
    
    /**
     * Rebuilds mFontList from the saved JSON and then re-adds any bundled entry the saved data
     * lacks. On the first run the file is missing, the exception is printed and the merge starts
     * from an empty list.
     */
    private void getFontListFromFile(){
        List<AppFontConfig> fontList = null;  
        Gson gson = new Gson();  
        // The list is cleared first, so if reading or parsing fails the merge below starts from
        // nothing rather than from stale entries.
        mFontList.clear();
        
          
        // read from file  
        FileInputStream fis;  
        try {  
            fis = getActivity().openFileInput(FONT_LIST_FILE);  
  
            StringBuffer sb=new StringBuffer("");  
            // The file is read in chunks of up to 10240 bytes, and each chunk is decoded and
            // appended until read returns -1.
            byte[] buffer = new byte[10240];  
            int len = 0;  
            while ((len = fis.read(buffer)) != -1) {  
                sb.append(new String(buffer, 0, len));  
            }  
  
            fontList = gson.fromJson(sb.toString(), new TypeToken<List<AppFontConfig>>() {}.getType());  
            // The cast depends on Gson building an ArrayList when asked for a List type.
            mFontList = (ArrayList<AppFontConfig>)fontList;
            
        } catch (Exception e1) {
            e1.printStackTrace();  
        }
        
        ArrayList<AppFontConfig> buildinFontLise = getBuildinFontList();
        
        // Missing bundled entries are put back in place: the add tile goes at the end and the
        // others at the front. Because each font is inserted at index 0, the bundled order is
        // reversed. A fresh list therefore becomes Default, Bernardo Moda, CaviarDreams, Pacifico,
        // Windsong, add tile.
        for(int i=0; i<buildinFontLise.size(); i++){
            AppFontConfig buildinFont = buildinFontLise.get(i);
            
            if(!isFontItemInList(buildinFont)){
                if(buildinFont.type == GRID_TYPE_ADD){
                    mFontList.add(mFontList.size(), buildinFont);
                }else{
                    mFontList.add(0, buildinFont);
                }
            }
        }
        
        // Saved data may list removable fonts, so the delete tile is restored or dropped to match
        // them.
        showOrHideDeleteItem();
    }

    /**
     * Writes the whole list as JSON, replacing the earlier file contents. Failures are only
     * printed, so the grid in memory and the file can differ afterwards.
     */
    private void saveFontListToFile(){  
        Gson gson = new Gson(); 
        String json = gson.toJson(mFontList);
        FileOutputStream fos;  
        try {  
            // 1. 获得文件输出流  
            fos = getActivity().openFileOutput(FONT_LIST_FILE, Context.MODE_PRIVATE);  
            // 2. 将要保存的内容写入文件  
            fos.write(json.getBytes());  
            // 3. 关闭数据流  
            fos.close();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    }
    
    /**
     * Builds the entries that every grid list must contain. The list returned holds six entries:
     * Windsong, Pacifico, CaviarDreams, Bernardo Moda, Default and the add tile.
     */
    private ArrayList<AppFontConfig> getBuildinFontList(){
        ArrayList<AppFontConfig> buildinFontList = new ArrayList<AppFontConfig>();
        AppFontConfig appFontConfig1 = new AppFontConfig();
        appFontConfig1.type = GRID_TYPE_DEFAULT;
        appFontConfig1.name = "Default";
        // Default starts out selected, so a freshly built list shows it as the active choice.
        appFontConfig1.selected = true;
        appFontConfig1.path = "";
        // Bundled fonts carry this app's package name and an asset-style path, and both are passed
        // to TypefaceLoader when the entry is drawn.
        appFontConfig1.packageName = getActivity().getPackageName();

        AppFontConfig appFontConfig2 = new AppFontConfig();
        appFontConfig2.type = GRID_TYPE_FONT_BUILDIN;
        appFontConfig2.name = "CaviarDreams";
        appFontConfig2.selected = false;
        appFontConfig2.path = "fonts/caviardreams.ttf";
        appFontConfig2.packageName = getActivity().getPackageName();
        
        AppFontConfig appFontConfig3 = new AppFontConfig();
        appFontConfig3.type = GRID_TYPE_FONT_BUILDIN;
        appFontConfig3.name = "Pacifico";
        appFontConfig3.selected = false;
        appFontConfig3.path = "fonts/pacifico.ttf";
        appFontConfig3.packageName = getActivity().getPackageName();
        
        AppFontConfig appFontConfig4 = new AppFontConfig();
        appFontConfig4.type = GRID_TYPE_FONT_BUILDIN;
        appFontConfig4.name = "Windsong";
        appFontConfig4.selected = false;
        appFontConfig4.path = "fonts/windsong.ttf";
        appFontConfig4.packageName = getActivity().getPackageName();
        
        AppFontConfig appFontConfig5 = new AppFontConfig();
        appFontConfig5.type = GRID_TYPE_FONT_BUILDIN;
        appFontConfig5.name = "Pompiere";
        appFontConfig5.selected = false;
        appFontConfig5.path = "fonts/pompiere.ttf";
        appFontConfig5.packageName = getActivity().getPackageName();
        
        AppFontConfig appFontConfig6 = new AppFontConfig();
        appFontConfig6.type = GRID_TYPE_FONT_BUILDIN;
        appFontConfig6.name = "BubblerOne";
        appFontConfig6.selected = false;
        appFontConfig6.path = "fonts/bubblerone.ttf";
        appFontConfig6.packageName = getActivity().getPackageName();
        
        AppFontConfig appFontConfig7 = new AppFontConfig();
        appFontConfig7.type = GRID_TYPE_FONT_BUILDIN;
        appFontConfig7.name = "Inglobal";
        appFontConfig7.selected = false;
        appFontConfig7.path = "fonts/inglobal.ttf";
        appFontConfig7.packageName = getActivity().getPackageName();
        
        AppFontConfig appFontConfig8 = new AppFontConfig();
        appFontConfig8.type = GRID_TYPE_FONT_BUILDIN;
        appFontConfig8.name = "Bernardo Moda";
        appFontConfig8.selected = false;
        appFontConfig8.path = "fonts/bernardomoda.ttf";
        appFontConfig8.packageName = getActivity().getPackageName();
        

        AppFontConfig appFontConfig9 = new AppFontConfig();
        appFontConfig9.type = GRID_TYPE_ADD;
        appFontConfig9.name = "";
        appFontConfig9.selected = false;
        // The add tile needs a non-empty, distinctive path because isFontItemInList matches
        // entries by path; this keeps a saved add tile from being added a second time.
        appFontConfig9.path = "R.drawable.icon_add";
        appFontConfig9.packageName = "";
        
        // The order here matters: getFontListFromFile inserts each non-add entry at index 0, which
        // reverses this order in the grid.
        buildinFontList.add(appFontConfig4);
        buildinFontList.add(appFontConfig3);
        buildinFontList.add(appFontConfig2);
        buildinFontList.add(appFontConfig8);
        buildinFontList.add(appFontConfig1);
        buildinFontList.add(appFontConfig9);

        
        return buildinFontList;
    }

    @Override
    public boolean onBackPressed() {
        // While delete mode is on, the back key only leaves that mode and consumes the event;
        // otherwise the base class handles it.
        if(mIsInDeleteMode){
            mIsInDeleteMode = false;
            mGridViewAdapter.notifyDataSetChanged();
            return true;
        }
        
        return super.onBackPressed();
    }

    /**
     * Draws the grid straight from mFontList; getItem and getItemId simply return the position.
     */
    final class FontGridViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mFontList.size();
        }
        
        public Object getItem(int item) {
            return item;
        }
        
        public long getItemId(int id) {
            return id;
        }

        //创建View方法
        public View getView(int position, View convertView, ViewGroup parent) {
            AppFontConfig appFontConfig = mFontList.get(position);
            
            // Views are recycled, so the indicators, text and background are reset below before
            // the type-specific setup.
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.griditem_font_setting, null);
            }
            
            TextView fontPreview = (TextView)convertView.findViewById(R.id.font_preview);
            ImageView selecledIndicator = (ImageView)convertView.findViewById(R.id.selected_indicator);
            ImageView deleteIndicator = (ImageView)convertView.findViewById(R.id.delete_indicator);
            ImageView buyIndicator = (ImageView)convertView.findViewById(R.id.buy_indicator);
             
            deleteIndicator.setVisibility(View.GONE);
            buyIndicator.setVisibility(View.GONE);
            fontPreview.setText(R.string.font_preview_text);
            fontPreview.setBackgroundResource(R.drawable.font_setting_show_shape);
            
            if(appFontConfig.type == GRID_TYPE_DEFAULT){
                fontPreview.setTypeface(Typeface.DEFAULT);
            }else if(appFontConfig.type == GRID_TYPE_ADD){
                fontPreview.setText("");
                fontPreview.setBackgroundResource(R.drawable.icon_add);
                // The buy badge appears on the add tile once the free allowance is used and no
                // purchase exists.
                if(getCustomizedFontCount() >= MAX_FONT_LIST_SIZE && !BillingHelper.isPurchased(getActivity())){
                    buyIndicator.setVisibility(View.VISIBLE);
                }
            }else if(appFontConfig.type == GRID_TYPE_DELETE){
                fontPreview.setText("");
                fontPreview.setBackgroundResource(R.drawable.icon_delete);
            }else if(appFontConfig.type == GRID_TYPE_FONT_BUILDIN){
                // If the typeface cannot be loaded, the preview keeps the typeface the view
                // already had.
                Typeface typeface = TypefaceLoader.loadTypeface(getActivity(), appFontConfig.packageName, appFontConfig.path);
                if (typeface != null){
                    fontPreview.setTypeface(typeface);
                }
            }else if(appFontConfig.type == GRID_TYPE_FONT_FROM_APP){
                // Only app and file fonts get a delete badge in delete mode, because they are the
                // only removable types.
                if(mIsInDeleteMode){
                    deleteIndicator.setVisibility(View.VISIBLE);
                }
                Typeface typeface = TypefaceLoader.loadTypeface(getActivity(), appFontConfig.packageName, appFontConfig.path);
                if (typeface != null){
                    fontPreview.setTypeface(typeface);
                }
            }else if(appFontConfig.type == GRID_TYPE_FONT_FROM_FILE){
                if(mIsInDeleteMode){
                    deleteIndicator.setVisibility(View.VISIBLE);
                }
                // A file font is loaded by path alone, so the package argument is null.
                Typeface typeface = TypefaceLoader.loadTypeface(getActivity(), null, appFontConfig.path);
                if (typeface != null){
                    fontPreview.setTypeface(typeface);
                }
            }
            

            if(appFontConfig.selected){
                selecledIndicator.setVisibility(View.VISIBLE);
            }else{
                selecledIndicator.setVisibility(View.GONE);
            }
            
            TextView fontName = (TextView)convertView.findViewById(R.id.font_name);
            fontName.setText(appFontConfig.name);
            
            return convertView;
        }
    }
    
    final class FontItemClickListener implements AdapterView.OnItemClickListener{

        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Each tap is logged as an event before it is dispatched on the tapped entry's type.
            mLogger.logEvent("FONT_SET");
            SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(getActivity()); 
            AppFontConfig appFontConfig = mFontList.get(position);
            
            switch(appFontConfig.type){
                case GRID_TYPE_DEFAULT:
                    // In delete mode a tap on a non-removable entry only leaves delete mode. It
                    // does not select the entry.
                    if(mIsInDeleteMode){
                        mIsInDeleteMode = false;
                        
                        mGridViewAdapter.notifyDataSetChanged();
                    }else{
                        setSelectedItem(position);
                        // Choosing Default turns custom fonts off and clears both string keys.
                        sp.edit().putBoolean(PREF_KEY_USE_CUSTOM_FONT, false).commit(); 
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(PREF_KEY_SELECT_FONT_FILE, null).commit(); 
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(PREF_KEY_USE_APP_FONT, null).commit(); 
                        
                        mGridViewAdapter.notifyDataSetChanged();
                        saveFontListToFile();
                    }
                    
                    break;
                case GRID_TYPE_ADD:
                    if(mIsInDeleteMode){
                        mIsInDeleteMode = false;
                        
                        mGridViewAdapter.notifyDataSetChanged();
                    }else{
                        // The purchase check runs before the cap check. For example, with one
                        // custom font and no purchase the billing screen opens; with a purchase
                        // and 30 custom fonts, only the toast is shown. The picker is started from
                        // the parent fragment with CODE_FONT_PICK.
                        if(getCustomizedFontCount() >= MAX_FONT_LIST_SIZE && !BillingHelper.isPurchased(getActivity())){
                            Intent intent = new Intent(getActivity(), BillingActivity.class);
                            startActivity(intent);
                        }else if(getCustomizedFontCount() >= MAX_FONT_LIST_PRIME_SIZE){
                            Toast.makeText(getActivity(), R.string.font_max_size_warning, Toast.LENGTH_SHORT).show();
                        }else{
                            Intent intent = new Intent(getActivity(), FontPickerActivity.class);
                            getParentFragment().startActivityForResult(intent, CODE_FONT_PICK);
                        }

                    }
                    
                    break;
                case GRID_TYPE_FONT_BUILDIN:
                    if(mIsInDeleteMode){
                        mIsInDeleteMode = false;
                        
                        mGridViewAdapter.notifyDataSetChanged();
                    }else{
                        setSelectedItem(position);
                        // A bundled font is recorded in the same way as an app font: its whole
                        // config is stored as JSON under the app-font key.
                        sp.edit().putBoolean(PREF_KEY_USE_CUSTOM_FONT, true).commit(); 
                        Gson gson = new Gson();   
                        String json = gson.toJson(appFontConfig);
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(PREF_KEY_USE_APP_FONT, json).commit();   
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(PREF_KEY_SELECT_FONT_FILE, null).commit();
                        
                        mGridViewAdapter.notifyDataSetChanged();
                        saveFontListToFile();
                    }
                    
                    break;
                case GRID_TYPE_FONT_FROM_APP:
                    if(mIsInDeleteMode){
                        // Deleting the selected font first moves the selection to index 0, which
                        // is Default in a freshly built list, and clears the font preferences so
                        // the removed font is not left in use.
                        if(appFontConfig.selected){
                            setSelectedItem(0);
                            sp.edit().putBoolean(PREF_KEY_USE_CUSTOM_FONT, false).commit(); 
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(PREF_KEY_SELECT_FONT_FILE, null).commit(); 
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(PREF_KEY_USE_APP_FONT, null).commit(); 
                        }

                        // The entry is removed before showOrHideDeleteItem runs, so removing the
                        // last removable font also removes the delete tile.
                        mFontList.remove(position);
                        if(!isRemoveableFontAvaiable()){
                            mIsInDeleteMode = false;
                        }
                        showOrHideDeleteItem();
                        mGridViewAdapter.notifyDataSetChanged();
                        saveFontListToFile();
                    }else{
                        setSelectedItem(position);
                        sp.edit().putBoolean(PREF_KEY_USE_CUSTOM_FONT, true).commit(); 
                        Gson gson = new Gson();   
                        String json = gson.toJson(appFontConfig);
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(PREF_KEY_USE_APP_FONT, json).commit();   
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(PREF_KEY_SELECT_FONT_FILE, null).commit();
                        
                        mGridViewAdapter.notifyDataSetChanged();
                        saveFontListToFile();
                    }

                    break;
                case GRID_TYPE_FONT_FROM_FILE:
                    if(mIsInDeleteMode){
                        if(appFontConfig.selected){
                            setSelectedItem(0);
                            sp.edit().putBoolean(PREF_KEY_USE_CUSTOM_FONT, false).commit(); 
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(PREF_KEY_SELECT_FONT_FILE, null).commit(); 
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(PREF_KEY_USE_APP_FONT, null).commit(); 
                        }

                        mFontList.remove(position);
                        if(!isRemoveableFontAvaiable()){
                            mIsInDeleteMode = false;
                        }
                        showOrHideDeleteItem();
                        mGridViewAdapter.notifyDataSetChanged();
                        saveFontListToFile();
                    }else{
                        // Selecting a file font stores its path under the file key and clears the
                        // app-font key.
                        setSelectedItem(position);
                        sp.edit().putBoolean(PREF_KEY_USE_CUSTOM_FONT, true).commit(); 
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(PREF_KEY_SELECT_FONT_FILE, appFontConfig.path).commit();  
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(PREF_KEY_USE_APP_FONT, null).commit();
                        
                        mGridViewAdapter.notifyDataSetChanged();
                        saveFontListToFile();
                    }

                    break;
                case GRID_TYPE_DELETE:
                    // The delete tile toggles delete mode. It enters the mode only while something
                    // can be deleted.
                    if(mIsInDeleteMode){
                        mIsInDeleteMode = false;
                    }else{
                        if(isRemoveableFontAvaiable()){
                            mIsInDeleteMode = true;
                        }
                    }
                    
                    mGridViewAdapter.notifyDataSetChanged();
                    break;
            }
        }
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page tracking under the font tab's title. The matching onPageEnd call is in
        // onPause.
        MobclickAgent.onPageStart(getString(R.string.font_tab));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.font_tab));
    }
}
