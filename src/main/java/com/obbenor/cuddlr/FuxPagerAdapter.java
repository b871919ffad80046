/*
 * Supplies the five onboarding pages. For each index it builds a FuxFragment whose arguments carry
 * that page's description string and background drawable id, under the same two keys that
 * FuxFragment reads.
 */
package com.obbenor.cuddlr;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.getspoonr.spoonr.R;

class FuxPagerAdapter extends  android.support.v4.app.FragmentPagerAdapter {

    final FUXActivity activity;

    public FuxPagerAdapter(FUXActivity fuxActivity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = fuxActivity;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = new FuxFragment();

        Bundle args = new Bundle();
        // An index outside 0 to 4 leaves the bundle empty, so FuxFragment would get a null
        // description and a background id of 0. getCount keeps the pager within that range.
        switch (i) {
            case 0:
                args.putString("fuxDescription", activity.getString(R.string.fux_description0));
                args.putInt("fuxBackgroundImage", R.drawable.cuddlr01);
                break;
            case 1:
                args.putString("fuxDescription", activity.getString(R.string.fux_description1));
                args.putInt("fuxBackgroundImage", R.drawable.cuddlr02);
                break;
            case 2:
                args.putString("fuxDescription", activity.getString(R.string.fux_description2));
                args.putInt("fuxBackgroundImage", R.drawable.cuddlr03);
                break;
            case 3:
                args.putString("fuxDescription", activity.getString(R.string.fux_description3));
                args.putInt("fuxBackgroundImage", R.drawable.cuddlr04);
                break;
            case 4:
                args.putString("fuxDescription", activity.getString(R.string.fux_description4));
                args.putInt("fuxBackgroundImage",R.drawable.cuddlr05);
                break;
        }

        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public int getCount() {
        // This must equal the number of cases in getItem.
        return 5;
    }
}
