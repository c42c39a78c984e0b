/*
 * Provides a test dialog that reuses the password layout to take a hand-typed MAC as the Wi-Fi
 * Direct target. On start it stops any Wi-Fi Direct scan and hides the SSID, security and checkbox
 * views. It then prefills the field with the last saved entry from shared preferences. Confirm
 * saves the text, lowercases it and sets it as CMInfo's target SSID. It then restarts the scan and
 * broadcasts a wait-connection extra to the main screen. onCreate sets the buttons and view before
 * super.onCreate, and looks up the fields only after it.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;

public class WifiDirectMacTestDialog extends CustomDialog {
    
    private EditText mInputSpace;
    private TextView mSSID;
    private TextView mSecurity;
    private TextView mDesc;
    /**
     * Unlike the other fields, it is found through the dialog's findViewById rather than through
     * mView.
     */
    private CheckBox mPinDisplayCheckBox 	= null;
    private TextView mCheckBoxDesc;
    
    
    
    public WifiDirectMacTestDialog(Activity activity) {
        super(activity);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Buttons and layout are set before super.onCreate, and the views are looked up only after
        // it, in initCustomContent.
        initContent();
        super.onCreate(savedInstanceState);
        initCustomContent();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // Clearing these two flags lets the window take focus, so the EditText can receive input
        // and show the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        
        mDesc.setText("Mac \u00ec\u00a3\u00bc\u00ec\u2020\u0152\u00eb\u00a5\u00bc \u00ec\u017e\u2026\u00eb\u00a0\u00a5\u00ed\u2022\u02dc\u00ec\u201e\u00b8\u00ec\u0161\u201d.(\u00ec\u02dc\u02c6. 11:22:33:44:55:66)");
        
        // Plain text type, so colon-separated MAC strings can be typed.
        mInputSpace.setInputType(InputType.TYPE_CLASS_TEXT);
        
        mSSID.setVisibility(View.GONE);
        mSecurity.setVisibility(View.GONE);
        mPinDisplayCheckBox.setVisibility(View.GONE);
        mCheckBoxDesc.setVisibility(View.GONE);
        
        // The scan stops while the dialog is open; only Confirm with non-empty text starts it
        // again.
        if ( CMService.getInstance() != null ) {
            CMService.getInstance().stopWifiDirectScan();
        }
        
        // This is the same key the Confirm handler writes. The empty default means nothing is
        // prefilled on first use.
        String mac = CMSharedPreferenceUtil.getString(getContext(), "com.galbelio.samsungcameramanager.MAC_INPUT_TEST", "");
        
        if ( !mac.isEmpty() ) {
            mInputSpace.setText(mac);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop; the next onStart refills the field from preferences.
        mInputSpace.setText("");
    }
    
    
    private void initContent() {
        setView(R.layout.dialog_password);
        setPositiveButton(R.string.close,  new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        
        setNeutralButton(R.string.cm_confirm, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {
                
                String input = mInputSpace.getText().toString();
                
                // Empty input stores nothing and starts no scan; the dialog is just dismissed.
                if ( mInputSpace.length() > 0 ) {
                    
                    // The text is stored as typed, before lowercasing: "AA:BB:CC:DD:EE:FF" is
                    // saved, while "aa:bb:cc:dd:ee:ff" becomes the target.
                    CMSharedPreferenceUtil.put(getContext(), "com.galbelio.samsungcameramanager.MAC_INPUT_TEST", input);
                    
                    // Without a CMService instance, the input is still saved, but no target is set
                    // and no scan starts.
                    if ( CMService.getInstance() != null ) {
                        input = input.toLowerCase();
                        CMInfo.getInstance().setTargetSSID(input);
                        CMService.getInstance().startWifiDirectScan();
                        CMUtil.sendBroadCastToMain(getContext(), "com.galbelio.samsungcameramanager.extravalue.WAIT_CONNECTION");
                    }
                }
                
                dismiss();
            }
        });
    }
    
    private void initCustomContent() {
        mInputSpace 	= (EditText) mView.findViewById(R.id.input_password);
        mSSID 			= (TextView) mView.findViewById(R.id.security_ssid);
        mSecurity 		= (TextView) mView.findViewById(R.id.security_type);
        mDesc 			= (TextView) mView.findViewById(R.id.security_desc);
        mPinDisplayCheckBox 	= (CheckBox) findViewById(R.id.check_box);
        mCheckBoxDesc			= (TextView) mView.findViewById(R.id.check_box_desc);
    }
}
