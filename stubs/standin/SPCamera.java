package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (a device, not rebuilt): the stand-in camera's selective-push side, on loopback. Its
 * control responder takes the phone's "HEAD /sp/control" requests (NTS alive, NTS byebye) and
 * answers each with the status it was given; once a phone says alive, it pushes the files it holds
 * to the data server the phone named (head, "100 Continue", body, "200 OK"), then says bye. With no
 * files it waits: push() and bye() send on demand.
 */
public class SPCamera {
	private static final String LOOPBACK = "127.0.0.1";

	private final ServerSocket mControl;
	private final String mStatus;
	private final Map<String, byte[]> mFiles;
	private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> mReplies = Collections.synchronizedList(new ArrayList<String>());
	private volatile String mDataServer = null;
	private volatile boolean mPushed = false;
	private volatile boolean mDone = false;

	/**
	 * @param status the status line the control port answers, e.g. "HTTP/1.1 200 OK" or
	 *               "HTTP/1.1 503 Service Unavailable"
	 * @param files  name and bytes of each file pushed after the phone's alive, in order
	 */
	public SPCamera(String status, Map<String, byte[]> files) throws IOException {
		mStatus = status;
		mFiles = new LinkedHashMap<String, byte[]>(files);
		mControl = new ServerSocket(0, 0, InetAddress.getByName(LOOPBACK));
		Thread control = new Thread(this::serveControl, "SPCamera control");
		control.setDaemon(true);
		control.start();
	}

	/** The control port the phone is to announce itself on. */
	public int getPort() {
		return mControl.getLocalPort();
	}

	/** Each control request received, in order. */
	public List<String> getRequests() {
		return mRequests;
	}

	/** The phone's final answer to each pushed file, in order. */
	public List<String> getReplies() {
		return mReplies;
	}

	/** True once the files were pushed and the bye sent. */
	public boolean isDone() {
		return mDone;
	}

	/** True once a phone said alive: push() and bye() may be used. */
	public boolean isAnnounced() {
		return mDataServer != null;
	}

	public void close() throws IOException {
		mControl.close();
	}

	private void serveControl() {
		while (!mControl.isClosed()) {
			try (Socket socket = mControl.accept()) {
				String head = readHead(socket.getInputStream());
				mRequests.add(head);
				socket.getOutputStream().write((mStatus + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				socket.getOutputStream().flush();
				if (head.contains("NTS : alive") && mStatus.contains(" 200 ")) {
					mDataServer = value(head, "Data-Server");
				}
				if (mDataServer != null && !mFiles.isEmpty() && !mPushed) {
					mPushed = true;
					Thread pusher = new Thread(this::pushAll, "SPCamera pusher");
					pusher.setDaemon(true);
					pusher.start();
				}
			} catch (IOException e) {
				// closed, or a phone that went away mid-request
			}
		}
	}

	private void pushAll() {
		try {
			for (Map.Entry<String, byte[]> file : mFiles.entrySet()) {
				mReplies.add(push(file.getKey(), file.getValue()));
			}
			bye("ByeBye");
		} catch (IOException e) {
			mReplies.add("failed: " + e);
		}
		mDone = true;
	}

	/** Sends one file to the phone's data server; returns the phone's last answer. */
	public String push(String name, byte[] data) throws IOException {
		try (Socket socket = connectData()) {
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();
			out.write(("POST /sp/file HTTP/1.1\r\nContent-Length: " + data.length
					+ "\r\nContent-Disposition: attachment; filename=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			String answer = readHead(in);
			if (!answer.contains("100 Continue")) {
				return answer;
			}
			out.write(data);
			out.flush();
			return readHead(in);
		}
	}

	/** Tells the phone the session is over ("ByeBye", or "ByeBye_StandBy"): a head with no blank line. */
	public void bye(String request) throws IOException {
		try (Socket socket = connectData()) {
			socket.getOutputStream().write(("HEAD /sp/control HTTP/1.1\r\nRequest: " + request + "\r\n").getBytes(StandardCharsets.UTF_8));
			socket.getOutputStream().flush();
			socket.shutdownOutput();
			while (socket.getInputStream().read() != -1) {
			}
		}
	}

	/** The phone binds its data server just after it announces it: try for a few seconds. */
	private Socket connectData() throws IOException {
		String[] server = mDataServer.split(":");
		for (int i = 0; ; i++) {
			try {
				return new Socket(server[0], Integer.parseInt(server[1]));
			} catch (IOException e) {
				if (i == 50) {
					throw e;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException stop) {
					throw e;
				}
			}
		}
	}

	/** Reads up to the blank line, or to the end. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			head.write(c);
			byte[] b = head.toByteArray();
			int n = b.length;
			if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
				break;
			}
		}
		return head.toString("UTF-8");
	}

	private static String value(String head, String name) {
		for (String line : head.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}
}
