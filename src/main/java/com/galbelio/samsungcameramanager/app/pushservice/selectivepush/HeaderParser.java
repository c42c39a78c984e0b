package com.galbelio.samsungcameramanager.app.pushservice.selectivepush;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the head of a request the camera sends to the data port: the request line and the
 * "Name: value" lines (a space before the colon is allowed; names ignore case).
 * getHeaderParsed() is 3 for a GET (a command), 1 for a file (a Content-Length and a file name),
 * 2 for a head that names no usable file.
 */
public class HeaderParser {
	private String mMethod = "";
	private String mUri = "";
	private final Map<String, String> mValues = new HashMap<String, String>();
	private String mContentLength = null;
	private String mFileName = null;
	private int mHeaderParsed = 2;

	public HeaderParser(String head) {
		for (String line : head.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (mMethod.isEmpty() && line.contains(" HTTP/")) {
				String[] parts = line.trim().split("\\s+");
				mMethod = parts[0];
				mUri = parts.length > 1 ? parts[1] : "";
			} else if (colon > 0) {
				mValues.put(line.substring(0, colon).trim().toLowerCase(Locale.ENGLISH), line.substring(colon + 1).trim());
			}
		}

		if ("GET".equalsIgnoreCase(mMethod)) {
			mHeaderParsed = 3;
			return;
		}
		mFileName = findFileName();
		try {
			if (Long.parseLong(getSpecificValue("Content-Length")) >= 0 && mFileName != null) {
				mContentLength = getSpecificValue("Content-Length");
				mHeaderParsed = 1;
			}
		} catch (NumberFormatException e) {
			mHeaderParsed = 2;
		}
	}

	/** The filename= of Content-Disposition, else File-Name, else the URI's last segment with a dot. */
	private String findFileName() {
		String disposition = getSpecificValue("Content-Disposition");
		int at = disposition.toLowerCase(Locale.ENGLISH).indexOf("filename=");
		if (at >= 0) {
			String name = disposition.substring(at + 9).split(";")[0].trim().replace("\"", "");
			if (name.length() > 0) {
				return name;
			}
		}
		if (getSpecificValue("File-Name").length() > 0) {
			return getSpecificValue("File-Name");
		}
		String last = mUri.substring(mUri.lastIndexOf('/') + 1);
		int query = last.indexOf('?');
		if (query >= 0) {
			last = last.substring(0, query);
		}
		return last.indexOf('.') > 0 ? last : null;
	}

	public int getHeaderParsed() {
		return mHeaderParsed;
	}

	/** The body's length; null unless getHeaderParsed() is 1. */
	public String getContentLength() {
		return mContentLength;
	}

	/** The file's name, or null when the head names none. */
	public String getFileName() {
		return mFileName;
	}

	/** The value of the named header, or "" when there is none. */
	public String getSpecificValue(String name) {
		String value = mValues.get(name.toLowerCase(Locale.ENGLISH));
		return value == null ? "" : value;
	}
}
