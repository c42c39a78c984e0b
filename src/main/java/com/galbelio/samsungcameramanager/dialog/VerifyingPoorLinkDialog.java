/*
 * Shows the poor-link verification layout with one neutral confirm button whose listener is null,
 * so a click adds no action of this class's own.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.content.Context;
import android.os.Bundle;

import com.galbelio.samsungcameramanager.R;

public class VerifyingPoorLinkDialog extends CustomDialog {
    public VerifyingPoorLinkDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initContent();

        super.onCreate(savedInstanceState);
    }

    private void initContent() {
        this.setView(R.layout.dialog_verifying_poor_link);
        this.setNeutralButton(R.string.cm_confirm, null);
    }
}
