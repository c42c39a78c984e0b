package com.galbelio.samsungcameramanager.app.pullservice.util;

import android.content.Context;
import android.os.Build;

import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;

import org.apache.commons.io.FilenameUtils;

/**
 * Helpers of the pull service (Mobile Link and the live view).
 */
public class PUtils {
	/** The client name the camera sees: the service prefix and the phone's model. */
	public static String getAgent(Context context, String prefix) {
		return prefix + Build.MODEL.replace(' ', '_');
	}

	/** The folder the camera's files are copied to. */
	public static String getDefaultStorage() {
		return FileUtil.getDefaultStorage();
	}

	/** The extension of a file's name or URL, without the dot ("" when it has none). */
	public static String getExtention(String url) {
		return FilenameUtils.getExtension(url);
	}

	/** A file's name without folder and extension: the title Mobile Link gives a camera file. */
	public static String getBaseName(String url) {
		return FilenameUtils.getBaseName(url);
	}
}
