/*
 * Shows a progress message while the app prepares; pressing back runs the base back handling and
 * then finishes the host activity.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.galbelio.samsungcameramanager.R;

public class WaitAppPreparedProgressDialog extends CustomProgressDialog {

    private Activity mActivity;

    public WaitAppPreparedProgressDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initContent();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initContent() {
        this.setMessage(R.string.bt_app_prepare);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing the activity makes leaving this wait also leave the screen that opened it.
        mActivity.finish();
    }
}
