package com.vellevio.android.httplibrary.request.faulttolerant;

/**
 * This interface should be implemented in the UI-layer<br>
 * <br>
 * 
 * The callback is for progress changes during the communication between the UI-layer and
 * the data-provisioning layer.
 * 
 */
public interface ProgressCallback {

	/**
	 * Method should be called when the current progress changes (0-100%)
	 * @param progress The progress in percent
	 */
	public void publishProgressInPercent(int progress);
}
