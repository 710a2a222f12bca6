package com.vellevio.mobileprint.printing.cortadoprint.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection.NewPrinterSelectionFragment;
import com.vellevio.mobileprint.printing.cortadoprint.ui.settings.SettingsFragment;

import java.util.HashMap;

/**
 * Shows fragments by tag in fragment_container. Tags must be keys registered in initFragments.
 */
public class NavigationManager {
    private static final String TAG = "NavigationManager";

    private HashMap<String, Fragment> mFragments = new HashMap<>();
    private FragmentManager mFragmentManager;

    public NavigationManager(FragmentManager fragmentManager) {
        Log.d(TAG, "instance created");

        mFragmentManager = fragmentManager;

        initFragments();
    }


    private void initFragments() {
        mFragments.put("SettingsFragment", SettingsFragment.newInstance());
        mFragments.put("NewPrinterSelectionFragment", NewPrinterSelectionFragment.newInstance());
    }


    /**
     * A fragment already placed under the tag is only shown. Otherwise the prebuilt
     * instance replaces the container content. commit() is asynchronous, so the returned fragment
     * may not be attached yet.
     */
    public Fragment showFragment(String tag, boolean addToBackStack) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        // A fragment that another one replaced is still found by its tag, but must be placed again.
        if (fragment != null && fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            fragment = mFragments.get(tag);
            transaction.replace(R.id.fragment_container, fragment, tag);
        }

        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }

        transaction.commit();

        return fragment;
    }

}
