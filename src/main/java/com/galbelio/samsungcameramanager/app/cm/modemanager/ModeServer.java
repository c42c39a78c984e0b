package com.galbelio.samsungcameramanager.app.cm.modemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galbelio.samsungcameramanager.app.cm.Interface.IModeServer;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.util.Trace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The phone's mode server, where the camera calls back (see CMModeManager) to switch the mode
 * ("NTS : mode" with "Mode : n") or to say byebye ("NTS : byebye"). It listens on the phone's
 * Wi-Fi address, port mCallbackServerPort (another free port if that one is taken, stored as the
 * MODESERVER_PORT preference), and answers 200 OK to what it understands, 400 to the rest.
 */
public class ModeServer {
	public static int mCallbackServerPort = 7789;

	private final Context mContext;
	private final IModeServer mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ServerSocket mServerSocket;

	public ModeServer(Context context, IModeServer listener) {
		mContext = context;
		mListener = listener;
	}

	/** Binds at once, so that a client started right after announces the right port. */
	public void start() throws IOException {
		InetAddress address = InetAddress.getByName(CMInfo.getInstance().getPhoneIP());
		mServerSocket = new ServerSocket();
		try {
			mServerSocket.bind(new InetSocketAddress(address, mCallbackServerPort));
		} catch (IOException e) {
			mServerSocket.close();
			mServerSocket = new ServerSocket(0, 50, address);
			mCallbackServerPort = mServerSocket.getLocalPort();
			CMSharedPreferenceUtil.put(mContext, "com.galbelio.samsungcameramanager.MODESERVER_PORT", mCallbackServerPort);
		}
		Trace.d(CMConstants.TAG_NAME, "ModeServer, listening on " + mServerSocket.getLocalSocketAddress());
		final ServerSocket serverSocket = mServerSocket;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									serve(socket);
								} catch (IOException e) {
									Trace.d(CMConstants.TAG_NAME, "ModeServer, " + e);
								}
							}
						}, "ModeServer-client").start();
					} catch (IOException e) {
						Trace.d(CMConstants.TAG_NAME, "ModeServer, " + e);
					}
				}
			}
		}, "ModeServer").start();
	}

	public void stop() {
		try {
			mServerSocket.close();
		} catch (IOException e) {
		}
	}

	private void serve(Socket socket) throws IOException {
		try {
			String head = CMModeManager.readHead(socket.getInputStream());
			Trace.d(CMConstants.TAG_NAME, "ModeServer, request = " + head);
			final int mode = CMModeManager.getHeaderInt(head, "Mode");
			CMModeManager.mSubApplicationPort = CMModeManager.getHeaderInt(head, "Port");
			Runnable call = null;
			if (head.contains("NTS : byebye")) {
				call = new Runnable() {
					@Override
					public void run() {
						mListener.runByebye();
					}
				};
			} else if (head.contains("NTS : mode") && mode > 0) {
				call = new Runnable() {
					@Override
					public void run() {
						mListener.runSubApplication(mode);
					}
				};
			}
			String reply = (call != null) ? "HTTP/1.1 200 OK\r\n" : "HTTP/1.1 400 Bad Request\r\n";
			socket.getOutputStream().write((reply + "Content-Length: 0\r\n\r\n").getBytes("UTF-8"));
			if (call != null) {
				mHandler.post(call);
			}
		} finally {
			socket.close();
		}
	}
}
