package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.galbelio.samsungcameramanager.app.cm.modemanager.CMModeManager;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, not the real device: the camera's Wi-Fi side. Its access point shows in the phone's
 * scan results (Robolectric's ShadowWifiManager); a phone that joins it with the right key gets
 * the connection and a DHCP lease in which the camera is the gateway, 127.0.0.1. Its mode manager
 * listens on loopback: it answers the phone's "alive" with the mode chosen on the camera (mMode),
 * or with mRefusal when set, and "byebye" with 200 OK; callPhone() calls the phone's mode server;
 * leave() drops the phone when the camera ends the session.
 */
public class CameraWifi {
	public static final String SSID = "NX500_1234";
	public static final String BSSID = "02:00:00:12:34:56";

	private static CameraWifi sInRange;

	/** The mode the user picked on the camera: CMModeManager.MODE_*. */
	public volatile int mMode = CMModeManager.MODE_MOBILELINK;
	/** The control port of its selective push (SPCamera), announced with that mode. */
	public volatile int mPushPort = -1;
	/** A status line such as "401 Unauthorized" makes the camera refuse phones; null accepts them. */
	public volatile String mRefusal = null;

	private final Context mContext;
	private final String mKey;
	private ServerSocket mModeManager;
	private Thread mAnswering;
	private volatile String mPhoneModeServer;

	/** key: the WPA2 passphrase, or null for an open access point. */
	public CameraWifi(Context context, String key) {
		mContext = context.getApplicationContext();
		mKey = key;
	}

	/** The camera whose access point the phone sees, or null. */
	public static CameraWifi inRange() {
		return sInRange;
	}

	/** The access points the phone sees now. */
	private static List<ScanResult> inAir(WifiManager wifiManager) {
		List<ScanResult> results = wifiManager.getScanResults();
		return (results != null) ? new ArrayList<ScanResult>(results) : new ArrayList<ScanResult>();
	}

	/** The camera's Wi-Fi comes up: its access point in range, its mode manager listening. */
	public void start() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = inAir(wifiManager);
		results.add(ShadowScanResult.newInstance(SSID, BSSID, (mKey == null) ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]", -40, 2437));
		shadowOf(wifiManager).setScanResults(results);

		try {
			mModeManager = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		CMModeManager.mModeServerPort = mModeManager.getLocalPort();
		final ServerSocket server = mModeManager;
		mAnswering = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try (Socket socket = server.accept()) {
						answer(readHead(socket.getInputStream()), socket.getOutputStream());
					} catch (IOException e) {
					}
				}
			}
		}, "CameraModeManager");
		mAnswering.start();
		sInRange = this;
	}

	/** ... and goes down: out of range, its mode manager gone. */
	public void stop() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = inAir(wifiManager);
		for (int i = results.size() - 1; i >= 0; i--) {
			if (SSID.equals(results.get(i).SSID)) {
				results.remove(i);
			}
		}
		shadowOf(wifiManager).setScanResults(results);
		if (sInRange == this) {
			sInRange = null;
		}
		try {
			mModeManager.close();
			// the socket stops listening once its thread is out of accept()
			mAnswering.join();
		} catch (IOException | InterruptedException e) {
		}
	}

	/**
	 * The phone asks to join with the given network: the right key gets it connected, a wrong one
	 * gets the authentication error Android reports.
	 */
	public void join(WifiConfiguration config) {
		if (!("\"" + SSID + "\"").equals(config.SSID)) {
			return;
		}
		if (mKey != null && !("\"" + mKey + "\"").equals(config.preSharedKey)) {
			mContext.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
					.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
			return;
		}
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(SSID);
		shadowOf(info).setBSSID(BSSID);
		shadowOf(info).setNetworkId(config.networkId);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(wifiManager).setConnectionInfo(info);

		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = loopback();
		dhcp.gateway = loopback();
		dhcp.serverAddress = loopback();
		dhcp.netmask = 0x00ffffff;
		shadowOf(wifiManager).setDhcpInfo(dhcp);

		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		mContext.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
	}

	/** The camera ends the session: the phone on its network loses the connection. */
	public void leave() {
		final NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mContext.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
			}
		});
	}

	/** 127.0.0.1 as DhcpInfo holds addresses: the first byte lowest. */
	private static int loopback() {
		byte[] address = InetAddress.getLoopbackAddress().getAddress();
		return (address[3] & 0xff) << 24 | (address[2] & 0xff) << 16 | (address[1] & 0xff) << 8 | (address[0] & 0xff);
	}

	private void answer(String head, OutputStream out) throws IOException {
		String reply;
		String phone = headerValue(head, "Callback-Server");
		if (phone != null) {
			mPhoneModeServer = phone;
		}
		if (mRefusal != null) {
			reply = "HTTP/1.1 " + mRefusal + "\r\n";
		} else if ("alive".equals(headerValue(head, "NTS"))) {
			reply = "HTTP/1.1 200 OK\r\n" + modeHeaders();
		} else if ("byebye".equals(headerValue(head, "NTS"))) {
			reply = "HTTP/1.1 200 OK\r\n";
		} else {
			reply = "HTTP/1.1 400 Bad Request\r\n";
		}
		out.write((reply + "Content-Length: 0\r\n\r\n").getBytes("UTF-8"));
		out.flush();
	}

	/** The camera calls the phone's mode server: nts "mode" (with mMode) or "byebye"; returns the reply's head. */
	public String callPhone(String nts) throws IOException {
		String[] hostPort = mPhoneModeServer.split(":");
		try (Socket socket = new Socket(hostPort[0], Integer.parseInt(hostPort[1]))) {
			socket.setSoTimeout(5000);
			String request = "NOTIFY /mode/control HTTP/1.1\r\nNTS : " + nts + "\r\n" + modeHeaders() + "\r\n";
			socket.getOutputStream().write(request.getBytes("UTF-8"));
			return readHead(socket.getInputStream());
		}
	}

	/** The mode, and the port of the application it runs when that has one. */
	private String modeHeaders() {
		return "Mode : " + mMode + "\r\n" + (mMode == CMModeManager.MODE_SELECTIVEPUSH ? "Port : " + mPushPort + "\r\n" : "");
	}

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		while (!head.toString("UTF-8").endsWith("\r\n\r\n") && (c = in.read()) != -1) {
			head.write(c);
		}
		return head.toString("UTF-8");
	}

	private static String headerValue(String head, String name) {
		for (String line : head.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}
}
