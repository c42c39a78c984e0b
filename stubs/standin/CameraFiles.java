/*
 * The object's own lock guards mLive, mCopyCount and the two maps. onSearch and ServiceChange set
 * mLive; while it is true, every action but ServiceChange fails and an unsubscribe is ignored.
 * File names list the three files loaded in the constructor first, then LiveCamera's own, and
 * Browse pages through that order, while getFile looks a name up among the loaded files before
 * asking LiveCamera. The constructor builds the service and opens the HTTP socket, but requests
 * are served only between start and stop.
 */
package standin;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPRequestListener;
import org.cybergarage.http.HTTPResponse;
import org.cybergarage.http.HTTPServer;
import org.cybergarage.http.HTTPStatus;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.xml.Node;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in (a device, not rebuilt): the stand-in camera's files side, the Mobile Link service of
 * the same UPnP device as its live view (LiveCamera). It holds a few files taken before (from the
 * images stubs/standin/live*.jpg) plus the shots of the live view, and answers Browse (a
 * ContentDirectory Browse: pages of DIDL-Lite, each item with its date, the URL of the original
 * and of a thumbnail it scales down), GetDeviceConfiguration, ServiceChange ("changeToRVF" /
 * "changeToML": evented as OperationState; UPnP error 804 without a lens) and SetTotalCopyItems;
 * when the Mobile Link client unsubscribes, the session ends and the camera's Wi-Fi drops the phone.
 * Originals and thumbnails are served over HTTP on 127.0.0.1. A live-view client may not browse.
 */
public class CameraFiles implements ActionListener, HTTPRequestListener {
	public static final String TO_RVF = "TransitionToRVF";
	public static final String TO_ML = "TransitionToML";
	private static final String LOOPBACK = "127.0.0.1";
	private static final String SERVICE = "urn:schemas-upnp-org:service:MobileLink:1";
	private static final int NO_LENS = 804;
	private static final int THUMB_WIDTH = 160;

	/** A lens is attached; without one the camera refuses to change its service. */
	public volatile boolean mLensAttached = true;

	private final LiveCamera mCamera;
	private final Service mService;
	private final HTTPServer mHttp = new HTTPServer();
	private final Map<String, byte[]> mFiles = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> mDates = new HashMap<String, String>();
	private boolean mLive;
	private int mCopyCount;

	CameraFiles(LiveCamera camera, Device device) throws Exception {
		mCamera = camera;
		String[][] before = { { "SAM_1001.JPG", "live1.jpg", "2020-05-01T09:30:00" },
				{ "SAM_1002.JPG", "live3.jpg", "2020-05-03T16:05:00" }, { "SAM_1003.JPG", "live2.jpg", "2020-05-02T11:45:00" } };
		for (String[] file : before) {
			mFiles.put(file[0], Files.readAllBytes(new File("stubs/standin", file[1]).toPath()));
			mDates.put(file[0], file[2]);
		}
		Node service = new Node("service");
		service.setNode("serviceType", SERVICE);
		service.setNode("serviceId", "urn:upnp-org:serviceId:MobileLink");
		service.setNode("SCPDURL", "/ml.xml");
		service.setNode("controlURL", "/ml/control");
		service.setNode("eventSubURL", "/ml/event");
		device.getDeviceNode().getNode("serviceList").addNode(service);
		mService = device.getService(SERVICE);
		mService.loadSCPD("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>"
				+ LiveCamera.action("Browse", new String[] { "ObjectID", "BrowseFlag", "Filter", "StartingIndex", "RequestedCount", "SortCriteria" },
						"Result", "NumberReturned", "TotalMatches", "UpdateID")
				+ LiveCamera.action("GetDeviceConfiguration", new String[0], "ResizeMode")
				+ LiveCamera.action("ServiceChange", new String[] { "Service" })
				+ LiveCamera.action("SetTotalCopyItems", new String[] { "Count" }, "TotalNumber")
				+ "</actionList><serviceStateTable><stateVariable sendEvents=\"no\"><name>Text</name><dataType>string</dataType></stateVariable>"
				+ "<stateVariable sendEvents=\"yes\"><name>OperationState</name><dataType>string</dataType></stateVariable>"
				+ "</serviceStateTable></scpd>");
		mService.setActionListener(this);
		mService.getStateVariable("OperationState").setValue(TO_ML);
		mHttp.open(LOOPBACK, 0);
		mHttp.addRequestListener(this);
	}

	void start() {
		mHttp.start();
	}

	void stop() {
		mHttp.stop();
		mHttp.close();
	}

	/** A client found the camera: a live-view client gets the live view, any other the files. */
	synchronized void onSearch(boolean liveClient) {
		mLive = liveClient;
		mService.getStateVariable("OperationState").setValue(liveClient ? TO_RVF : TO_ML);
	}

	/** A Mobile Link client that unsubscribes has left: the camera ends the session and its Wi-Fi drops the phone. */
	void onUnsubscribe(String uri) {
		synchronized (this) {
			if (mLive || !uri.equals(mService.getEventSubURL())) {
				return;
			}
		}
		StandInCamera camera = StandInCamera.get();
		if (camera != null) {
			camera.mWifi.leave();
		}
	}

	/** The names of the files the camera holds, oldest first. */
	public synchronized List<String> getFileNames() {
		List<String> names = new ArrayList<String>(mFiles.keySet());
		names.addAll(mCamera.getFileNames());
		return names;
	}

	private synchronized byte[] getFile(String name) {
		return mFiles.containsKey(name) ? mFiles.get(name) : mCamera.getFile(name);
	}

	private synchronized String getDate(String name) {
		if (!mDates.containsKey(name)) {
			mDates.put(name, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		}
		return mDates.get(name);
	}

	public synchronized int getCopyCount() {
		return mCopyCount;
	}

	@Override
	public boolean actionControlReceived(Action action) {
		String name = action.getName();
		if (name.equals("ServiceChange")) {
			return changeService(action);
		}
		synchronized (this) {
			if (mLive) {
				action.setStatus(UPnPStatus.ACTION_FAILED, "not a Mobile Link client");
				return false;
			}
		}
		if (name.equals("Browse")) {
			return browse(action);
		} else if (name.equals("GetDeviceConfiguration")) {
			action.setArgumentValue("ResizeMode", "0");
		} else if (name.equals("SetTotalCopyItems")) {
			int count;
			try {
				count = Integer.parseInt(action.getArgumentValue("Count"));
			} catch (NumberFormatException e) {
				count = -1;
			}
			if (count < 0 || count > getFileNames().size()) {
				action.setStatus(UPnPStatus.INVALID_ARGS, "Count");
				return false;
			}
			synchronized (this) {
				mCopyCount = count;
			}
			action.setArgumentValue("TotalNumber", count);
		}
		return true;
	}

	private boolean changeService(Action action) {
		String service = action.getArgumentValue("Service");
		if (!service.equals("changeToRVF") && !service.equals("changeToML")) {
			action.setStatus(UPnPStatus.INVALID_ARGS, "Service");
			return false;
		}
		if (!mLensAttached) {
			action.setStatus(NO_LENS, "no lens");
			return false;
		}
		boolean live = service.equals("changeToRVF");
		mCamera.setLiveClient(live);
		synchronized (this) {
			mLive = live;
		}
		// the event goes out after the answer, as the camera switches once it has replied
		final String state = live ? TO_RVF : TO_ML;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				mService.getStateVariable("OperationState").setValue(state);
			}
		}, "standin-service-change").start();
		return true;
	}

	private boolean browse(Action action) {
		List<String> names = getFileNames();
		int start, count;
		try {
			start = Integer.parseInt(action.getArgumentValue("StartingIndex"));
			count = Integer.parseInt(action.getArgumentValue("RequestedCount"));
		} catch (NumberFormatException e) {
			action.setStatus(UPnPStatus.INVALID_ARGS, "StartingIndex");
			return false;
		}
		String base = "http://" + LOOPBACK + ":" + mHttp.getServerSock().getLocalPort();
		StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
		int end = Math.min(names.size(), start + (count == 0 ? names.size() : count));
		for (int i = Math.max(0, start); i < end; i++) {
			String name = names.get(i);
			didl.append("<item id=\"").append(name).append("\" parentID=\"0\" restricted=\"1\"><dc:title>")
					.append(name.substring(0, name.lastIndexOf('.'))).append("</dc:title><dc:date>").append(getDate(name))
					.append("</dc:date><upnp:class>object.item.imageItem.photo</upnp:class>")
					.append("<res protocolInfo=\"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_LRG\" size=\"").append(getFile(name).length)
					.append("\">").append(base).append("/original/").append(name).append("</res>")
					.append("<res protocolInfo=\"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_TN\">").append(base).append("/thumbnail/")
					.append(name).append("</res></item>");
		}
		didl.append("</DIDL-Lite>");
		action.setArgumentValue("Result", didl.toString());
		action.setArgumentValue("NumberReturned", Math.max(0, end - start));
		action.setArgumentValue("TotalMatches", names.size());
		action.setArgumentValue("UpdateID", names.size());
		return true;
	}

	@Override
	public void httpRequestRecieved(HTTPRequest request) {
		String uri = request.getURI();
		String name = uri.substring(uri.lastIndexOf('/') + 1);
		byte[] body = getFile(name);
		try {
			if (body != null && uri.startsWith("/thumbnail/")) {
				body = thumbnail(body);
			} else if (!uri.startsWith("/original/")) {
				body = null;
			}
		} catch (IOException e) {
			body = null;
		}
		if (body == null) {
			request.returnResponse(HTTPStatus.NOT_FOUND);
			return;
		}
		HTTPResponse response = new HTTPResponse();
		response.setStatusCode(HTTPStatus.OK);
		response.setContentType("image/jpeg");
		response.setContent(body);
		response.setHeader("Connection", "close");
		request.post(response);
	}

	private static byte[] thumbnail(byte[] jpeg) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
		int height = Math.max(1, image.getHeight() * THUMB_WIDTH / image.getWidth());
		BufferedImage thumb = new BufferedImage(THUMB_WIDTH, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = thumb.createGraphics();
		g.drawImage(image, 0, 0, THUMB_WIDTH, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumb, "jpg", out);
		return out.toByteArray();
	}
}
