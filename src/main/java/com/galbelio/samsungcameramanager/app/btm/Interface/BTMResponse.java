/*
 * Sends one Bluetooth event to BTEventListnerManager on its own thread. With connected set and
 * null data it reports service connected. With connected set and data present it delivers the
 * bytes for the channel. With connected unset it reports service disconnected.
 */
package com.galbelio.samsungcameramanager.app.btm.Interface;

import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.util.Trace;

public class BTMResponse extends Thread {
	
	private int mChannelId;
	private byte[] mData;
	private boolean mConnected;
	
	public BTMResponse(int channelId, byte[] data, boolean connected) {
		Trace.d(CMConstants.TAG_NAME, "BTMResponse, construct.");
		mChannelId = channelId;
		mData = data;
		mConnected = connected;
	}
	
	@Override
	public void run() {
		if (mConnected) {
			if (mData == null)
				BTEventListnerManager.getInstance().performServiceConnected();
			else
				BTEventListnerManager.getInstance().performReceive(mChannelId, mData);									
		} else
			BTEventListnerManager.getInstance().performServiceDisconnected();

	}

}
