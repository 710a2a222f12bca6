package com.vellevio.android.httplibrary.request.faulttolerant;

/**
 * This interface should be implemented in the UI-layer<br>
 * <br>
 * 
 * The callback is for progress changes during the communication between the UI-layer and
 * the data-provisioning layer.
 * 
 */
public interface NetworkUpdateCallback extends ProgressCallback {

	/**
	 * Method should be called when the network operation ended with success.
	 */
	public void onSuccess(String result);
	
	/**
	 * Method should be called when the network operation ended with an exception.
	 */
	public void onFailure(Exception e);

}
