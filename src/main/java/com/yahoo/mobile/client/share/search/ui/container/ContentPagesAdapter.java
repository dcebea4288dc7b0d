package com.yahoo.mobile.client.share.search.ui.container;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.yahoo.mobile.client.share.search.ui.contentfragment.SearchResultFragment;
import com.yahoo.mobile.client.share.search.ui.contentfragment.SearchResultFragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class ContentPagesAdapter extends FragmentStatePagerAdapter {

    public interface AdapterStateListener {
        void onStateRestored(ContentPagesAdapter adapter);
    }

    protected List<SearchResultFragment> mSearchResultFragments = new ArrayList<SearchResultFragment>();
    private Context mContext;
    private AdapterStateListener mAdapterStateListener;

    public ContentPagesAdapter(Context context, FragmentManager fm, List<Bundle> args) {
        super(fm);

        mContext = context;
        mSearchResultFragments = SearchResultFragmentFactory.createFragments(args);
    }

    public void setStateListener(AdapterStateListener listener) {
        mAdapterStateListener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE for a fragment that is no longer in the list, so the list order alone
        // decides each page's position.
        int index = mSearchResultFragments.indexOf(object);
        return (index == -1) ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws for a position outside the list, and needs a non-null fragment at that slot.
        return mSearchResultFragments.get(position).getLabel(mContext);
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end yields null instead of throwing.
        return (position < mSearchResultFragments.size()) ? mSearchResultFragments.get(position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object o = super.instantiateItem(container, position);
        // Keep pointer to SearchResultFragment here. In the scenario where the
        // Fragment state has been saved, the FragmentManager will return the
        // SearchResultFragment restored from state here.
        SearchResultFragment fragment = (SearchResultFragment) o;

        // Filling up the list. Pads with null values as fragments are assigned
        // to their positions.
        while (mSearchResultFragments.size() <= position) {
            mSearchResultFragments.add(null);
        }
        mSearchResultFragments.set(position, fragment);

        if (mSearchResultFragments.indexOf(null) == -1) {
            // A null value no longer exists, so every position has its
            // fragment: the listener is alerted that the state of this
            // Adapter is restored.
            if (mAdapterStateListener != null) {
                // This fires on every later instantiateItem call as well, not only the first time
                // the list is full, so the listener may be called repeatedly.
                mAdapterStateListener.onStateRestored(this);
            }
        }
        return o;
    }

    @Override
    public Parcelable saveState() {
        Parcelable parcelable = super.saveState();
        return parcelable;
    }

    @Override
    public int getCount() {
        return mSearchResultFragments.size();
    }

    public boolean addFragment(SearchResultFragment fragment){
        return mSearchResultFragments.add(fragment);
    }

    public boolean removeFragment(SearchResultFragment fragment){
        return mSearchResultFragments.remove(fragment);
    }

    /**
     * The clear runs before the copy, so passing the list from getFragmentList leaves the adapter
     * empty.
     */
    public void setFragmentList(ArrayList<SearchResultFragment> newList) {
        mSearchResultFragments.clear();
        mSearchResultFragments.addAll(newList);
    }

    public List<SearchResultFragment> getFragmentList() {
        // Returns the adapter's own list, not a copy, so changes made through it change the page
        // count and order.
        return mSearchResultFragments;
    }

    /**
     * Matches labels case-insensitively and returns the first match, or null when none matches;
     * every slot must hold a fragment, since each label is read through getPageTitle.
     */
    public SearchResultFragment getFragment(String verticalName) {
        SearchResultFragment fragment = null;
        for (int i = 0; i < mSearchResultFragments.size(); i++) {
            CharSequence title = getPageTitle(i);
            if (title != null && title.toString().equalsIgnoreCase(verticalName)) {
                fragment = mSearchResultFragments.get(i);
                break;
            }
        }
        return fragment;
    }
}
