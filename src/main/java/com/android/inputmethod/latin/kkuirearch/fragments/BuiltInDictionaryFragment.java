/*
 * Lists the built-in dictionaries, one row for each fixed country code, shows whether each
 * dictionary file is present, and lets the user unpack a missing one. Each resume clears the
 * shared list, shows the progress bar and starts getDictsAsyncTask on the thread pool. That task
 * builds its own list in the background and, in onPostExecute, copies it into mDictionaryWords and
 * the adapter. Tapping a missing row's button stores its code in mDictCountry and starts
 * UnZipAsyncTask, which unpacks through DictResourceUtils and then reloads the list. On failure it
 * opens DictUnzipFailedActivity; on success it broadcasts a new-dictionary intent.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.kkuirearch.DictUnzipFailedActivity;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.utils.DictResourceUtils;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.entity.BuiltInDictionary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BuiltInDictionaryFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    private static final String TAG = "BuiltInDictionaryFragment";

    private Activity mActivity;

    private ListView mListView;

    private DictionaryAdapter mAdapter;

    /**
     * Changed only in main-thread callbacks. The adapter keeps its own copy, so changes reach the
     * screen only through setData.
     */
    private List<BuiltInDictionary> mDictionaryWords = new ArrayList<BuiltInDictionary>();

    private ProgressBar mProgress;

    /**
     * Set by a row's unzip button and read by UnZipAsyncTask.doInBackground when that task runs.
     */
    private String mDictCountry = "";

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView name;
        RelativeLayout unzip;
        TextView info;
    }

    public static BuiltInDictionaryFragment newInstance() {
        return new BuiltInDictionaryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_built_in_dictionary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mProgress = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter copies the list, which is still empty here; rows appear only after a load
        // task calls setData.
        mAdapter = new DictionaryAdapter(getActivity(), mDictionaryWords);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the failure screen or other apps shows the
        // current file state.
        refreshInterface();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDictionaryWords != null) {
            mDictionaryWords.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void refreshInterface() {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached; in that case the reload is
        // skipped and the progress bar is left unchanged.
        if (activity == null)
            return;

        // Cleared on the UI thread before the background task loads the list again.
        if (mDictionaryWords != null) {
            mDictionaryWords.clear();
        }

        // Hidden again by whichever task's onPostExecute runs next.
        mProgress.setVisibility(ProgressBar.VISIBLE);
        getBuiltInDict(activity);
    }

    /**
     * get dictionary files async in a separate thread
     *
     * @param context
     */
    public synchronized void getBuiltInDict(Context context) {
        // Both locks only cover starting the task. THREAD_POOL_EXECUTOR runs tasks in parallel, so
        // two loads can overlap, and each onPostExecute replaces the whole list.
        synchronized (BuiltInDictionaryFragment.class) {
            if (context == null) return;
            new getDictsAsyncTask(context)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public synchronized void doUnZipDict(Context context) {
        synchronized (BuiltInDictionaryFragment.class) {
            if (context == null) return;
            // As in getBuiltInDict, the locks cover only the start of the task; unpacking runs
            // later on the pool.
            new UnZipAsyncTask(context)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    class getDictsAsyncTask extends AsyncTask<Void, Void, Void> {
        final Context context;

        private final List<BuiltInDictionary> mLoaded = new ArrayList<BuiltInDictionary>();

        getDictsAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // If the activity is gone, mLoaded stays empty and onPostExecute clears the visible
            // list.
            Activity activity = getActivity();

            if (activity != null) {
                //!!! Note: these contreCode for dicts: error will happen when add new dicts
                String[] countryCodes = "en,e_en,pt_br,es,fr,e_fr".split(",");
                for (String countryCode : countryCodes) {
                    File dictFile = DictResourceUtils.getDictFile(countryCode,context);
                    // A null, missing or empty file counts as absent, because File.length()
                    // returns 0 for a file that does not exist.
                    if (dictFile != null && dictFile.length() > 0L) {
                        BuiltInDictionary dictionary = new BuiltInDictionary();
                        dictionary.dictName = dictFile.getName();
                        dictionary.info = activity.getResources().getString(R.string.msg_unzip_dict_load_succ);
                        dictionary.isExist = true;
                        // This task's own list is filled on a pool thread and copied into the
                        // shared list only in onPostExecute.
                        mLoaded.add(dictionary);
                    } else {
                        BuiltInDictionary dictionary = new BuiltInDictionary();
                        // Absent entries get the synthetic name main_<code>.mp3, which the unzip
                        // button turns back into the code; for example, main_pt_br.mp3 becomes
                        // pt_br.
                        dictionary.dictName = "main_" + countryCode + ".mp3";
                        dictionary.info = activity.getResources().getString(R.string.msg_unzip_dict_file_not_exist);
                        dictionary.isExist = false;
                        mLoaded.add(dictionary);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so replacing the shared list here cannot race with other
            // list changes made on the main thread.
            mProgress.setVisibility(ProgressBar.GONE);
            mDictionaryWords.clear();
            mDictionaryWords.addAll(mLoaded);
            // setData copies into the adapter's own list; notifyDataSetChanged then redraws the
            // rows.
            if(mAdapter != null) mAdapter.setData(mDictionaryWords);
            if (mAdapter != null) mAdapter.notifyDataSetChanged();/* again to draw the list in ui thread*/
        }
    }

    public class UnZipAsyncTask extends AsyncTask<Void, Void, Void> {

        final Context context;

        UnZipAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reset before each unpack. onPostExecute reads the flag after unzipDict returns to
            // choose between the failure screen and the broadcast.
            DictResourceUtils.unzipFailed = false;
            DictResourceUtils.unzipDict(context,mDictCountry);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mProgress.setVisibility(ProgressBar.GONE);
            String message = context.getResources().getString(R.string.msg_unzip_dict_load_succ); // default: succ
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            //刷新界面
            refreshInterface();
            // The list was reloaded just above, so a row that unpacked correctly reads as present.
            // FLAG_ACTIVITY_NEW_TASK lets the failure screen start from any Context. The success
            // broadcast announces that a new dictionary is available.
            if(DictResourceUtils.unzipFailed){
                Intent intent = new Intent(context, DictUnzipFailedActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            else {
                context.sendBroadcast(new Intent("com.torlato.emoji.keyboard.dictionarypack.aosp.newdict"));
            }
        }
    }

    private class DictionaryAdapter extends BaseAdapter {

        /**
         * Owned by the adapter. The constructor and setData copy into it rather than sharing the
         * fragment's list.
         */
        private List<BuiltInDictionary> mDictionaryWordList = new ArrayList<BuiltInDictionary>();

        private LayoutInflater mInflater;

        private Context mContext;

        public DictionaryAdapter(Context pContext, List<BuiltInDictionary> pDictionaryWordList) {
            if (pDictionaryWordList != null) {
                mDictionaryWordList.addAll(pDictionaryWordList);
            }
            this.mInflater = LayoutInflater.from(pContext);
            this.mContext = pContext;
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
            // Rows have no stable identity, so the position serves as the id.
            return position;
        }

        public void setData(List<BuiltInDictionary> data) {
            mDictionaryWordList.clear();
            if (data != null) {
                mDictionaryWordList.addAll(data);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // A new row is inflated only when there is no recycled view; otherwise the holder
            // comes from the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_built_in_dictionary, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                holder.unzip = (RelativeLayout) convertView.findViewById(R.id.unzip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final BuiltInDictionary word = (BuiltInDictionary) getItem(position);
            if (word != null) {

                // The label comes from the name array by position, not from word.dictName, so the
                // list order must match that array.
                holder.name.setText(DictResourceUtils.dictNames[position]);

                holder.info.setText(word.info);
                // Present dictionaries are shown gray and cannot be clicked. Missing ones are
                // shown orange and get a listener that starts unpacking.
                if(word.isExist) {
                    holder.unzip.setBackgroundResource(R.drawable.btn_circle_gray_normal);
                    holder.unzip.setClickable(false);
                }else{
                    holder.unzip.setBackgroundResource(R.drawable.btn_circle_orange_normal);
                    holder.unzip.setClickable(true);
                    holder.unzip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(word != null && word.dictName != null) {
                                // Strips the synthetic name back to its country code; for example,
                                // main_e_fr.mp3 becomes e_fr, which UnZipAsyncTask passes to
                                // unzipDict.
                                mDictCountry = word.dictName.replace("main_", "").replace(".mp3","");
                                mProgress.setVisibility(ProgressBar.VISIBLE);
                                // The progress bar shown above is hidden in
                                // UnZipAsyncTask.onPostExecute.
                                doUnZipDict(mActivity);

                                Bundle data = new Bundle();
                                data.putString("built_in_page_dict_name",word.dictName);
                                // Records the tap as an analytics event through Utils.
                                Utils.logEvent(mContext,"built_in_page_failed_clicked");
                            }
                        }
                    });
                }
            }

            return convertView;
        }
    }

}
