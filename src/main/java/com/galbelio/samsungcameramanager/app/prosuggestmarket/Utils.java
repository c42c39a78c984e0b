package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.media.ExifInterface;
import android.text.format.DateFormat;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.PostParameter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONLoader;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.service.FilmDownloadService;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The market's helpers: sign-in, the film image files in the app's files folder, the film rows
 * downloads and uploads change, and the forms of values the DB, the server and the screens use.
 */
public class Utils {
	/** What the image loader puts before a local path. */
	public static final String FILE_SCHEMA = "file://";
	/** Every film image file the market keeps starts with this (NX_CustomPreset_, NX_CustomTemp_, NX_Film_). */
	private static final String FILM_FILE_PREFIX = "NX_";
	private static final String[] IMAGE_KINDS = { "before", "after", "thumbnail" };
	private static final int WEATHER_CATEGORY = 11;

	/** Signed in; otherwise the sign-in starts (when there is a screen to show it on) and false. */
	public static boolean isSignIn(Context context) {
		SamsungAccountManager account = SamsungAccountManager.getInstance();
		if (account.isSignin()) {
			return true;
		}
		if (context instanceof Activity) {
			account.signIn((Activity) context);
		}
		return false;
	}

	public static boolean isSignIn() {
		return isSignIn(SamsungAccountManager.getInstance().getActivity());
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		if (path.startsWith(FILE_SCHEMA)) {
			path = path.substring(FILE_SCHEMA.length());
		}
		return new File(path).delete();
	}

	/** Deletes the film images in dir, and nothing else there. */
	public static void removeFiles(String dir) {
		File[] files = new File(dir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile() && files[i].getName().startsWith(FILM_FILE_PREFIX)) {
				files[i].delete();
			}
		}
	}

	/** "1,2,3" to {1, 2, 3}; null or "" to null. */
	public static int[] decodingArray(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		String[] parts = text.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i].trim());
		}
		return values;
	}

	public static String encodingArray(int[] values) {
		if (values == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			text.append(i > 0 ? "," : "").append(values[i]);
		}
		return text.toString();
	}

	/** One form field per value, each under the key. */
	public static void getArrayPair(ArrayList<PostParameter> params, String key, int[] values) {
		for (int i = 0; values != null && i < values.length; i++) {
			params.add(new PostParameter(key, Integer.toString(values[i])));
		}
	}

	public static int getDefaultValue(int value, int defaultValue) {
		return value == 0 ? defaultValue : value;
	}

	public static boolean deleteFilmDB(FilmData filmData) {
		return deleteFilmDB(filmData, null);
	}

	/** Deletes the film's row and its image files; with filesDir also the camera images kept for it there. */
	public static boolean deleteFilmDB(FilmData filmData, String filesDir) {
		if (filmData == null) {
			return false;
		}
		boolean deleted = FilmDao.getInstance().deleteFilm(filmData.getLocalId());
		for (String path : new String[] { filmData.getBeforeImageUrl(), filmData.getAfterImageUrl(), filmData.getThumbnailImageUrl() }) {
			if (path != null && (path.startsWith("/") || path.startsWith(FILE_SCHEMA))) {
				deleteFile(path);
			}
		}
		String temp = filesDir == null ? null : isAvailableFile(filesDir, String.format(Locale.US, "NX_CustomTemp_%d", filmData.getLocalId()));
		if (temp != null) {
			deleteFile(filesDir + "/" + temp);
		}
		return deleted;
	}

	private static File filmImage(Context context, int webId, String kind) {
		return new File(context.getFilesDir(), String.format(Locale.US, "NX_Film_%d_%s.jpg", webId, kind));
	}

	/**
	 * Keeps a downloaded film: its row, marked downloaded, with the images downloadFilmImageOnly
	 * fetched as local paths.
	 */
	public static int downloadFilm(Context context, JSONLoader.JSONResult result) {
		FilmData filmData = new Gson().fromJson(result.getResultString(), FilmData.class);
		if (filmData == null || filmData.getWebId() <= 0) {
			return FilmDownloadService.ERROR_CODE_DOWNLOAD_FAIL;
		}
		if (FilmDao.getInstance().isExistsFilmForWeb(filmData.getWebId())) {
			return FilmDownloadService.ERROR_CDDE_DUPLICATE_FILM;
		}
		File before = filmImage(context, filmData.getWebId(), IMAGE_KINDS[0]);
		File after = filmImage(context, filmData.getWebId(), IMAGE_KINDS[1]);
		File thumbnail = filmImage(context, filmData.getWebId(), IMAGE_KINDS[2]);
		filmData.setBeforeImageUrl(before.isFile() ? before.getAbsolutePath() : "");
		filmData.setAfterImageUrl(after.isFile() ? after.getAbsolutePath() : "");
		filmData.setThumbnailImageUrl(thumbnail.isFile() ? thumbnail.getAbsolutePath() : "");
		filmData.setDownloaded(true);
		filmData.setDownloadedDate(System.currentTimeMillis());
		filmData.setLanguage(Locale.getDefault().toString());
		ContentValues values = filmData.getContentValues();
		return FilmDao.getInstance().downloadFilm(values) == -1 ? FilmDownloadService.ERROR_CODE_DOWNLOAD_FAIL : FilmDownloadService.SUCCESS;
	}

	/** Fetches the film's before, after and thumbnail images into the files folder (worker thread). */
	public static boolean downloadFilmImageOnly(Context context, JSONLoader.JSONResult result) {
		FilmData filmData = new Gson().fromJson(result.getResultString(), FilmData.class);
		if (filmData == null || filmData.getWebId() <= 0) {
			return false;
		}
		String[] urls = { filmData.getBeforeImageUrl(), filmData.getAfterImageUrl(), filmData.getThumbnailImageUrl() };
		for (int i = 0; i < urls.length; i++) {
			if (urls[i] == null || urls[i].isEmpty()) {
				continue;
			}
			File file = filmImage(context, filmData.getWebId(), IMAGE_KINDS[i]);
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(urls[i]).openConnection();
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				Trace.e("film image " + urls[i] + " : " + e);
				file.delete();
				return false;
			}
		}
		return true;
	}

	/** The stars of a rating, as the rating popup shows them: 3 gives "★★★☆☆". */
	public static String getRateString(int stars) {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			text.append(i <= stars ? '\u2605' : '\u2606');
		}
		return text.toString();
	}

	/** The film's date from the JPEG the camera sent: when it was taken, else when the file was written. */
	public static void inputFilmDate(String jpegPath, FilmData filmData) {
		if (jpegPath == null || filmData == null) {
			return;
		}
		String path = jpegPath.startsWith(FILE_SCHEMA) ? jpegPath.substring(FILE_SCHEMA.length()) : jpegPath;
		String taken = null;
		try {
			taken = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME);
		} catch (IOException e) {
			Trace.w("no EXIF in " + path);
		}
		long millis = exifTime(taken);
		if (millis > 0) {
			filmData.setFilmDateStr(taken);
		} else {
			millis = new File(path).lastModified();
		}
		filmData.setFilmDate(millis);
	}

	private static long exifTime(String exifDate) {
		if (exifDate == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(exifDate).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The name of the first file in dir that belongs to the name prefix (prefix_...), else null. */
	public static String isAvailableFile(String dir, String namePrefix) {
		String[] names = new File(dir).list();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].startsWith(namePrefix + "_")) {
				return names[i];
			}
		}
		return null;
	}

	public static boolean isWeatherCategory(int category) {
		return category == WEATHER_CATEGORY;
	}

	public static boolean renameFile(String from, String to) {
		return new File(from).renameTo(new File(to));
	}

	/** After a failed upload the film is a local one again. */
	public static void restoreUploadFilm(int webId) {
		ContentValues values = new ContentValues();
		values.put("web_id", 0);
		values.put("uploaded", 0);
		FilmDao.getInstance().updateFilmForWebId(values, webId);
	}

	public static void updateUploadFilm(int localId, int webId) {
		ContentValues values = new ContentValues();
		values.put("web_id", webId);
		values.put("uploaded", 1);
		FilmDao.getInstance().updateFilm(values, localId);
	}

	/** A film can be uploaded once the camera's picture of it is on the phone. */
	public static boolean uploadFileCheck(FilmData filmData) {
		String path = filmData.getAfterImageUrl();
		return path != null && !path.isEmpty() && new File(path).isFile();
	}

	/** Name, category and description are filled in (a film from the camera has category -1 until edited). */
	public static boolean uploadValidationCheck(FilmData filmData) {
		return uploadFileCheck(filmData) && filmData.getFilmName() != null && !filmData.getFilmName().trim().isEmpty()
				&& filmData.getFilmCategory() >= 0 && filmData.getDescription() != null && !filmData.getDescription().trim().isEmpty();
	}

	public static String formatTimeStampStringDate2(Context context, long millis) {
		return DateFormat.getDateFormat(context).format(new Date(millis));
	}

	/** An EXIF date ("2015:03:01 10:20:30") in the user's date format; null if it isn't one. */
	public static String formatTimeStampStringDate3(Context context, String exifDate) {
		long millis = exifTime(exifDate);
		return millis > 0 ? formatTimeStampStringDate2(context, millis) : null;
	}
}
