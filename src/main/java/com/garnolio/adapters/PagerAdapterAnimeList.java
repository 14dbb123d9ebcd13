/*
 * Supplies a pager with two tabs, each built fresh when asked: position 0 gives a TabChoosedAnime
 * and position 1 a TabAllListAnime. The tab count comes from the constructor, so any count above
 * two makes getItem return null for the extra positions.
 */
package com.garnolio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garnolio.fragments.TabAllListAnime;
import com.garnolio.fragments.TabChoosedAnime;

public class PagerAdapterAnimeList extends FragmentStatePagerAdapter
{
    int mNumOfTabs;

    public PagerAdapterAnimeList(FragmentManager fm, int NumOfTabs)
    {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position)
    {
        switch (position)
        {
            case 0:
                return new TabChoosedAnime();
            case 1:
                return new TabAllListAnime();
            default:
                return null;
        }
    }

    @Override
    public int getCount()
    {
        return mNumOfTabs;
    }
}
