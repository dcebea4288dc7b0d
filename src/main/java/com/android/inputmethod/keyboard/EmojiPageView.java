/*
 * Shows one page of emoji as a grid and turns taps into keyboard input. setEmojiArray fills the
 * grid from the recent-emoji manager when the page type is 0, or from the given array otherwise.
 * In both cases createEmojiList swaps in any skin variant the user picked earlier, read from the
 * "multi_color_emojis" preference as Gson JSON. A tap either sends the emoji through the
 * KeyboardActionListener or opens a variant popup when loadEmojiResources finds more than one
 * variant. Picking a variant writes it back to the shown list, the recent manager and the
 * preference. setRecentManager and setPageType must be called before setEmojiArray, and the layout
 * must already contain the grid.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.android.inputmethod.keyboard.internal.EmojiCodeUtils;
import com.android.inputmethod.latin.kkuirearch.fragments.ColorSettingFragment;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.kkuirearch.views.emojicion.EmojiconView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import emoji.keyboard.emoticonkeyboard.R;
import emoji.keyboard.emoticonkeyboard.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class EmojiPageView extends LinearLayout {

    private KeyboardActionListener keyboardActionListener;
    private PopupWindow popupWindow;
    private GridView gridView;
    private EmojiAdapter adapter;
    private Context context;
    private EmojiView.RecentEmojiManager recentManager;
    private OnEmojiClickListener onEmojiClickListener;
    /**
     * List behind whichever adapter was installed last; recordEmojiUsed edits its items in place
     * and then notifies the adapter.
     */
    private  List<EmojiItem> emojiList;
    private EmojiAdapter recentAdapter;
    private View promptView;
    private ScrollView recentScrollView;
    /**
     * Defaults to 1; 0 marks the recent page, and any other value is treated as a normal category
     * page.
     */
    private int pageType;
    /**
     * Comes from the keyboard style attributes, falling back to 0 when the attribute is unset, and
     * is replaced by the theme's "keyTextColor" when a custom theme is applied.
     */
    private int textColor;

    /**
     * Event names for analytics, indexed by a variant's position in the popup; index 0 is also
     * logged when an already chosen variant is sent directly from the grid.
     */
    private String[] skinNames=new String[]{"Defaultemoji_Skin","Emoji_LightSkin","Emoji_ Medium-lightSkin","Emoji_MediumSkin","Emoji_Medium-darkSkin","Emoji_DarkSkin"};

    public EmojiPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        recentManager = null;
        pageType=1;
        this.context=context;

        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.Keyboard_Key,
                        defStyle, com.torlato.emoji.keyboard.R.style.KeyboardView);
        textColor = a.getColor(27, 0);

        if (ThemeHelper.isCustomThemeApplied(getContext())) {
            textColor = ThemeHelper.getThemeColor(getContext(),
                    ThemeHelper.getCurrentTheme(getContext()), "keyTextColor");
        }
        // The TypedArray must be recycled after reading; the color has already been copied into
        // textColor.
        a.recycle();
    }

    public EmojiPageView(Context context, AttributeSet attrs) {
        this(context, attrs, com.torlato.emoji.keyboard.R.attr.emojiPalettesViewStyle);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        keyboardActionListener=listener;
    }

    public void setRecentManager(EmojiView.RecentEmojiManager recentManager) {
        this.recentManager=recentManager;
    }

    public void setPageType(int pageType){
        this.pageType=pageType;
    }

    /**
     * Reread on every call, so a changed style preference applies to the next bound cell without
     * rebuilding the page; a stored value that isn't numeric makes parseInt throw
     * NumberFormatException.
     */
    private int getCurrentEmojiStyle(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int emojiStyle = Integer.parseInt(sp.getString("kbd_emoji_style", "2"));
        return emojiStyle;
    }

    /**
     * On the recent page the argument is ignored, and if no recent manager is set yet the grid is
     * left without an adapter.
     */
    public void setEmojiArray(String[] emojiArray) {

        gridView=(GridView)findViewById(com.torlato.emoji.keyboard.R.id.emoji_gridview);

        if(pageType==0){
            if(recentManager!=null){
                recentScrollView=(ScrollView)findViewById(com.torlato.emoji.keyboard.R.id.emoji_recent_bg);
                String[] recentEmojiArray = getRecentEmojiArray();
                emojiList = createEmojiList(recentEmojiArray);
                recentAdapter = new EmojiAdapter(emojiList);
                gridView.setAdapter(recentAdapter);
            }
        }else{
            emojiList = createEmojiList(emojiArray);
            adapter=new EmojiAdapter(emojiList);
            gridView.setAdapter(adapter);
        }

        // Style 2 gets its own vertical spacing; every other style shares the second dimension.
        if (getCurrentEmojiStyle() == 2) {
            gridView.setVerticalSpacing(getResources().getDimensionPixelSize(com.torlato.emoji.keyboard.R.dimen.emoji_category_page_vertical_spacing_native));
        } else {
            gridView.setVerticalSpacing(getResources().getDimensionPixelSize(com.torlato.emoji.keyboard.R.dimen.emoji_category_page_vertical_spacing_app));
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A variant popup left open would stay on screen after its page is hidden, so it is closed
        // and the reference cleared.
        if(visibility!= View.VISIBLE&&popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow=null;
        }
    }

    /**
     * Rebuilds the recent list and shows the empty-state view (emoji_recent_bg) only when there
     * are no recent emoji; it relies on setEmojiArray having run on a page of type 0 so that
     * gridView and recentScrollView are set.
     */
    public void refreshRecent() {
        if(pageType==0&&recentManager!=null) {
            String[] recentEmojiArray = getRecentEmojiArray();
            emojiList=createEmojiList(recentEmojiArray);
            recentAdapter=new EmojiAdapter(emojiList);
            gridView.setAdapter(recentAdapter);

            if(recentEmojiArray.length==0){
                recentScrollView.setVisibility(View.VISIBLE);
            }else {
                recentScrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the two child lookups of a cell so a recycled view skips findViewById.
     */
    class ViewHolder{
        EmojiconView emojiView;
        ImageView moreIndicator;
    }

    /**
     * Wraps the given list without copying it, so later edits to that list show after
     * notifyDataSetChanged; item ids are always 0.
     */
    final class EmojiAdapter extends BaseAdapter {

        List<EmojiItem> emojis;

        public EmojiAdapter(List<EmojiItem> emojis) {
            this.emojis=emojis;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if(convertView==null){
                holder=new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(com.torlato.emoji.keyboard.R.layout.emoji_icon, null, false);
                holder.emojiView = (EmojiconView) convertView.findViewById(com.facebook.R.id.icon);
                holder.moreIndicator = (ImageView) convertView.findViewById(com.torlato.emoji.keyboard.R.id.more);
                convertView.setTag(holder);

            }else{
                holder= (ViewHolder) convertView.getTag();
            }

            // The user's custom key text color is used only when custom colors are enabled and the
            // value isn't 0xFFFFFF; otherwise the theme color from the constructor applies.
            int themeImagecolor = ColorSettingFragment.getColorSettingValue(getContext(), "pref_theme_key_textcolor");
            boolean isEnable = ColorSettingFragment.isCustomColorEnable(getContext());
            if (isEnable && themeImagecolor != 0xFFFFFF) {
                holder.emojiView.setTextColor(themeImagecolor);
            } else {
                holder.emojiView.setTextColor(textColor);
            }

            String s = ((EmojiItem) getItem(position)).getEmojiId();
            int emojiStyle = getCurrentEmojiStyle();

            String emojiCode ;
            String emoUnicode;
            int emoTextSize;
            // getCode serves as a probe: if the id parses as a code, it is drawn in the current
            // style at 28sp with its emoji id; if it throws, the string is shown as plain text at
            // 22sp with an empty id.
            try {
                EmojiCodeUtils.getCode(s);
                emoUnicode=EmojiCodeUtils.getEmojiText(s,emojiStyle);
                emoTextSize = 28;
                emojiCode=EmojiCodeUtils.getEmojiId(s);

            } catch (NumberFormatException e) {
                emoUnicode=s;
                emoTextSize = 22;//default text size
                emojiCode="";
            }

            holder.emojiView.setmEmojiStyle(emojiStyle);
            holder.emojiView.setmEmojiId(emojiCode);
            holder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_SP,emoTextSize);
            holder.emojiView.setText(emoUnicode);

            // The indicator appears only when the current style provides more than one variant for
            // this emoji's base id.
            final String[] skins = loadEmojiResources(emojiStyle,emojiCode);
            if (skins != null && skins.length > 1) {
                holder.moreIndicator.setVisibility(View.VISIBLE);

            } else {
                holder.moreIndicator.setVisibility(View.GONE);
            }
            final String emoUnicode2=emoUnicode;
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(keyboardActionListener!=null){

                        // The item is read again at click time, so a variant stored in the list
                        // after binding is the one sent.
                        String emojiStr = ((EmojiItem) getItem(position)).getEmojiId();
                        int emojiCode;
                        String emoUnicode;
                        try {
                            emojiCode=EmojiCodeUtils.getCode(emojiStr);
                            emoUnicode=EmojiCodeUtils.getOutputText(emojiStr);
                        } catch (NumberFormatException e) {
                            emojiCode=-4;//plain text, use the output-text code
                            emoUnicode=emojiStr;
                        }
                        boolean isMultiColor = ((EmojiItem) getItem(position)).isMultiColor();
                        // Plain text goes out through onTextInput; coded emoji emulate a full key
                        // press, code input and key release, in that order.
                        if(emojiCode==-4){//text
                            // An emoji with variants but no chosen one opens the popup instead of
                            // sending; once a variant is stored (multiColor), the tap sends it
                            // directly.
                            if(holder.moreIndicator.getVisibility()==View.VISIBLE){//emoji with skin variants
                                if (!isMultiColor){
                                    popupWindow=showSkinPopup(v, skins);
                                }else {
                                    keyboardActionListener.onTextInput(emoUnicode);
                                }
                            }else{
                                keyboardActionListener.onTextInput(emoUnicode);
                            }
                        }else{//execute on click,emulate a key press/release
                            if(holder.moreIndicator.getVisibility()==View.VISIBLE){//emoji with skin variants
                                if(!isMultiColor){
                                    popupWindow=showSkinPopup(v, skins);
                                }else {
                                    keyboardActionListener.onPressKey(emojiCode, 0, true);
                                    keyboardActionListener.onCodeInput(emojiCode, -1, -1);
                                    keyboardActionListener.onReleaseKey(emojiCode, false);
                                    Utils.logEvent2(getContext(),skinNames[0]);
                                }
                            }else{
                                keyboardActionListener.onPressKey(emojiCode, 0, true);
                                keyboardActionListener.onCodeInput(emojiCode, -1, -1);
                                keyboardActionListener.onReleaseKey(emojiCode, false);
                            }
                        }

                        // When the popup was opened, nothing has been sent yet, so the listener is
                        // notified later by the popup's own click handler.
                        if(onEmojiClickListener!=null) {
                            if (holder.moreIndicator.getVisibility() == View.VISIBLE && !isMultiColor) {
                                return;
                            }
                            onEmojiClickListener.onEmojiClick(emoUnicode2, emojiStr);
                        }
                        Utils.logEvent2(getContext(),"SEND_EMOJI");

                        // The base id is the part of the emoji id before the first "-", so an id
                        // of the form "x-y" gives "x".
                        String mulColorId=EmojiCodeUtils.getEmojiId(emojiStr).split("-")[0];//multi-color emoji id

                        // The recent page queues the use and other pages add it at once. Emoji
                        // with variants are recorded here by base id only once a variant is
                        // stored; a first pick is recorded through recordEmojiUsed in the popup.
                        if (pageType==0){
                            if(holder.moreIndicator.getVisibility() == View.VISIBLE){
                                if (isMultiColor) {
                                    recentManager.queueRecentEmoji(mulColorId);
                                }
                            }else{
                                recentManager.queueRecentEmoji(emojiStr);
                            }
                        }else{
                            if(holder.moreIndicator.getVisibility() == View.VISIBLE){
                                if (isMultiColor) {
                                    recentManager.addRecentEmoji(mulColorId);
                                }
                            }else{
                                recentManager.addRecentEmoji(emojiStr);
                            }
                        }
                    }

                }

            });

            // Returning true consumes the long press, so the click listener does not also fire;
            // this lets a user reopen the popup for an emoji whose variant is already chosen.
            convertView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(holder.moreIndicator.getVisibility()==View.VISIBLE){
                        popupWindow=showSkinPopup(v,skins);
                    }
                    return true;
                }
            });

            return convertView;
        }


    }

    /**
     * Chooses the package to read the variant array from by emoji style; styles 0 to 2 before
     * Android N return null, which hides the indicator and makes createEmojiList skip merging.
     * Styles not listed use this app's package. The array is looked up under "emoji_" plus the
     * base id.
     */
    private String[] loadEmojiResources(int style,String emojiId){
        String emoPkg = context.getPackageName();//this app
        switch (style){
            case 3:
                emoPkg= "com.torlato.emoji.keyboard.font.twitteremoji";
                break;
            case 5:
                emoPkg= "com.torlato.emoji.keyboard.style.coloremoji";
                break;
            case 8:
                emoPkg= "com.torlato.emoji.keyboard.style.androidemoji";
                break;
            case 9:
                emoPkg= "com.torlato.emoji.keyboard.style.galaxyemoji";
                break;
            case 0:
            case 1:
            case 2:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    return null;
                }
                emoPkg = context.getPackageName();
                break;
        }
        String emoKey="emoji_" + EmojiCodeUtils.getEmojiId(emojiId).split("-")[0];
        return ThemeHelper.getPackageStringArray(getContext(),emoPkg,emoKey);
    }

    /**
     * Builds a horizontal row with one EmojiconView per variant, in array order, which also
     * indexes skinNames. A pick sends the emoji, closes the popup, updates the grid and recent
     * list through recordEmojiUsed, and persists the choice through saveMultiColorEmoji.
     */
    private PopupWindow showSkinPopup(View anchor, String[] emoIds) {

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(com.torlato.emoji.keyboard.R.layout.popub_emoji_panel, null);

        int index=0;
        for (String emoji : emoIds) {
            EmojiconView emojiconView = new EmojiconView(context);
            String emoUnicode;
            int emoTextSize = 22;
            int emoStyle = getCurrentEmojiStyle();
            String emoId="";

            //check if NOT a text
            try {
                EmojiCodeUtils.getCode(emoji);
                emoUnicode=EmojiCodeUtils.getEmojiText(emoji,emoStyle);
                emoId=EmojiCodeUtils.getEmojiId(emoji);
                emoTextSize = 28;
            } catch (NumberFormatException e) {
                emoUnicode=emoji;
            }

            emojiconView.setmEmojiStyle(emoStyle);
            emojiconView.setmEmojiId(emoId);
            emojiconView.setTextSize(TypedValue.COMPLEX_UNIT_SP,emoTextSize);
            emojiconView.setText(emoUnicode);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 20, 20, 20);
            emojiconView.setLayoutParams(params);
            final int index_temp=index;
            final String emoUnicode_temp=emoUnicode;
            emojiconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    int emojiCode;
                    String emoUnicode;
                    try {
                        emojiCode=EmojiCodeUtils.getCode(emoji);
                        emoUnicode=EmojiCodeUtils.getOutputText(emoji);

                    } catch (NumberFormatException e) {
                        emojiCode=-4;//plain text, use the output-text code
                        emoUnicode=emoji;
                    }

                    if(emojiCode==-4){
                        keyboardActionListener.onTextInput(emoUnicode);
                    }else{
                        keyboardActionListener.onPressKey(emojiCode, 0, true);
                        keyboardActionListener.onCodeInput(emojiCode, -1, -1);
                        keyboardActionListener.onReleaseKey(emojiCode, false);
                    }
                    Utils.logEvent2(getContext().getApplicationContext(), "SEND_EMOJI");
                    Utils.logEvent2(getContext().getApplicationContext(),skinNames[index_temp]);

                    if(onEmojiClickListener!=null){
                        onEmojiClickListener.onEmojiClick(emoUnicode_temp,emoji);
                    }

                    // The popup is closed before the choice is recorded; the field is cleared so
                    // onVisibilityChanged does not try to dismiss it again.
                    if(popupWindow!=null&&popupWindow.isShowing()){
                        popupWindow.dismiss();
                        popupWindow=null;
                    }
                    recordEmojiUsed(emoji);
                    saveMultiColorEmoji(emoji);
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    // The prompt view is shown only after the first variant pick ever, and the
                    // flag keeps it from showing again.
                    boolean hasShown = sp.getBoolean("long_click_prompt", false);
                    if(!hasShown&&promptView!=null){
                        promptView.setVisibility(VISIBLE);
                        sp.edit().putBoolean("long_click_prompt",true).apply();
                    }else{
                        if(onEmojiClickListener!=null){
                            onEmojiClickListener.onEmojiClick(emoUnicode_temp,emoji);
                        }
                    }
                }
            });
            contentView.addView(emojiconView);
            index++;
        }
        // A background is set together with outside touchability so that touches outside the popup
        // close it.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        int anchorHeight = anchor.getMeasuredHeight();
        // measure(0, 0) measures without constraints, so the row reports its natural height for
        // the offset below.
        contentView.measure(0, 0);

        // show the popup above the anchor
        popupWindow.showAsDropDown(anchor, 14, -(contentView.getMeasuredHeight() + anchorHeight));
        return popupWindow;
    }

    public void setOnEmojiClickListener(OnEmojiClickListener onEmojiClickListener) {
        this.onEmojiClickListener = onEmojiClickListener;
    }

    public interface OnEmojiClickListener{
        void onEmojiClick(String emoUnicode,String emoCode);
    }


    /**
     * Assumes recentManager is set; both callers check it first.
     */
    private String[] getRecentEmojiArray(){
        ArrayList<String> recentList= recentManager.getRecentEmojis();
        return recentList.toArray(new String[recentList.size()]);
    }

    /**
     * Builds one item per id with multiColor false. If at least one id has variants in the current
     * style, each item whose base id matches a stored choice takes that stored id and flag. For
     * example, a stored "x-y" turns the item "x" into "x-y". When several stored entries share a
     * base id, the last one in the stored list wins. The two branches differ only in loop nesting
     * order.
     */
    private  List<EmojiItem> createEmojiList(String[] emojiArray){
        List<EmojiItem> emojis = new ArrayList<>();
        for (String emoji : emojiArray) {
            EmojiItem emojiItem = new EmojiItem();
            emojiItem.setEmojiId(emoji);
            emojiItem.setMultiColor(false);
            emojis.add(emojiItem);
        }
        int emoStyle=getCurrentEmojiStyle();
        boolean isEnableMultiColor = false;//check if support emotion skin
        for(EmojiItem emoItem:emojis){
            String emoId=emoItem.getEmojiId();

            if(loadEmojiResources(emoStyle,emoId)!=null){
                isEnableMultiColor = true;
                break;
            }
        }

        if (isEnableMultiColor) {
            List<EmojiItem> multiColorEmojis = getMultiColorEmojiList();
            if (multiColorEmojis == null) {
                return emojis;
            }
            if (multiColorEmojis.isEmpty()) {
                return emojis;
            }
            if (emojis.size() >= multiColorEmojis.size()) {
                for (int i = 0; i < emojis.size(); i++) {
                    for (int j = 0; j < multiColorEmojis.size(); j++) {
                        EmojiItem src = emojis.get(i);
                        String srcId = src.getEmojiId();
                        EmojiItem imt = multiColorEmojis.get(j);
                        String immtId = imt.getEmojiId();
                        if (EmojiCodeUtils.getEmojiId(srcId).split("-")[0].equals(EmojiCodeUtils.getEmojiId(immtId).split("-")[0])) {
                            src.setEmojiId(immtId);
                            src.setMultiColor(imt.isMultiColor());
                        }
                    }
                }

            } else {
                for (int i = 0; i < multiColorEmojis.size(); i++) {
                    for (int j = 0; j < emojis.size(); j++) {
                        EmojiItem src = emojis.get(j);
                        String srcId = src.getEmojiId();
                        EmojiItem imt = multiColorEmojis.get(i);
                        String immtId = imt.getEmojiId();
                        if (EmojiCodeUtils.getEmojiId(srcId).split("-")[0].equals(EmojiCodeUtils.getEmojiId(immtId).split("-")[0])) {
                            src.setEmojiId(immtId);
                            src.setMultiColor(imt.isMultiColor());
                        }
                    }
                }
            }
        }
        return emojis;
    }

    /**
     * equals treats two items as equal when their base ids match, which lets contains and indexOf
     * in saveMultiColorEmoji find the stored entry for the same emoji. Gson reads and writes the
     * fields by name, so renaming them would leave earlier JSON unread.
     */
    private class EmojiItem {

        private String emojiId;

        private boolean multiColor;

        public EmojiItem() {

        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (o instanceof EmojiItem) {
                String objectId = ((EmojiItem) o).getEmojiId();
                if (objectId != null && emojiId != null && EmojiCodeUtils.getEmojiId(objectId).split("-")[0].equals(EmojiCodeUtils.getEmojiId(emojiId).split("-")[0])) {
                    return true;
                }
            }
            return false;
        }

        public String getEmojiId() {
            return emojiId;
        }

        public void setEmojiId(String emojiId) {
            this.emojiId = emojiId;
        }

        public boolean isMultiColor() {
            return multiColor;
        }

        public void setMultiColor(boolean multiColor) {
            this.multiColor = multiColor;
        }
    }

    /**
     * Returns null when the preference is empty or can't be parsed, and otherwise a fresh list, so
     * callers may change it freely.
     */
    private List<EmojiItem> getMultiColorEmojiList() {
        List<EmojiItem> list = null;
        SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(context);
        String color_emoji = shpref.getString("multi_color_emojis", "");
        if (!TextUtils.isEmpty(color_emoji)) {
            try {
                Gson gson = new Gson();
                list = gson.fromJson(color_emoji, new TypeToken<List<EmojiItem>>() {
                }.getType());
            } catch (JsonParseException e) {
                // something went wrong
            }
        }
        return list;
    }
    /**
     * Puts the picked variant into the first item with the same base id and marks it as
     * multiColor. It then records the base id as recent and refreshes the grid; on a normal page
     * the adapter must already exist.
     */
    private void recordEmojiUsed(String emojiId) {
        String id = EmojiCodeUtils.getEmojiId(emojiId);
        String emojiIds[] = id.split("-");
        String mulColorId = emojiIds[0];//multi-color emoji

        for (EmojiItem emojiItem : emojiList) {
            String emoId=emojiItem.getEmojiId();
            String emoIdA=EmojiCodeUtils.getEmojiId(emoId).split("-")[0];
            if (emoIdA.equals(mulColorId)) {
                emojiItem.setEmojiId(emojiId);
                emojiItem.setMultiColor(true);
                break;
            }
        }
        if (pageType==0){
            recentManager.queueRecentEmoji(mulColorId);
            if (recentAdapter != null){
                recentAdapter.notifyDataSetChanged();
            }
        }else{
            recentManager.addRecentEmoji(mulColorId);
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Read-modify-write of the stored list: an entry with the same base id is replaced, otherwise
     * the pick is appended; a missing or empty list starts a new one-element list.
     */
    private void saveMultiColorEmoji(String emojiId) {
        EmojiItem emojiItem = new EmojiItem();
        emojiItem.setEmojiId(emojiId);
        emojiItem.setMultiColor(true);
        List<EmojiItem> multiColorEmojis = getMultiColorEmojiList();
        if (multiColorEmojis != null&&!multiColorEmojis.isEmpty()) {
            if (!multiColorEmojis.contains(emojiItem)) {
                multiColorEmojis.add(emojiItem);
            } else {
                int index = multiColorEmojis.indexOf(emojiItem);
                multiColorEmojis.set(index, emojiItem);
            }
            Gson gson = new Gson();
            SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(getContext());
            shpref.edit().putString("multi_color_emojis", gson.toJson(multiColorEmojis)).apply();
        } else {
            List<EmojiItem> tempEmoji = new ArrayList<>();
            tempEmoji.add(emojiItem);
            Gson gson = new Gson();
            SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(getContext());
            shpref.edit().putString("multi_color_emojis", gson.toJson(tempEmoji)).apply();
        }
    }

    /**
     * This view is shown once, after the first variant pick, as a hint.
     */
    public void setPromptView(View popupView) {
        promptView=popupView;
    }

}
