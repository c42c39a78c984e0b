/*
 * Shows a full-screen connecting screen from the btconnecting_activity layout. The screen shows
 * the phone's model and user agent, and the camera name is cut before its first "(" and placed
 * into bt_connecting_camera. The cancel button and back both run beforeFinish, then dismiss.
 * beforeFinish reads the static connection flags of BTService and CMService to decide whether to
 * cancel a pending connection or send a dismiss. On tablets an orientation change reruns
 * initContent, so the layout, texts and listener are built again.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.content.Context;
import android.content.res.Configuration;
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

public class WifiConnectFullScreenDialog extends CustomDialog{
    
    private String phoneInfo;
    private Context context;
    /**
     * Must be non-null, because initContent calls indexOf on it.
     */
    private String deviceName;
    
    
    private TextView mMac;
    private TextView mConnectedCameraInfoSubTitle;
    private Button btnCancel;
    
    
    public WifiConnectFullScreenDialog(Context context, String deviceName) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.deviceName = deviceName;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initContent();
    }
    
    
    private void initContent() {
        
        // Called again on each tablet rotation, so every view reference and the click listener are
        // looked up and attached afresh.
        setContentView(R.layout.btconnecting_activity);
        
        btnCancel = (Button)findViewById(R.id.btconnecting_button);
        mMac = (TextView)findViewById(R.id.tv_cm_waitconnect_phone_mac);
        
        String phone_info = CMUtil.getUseragent(getContext());
        String phone_name = android.os.Build.MODEL;
        
        // Same format as the wait dialog: the model in the brackets string, a space, then the user
        // agent.
        phoneInfo = new StringBuilder(String.format(context.getResources().getString(R.string.brackets), phone_name)).append(" ").append(phone_info).toString();
        mMac.setText( phoneInfo );
        
        
        mConnectedCameraInfoSubTitle = (TextView)findViewById(R.id.btCMState);
        // Only the text before the first "(", or the whole name when it has none, is kept and
        // wrapped in parentheses, so "NX300(AB12)" becomes "(NX300)" inside bt_connecting_camera.
        String onlyDeviceName = new StringBuilder(String.format(context.getResources().getString(R.string.bt_connecting_camera), "(" + (deviceName.indexOf("(") < 0 ? deviceName : deviceName.substring(0, deviceName.indexOf("("))))).append(")").toString();
        
        mConnectedCameraInfoSubTitle.setText( onlyDeviceName );
        
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                beforeFinish();
                dismiss();
                
            }
        });
        
        // In BT test mode the cancel button is removed, so back is the only way out of the dialog.
        if(BTMain.mBT_TEST_MODE) {
            btnCancel.setVisibility( View.GONE );
        }
        
    }
    
    /**
     * Masks the screen-size bucket out of screenLayout; LARGE or XLARGE counts as a tablet, and
     * NORMAL or SMALL returns false.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    @Override
    public void onOrientationChanged() {
        // On phones nothing is rebuilt, and the views created in onCreate are kept.
        if ( isTablet( getContext() ) ) {
            initContent();
        }
    }
    
    private void beforeFinish() {
        
        Trace.d(CMConstants.TAG_NAME, "WifiConnectFullScreenDialog, beforeFinish, IS BT-SAP CONNECTED = " + BTService.IS_BT_SAP_CONNECTED + ", IS MODE CONNECTED = " + CMService.IS_MODE_CONNECTED);
        
        // If SAP is not yet connected, a pending BT connection is cancelled with false; if it is
        // connected, a dismiss protocol is sent instead; with no BTService instance, both are
        // skipped.
        if ( BTService.IS_BT_SAP_CONNECTED == false && BTService.getInstance() != null ) {
            BTService.getInstance().connectCanceled( false );
        }
        else if( BTService.IS_BT_SAP_CONNECTED && BTService.getInstance() != null ) {
            BTService.getInstance().sendDismissProtocol();
        }
        
        // Checked separately from the BT branch: CMService is cancelled only while its mode is not
        // yet connected.
        if ( CMService.IS_MODE_CONNECTED == false && CMService.getInstance() != null ) {
            CMService.getInstance().connectCanceled();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Same teardown as the cancel button, run before the default back handling.
        beforeFinish();
        dismiss();
        super.onBackPressed();
        
    }
    
    
}
