/*
 * Supplies emoji data for the keyboard: per-category lists of emoji key specs, a reverse map from
 * each emoji's output text to its key spec, and per-emoji icons. Icons are PNG assets decrypted
 * with an AES key returned by a native library, decoded at reduced size and cached by id. A single
 * instance is built on the application context and listens to default preferences. A change of
 * emoji style clears the icon cache and rebuilds the lists and the map. Static helpers also
 * produce a per-install random ID and MD5 hex digests salted with the native key.
 */
package com.android.inputmethod.latin.kkuirearch.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.Util.ThemeResources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Instance state is filled by buildEmojiArray and initEmojiKeyOutputTextMap and read by the
 * lookups; only getsInstance and getDeviceId are synchronized.
 */
public class EmojiManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The same string serves as the preferences file name and the key inside it.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static EmojiManager sInstance = null;
    /**
     * Resource ids of built-in string arrays, read in this order when the theme package has no
     * category-name array.
     */
    final int[] EMOJI_LIST = {2130903058, 2130903062, 2130903061, 2130903063, 2130903065};
    /**
     * Maps asset id to either a decoded BitmapDrawable or a FileNotFoundDrawable marker for a
     * failed load; cleared only when the emoji style changes.
     */
    private final HashMap<String, Drawable> mEmojiIconCache = new HashMap<>();
    /**
     * Maps parsed output text to its key spec; when two specs parse to the same text, the later
     * category wins.
     */
    private final HashMap<String, String> mEmojiKeyOutputTextMap = new HashMap<>();
    /**
     * Index 0 holds an empty placeholder, so real categories start at index 1.
     */
    private final List<String[]> mEmojiList = new ArrayList<>();
    private final Context mCtx;
    private static String uniqueID = null;

    /**
     * buildEmojiArray must run before initEmojiKeyOutputTextMap, because the map is built from
     * mEmojiList.
     */
    private EmojiManager(Context context) {
        this.mCtx = context;
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
        buildEmojiArray();
        initEmojiKeyOutputTextMap();
    }

    /**
     * Each byte becomes two lowercase hex digits, so the result has twice as many characters as
     * the input; for example {-1, 10} gives "ff0a".
     */
    public static String byteArrayToHexString(byte[] b) {
        int len = b.length;
        StringBuffer strbuf = new StringBuffer(len * 2);
        String s;
        if (b != null)
        {
            for (int i = 0; i < b.length; i++)
            {
                int d = b[i];
                // Maps the signed byte range to 0..255, so -1 becomes 255.
                if (d < 0) d += 256;
                s = Integer.toHexString(d);
                // toHexString yields one digit for values below 16, so 10 gives "a", which is
                // padded to "0a".
                if (s.length() % 2 == 1) {
                    s = "0" + s;
                }
                strbuf.append(s);
            }
        }
        return strbuf.toString();
    }

    /**
     * The first call reads the stored ID or creates and saves a random UUID with apply(); later
     * calls return the static copy without touching preferences.
     */
    public synchronized static String getDeviceId(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.apply();
            }
        }
        return uniqueID;
    }

    /**
     * Returns 32 lowercase hex characters, or null if the digest cannot be computed.
     */
    public static String getMD5(byte[] b)
    {
        MessageDigest md;
        String f = null;
        try
        {
            md = MessageDigest.getInstance("MD5");
            md.update(b);
            byte[] digest = md.digest();
            f = byteArrayToHexString(digest);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Hashes one + two + the native key, encoded with the platform default charset.
     */
    public static String getRandKey(String one, String two){

        byte[] b =(one+two+getEmojiCipherKeyFromJNI()).getBytes();
        return getMD5(b);
    }

    /**
     * The application context is kept, so the singleton does not hold on to a shorter-lived
     * context.
     */
    public static synchronized EmojiManager getsInstance(Context context) {
        if(sInstance == null) {
            sInstance = new EmojiManager(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * Empty placeholder and null category entries contribute nothing to the map.
     */
    private void initEmojiKeyOutputTextMap() {
        mEmojiKeyOutputTextMap.clear();
        for (int i = 0; i < mEmojiList.size(); i++) {
            String[] emojiList = mEmojiList.get(i);
            if (emojiList != null) {
                for (String emojiKey : emojiList) {
                    String outputText = CodesArrayParser.parseOutputText(emojiKey);
                    mEmojiKeyOutputTextMap.put(outputText, emojiKey);
                }
            }
        }
    }

    /**
     * Styles "3" and "5" read their own category-name arrays from this app's package, and "2"
     * forces this package with the default name. Any other style keeps the package from
     * kbd_emoji_pkg, so style "7" with package "x" reads "emoji_category_name" from "x".
     */
    public void buildEmojiArray() {
        String emojiStyle = PreferenceManager.getDefaultSharedPreferences(this.mCtx).getString("kbd_emoji_style", "2");
        String emojiPkg = PreferenceManager.getDefaultSharedPreferences(this.mCtx).getString("kbd_emoji_pkg", this.mCtx.getPackageName());
        String categoryName = "emoji_category_name";

        switch (emojiStyle) {
            case "3":
                emojiPkg = this.mCtx.getPackageName();
                categoryName =  "twitter_emoji_category_name";
                break;
            case "5":
                emojiPkg = this.mCtx.getPackageName();
                categoryName = "emojione_emoji_category_name";
                break;
            // Falls through to the default break; the only effect of style "2" is the package
            // override.
            case "2":
                emojiPkg = this.mCtx.getPackageName();
            default:
                break;
        }

        // Each returned name is itself looked up as a string array in the same package.
        String[] mEmojiCategoryName = ThemeResources.getThemeStringArray(this.mCtx, emojiPkg, categoryName);
        mEmojiList.clear();
        mEmojiList.add(new String[0]); // Empty placeholder entry at index 0

        if (mEmojiCategoryName != null) {
            for (String category : mEmojiCategoryName) {
                String[] emojis;
                // A missing array is added as null, keeping category indexes aligned; the map
                // builder skips it.
                emojis = ThemeResources.getThemeStringArray(this.mCtx, emojiPkg, category);
                mEmojiList.add(emojis);
            }
        } else {
            // Fall back to the built-in emoji arrays
            for (int id : EMOJI_LIST) {
                String[] emojis;
                emojis = this.mCtx.getResources().getStringArray(id);
                mEmojiList.add(emojis);
            }
        }
    }

    /**
     * Rounds to the nearest pixel; at density 1.33, 36 dp gives 47.88 + 0.5 = 48.38, which becomes
     * 48.
     */
    public int dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses the same style and package choice as buildEmojiArray, but picks an asset folder and
     * opens "<folder><id>.png". It returns null when loading failed, otherwise a new Drawable made
     * from the cached one's constant state, so each caller gets its own instance.
     */
    public Drawable getAssetEmojiById(String id) {
        String emojiStyle = PreferenceManager.getDefaultSharedPreferences(this.mCtx).getString("kbd_emoji_style", "2");
        String emojiPkg = PreferenceManager.getDefaultSharedPreferences(this.mCtx).getString("kbd_emoji_pkg", this.mCtx.getPackageName());

        String emojiPath = "emoji/";
        switch (emojiStyle) {
            case "3":
                emojiPkg = this.mCtx.getPackageName();
                emojiPath = "emoji/twitter/";
                break;
            case "5":
                emojiPkg = this.mCtx.getPackageName();
                emojiPath = "emoji/emojione/";
                break;
            case "2":
                emojiPkg = this.mCtx.getPackageName();
            default:
                break;
        }

        Drawable drawable = null;
        if (mEmojiIconCache != null) {
            drawable = mEmojiIconCache.get(id);
        }

        if (drawable != null) {
            // Failed loads stay cached as the marker, so repeat lookups return null without
            // reopening the asset.
            if (drawable instanceof FileNotFoundDrawable) {
                return null;
            } else {
                return drawable
                        .mutate()
                        .getConstantState()
                        .newDrawable();
            }
        } else {
            try {
                // NameNotFoundException for an uninstalled package, or IOException for a missing
                // asset, ends in the marker.
                InputStream inputStream = mCtx.createPackageContext(emojiPkg, Context.CONTEXT_IGNORE_SECURITY).getAssets().open(String.format(emojiPath + "%s.png", id));

                // Emoji assets are AES-encrypted with the key provided by the native library
                SecretKeySpec secretKey = new SecretKeySpec(getEmojiCipherKeyFromJNI().getBytes(), "AES");
                // "AES" alone uses the provider's default mode and padding; a key whose byte
                // length is not a valid AES size throws InvalidKeyException.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                CipherInputStream cipherInputStream = new CipherInputStream(inputStream,cipher);

                // The whole decrypted image is buffered because it is decoded twice.
                byte[] buf = new byte[4096];
                int len;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while ((len = cipherInputStream.read(buf)) != -1) {
                    byteArrayOutputStream.write(buf, 0, len);
                }
                final byte[] bufferOfBytes = byteArrayOutputStream.toByteArray();


                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This first pass only fills opts with the image dimensions.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bufferOfBytes, 0,  bufferOfBytes.length, opts);

                // The sample size is computed for a 36 dp square target.
                int effectiveSizeHeight = dp2Px(this.mCtx, 36);
                opts.inSampleSize = Utils.calculateInSampleSize(opts, effectiveSizeHeight, effectiveSizeHeight);
                opts.inJustDecodeBounds = false;
                // RGB_565 uses 2 bytes per pixel and keeps no alpha channel.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bufferOfBytes, 0,  bufferOfBytes.length, opts);
                drawable = new BitmapDrawable(bitmap);

                inputStream.close();
                byteArrayOutputStream.close();
                cipherInputStream.close();
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IOException | PackageManager.NameNotFoundException e) {
                drawable = new FileNotFoundDrawable();
            }

            // Successes and failures are both cached.
            if (mEmojiIconCache != null) {
                mEmojiIconCache.put(id, drawable);
            }

            if (drawable instanceof FileNotFoundDrawable) {
                return null;
            } else {
                return drawable
                        .mutate()
                        .getConstantState()
                        .newDrawable();
            }
        }
    }

    /**
     * Returns null for text not produced by any loaded key spec.
     */
    public String getEmojiKeySpecFromOutputText(String emojiOutputText) {
        return mEmojiKeyOutputTextMap.get(emojiOutputText);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the style key triggers a rebuild; changing kbd_emoji_pkg alone does not.
        if ("kbd_emoji_style".equals(key)) {
            mEmojiIconCache.clear();
            buildEmojiArray();
            initEmojiKeyOutputTextMap();
        }
    }

    /**
     * Implemented in the emoji-jni library; its result is used as the AES key and as the MD5 salt.
     */
    public static native String getEmojiCipherKeyFromJNI();

    static {
        // Runs when the class is initialized; if the library fails to load, the class cannot be
        // used.
        System.loadLibrary("emoji-jni");
    }

    /**
     * Marker type for a failed load; getAssetEmojiById returns null instead of handing it out.
     */
    static class FileNotFoundDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
        }

        @Override
        public void setAlpha(int i) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // 0 is PixelFormat.UNKNOWN.
            return 0;
        }
    }
}
