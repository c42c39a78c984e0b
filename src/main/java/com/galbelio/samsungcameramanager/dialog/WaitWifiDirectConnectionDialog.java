/*
 * Shows a full-screen wait screen while a Wi-Fi Direct connection is pending. The screen displays
 * the phone's model, inside the brackets string resource, followed by the user agent. onCreate
 * runs initContent, which inflates the layout and finds mMac, and onStart fills that view each
 * time the dialog is shown. Leaving by the Close button or by back first calls beforeFinish to
 * disconnect the CMService channel, then dismisses.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.util.Trace;

public class WaitWifiDirectConnectionDialog extends CustomDialog {
    
    /**
     * Set in initContent, so it stays null until onCreate has run; onStart relies on Android
     * calling onCreate before onStart.
     */
    private TextView mMac;
    private String mPhoneInfo = null;
    private DialogInterface.OnClickListener mOnClickListener;
    private Context mContext;
    
    public WaitWifiDirectConnectionDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mContext = context;
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
        Trace.d(CMConstants.TAG_NAME, "WaitWifiDirectConneciotnDialog, onStart");
        
        String phone_info = CMUtil.getUseragent(getContext());
        String phone_name = android.os.Build.MODEL;
        
        // Rebuilt on every start: the model is put into the brackets format, then a space and the
        // user agent are appended.
        mPhoneInfo = new StringBuilder(String.format(mContext.getResources().getString(R.string.brackets), phone_name)).append(" ").append(phone_info).toString();
        
        mMac.setText( mPhoneInfo );
        
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        Trace.d(CMConstants.TAG_NAME, "WaitWifiDirectConneciotnDialog, onStop");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.d(CMConstants.TAG_NAME, "WaitWifiDirectConneciotnDialog, onCreate");
        super.onCreate(savedInstanceState);
        initContent();
    }
    
    private void initContent() {
        Trace.d(CMConstants.TAG_NAME, "WaitWifiDirectConneciotnDialog, initContent");
        
        setTitle("Connect");
        setView(R.layout.dialog_wait_wifidirect);
        // mView is read right after setView, so this lookup depends on that call order.
        mMac = (TextView)(mView.findViewById(R.id.tv_cm_wait_wifidirect_target_mac));
        
        mOnClickListener = new OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both exit paths run beforeFinish before dismiss, so the channel is disconnected
                // however the user leaves.
                beforeFinish();
                dismiss();
            }
        };
        setNeutralButton(R.string.close, mOnClickListener);
    }
    
    private void beforeFinish() {
        Trace.d(CMConstants.TAG_NAME, "WaitWifiDirectConneciotnDialog, beforeFinish");
        // Calls the service singleton directly, with no null check on getInstance.
        CMService.getInstance().disconnectChannel();
    }
    
    @Override
    public void onBackPressed() {
        beforeFinish();
        dismiss();
        
        super.onBackPressed();
    }
}
