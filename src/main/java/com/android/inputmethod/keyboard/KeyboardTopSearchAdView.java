/*
 * Shows a horizontal strip of advertiser tiles and opens advertiser links. The constructor
 * decrypts a bundled raw resource with AES, parses its JSON into advertisers indexed by id, and
 * then starts a thread that fetches the advertising id and builds a keyword-to-URL table. After
 * inflation the strip lists every advertiser. filterAds narrows the strip to a name-prefix match
 * or a tile-keyword group, and tryDirectNavigation opens a URL when the typed text is a known
 * keyword. Tapping a tile opens its rewritten tile URL and hides the soft keyboard.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.utils.EmojiManager;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.bumptech.glide.g_2;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class KeyboardTopSearchAdView extends FrameLayout {
    /**
     * Assigned only in onFinishInflate, so filterAds may be called only after inflation.
     */
    private SearchAdapter adapter;

    private List<Advertiser> advertisers = new ArrayList<>();
    /**
     * Maps advertiser ids to advertisers. loadAds fills it, and filterAds uses it to turn
     * other_tiles ids back into advertisers.
     */
    private android.support.v4.f.a_2<Integer, Advertiser> advertisersById = new android.support.v4.f.a_2<>();
    /**
     * Keyed by lowercased keyword and written by the constructor's thread. When two advertisers
     * share a keyword, the one later in the list wins.
     */
    private HashMap<String, String> directNavUrls = new HashMap<>();

    /**
     * Written by the background thread and read when a tile is tapped, so a tap before the fetch
     * finishes sees whatever value it holds then.
     */
    private String advertisingId;

    public KeyboardTopSearchAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs synchronously before the thread starts, so the thread's loop walks an already
        // filled list.
        loadAds();

        new Thread(new Runnable() {
            @Override
            public void run() {
                advertisingId = Utils.getAdvertisingId(context);

                for (Advertiser advertiser : advertisers) {
                    String url = advertiser.direct_nav_url;
                    // Only marketplace URLs are rewritten: everything after the last '&' is
                    // replaced by m-aaid=<id>, so "...?a=1&sub=x" becomes "...?a=1&m-aaid=<id>".
                    // If there is no '&', index is -1 and the whole URL is replaced. MAVL URLs
                    // stay unchanged. Any other type, or a marketplace advertiser with a null URL,
                    // maps to an empty string.
                    if (advertiser.type == Advertiser.TYPE_ADMARKETPLACE && url != null) {
                        int index = url.lastIndexOf("&");
                        String substring = url.substring(index + 1, url.length());
                        url = url.replace(substring, "m-aaid=" + advertisingId);
                    } else if (advertiser.type != Advertiser.TYPE_MAVL) {
                        url = "";
                    }

                    List<String> directNavKeywords = advertiser.direct_nav_keywords;
                    if (directNavKeywords != null && !directNavKeywords.isEmpty()) {
                        for (String keyword : directNavKeywords) {
                            // Keys are stored lowercased and tryDirectNavigation lowercases its
                            // input, so matching ignores case.
                            directNavUrls.put(keyword.toLowerCase(), url);
                        }
                    }
                }
            }
        }).start();
    }

    public KeyboardTopSearchAdView(Context context) {
        this(context, null);
    }

    public KeyboardTopSearchAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new SearchAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The constructor has already loaded the advertisers by this point, so the strip starts
        // with the full list in normal mode.
        adapter.addDatas(advertisers);
        adapter.setType(SearchAdapter.TYPE_NORMAL);
    }

    private void loadAds() {
        InputStream inputStream = null;

        try {
            // Opens the raw ads resource through a package context created for this app's own
            // package name.
            inputStream = getContext().createPackageContext(getContext().getPackageName(), Context.CONTEXT_IGNORE_SECURITY).getResources().openRawResource(R.raw.ads);

            StringBuilder builder = new StringBuilder("");
            String key = EmojiManager.getEmojiCipherKeyFromJNI();
            // The key string's bytes, in the platform default charset, become the AES key.
            // Cipher.getInstance("AES") leaves mode and padding to the provider's defaults.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);
            byte[] buffer = new byte[10 * 1024];
            int read;
            // Decrypts while reading and appends each plaintext chunk of up to 10 KB as a string
            // until the stream ends.
            while ((read = cipherInputStream.read(buffer)) != -1) {
                builder.append(new String(buffer, 0, read));
            }

            String ads = builder.toString();

            // The lists are cleared only after Gson parses successfully, so an empty result or a
            // syntax error leaves the earlier contents in place.
            if (!TextUtils.isEmpty(ads)) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Advertisers>() {
                    }.getType();
                    Advertisers advertisers = gson.fromJson(ads, type);
                    this.advertisers.clear();
                    this.advertisers.addAll(advertisers.advertisers);
                    for (Advertiser advertiser : this.advertisers) {
                        advertisersById.put(advertiser.id, advertiser);
                    }
                } catch (JsonSyntaxException e) {
                    Log.e("KeyboardTopSearchView", e.getMessage());
                }
            }
        } catch (IOException e) {
            // After any of these failures the collections keep their previous contents, which
            // start out empty. On an empty list filterAds returns at once.
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Empty text restores the full list, but only when getType shows a filtered list is on screen.
     * Non-empty text that matches no name and no keyword leaves the current list as it is.
     */
    public void filterAds(String text) {
        if (advertisers.isEmpty()) {
            return;
        }

        if (!TextUtils.isEmpty(text)) {
            // 优先按广告主名称前缀匹配
            List<Advertiser> dirNavs = new ArrayList<>();
            dirNavs.clear();
            for (Advertiser advertiser : advertisers) {
                // A name longer than the text cannot be its prefix, and skipping it also keeps the
                // substring call in range.
                if (text.length() < advertiser.name.length()) {
                    continue;
                }

                // For example, name "Shop" with text "shopping" compares "shop" to "Shop" ignoring
                // case and matches. The first advertiser that matches is shown alone, and the
                // method returns.
                String substring = text.substring(0, advertiser.name.length());
                if (substring.equalsIgnoreCase(advertiser.name)) {
                    dirNavs.add(advertiser);
                    adapter.addDatas(dirNavs);
                    adapter.setType(SearchAdapter.TYPE_TILE_KEYWORDS);
                    return;
                }
            }

            // 其次显示 tile_keywords
            mavl:
            for (Advertiser advertiser : advertisers) {
                if (advertiser.tile_keywords == null) {
                    continue;
                }
                for (String tileKeyword : advertiser.tile_keywords) {
                    // Tile keywords must match the whole text, ignoring case; a prefix is not
                    // enough.
                    if (tileKeyword.equalsIgnoreCase(text)) {
                        dirNavs.add(advertiser);
                        List<Integer> list = advertiser.other_tiles;
                        if (list != null && !list.isEmpty()) {
                            for (Integer integer : list) {
                                // Ids are added only if they are indexed and differ from the
                                // matched id. For example, advertiser 3 with other_tiles [3, 5,
                                // 9], where 9 was never loaded, shows 3 and then 5.
                                if (advertisersById.containsKey(integer) && !integer.equals(advertiser.id)) {
                                    Advertiser advertiser1 = advertisersById.get(integer);
                                    dirNavs.add(advertiser1);
                                }
                            }
                        }

                        adapter.addDatas(dirNavs);
                        adapter.setType(SearchAdapter.TYPE_TILE_KEYWORDS);
                        // The labelled break leaves both loops, so only the group for the first
                        // matching keyword is shown.
                        break mavl;
                    }
                }
            }
        } else if (adapter.getType() != SearchAdapter.TYPE_NORMAL) {
            adapter.addDatas(advertisers);
            adapter.setType(SearchAdapter.TYPE_NORMAL);
        }
    }

    /**
     * Empties the model collections but not the adapter, which keeps its own copy, so tiles
     * already on screen stay until the next addDatas. After this call filterAds returns at once
     * and tryDirectNavigation finds nothing.
     */
    public void clearAds() {
        if (!advertisers.isEmpty()) {
            advertisers.clear();
        }

        if (!directNavUrls.isEmpty()) {
            directNavUrls.clear();
        }

        if (!advertisersById.isEmpty()) {
            advertisersById.clear();
        }
    }

    /**
     * Returns true only when the lowercased key is present in directNavUrls and the view intent
     * has been started. Entries the background thread has not yet written are not found.
     */
    public boolean tryDirectNavigation(String key) {
        boolean returned = false;

        if (!TextUtils.isEmpty(key)) {
            String lowerCase = key.toLowerCase();
            if (directNavUrls.containsKey(lowerCase)) {
                String url = directNavUrls.get(lowerCase);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                returned = true;
            }
        }

        return returned;
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the service is missing or the view has no window token, for example
        // when it is not attached.
        if (imm != null && getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Gson target for the top-level JSON object, whose advertisers field holds the list.
     */
    private class Advertisers {
        public List<Advertiser> advertisers;
    }

    /**
     * Gson fills fields by their names, so these names match the JSON keys. The type field decides
     * how URLs are rewritten: MAVL is kept, ADMARKETPLACE is rewritten, and any other type becomes
     * empty.
     */
    private class Advertiser {
        public Integer id;
        public String direct_nav_url;
        public String name;
        public String image_url;
        public String tile_url;
        public List<Integer> other_tiles;
        public List<String> tile_keywords;
        public List<String> direct_nav_keywords;
        public int type;

        public static final int TYPE_MAVL = 0;
        public static final int TYPE_ADMARKETPLACE = 1;

        /**
         * Equality depends only on id, whatever the other fields hold.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (obj instanceof Advertiser) {
                return ((Advertiser) obj).id.equals(id);
            }
            return false;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Non-static so that clicks can reach the outer advertisingId and hideInputMethod. mType does
     * not choose view types; it only tells filterAds whether the full list is showing.
     */
    private final class SearchAdapter extends RecyclerView.Adapter<ViewHolder> {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_TILE_KEYWORDS = 1;

        private List<Advertiser> mAdvertisers = new ArrayList<>();
        private Context mContext;
        private int mType;

        public SearchAdapter(Context context) {
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_keyboard_search_ads, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Advertiser advertiser = mAdvertisers.get(position);
            String name = advertiser.name;
            holder.mTitle.setText(name);

            g_2.b(mContext).a(advertiser.image_url).a(R.drawable.image_loaded_by_default).b(R.drawable.image_loaded_by_default).b().a(holder.mIcon);

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = advertiser.tile_url;
                    // Same rewrite as in the constructor, applied to tile_url and using
                    // advertisingId as it stands at the moment of the tap.
                    if (advertiser.type == Advertiser.TYPE_ADMARKETPLACE) {
                        int index = url.lastIndexOf("&");
                        String substring = url.substring(index + 1, url.length());
                        url = url.replace(substring, "m-aaid=" + advertisingId);
                    } else if (advertiser.type != Advertiser.TYPE_MAVL) {
                        url = "";
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                    // Runs after the view intent starts, so the keyboard is hidden once the link
                    // opens.
                    hideInputMethod();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAdvertisers.size();
        }

        /**
         * Copies the entries instead of keeping the caller's list, so later changes to that list,
         * such as clearAds, don't reach the adapter.
         */
        public void addDatas(List<Advertiser> advertiserList) {
            mAdvertisers.clear();
            mAdvertisers.addAll(advertiserList);
            notifyDataSetChanged();
        }

        public int getType() {
            return mType;
        }

        /**
         * Only records the mode and does not refresh the list; filterAds calls it just after
         * addDatas.
         */
        public void setType(int type) {
            mType = type;
        }
    }
}
