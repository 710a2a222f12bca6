package com.vellevio.mobileprint.printing.androidprint.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.vellevio.mobileprint.R;

/**
 * Settings screen with one checkbox, saved in the private "CCS_PRINT_SERVICE" preferences file.
 */
public class PrintServiceSettingsActivity extends Activity {

    /**
     * These are public so other components can read the same file and key.
     */
    public static final String SHARED_PREF_NAME = "CCS_PRINT_SERVICE";
    public static final String SHARED_PREF_SETTING_SHOW_DIALOG = "SHOW_DIALOG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_service_settings);
        CheckBox showDialogCheckBox = (CheckBox) findViewById(R.id.show_dialog_checkbox);
        // The box starts from the stored value and is unchecked if the value was never saved.
        showDialogCheckBox.setChecked(getShowDialogPref());
        showDialogCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // This runs on every click, and isChecked already reflects the toggled state.
                updateShowDialogPref(cb.isChecked());
            }
        });
    }

    public boolean getShowDialogPref() {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        return prefs.getBoolean(SHARED_PREF_SETTING_SHOW_DIALOG, false);
    }

    public void updateShowDialogPref(boolean showDialog) {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SHARED_PREF_SETTING_SHOW_DIALOG, showDialog);
        // commit() writes synchronously on the UI thread before returning.
        editor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_print_service_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
