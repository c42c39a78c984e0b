package com.galbelio.samsungcameramanager.app.pushservice.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;

import java.io.File;

/**
 * Helpers of the selective push: where received files go, their names, free space, the phone's
 * number and address.
 */
public class CommonUtils {

	/** The folder for received files, ending with the separator. */
	public static String getDefaultStorage() {
		return FileUtil.getDefaultStorage() + File.separator;
	}

	/**
	 * A bare name free in dir: the given one when no file has it or the file there has the same
	 * size, else "name-0.ext", "name-1.ext", and so on.
	 */
	public static String renameFile(String dir, String fileName, long size) {
		return new File(FileUtil.renameFile(new File(dir, fileName).getPath(), size)).getName();
	}

	/** The phone's number, or "" when it is unknown or may not be read. */
	public static String getLineNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Free bytes on the external storage. */
	public static long getAvailableExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes();
	}

	/** An address as WifiInfo packs it (first byte lowest) in dotted form. */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
