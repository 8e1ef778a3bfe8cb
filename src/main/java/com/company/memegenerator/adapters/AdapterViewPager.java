/*
 * Supplies five tutorial pages to a pager. Each page is a new FragmentInitScreen whose arguments
 * are one nested bundle, read once in the constructor from keys "tutorial_bundle_1" to
 * "tutorial_bundle_5".
 */
package com.company.memegenerator.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.company.memegenerator.fragments.FragmentInitScreen;

public class AdapterViewPager extends FragmentPagerAdapter {

    /**
     * The number of tutorial pages.
     */
    final int PAGE_COUNT = 5;

    Bundle bundle;
    Bundle bundleTab1;
    Bundle bundleTab2;
    Bundle bundleTab3;
    Bundle bundleTab4;
    Bundle bundleTab5;

    /**
     * Constructor of the class. Reads the bundle of each tutorial page.
     */
    public AdapterViewPager(FragmentManager fm, Bundle bundle) {
        // The bundle must be non-null; a missing key makes getBundle return null, and that page's
        // fragment then gets null arguments.
        super(fm);
        this.bundle = bundle;
        bundleTab1 = bundle.getBundle("tutorial_bundle_1");
        bundleTab2 = bundle.getBundle("tutorial_bundle_2");
        bundleTab3 = bundle.getBundle("tutorial_bundle_3");
        bundleTab4 = bundle.getBundle("tutorial_bundle_4");
        bundleTab5 = bundle.getBundle("tutorial_bundle_5");
    }

    @Override
    public Fragment getItem(int position) {
        /* Get selected tab */
        Fragment fragment = null;

        /* Set fragment to tab and form */
        switch(position) {
            case 0:
                fragment = new FragmentInitScreen();
                fragment.setArguments(bundleTab1);
                break;
            case 1:
                fragment = new FragmentInitScreen();
                fragment.setArguments(bundleTab2);
                break;
            case 2:
                fragment = new FragmentInitScreen();
                fragment.setArguments(bundleTab3);
                break;
            case 3:
                fragment = new FragmentInitScreen();
                fragment.setArguments(bundleTab4);
                break;
            case 4:
                fragment = new FragmentInitScreen();
                fragment.setArguments(bundleTab5);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Reports 5 pages, so the pager asks only for positions 0 to 4, the ones the switch
        // handles.
        return PAGE_COUNT;
    }
}
