/*
 * A single process-wide list of DatabaseMedia, created lazily on the first getInstance call and
 * returned on every later call. Callers use the inherited ArrayList methods on it directly.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.download;

import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;
import com.galbelio.samsungcameramanager.provider.DatabaseMedia;

import java.util.ArrayList;

public class DIDownloadList extends ArrayList<DatabaseMedia>  {
	
	private static final String TAG = DIDownloader.class.getSimpleName();
	private static DIDownloadList instance_DIDownloadList = null;
	private static final long serialVersionUID = 5212998274511512860L;

	private DIDownloadList() 
	{

	}

	/**
	 * Because the method is synchronized, concurrent first calls still create only one instance.
	 */
	public synchronized static DIDownloadList getInstance() 
	{
		if (instance_DIDownloadList == null) 
		{
			Trace.d(TAG, "Creating new DIDownloadList");
			instance_DIDownloadList = new DIDownloadList();
		} 
		return instance_DIDownloadList;
	}

}
