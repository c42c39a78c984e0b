/*
 * The stand-in camera's quick-transfer side (a device, plain). shoot() takes a picture: the
 * camera keeps the original and pushes its screennail to the phone on channel 122 (a
 * "q-autoshare-req" message, then the JPEG bytes), and reads the phone's "q-autoshare-rsp". Its
 * HTTP server on loopback port 9001 (the camera's address on its Wi-Fi, 127.0.0.1 here) serves the
 * originals it kept; a file it does not have is answered 404.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuickTransferCamera {
	public static final int DATA_CHANNEL = 122;
	public static final int HTTP_PORT = 9001;
	private static final int CHUNK = 4096;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final StandInCamera mCamera;
	private final Map<String, byte[]> mOriginals = new ConcurrentHashMap<String, byte[]>();
	/** The phone's answers to the pushed screennails ({"properties":{"msgId":"q-autoshare-rsp",…}}), oldest first. */
	public final List<JSONObject> mReplies = new CopyOnWriteArrayList<JSONObject>();
	/** The paths the phone asked the HTTP server for, oldest first. */
	public final List<String> mRequests = new CopyOnWriteArrayList<String>();
	private HttpServer mServer;

	public QuickTransferCamera(StandInCamera camera) {
		mCamera = camera;
		camera.listen(DATA_CHANNEL, new StandInCamera.Channel() {
			public void onReceive(StandInCamera c, byte[] data) {
				try {
					mReplies.add(new JSONObject(new String(data, UTF8)));
				} catch (JSONException e) {
					mReplies.add(new JSONObject());
				}
			}
		});
	}

	/** A picture of one colour, as a JPEG, for the camera to shoot. */
	public static byte[] picture(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Takes a picture stored at path (e.g. /DCIM/100PHOTO/SAM_0001.JPG) and pushes its screennail to the phone. */
	public void shoot(String path, byte[] original, byte[] screennail) throws IOException {
		mOriginals.put(path, original);
		push("/mnt/mmc" + path + ":" + original.length, "single", 1, screennail);
	}

	/** Pushes a screennail: the request, then its bytes in chunks. */
	public void push(String url, String shot, int count, byte[] screennail) throws IOException {
		try {
			JSONObject properties = new JSONObject().put("msgId", "q-autoshare-req").put("url", field("string", url))
					.put("photo", field("number", String.valueOf(screennail.length))).put("shot", field("string", shot))
					.put("count", field("number", String.valueOf(count)));
			mCamera.send(DATA_CHANNEL, new JSONObject().put("properties", properties).toString().getBytes(UTF8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		for (int i = 0; i < screennail.length; i += CHUNK) {
			byte[] chunk = new byte[Math.min(CHUNK, screennail.length - i)];
			System.arraycopy(screennail, i, chunk, 0, chunk.length);
			mCamera.send(DATA_CHANNEL, chunk);
		}
	}

	private static JSONObject field(String type, String description) throws JSONException {
		return new JSONObject().put("type", type).put("description", description);
	}

	/** Deletes a picture on the camera: its original is no longer served. */
	public void delete(String path) {
		mOriginals.remove(path);
	}

	/** Starts the HTTP server of the originals; while another run on this machine holds the port, waits for it (up to a minute). */
	public void serve() throws IOException {
		for (int wait = 0; mServer == null; wait++) {
			try {
				mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
			} catch (BindException e) {
				if (wait == 300) {
					throw e;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException stop) {
					throw e;
				}
			}
		}
		mServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				mRequests.add(path);
				byte[] original = mOriginals.get(path);
				if (original == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, original.length);
					OutputStream out = exchange.getResponseBody();
					out.write(original);
					out.close();
				}
				exchange.close();
			}
		});
		mServer.start();
	}

	public void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
	}
}
