package com.galbelio.samsungcameramanager.app.btm.Interface;

public interface IBTEventListner {
	
	/**
	 * Channel ids used when registering and when dispatching received data. A listener only gets
	 * data for the one id it registered with.
	 */
	public static final int SAP_DATA_CHANNELID = 122;
	public static final int SAP_COMMAND_CHANNELID = 104;
	public static final int SAP_PROSUGGEST_CHANNELID = 130;
	public static final int SAP_BTML_CHANNELID = 132;
	
	public abstract void onServiceConnected();

	public abstract void onServiceDisconnected();
	
	public abstract void onWifiConnected(boolean isWifiDirect, String cameraaddress, String phoneaddress);
	
	public abstract void onWifiDisconnected();

	/**
     * Callback method that receives data from the peer as a byte array.
     * @param data byte[], Received data 
     */	
	abstract void onReceive(byte[] data);	
}
