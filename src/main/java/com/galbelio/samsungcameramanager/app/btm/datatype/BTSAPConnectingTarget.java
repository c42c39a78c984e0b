/*
 * Lazily created single holder for the address to connect to; it is null until set. The receiver
 * stores a device address here once bonding completes for the pairing target, and on power-on a
 * non-null value leads to connectSAP.
 */
package com.galbelio.samsungcameramanager.app.btm.datatype;

public class BTSAPConnectingTarget
{
	private static BTSAPConnectingTarget instance_BTSAPConnectingTarget   = null;
	
	private String mAddress	= null;
	
	private BTSAPConnectingTarget()
	{
		
	}
	
	synchronized public static BTSAPConnectingTarget getInstance()
	{
		if(instance_BTSAPConnectingTarget == null)  
	    {
			instance_BTSAPConnectingTarget = new BTSAPConnectingTarget();
	    }
		
		return instance_BTSAPConnectingTarget;
	}
	
	public void setBTSAPConnectingTargetAddress(String address)
	{
		mAddress = address;			
	}
	
	public String getBTSAPConnectingTargetAddress()
	{
		return mAddress;
	}
}
