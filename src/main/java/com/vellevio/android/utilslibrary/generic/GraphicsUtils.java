package com.vellevio.android.utilslibrary.generic;

import android.support.v4.widget.SwipeRefreshLayout;

public class GraphicsUtils {

	/**
	 * Shows or hides the refresh indicator; posted, so that it also shows on a layout that is not measured yet.
	 */
	public static void setRefreshing(final SwipeRefreshLayout layout, final boolean refreshing) {
		layout.post(new Runnable() {
			@Override
			public void run() {
				layout.setRefreshing(refreshing);
			}
		});
	}
}
