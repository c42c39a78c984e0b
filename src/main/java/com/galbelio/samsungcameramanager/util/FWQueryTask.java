/*
 * Looks up firmware metadata for a camera model on a remote server, parses the XML reply into a
 * FirmwareInfo, and tells the caller by Handler message whether a newer version exists. The caller
 * builds the query URL with generateFWQueryUrl and executes the task with it. doInBackground
 * checks connectivity, retries on I/O failures, reads the possibly gzipped body and parses it.
 * onPostExecute, on the main thread, computes the newer-version flag, stores the result for
 * getFirmwareInfo and isNewFWAvailable, and posts one of three message codes. FirmwareInfo is
 * Parcelable so the result can travel in messages or intents.
 */
package com.galbelio.samsungcameramanager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import com.galbelio.samsungcameramanager.app.btm.BTMain;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FWQueryTask extends AsyncTask<URL, Void, FWQueryTask.FirmwareInfo> {

	public static Trace.Tag TAG = CMConstants.TAG_NAME_BT;

	/**
	 * COMPLETE carries the FirmwareInfo as the message object; ERROR is sent for a null result;
	 * FAILED is sent when the task reports itself cancelled.
	 */
	public static final int MSG_FW_INFO_QUERY_COMPLETE = 0x00F1F100;

	public static final int MSG_FW_INFO_QUERY_ERROR = 0x00F1F101;

	public static final int MSG_FW_INFO_QUERY_FAILED = 0x00F1F102;

	private String mCurrentFwVersion;

	/**
	 * Set only in onPostExecute for a non-null, non-cancelled result; null until then.
	 */
	private FirmwareInfo mFwInfo;

	/**
	 * The initializer creates a Handler on the constructing thread, which needs a Looper there;
	 * the constructor then replaces it with the caller's Handler.
	 */
	private Handler mMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public FWQueryTask(String currentFWVersion, Handler messageHandler) {
		// currentFWVersion must not be null, since toString() dereferences it.
		mCurrentFwVersion = currentFWVersion.toString();
		mMsgHandler = messageHandler;
	}

	public boolean isNewFWAvailable() {
		if (mFwInfo == null) {
			return false;
		} else {
			return mFwInfo.mIsNewFirmwareAvailable;
		}

	}

	public FirmwareInfo getFirmwareInfo() {
		return mFwInfo;
	}

	/**
	 * Both strings are parsed as floats; the result is true only when the server value is strictly
	 * greater. For example, current "1.40" and server "1.41" give true, and equal values give
	 * false. A value that does not parse gives false.
	 */
	private boolean setIsFwNewer(String newFwVersion, String oldFwVersion) {
		boolean isNewer = false;
		try {
			float currentVersion = Float.parseFloat(oldFwVersion);
			float serverVersion = Float.parseFloat(newFwVersion);
			if (!(currentVersion >= serverVersion)) {
				isNewer = true;
			}

		} catch (NumberFormatException ne) {
			Trace.w(TAG, "==> Exception which parsing version");
			Trace.w(TAG, ne.getMessage());
			ne.printStackTrace();
		}
		return isNewer;
	}

	/**
	 * Returns null for a null or empty model. A lowercase match on "500" picks the second query
	 * name; a case-sensitive "mini2" picks the third query name and the test server; anything else
	 * uses the first. The result has the form
	 * <server>/common/support/firmware/downloadUrlList.do?prd_mdl_name=<name>&loc=global.
	 */
	public URL generateFWQueryUrl(String cameraModel) throws MalformedURLException {

		URL url = null;
		if (cameraModel != null && !cameraModel.isEmpty()) {

			String model = Strings.CAMERA_SERVER_QUERY[0];
			if (cameraModel.toLowerCase().contains("500")) {
				model = Strings.CAMERA_SERVER_QUERY[1];
			} else if (cameraModel.contains("mini2")) {
				model = Strings.CAMERA_SERVER_QUERY[2];
			} else {
				model = Strings.CAMERA_SERVER_QUERY[0]; // NX1 default
			}

			Uri.Builder bd = new Uri.Builder();

			String locale = "global";

			if (cameraModel.contains("mini2")) {
				// https server code
				Uri server = Uri.parse(Strings.NXMINI_TEST_MAIN_SERVER_ADDRESS);
				bd.scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority())
						.appendPath("common").appendPath("support").appendPath("firmware")
						.appendPath("downloadUrlList.do").appendQueryParameter("prd_mdl_name", model).appendQueryParameter("loc", locale);

				// https
				URL temp = new URL(bd.build().toString());
				// Rebuilds the URL from protocol, host, port and file (path plus query), so any
				// user info or fragment is dropped.
				URL temp2 = new URL(temp.getProtocol(), temp.getHost(), temp.getPort(), temp.getFile());
				url = temp2;
			} else {
				// https server code
				Uri server = Uri.parse(Strings.MAIN_SERVER_ADDRESS);
				bd.scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority())
						.appendPath("common").appendPath("support").appendPath("firmware")
						.appendPath("downloadUrlList.do").appendQueryParameter("prd_mdl_name", model).appendQueryParameter("loc", locale);

				// https
				URL temp = new URL(bd.build().toString());
				URL temp2 = new URL(temp.getProtocol(), temp.getHost(), temp.getPort(), temp.getFile());
				url = temp2;

			}
			Trace.d(TAG, "==> Generated URL: " + url);
		}

		return url;
	}

	public boolean isNetworkAvailable() {

		boolean isNetworkAvailible = true;
		// Uses the BTMain singleton as the Context. Returns true only when an active network
		// exists and reports itself connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) BTMain.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			isNetworkAvailible = false;
		}
		return isNetworkAvailible;
	}

	/**
	 * Opens an HttpsURLConnection when the protocol contains "https", otherwise a plain one. Any
	 * exception is logged and leaves the result null, which makes doInBackground stop without
	 * retrying.
	 */
	HttpURLConnection getURLConnection(URL url) {

		HttpURLConnection con = null;

		if (url.getProtocol().contains("https")) {
			try {
				KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
				ks.load(null, null);
				String algorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
				tmf.init(ks);

				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tmf.getTrustManagers(), null);
				HttpsURLConnection httpsCon = (HttpsURLConnection) url.openConnection();
				con = httpsCon;
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				Trace.e(TAG, "==> Malformed URL for: " + url);
				e.printStackTrace();
			} catch (IOException e) {
				Trace.e(TAG, "==> URL io exeption for url: " + url);
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			}

		} else {
			try {
				con = (HttpURLConnection) url.openConnection();
			} catch (MalformedURLException e) {
				Trace.e(TAG, "==> Malformed URL for: " + url);
				e.printStackTrace();
			} catch (IOException e) {
				Trace.e(TAG, "==> URL io exeption for url: " + url);
				e.printStackTrace();
			}

		}

		if (con != null) {
			// Ten-second connect and read timeouts bound each attempt. setFollowRedirects is
			// static, so it affects every HttpURLConnection created later in the process.
			con.setReadTimeout(10000);
			con.setConnectTimeout(10000);
			con.setRequestProperty("Accept", Strings.ACCEPT_PROP);
			con.setRequestProperty("Accept-Language", "ko");
			con.setRequestProperty("User-Agent", Strings.USER_AGENT_PROP);
			con.setRequestProperty("Accept-Encoding", Strings.ACCEPT_ENCODING_PROP);
			con.setRequestProperty("Proxy-Connection", Strings.PROXY_CONN_PROP);
			con.setInstanceFollowRedirects(true);

			HttpURLConnection.setFollowRedirects(true);
		}

		return con;
	}

	static class Strings {

		static final String ACCEPT_ENCODING_PROP = "gzip, deflate";

		static final String ACCEPT_PROP = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";

		/**
		 * Index order must match the choices made in generateFWQueryUrl.
		 */
		static final String CAMERA_SERVER_QUERY[] = { "SAMSUNG NX1bin", "SAMSUNG NX500bin", "SAMSUNG NXmini2bin" };

		/** The firmware servers, by setting: -Dfirmware.server=URL, -Dfirmware.testserver=URL. */
		static final String MAIN_SERVER_ADDRESS = System.getProperty("firmware.server", "https://www.firmware-server.example:443");

		static final String NXMINI_TEST_MAIN_SERVER_ADDRESS = System.getProperty("firmware.testserver", "https://test.firmware-server.example:443");

		static final String PROXY_CONN_PROP = "Keep-Alive";

		static final String USER_AGENT_PROP = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; GTB7.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.307 29; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";

		static final String XML_TAG_Description = "Description";

		static final String XML_TAG_Description_Ko = "DescriptionKor";

		static final String XML_TAG_Firmware_Version = "FWVersion";

		static final String XML_TAG_Root = "FirmwareInfo";

		static final String XML_TAG_URL = "DownloadURL";

	}

	/**
	 * Returns null for a null reader. Throws XmlPullParserException unless the first tag is the
	 * FirmwareInfo root. For each recognised start tag it moves one event ahead and takes that
	 * event's text. An empty element yields an end tag whose text is null, so the field becomes
	 * null. Unknown tags are skipped, and missing tags leave the defaults.
	 */
	public FirmwareInfo getFirmwareInfoFromXml(StringReader sr) throws XmlPullParserException, IOException {

		FirmwareInfo fwInfo = null;

		if (sr == null) {
			fwInfo = null;
		} else {
			fwInfo = new FirmwareInfo();
			Trace.d(TAG, "==> Reading XML values");

			XmlPullParser xpp = Xml.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput(sr);
			xpp.nextTag();
			xpp.require(XmlPullParser.START_TAG, null, Strings.XML_TAG_Root);

			while (xpp.next() != XmlPullParser.END_DOCUMENT) {

				if (xpp.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = xpp.getName();
				if (name.equals(Strings.XML_TAG_Firmware_Version)) {
					xpp.next();
					final String tag_name = name;
					Trace.i(TAG, "==> " + tag_name + ": " + xpp.getText());
					fwInfo.mServerFwVersion = xpp.getText();
				} else if (name.equals(Strings.XML_TAG_URL)) {
					xpp.next();
					final String tag_name = name;
					Trace.i(TAG, "==> " + tag_name + ": " + xpp.getText());
					fwInfo.mFWDownloadURL = xpp.getText();
				} else if (name.equals(Strings.XML_TAG_Description)) {
					xpp.next();
					// When the event after the start tag has no text, one more token is read with
					// nextToken, which reports CDATA separately, and only a CDSECT token is taken.
					if (xpp.getText() == null) {
						int tkn = xpp.nextToken();
						if (tkn == XmlPullParser.CDSECT) {
							fwInfo.mDesc = xpp.getText();
						}
					} else {
						fwInfo.mDesc = xpp.getText();
					}
					final String tag_name = name;
					Trace.i(TAG, "==> " + tag_name + ": " + xpp.getText());
				} else if (name.equals(Strings.XML_TAG_Description_Ko)) {
					xpp.next();
					if (xpp.getText() == null) {
						int tkn = xpp.nextToken();
						if (tkn == XmlPullParser.CDSECT) {
							fwInfo.mDescKOR = xpp.getText();
						}
					} else {
						fwInfo.mDescKOR = xpp.getText();
					}
					final String tag_name = name;
					Trace.i(TAG, "==> " + tag_name + ": " + xpp.getText());

				}

			}

		}
		return fwInfo;
	}

	@Override
	protected FirmwareInfo doInBackground(URL... param) {

		FirmwareInfo fwInfo = null;

		if (!isNetworkAvailable()) {

			fwInfo = null;
		} else if (isCancelled()) {

			fwInfo = null;

		} else {

			Trace.d(TAG, "==> URL Params[0]:" + param[0].toString());

			int timeoutCount = 0;
			int maxRetries = 15;

			FirmwareInfo retryFwInfo = null;
			while (true) {

				if (timeoutCount >= maxRetries) {
					fwInfo = retryFwInfo;
					break;
				}

				HttpURLConnection con = null;
				try {
					// Each attempt waits 250 ms first, so 15 failed attempts take at least 3.75 s
					// plus up to two 10 s timeouts each.
					Thread.sleep(250);
					con = getURLConnection(param[0]);
					// A null connection ends the loop with a null result; it is not retried.
					if (con == null) {
						break;
					} else {
						con.connect();

						Trace.d(TAG, "==> Final Resp Code: " + con.getResponseCode() + ", Resp msg:" + con.getResponseMessage() + ", Req method: " + con.getRequestMethod());
						if (isCancelled()) {
							fwInfo = null;
							break;
						}

						InputStream in = con.getInputStream();
						if ("gzip".equalsIgnoreCase(con.getContentEncoding())) {
							in = new GZIPInputStream(in);
						}
						String response = readStream(in, con.getContentLength());

						// An empty body, including one that readStream failed to read, falls
						// through to the break below with a null result.
						if (!response.isEmpty()) {
							Trace.d(TAG, "==> Reading XML values");

							final StringReader sr = new StringReader(response);
							try {
								retryFwInfo = getFirmwareInfoFromXml(sr);
								retryFwInfo.mFwInfoUrl = param[0].toString();
								retryFwInfo.mCurrentFwVersion = mCurrentFwVersion;
								Trace.e(TAG, "==> Got FW Version: " + retryFwInfo.mServerFwVersion + ", cur Version:" + retryFwInfo.mCurrentFwVersion);

								fwInfo = retryFwInfo;
								break;
							} catch (XmlPullParserException e) {
								Trace.e(TAG, "==> Xml pull Exception: " + e.getMessage());
								timeoutCount++;
								e.printStackTrace();
								break;
							} finally {
								sr.close();
							}
						}
					}

					// Any pass that gets this far ends the loop; only IOException and
					// InterruptedException loop again.
					break;
				} catch (IOException e) {
					// Covers connect and read timeouts and errors from the response code or body.
					// After 15 of these the loop returns retryFwInfo, which is still null there
					// because a successful parse has already left the loop.
					Trace.w(TAG, "==> IO Exception: " + e.getMessage() + "\nTrying FW Server Again " + (timeoutCount + 1));
					timeoutCount++;
					e.printStackTrace();
				} catch (InterruptedException e) {
					Trace.e(TAG, "==> Timer Exception");
					timeoutCount++;
					e.printStackTrace();
				} finally {
					// Each attempt releases its own connection, whatever the outcome.
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}
		return fwInfo;

	}

	/**
	 * Reads to end of stream in 4 KB chunks and decodes the bytes as UTF-8; readBytes is only
	 * logged. On an IOException the empty string is returned, and closing the buffered reader also
	 * closes the given stream.
	 */
	private String readStream(InputStream in, int readBytes) {

		Trace.d(TAG, "==> reading stream");

		InputStream is = null;
		BufferedInputStream reader = null;
		String resp = "";
		try {
			is = in;
			reader = new BufferedInputStream(is);
			// read until the end of the stream; the reported content length is only logged
			Trace.d(TAG, "==> Reported content length: " + readBytes);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int read = 0;
			int count;
			while ((count = reader.read(chunk)) != -1) {
				buffer.write(chunk, 0, count);
				read += count;
			}

			String temp = new String(buffer.toByteArray(), "UTF-8");
			Trace.d(TAG, "==> Read bytes: " + read);
			Trace.d(TAG, "==> " + temp);

			resp = temp;

		} catch (IOException e) {
			Trace.e(TAG, "==> io exeption while reading from stream");
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}

			} catch (IOException e) {
				Trace.e(TAG, "==> io exeption ");
				e.printStackTrace();
			}

		}

		return resp;

	}

	@Override
	protected void onPostExecute(FirmwareInfo result) {

		if (result == null) {
			Trace.e(TAG, "==> No Network or other error");

			mMsgHandler.obtainMessage(MSG_FW_INFO_QUERY_ERROR).sendToTarget();

		} else if (!isCancelled()) {

			final String version = result.mServerFwVersion;
			final String url = result.mFWDownloadURL;

			Trace.d(TAG, "==> Sending version:" + version + ", url: " + url);

			// Example: server "2.0" and current "1.5" set the flag to true before the result is
			// stored and posted.
			result.mIsNewFirmwareAvailable = setIsFwNewer(result.mServerFwVersion, result.mCurrentFwVersion);
			mFwInfo = result;
			mMsgHandler.obtainMessage(MSG_FW_INFO_QUERY_COMPLETE, result).sendToTarget();
		} else {
			// Task was cancelled
			mMsgHandler.obtainMessage(MSG_FW_INFO_QUERY_FAILED).sendToTarget();

		}
	}

	/**
	 * Both version fields default to "-1", so a reply without a version tag compares equal to an
	 * unset current version and gives no update.
	 */
	public static class FirmwareInfo implements Parcelable {

		private static final long serialVersionUID = 1L;

		public String mServerFwVersion = "-1";

		public String mCurrentFwVersion = "-1";

		public String mFWDownloadURL = "";

		public String mDesc = "";

		public String mDescKOR = "";

		public String mFwInfoUrl = "";

		public boolean mIsNewFirmwareAvailable = false;

		public FirmwareInfo() {
		}

		/**
		 * Reads six strings and one boolean in the exact order writeToParcel writes them; the
		 * array lengths must match what was written, so both methods have to change together.
		 */
		public FirmwareInfo(Parcel in) {

			String[] stringData = new String[6];
			in.readStringArray(stringData);
			mCurrentFwVersion = stringData[0];
			mServerFwVersion = stringData[1];
			mFWDownloadURL = stringData[2];
			mFwInfoUrl = stringData[3];
			mDesc = stringData[4];
			mDescKOR = stringData[5];

			boolean[] booleanData = new boolean[1];
			in.readBooleanArray(booleanData);
			mIsNewFirmwareAvailable = booleanData[0];

		}

		/**
		 * Required by Parcelable so the system can rebuild FirmwareInfo objects and arrays from a
		 * Parcel.
		 */
		public static final Parcelable.Creator<FirmwareInfo> CREATOR = new Parcelable.Creator<FirmwareInfo>() {
			@Override
			public FirmwareInfo createFromParcel(Parcel in) {
				return new FirmwareInfo(in);
			}

			@Override
			public FirmwareInfo[] newArray(int size) {
				return new FirmwareInfo[size];
			}

		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeStringArray(new String[] { this.mCurrentFwVersion, this.mServerFwVersion, this.mFWDownloadURL, this.mFwInfoUrl, this.mDesc, this.mDescKOR });
			dest.writeBooleanArray(new boolean[] { mIsNewFirmwareAvailable });
		}

	}
}
