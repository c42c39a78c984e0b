/*
 * Single lazily created store for received Wi-Fi access point details: channel, Wi-Fi Direct SSID,
 * soft AP SSID, password and security type. Every field starts as an empty string and is set and
 * read independently with no validation, so values from different receptions can coexist if only
 * some setters are called.
 */
package com.galbelio.samsungcameramanager.app.btm.datatype;

public class ReceivedWifiApInfo
{
	private static ReceivedWifiApInfo instance_ReceivedWifiApInfo   = null;
	
	private String mChannel     			= "";
	private String mWifiDirectSSID     	= "";
	private String mSoftApSSID			= "";
	private String mSoftApPsword		= "";
	private String mSecurityType		= "";
		
	private ReceivedWifiApInfo()
	{
		
	}
	
	/**
	 * Creation happens under the class lock, so concurrent first calls still produce one instance.
	 */
	synchronized public static ReceivedWifiApInfo getInstance()
	{
		if(instance_ReceivedWifiApInfo == null)  
	    {
			instance_ReceivedWifiApInfo = new ReceivedWifiApInfo();
	    }
		
		return instance_ReceivedWifiApInfo;
	}
	
	public void setChannel(String channel)
	{
		mChannel = channel;
	}

	public void setWifiDirectSSID(String ssid)
	{
		mWifiDirectSSID = ssid;
	}
	
	public void setSoftApSSID(String ssid)
	{
		mSoftApSSID = ssid;
	}
	
	public void setSoftApPsword(String ps)
	{
		mSoftApPsword = ps;
	}
	
	public void setSecurityType(String securitytype)
	{
		mSecurityType = securitytype;
	}
	
	public String getChannel()
	{
		return mChannel;
	}
	
	public String getWifiDirectSSID()
	{
		return mWifiDirectSSID;
	}
	
	public String getSoftApSSID()
	{
		return mSoftApSSID;
	}
	
	public String getSoftApPsword()
	{
		return mSoftApPsword;
	}
	
	public String getSecurityType()
	{
		return mSecurityType;
	}
}
