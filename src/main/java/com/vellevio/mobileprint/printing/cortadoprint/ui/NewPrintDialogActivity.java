/*
 * Shows the print dialog layout and lets a NavigationManager swap fragments in its container,
 * starting with the settings screen.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellevio.mobileprint.R;

public class NewPrintDialogActivity extends AppCompatActivity {

    private NavigationManager mNavigationManager;

    @BindView(R.id.fragment_container) View mFragmentContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printdialog);
        // Fills mFragmentContainer through NewPrintDialogActivity_ViewBinding.
        ButterKnife.bind(this);

        mNavigationManager = new NavigationManager(getSupportFragmentManager());
        // Runs on every creation, including when saved state exists, and is not put on the back
        // stack.
        mNavigationManager.showFragment("SettingsFragment", false);
    }

    public NavigationManager getNavigationManager () {
        return mNavigationManager;
    }

}
