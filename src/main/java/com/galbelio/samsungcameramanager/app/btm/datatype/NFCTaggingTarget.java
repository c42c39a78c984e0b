/*
 * Lazily created single holder for one address string, empty until set. Each set replaces the
 * previous value, and only instance creation is synchronized, not the accessors.
 */
package com.galbelio.samsungcameramanager.app.btm.datatype;

public class NFCTaggingTarget
{
	private static NFCTaggingTarget instance_NFCTaggingTarget   = null;
	
	private String mAddress	= "";
	
	private NFCTaggingTarget()
	{
		
	}
	
	synchronized public static NFCTaggingTarget getInstance()
	{
		if(instance_NFCTaggingTarget == null)  
	    {
			instance_NFCTaggingTarget = new NFCTaggingTarget();
	    }
		
		return instance_NFCTaggingTarget;
	}
	
	public void setNFCTaggingTargetAddress(String address)
	{
		mAddress = address;			
	}
	
	public String getNFCTaggingTargetAddress()
	{
		return mAddress;
	}
}
