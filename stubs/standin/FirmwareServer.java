package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the camera makers' firmware server (not a copy of it): a small working replacement
 * on loopback. It keeps the latest firmware of each camera model (version, description, image) and
 * answers the firmware query (downloadUrlList.do?prd_mdl_name=…) with that model's FirmwareInfo
 * XML, whose DownloadURL serves the image. The app reaches it through the system property
 * "firmware.url" (FWQueryTask), which start() sets.
 */
public class FirmwareServer {
	public static final String PROPERTY = "firmware.url";
	private static FirmwareServer sServer;

	private final HttpServer mHttp;
	private final String mUrl;
	private final Map<String, String[]> mFirmware = new HashMap<>();

	/** Starts the server once per class loader and points the app at it. */
	public static synchronized FirmwareServer start() throws IOException {
		if (sServer == null) {
			sServer = new FirmwareServer();
		}
		System.setProperty(PROPERTY, sServer.mUrl);
		return sServer;
	}

	private FirmwareServer() throws IOException {
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mUrl = "http://127.0.0.1:" + mHttp.getAddress().getPort();
		mHttp.createContext("/", this::handle);
		mHttp.start();
		publish("SAMSUNG NX500bin", "1.2", "Faster focus.");
	}

	/** The latest firmware of a model, under the query name the app asks for ("SAMSUNG NX500bin"). */
	public synchronized void publish(String model, String version, String description) {
		mFirmware.put(model, new String[] { version, description });
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String[] firmware;
		synchronized (this) {
			firmware = mFirmware.get(path.startsWith("/firmware/") ? URLDecoder.decode(path.substring(10, path.length() - 4), "UTF-8")
					: query.get("prd_mdl_name"));
		}
		if (firmware == null) {
			answer(exchange, 404, "text/plain", "no such model".getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/downloadUrlList.do")) {
			String image = mUrl + "/firmware/" + query.get("prd_mdl_name").replace(" ", "%20") + ".bin";
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><FirmwareInfo><FWVersion>" + firmware[0] + "</FWVersion><DownloadURL>"
					+ image + "</DownloadURL><Description><![CDATA[" + firmware[1] + "]]></Description><DescriptionKor><![CDATA["
					+ firmware[1] + "]]></DescriptionKor></FirmwareInfo>";
			answer(exchange, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
		} else {
			answer(exchange, 200, "application/octet-stream", (firmware[0] + " " + firmware[1]).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
