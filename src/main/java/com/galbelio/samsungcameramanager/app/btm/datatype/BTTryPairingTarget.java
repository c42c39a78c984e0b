/*
 * Lazily created single holder for the name and MAC of the device being paired. Both start as
 * empty strings, so the receiver's equals call on the MAC works before anything is set.
 */
package com.galbelio.samsungcameramanager.app.btm.datatype;

public class BTTryPairingTarget
{
	private static BTTryPairingTarget instance_BTTryPairingTarget   = null;
	
	private String mName 	= "";
	private String mMac			= "";
	
	private BTTryPairingTarget()
	{
		
	}
	
	synchronized public static BTTryPairingTarget getInstance()
	{
		if(instance_BTTryPairingTarget == null)  
	    {
			instance_BTTryPairingTarget = new BTTryPairingTarget();
	    }
		
		return instance_BTTryPairingTarget;
	}
	
	public void setTryPairingTargetName(String name)
	{
		mName = name;
	}
	
	/**
	 * Storing null here would make the receiver's getTryPairingTargetMac().equals(...) call throw
	 * a NullPointerException on the next bonded event.
	 */
	public void setTryPairingTargetMac(String mac)
	{
		mMac = mac;
	}
	
	public String getTryPairingTargetName()
	{
		return mName;
	}
	
	public String getTryPairingTargetMac()
	{
		return mMac;
	}
}
