/*
 * The stand-in camera: a device, not rebuilt, and plain: just enough for the app's code to run on
 * Robolectric. No app logic lives here.
 *
 * Its Bluetooth side: on(context) pairs it with the phone (a bonded device in Robolectric's
 * Bluetooth shadows) and puts its accessory agent in range, so the app's BTMProviderService finds
 * it as a peer and links to it. It answers the commands on channel 104 (IBTEventListner
 * SAP_COMMAND_CHANNELID). Other parts of the camera add their sides to this class (its Wi-Fi
 * access point, its servers on loopback) and listen on the channels they speak with listen().
 *
 * Its Wi-Fi side (mWifi, a CameraWifi) comes up with it: its access point, which it announces
 * over Bluetooth when a Wi-Fi service is executed, and its mode manager.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.galbelio.samsungcameramanager.app.cm.modemanager.CMModeManager;
import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInCamera {
	public static final String NAME = "NX500(1234)";
	public static final String ADDRESS = "00:16:6C:00:12:34";
	public static final String MODEL = "NX500";
	public static final int COMMAND_CHANNEL = 104;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** A part of the camera that reads what the app sends on one channel. */
	public interface Channel {
		void onReceive(StandInCamera camera, byte[] data);
	}

	private static StandInCamera sCamera;

	/** Every message that came on the command channel, oldest first. */
	public final List<JSONObject> mCommands = new ArrayList<JSONObject>();
	/** The result code the camera answers commands with: 100 is done, others are its errors (201 battery low, …). */
	public int mResultCode = 100;
	/** Its access point, told to the app when a Wi-Fi service is executed; the Wi-Fi side fills it. */
	public String mApChannel = "";
	public String mWifiDirectSSID = "";
	public String mSoftApSSID = "";
	public String mSoftApPassword = "";
	public String mSecurityType = "";
	/** Its firmware version, told with its model when asked for "device-info". */
	public String mFwVersion = "1.1";

	/** Its Wi-Fi side: the access point (key WIFI_KEY) and the mode manager. */
	public final CameraWifi mWifi;
	public static final String WIFI_KEY = "12345678";
	/** Its live-view side on loopback (a UPnP device). */
	public final LiveCamera mLiveView = new LiveCamera();
	/** Its selective-push side on loopback: pushes two pictures to a phone that joins in that mode. */
	public final SPCamera mPush;

	private final Map<Integer, Channel> mChannels = new HashMap<Integer, Channel>();
	/** Its film slots, on channel 130. */
	public final CameraFilms mFilms = new CameraFilms(MODEL, "Evening", "Studio");
	private final SAPeerAgent mPeer;
	private SASocket mSocket;

	private StandInCamera(Context context) {
		mWifi = new CameraWifi(context, WIFI_KEY);
		Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
		try {
			pictures.put("SAM_0001.JPG", Files.readAllBytes(new File("stubs/standin", "live1.jpg").toPath()));
			pictures.put("SAM_0002.JPG", Files.readAllBytes(new File("stubs/standin", "live2.jpg").toPath()));
			mPush = new SPCamera("HTTP/1.1 200 OK", pictures);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		mWifi.mPushPort = mPush.getPort();
		mSoftApSSID = CameraWifi.SSID;
		mSoftApPassword = WIFI_KEY;
		mSecurityType = "WPA2";
		mPeer = new SAPeerAgent(new SAPeerAccessory(NAME, MODEL), ADDRESS, "camera", "2.0", new SAPeerAgent.Acceptor() {
			public SASocket accept(SAPeerAgent peer) {
				mSocket = new Link();
				return mSocket;
			}
		});
		listen(COMMAND_CHANNEL, new Channel() {
			public void onReceive(StandInCamera camera, byte[] data) {
				answerCommand(data);
			}
		});
		listen(CameraFilms.CHANNEL, mFilms);
	}

	/** The camera is turned on beside the phone: paired with it and in range. */
	public static StandInCamera on(Context context) {
		if (sCamera != null) {
			SAPeerAgent.setInRange(sCamera.mPeer, false);
			sCamera.mWifi.stop();
			sCamera.mLiveView.stop();
			try {
				sCamera.mPush.close();
			} catch (IOException e) {
			}
		}
		sCamera = new StandInCamera(context);
		sCamera.mWifi.start();
		sCamera.mLiveView.start();
		BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		ShadowBluetoothDevice shadowDevice = shadowOf(device);
		shadowDevice.setName(NAME);
		shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		SAPeerAgent.setInRange(sCamera.mPeer, true);
		return sCamera;
	}

	public static StandInCamera get() {
		return sCamera;
	}

	/** The camera is turned off: out of range, and its link drops. */
	public void off() {
		SAPeerAgent.setInRange(mPeer, false);
		mWifi.stop();
		mLiveView.stop();
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
	}

	public void listen(int channel, Channel part) {
		mChannels.put(channel, part);
	}

	/** Sends to the app over the link. */
	public void send(int channel, byte[] data) throws IOException {
		if (mSocket == null) {
			throw new IOException("the camera is not linked");
		}
		mSocket.send(channel, data);
	}

	/**
	 * {"msgId":"x-req","action":…} is answered {"msgId":"x-rsp","result":{"enum":"success"|"failure",
	 * "description":"<code>"},"action":…}; "device-info" is answered with its "model" and "fw-version" too;
 * executing a Wi-Fi service also sends the access point, and
 * executing "mobilelink" or "rvf" sets the mode its Wi-Fi side answers with.
	 * Answers and notices from the app get no reply.
	 */
	private void answerCommand(byte[] data) {
		try {
			JSONObject msg = new JSONObject(new String(data, UTF8));
			if (msg.has("properties")) {
				msg = msg.getJSONObject("properties");
			}
			mCommands.add(msg);
			String msgId = msg.optString("msgId");
			JSONObject action = msg.optJSONObject("action");
			if (!msgId.endsWith("-req") || action == null) {
				return;
			}
			JSONObject result = new JSONObject().put("enum", mResultCode == 100 ? "success" : "failure")
					.put("description", String.valueOf(mResultCode));
			JSONObject answer = new JSONObject().put("msgId", msgId.replace("-req", "-rsp")).put("result", result).put("action", action);
			String service = action.optString("description");
			if ("device-info".equals(service)) {
				answer.put("model", MODEL).put("fw-version", mFwVersion);
			}
			sendJson(answer);
			if (mResultCode == 100 && "execute".equals(action.optString("enum"))
					&& ("mobilelink".equals(service) || "rvf".equals(service))) {
				mWifi.mMode = "rvf".equals(service) ? CMModeManager.MODE_LIVESHUTTER : CMModeManager.MODE_MOBILELINK;
			}
			if (mResultCode == 100 && "execute".equals(action.optString("enum"))
					&& ("mobilelink".equals(service) || "rvf".equals(service) || "autoshare".equals(service))) {
				sendJson(new JSONObject().put("msgId", "ap-info").put("channel", mApChannel).put("wifidirect-ssid", mWifiDirectSSID)
						.put("softap-ssid", mSoftApSSID).put("softap-password", mSoftApPassword).put("security", mSecurityType));
			}
		} catch (JSONException e) {
			sendJson("{\"msgId\":\"cmd-rsp\",\"result\":{\"enum\":\"failure\",\"description\":\"101\"}}");
		}
	}

	private void sendJson(Object msg) {
		try {
			send(COMMAND_CHANNEL, msg.toString().getBytes(UTF8));
		} catch (IOException e) {
			// the link dropped meanwhile: the answer is lost, as on a real link
		}
	}

	private class Link extends SASocket {
		Link() {
			super("camera");
		}

		@Override
		public void onError(int channelId, String errorMessage, int errorCode) {
		}

		@Override
		public void onServiceConnectionLost(int errorCode) {
			mSocket = null;
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			Channel part = mChannels.get(channelId);
			if (part != null) {
				part.onReceive(StandInCamera.this, data);
			}
		}
	}
}
