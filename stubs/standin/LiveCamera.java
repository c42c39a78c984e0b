package standin;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPRequestListener;
import org.cybergarage.http.HTTPResponse;
import org.cybergarage.http.HTTPServer;
import org.cybergarage.http.HTTPStatus;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.ssdp.HTTPUSocket;
import org.cybergarage.upnp.ssdp.SSDPNotifyRequest;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.upnp.ssdp.SSDPSearchResponse;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (a device, not rebuilt): the stand-in camera's live-view side, a UPnP device on loopback
 * built with CyberLink. It answers a unicast M-SEARCH on 127.0.0.1 (on a free port it names in the system property
 * camera.ssdp.port) with the location of its
 * description and takes the client's USER-AGENT: only a live-view client ("SEC_RVF_", not
 * "SEC_RVF_ML_") may use the live actions. Its HTTP server on 127.0.0.1 serves the description,
 * the SCPD and SOAP control (through CyberLink's Device), the live frame (GET /liveview: the next
 * of the images it holds, stubs/standin/live*.jpg) and the files it holds (GET /files/NAME).
 * Actions: GetLiveInformation, Shot (adds the current frame as a new file), Zoom (0..ZOOM_MAX,
 * clamped) and SetSetting ("name=value", one of the setting's values), answered from its state.
 * Its files side (Mobile Link) is CameraFiles, a second service of the same device. Stopped (the camera
 * turned off), it says byebye: where a camera multicasts that notice, this one sends it to 127.0.0.1 at
 * the port of the system property camera.ssdp.notify.port, a free one it names once.
 */
public class LiveCamera implements HTTPRequestListener, ActionListener {
	/** The setting that points the app's search at this camera's port. */
	public static final String SSDP_PORT_PROPERTY = "camera.ssdp.port";
	/** The setting that points the app's SSDP notices port at the one this camera sends to. */
	public static final String NOTIFY_PORT_PROPERTY = "camera.ssdp.notify.port";
	public static final int ZOOM_MAX = 10;
	private static final String LOOPBACK = "127.0.0.1";
	private static final String SERVICE = "urn:schemas-upnp-org:service:LiveView:1";

	private final Device mDevice = new Device();
	private final HTTPServer mHttp = new HTTPServer();
	private final HTTPUSocket mSsdp;
	private final List<byte[]> mFrames = new ArrayList<byte[]>();
	private final Map<String, String[]> mOptions = new LinkedHashMap<String, String[]>();
	private final Map<String, String> mSettings = new LinkedHashMap<String, String>();
	private final Map<String, byte[]> mFiles = new LinkedHashMap<String, byte[]>();
	private int mFrame;
	private int mZoom;
	private volatile boolean mLiveClient;
	private boolean mStopped;
	private CameraFiles mFilesSide;

	public LiveCamera() {
		try {
			load();
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in camera's live view", e);
		}
		mSsdp = new HTTPUSocket(LOOPBACK, 0);
	}

	private void load() throws Exception {
		for (String name : new String[] {"live1.jpg", "live2.jpg", "live3.jpg"}) {
			mFrames.add(Files.readAllBytes(new File("stubs/standin", name).toPath()));
		}
		option("ISO", "400", "100", "200", "400", "800", "1600");
		option("EV", "0", "-2", "-1", "0", "+1", "+2");
		option("Flash", "Off", "Off", "Auto", "On");
		option("Timer", "Off", "Off", "2s", "10s");
		mHttp.open(LOOPBACK, 0);
		mHttp.addRequestListener(this);
		mDevice.loadDescription("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
				+ "<deviceType>urn:schemas-upnp-org:device:Camera:1</deviceType><friendlyName>Stand-in camera</friendlyName>"
				+ "<UDN>uuid:standin-camera</UDN><serviceList><service><serviceType>" + SERVICE + "</serviceType>"
				+ "<serviceId>urn:upnp-org:serviceId:LiveView</serviceId><SCPDURL>/live.xml</SCPDURL>"
				+ "<controlURL>/control</controlURL><eventSubURL>/event</eventSubURL></service></serviceList></device></root>");
		mDevice.getService(SERVICE).loadSCPD("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>"
				+ action("GetLiveInformation", new String[0], "StreamURL", "Zoom", "ZoomMax", "Settings")
				+ action("Shot", new String[0], "ShotURL") + action("Zoom", new String[] { "Level" }, "Zoom")
				+ action("SetSetting", new String[] { "Setting" })
				+ "</actionList><serviceStateTable>" + variable("Text") + "</serviceStateTable></scpd>");
		mDevice.setActionListener(this);
	}

	private void option(String name, String value, String... values) {
		mOptions.put(name, values);
		mSettings.put(name, value);
	}

	/** An action of an SCPD, its arguments all of the state variable Text (the files side's too). */
	static String action(String name, String[] ins, String... outs) {
		StringBuilder xml = new StringBuilder("<action><name>" + name + "</name><argumentList>");
		for (String in : ins) {
			xml.append(argument(in, "in"));
		}
		for (String out : outs) {
			xml.append(argument(out, "out"));
		}
		return xml.append("</argumentList></action>").toString();
	}

	private static String argument(String name, String direction) {
		return "<argument><name>" + name + "</name><direction>" + direction
				+ "</direction><relatedStateVariable>Text</relatedStateVariable></argument>";
	}

	private static String variable(String name) {
		return "<stateVariable sendEvents=\"no\"><name>" + name + "</name><dataType>string</dataType></stateVariable>";
	}

	public void start() {
		System.setProperty(SSDP_PORT_PROPERTY, String.valueOf(mSsdp.getDatagramSocket().getLocalPort()));
		if (System.getProperty(NOTIFY_PORT_PROPERTY) == null) {
			try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName(LOOPBACK))) {
				System.setProperty(NOTIFY_PORT_PROPERTY, String.valueOf(free.getLocalPort()));
			} catch (Exception e) {
				throw new IllegalStateException("the stand-in camera's notices", e);
			}
		}
		try {
			mFilesSide = new CameraFiles(this, mDevice);
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in camera's files", e);
		}
		mFilesSide.start();
		mHttp.start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SSDPPacket packet;
				while ((packet = mSsdp.receive()) != null) {
					if (packet.isDiscover()) {
						answerSearch(packet);
					}
				}
			}
		}, "standin-ssdp").start();
	}

	public synchronized void stop() {
		if (mStopped) {
			return;
		}
		mStopped = true;
		SSDPNotifyRequest byebye = new SSDPNotifyRequest();
		byebye.setNT(Device.UPNP_ROOTDEVICE);
		byebye.setNTS("ssdp:byebye");
		byebye.setUSN(mDevice.getUDN() + "::" + Device.UPNP_ROOTDEVICE);
		mSsdp.post(LOOPBACK, Integer.getInteger(NOTIFY_PORT_PROPERTY), byebye.toString());
		mSsdp.close();
		mHttp.stop();
		mHttp.close();
		mFilesSide.stop();
	}

	private void answerSearch(SSDPPacket packet) {
		String agent = "";
		for (String line : packet.toString().split("\r\n")) {
			if (line.toUpperCase().startsWith("USER-AGENT:")) {
				agent = line.substring(11).trim();
			}
		}
		mLiveClient = agent.startsWith("SEC_RVF_") && !agent.startsWith("SEC_RVF_ML_");
		mFilesSide.onSearch(mLiveClient);
		SSDPSearchResponse response = new SSDPSearchResponse();
		response.setST(packet.getST());
		response.setUSN(mDevice.getUDN() + "::" + Device.UPNP_ROOTDEVICE);
		response.setLocation(baseUrl() + "/description.xml");
		mSsdp.post(packet.getRemoteAddress(), packet.getRemotePort(), response.toString());
	}

	private String baseUrl() {
		return "http://" + LOOPBACK + ":" + mHttp.getServerSock().getLocalPort();
	}

	@Override
	public void httpRequestRecieved(HTTPRequest request) {
		String uri = request.getURI();
		byte[] body = null;
		synchronized (this) {
			if (uri.equals("/liveview")) {
				body = mFrames.get(mFrame++ % mFrames.size());
			} else if (uri.startsWith("/files/")) {
				body = mFiles.get(uri.substring(7));
			} else if (uri.equals("/description.xml")) {
				body = mDevice.getRootNode().toString().getBytes();
			}
		}
		if (body == null && (uri.startsWith("/files/") || uri.equals("/liveview"))) {
			request.returnResponse(HTTPStatus.NOT_FOUND);
		} else if (body == null) {
			mDevice.httpRequestRecieved(request);
			if (request.isUnsubscribeRequest()) {
				mFilesSide.onUnsubscribe(uri);
			}
		} else {
			HTTPResponse response = new HTTPResponse();
			response.setStatusCode(HTTPStatus.OK);
			response.setContentType(uri.equals("/description.xml") ? "text/xml" : "image/jpeg");
			response.setContent(body);
			response.setHeader("Connection", "close");
			request.post(response);
		}
	}

	@Override
	public synchronized boolean actionControlReceived(Action action) {
		if (!mLiveClient) {
			action.setStatus(UPnPStatus.ACTION_FAILED, "not a live-view client");
			return false;
		}
		String name = action.getName();
		if (name.equals("GetLiveInformation")) {
			StringBuilder settings = new StringBuilder();
			for (Map.Entry<String, String> setting : mSettings.entrySet()) {
				settings.append(setting.getKey()).append('=').append(setting.getValue()).append(':')
						.append(String.join(",", mOptions.get(setting.getKey()))).append('\n');
			}
			action.setArgumentValue("StreamURL", baseUrl() + "/liveview");
			action.setArgumentValue("Zoom", mZoom);
			action.setArgumentValue("ZoomMax", ZOOM_MAX);
			action.setArgumentValue("Settings", settings.toString());
		} else if (name.equals("Shot")) {
			String file = String.format("SAM_%04d.JPG", mFiles.size() + 1);
			mFiles.put(file, mFrames.get(mFrame % mFrames.size()));
			action.setArgumentValue("ShotURL", baseUrl() + "/files/" + file);
		} else if (name.equals("Zoom")) {
			try {
				mZoom = Math.max(0, Math.min(ZOOM_MAX, Integer.parseInt(action.getArgumentValue("Level"))));
			} catch (NumberFormatException e) {
				action.setStatus(UPnPStatus.INVALID_ARGS, "Level");
				return false;
			}
			action.setArgumentValue("Zoom", mZoom);
		} else if (name.equals("SetSetting")) {
			String[] setting = action.getArgumentValue("Setting").split("=", 2);
			if (setting.length < 2 || !mOptions.containsKey(setting[0])
					|| !Arrays.asList(mOptions.get(setting[0])).contains(setting[1])) {
				action.setStatus(UPnPStatus.INVALID_ARGS, "Setting");
				return false;
			}
			mSettings.put(setting[0], setting[1]);
		}
		return true;
	}

	public synchronized int getZoom() {
		return mZoom;
	}

	public synchronized String getSetting(String name) {
		return mSettings.get(name);
	}

	public CameraFiles getFilesSide() {
		return mFilesSide;
	}

	void setLiveClient(boolean live) {
		mLiveClient = live;
	}

	public synchronized byte[] getFile(String name) {
		return mFiles.get(name);
	}

	public synchronized List<String> getFileNames() {
		return new ArrayList<String>(mFiles.keySet());
	}
}
