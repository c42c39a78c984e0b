/*
 * Shows a pairing progress message; back cancels any pending Bluetooth or mode connection before
 * falling through to the base back handling.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.content.Context;
import android.os.Bundle;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;

public class WaitPairingProgressDialog extends CustomProgressDialog {

    public WaitPairingProgressDialog(Context context) {
        super(context);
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
        this.setMessage(R.string.bt_pairing);
    }

    @Override
    public void onBackPressed() {
        // Back cancels whichever connection is not yet up, on the services that run, before the
        // base handling.
        if (BTService.IS_BT_SAP_CONNECTED == false && BTService.getInstance() != null) {
            BTService.getInstance().connectCanceled(false);
        }
        // Checked independently of the Bluetooth step, so a single back press can cancel on both
        // services.
        if (CMService.IS_MODE_CONNECTED == false && CMService.getInstance() != null) {
            CMService.getInstance().connectCanceled();
        }
        // Base back handling runs last, after both cancel checks.
        super.onBackPressed();
    }
}
