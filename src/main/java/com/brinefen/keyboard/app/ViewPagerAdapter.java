/*
 * FragmentPagerAdapter over a caller-owned fragment list. It keeps the list by reference, so
 * changes the caller makes, such as clearing it, show up in getCount.
 */
package com.brinefen.keyboard.app;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter
{

    private List<Fragment> fragments;

    private Context context;

    public ViewPagerAdapter(Context context, FragmentManager fm,
            List<Fragment> fragments)
    {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Expects a position below getCount, because the list is read without a range check.
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        if (fragments != null && !fragments.isEmpty())
        {
            return fragments.size();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Positions 0 and 1 get string resource titles; any other position gets an empty title.
        String title = "";
        switch (position)
        {
        case 0:
            title = context.getString(2131886624);
            break;
        case 1:
            title = context.getString(2131886390);
            break;
        }
        return title;
    }

}
