package com.galbelio.samsungcameramanager.app.autotransfer.controller.database.datatype;

import java.io.Serializable;

/**
 * Serializable record of one badge row: the device and its count of received files.
 */
public class DIDTOBadge implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String device_uid;
	private int count;

	public DIDTOBadge(String deviceUid, int count)
	{
		this.device_uid = deviceUid;
		this.count = count;
	}

	public String getDevice_uid() {
		return device_uid;
	}

	public int getCount() {
		return count;
	}
}
