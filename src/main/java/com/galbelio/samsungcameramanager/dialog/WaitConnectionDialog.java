/*
 * Shows a connect-in-progress dialog with this phone's model and user-agent, and lets the user
 * cancel outside Bluetooth test mode. initContent, run from onCreate, inflates the layout and
 * finds the text view that onStart later fills, so onStart depends on onCreate having run first.
 * Cancel and back both go through beforeFinish, which cancels or closes pending Bluetooth and mode
 * connections on the service singletons, and then dismiss the dialog.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.BTMain;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.util.Trace;

public class WaitConnectionDialog extends CustomDialog {

    private TextView mMac;
    private String mPhoneInfo = null;
    private Activity mActivity;
    private DialogInterface.OnClickListener mOnClickListener;
    /**
     * Set by the two-argument constructor; 2000 or more selects the three-argument
     * setNeutralButton that receives it, while anything lower, including the default 0, selects
     * the plain one.
     */
    private int showCancelAfterSec = 0;

    public WaitConnectionDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public WaitConnectionDialog(Activity activity, int showNow) {
        super(activity);
        mActivity = activity;
        showCancelAfterSec = showNow;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, onStart");

        String phone_info = CMUtil.getUseragent(getContext());
        String phone_name = Build.MODEL;

        // The brackets resource is used as a format string with the model as its one argument,
        // followed by a space and the user-agent.
        mPhoneInfo = String.format(mActivity.getResources().getString(R.string.brackets), phone_name) + " " + phone_info;
        mMac.setText(mPhoneInfo);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, onStop");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, onCreate");

        initContent();

        super.onCreate(savedInstanceState);
    }

    private void initContent() {
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, initContent");

        setTitle(R.string.popup_str_connect);
        setView(R.layout.dialog_wait_wifidirect);
        mMac = (TextView) mView.findViewById(R.id.tv_cm_wait_wifidirect_target_mac);

        // In test mode no neutral button or listener is set here.
        if (!BTMain.mBT_TEST_MODE) {
            mOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    beforeFinish();
                    dismiss();
                }
            };
            if (showCancelAfterSec >= 2000) {
                setNeutralButton(R.string.psm_popup_button_cancel, mOnClickListener, showCancelAfterSec);
            } else {
                setNeutralButton(R.string.psm_popup_button_cancel, mOnClickListener);
            }
        }

    }

    private void beforeFinish() {
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, beforeFinish, IS BT-SAP CONNECTED = " + BTService.IS_BT_SAP_CONNECTED + ", IS MODE CONNECTED = " + CMService.IS_MODE_CONNECTED);
        // With SAP down the pending connect is cancelled, with it up the dismiss protocol is sent;
        // a missing service instance skips the call. The mode check that follows is independent of
        // this branch.
        if (BTService.IS_BT_SAP_CONNECTED == false) {
            if (BTService.getInstance() != null)
                BTService.getInstance().connectCanceled(false);
        } else {
            if (BTService.getInstance() != null)
                BTService.getInstance().sendDismissProtocol();
        }
        if (CMService.IS_MODE_CONNECTED == false) {
            if (CMService.getInstance() != null)
                CMService.getInstance().connectCanceled();
        }
    }

    @Override
    public void onBackPressed() {
        Trace.i(CMConstants.TAG_NAME, "onBackPressed!");
        // Back is ignored entirely when getNeutralButton returns null.
        Button btn = getNeutralButton();
        if (btn != null) {
            if (!BTMain.mBT_TEST_MODE) {
                // Outside test mode back only acts while the cancel button is visible, so it
                // cannot cancel before the button appears.
                if (btn.getVisibility() == View.VISIBLE) {
                    beforeFinish();
                    dismiss();
                    super.onBackPressed();

                }
            } else {
                beforeFinish();
                dismiss();
                super.onBackPressed();
                Trace.i(CMConstants.TAG_NAME, "onBackPressed!--\u00e2\u02dc\u2026Test Mode\u00e2\u02dc\u2026--");
            }
        }
    }


}
