/*
 * Requests Android runtime permissions and hands the outcome to a single stored callback.
 * requestPermissionByContext starts RuntimePermissionCheckActivity with the permission list and
 * request code. That activity calls requestPermissions on the shared getInstance object, and the
 * system answer comes back as a sticky PermissionRequestResultEvent on EventBus. onEvent passes
 * that event to the stored callback on the main thread and then removes it. mIsDisplayingDialog
 * blocks further launches until that event arrives, and hasPermissionIfNotRequest skips the
 * activity entirely when everything is already granted.
 */
package com.vellevio.mobileprint.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckRuntimePermission {
    /**
     * Set to true by both requestPermission methods; nothing in this class clears it.
     */
    public boolean mIsCurrentlyChecking = false;
    /**
     * True from the moment requestPermissionByContext starts the activity until onEvent receives
     * the result, so overlapping calls do not start a second activity.
     */
    public boolean mIsDisplayingDialog = false;
    private static CheckRuntimePermission mInstance;
    private Context mContext;
    private CheckRuntimePermissionCallback mCallback;


    /**
     * Lazily creates one shared object; the activity reaches the requesting code through this
     * instance.
     */
    public static CheckRuntimePermission getInstance() {

        if( mInstance != null ) {
            return mInstance;
        }

        mInstance = new CheckRuntimePermission();
        return mInstance;
    }

    /**
     * Every object built by either constructor registers itself with EventBus, so each one
     * receives every PermissionRequestResultEvent.
     */
    public CheckRuntimePermission() {
        initEventbus();
    }

    public CheckRuntimePermission( Context context, CheckRuntimePermissionCallback callback) {
        mContext = context;
        mCallback = callback;

        initEventbus();
    }

    private void initEventbus() {

        EventBus.getDefault().register(this);
    }

    /**
     * The flag is cleared before the callback runs so the callback can start a new request, and
     * the sticky copy is removed afterwards so the stored event is not kept once it has been
     * handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PermissionRequestResultEvent event) {
        mIsDisplayingDialog = false;

        if( mCallback != null ) {
            mCallback.onCheckRuntimePermissionResult(event.getPermissions(), event.getGrantResults(), event.getRequestCode());
        }

        EventBus.getDefault().removeStickyEvent(PermissionRequestResultEvent.class);

    }


    /**
     * Below Android M permissions are granted at install time, so the method reports true without
     * checking.
     */
    public boolean hasPermission(Context applicationContext, String permission) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            return (ContextCompat.checkSelfPermission(applicationContext, permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    public void requestPermission(Activity activity, String permission, int requestCode) {

        mIsCurrentlyChecking = true;

        // If the permission is already held, no request is made and no result will follow.
        if( !hasPermission(activity.getApplicationContext(), permission) ) {
            ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        }
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {

        mIsCurrentlyChecking = true;
        // Collects only the permissions not yet held; for example, with {A, B} where A is granted,
        // only {B} is passed to the system.
        List<String> arrayList = new ArrayList<>();

        for( String permission : permissions ) {
            if( !hasPermission(activity.getApplicationContext(), permission) ) {
                arrayList.add(permission);
            }
        }

        if( arrayList.size() > 0 ) {
            ActivityCompat.requestPermissions(activity, arrayList.toArray(new String[arrayList.size()]), requestCode);
        }

    }

    /**
     * The callback is replaced before the dialog check, so a call made while a dialog is showing
     * changes who receives the earlier request's result.
     */
    public void requestPermissionByContext( Context context, String[] permissions, int requestCode, CheckRuntimePermissionCallback callback) {

        registerCallback(callback);

        if( mIsDisplayingDialog ) {
            return;
        }

        mIsDisplayingDialog = true;

        Bundle bundle = new Bundle();
        bundle.putStringArray(RuntimePermissionCheckActivity.EXTRA_LIST_PERMISSIONS, permissions);
        bundle.putInt(RuntimePermissionCheckActivity.EXTRA_LIST_REQUEST_CODE, requestCode);

        Intent intent = new Intent(context, RuntimePermissionCheckActivity.class);
        intent.setAction(RuntimePermissionCheckActivity.REQUEST_PERMISSION);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }



    /**
     * Reports a result for every entry of permissions in its original order, either at once when
     * all are held or after the activity returns.
     */
    public void hasPermissionIfNotRequest(Context context, final String[] permissions, int requestCode, final CheckRuntimePermissionCallback callback) {
        List<String> arrayList = new ArrayList<>();

        for( String permission : permissions ) {
            if( !hasPermission(context, permission) ) {
                arrayList.add(permission);
            }
        }

        if( arrayList.size() > 0 ) {
            // The full list is passed on; the activity itself drops the permissions that are
            // already held before asking the system.
            requestPermissionByContext(context, permissions, requestCode, new CheckRuntimePermissionCallback() {
                @Override
                public void onCheckRuntimePermissionResult(String[] requestPermissions, int[] grantResults, int requestCode) {
                    String[] newPermissions = new String[permissions.length];
                    int[] newGrantResults = new int[permissions.length];

                    int i = 0;
                    for( String permission : permissions ) {
                        boolean found = false;
                        int grantResult = PackageManager.PERMISSION_DENIED;
                        // Example: caller asks {A, B}, A was held, system returns {B} with DENIED;
                        // A is not found and gets GRANTED, B gets DENIED, giving {GRANTED,
                        // DENIED}.
                        for( int y = 0; y < requestPermissions.length; y++ ) {
                            if( requestPermissions[y].equals(permission) ) {
                                grantResult = grantResults[y];
                                found = true;

                            }
                        }

                        // Permissions that were not requested were already granted
                        if( !found ) {
                            newPermissions[i] = permission;
                            newGrantResults[i] = PackageManager.PERMISSION_GRANTED;
                        } else {
                            newPermissions[i] = permission;
                            newGrantResults[i] = grantResult;
                        }
                        i++;
                    }

                    if( callback != null ) {
                        callback.onCheckRuntimePermissionResult(newPermissions, newGrantResults, requestCode);
                    }
                }
            });
        } else {
            // Every permission is already held, so the callback runs synchronously with GRANTED
            // for each and no activity is started.
            int[] newGrantResults = new int[permissions.length];
            for( int i = 0; i < permissions.length; i++ ) {
                newGrantResults[i] = PackageManager.PERMISSION_GRANTED;
            }

            if( callback != null ) {
                callback.onCheckRuntimePermissionResult(permissions, newGrantResults, requestCode);
            }
        }


    }

    /**
     * Only one callback slot exists; a later registration overwrites the earlier one.
     */
    private void registerCallback(CheckRuntimePermissionCallback callback) {
        mCallback = callback;
    }


    public interface CheckRuntimePermissionCallback {
        void onCheckRuntimePermissionResult(String[] requestPermissions, int[] grantResults, int requestCode);
    }




}
