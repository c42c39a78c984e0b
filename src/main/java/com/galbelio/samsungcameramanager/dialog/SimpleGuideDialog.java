/*
 * Shows a one-message guide dialog with a single positive button, and on dismissal picks follow-up
 * work by comparing its message text with known string resources. A pin-incorrect message makes
 * the host activity open another dialog with the Bundle kept in the tag. A failed-connection
 * message cancels or closes pending Bluetooth and mode connections through the shared service
 * singletons.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.util.Trace;

public class SimpleGuideDialog extends CustomDialog {

    /**
     * Message text; onDismiss compares it with equals against resource strings, so it must be
     * non-null when the dialog is dismissed.
     */
    private String mDesc = null;
    private String mBtnText = null;
    private Activity mActivity;
    String mTitleText = null;

    public SimpleGuideDialog(Activity activity, String desc) {
        super(activity);
        this.mDesc = desc;
        this.mActivity = activity;
    }

    public SimpleGuideDialog(Activity activity, String btnTxt, String desc, String title) {
        super(activity);
        this.mBtnText = btnTxt;
        this.mDesc = desc;
        this.mActivity = activity;
        this.mTitleText = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initContent();

        super.onCreate(savedInstanceState);
    }

    private void initContent() {
        this.setMessage(mDesc);
        if (mTitleText != null)
            this.setTitle(mTitleText);
        // Without custom button text the button falls back to the cm_confirm resource; both
        // variants pass a null listener.
        if (mBtnText == null) {
            this.setPositiveButton(R.string.cm_confirm, null);
        } else {
            this.setPositiveButton(this.mBtnText, null);
        }
    }

    private void beforeFinish() {
        Trace.d(CMConstants.TAG_NAME, "SimpleGuideDialog, beforeFinish, IS BT-SAP CONNECTED = " + BTService.IS_BT_SAP_CONNECTED + ", IS MODE CONNECTED = " + CMService.IS_MODE_CONNECTED);
        // With the Bluetooth SAP link down the pending connect is cancelled; with it up the
        // dismiss protocol is sent instead. Each call is skipped when no service instance exists.
        if (BTService.IS_BT_SAP_CONNECTED == false && BTService.getInstance() != null) {
            BTService.getInstance().connectCanceled(false);
        } else if (BTService.getInstance() != null) {
            BTService.getInstance().sendDismissProtocol();
        }
        // Checked separately from the Bluetooth branch, so one dismissal can act on both services.
        if (CMService.IS_MODE_CONNECTED == false && CMService.getInstance() != null) {
            CMService.getInstance().connectCanceled();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.mDesc.equals(this.getContext().getResources().getString(R.string.pin_incorrect_desc))) {
            Bundle bundle = (Bundle) this.getTag();
            this.mActivity.showDialog(6, bundle);
        }
        if (this.mDesc.equals(this.getContext().getResources().getString(R.string.cm_failconnect_desc))) {
            beforeFinish();
        }
        super.onDismiss(dialog);
    }
}
