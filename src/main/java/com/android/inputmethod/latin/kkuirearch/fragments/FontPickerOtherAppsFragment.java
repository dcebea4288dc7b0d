/*
 * Lists fonts bundled in other installed apps and lets the user pick one. updateFontInfo flattens
 * per-app lists into mFontItemList, which the adapter wraps directly, so new data appears once the
 * adapter is notified. Each row shows the font name and package name drawn in that font, loaded
 * from the owning app's assets through a package context. Tapping a row opens a preview dialog,
 * and OK returns the font as the "font_item" extra with RESULT_OK and finishes the host activity.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.extras.AppFontConfig;
import com.android.inputmethod.latin.kkuirearch.views.materialdialogs.MaterialDialog;
import com.torlato.emoji.keyboard.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FontPickerOtherAppsFragment extends ListFragment implements FragmentBackPressed {
    /**
     * Created in the constructor so updateFontInfo can store data before onCreate builds the
     * adapter around this same list.
     */
    private ArrayList<AppFontConfig> mFontItemList;
    private FontListAdapter mListAdapter;

    public FontPickerOtherAppsFragment () {
        mFontItemList = new ArrayList<> ();
    }

    /**
     * Concatenates the lists in array order, e.g. lists of 2 and 3 items give 5 rows; infoList and
     * each of its elements must be non-null.
     */
    public void updateFontInfo (ArrayList<AppFontConfig>[] infoList) {
        mFontItemList.clear ();
        for (ArrayList<AppFontConfig> appList : infoList) {
            mFontItemList.addAll (appList);
        }
        // Before onCreate or while detached, the data is only stored; the adapter built later
        // wraps the same list and shows it.
        if (mListAdapter != null && getActivity () != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListAdapter = new FontListAdapter (getActivity (), mFontItemList);
        setListAdapter(mListAdapter);
    }

    @Override
    public boolean onBackPressed () {
        // No inner navigation, so back is always left to the caller.
        return false;
    }

    /**
     * Caches a row's two TextViews on its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView fontFileName;
        public TextView appName;
    }

    private class FontListAdapter extends ArrayAdapter<AppFontConfig> {
        ArrayList<AppFontConfig> mFontItems;
        Context mContext;

        public FontListAdapter(Context context, ArrayList<AppFontConfig> fontItems) {
            // Resource id 0 is passed because getView inflates its own layout instead of using the
            // default one.
            super(context, 0, fontItems);
            mFontItems = fontItems;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mFontItems != null ? mFontItems.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AppFontConfig fontItem = mFontItems.get(position);
            ViewHolder holder;
            View root = convertView;
            // Only a new row is inflated and given a holder; a recycled row reuses the holder set
            // on its tag.
            if (convertView == null) {
                LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE));
                //get view item to fill properties
                root = inflater.inflate(R.layout.font_list_item_layout, parent, false);
                //keep the looked-up views in a holder for reuse
                holder = new ViewHolder();
                holder.fontFileName = (TextView) root.findViewById(R.id.font_name);
                holder.appName = (TextView) root.findViewById(R.id.package_name);
                root.setTag(holder);
            } else {
                holder = (ViewHolder) root.getTag();
            }

            holder.fontFileName.setText (fontItem.name);
            holder.appName.setText (fontItem.packageName);

            // createPackageContext fails if the package is not installed and createFromAsset fails
            // if the asset is missing; either error is printed and the row keeps its current
            // typeface.
            try {
                //load the font from the owning app's assets
                Typeface tf = Typeface.createFromAsset(getActivity().createPackageContext(
                        fontItem.packageName,
                        Context.CONTEXT_IGNORE_SECURITY). getAssets(),
                        fontItem.path);
                holder.fontFileName.setTypeface(tf);
                holder.appName.setTypeface(tf);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set on every bind so a recycled row's click uses the item now at this position, not
            // the one it showed before.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialDialog downloadingDialog = new MaterialDialog.Builder(getActivity())
                            .title(R.string.dialog_title_to_pick_font)
                            .titleColor(R.color.black_87_alpha)
                            .customView(new TextView(getActivity()))
                            .positiveText(R.string.dialog_ok)
                            .positiveColor(R.color.accent_color)
                            .negativeText(R.string.dialog_cancel)
                            .negativeColor(R.color.accent_color)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    Log.d("Test", fontItem.path);
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("font_item", fontItem);
                                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                                    getActivity().finish();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                }
                            })
                            .build();

                    // The cast holds because customView was given a TextView.
                    TextView textView = (TextView) downloadingDialog.getCustomView();
                    textView.setText(R.string.font_preview_text);
                    textView.setTextSize(20);
                    textView.setTextColor(getResources().getColor(R.color.black_87_alpha));

                    // Loaded the same way as for the row; on failure the preview keeps the default
                    // typeface and the dialog still opens.
                    try {
                        //load the font from the owning app's assets
                        Typeface tf = Typeface.createFromAsset(getActivity().createPackageContext(
                                fontItem.packageName,
                                Context.CONTEXT_IGNORE_SECURITY).getAssets(),
                                fontItem.path);
                        textView.setTypeface(tf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    downloadingDialog.show();
                }
            });
            return root;
    }
    }

    @Override
    public void onResume () {
        super.onResume();
        // Page timing for analytics; onPause ends it with the same title string.
        MobclickAgent.onPageStart (getString (R.string.font_picker_title_other_apps));
    }

    @Override
    public void onPause () {
        super.onPause ();
        MobclickAgent.onPageEnd (getString (R.string.font_picker_title_other_apps));
    }
}
