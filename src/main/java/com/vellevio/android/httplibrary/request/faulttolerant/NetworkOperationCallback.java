package com.vellevio.android.httplibrary.request.faulttolerant;

/**
 * This interface should be implemented in the UI-layer<br>
 * <br>
 * 
 * The callback lets the UI interrupt the communication between the UI-layer and
 * the data-provisioning layer.
 * 
 */
public interface NetworkOperationCallback {

	/**
	 * Method should be implemented in the UI-layer and used to interrupt the
	 * communication between the UI-layer and the data-provisioning layer.
	 */
	public boolean stopNetworkOperation();
}
