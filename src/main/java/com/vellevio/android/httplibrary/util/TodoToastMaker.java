/*
 * Shows the given text as a long-duration toast in the given context.
 */
package com.vellevio.android.httplibrary.util;

import android.content.Context;
import android.widget.Toast;

public class TodoToastMaker {

	public static void showTodoToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
