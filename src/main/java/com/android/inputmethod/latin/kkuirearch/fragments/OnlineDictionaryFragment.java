/*
 * Shows one list of dictionaries that merges word lists served by a content provider for this
 * app's client id with dictionary packages declared in an XML resource, and lets the user act on
 * each row. refreshInterface rebuilds the shared mDictionaryWords list in place, and the adapter,
 * which holds that same list object, redraws it. A click either toggles a provider word list
 * locally or hands an XML package to an install or uninstall screen. Provider callbacks arrive
 * through DictionaryPackManager and are posted to the UI thread to refresh.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.DictionaryUtils;
import com.android.inputmethod.latin.utils.LogUtils;
import com.torlato.emoji.keyboard.R;
import com.miriria.market.util.MarketLauncher;
import com.brinefen.keyboard.entity.DictionaryWord;

import emoji.keyboard.emoticonkeyboard.dictionarypack.DictionaryLocaleUtils;
import emoji.keyboard.emoticonkeyboard.dictionarypack.DictionaryFiles;
import emoji.keyboard.emoticonkeyboard.dictionarypack.DictionaryPackClients;
import emoji.keyboard.emoticonkeyboard.dictionarypack.DictionaryPackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * List fragment that is also the DictionaryPackListener. The listener is registered in onCreate
 * and onResume and unregistered in onPause, so refresh callbacks arrive only while it is
 * registered.
 */
public class OnlineDictionaryFragment extends Fragment implements AdapterView.OnItemClickListener, DictionaryPackManager.DictionaryPackListener {
    private static final String TAG = "OnlineDictionaryFragment";
    public static final String DICT_SETTINGS_FRAGMENT_CLIENT_ID_ARGUMENT = "clientId";
    /**
     * Last path segment of the provider URI that lists word lists for a client.
     */
    private static final String DICT_LIST_ID = "list";
    /**
     * Element name that marks one package entry in R.xml.dictionary_play.
     */
    static final String TAG_DICTIONARY = "dictionary";

    /**
     * Created once in the constructor and never reassigned; the adapter keeps a reference to this
     * exact list, so it must be cleared and refilled in place rather than replaced.
     */
    private List<DictionaryWord> mDictionaryWords;

    /**
     * Null until onActivityCreated reads it from resources; it is used as the provider URI path
     * segment, for the known-client check and for markAsUsed and markAsUnused.
     */
    private String mClientId;
    private Activity mActivity;
    private DictionaryAdapter mAdapter;
    private ListView mListView;

    public OnlineDictionaryFragment() {
        mDictionaryWords = new ArrayList<>();
    }

    public static OnlineDictionaryFragment newInstance() {
        return new OnlineDictionaryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an Activity; every later mActivity
        // use relies on this.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DictionaryPackManager.registerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_dictionary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView)view.findViewById(R.id.list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mClientId = mActivity.getString(R.string.dictionary_pack_client_id);
        // Passes the shared list object itself, so later clear and addAll calls on
        // mDictionaryWords show up here after notifyDataSetChanged.
        mAdapter = new DictionaryAdapter(getActivity(), mDictionaryWords);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Depends on mAdapter and mClientId, which are set in onActivityCreated; that callback
        // runs before onResume.
        refreshInterface();

        DictionaryPackManager.registerListener(this);
        // When the dictionary pack has no record of this client, it broadcasts the client id so
        // the client's info can be requested; the refresh above has already run with whatever the
        // provider returned.
        if (!DictionaryPackClients.isClientKnown(mActivity, mClientId)) {
            Log.i(TAG, "Unknown dictionary pack client: " + mClientId + ". Requesting info.");
            final Intent unknownClientIntent =
                    new Intent("com.torlato.emoji.keyboard.dictionarypack.aosp.UNKNOWN_CLIENT");
            unknownClientIntent.putExtra("client", mClientId);
            // The dictionary pack is this app; an implicit broadcast reaches no declared receiver.
            unknownClientIntent.setPackage(mActivity.getPackageName());
            mActivity.sendBroadcast(unknownClientIntent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DictionaryPackManager.unregisterListener(this);
    }

    /**
     * Walks the parser event by event and builds one row for each dictionary start tag. Attributes
     * are read by position, so the XML must list id, package and description in that order. Any
     * exception stops the walk and is logged, and the rows collected so far are still returned.
     * For example, a failure on the third entry yields two rows.
     */
    private List<DictionaryWord> getOnlineDictionaries() {
        ArrayList<DictionaryWord> onlineWindows = new ArrayList<>();
        XmlPullParser xrp = getResources().getXml(R.xml.dictionary_play);
        try {
            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlPullParser.START_TAG
                        && TAG_DICTIONARY.equals(xrp.getName())) {
                    String wordListId = xrp.getAttributeValue(0);
                    String pkId = xrp.getAttributeValue(1);
                    String desc = xrp.getAttributeValue(2);

                    DictionaryWord dictionaryWord = new DictionaryWord();
                    dictionaryWord.mWordListId = wordListId;
                    dictionaryWord.mPackage = pkId;
                    dictionaryWord.mDescription = desc;
                    // Status 3 = installed, 4 = not installed
                    dictionaryWord.mStatus = DictionaryUtils.isPackageInstalled(getActivity(), pkId)
                            ? 3 : 4;
                    // Type 2 = dictionary shipped as a separate package
                    dictionaryWord.mType = 2;
                    onlineWindows.add(dictionaryWord);
                }
                // Advancing on every pass is what moves the loop toward END_DOCUMENT.
                xrp.next();
            }
        } catch (Exception e) {
            LogUtils.log(Log.getStackTraceString(e), true);
        }

        return onlineWindows;
    }

    /**
     * Acts on the row's status and type. Provider lists (type 1) flip between 3 and 4 locally and
     * redraw at once. Packages (type 2) only open an external screen, and their status changes on
     * the next refresh through isPackageInstalled. Informational rows have status 0, so neither
     * branch matches and a click does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final DictionaryWord dictionaryWord = (DictionaryWord) mAdapter.getItem(position);
        if (dictionaryWord.mStatus == 4) {
            if (2 == dictionaryWord.mType) {
                installDict(dictionaryWord.mPackage);
            } else if (1 == dictionaryWord.mType) {
                enableDict(dictionaryWord);
                dictionaryWord.mStatus = 3;
                mAdapter.notifyDataSetChanged();
            }
        } else if (dictionaryWord.mStatus == 3) {
            if (2 == dictionaryWord.mType) {
                uninstallDict(dictionaryWord.mPackage);
            } else if (1 == dictionaryWord.mType) {
                disableDict(dictionaryWord);
                dictionaryWord.mStatus = 4;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs before onItemClick sets mStatus to 4, so markAsUnused receives the old status, 3.
     */
    private void disableDict(DictionaryWord word) {
        DictionaryFiles.disable(DictionaryFiles.getStore(mActivity), word.mWordListId);
        DictionaryPackManager.markAsUnused(mActivity, mClientId, word.mWordListId,
                word.mVersion, word.mStatus);
    }

    /**
     * Likewise runs before the status becomes 3, so markAsUsed receives status 4.
     */
    private void enableDict(DictionaryWord word) {
        DictionaryFiles.enable(DictionaryFiles.getStore(mActivity), word.mWordListId);
        DictionaryPackManager.markAsUsed(mActivity, mClientId, word.mWordListId,
                word.mVersion, word.mStatus, true);
    }

    /**
     * Builds a details URI for the package name and hands it to MarketLauncher.open; the row stays
     * at status 4 until a later refresh finds the package installed.
     */
    private void installDict(String pkgName) {
        String mUrl = "market://details?id=" + pkgName;
        MarketLauncher.open(mActivity, mUrl);
    }

    private void uninstallDict(String pkgName) {
        // ACTION_DELETE with a package: URI asks the system to uninstall that package, after the
        // user confirms.
        Uri packageUri = Uri.parse("package:" + pkgName);
        Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageUri);
        startActivity(uninstallIntent);
    }

    @Override
    public void downloadedMetadata(boolean succeeded) {
        if (succeeded) {
            final Activity attachedActivity = getActivity();
            if (null == attachedActivity) return;
            attachedActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshInterface();
                }
            });
        }
    }

    @Override
    public void updateCycleCompleted() {
    }


    @Override
    public void wordListDownloadFinished(String wordListId, boolean succeeded) {
        final Activity attachedActivity = getActivity();
        if (null == attachedActivity) return;
        attachedActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshInterface();
            }
        });
    }

    /**
     * Both sources are read before the shared list is cleared, so the list is emptied only once
     * the new rows are ready. Provider rows come first, then XML package rows. It must run on the
     * UI thread because it notifies the adapter.
     */
    private void refreshInterface() {
        Activity attachedActivity = getActivity();
        if (null == attachedActivity) return;
        List<DictionaryWord> installedDictSettingsCollection = createInstalledDictSettingsCollection(mClientId);
        List<DictionaryWord> onlineDictionaries = getOnlineDictionaries();
        mDictionaryWords.clear();
        mDictionaryWords.addAll(installedDictSettingsCollection);
        mDictionaryWords.addAll(onlineDictionaries);
        mAdapter.notifyDataSetChanged();
    }

    private List<DictionaryWord> createInstalledDictSettingsCollection(String clientId) {
        final Uri dictionaryListUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(mActivity.getString(R.string.authority))
                .appendPath(clientId).appendPath(DICT_LIST_ID)
                .appendQueryParameter("protocol", "2")
                .build();
        Cursor cursor = null;
        final Activity attachedActivity = getActivity();
        // Without an attached activity no query runs, and the null cursor leads to the
        // cannot-connect row.
        if (null != attachedActivity) {
            cursor = attachedActivity.getContentResolver()
                    .query(dictionaryListUri, null, null, null, null);
        }
        final List<DictionaryWord> innerDictSettingsCollection;
        if (null == cursor) {
            innerDictSettingsCollection = new ArrayList<>();
            final DictionaryWord info = new DictionaryWord();
            info.mWordListId = "";
            info.mPackage = "";
            info.mDescription = mActivity.getString(R.string.cannot_connect_to_dict_service);
            // Status 0 makes the adapter grey this row and hide its icon and status text, and
            // onItemClick ignores it.
            info.mStatus = 0;
            // Type 3 = informational entry only
            info.mType = 3;
            innerDictSettingsCollection.add(info);
        } else if (!cursor.moveToFirst()) {
            innerDictSettingsCollection = new ArrayList<>();
            final DictionaryWord info = new DictionaryWord();
            info.mWordListId = "";
            info.mPackage = "";
            info.mDescription = mActivity.getString(R.string.no_dictionaries_available);
            info.mStatus = 0;
            info.mType = 3;
            innerDictSettingsCollection.add(info);
            cursor.close();
        } else {
            final String systemLocaleString = Locale.getDefault().toString();
            innerDictSettingsCollection = new ArrayList<>();
            // Column indexes are looked up once, before the loop, and reused for every row.
            final int idIndex = cursor.getColumnIndex("id");
            final int versionIndex = cursor.getColumnIndex("version");
            final int localeIndex = cursor.getColumnIndex("locale");
            final int descriptionIndex = cursor.getColumnIndex("description");
            final int statusIndex = cursor.getColumnIndex("status");
            final int filesizeIndex = cursor.getColumnIndex("filesize");
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row.
            do {
                final String wordListId = cursor.getString(idIndex);
                final int version = cursor.getInt(versionIndex);
                final String locale = cursor.getString(localeIndex);
                final Locale wordListLocale = new Locale(locale);
                final String description = cursor.getString(descriptionIndex);
                final int status = cursor.getInt(statusIndex);
                DictionaryLocaleUtils
                        .matchLevelToString(DictionaryLocaleUtils.getMatchLevel(systemLocaleString, locale));
                final int fileSize = cursor.getInt(filesizeIndex);
                DictionaryWord dictionaryWord = new DictionaryWord();
                dictionaryWord.mDescription = description;
                dictionaryWord.mWordListId = wordListId;
                dictionaryWord.mStatus = status;
                dictionaryWord.mPackage = "";
                // Type 1 = word list served by the dictionary provider
                dictionaryWord.mType = 1;
                dictionaryWord.mVersion = version;
                innerDictSettingsCollection.add(dictionaryWord);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return innerDictSettingsCollection;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDictionaryWords != null)
            mDictionaryWords.clear();
    }

    /**
     * Renders the shared list. getCount treats a null list as empty, and getItem expects a
     * position within the list's size.
     */
    private class DictionaryAdapter extends BaseAdapter {

        private List<DictionaryWord> mDictionaryWordList;
        private LayoutInflater mInflater;
        private Context mContext;

        public DictionaryAdapter(Context context, List<DictionaryWord> dictionaryWordList) {
            mDictionaryWordList = dictionaryWordList;
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getCount() {
            return mDictionaryWordList != null ? mDictionaryWordList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDictionaryWordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id because rows have no stable key across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for a new row view; a recycled view reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_dictionary, parent, false);
                holder = new ViewHolder();
                holder.mDesc = (TextView) convertView.findViewById(R.id.text);
                holder.mStatus = (TextView) convertView.findViewById(R.id.status);
                holder.mDownload = (ImageView) convertView.findViewById(R.id.download);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DictionaryWord dictionaryWord = (DictionaryWord) getItem(position);
            holder.mDesc.setText(dictionaryWord.mDescription);

            // Every visual property is set in both branches, so a recycled view never keeps the
            // styling of its previous row.
            if (dictionaryWord.mStatus == 0) {
                holder.mDesc.setTextColor(Color.parseColor("#616161"));
                holder.mDownload.setVisibility(View.GONE);
                holder.mStatus.setVisibility(View.GONE);
            } else {
                holder.mDesc.setTextColor(Color.parseColor("#202020"));
                holder.mDownload.setVisibility(View.VISIBLE);
                holder.mStatus.setVisibility(View.VISIBLE);

                if (3 == dictionaryWord.mStatus) {
                    holder.mDownload.setImageResource(R.drawable.ic_uninstall_dict);
                    holder.mStatus.setText(mContext.getString(R.string.dictionary_installed));
                } else if (4 == dictionaryWord.mStatus) {
                    holder.mDownload.setImageResource(R.drawable.ic_download);
                    // The status text starts as the installed string and is then replaced for
                    // types 1 and 2; any other type keeps it.
                    holder.mStatus.setText(mContext.getString(R.string.dictionary_installed));
                    if (1 == dictionaryWord.mType) {
                        holder.mStatus.setText(mContext.getString(R.string.dictionary_available));
                    } else if (2 == dictionaryWord.mType) {
                        holder.mStatus.setText(mContext.getString(R.string.dict_status_not_install));
                    }
                }
            }

            return convertView;
        }

    }

    /**
     * Holds the three child views found once per inflated row, so getView need not search the view
     * tree again.
     */
    static class ViewHolder {
        TextView mDesc;
        TextView mStatus;
        ImageView mDownload;
    }
}
