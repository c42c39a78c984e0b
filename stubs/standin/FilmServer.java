/*
 * Runs an HTTP server on a free loopback port that keeps its films, ratings, downloads, profiles,
 * images and reports in maps and lists, and builds each reply from them. handle() reads the query
 * string together with either a URL-encoded body or a multipart body (whose file parts go to a
 * separate map), then holds the object's lock while it serves a stored image, the terms page, or
 * JSON from answer(). answer() routes by path, and for six paths that change state it first checks
 * that user_id and access_token are present. reset() empties the maps and seeds fifteen films and
 * twelve category images; start() creates one server per class loader and sets the system property
 * "filmservice.url" to its address.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the film market's web server (not a copy of it): a small working replacement on
 * loopback. It keeps films, categories, ratings, reports, downloads, profiles and uploaded images
 * in memory and computes every answer from that state. The app reaches it through the system
 * property "filmservice.url" (JSONControlURL.DOMAIN_URL), which start() sets.
 */
public class FilmServer {
	public static final String PROPERTY = "filmservice.url";
	private static final int PAGE = 12;
	private static final long DAY = 24 * 60 * 60;
	private static final String[] CATEGORIES = { "Portrait", "Landscape", "Night", "Food", "Sports", "Street",
			"Macro", "Black and white", "Travel", "Kids", "Pets", "Diary" };
	private static FilmServer sServer;

	private final HttpServer mHttp;
	private final String mUrl;
	private final Map<Integer, JsonObject> mFilms = new LinkedHashMap<>();
	private final Map<Integer, Map<String, Integer>> mRatings = new HashMap<>();
	private final Map<String, Set<Integer>> mDownloads = new HashMap<>();
	private final Map<String, JsonObject> mProfiles = new HashMap<>();
	private final Map<String, byte[]> mImages = new HashMap<>();
	private final List<JsonObject> mReports = new ArrayList<>();
	private int mNextId;

	/** Starts the server once per class loader and points the app at it. */
	public static synchronized FilmServer start() throws IOException {
		if (sServer == null) {
			sServer = new FilmServer();
		}
		System.setProperty(PROPERTY, sServer.mUrl);
		return sServer;
	}

	private FilmServer() throws IOException {
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mUrl = "http://127.0.0.1:" + mHttp.getAddress().getPort();
		mHttp.createContext("/", this::handle);
		mHttp.start();
		reset();
	}

	public String getUrl() {
		return mUrl;
	}

	/** Back to the first state: a few makers' films over the categories. */
	public synchronized void reset() {
		mFilms.clear();
		mRatings.clear();
		mDownloads.clear();
		mProfiles.clear();
		mImages.clear();
		mReports.clear();
		mNextId = 100;
		for (int i = 0; i < CATEGORIES.length; i++) {
			mImages.put("category_" + i + ".jpg", jpeg(new Color(0x30 + i * 16, 0x80, 0xC0 - i * 8), 64, 48));
		}
		String[][] makers = { { "ann@example.com", "Ann" }, { "bo@example.com", "Bo" }, { "cy@example.com", "Cy" } };
		String[] models = { "NX500", "NX1", "NXMINI2" };
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < 15; i++) {
			JsonObject film = new JsonObject();
			film.addProperty("film_name", (i % 3 == 0 ? "Morning " : i % 3 == 1 ? "Blue " : "Warm ") + CATEGORIES[i % CATEGORIES.length]);
			film.addProperty("description", "Settings for " + CATEGORIES[i % CATEGORIES.length].toLowerCase() + " shots");
			film.addProperty("film_category", i % CATEGORIES.length);
			film.addProperty("maker", makers[i % 3][0]);
			film.addProperty("model_name", models[i % 3]);
			film.addProperty("AV", 20 + i);
			film.addProperty("TV", 40 + i);
			film.addProperty("SV", 5 + i % 6);
			film.addProperty("EV", 50);
			film.addProperty("download_cnt", (i * 7) % 11);
			addFilm(film, makers[i % 3][1], now - i * 3 * DAY, new Color(0x40 + i * 10, 0x60 + i * 5, 0x90));
		}
	}

	private int addFilm(JsonObject film, String makerName, long regDate, Color color) {
		int id = ++mNextId;
		film.addProperty("id", id);
		film.addProperty("reg_date", regDate);
		film.addProperty("maker_name", makerName);
		film.addProperty("maker_group", 1);
		film.addProperty("status", "registration");
		for (String key : new String[] { "film_name", "description", "model_name" }) {
			if (!film.has(key)) {
				film.addProperty(key, "");
			}
		}
		if (!film.has("language")) {
			film.addProperty("language", "en_US");
		}
		for (String key : new String[] { "download_cnt", "film_category" }) {
			if (!film.has(key)) {
				film.addProperty(key, 0);
			}
		}
		for (String image : new String[] { "before", "after", "thumbnail" }) {
			if (color != null) {
				mImages.put("film_" + id + "_" + image + ".jpg", jpeg(image.equals("before") ? color.darker() : color, 64, 48));
			}
			film.addProperty(image + "_image_url", mUrl + "/Image/film_" + id + "_" + image + ".jpg");
		}
		mFilms.put(id, film);
		return id;
	}

	/** A plain picture of one colour, as JPEG (the camera's films use it too). */
	static byte[] jpeg(Color color, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, byte[]> files = new HashMap<>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), query, files);
		} else if (body.length > 0) {
			query.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
		}
		byte[] reply;
		String contentType = "application/json; charset=utf-8";
		synchronized (this) {
			try {
			if (path.startsWith("/Image/") && mImages.containsKey(path.substring(7))) {
				reply = mImages.get(path.substring(7));
				contentType = "image/jpeg";
			} else if (path.equals("/Film/Terms")) {
				reply = ("<html><body><h3>Terms and conditions</h3><p>Films you upload are shared with every user of the market."
						+ " Language: " + query.get("system_language") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				contentType = "text/html; charset=utf-8";
			} else {
				JsonElement json = answer(path, query, files);
				if (json == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				reply = json.toString().getBytes(StandardCharsets.UTF_8);
			}
			} catch (RuntimeException e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
				return;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private JsonElement answer(String path, Map<String, String> q, Map<String, byte[]> files) {
		String user = q.get("user_id");
		boolean signedIn = user != null && !user.equals("null") && !user.isEmpty()
				&& q.get("access_token") != null && !q.get("access_token").equals("null");
		switch (path) {
		case "/Film/SearchCategory":
			return searchCategories();
		case "/Film/Category":
			return categories();
		case "/Film/List":
			return list(q.get("type"), q, user);
		case "/Film/Search":
			return search(q, user);
		case "/Film/View": {
			JsonObject film = mFilms.get(toInt(q.get("id")));
			return film == null ? new JsonPrimitive("") : view(film, user);
		}
		case "/Film/Views": {
			JsonArray array = new JsonArray();
			for (int id : ids(q.get("ids"))) {
				if (mFilms.containsKey(id)) {
					array.add(view(mFilms.get(id), user));
				}
			}
			return array;
		}
		case "/Film/Download": {
			JsonObject film = mFilms.get(toInt(q.get("id")));
			if (film == null) {
				return error(101);
			}
			film.addProperty("download_cnt", film.get("download_cnt").getAsInt() + 1);
			if (signedIn) {
				mDownloads.computeIfAbsent(user, k -> new HashSet<>()).add(film.get("id").getAsInt());
			}
			return view(film, user);
		}
		case "/Film/MyFilm":
			return signedIn ? myFilm(q, user) : error(401);
		case "/UserData/ProfileView":
			return profile(q.get("user_id"));
		default:
			break;
		}
		switch (path) {
		case "/Film/Create":
		case "/Film/Destroy":
		case "/Rate/Add":
		case "/Rate/Remove":
		case "/Film/ReportAdd":
		case "/UserData/ProfileUpdate":
			return signedIn ? post(path, q, files, user) : error(401);
		default:
			return null;
		}
	}

	private JsonElement post(String path, Map<String, String> q, Map<String, byte[]> files, String user) {
		switch (path) {
		case "/Film/Create":
			return create(q, files, user);
		case "/Film/Destroy":
			return destroy(q, user);
		case "/Rate/Add":
		case "/Rate/Remove":
			return rate(path.equals("/Rate/Add"), q, user);
		case "/Film/ReportAdd": {
			JsonObject result = new JsonObject();
			boolean known = mFilms.containsKey(toInt(q.get("id")));
			if (known) {
				JsonObject report = new JsonObject();
				report.addProperty("id", toInt(q.get("id")));
				report.addProperty("report_type", toInt(q.get("report_type")));
				report.addProperty("user_id", user);
				mReports.add(report);
			}
			result.addProperty("result", known);
			return result;
		}
		case "/UserData/ProfileUpdate":
			return updateProfile(q, files, user);
		default:
			return null;
		}
	}

	private JsonArray searchCategories() {
		JsonArray array = new JsonArray();
		JsonArray times = new JsonArray();
		times.add(keyword("week", "This week", "Week"));
		times.add(keyword("month", "This month", "Month"));
		times.add(keyword("all", "All time", "All"));
		Map<String, String> models = new TreeMap<>();
		Map<String, String> creators = new TreeMap<>();
		for (JsonObject film : mFilms.values()) {
			models.put(film.get("model_name").getAsString(), film.get("model_name").getAsString());
			creators.put(film.get("maker").getAsString(), film.get("maker_name").getAsString());
		}
		array.add(searchCategory("time_ranking", times));
		array.add(searchCategory("model", keywords(models)));
		array.add(searchCategory("creator", keywords(creators)));
		return array;
	}

	private static JsonArray keywords(Map<String, String> map) {
		JsonArray array = new JsonArray();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			array.add(keyword(entry.getKey(), entry.getValue(), entry.getValue()));
		}
		return array;
	}

	private static JsonObject keyword(String key, String text, String shortText) {
		JsonObject object = new JsonObject();
		object.addProperty("q_key", key);
		object.addProperty("text", text);
		object.addProperty("short_text", shortText);
		return object;
	}

	private static JsonObject searchCategory(String name, JsonArray keywords) {
		JsonObject object = new JsonObject();
		object.addProperty("q_category", name);
		object.add("keyword", keywords);
		return object;
	}

	/** The categories; only those holding a listed film are displayed. */
	private JsonArray categories() {
		JsonArray array = new JsonArray();
		for (int i = 0; i < CATEGORIES.length; i++) {
			boolean used = false;
			for (JsonObject film : mFilms.values()) {
				used |= listed(film) && film.get("film_category").getAsInt() == i;
			}
			JsonObject category = new JsonObject();
			category.addProperty("category_id", i);
			category.addProperty("category_name", CATEGORIES[i]);
			category.addProperty("category_image_url", mUrl + "/Image/category_" + i + ".jpg");
			category.addProperty("is_display", used);
			array.add(category);
		}
		return array;
	}

	private JsonArray list(String type, Map<String, String> q, String user) {
		List<JsonObject> films = new ArrayList<>();
		for (JsonObject film : mFilms.values()) {
			if (!listed(film)) {
				continue;
			}
			if ("category".equals(type) && film.get("film_category").getAsInt() != toInt(q.get("category"))) {
				continue;
			}
			if ("maker".equals(type) && !film.get("maker").getAsString().equals(q.get("maker_id"))) {
				continue;
			}
			films.add(film);
		}
		return page(order(films, type), q, user);
	}

	private JsonArray search(Map<String, String> q, String user) {
		String word = q.getOrDefault("q", "").toLowerCase();
		String time = q.getOrDefault("q_time_ranking", "");
		long since = time.equals("week") ? 7 * DAY : time.equals("month") ? 31 * DAY : Long.MAX_VALUE;
		long now = System.currentTimeMillis() / 1000;
		List<JsonObject> films = new ArrayList<>();
		for (JsonObject film : mFilms.values()) {
			String text = (film.get("film_name").getAsString() + " " + film.get("description").getAsString() + " "
					+ film.get("maker_name").getAsString()).toLowerCase();
			if (listed(film) && text.contains(word)
					&& now - film.get("reg_date").getAsLong() <= since
					&& (q.getOrDefault("q_model", "").isEmpty() || film.get("model_name").getAsString().equals(q.get("q_model")))
					&& (q.getOrDefault("q_creator", "").isEmpty() || film.get("maker").getAsString().equals(q.get("q_creator")))
					&& (q.get("category") == null || film.get("film_category").getAsInt() == toInt(q.get("category")))) {
				films.add(film);
			}
		}
		return page(order(films, q.get("type")), q, user);
	}

	/** Ranking: most downloads first, then best rated; every other list: newest first. */
	private List<JsonObject> order(List<JsonObject> films, String type) {
		Comparator<JsonObject> newest = Comparator.comparingLong(f -> -f.get("reg_date").getAsLong());
		newest = newest.thenComparingInt(f -> -f.get("id").getAsInt());
		if ("ranking".equals(type)) {
			Comparator<JsonObject> ranking = Comparator.comparingInt(f -> -f.get("download_cnt").getAsInt());
			newest = ranking.thenComparingInt(f -> -score(f.get("id").getAsInt())).thenComparing(newest);
		}
		films.sort(newest);
		return films;
	}

	/** The films after max_id, count of them (a page when no count), each saying how many follow it. */
	private JsonArray page(List<JsonObject> films, Map<String, String> q, String user) {
		int start = 0;
		int maxId = toInt(q.get("max_id"));
		for (int i = 0; maxId > 0 && i < films.size(); i++) {
			if (films.get(i).get("id").getAsInt() == maxId) {
				start = i + 1;
			}
		}
		int count = toInt(q.get("count")) > 0 ? toInt(q.get("count")) : PAGE;
		JsonArray array = new JsonArray();
		for (int i = start; i < films.size() && i < start + count; i++) {
			JsonObject film = view(films.get(i), user);
			film.addProperty("remaining_films", films.size() - i - 1);
			array.add(film);
		}
		return array;
	}

	private JsonObject view(JsonObject film, String user) {
		JsonObject copy = film.deepCopy();
		int id = film.get("id").getAsInt();
		Map<String, Integer> ratings = mRatings.getOrDefault(id, new HashMap<>());
		copy.addProperty("rate_cnt", ratings.size());
		copy.addProperty("rate_score", score(id));
		copy.addProperty("rated", ratings.containsKey(user));
		copy.addProperty("my_rate_score", ratings.getOrDefault(user, 0));
		int category = film.get("film_category").getAsInt();
		copy.addProperty("film_category_str", category >= 0 && category < CATEGORIES.length ? CATEGORIES[category] : "");
		return copy;
	}

	/** The mean of the users' stars, on the scale of ten the lists halve. */
	private int score(int id) {
		Map<String, Integer> ratings = mRatings.get(id);
		if (ratings == null || ratings.isEmpty()) {
			return 0;
		}
		int sum = 0;
		for (int stars : ratings.values()) {
			sum += stars;
		}
		return Math.round(sum * 2f / ratings.size());
	}

	private static boolean listed(JsonObject film) {
		return film.get("status").getAsString().equals("registration");
	}

	private JsonObject myFilm(Map<String, String> q, String user) {
		JsonObject result = new JsonObject();
		JsonArray uploaded = new JsonArray();
		JsonArray downloaded = new JsonArray();
		String word = q.getOrDefault("q", "").toLowerCase();
		Set<Integer> onPhone = new HashSet<>(ids(q.get("downloaded_ids")));
		for (JsonObject film : mFilms.values()) {
			int id = film.get("id").getAsInt();
			if (film.get("maker").getAsString().equals(user)) {
				JsonObject status = new JsonObject();
				status.addProperty("id", id);
				status.add("status", film.get("status"));
				status.add("film_name", film.get("film_name"));
				uploaded.add(status);
			}
			if (mDownloads.getOrDefault(user, new HashSet<>()).contains(id) && !onPhone.contains(id)
					&& film.get("film_name").getAsString().toLowerCase().contains(word)) {
				JsonObject history = view(film, user);
				history.addProperty("downloaded", true);
				downloaded.add(history);
			}
		}
		result.add("uploaded", uploaded);
		result.add("downloaded", downloaded);
		return result;
	}

	/** A new film from the upload form; the same maker, name and model again is a duplicate. */
	private JsonObject create(Map<String, String> q, Map<String, byte[]> files, String user) {
		JsonObject result = new JsonObject();
		for (JsonObject film : mFilms.values()) {
			if (film.get("maker").getAsString().equals(user) && film.get("film_name").getAsString().equals(q.get("film_name"))
					&& film.get("model_name").getAsString().equals(q.getOrDefault("model_name", ""))) {
				result.add("id", film.get("id"));
				result.addProperty("result", false);
				return result;
			}
		}
		JsonObject film = new JsonObject();
		JsonArray pHue = new JsonArray();
		JsonArray pSaturation = new JsonArray();
		for (Map.Entry<String, String> field : q.entrySet()) {
			String key = field.getKey().trim();
			if (key.equals("user_id") || key.equals("access_token")) {
				continue;
			}
			if (key.startsWith("p_hue")) {
				pHue.add(toInt(field.getValue()));
			} else if (key.startsWith("p_saturation")) {
				pSaturation.add(toInt(field.getValue()));
			} else {
				String name = key.equals("category") ? "film_category" : key.equals("g_hue") ? "gHue"
						: key.equals("g_saturation") ? "gSaturation" : key.equals("color_temperature") ? "colorTemperature" : key;
				if (field.getValue().matches("-?\\d{1,9}")) {
					film.addProperty(name, Integer.parseInt(field.getValue()));
				} else {
					film.addProperty(name, field.getValue());
				}
			}
		}
		film.add("pHue", pHue);
		film.add("pSaturation", pSaturation);
		film.addProperty("maker", user);
		int id = addFilm(film, profile(user).get("user_name").getAsString(), System.currentTimeMillis() / 1000, null);
		for (String image : new String[] { "before", "after", "thumbnail" }) {
			if (files.containsKey(image + "_image")) {
				mImages.put("film_" + id + "_" + image + ".jpg", files.get(image + "_image"));
			}
		}
		result.addProperty("id", id);
		result.addProperty("result", true);
		return result;
	}

	private JsonArray destroy(Map<String, String> q, String user) {
		JsonArray removed = new JsonArray();
		for (int id : ids(q.get("uploaded_ids"))) {
			JsonObject film = mFilms.get(id);
			if (film != null && film.get("maker").getAsString().equals(user)) {
				mFilms.remove(id);
				mRatings.remove(id);
				removed.add(idObject(id));
			}
		}
		for (int id : ids(q.get("downloaded_ids"))) {
			if (mDownloads.getOrDefault(user, new HashSet<>()).remove(id)) {
				removed.add(idObject(id));
			}
		}
		return removed;
	}

	private static JsonObject idObject(int id) {
		JsonObject object = new JsonObject();
		object.addProperty("id", id);
		return object;
	}

	private JsonObject rate(boolean add, Map<String, String> q, String user) {
		int id = toInt(q.get("id"));
		if (!mFilms.containsKey(id)) {
			return error(101);
		}
		Map<String, Integer> ratings = mRatings.computeIfAbsent(id, k -> new HashMap<>());
		JsonObject result = new JsonObject();
		boolean had = ratings.containsKey(user);
		if (add) {
			ratings.put(user, Math.max(1, Math.min(5, toInt(q.get("rate_score")))));
		} else {
			ratings.remove(user);
		}
		if (!add && !had) {
			result.addProperty("error_code", "302");
			result.addProperty("rate_cnt", -1);
			result.addProperty("rate_score", -1);
		} else {
			result.addProperty("rate_cnt", ratings.size());
			result.addProperty("rate_score", score(id));
		}
		return result;
	}

	private JsonObject profile(String user) {
		JsonObject profile = mProfiles.get(user);
		if (profile == null) {
			profile = new JsonObject();
			profile.addProperty("user_id", user);
			profile.addProperty("user_name", user == null ? "" : user.replaceAll("@.*", ""));
			profile.addProperty("user_profile_img", "");
			profile.addProperty("user_website_url", "");
			profile.addProperty("user_description", "");
			for (JsonObject film : mFilms.values()) {
				if (film.get("maker").getAsString().equals(user)) {
					profile.add("user_name", film.get("maker_name"));
				}
			}
		}
		return profile;
	}

	private JsonObject updateProfile(Map<String, String> q, Map<String, byte[]> files, String user) {
		JsonObject profile = profile(user);
		for (String key : new String[] { "user_name", "user_website_url", "user_description" }) {
			if (q.containsKey(key)) {
				profile.addProperty(key, q.get(key));
			}
		}
		if (files.containsKey("user_profile_img")) {
			String name = "profile_" + Math.abs(user.hashCode()) + ".jpg";
			mImages.put(name, files.get("user_profile_img"));
			profile.addProperty("user_profile_img", mUrl + "/Image/" + name);
		} else if ("1".equals(q.get("user_profile_img_remove"))) {
			profile.addProperty("user_profile_img", "");
		}
		mProfiles.put(user, profile);
		for (JsonObject film : mFilms.values()) {
			if (film.get("maker").getAsString().equals(user)) {
				film.add("maker_name", profile.get("user_name"));
			}
		}
		return profile;
	}

	private static JsonObject error(int code) {
		JsonObject object = new JsonObject();
		object.addProperty("error_code", code);
		return object;
	}

	private static List<Integer> ids(String csv) {
		List<Integer> ids = new ArrayList<>();
		for (String id : csv == null ? new String[0] : csv.split(",")) {
			if (toInt(id) > 0) {
				ids.add(toInt(id));
			}
		}
		return ids;
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Form fields; a key sent more than once (an array) gets its index appended. */
	private static Map<String, String> parseForm(String form) {
		Map<String, String> map = new LinkedHashMap<>();
		if (form == null) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				put(map, URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void put(Map<String, String> map, String key, String value) {
		String name = key;
		for (int i = 1; map.containsKey(name); i++) {
			name = key + "#" + i;
		}
		map.put(name, value);
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
		byte[] separator = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, separator, 0);
		while (at >= 0) {
			int headerStart = at + separator.length + 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int next = indexOf(body, separator, headerStart);
			if (headerEnd < 0 || next < 0) {
				return;
			}
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				files.put(name, content);
			} else {
				put(fields, name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	/** What the server keeps of reports, for a look at them. */
	public synchronized String getReports() {
		return new Gson().toJson(mReports);
	}
}
