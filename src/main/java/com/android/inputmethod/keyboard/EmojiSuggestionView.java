/*
 * Offers three shortcuts that type the current suggested emoji repeatedly. setSuggestion sets the
 * emoji shown in the three icons and the text to send, and it resets lastText. Each click sends a
 * run of copies whose length depends on whether lastText still equals the single emoji. The first
 * tap after setSuggestion sends one copy fewer: 2, 4 or 99 instead of 3, 5 or 100. onFinishInflate
 * must run before setColor or setSuggestion because both use the icon fields.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.internal.EmojiCodeUtils;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.kkuirearch.views.emojicion.EmojiconView;
import com.torlato.emoji.keyboard.R;

public class EmojiSuggestionView extends LinearLayout implements View.OnClickListener {

    private KeyboardActionListener keyboardActionListener;
    private EmojiconView icon1;
    private EmojiconView icon2;
    private EmojiconView icon3;
    private String emojiText;
    private String lastText;
    private View ll1View;
    private View ll2View;
    private View ll3View;

    public EmojiSuggestionView(Context context) {
        super(context);
    }

    public EmojiSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        keyboardActionListener=listener;
    }

    /**
     * Colors the three labels and icons fully, and the two dividers with an alpha of 100 through
     * Utils.withAlpha.
     */
    public void setColor(int color){
        ((TextView)findViewById(R.id.tv1)).setTextColor(color);
        ((TextView)findViewById(R.id.tv2)).setTextColor(color);
        ((TextView)findViewById(R.id.tv3)).setTextColor(color);
        icon1.setTextColor(color);
        icon2.setTextColor(color);
        icon3.setTextColor(color);
        findViewById(com.yahoo.search.yhssdk.R.id.divider).setBackgroundColor(Utils.withAlpha(color,100));
        findViewById(com.facebook.R.id.middle).setBackgroundColor(Utils.withAlpha(color,100));

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        icon1=(EmojiconView) findViewById(R.id.icon1);
        icon2=(EmojiconView) findViewById(R.id.icon2);
        icon3=(EmojiconView) findViewById(R.id.icon3);
        // The style preference defaults to "2" from KitKat on and to "0" before it; Integer.decode
        // also accepts hex or octal prefixes.
        String style = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("kbd_emoji_style", Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT?"2":"0");
        icon1.setmEmojiStyle(Integer.decode(style));
        icon2.setmEmojiStyle(Integer.decode(style));
        icon3.setmEmojiStyle(Integer.decode(style));

        ll1View=findViewById(R.id.ll1);
        ll1View.setOnClickListener(this);
        ll2View=findViewById(R.id.ll2);
        ll2View.setOnClickListener(this);
        ll3View=findViewById(R.id.ll3);
        ll3View.setOnClickListener(this);
    }

    /**
     * The first argument is the text to display. If emojiCombine doesn't parse as a code, it is
     * displayed itself with an empty emoji id. The output text falls back to the display text when
     * lookup throws or returns empty.
     */
    public void setSuggestion(String emojiStyle,String emojiCombine) {
        String emojiId="";
        try {
            EmojiCodeUtils.getCode(emojiCombine);
            emojiId= EmojiCodeUtils.getEmojiId(emojiCombine);
        } catch (NumberFormatException e) {
            emojiStyle=emojiCombine;
        }
        icon1.setmEmojiId(emojiId);
        icon2.setmEmojiId(emojiId);
        icon3.setmEmojiId(emojiId);
        icon1.setText(emojiStyle);
        icon2.setText(emojiStyle);
        icon3.setText(emojiStyle);
        try {
            emojiText=EmojiCodeUtils.getOutputText(emojiCombine);
        } catch (NumberFormatException e) {
            emojiText=emojiStyle;
        }

        if(TextUtils.isEmpty(emojiText)){
            emojiText=emojiStyle;
        }
        lastText=emojiText;
    }

    @Override
    public void onClick(View v) {
        String finalEmoji="";
        switch (v.getId()){
            case R.id.ll1:
                // Right after setSuggestion, emojiText equals lastText, so the first tap sends 2
                // copies; lastText then holds the run, so later taps send 3.
                if(emojiText.equals(lastText)){
                    finalEmoji=emojiText+emojiText;
                }else{
                    finalEmoji=emojiText+emojiText+emojiText;
                }
                keyboardActionListener.onTextInput( finalEmoji);
                lastText=finalEmoji;
                Utils.logEvent2(getContext(),"emoji_view_x3");
                break;
            case R.id.ll2:
                if(emojiText.equals(lastText)){
                    finalEmoji=emojiText+emojiText+emojiText+emojiText;
                }else{
                    finalEmoji=emojiText+emojiText+emojiText+emojiText+emojiText;
                }
                keyboardActionListener.onTextInput( finalEmoji);
                lastText=finalEmoji;
                Utils.logEvent2(getContext(),"emoji_view_x5");
                break;
            case R.id.ll3:
                StringBuilder stringBuilder = new StringBuilder();
                // Sends 100 copies, or 99 when lastText is still the single emoji; for example, a
                // first tap after setSuggestion appends the emoji 99 times.
                int limit=100;
                if(emojiText.equals(lastText)){
                    limit-=1;
                }
                for(int i=0;i<limit;i++){
                    stringBuilder.append(emojiText);
                }
                finalEmoji=stringBuilder.toString();
                keyboardActionListener.onTextInput( finalEmoji);
                lastText=finalEmoji;
                Utils.logEvent2(getContext(),"emoji_view_x100");
                break;
        }


    }
}
