/*
 * Feeds a ViewPager with platform fragments, one per entry of MainActivity.tabNames. A fragment is
 * found again by its tag, "tab:" plus its position, or else created by getItem. instantiateItem
 * and destroyItem only queue add, attach and detach on one shared transaction, which finishUpdate
 * commits and runs. A detached fragment keeps its instance, so returning to its tab reattaches it
 * rather than creating a new one.
 */
package com.obbenor.cuddlr;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The main screen's tabs (me, cuddlers, requests, about), each a platform fragment.
 */
class MainPagerAdapter extends PagerAdapter {
    final MainActivity activity;
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment primaryItem;

    MainPagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Every position past 2 gets the about fragment, so the count of names in tabNames must match
     * these cases.
     */
    Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ProfileFragment();
            case 1:
                return new AvailableCuddlesFragment();
            case 2:
                return new CuddleRequestsFragment();
            default:
                return new AboutFragment();
        }
    }

    @Override
    public int getCount() {
        return MainActivity.tabNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return MainActivity.tabNames[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            // Created lazily and shared by all calls within one pager update, so the whole update
            // commits together in finishUpdate.
            transaction = fragmentManager.beginTransaction();
        }
        // The tag ties a fragment to its position. After the activity is recreated, the restored
        // fragment is reattached instead of a duplicate being added.
        String tag = "tab:" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    // Only the current tab shows its menu
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
            }
            fragment.setMenuVisibility(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Allows committing after the state has been saved, at the risk of losing this change
            // on restore. The pending transactions then run at once, so the fragment views exist
            // when isViewFromObject compares them.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
