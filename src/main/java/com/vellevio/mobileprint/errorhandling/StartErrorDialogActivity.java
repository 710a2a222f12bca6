/*
 * Activity reached through an intent from createIntent, which stores the message under the error
 * dialog fragment's message key. onCreate shows the activity_init layout, logs its start and reads
 * the intent extras.
 */
package com.vellevio.mobileprint.errorhandling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vellevio.android.utilslibrary.errorhandling.AbstractErrorDialogFragment;
import com.vellevio.mobileprint.R;

/**
 * The tag is the class's simple name, which is 24 characters long, one more than Android's
 * 23-character log tag limit that lint checks.
 */
@SuppressLint("LongLogTag")
public class StartErrorDialogActivity extends Activity {
	private static final String TAG = StartErrorDialogActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_init);
		Log.d(TAG, "Start " + TAG);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		
	}

	////////////////////////////////////////////////////////////
	// Methods (public static)
	////////////////////////////////////////////////////////////

	public static Intent createIntent(Context context, String title, String message) {
		// An explicit intent for this activity, with the message keyed by
		// AbstractErrorDialogFragment.KEY_MESSAGE so readers of that key find it.
		Intent intent = new Intent(context, StartErrorDialogActivity.class);
		intent.putExtra(AbstractErrorDialogFragment.KEY_MESSAGE, message);
		return intent;
	}
	
}
