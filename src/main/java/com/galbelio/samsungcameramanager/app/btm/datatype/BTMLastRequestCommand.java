/*
 * Single process-wide holder for the last request command's enum text and description. getInstance
 * creates it lazily under the class lock, and both values read as empty strings until set.
 */
package com.galbelio.samsungcameramanager.app.btm.datatype;

public class BTMLastRequestCommand
{
	private static BTMLastRequestCommand instance_BTMLastCommand   = null;
	
	private String mEnumValue				= "";
	private String mDescriptionValue	= "";
	
	private BTMLastRequestCommand()
	{
		
	}
	
	synchronized public static BTMLastRequestCommand getInstance()
	{
		if(instance_BTMLastCommand == null)  
	    {
			instance_BTMLastCommand = new BTMLastRequestCommand();
	    }
		
		return instance_BTMLastCommand;
	}
	
	/**
	 * Each setter overwrites its own value independently, so the two strings can come from
	 * different commands if only one is updated.
	 */
	public void setLastEnumValue(String enumValue)
	{
		mEnumValue = enumValue;
	}
	
	public void setLastDescriptionValue(String descriptionValue)
	{
		mDescriptionValue = descriptionValue;
	}
	
	public String getLastEnumValue()
	{
		return mEnumValue;
	}
	
	public String getLastDescriptionValue()
	{
		return mDescriptionValue;
	}
}
