package com.galbelio.samsungcameramanager.app.pullservice.controller;

import android.os.Handler;

import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.util.Trace;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPRequestListener;
import org.cybergarage.http.HTTPServer;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ServiceList;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.event.NotifyRequest;
import org.cybergarage.upnp.event.Property;
import org.cybergarage.upnp.event.PropertyList;
import org.cybergarage.upnp.event.SubscriptionRequest;
import org.cybergarage.upnp.event.SubscriptionResponse;
import org.cybergarage.upnp.ssdp.HTTPMUSocket;
import org.cybergarage.upnp.ssdp.HTTPUSocket;
import org.cybergarage.upnp.ssdp.SSDP;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.upnp.ssdp.SSDPSearchRequest;
import org.cybergarage.xml.Node;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;

/**
 * The UPnP link to the camera, one for the app, shared by Mobile Link and the live view. connect
 * searches the camera at its Wi-Fi address (CMInfo) with an M-SEARCH that names the client agent,
 * loads the device it answers with and reports on the device notify handler: 100 when the camera
 * is there, 101 when it is not, or when it says byebye (SSDP, heard at the phone's address towards
 * it). It subscribes to the camera's events: a change of its
 * OperationState ("TransitionToRVF", "TransitionToML") reaches the event handler as 117.
 */
public class UPNPController implements Controller {
	public static final int CONNECTOR_ON_ALIVE = 100;
	public static final int CONNECTOR_ON_BYEBYE = 101;
	public static final int CONNECTOR_ON_CHANGED_OPERATION_STATE = 117;
	private static final int SEARCH_TIMEOUT = 3000;
	private static final String OPERATION_STATE = "OperationState";
	private static final long SUBSCRIPTION_TIMEOUT = 1800;

	private static UPNPController sInstance;

	private final DeviceController mDeviceController = new DeviceController();
	private Handler mDeviceNotifyEventHandler;
	private Handler mEventHandler;
	private HTTPServer mEventServer;
	private String mEventCallback;
	private HTTPMUSocket mNotifySocket;
	private volatile Device mConnectedDevice;

	public static synchronized UPNPController getInstance() {
		if (sInstance == null) {
			sInstance = new UPNPController();
		}
		return sInstance;
	}

	public void setDeviceNotifyEventHandler(Handler handler) {
		mDeviceNotifyEventHandler = handler;
	}

	public Handler getDeviceNotifyEventHandler() {
		return mDeviceNotifyEventHandler;
	}

	public void setEventHandler(Handler handler) {
		mEventHandler = handler;
	}

	public DeviceController getDeviceController() {
		return mDeviceController;
	}

	public boolean isConnected() {
		return mConnectedDevice != null;
	}

	public Device getConnectedDevice() {
		return mConnectedDevice;
	}

	/** Searches in the background; agent tells the camera which service the phone asks for. */
	@Override
	public void connect(final String agent, final String mode, final int port) {
		final String host = CMInfo.getInstance().getConnectedCameraIP();
		// The camera's search port; a setting (system property camera.ssdp.port) may point it elsewhere.
		final int ssdpPort = Integer.getInteger("camera.ssdp.port", port);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Device device = search(host, ssdpPort, agent);
				Trace.d(Trace.Tag.ML, "connect " + mode + " " + host + ":" + ssdpPort + " -> " + (device != null));
				mConnectedDevice = device;
				mDeviceController.setDevice(device);
				if (device != null) {
					subscribe(device, host, port);
				}
				notifyDevice(device != null ? CONNECTOR_ON_ALIVE : CONNECTOR_ON_BYEBYE);
			}
		}).start();
	}

	@Override
	public void disconnect() {
		mConnectedDevice = null;
		mDeviceController.setDevice(null);
	}

	/** Ends the event subscriptions of the device (on a worker thread: it talks to the camera). */
	public void unsubscribe(Device device) {
		ServiceList services = device.getServiceList();
		for (int i = 0; i < services.size(); i++) {
			Service service = services.getService(i);
			if (service.hasSID()) {
				SubscriptionRequest request = new SubscriptionRequest();
				request.setUnsubscribeRequest(service);
				Trace.d(Trace.Tag.ML, "unsubscribe " + service.getServiceType() + ": " + request.post().getStatusCode());
				service.clearSID();
			}
		}
	}

	/** Subscribes to each service of the device; NOTIFYs come to a server at the phone's address towards the camera. */
	private synchronized void subscribe(Device device, String host, int port) {
		try {
			if (mEventServer == null) {
				DatagramSocket route = new DatagramSocket();
				route.connect(InetAddress.getByName(host), port);
				String local = route.getLocalAddress().getHostAddress();
				route.close();
				listenForByebye(local);
				HTTPServer server = new HTTPServer();
				if (!server.open(local, 0)) {
					return;
				}
				server.addRequestListener(new HTTPRequestListener() {
					@Override
					public void httpRequestRecieved(HTTPRequest request) {
						onNotify(request);
					}
				});
				server.start();
				mEventServer = server;
				mEventCallback = "http://" + local + ":" + server.getServerSock().getLocalPort() + "/event";
			}
		} catch (Exception e) {
			Trace.e(Trace.Tag.ML, "event server: " + e);
			return;
		}
		ServiceList services = device.getServiceList();
		for (int i = 0; i < services.size(); i++) {
			Service service = services.getService(i);
			SubscriptionRequest request = new SubscriptionRequest();
			request.setSubscribeRequest(service, mEventCallback, SUBSCRIPTION_TIMEOUT);
			SubscriptionResponse response = request.post();
			if (response.isSuccessful()) {
				service.setSID(response.getSID());
			}
		}
	}

	/** Hears the camera's SSDP notices; its byebye drops the link and reaches the device notify handler as 101. */
	private void listenForByebye(String local) {
		if (mNotifySocket != null) {
			return;
		}
		final HTTPMUSocket socket = new HTTPMUSocket();
		// The SSDP port; a setting (system property camera.ssdp.notify.port) may point it elsewhere.
		if (!socket.open(SSDP.ADDRESS, Integer.getInteger("camera.ssdp.notify.port", SSDP.PORT), local)) {
			Trace.e(Trace.Tag.ML, "no SSDP notices at " + local);
			return;
		}
		mNotifySocket = socket;
		new Thread(new Runnable() {
			@Override
			public void run() {
				SSDPPacket packet;
				while ((packet = socket.receive()) != null) {
					Device device = mConnectedDevice;
					if (packet.isByeBye() && device != null && packet.getUSN().startsWith(device.getUDN())) {
						disconnect();
						notifyDevice(CONNECTOR_ON_BYEBYE);
					}
				}
			}
		}).start();
	}

	private void onNotify(HTTPRequest request) {
		if (!request.isNotifyRequest()) {
			request.returnBadRequest();
			return;
		}
		PropertyList properties = new NotifyRequest(request).getPropertyList();
		request.returnOK();
		for (int i = 0; i < properties.size(); i++) {
			Property property = properties.getProperty(i);
			Handler handler = mEventHandler;
			if (OPERATION_STATE.equals(property.getName()) && handler != null) {
				handler.sendMessage(handler.obtainMessage(CONNECTOR_ON_CHANGED_OPERATION_STATE, property.getValue()));
			}
		}
	}

	private void notifyDevice(int what) {
		Handler handler = mDeviceNotifyEventHandler;
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	private static Device search(String host, int port, String agent) {
		HTTPUSocket socket = new HTTPUSocket();
		try {
			socket.getDatagramSocket().setSoTimeout(SEARCH_TIMEOUT);
			SSDPSearchRequest request = new SSDPSearchRequest(Device.UPNP_ROOTDEVICE);
			request.setHost(host, port);
			request.setHeader("USER-AGENT", agent);
			if (!socket.post(host, port, request.toString())) {
				return null;
			}
			SSDPPacket answer = socket.receive();
			if (answer == null || answer.getLocation().length() == 0) {
				return null;
			}
			Node root = UPnP.getXMLParser().parse(new URL(answer.getLocation()));
			Device device = new Device(root, root.getNode(Device.ELEM_NAME));
			device.setSSDPPacket(answer);
			return device;
		} catch (SocketException e) {
			Trace.e(Trace.Tag.ML, "search: " + e);
		} catch (Exception e) {
			Trace.e(Trace.Tag.ML, "description: " + e);
		} finally {
			socket.close();
		}
		return null;
	}
}
