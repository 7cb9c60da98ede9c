/*
 * Pager adapter over a fixed list of BaseFragment instances, with optional page titles.
 */
package com.bramerel.translate.master.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.translate.master.base.BaseFragment;

import java.util.ArrayList;

public class PagerFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public PagerFragmentAdapter(@NonNull FragmentManager fragmentManager, ArrayList<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }

    public PagerFragmentAdapter(@NonNull FragmentManager fragmentManager, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        // Titles may be null; they are only checked in getPageTitle.
        this.titles = titles;
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; position must be within the list.
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when their count matches the fragments; with 3 fragments and 2
        // titles, every page falls back to super's title.
        if (titles == null || titles.size() != fragments.size()) {
            return super.getPageTitle(position);
        } else {
            return titles.get(position);
        }
    }
}
