/*
 * Hosts the system permission prompt. When first created, it reads the permission list and request
 * code from its intent and passes them to the shared CheckRuntimePermission for requesting. When
 * the system answers, it posts the answer as a sticky EventBus event and closes itself.
 */
package com.vellevio.mobileprint.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class RuntimePermissionCheckActivity extends Activity {

    public static final String REQUEST_PERMISSION = "REQUEST_PERMISSION";
    public static final String EXTRA_LIST_PERMISSIONS = "EXTRA_LIST_PERMISSIONS";
    public static final String EXTRA_LIST_REQUEST_CODE = "EXTRA_LIST_REQUEST_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null state means the activity is being recreated, and the request was already
        // issued on first creation, so it is not repeated.
        if( savedInstanceState == null ) {
            Intent intent = getIntent();
            if( intent.getAction().equals(REQUEST_PERMISSION) ) {
                Bundle bundle = intent.getExtras();
                CheckRuntimePermission.getInstance().requestPermissions(this, bundle.getStringArray(EXTRA_LIST_PERMISSIONS), bundle.getInt(EXTRA_LIST_REQUEST_CODE));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Posted as sticky so the event stays stored until CheckRuntimePermission.onEvent removes
        // it.
        EventBus.getDefault().postSticky(new PermissionRequestResultEvent(permissions, grantResults, requestCode));
        finish();
    }
}
