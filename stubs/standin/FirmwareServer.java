package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * Stand-in, not the real service: the firmware server, on loopback. It holds firmware files named
 * "MODEL_VERSION.bin" in a folder. A query for a model (prd_mdl_name "SAMSUNG MODELbin") gets the
 * FirmwareInfo XML of the newest file of that model, whose DownloadURL points back here, and each
 * file is served under /firmware/. start() points the app's firmware.server and
 * firmware.testserver settings at it.
 */
public class FirmwareServer {
	private final File mFolder;
	private HttpServer mServer;

	public FirmwareServer(File folder) {
		mFolder = folder;
	}

	public void start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/common/support/firmware/downloadUrlList.do", this::query);
		mServer.createContext("/firmware/", this::download);
		mServer.start();
		System.setProperty("firmware.server", getAddress());
		System.setProperty("firmware.testserver", getAddress());
	}

	public void stop() {
		mServer.stop(0);
	}

	/** This server as the firmware settings name it: "http://127.0.0.1:PORT". */
	public String getAddress() {
		return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
	}

	private void query(HttpExchange exchange) throws IOException {
		String model = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query != null) ? query.split("&") : new String[0]) {
			if (pair.startsWith("prd_mdl_name=")) {
				model = URLDecoder.decode(pair.substring(13), "UTF-8").replaceFirst("^SAMSUNG ", "").replaceFirst("bin$", "");
			}
		}
		File newest = null;
		File[] files = mFolder.listFiles();
		for (File file : (files != null && model != null) ? files : new File[0]) {
			if (file.getName().startsWith(model + "_") && file.getName().endsWith(".bin")
					&& (newest == null || compareVersions(version(file), version(newest)) > 0)) {
				newest = file;
			}
		}
		if (newest == null) {
			reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FirmwareInfo>\n"
				+ "<FWVersion>" + version(newest) + "</FWVersion>\n"
				+ "<DownloadURL>" + getAddress() + "/firmware/" + newest.getName() + "</DownloadURL>\n"
				+ "<Description><![CDATA[Firmware " + version(newest) + " for the " + model + "]]></Description>\n"
				+ "<DescriptionKor><![CDATA[" + model + " " + version(newest) + "]]></DescriptionKor>\n"
				+ "</FirmwareInfo>\n";
		reply(exchange, 200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
	}

	private void download(HttpExchange exchange) throws IOException {
		File file = new File(mFolder, new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile()) {
			reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
		} else {
			reply(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static String version(File file) {
		String name = file.getName();
		return name.substring(name.lastIndexOf('_') + 1, name.length() - 4);
	}

	/** Dotted versions compared part by part: 1.10 is newer than 1.9. */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, (body.length == 0) ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
