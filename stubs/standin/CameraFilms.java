package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the film side of the stand-in camera (not a copy of any camera's firmware): the
 * camera's custom film slots, answering the film protocol the app speaks on channel 130 in its
 * JSON form. A frame is [function int32 LE][total length int32 LE, with these 8 bytes][UTF-8
 * JSON]. It lists its films (257 -> 4353), sends a film's picture (258 -> 4354), takes a film
 * into a free slot (259 -> 4355), takes a film's new data such as its server id (260 -> 4356),
 * deletes films (261 -> 4357), and keeps the app's keep-alive (511 on, 256 off). All from the
 * films it holds.
 */
public class CameraFilms implements StandInCamera.Channel {
	public static final int CHANNEL = 130;
	public static final int SLOTS = 10;
	/** No free slot for a film (the app's "preset number" error). */
	public static final int RETURN_FULL = -5;
	private static final String[] PW_NAMES = { "standard", "vivid", "portrait", "land", "forest", "retro", "cool", "calm",
			"classic", "c1", "c2", "c3", "c4" };
	private static final String[] INT_KEYS = { "mode", "av_index", "tv_index", "iso", "iso_1_3", "ev_step", "metering", "drive",
			"hdr", "smart_filter", "flash", "flash_ev", "af_mode", "af_area", "photosize", "touch_af", "selection_af_pos_x",
			"selection_af_pos_y", "selection_af_width", "selection_af_height", "selection_af_box_size", "multi_af_pos_x",
			"multi_af_pos_y", "multi_af_width", "multi_af_height", "multi_af_box_size", "timer_time", "timer_count",
			"timer_interval", "counti_h_frame", "counti_n_frame", "burst_frame", "drive_set_conti", "quality", "bulb",
			"preset_num", "custom_id", "applocal_id", "server_id", "made_id", "custom_num" };
	private static final String[] WB_KEYS = { "type", "k_value", "cwb_red", "cwb_green", "cwb_blue", "auto_xy", "auto_tungsten_xy",
			"daylight_xy", "cloudy_xy", "flu_w_xy", "flu_n_xy", "flu_d_xy", "tungsten_xy", "flash_xy", "cwb_xy", "k_xy" };
	private static final String[] BRK_KEYS = { "type", "aebrk_detial", "wbbrk_detial", "pzbrk_detial", "depthbrk_detial", "afbrk_detial" };

	private final String mModel;
	private final List<JsonObject> mFilms = new ArrayList<>();
	private final Map<Integer, byte[]> mPictures = new HashMap<>();
	private int mNextCustomId = 1;
	private boolean mAppAwake;

	/** A camera of this model holding the films made on it: one per title. */
	public CameraFilms(String model, String... titles) {
		mModel = model;
		for (int i = 0; i < titles.length; i++) {
			JsonObject film = newFilm(titles[i]);
			film.addProperty("av_index", 35 + i * 10);
			film.addProperty("tv_index", 60 + i * 6);
			film.addProperty("iso", 1 + i);
			film.addProperty("ev_step", 50);
			store(film, FilmServer.jpeg(new Color(0x90, 0x50 + i * 40, 0x30), 80, 60));
		}
	}

	public synchronized List<JsonObject> getFilms() {
		return new ArrayList<>(mFilms);
	}

	/** Whether the app said it is there (511) and hasn't said goodbye since (256). */
	public synchronized boolean isAppAwake() {
		return mAppAwake;
	}

	@Override
	public void onReceive(StandInCamera camera, byte[] data) {
		byte[] reply = answer(data);
		try {
			if (reply != null) {
				camera.send(CHANNEL, reply);
			}
		} catch (IOException e) {
			// the link dropped meanwhile: the answer is lost, as on a real link
		}
	}

	/** The reply frame to one request frame, or null where the protocol has none. */
	public synchronized byte[] answer(byte[] request) {
		ByteBuffer in = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
		int function = in.getInt();
		int length = in.getInt();
		if (function == 511) {
			mAppAwake = true;
			return null;
		}
		JsonElement body = JsonParser.parseString(new String(request, 8, length - 8, StandardCharsets.UTF_8));
		switch (function) {
		case 256:
			mAppAwake = false;
			return null;
		case 257:
			return frame(4353, list(1));
		case 258:
			return frame(4354, picture(body.getAsJsonObject().getAsJsonObject("func_param")));
		case 259:
			return frame(4355, take(body.getAsJsonObject()));
		case 260:
			return frame(4356, update(body.getAsJsonObject()));
		case 261:
			return frame(4357, delete(body.getAsJsonObject().getAsJsonArray("func_param")));
		default:
			return null;
		}
	}

	private JsonObject list(int returnValue) {
		JsonObject reply = new JsonObject();
		JsonObject param = new JsonObject();
		param.addProperty("return_value", returnValue);
		param.addProperty("set_type", mModel);
		param.addProperty("struct_ver", 2);
		param.addProperty("n", mFilms.size());
		reply.add("func_param", param);
		JsonArray films = new JsonArray();
		for (JsonObject film : mFilms) {
			films.add(film.deepCopy());
		}
		reply.add("struct_film", films);
		return reply;
	}

	private JsonObject picture(JsonObject param) {
		int customId = param.get("customID").getAsInt();
		JsonObject reply = new JsonObject();
		JsonObject out = new JsonObject();
		if (mPictures.containsKey(customId)) {
			out.addProperty("customID", customId);
			reply.addProperty("jpg_stream", Base64.getEncoder().encodeToString(mPictures.get(customId)));
		} else {
			out.addProperty("return_value", -4);
		}
		reply.add("func_param", out);
		return reply;
	}

	/** A film from the app into the first free slot, with the picture it came with. */
	private JsonObject take(JsonObject request) {
		JsonObject film = request.getAsJsonObject("struct_film").deepCopy();
		JsonObject param = new JsonObject();
		if (mFilms.size() >= SLOTS) {
			param.addProperty("return_value", RETURN_FULL);
			param.addProperty("presetNUM", 0);
			param.addProperty("customID", 0);
		} else {
			byte[] jpeg = request.has("jpg_stream") ? Base64.getMimeDecoder().decode(request.get("jpg_stream").getAsString()) : new byte[0];
			store(film, jpeg);
			param.addProperty("return_value", 1);
			param.addProperty("presetNUM", film.get("preset_num").getAsInt());
			param.addProperty("customID", film.get("custom_id").getAsInt());
		}
		param.addProperty("applocalID", film.get("applocal_id").getAsInt());
		JsonObject reply = new JsonObject();
		reply.add("func_param", param);
		return reply;
	}

	/** New data for a film the camera holds (its server id once uploaded, an edited title). */
	private JsonObject update(JsonObject request) {
		// the app sends this request's parameters one level deeper than those of its other requests
		int customId = request.getAsJsonObject("func_param").getAsJsonObject("func_param").get("customID").getAsInt();
		JsonObject changed = request.getAsJsonObject("struct_film");
		int result = -2;
		for (JsonObject film : mFilms) {
			if (film.get("custom_id").getAsInt() == customId) {
				for (Map.Entry<String, JsonElement> entry : changed.entrySet()) {
					if (!entry.getKey().equals("custom_id") && !entry.getKey().equals("preset_num")) {
						film.add(entry.getKey(), entry.getValue());
					}
				}
				result = 1;
			}
		}
		JsonObject param = new JsonObject();
		param.addProperty("return_value", result);
		JsonObject reply = new JsonObject();
		reply.add("func_param", param);
		return reply;
	}

	/** Deletes the films named by slot and id; the reply lists the films left. */
	private JsonObject delete(JsonArray targets) {
		JsonArray failed = new JsonArray();
		for (JsonElement target : targets) {
			JsonObject wanted = target.getAsJsonObject();
			JsonObject found = null;
			for (JsonObject film : mFilms) {
				if (film.get("custom_id").getAsInt() == wanted.get("customID").getAsInt()
						&& film.get("preset_num").getAsInt() == wanted.get("presetNUM").getAsInt()) {
					found = film;
				}
			}
			if (found == null) {
				failed.add(wanted);
			} else {
				mFilms.remove(found);
				mPictures.remove(found.get("custom_id").getAsInt());
			}
		}
		int result = failed.size() == 0 ? 1 : failed.size() == 1 ? -7 : -8;
		JsonObject reply = list(result);
		if (failed.size() > 0) {
			reply.getAsJsonObject("func_param").add("presetNUM_fail1", failed.get(0).getAsJsonObject().get("presetNUM"));
			reply.add("fail", failed);
		}
		return reply;
	}

	private void store(JsonObject film, byte[] jpeg) {
		boolean[] used = new boolean[SLOTS + 1];
		for (JsonObject held : mFilms) {
			used[held.get("preset_num").getAsInt()] = true;
		}
		int slot = 1;
		while (used[slot]) {
			slot++;
		}
		int customId = mNextCustomId++;
		film.addProperty("preset_num", slot);
		film.addProperty("custom_id", customId);
		mFilms.add(film);
		mPictures.put(customId, jpeg);
	}

	private static JsonObject newFilm(String title) {
		JsonObject film = new JsonObject();
		film.addProperty("title", title);
		for (String key : INT_KEYS) {
			film.addProperty(key, 0);
		}
		for (String key : new String[] { "sample_img", "project_name", "fw_dev_ver", "fw_user_ver" }) {
			film.addProperty(key, "");
		}
		film.add("wb_info", zeros(WB_KEYS));
		JsonObject pw = new JsonObject();
		pw.addProperty("picture_wizard", 0);
		pw.addProperty("off_color", 0);
		for (String name : PW_NAMES) {
			pw.add(name + "_color", zeros(new String[] { "r", "g", "b" }));
		}
		for (String name : concat("off", PW_NAMES)) {
			for (String part : new String[] { "_saturation", "_sharpness", "_contrast", "_hue" }) {
				pw.addProperty(name + part, 0);
			}
		}
		film.add("pw_info", pw);
		film.add("brk_info", zeros(BRK_KEYS));
		return film;
	}

	private static String[] concat(String first, String[] rest) {
		String[] all = new String[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}

	private static JsonObject zeros(String[] keys) {
		JsonObject object = new JsonObject();
		for (String key : keys) {
			object.addProperty(key, 0);
		}
		return object;
	}

	private static byte[] frame(int function, JsonObject body) {
		byte[] json = body.toString().getBytes(StandardCharsets.UTF_8);
		return ByteBuffer.allocate(json.length + 8).order(ByteOrder.LITTLE_ENDIAN).putInt(function).putInt(json.length + 8).put(json).array();
	}
}
