package com.galbelio.samsungcameramanager.app.pullservice.controller;

import android.os.Handler;
import android.util.SparseArray;

import com.galbelio.samsungcameramanager.util.Trace;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the connected camera's UPnP actions by id, one after another on a worker thread. For action
 * id it posts START (2*id) and END (2*id+1, obj: Boolean success) to its handler; the Action, with
 * its output arguments and control status, stays available from getAction(id).
 */
public class DeviceController {
	/** Mobile Link: the camera's files (a ContentDirectory Browse, read by BrowseManager). */
	public static final int BROWSE = 41;
	/** Mobile Link: out ResizeMode ("1": copies are the camera's resized files). */
	public static final int GET_DEVICE_CONFIGURATION = 42;
	/** Service change: in "changeToRVF" / "changeToML"; UPnP error 804 when no lens is attached. */
	public static final int SERVICE_CHANGE = 43;
	/** The number of files about to be copied: in the count ("0" cancels), out TotalNumber. */
	public static final int SET_TOTAL_COPY_ITEMS = 44;
	/** Live view: out StreamURL, Zoom, ZoomMax, Settings (lines "name=value:value1,value2,..."). */
	public static final int GET_LIVE_INFORMATION = 45;
	/** Shutter: out ShotURL, the new file on the camera. */
	public static final int SHOT = 46;
	/** Zoom: in Level, out Zoom (the level the camera took). */
	public static final int ZOOM = 47;
	/** A shooting setting: in Setting ("name=value"). */
	public static final int SET_SETTING = 48;

	private static final SparseArray<String> ACTION_NAMES = new SparseArray<String>();
	static {
		ACTION_NAMES.put(BROWSE, "Browse");
		ACTION_NAMES.put(GET_DEVICE_CONFIGURATION, "GetDeviceConfiguration");
		ACTION_NAMES.put(SERVICE_CHANGE, "ServiceChange");
		ACTION_NAMES.put(SET_TOTAL_COPY_ITEMS, "SetTotalCopyItems");
		ACTION_NAMES.put(GET_LIVE_INFORMATION, "GetLiveInformation");
		ACTION_NAMES.put(SHOT, "Shot");
		ACTION_NAMES.put(ZOOM, "Zoom");
		ACTION_NAMES.put(SET_SETTING, "SetSetting");
	}

	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	private final SparseArray<Action> mActions = new SparseArray<Action>();
	private Handler mHandler;
	private Device mDevice;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	synchronized void setDevice(Device device) {
		mDevice = device;
		mActions.clear();
	}

	/** The camera's action for this id, or null when the camera has none. */
	public synchronized Action getAction(int id) {
		Action action = mActions.get(id);
		if (action == null && mDevice != null && ACTION_NAMES.get(id) != null) {
			action = mDevice.getAction(ACTION_NAMES.get(id));
			if (action != null) {
				mActions.put(id, action);
			}
		}
		return action;
	}

	/** True when the device configuration (42) says copies are resized by the camera. */
	public boolean isResizeMode() {
		Action configuration = getAction(GET_DEVICE_CONFIGURATION);
		return configuration != null && "1".equals(configuration.getArgumentValue("ResizeMode"));
	}

	/** Posts the action with param as its input argument (none when null); answers on the handler. */
	public void doAction(final int id, final String param) {
		send(2 * id, null);
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				boolean result = false;
				Action action = getAction(id);
				if (action != null) {
					ArgumentList inputs = action.getInputArgumentList();
					if (param != null && inputs.size() > 0) {
						((Argument) inputs.get(0)).setValue(param);
					}
					result = action.postControlAction();
					Trace.d(Trace.Tag.ML, "action " + id + " " + param + ": " + result + " " + action.getControlStatus().getCode());
				}
				send(2 * id + 1, result);
			}
		});
	}

	private void send(int what, Boolean result) {
		Handler handler = mHandler;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, result));
		}
	}
}
