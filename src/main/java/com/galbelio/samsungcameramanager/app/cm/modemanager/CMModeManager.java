package com.galbelio.samsungcameramanager.app.cm.modemanager;

import android.os.Handler;
import android.os.Looper;

import com.galbelio.samsungcameramanager.app.cm.Interface.IModeClient;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The phone's side of the mode handshake with the camera's mode manager, over HTTP on the
 * camera's address (the Wi-Fi gateway):
 *
 * <pre>
 * HEAD /mode/control HTTP/1.1
 * Host: &lt;camera ip&gt;:&lt;port&gt;
 * Callback-Server : &lt;phone ip&gt;:&lt;ModeServer.mCallbackServerPort&gt;
 * NTS : alive | byebye
 * </pre>
 *
 * The camera answers "200 OK" with the mode the user chose on it ("Mode : 1" Mobile Link,
 * 2 remote viewfinder, 3 selective push), or "200 OK" alone to a byebye; "401 Unauthorized" or
 * "503 Service Unavailable" when it refuses the phone. Later mode changes and the camera's own
 * byebye come to ModeServer.
 */
public class CMModeManager {
	public static final int MODE_MOBILELINK = 1;
	public static final int MODE_LIVESHUTTER = 2;
	public static final int MODE_SELECTIVEPUSH = 3;

	/** The camera's mode-manager port. */
	public static int mModeServerPort = 7788;
	/** The port of the application the camera's mode runs ("Port : n" beside "Mode : n"), or -1. */
	public static volatile int mSubApplicationPort = -1;

	private static final int TIMEOUT = 10000;
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static volatile Socket sSocket;
	private static volatile Thread sClient;

	/** Sends alive (or byebye) to the camera; the answer comes back on the main thread. */
	public static synchronized void runModeClient(final IModeClient callback, final boolean sendByebye) {
		stopModeClient();
		final Socket socket = new Socket();
		sSocket = socket;
		sClient = new Thread(new Runnable() {
			@Override
			public void run() {
				talk(socket, callback, sendByebye);
			}
		}, "ModeClient");
		sClient.start();
	}

	/** Aborts a running request; its caller then hears nothing more. */
	public static synchronized void stopModeClient() {
		if (sClient != null) {
			sClient.interrupt();
			sClient = null;
			try {
				sSocket.close();
			} catch (IOException e) {
			}
		}
	}

	private static void talk(Socket socket, final IModeClient callback, final boolean sendByebye) {
		String cameraIP = CMInfo.getInstance().getConnectedCameraIP();
		String event;
		try {
			socket.connect(new InetSocketAddress(cameraIP, mModeServerPort), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			String request = "HEAD /mode/control HTTP/1.1\r\n"
					+ "Host: " + cameraIP + ":" + mModeServerPort + "\r\n"
					+ "Callback-Server : " + CMInfo.getInstance().getPhoneIP() + ":" + ModeServer.mCallbackServerPort + "\r\n"
					+ "NTS : " + (sendByebye ? "byebye" : "alive") + "\r\n\r\n";
			OutputStream out = socket.getOutputStream();
			out.write(request.getBytes("UTF-8"));
			out.flush();
			String head = readHead(socket.getInputStream());
			Trace.d(CMConstants.TAG_NAME, "ModeClient, response = " + head);
			final int mode = getHeaderInt(head, "Mode");
			mSubApplicationPort = getHeaderInt(head, "Port");
			if (head.contains("200 OK") && (sendByebye || mode > 0)) {
				post(socket, new Runnable() {
					@Override
					public void run() {
						if (sendByebye) {
							callback.runByebye();
						} else {
							callback.runSubApplication(mode);
						}
					}
				});
				return;
			} else if (head.contains("401 Unauthorized")) {
				event = "com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_401_ERROR";
			} else if (head.contains("503 Service Unavailable")) {
				event = "com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_503_ERROR";
			} else {
				event = "com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED";
			}
		} catch (IOException e) {
			Trace.d(CMConstants.TAG_NAME, "ModeClient, " + e);
			event = "com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED";
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		// A byebye that gets no answer needs no screen (its caller only waits for it), nor does a
		// request stopped meanwhile.
		if (!sendByebye && socket == sSocket && sClient != null) {
			CMUtil.sendBroadCastToMain(CMService.mContext, event);
		}
	}

	/** Runs the answer on the main thread unless the request was stopped meanwhile. */
	private static void post(final Socket socket, final Runnable answer) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (socket == sSocket && sClient != null) {
					sClient = null;
					answer.run();
				}
			}
		});
	}

	/** The head of an HTTP message: up to the blank line, or the end of the stream. */
	static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			head.write(c);
			String text = head.toString("UTF-8");
			if (text.endsWith("\r\n\r\n")) {
				break;
			}
		}
		return head.toString("UTF-8");
	}

	/** The number in a "Name : value" header line, or -1. */
	static int getHeaderInt(String head, String name) {
		for (String line : head.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				try {
					return Integer.parseInt(line.substring(colon + 1).trim());
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}
}
