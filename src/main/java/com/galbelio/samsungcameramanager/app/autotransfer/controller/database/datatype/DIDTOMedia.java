/*
 * Serializable value object for one media item: the device it belongs to, its name, its shot type,
 * three URLs and the local path it is downloaded to. The overloaded constructor passes each
 * argument through its setter. toString renders the fields by reflection.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.database.datatype;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class DIDTOMedia implements Serializable 
{	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible class changes.
	 * Changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 6261033397345296373L;
	
	 // Fields
	 private String deviceUid = null;
     private String name;
     private String shotType = null;
     private String originalUrl = null;
     private String screenUrl = null;
     private String thumbUrl = null;
     private String mDownloadFilePath = null;
 
     //CONSTRUCTORS
     //Default
     public DIDTOMedia() 
     {
     }

     //Overloaded
     public DIDTOMedia(String deviceUid, String name, String shotType, String originalUrl, String screenUrl, String thumbUrl, String downloadFilePath)
     {        
     	// Assigning through the setters means any logic later added to a setter also runs at
     	// construction.
     	this.setDeviceUid(deviceUid);
     	this.setName(name);
     	this.setShotType(shotType);
     	this.setOriginalUrl(originalUrl);
     	this.setScreenUrl(screenUrl);
     	this.setThumbUrl(thumbUrl);
     	this.setDownloadFilePath(downloadFilePath);
     }
   
	public String getDeviceUid() {
		return deviceUid;
	}
	
	public void setDeviceUid(String deviceUid) {
		this.deviceUid = deviceUid;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getShotType() {
		return shotType;
	}
	
	public void setShotType(String shotType) {
		this.shotType = shotType;
	}
	
	public String getOriginalUrl() {
		return originalUrl;
	}
	
	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}
	
	public void setScreenUrl(String screenUrl)
	{
		this.screenUrl = screenUrl;
	}
	
	public String getScreenUrl()
	{
		return screenUrl;
	}
	
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	public String getThumbUrl() {
		return thumbUrl;
	}

	/**
	 * The path is kept in the field mDownloadFilePath, so its name differs from this accessor
	 * pair.
	 */
	public String getDownloadFilePath() {
		return mDownloadFilePath;
	}

	public void setDownloadFilePath(String downloadFilePath) {
		this.mDownloadFilePath = downloadFilePath;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() 
	{
		// ReflectionToStringBuilder reads the instance fields reflectively, so fields added later
		// show up here without editing this method.
		return ReflectionToStringBuilder.toString(this);
	}

}
