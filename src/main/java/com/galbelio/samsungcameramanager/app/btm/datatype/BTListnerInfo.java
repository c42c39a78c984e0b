/*
 * Immutable pairing of a channel id with the event listener given at construction; neither value
 * can change afterwards.
 */
package com.galbelio.samsungcameramanager.app.btm.datatype;

import com.galbelio.samsungcameramanager.app.btm.Interface.IBTEventListner;

public class BTListnerInfo
{  
    private int mChannelId;
    private IBTEventListner mIBTM;

    public BTListnerInfo(int ChannelId, IBTEventListner IBTM)
    {
    	mChannelId = ChannelId;
    	mIBTM = IBTM;
    }

    public int getChannelId()
    {
        return mChannelId;
    }

    public IBTEventListner getIBTM()
    {
        return mIBTM;
    }
}
