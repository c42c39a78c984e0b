/*
 * Builds request frames that wrap UTF-8 JSON and sends them on the SAP_PROSUGGEST_CHANNELID
 * channel through BTEventListnerManager. It also reassembles and parses the JSON frames that come
 * back. Each frame built here starts with a 4-byte function number and a 4-byte total length that
 * counts those 8 header bytes, followed by the JSON text; the one exception is the 12-byte
 * power-on frame, which carries a single integer instead. send picks the JSON function number,
 * records it in mBTState, optionally queues a request id and passes the bytes from makeSendingData
 * to the channel. Incoming chunks go to bufferingData, which collects them against the header
 * length and moves the inherited receiving state from 0 to 3. The finished buffer is then read by
 * parseReceivedDataHead and parseReceivedData, which share the header fields and the last parsed
 * JSON object and report results through the notify callbacks.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.Interface.IBTEventListner;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.FilmDao;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.converter.AEConverter;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * JSON variant of BTUtil. Its overrides rely on the inherited request queues, receive fields and
 * state accessors, so the order of calls described on each method matters.
 */
public class BTUtilJson extends BTUtil {
	/**
	 * Most recently parsed JSON payload. parseReceivedDataHead and parseReceivedData each
	 * overwrite it, so it only ever describes the frame handled last.
	 */
	JsonObject mReceivedJsonData;

	/**
	 * Starts the chunk write offset at zero so the first bufferingData call copies to the start of
	 * a freshly allocated receive buffer.
	 */
	public BTUtilJson() {
		Trace.d("BTUtilJson Constructor");
		mTotalReceivingDataValuePoint = 0;
	}


	/**
	 * Sends without a request id: -1 tells the overload below to queue nothing. The overload runs
	 * convertStructFuncToJsonFunc again on the value passed here.
	 */
	@Override
	public boolean send(int funcNum, FilmData filmData) {
		return send(convertStructFuncToJsonFunc(funcNum), -1, filmData);
	}

	/**
	 * Dispatches on the JSON function number. Only auto power off, list, preset down, preset up
	 * and auto power on produce a send. Any other number sends nothing and returns false, but the
	 * request id is still queued and mBTState still changes. success is whatever the channel send
	 * reports.
	 */
	@Override
	public boolean send(int funcNum, int requestId, FilmData filmData) {
		boolean success = false;
		int convertedFuncNum = convertStructFuncToJsonFunc(funcNum);
		// -1 is the no-request marker. Any other id is appended to mRequestIDQueue in call order,
		// before the frame is built or sent.
		if (requestId != -1) {
			mRequestIDQueue.offer(requestId);
		}
		Trace.v("Queue size : " + mRequestIDQueue.size() + " / " + requestId);

		// mBTState is updated before sending, so it holds the request number even when the channel
		// send fails.
		mBTState = convertedFuncNum;
		switch (convertedFuncNum) {
		case BTUtil.FILM_SYNC_REQ_AUTO_POWER_OFF_USING_JSON:
			success = BTEventListnerManager.getInstance().send(IBTEventListner.SAP_PROSUGGEST_CHANNELID,
					makeSendingData(convertedFuncNum, null, null));
			break;
		case BTUtil.FILM_SYNC_REQ_LIST_USING_JSON:
			success = BTEventListnerManager.getInstance().send(IBTEventListner.SAP_PROSUGGEST_CHANNELID,
					makeSendingData(convertedFuncNum, null, null));
			confirmResponseMessage(convertedFuncNum);
			break;
		case BTUtil.FILM_SYNC_REQ_PRESET_DOWN_USING_JSON:
			// Preset down looks up the thumbnail for filmData, stores it in the shared
			// mThumbnailImage field, then falls through to the shared path. Preset up passes
			// whatever an earlier call left in that field, although the preset up builder does not
			// read it.
			mThumbnailImage = getThumbnailImageUrlFromFilmData(filmData);
			// fall through
		case BTUtil.FILM_SYNC_REQ_PRESET_UP_USING_JSON:
			// The film is first converted to the outgoing structure, so convertFilmDataToStruct
			// fixes the model-specific indices and made_id before the JSON is built. filmData must
			// be non-null for these two cases because the converter reads it directly.
			success = BTEventListnerManager.getInstance().send(
					IBTEventListner.SAP_PROSUGGEST_CHANNELID,
					makeSendingData(convertedFuncNum,
							convertFilmDataToStruct(convertedFuncNum, filmData),
							mThumbnailImage));
			// confirmResponseMessage follows the list and preset requests and every remove-list
			// frame, but not the two power frames.
			confirmResponseMessage(convertedFuncNum);
			break;
		case BTUtil.FILM_SYNC_REQ_AUTO_POWER_ON_USING_JSON:
			success = BTEventListnerManager.getInstance().send(IBTEventListner.SAP_PROSUGGEST_CHANNELID,
					makeSendingData(convertedFuncNum, null, null));
			break;
		default:
			break;
		}
		Trace.i("send : success = " + success + " funcNum = " + convertedFuncNum);
		return success;
	}

	/**
	 * Remove-list variant without a request id. Like the FilmData version, it passes -1 and the
	 * converted number on to the five-argument overload.
	 */
	@Override
	public boolean send(int funcNum, int custom_id, int applocal_id, byte[] removeList) {
		return send(convertStructFuncToJsonFunc(funcNum), -1, custom_id, applocal_id, removeList);
	}

	/**
	 * There is no switch here, unlike the FilmData overload. Whatever frame makeSendingData
	 * returns for the number is sent, and confirmResponseMessage always follows. In that builder
	 * only the preset request and preset delete numbers produce a frame; any other number yields
	 * null.
	 */
	@Override
	public boolean send(int funcNum, int requestId, int custom_id, int applocal_id, byte[] removeList) {
		int convertedFuncNum = convertStructFuncToJsonFunc(funcNum);
		if (requestId != -1) {
			mRequestIDQueue.offer(requestId);
		}
		Trace.v("Queue size : " + mRequestIDQueue.size() + " / " + requestId);

		mBTState = convertedFuncNum;

		boolean success = BTEventListnerManager.getInstance().send(IBTEventListner.SAP_PROSUGGEST_CHANNELID,
				makeSendingData(convertedFuncNum, custom_id, applocal_id, removeList));
		confirmResponseMessage(convertedFuncNum);
		Trace.i("send : success = " + success + " funcNum = " + convertedFuncNum);
		return success;
	}

	/**
	 * Builds frames that carry ids rather than a whole film. A preset request becomes
	 * {"func_param":{"customID":c,"applocalID":a}}, and a preset delete turns removeList into a
	 * func_param array. Only the delete case reads removeList, so callers such as sendRequestJPG
	 * can pass null for the preset request.
	 */
	@Override
	public byte[] makeSendingData(int funcNum, int custom_id, int applocal_id, byte[] removeList) {
		Trace.d("makeSendingData funcNum = " + funcNum);
		int valuePoint = 0;
		byte[] json_str_char_buff = null;
		byte[] sendingDataBuff = null;
		// Four-byte scratch buffer used both to encode the header integers and to slice records
		// out of removeList.
		byte[] tempArr = new byte[4];
		JsonObject func_param;
		JsonArray func_param_array;
		String json_string;

		switch (funcNum) {
		case BTUtil.FILM_SYNC_REQ_PRESET_USING_JSON:
			JsonObject tmp_obj = new JsonObject();
			tmp_obj.addProperty("customID", custom_id);
			tmp_obj.addProperty("applocalID", applocal_id);

			func_param = new JsonObject();
			func_param.add("func_param", tmp_obj);
			json_string = func_param.toString();
			try {
				json_str_char_buff = json_string.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The frame size is the UTF-8 byte count of the JSON plus the 8 header bytes, and that
			// same total is written into the header. A 40-byte body gives a 48-byte buffer with 48
			// in the length field.
			int buff_size = json_str_char_buff.length + 8;
			sendingDataBuff = new byte[buff_size];

			// function Num
			System.arraycopy(getLittleEndian(funcNum, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// total buff size
			Arrays.fill(tempArr, (byte) 0);
			// tempArr is cleared before it is reused for the second header integer, so each header
			// field starts from zeroed scratch bytes.
			System.arraycopy(getLittleEndian(buff_size, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			System.arraycopy(json_str_char_buff, 0, sendingDataBuff, valuePoint, json_str_char_buff.length);

			break;
		case BTUtil.FILM_SYNC_REQ_PRESET_DELET_USING_JSON:
			func_param_array = new JsonArray();
			// removeList is read as consecutive 8-byte records: a preset number, then a custom id,
			// each decoded with getBigEndian. A 16-byte list yields two objects,
			// [{presetNUM,customID},{presetNUM,customID}]. i and valuePoint both advance by 8 per
			// record, so the list length must be a multiple of 8 for every read to stay inside the
			// array.
			for (int i = 0; i < removeList.length;) {
				JsonObject remove_data_json = new JsonObject();
				System.arraycopy(removeList, valuePoint, tempArr, 0, 4);
				valuePoint += 4;
				remove_data_json.addProperty("presetNUM", getBigEndian(tempArr));

				System.arraycopy(removeList, valuePoint, tempArr, 0, 4);
				valuePoint += 4;
				remove_data_json.addProperty("customID", getBigEndian(tempArr));

				func_param_array.add(remove_data_json);
				i += 8;
			}
			// Until now valuePoint was the read offset into removeList. It is reset here before
			// becoming the write offset into the outgoing frame.
			valuePoint = 0;
			func_param = new JsonObject();
			func_param.add("func_param", func_param_array);
			json_string = func_param.toString();
			try {
				json_str_char_buff = json_string.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int fullLength = json_str_char_buff.length + 8;
			sendingDataBuff = new byte[fullLength];

			// function Num
			System.arraycopy(getLittleEndian(funcNum, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// total buff size
			Arrays.fill(tempArr, (byte) 0);
			System.arraycopy(getLittleEndian(fullLength, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// JsonString
			System.arraycopy(json_str_char_buff, 0, sendingDataBuff, valuePoint, json_str_char_buff.length);
			// After the body copy, valuePoint is used only by the log lines below and has no
			// effect on the returned buffer.
			valuePoint = json_string.length() + 8;
			Trace.w("makeSendingData send data removeList.length = " + removeList.length);
			Trace.w("makeSendingData total send data size = " + valuePoint);
			break;
		// Unhandled function numbers leave sendingDataBuff null, and that null is returned.
		default:
			break;
		}
		return sendingDataBuff;
	}

	/**
	 * Builds frames for the FilmData-based requests. Power off and list send a small func_param
	 * object, and power on sends a fixed frame with no JSON. Preset down and preset up write every
	 * film field into nested objects whose keys match those parseReceivedData reads back. Only the
	 * preset cases need data, and they return null when it is missing.
	 */
	@Override
	public byte[] makeSendingData(int funcNum, film data, byte[] thumbNail) {
		Trace.d("makeSendingData funcNum = " + funcNum);
		int valuePoint = 0;
		byte[] json_str_char_buff = null;
		byte[] sendingDataBuff = null;
		int fullLength;
		JsonObject func_param, func_param_parent;
		byte[] tempArr;
		String json_string;
		int buffer_size = 0;

		switch (funcNum) {
		case BTUtil.FILM_SYNC_REQ_AUTO_POWER_OFF_USING_JSON:
			func_param = new JsonObject();
			// The reply value is whatever getAutoOffState holds when the frame is built, so the
			// auto-off state must already be set.
			func_param.addProperty("return_value", getAutoOffState());

			func_param_parent = new JsonObject();
			func_param_parent.add("func_param", func_param);
			json_string = func_param_parent.toString();
			try {
				json_str_char_buff = json_string.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Same 8-byte header layout as the other JSON frames. A 29-byte body gives a 37-byte
			// buffer with 37 written as the length.
			buffer_size = json_str_char_buff.length + 8;
			sendingDataBuff = new byte[buffer_size];
			tempArr = new byte[4];
			valuePoint = 0;

			// function Num
			System.arraycopy(getLittleEndian(funcNum, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// total buff size
			Arrays.fill(tempArr, (byte) 0);
			System.arraycopy(getLittleEndian(buffer_size, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// JsonString
			System.arraycopy(json_str_char_buff, 0, sendingDataBuff, valuePoint, json_str_char_buff.length);
			break;
		case BTUtil.FILM_SYNC_REQ_LIST_USING_JSON:
			func_param = new JsonObject();
			// The list request always carries return_value 1 as its only parameter.
			func_param.addProperty("return_value", 1);

			func_param_parent = new JsonObject();
			func_param_parent.add("func_param", func_param);
			json_string = func_param_parent.toString();
			try {
				json_str_char_buff = json_string.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			buffer_size = json_str_char_buff.length + 8;
			sendingDataBuff = new byte[buffer_size];
			tempArr = new byte[4];
			valuePoint = 0;

			// function Num
			System.arraycopy(getLittleEndian(funcNum, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// total buff size
			Arrays.fill(tempArr, (byte) 0);
			System.arraycopy(getLittleEndian(buffer_size, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// JsonString
			System.arraycopy(json_str_char_buff, 0, sendingDataBuff, valuePoint, json_str_char_buff.length);
			break;
		case BTUtil.FILM_SYNC_REQ_AUTO_POWER_ON_USING_JSON:
			Trace.w("in FILM_SYNC_REQ_AUTO_POWER_ON_USING_JSON");
			// Power on is the only frame here without a JSON body. It holds the function number,
			// the length 12 and the integer 1, each written through getLittleEndian into 4 bytes:
			// 4 + 4 + 4 = 12.
			fullLength = 12;
			sendingDataBuff = new byte[fullLength];
			tempArr = new byte[4];
			valuePoint = 0;

			// function Num
			System.arraycopy(getLittleEndian(funcNum, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// total buff size
			Arrays.fill(tempArr, (byte) 0);
			System.arraycopy(getLittleEndian(fullLength, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// value
			Arrays.fill(tempArr, (byte) 0);
			System.arraycopy(getLittleEndian(1, tempArr), 0, sendingDataBuff, valuePoint, 4);
			break;
		case BTUtil.FILM_SYNC_REQ_PRESET_DOWN_USING_JSON:
			// A null film yields a null frame, which send then passes to the channel unchanged.
			if (data == null) {
				Trace.e("received data is null");
				return null;
			}

			// Keys mirror the film structure's field names. wb_info, pw_info and brk_info are
			// built as separate objects and attached, so the per-style colours nest three levels
			// deep, for example struct_film, then pw_info, then vivid_color with r, g and b.
			JsonObject struct_film = new JsonObject();
			struct_film.addProperty("title", data.title);
			struct_film.addProperty("mode", data.mode);
			struct_film.addProperty("av_index", data.av_index);
			struct_film.addProperty("tv_index", data.tv_index);
			struct_film.addProperty("iso", data.iso);
			struct_film.addProperty("iso_1_3", data.iso_1_3);
			struct_film.addProperty("ev_step", data.ev_step);
			struct_film.addProperty("metering", data.metering);
			struct_film.addProperty("drive", data.drive);
			struct_film.addProperty("hdr", data.hdr);
			// tagCustomWB
			JsonObject wb_info = new JsonObject();
			wb_info.addProperty("type", data.wb_info.type);
			wb_info.addProperty("k_value", data.wb_info.k_value);
			wb_info.addProperty("cwb_red", data.wb_info.cwb_red);
			wb_info.addProperty("cwb_green", data.wb_info.cwb_green);
			wb_info.addProperty("cwb_blue", data.wb_info.cwb_blue);
			wb_info.addProperty("auto_xy", data.wb_info.auto_xy);
			wb_info.addProperty("auto_tungsten_xy", data.wb_info.auto_tungsten_xy);
			wb_info.addProperty("daylight_xy", data.wb_info.daylight_xy);
			wb_info.addProperty("cloudy_xy", data.wb_info.cloudy_xy);
			wb_info.addProperty("flu_w_xy", data.wb_info.flu_w_xy);
			wb_info.addProperty("flu_n_xy", data.wb_info.flu_n_xy);
			wb_info.addProperty("flu_d_xy", data.wb_info.flu_d_xy);
			wb_info.addProperty("tungsten_xy", data.wb_info.tungsten_xy);
			wb_info.addProperty("flash_xy", data.wb_info.flash_xy);
			wb_info.addProperty("cwb_xy", data.wb_info.cwb_xy);
			wb_info.addProperty("k_xy", data.wb_info.k_xy);
			struct_film.add("wb_info", wb_info);
			// tagCustomPW
			JsonObject pw_info = new JsonObject();
			pw_info.addProperty("picture_wizard", data.pw_info.picture_wizard);
			pw_info.addProperty("off_color", data.pw_info.off_color);
			JsonObject standard_color = new JsonObject();
			standard_color.addProperty("r", data.pw_info.standard_color_r);
			standard_color.addProperty("g", data.pw_info.standard_color_g);
			standard_color.addProperty("b", data.pw_info.standard_color_b);
			pw_info.add("standard_color", standard_color);
			JsonObject vivid_color = new JsonObject();
			vivid_color.addProperty("r", data.pw_info.vivid_color_r);
			vivid_color.addProperty("g", data.pw_info.vivid_color_g);
			vivid_color.addProperty("b", data.pw_info.vivid_color_b);
			pw_info.add("vivid_color", vivid_color);
			JsonObject portrait_color = new JsonObject();
			portrait_color.addProperty("r", data.pw_info.portrait_color_r);
			portrait_color.addProperty("g", data.pw_info.portrait_color_g);
			portrait_color.addProperty("b", data.pw_info.portrait_color_b);
			pw_info.add("portrait_color", portrait_color);
			JsonObject land_color = new JsonObject();
			land_color.addProperty("r", data.pw_info.land_color_r);
			land_color.addProperty("g", data.pw_info.land_color_g);
			land_color.addProperty("b", data.pw_info.land_color_b);
			pw_info.add("land_color", land_color);
			JsonObject forest_color = new JsonObject();
			forest_color.addProperty("r", data.pw_info.forest_color_r);
			forest_color.addProperty("g", data.pw_info.forest_color_g);
			forest_color.addProperty("b", data.pw_info.forest_color_b);
			pw_info.add("forest_color", forest_color);
			JsonObject retro_color = new JsonObject();
			retro_color.addProperty("r", data.pw_info.retro_color_r);
			retro_color.addProperty("g", data.pw_info.retro_color_g);
			retro_color.addProperty("b", data.pw_info.retro_color_b);
			pw_info.add("retro_color", retro_color);
			JsonObject cool_color = new JsonObject();
			cool_color.addProperty("r", data.pw_info.cool_color_r);
			cool_color.addProperty("g", data.pw_info.cool_color_g);
			cool_color.addProperty("b", data.pw_info.cool_color_b);
			pw_info.add("cool_color", cool_color);
			JsonObject calm_color = new JsonObject();
			calm_color.addProperty("r", data.pw_info.calm_color_r);
			calm_color.addProperty("g", data.pw_info.calm_color_g);
			calm_color.addProperty("b", data.pw_info.calm_color_b);
			pw_info.add("calm_color", calm_color);
			JsonObject classic_color = new JsonObject();
			classic_color.addProperty("r", data.pw_info.classic_color_r);
			classic_color.addProperty("g", data.pw_info.classic_color_g);
			classic_color.addProperty("b", data.pw_info.classic_color_b);
			pw_info.add("classic_color", classic_color);
			JsonObject c1_color = new JsonObject();
			c1_color.addProperty("r", data.pw_info.c1_color_r);
			c1_color.addProperty("g", data.pw_info.c1_color_g);
			c1_color.addProperty("b", data.pw_info.c1_color_b);
			pw_info.add("c1_color", c1_color);
			JsonObject c2_color = new JsonObject();
			c2_color.addProperty("r", data.pw_info.c2_color_r);
			c2_color.addProperty("g", data.pw_info.c2_color_g);
			c2_color.addProperty("b", data.pw_info.c2_color_b);
			pw_info.add("c2_color", c2_color);
			JsonObject c3_color = new JsonObject();
			c3_color.addProperty("r", data.pw_info.c3_color_r);
			c3_color.addProperty("g", data.pw_info.c3_color_g);
			c3_color.addProperty("b", data.pw_info.c3_color_b);
			pw_info.add("c3_color", c3_color);
			JsonObject c4_color = new JsonObject();
			c4_color.addProperty("r", data.pw_info.c4_color_r);
			c4_color.addProperty("g", data.pw_info.c4_color_g);
			c4_color.addProperty("b", data.pw_info.c4_color_b);
			pw_info.add("c4_color", c4_color);
			// Per-style saturation, sharpness, contrast and hue sit flat in pw_info under
			// style-prefixed keys, unlike the colours, which are grouped per style.
			pw_info.addProperty("off_saturation", data.pw_info.off_saturation);
			pw_info.addProperty("standard_saturation", data.pw_info.standard_saturation);
			pw_info.addProperty("vivid_saturation", data.pw_info.vivid_saturation);
			pw_info.addProperty("portrait_saturation", data.pw_info.portrait_saturation);
			pw_info.addProperty("land_saturation", data.pw_info.land_saturation);
			pw_info.addProperty("forest_saturation", data.pw_info.forest_saturation);
			pw_info.addProperty("retro_saturation", data.pw_info.retro_saturation);
			pw_info.addProperty("cool_saturation", data.pw_info.cool_saturation);
			pw_info.addProperty("calm_saturation", data.pw_info.calm_saturation);
			pw_info.addProperty("classic_saturation", data.pw_info.classic_saturation);
			pw_info.addProperty("c1_saturation", data.pw_info.c1_saturation);
			pw_info.addProperty("c2_saturation", data.pw_info.c2_saturation);
			pw_info.addProperty("c3_saturation", data.pw_info.c3_saturation);
			pw_info.addProperty("c4_saturation", data.pw_info.c4_saturation);
			pw_info.addProperty("off_sharpness", data.pw_info.off_sharpness);
			pw_info.addProperty("standard_sharpness", data.pw_info.standard_sharpness);
			pw_info.addProperty("vivid_sharpness", data.pw_info.vivid_sharpness);
			pw_info.addProperty("portrait_sharpness", data.pw_info.portrait_sharpness);
			pw_info.addProperty("land_sharpness", data.pw_info.land_sharpness);
			pw_info.addProperty("forest_sharpness", data.pw_info.forest_sharpness);
			pw_info.addProperty("retro_sharpness", data.pw_info.retro_sharpness);
			pw_info.addProperty("cool_sharpness", data.pw_info.cool_sharpness);
			pw_info.addProperty("calm_sharpness", data.pw_info.calm_sharpness);
			pw_info.addProperty("classic_sharpness", data.pw_info.classic_sharpness);
			pw_info.addProperty("c1_sharpness", data.pw_info.c1_sharpness);
			pw_info.addProperty("c2_sharpness", data.pw_info.c2_sharpness);
			pw_info.addProperty("c3_sharpness", data.pw_info.c3_sharpness);
			pw_info.addProperty("c4_sharpness", data.pw_info.c4_sharpness);
			pw_info.addProperty("off_contrast", data.pw_info.off_contrast);
			pw_info.addProperty("standard_contrast", data.pw_info.standard_contrast);
			pw_info.addProperty("vivid_contrast", data.pw_info.vivid_contrast);
			pw_info.addProperty("portrait_contrast", data.pw_info.portrait_contrast);
			pw_info.addProperty("land_contrast", data.pw_info.land_contrast);
			pw_info.addProperty("forest_contrast", data.pw_info.forest_contrast);
			pw_info.addProperty("retro_contrast", data.pw_info.retro_contrast);
			pw_info.addProperty("cool_contrast", data.pw_info.cool_contrast);
			pw_info.addProperty("calm_contrast", data.pw_info.calm_contrast);
			pw_info.addProperty("classic_contrast", data.pw_info.classic_contrast);
			pw_info.addProperty("c1_contrast", data.pw_info.c1_contrast);
			pw_info.addProperty("c2_contrast", data.pw_info.c2_contrast);
			pw_info.addProperty("c3_contrast", data.pw_info.c3_contrast);
			pw_info.addProperty("c4_contrast", data.pw_info.c4_contrast);
			pw_info.addProperty("off_hue", data.pw_info.off_hue);
			pw_info.addProperty("standard_hue", data.pw_info.standard_hue);
			pw_info.addProperty("vivid_hue", data.pw_info.vivid_hue);
			pw_info.addProperty("portrait_hue", data.pw_info.portrait_hue);
			pw_info.addProperty("land_hue", data.pw_info.land_hue);
			pw_info.addProperty("forest_hue", data.pw_info.forest_hue);
			pw_info.addProperty("retro_hue", data.pw_info.retro_hue);
			pw_info.addProperty("cool_hue", data.pw_info.cool_hue);
			pw_info.addProperty("calm_hue", data.pw_info.calm_hue);
			pw_info.addProperty("classic_hue", data.pw_info.classic_hue);
			pw_info.addProperty("c1_hue", data.pw_info.c1_hue);
			pw_info.addProperty("c2_hue", data.pw_info.c2_hue);
			pw_info.addProperty("c3_hue", data.pw_info.c3_hue);
			pw_info.addProperty("c4_hue", data.pw_info.c4_hue);
			struct_film.add("pw_info", pw_info);
			struct_film.addProperty("smart_filter", data.smart_filter);
			struct_film.addProperty("flash", data.flash);
			struct_film.addProperty("flash_ev", data.flash_ev);
			struct_film.addProperty("af_mode", data.af_mode);
			Trace.e("makeSendingData data.title = " + data.title + "data.af_mode " + data.af_mode);
			struct_film.addProperty("af_area", data.af_area);
			struct_film.addProperty("photosize", data.photosize);
			struct_film.addProperty("touch_af", data.touch_af);
			struct_film.addProperty("selection_af_pos_x", data.selection_af_pos_x);
			struct_film.addProperty("selection_af_pos_y", data.selection_af_pos_y);
			struct_film.addProperty("selection_af_width", data.selection_af_width);
			struct_film.addProperty("selection_af_height", data.selection_af_height);
			struct_film.addProperty("selection_af_box_size", data.selection_af_box_size);
			struct_film.addProperty("multi_af_pos_x", data.multi_af_pos_x);
			struct_film.addProperty("multi_af_pos_y", data.multi_af_pos_y);
			struct_film.addProperty("multi_af_width", data.multi_af_width);
			struct_film.addProperty("multi_af_height", data.multi_af_height);
			struct_film.addProperty("multi_af_box_size", data.multi_af_box_size);
			struct_film.addProperty("timer_time", data.timer_time);
			struct_film.addProperty("timer_count", data.timer_count);
			struct_film.addProperty("timer_interval", data.timer_interval);
			struct_film.addProperty("counti_h_frame", data.counti_h_frame);
			struct_film.addProperty("counti_n_frame", data.counti_n_frame);
			struct_film.addProperty("burst_frame", data.burst_frame);
			struct_film.addProperty("drive_set_conti", data.drive_set_conti);
			// tagCustomBRK
			JsonObject brk_info = new JsonObject();
			brk_info.addProperty("type", data.brk_info.type);
			brk_info.addProperty("aebrk_detial", data.brk_info.aebrk_detial);
			brk_info.addProperty("wbbrk_detial", data.brk_info.wbbrk_detial);
			brk_info.addProperty("pzbrk_detial", data.brk_info.pzbrk_detial);
			brk_info.addProperty("depthbrk_detial", data.brk_info.depthbrk_detial);
			brk_info.addProperty("afbrk_detial", data.brk_info.afbrk_detial);
			struct_film.add("brk_info", brk_info);

			struct_film.addProperty("quality", data.quality);
			struct_film.addProperty("bulb", data.bulb);
			struct_film.addProperty("preset_num", data.preset_num);
			struct_film.addProperty("custom_id", data.custom_id);
			struct_film.addProperty("applocal_id", data.applocal_id);
			struct_film.addProperty("server_id", data.server_id);
			struct_film.addProperty("made_id", data.made_id);
			struct_film.addProperty("sample_img", data.sample_img);
			// custom_num is part of the download body; the upload body below does not send it.
			struct_film.addProperty("custom_num", data.custom_num);
			struct_film.addProperty("project_name", data.project_name);
			struct_film.addProperty("fw_dev_ver", data.fw_dev_ver);
			struct_film.addProperty("fw_user_ver", data.fw_user_ver);

			// The download frame puts struct_film and the Base64 thumbnail at the top level with
			// no func_param object, while the upload frame wraps its ids in func_param.
			func_param_parent = new JsonObject();
			func_param_parent.add("struct_film", struct_film);
			// thumbNail must be non-null here. It is turned into a String for logging, then
			// encoded and passed on, all before the JSON is serialised.
			Trace.d("Thumbnile" + new String(thumbNail));
			Trace.d("EncodeDefult" + Base64.encodeToString(thumbNail, 2));
			// Flag 2 is Base64.NO_WRAP, so the encoded image contains no line breaks inside the
			// JSON string value.
			func_param_parent.addProperty("jpg_stream", Base64.encodeToString(thumbNail, 2));
			// saveJpgFileDown receives the film's applocal_id and the raw thumbnail bytes while
			// the frame is being built, so it runs even if the later channel send fails.
			saveJpgFileDown(data.applocal_id, thumbNail);
			Trace.w("makeSendingData total send data size : valuePoint = " + valuePoint + " thumbNail.length = "
					+ thumbNail.length);
			json_string = func_param_parent.toString();
			try {
				json_str_char_buff = json_string.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The length counts the whole UTF-8 body, Base64 image included, plus 8. The image
			// text therefore makes up most of a download frame.
			fullLength = json_str_char_buff.length + 8;
			sendingDataBuff = new byte[fullLength];
			valuePoint = 0;
			tempArr = new byte[4];

			// function Num
			System.arraycopy(getLittleEndian(funcNum, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// total buff size
			Arrays.fill(tempArr, (byte) 0);
			System.arraycopy(getLittleEndian(fullLength, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;
			// JsonString
			Trace.d("JsonString: " + json_string);
			System.arraycopy(json_str_char_buff, 0, sendingDataBuff, valuePoint, json_str_char_buff.length);

			break;
		case BTUtil.FILM_SYNC_REQ_PRESET_UP_USING_JSON:
			if (data == null) {
				Trace.e("received data is null");
				return null;
			}
			/* function parameter */
			JsonObject func_param_tmp_obj = new JsonObject();
			// The upload frame identifies the film by customID and applocalID in func_param. The
			// same values are also repeated as custom_id and applocal_id inside struct_film.
			func_param_tmp_obj.addProperty("customID", data.custom_id);
			func_param_tmp_obj.addProperty("applocalID", data.applocal_id);

			func_param = new JsonObject();
			func_param.add("func_param", func_param_tmp_obj);

			/* struct film */
			JsonObject send_struct_film = new JsonObject();
			// The upload struct_film repeats the download keys one for one, except that custom_num
			// is left out.
			send_struct_film.addProperty("title", data.title);
			send_struct_film.addProperty("mode", data.mode);
			send_struct_film.addProperty("av_index", data.av_index);
			send_struct_film.addProperty("tv_index", data.tv_index);
			send_struct_film.addProperty("iso", data.iso);
			send_struct_film.addProperty("iso_1_3", data.iso_1_3);
			send_struct_film.addProperty("ev_step", data.ev_step);
			send_struct_film.addProperty("metering", data.metering);
			send_struct_film.addProperty("drive", data.drive);
			send_struct_film.addProperty("hdr", data.hdr);
			// tagCustomWB
			JsonObject send_wb_info = new JsonObject();
			send_wb_info.addProperty("type", data.wb_info.type);
			send_wb_info.addProperty("k_value", data.wb_info.k_value);
			send_wb_info.addProperty("cwb_red", data.wb_info.cwb_red);
			send_wb_info.addProperty("cwb_green", data.wb_info.cwb_green);
			send_wb_info.addProperty("cwb_blue", data.wb_info.cwb_blue);
			send_wb_info.addProperty("auto_xy", data.wb_info.auto_xy);
			send_wb_info.addProperty("auto_tungsten_xy", data.wb_info.auto_tungsten_xy);
			send_wb_info.addProperty("daylight_xy", data.wb_info.daylight_xy);
			send_wb_info.addProperty("cloudy_xy", data.wb_info.cloudy_xy);
			send_wb_info.addProperty("flu_w_xy", data.wb_info.flu_w_xy);
			send_wb_info.addProperty("flu_n_xy", data.wb_info.flu_n_xy);
			send_wb_info.addProperty("flu_d_xy", data.wb_info.flu_d_xy);
			send_wb_info.addProperty("tungsten_xy", data.wb_info.tungsten_xy);
			send_wb_info.addProperty("flash_xy", data.wb_info.flash_xy);
			send_wb_info.addProperty("cwb_xy", data.wb_info.cwb_xy);
			send_wb_info.addProperty("k_xy", data.wb_info.k_xy);
			send_struct_film.add("wb_info", send_wb_info);
			// tagCustomPW
			JsonObject send_pw_info = new JsonObject();
			send_pw_info.addProperty("picture_wizard", data.pw_info.picture_wizard);
			send_pw_info.addProperty("off_color", data.pw_info.off_color);
			JsonObject send_standard_color = new JsonObject();
			send_standard_color.addProperty("r", data.pw_info.standard_color_r);
			send_standard_color.addProperty("g", data.pw_info.standard_color_g);
			send_standard_color.addProperty("b", data.pw_info.standard_color_b);
			send_pw_info.add("standard_color", send_standard_color);
			JsonObject send_vivid_color = new JsonObject();
			send_vivid_color.addProperty("r", data.pw_info.vivid_color_r);
			send_vivid_color.addProperty("g", data.pw_info.vivid_color_g);
			send_vivid_color.addProperty("b", data.pw_info.vivid_color_b);
			send_pw_info.add("vivid_color", send_vivid_color);
			JsonObject send_portrait_color = new JsonObject();
			send_portrait_color.addProperty("r", data.pw_info.portrait_color_r);
			send_portrait_color.addProperty("g", data.pw_info.portrait_color_g);
			send_portrait_color.addProperty("b", data.pw_info.portrait_color_b);
			send_pw_info.add("portrait_color", send_portrait_color);
			JsonObject send_land_color = new JsonObject();
			send_land_color.addProperty("r", data.pw_info.land_color_r);
			send_land_color.addProperty("g", data.pw_info.land_color_g);
			send_land_color.addProperty("b", data.pw_info.land_color_b);
			send_pw_info.add("land_color", send_land_color);
			JsonObject send_forest_color = new JsonObject();
			send_forest_color.addProperty("r", data.pw_info.forest_color_r);
			send_forest_color.addProperty("g", data.pw_info.forest_color_g);
			send_forest_color.addProperty("b", data.pw_info.forest_color_b);
			send_pw_info.add("forest_color", send_forest_color);
			JsonObject send_retro_color = new JsonObject();
			send_retro_color.addProperty("r", data.pw_info.retro_color_r);
			send_retro_color.addProperty("g", data.pw_info.retro_color_g);
			send_retro_color.addProperty("b", data.pw_info.retro_color_b);
			send_pw_info.add("retro_color", send_retro_color);
			JsonObject send_cool_color = new JsonObject();
			send_cool_color.addProperty("r", data.pw_info.cool_color_r);
			send_cool_color.addProperty("g", data.pw_info.cool_color_g);
			send_cool_color.addProperty("b", data.pw_info.cool_color_b);
			send_pw_info.add("cool_color", send_cool_color);
			JsonObject send_calm_color = new JsonObject();
			send_calm_color.addProperty("r", data.pw_info.calm_color_r);
			send_calm_color.addProperty("g", data.pw_info.calm_color_g);
			send_calm_color.addProperty("b", data.pw_info.calm_color_b);
			send_pw_info.add("calm_color", send_calm_color);
			JsonObject send_classic_color = new JsonObject();
			send_classic_color.addProperty("r", data.pw_info.classic_color_r);
			send_classic_color.addProperty("g", data.pw_info.classic_color_g);
			send_classic_color.addProperty("b", data.pw_info.classic_color_b);
			send_pw_info.add("classic_color", send_classic_color);
			JsonObject send_c1_color = new JsonObject();
			send_c1_color.addProperty("r", data.pw_info.c1_color_r);
			send_c1_color.addProperty("g", data.pw_info.c1_color_g);
			send_c1_color.addProperty("b", data.pw_info.c1_color_b);
			send_pw_info.add("c1_color", send_c1_color);
			JsonObject send_c2_color = new JsonObject();
			send_c2_color.addProperty("r", data.pw_info.c2_color_r);
			send_c2_color.addProperty("g", data.pw_info.c2_color_g);
			send_c2_color.addProperty("b", data.pw_info.c2_color_b);
			send_pw_info.add("c2_color", send_c2_color);
			JsonObject send_c3_color = new JsonObject();
			send_c3_color.addProperty("r", data.pw_info.c3_color_r);
			send_c3_color.addProperty("g", data.pw_info.c3_color_g);
			send_c3_color.addProperty("b", data.pw_info.c3_color_b);
			send_pw_info.add("c3_color", send_c3_color);
			JsonObject send_c4_color = new JsonObject();
			send_c4_color.addProperty("r", data.pw_info.c4_color_r);
			send_c4_color.addProperty("g", data.pw_info.c4_color_g);
			send_c4_color.addProperty("b", data.pw_info.c4_color_b);
			send_pw_info.add("c4_color", send_c4_color);
			send_pw_info.addProperty("off_saturation", data.pw_info.off_saturation);
			send_pw_info.addProperty("standard_saturation", data.pw_info.standard_saturation);
			send_pw_info.addProperty("vivid_saturation", data.pw_info.vivid_saturation);
			send_pw_info.addProperty("portrait_saturation", data.pw_info.portrait_saturation);
			send_pw_info.addProperty("land_saturation", data.pw_info.land_saturation);
			send_pw_info.addProperty("forest_saturation", data.pw_info.forest_saturation);
			send_pw_info.addProperty("retro_saturation", data.pw_info.retro_saturation);
			send_pw_info.addProperty("cool_saturation", data.pw_info.cool_saturation);
			send_pw_info.addProperty("calm_saturation", data.pw_info.calm_saturation);
			send_pw_info.addProperty("classic_saturation", data.pw_info.classic_saturation);
			send_pw_info.addProperty("c1_saturation", data.pw_info.c1_saturation);
			send_pw_info.addProperty("c2_saturation", data.pw_info.c2_saturation);
			send_pw_info.addProperty("c3_saturation", data.pw_info.c3_saturation);
			send_pw_info.addProperty("c4_saturation", data.pw_info.c4_saturation);
			send_pw_info.addProperty("off_sharpness", data.pw_info.off_sharpness);
			send_pw_info.addProperty("standard_sharpness", data.pw_info.standard_sharpness);
			send_pw_info.addProperty("vivid_sharpness", data.pw_info.vivid_sharpness);
			send_pw_info.addProperty("portrait_sharpness", data.pw_info.portrait_sharpness);
			send_pw_info.addProperty("land_sharpness", data.pw_info.land_sharpness);
			send_pw_info.addProperty("forest_sharpness", data.pw_info.forest_sharpness);
			send_pw_info.addProperty("retro_sharpness", data.pw_info.retro_sharpness);
			send_pw_info.addProperty("cool_sharpness", data.pw_info.cool_sharpness);
			send_pw_info.addProperty("calm_sharpness", data.pw_info.calm_sharpness);
			send_pw_info.addProperty("classic_sharpness", data.pw_info.classic_sharpness);
			send_pw_info.addProperty("c1_sharpness", data.pw_info.c1_sharpness);
			send_pw_info.addProperty("c2_sharpness", data.pw_info.c2_sharpness);
			send_pw_info.addProperty("c3_sharpness", data.pw_info.c3_sharpness);
			send_pw_info.addProperty("c4_sharpness", data.pw_info.c4_sharpness);
			send_pw_info.addProperty("off_contrast", data.pw_info.off_contrast);
			send_pw_info.addProperty("standard_contrast", data.pw_info.standard_contrast);
			send_pw_info.addProperty("vivid_contrast", data.pw_info.vivid_contrast);
			send_pw_info.addProperty("portrait_contrast", data.pw_info.portrait_contrast);
			send_pw_info.addProperty("land_contrast", data.pw_info.land_contrast);
			send_pw_info.addProperty("forest_contrast", data.pw_info.forest_contrast);
			send_pw_info.addProperty("retro_contrast", data.pw_info.retro_contrast);
			send_pw_info.addProperty("cool_contrast", data.pw_info.cool_contrast);
			send_pw_info.addProperty("calm_contrast", data.pw_info.calm_contrast);
			send_pw_info.addProperty("classic_contrast", data.pw_info.classic_contrast);
			send_pw_info.addProperty("c1_contrast", data.pw_info.c1_contrast);
			send_pw_info.addProperty("c2_contrast", data.pw_info.c2_contrast);
			send_pw_info.addProperty("c3_contrast", data.pw_info.c3_contrast);
			send_pw_info.addProperty("c4_contrast", data.pw_info.c4_contrast);
			send_pw_info.addProperty("off_hue", data.pw_info.off_hue);
			send_pw_info.addProperty("standard_hue", data.pw_info.standard_hue);
			send_pw_info.addProperty("vivid_hue", data.pw_info.vivid_hue);
			send_pw_info.addProperty("portrait_hue", data.pw_info.portrait_hue);
			send_pw_info.addProperty("land_hue", data.pw_info.land_hue);
			send_pw_info.addProperty("forest_hue", data.pw_info.forest_hue);
			send_pw_info.addProperty("retro_hue", data.pw_info.retro_hue);
			send_pw_info.addProperty("cool_hue", data.pw_info.cool_hue);
			send_pw_info.addProperty("calm_hue", data.pw_info.calm_hue);
			send_pw_info.addProperty("classic_hue", data.pw_info.classic_hue);
			send_pw_info.addProperty("c1_hue", data.pw_info.c1_hue);
			send_pw_info.addProperty("c2_hue", data.pw_info.c2_hue);
			send_pw_info.addProperty("c3_hue", data.pw_info.c3_hue);
			send_pw_info.addProperty("c4_hue", data.pw_info.c4_hue);
			send_struct_film.add("pw_info", send_pw_info);
			send_struct_film.addProperty("smart_filter", data.smart_filter);
			send_struct_film.addProperty("flash", data.flash);
			send_struct_film.addProperty("flash_ev", data.flash_ev);
			send_struct_film.addProperty("af_mode", data.af_mode);
			Trace.e("makeSendingData data.title = " + data.title + "data.af_mode " + data.af_mode);
			send_struct_film.addProperty("af_area", data.af_area);
			send_struct_film.addProperty("photosize", data.photosize);
			send_struct_film.addProperty("touch_af", data.touch_af);
			send_struct_film.addProperty("selection_af_pos_x", data.selection_af_pos_x);
			send_struct_film.addProperty("selection_af_pos_y", data.selection_af_pos_y);
			send_struct_film.addProperty("selection_af_width", data.selection_af_width);
			send_struct_film.addProperty("selection_af_height", data.selection_af_height);
			send_struct_film.addProperty("selection_af_box_size", data.selection_af_box_size);
			send_struct_film.addProperty("multi_af_pos_x", data.multi_af_pos_x);
			send_struct_film.addProperty("multi_af_pos_y", data.multi_af_pos_y);
			send_struct_film.addProperty("multi_af_width", data.multi_af_width);
			send_struct_film.addProperty("multi_af_height", data.multi_af_height);
			send_struct_film.addProperty("multi_af_box_size", data.multi_af_box_size);
			send_struct_film.addProperty("timer_time", data.timer_time);
			send_struct_film.addProperty("timer_count", data.timer_count);
			send_struct_film.addProperty("timer_interval", data.timer_interval);
			send_struct_film.addProperty("counti_h_frame", data.counti_h_frame);
			send_struct_film.addProperty("counti_n_frame", data.counti_n_frame);
			send_struct_film.addProperty("burst_frame", data.burst_frame);
			send_struct_film.addProperty("drive_set_conti", data.drive_set_conti);
			// tagCustomBRK
			JsonObject send_brk_info = new JsonObject();
			send_brk_info.addProperty("type", data.brk_info.type);
			send_brk_info.addProperty("aebrk_detial", data.brk_info.aebrk_detial);
			send_brk_info.addProperty("wbbrk_detial", data.brk_info.wbbrk_detial);
			send_brk_info.addProperty("pzbrk_detial", data.brk_info.pzbrk_detial);
			send_brk_info.addProperty("depthbrk_detial", data.brk_info.depthbrk_detial);
			send_brk_info.addProperty("afbrk_detial", data.brk_info.afbrk_detial);
			send_struct_film.add("brk_info", send_brk_info);

			send_struct_film.addProperty("quality", data.quality);
			send_struct_film.addProperty("bulb", data.bulb);
			send_struct_film.addProperty("preset_num", data.preset_num);
			send_struct_film.addProperty("custom_id", data.custom_id);
			send_struct_film.addProperty("applocal_id", data.applocal_id);
			send_struct_film.addProperty("server_id", data.server_id);
			Trace.e("makeSendingData upload data.server_id = " + data.server_id);
			send_struct_film.addProperty("made_id", data.made_id);
			send_struct_film.addProperty("sample_img", data.sample_img);
			send_struct_film.addProperty("project_name", data.project_name);
			send_struct_film.addProperty("fw_dev_ver", data.fw_dev_ver);
			send_struct_film.addProperty("fw_user_ver", data.fw_user_ver);

			/* function parameter insert */
			func_param_parent = new JsonObject();
			// func_param and struct_film sit side by side at the top level, giving
			// {"func_param":{...},"struct_film":{...}}.
			func_param_parent.add("func_param", func_param);

			/* struct_film insert */
			func_param_parent.add("struct_film", send_struct_film);

			// No image is attached to an upload, so its length is the two serialised objects plus
			// the 8-byte header.
			json_string = func_param_parent.toString();
			try {
				json_str_char_buff = json_string.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			fullLength = json_str_char_buff.length + 8;
			sendingDataBuff = new byte[fullLength];
			valuePoint = 0;
			tempArr = new byte[4];

			// function Num
			System.arraycopy(getLittleEndian(funcNum, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// total buff size
			Arrays.fill(tempArr, (byte) 0);
			System.arraycopy(getLittleEndian(fullLength, tempArr), 0, sendingDataBuff, valuePoint, 4);
			valuePoint += 4;

			// JsonString
			System.arraycopy(json_str_char_buff, 0, sendingDataBuff, valuePoint, json_str_char_buff.length);
			break;
		default:
			break;
		}
		// Every built case stops advancing valuePoint after the header, so this log shows 8 next
		// to the full frame size.
		Trace.d("total send data size : valuePoint = " + valuePoint + " sendingDataBuff size = "
				+ sendingDataBuff.length);

		// The whole frame, header bytes included, is decoded as UTF-8 only for the debug log; the
		// returned bytes are not changed.
		String newst = null;
		try {
			newst = new String(sendingDataBuff, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Trace.d("sendingData: " + newst);
		return sendingDataBuff;
	}

	/**
	 * Feeds one incoming chunk into the receive buffer. It returns the finished frame once all the
	 * bytes named in the header have arrived, and null otherwise. Progress is kept in the
	 * inherited receiving state: 0 waiting for a header, 1 header seen, 2 more chunks pending, 3
	 * complete. A null chunk is ignored and leaves that state untouched.
	 */
	@Override
	public byte[] bufferingData(int funcNum, byte[] buff) {
		if (buff == null) {
			return null;
		}
		int buffLength = buff.length;
		switch (funcNum) {
		case BTUtil.FILM_SYNC_RECEIVE_LIST_USING_JSON:
			// A list reply marks the JSON API as active on every chunk, then shares the chunked
			// path with the delete reply.
			is_json_api_active = true;
			// fall through
		case BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET_USING_JSON:
			// Only a chunk arriving in state 0 is treated as the start of a frame, so it must hold
			// the full 8-byte header. A shorter first chunk is dropped without any state change.
			if (getBTDataReceivingState() == 0) {
				if (buffLength < 8) {
					Trace.w("bufferingData receive data error !!! ");
					return null;
				}
				int valuePoint = 0;
				byte[] tempArr = new byte[4];

				System.arraycopy(buff, valuePoint, tempArr, 0, 4);
				valuePoint += 4;
				// The header is decoded directly here. parseReceivedDataHead waits until the frame
				// is complete, because for these numbers it also parses the JSON body and stops
				// when the body is longer than the buffer it is given.
				mReceivedDataFuncNum = getBigEndian(tempArr);
				Trace.d("bufferingData FuncNum:" + mReceivedDataFuncNum);

				Arrays.fill(tempArr, (byte) 0);
				System.arraycopy(buff, valuePoint, tempArr, 0, 4);
				valuePoint += 4;
				mReceivedDataTotalSize = getBigEndian(tempArr);
				Trace.d("bufferingData total_length:" + mReceivedDataTotalSize);

				// A declared total under 8 cannot even hold the header, so the frame is rejected
				// and the data error goes into the auto-off state. The receiving state stays 0, so
				// the next chunk is read as a fresh header.
				if (mReceivedDataTotalSize < 8) {
					Trace.w("bufferingData receive data error !!! ");
					setAutoOffState(BTUtil.PS_RETURN_BT_DATA_ERR);
					return null;
				}

				// A buffer of exactly the declared size is allocated and the write offset is
				// reset. The first chunk, header included, is then copied in below like any later
				// chunk.
				setBTDataReceivingState(1);
				mTotalReceivingDataValuePoint = 0;
				mReceivedDataBuff = new byte[mReceivedDataTotalSize];
			}

			Trace.d("BTUTILJSONTraceeemTotalReceivingDataValuePoint funcNum: " + funcNum
					+ " mTotalReceivingDataValuePoint: " + mTotalReceivingDataValuePoint);
			// Rejects a chunk that would run past the declared size, and also a non-zero state
			// that has no buffer. For example, with a total of 300 and 256 bytes stored, a 60-byte
			// chunk exceeds the 44 bytes left, so the state and offset reset and the partial frame
			// is dropped.
			if (mReceivedDataBuff == null
					|| buffLength > mReceivedDataBuff.length - mTotalReceivingDataValuePoint) {
				Trace.w("bufferingData receive data error !!! ");
				setAutoOffState(BTUtil.PS_RETURN_BT_DATA_ERR);
				setBTDataReceivingState(0);
				mTotalReceivingDataValuePoint = 0;
				return null;
			}
			// Chunks are appended at the current offset, so they must arrive in order. The header
			// bytes from the first chunk stay at the start of the buffer, where
			// parseReceivedDataHead reads them.
			System.arraycopy(buff, 0, mReceivedDataBuff, mTotalReceivingDataValuePoint, buffLength);
			mTotalReceivingDataValuePoint += buffLength;

			// The frame is complete when a first chunk already holds all of it, or when the offset
			// reaches the total. With a 300-byte total arriving as 128, 128 and 44 bytes, the
			// offset goes 128, 256, 300, and the third call completes.
			if (((buffLength == mReceivedDataTotalSize) && (getBTDataReceivingState() != 0))
					|| (mTotalReceivingDataValuePoint == mReceivedDataTotalSize)) {
				mTotalReceivingDataValuePoint = 0;
				// The head is parsed from the assembled buffer using the function number from its
				// header. This sets the struct version and, for delete, the return state tested
				// below.
				parseReceivedDataHead(mReceivedDataFuncNum, mReceivedDataBuff);

				// A struct version above 2 is rejected with a struct error. Otherwise the frame is
				// handed back only when the return state is neither PS_RETURN_FALSE nor
				// PS_RETURN_DATA_ERR; in every other outcome the state returns to 0.
				if (2 < mReceivedDataStructV) {
					setAutoOffState(BTUtil.PS_RETURN_BT_STRUCT_ERR);
					setBTDataReceivingState(0);
				} else if ((mReceivedDataPSReturnState != BTUtil.PS_RETURN_FALSE)
						&& (mReceivedDataPSReturnState != BTUtil.PS_RETURN_DATA_ERR)) {
					// State 3 marks a complete frame, and the shared mReceivedDataBuff array
					// itself is returned to the caller.
					setBTDataReceivingState(3);
					mTotalReceivingDataValuePoint = 0;
					return mReceivedDataBuff;
				} else {
					setBTDataReceivingState(0);
				}
			} else if (buffLength > 8) {
				// Within this method, a chunk bigger than a bare header moves state 1 to 2, and
				// both non-zero states are otherwise handled alike.
				if (getBTDataReceivingState() == 1) {
					setBTDataReceivingState(2);
				}
			}
			break;
		// The preset reply reads its header through parseReceivedDataHead. For this number that
		// method stops after the two header fields, because it is not one of its JSON-body
		// numbers. The body is parsed later by parseReceivedData.
		case BTUtil.FILM_SYNC_RECEIVE_PRESET_USING_JSON:
			if (getBTDataReceivingState() == 0) {
				if (buffLength < 8) {
					Trace.w("bufferingData receive data error !!! ");
					return null;
				}
				parseReceivedDataHead(funcNum, buff);
				// mReceivedDataTotalSize comes from the first chunk's header, parsed just above,
				// and is then used to size the buffer.
				if (mReceivedDataTotalSize < 8) {
					Trace.w("bufferingData receive data error !!! ");
					setAutoOffState(BTUtil.PS_RETURN_BT_DATA_ERR);
					return null;
				}
				setBTDataReceivingState(1);
				mTotalReceivingDataValuePoint = 0;
				mReceivedDataBuff = new byte[mReceivedDataTotalSize];

				// A frame that arrives as one chunk of exactly the declared size is copied in and
				// returned at once with state 3.
				if (buffLength == mReceivedDataTotalSize) {
					setBTDataReceivingState(3);
					System.arraycopy(buff, 0, mReceivedDataBuff, mTotalReceivingDataValuePoint,
							mReceivedDataTotalSize);
					mTotalReceivingDataValuePoint = 0;
					return mReceivedDataBuff;
				}
			}

			// On overflow the data error is recorded and the state reset to 0. The chunk is
			// dropped and the method falls through to return null; the write offset is reset when
			// the next header is read.
			if (mTotalReceivingDataValuePoint + buffLength > mReceivedDataTotalSize) {
				setAutoOffState(BTUtil.PS_RETURN_BT_DATA_ERR);
				setBTDataReceivingState(0);
			} else {
				System.arraycopy(buff, 0, mReceivedDataBuff, mTotalReceivingDataValuePoint, buffLength);
				mTotalReceivingDataValuePoint += buffLength;

				// Same completion rule as the chunked list path, but without the head and
				// return-state checks: the frame is returned as soon as the offset reaches the
				// total.
				if (((buffLength == mReceivedDataTotalSize) && (getBTDataReceivingState() != 0))
						|| (mTotalReceivingDataValuePoint == mReceivedDataTotalSize)) {
					setBTDataReceivingState(3);
					mTotalReceivingDataValuePoint = 0;
					return mReceivedDataBuff;
				}

				if (buffLength > 8) {
					if (getBTDataReceivingState() == 1) {
						setBTDataReceivingState(2);
					}
				}
			}
			break;
		// Preset down and up replies are handled as a single chunk. In state 0 the head is parsed
		// at once, which reads the return value and notifies listeners, and null is returned
		// either way. In any other state the chunk is ignored.
		case BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN_USING_JSON:
		case BTUtil.FILM_SYNC_RECEIVE_PRESET_UP_USING_JSON:
			if (getBTDataReceivingState() == 0) {
				parseReceivedDataHead(funcNum, buff);
				// A chunk of at least the declared total counts as complete, and any trailing
				// bytes are not examined. A shorter chunk is only logged and leaves the state at
				// 0.
				if (buffLength >= mReceivedDataTotalSize) {
					setBTDataReceivingState(3);
				} else {
					Trace.w("bufferingData receive data error !!! ");
				}
				return null;
			}
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * Reads the 8-byte header into mReceivedDataFuncNum and mReceivedDataTotalSize. For list,
	 * preset down, preset up and delete it also decodes the JSON body and updates the shared
	 * receive fields and listeners; other numbers, such as the preset reply, get only the header.
	 * It is synchronized, as is parseReceivedData, so their writes to mReceivedJsonData and the
	 * receive fields do not interleave.
	 */
	@Override
	public synchronized void parseReceivedDataHead(int funcNum, byte[] buff) {
		if (buff == null) {
			Trace.e("received data is null");
			return;
		}
		// A buffer shorter than the header leaves all earlier header fields as they were.
		if (buff.length < 8) {
			Trace.e("received data is too short");
			return;
		}
		int valuePoint = 0;
		byte[] tempArr = new byte[4];

		System.arraycopy(buff, valuePoint, tempArr, 0, 4);
		valuePoint += 4;
		mReceivedDataFuncNum = getBigEndian(tempArr);
		Trace.d("FuncNum:" + mReceivedDataFuncNum);

		Arrays.fill(tempArr, (byte) 0);
		System.arraycopy(buff, valuePoint, tempArr, 0, 4);
		valuePoint += 4;
		mReceivedDataTotalSize = getBigEndian(tempArr);
		Trace.d("total_length:" + mReceivedDataTotalSize);

		byte[] tempByte;
		// The body length is the declared total minus the header, checked against the bytes
		// actually present after the header. A total of 120 in a 100-byte buffer gives a 112-byte
		// body against 92 available, so parsing stops; the two header fields already read stay
		// set.
		int jsonDataSize = mReceivedDataTotalSize - 8;
		boolean hasJsonBody = funcNum == BTUtil.FILM_SYNC_RECEIVE_LIST_USING_JSON || funcNum == BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN_USING_JSON || funcNum == BTUtil.FILM_SYNC_RECEIVE_PRESET_UP_USING_JSON || funcNum == BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET_USING_JSON;
		if (hasJsonBody && (jsonDataSize < 0 || jsonDataSize > buff.length - valuePoint)) {
			Trace.e("received data size is invalid : " + mReceivedDataTotalSize);
			return;
		}
		switch (funcNum) {
		// Each JSON-body case copies the body out of buff and parses it with Gson into
		// mReceivedJsonData before reading func_param.
		case BTUtil.FILM_SYNC_RECEIVE_LIST_USING_JSON:
			tempByte = new byte[jsonDataSize];
			System.arraycopy(buff, valuePoint, tempByte, 0, jsonDataSize);
			String json_string = null;
			try {
				json_string = new String(tempByte, "UTF-8");
				Trace.d(json_string);
				mReceivedJsonData = new Gson().fromJson(json_string, JsonObject.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// set_type, struct_ver and n are read from func_param. n is the number of films
			// parseReceivedData later reads from the struct_film array.
			JsonObject func_param = mReceivedJsonData.getAsJsonObject("func_param"); // for reading parameter
			mReceivedDataModelName = func_param.get("set_type").toString().trim();
			mReceivedDataStructV = func_param.get("struct_ver").getAsInt();
			mReceivedDataStructFilmNum = func_param.get("n").getAsInt();

			// An empty list reports completion here with no film and the last flag set to true.
			// parseReceivedData's loop would run zero times and never notify.
			if (0 == mReceivedDataStructFilmNum) {
				notifyWorkComplete(null, true);
			}

			break;
		case BTUtil.FILM_SYNC_RECEIVE_PRESET_DOWN_USING_JSON:
			tempByte = new byte[jsonDataSize];
			System.arraycopy(buff, valuePoint, tempByte, 0, jsonDataSize);
			json_string = null;
			try {
				json_string = new String(tempByte, "UTF-8");
				Trace.d(json_string);
				mReceivedJsonData = new Gson().fromJson(json_string, JsonObject.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Download reply fields go into slots 0, 1 and 2 of mReceivedDataUpload from the
			// presetNUM, customID and applocalID keys. Listeners get the return value and a clone
			// of that container.
			JsonObject func_param_receive_ps_return_state_json = mReceivedJsonData.getAsJsonObject("func_param"); // for reading parameter
			mReceivedDataPSReturnState = func_param_receive_ps_return_state_json.get("return_value").getAsInt();
			mReceivedDataUpload.put(0, func_param_receive_ps_return_state_json.get("presetNUM")
					.getAsInt());
			mReceivedDataUpload.put(1, func_param_receive_ps_return_state_json.get("customID")
					.getAsInt());
			mReceivedDataUpload.put(2, func_param_receive_ps_return_state_json.get("applocalID")
					.getAsInt());
			Trace.v("mReceivedDataUpload APPLOCALID : " + String.valueOf(mReceivedDataUpload.get(2)));
			notifyPSReturnStateReceive(funcNum, mReceivedDataPSReturnState, mReceivedDataUpload.clone());
			break;
		case BTUtil.FILM_SYNC_RECEIVE_PRESET_UP_USING_JSON:
			tempByte = new byte[jsonDataSize];
			System.arraycopy(buff, valuePoint, tempByte, 0, jsonDataSize);
			json_string = null;
			try {
				json_string = new String(tempByte, "UTF-8");
				Trace.d(json_string);
				mReceivedJsonData = new Gson().fromJson(json_string, JsonObject.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			JsonObject local_id_arap = mReceivedJsonData.getAsJsonObject("func_param");
			mReceivedDataPSReturnState = local_id_arap.get("return_value").getAsInt();
			// The upload reply carries only return_value. It is also stored in slot 2, the slot
			// the download reply fills from applocalID, while slots 0 and 1 keep whatever earlier
			// replies set.
			mReceivedDataUpload.put(2, mReceivedDataPSReturnState);
			Trace.v("mReceivedDataUpload APPLOCALID : " + String.valueOf(mReceivedDataUpload.get(2)));
			notifyPSReturnStateReceive(funcNum, mReceivedDataPSReturnState, mReceivedDataUpload.clone());

			break;
		case BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET_USING_JSON:
			tempByte = new byte[jsonDataSize];
			System.arraycopy(buff, valuePoint, tempByte, 0, jsonDataSize);
			json_string = null;
			try {
				json_string = new String(tempByte, "UTF-8");
				Trace.d(json_string);
				mReceivedJsonData = new Gson().fromJson(json_string, JsonObject.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			JsonObject delete_array_func_param = mReceivedJsonData.getAsJsonObject("func_param");
			mReceivedDataPSReturnState = delete_array_func_param.get("return_value").getAsInt();
			Trace.e("parseReceivedDataHead mReceivedDataPSReturnState = " + mReceivedDataPSReturnState);
			// struct_ver and n are read here too, so the delete reply goes through the same
			// struct-version check in bufferingData and can carry a film list for
			// parseReceivedData.
			mReceivedDataStructV = delete_array_func_param.get("struct_ver").getAsInt();
			mReceivedDataStructFilmNum = delete_array_func_param.get("n").getAsInt();

			// Slots 3 to 6 describe up to two failed entries. For return values -8 and -7, the
			// first element of the top-level fail array (not func_param) fills slots 3 and 4, and
			// slots 5 and 6 are zeroed; only PS_RETURN_DEL_ERR2 also reads the second element into
			// 5 and 6. A return value of 1 zeroes all four, and any other value leaves them as an
			// earlier reply set them.
			switch (mReceivedDataPSReturnState) {
			case -8:
			case -7:
				delete_array_func_param.get("presetNUM_fail1").getAsInt();
				JsonArray json_temp_array = mReceivedJsonData.getAsJsonArray("fail");
				mReceivedDataUpload.put(3, json_temp_array.get(0).getAsJsonObject()
						.get("presetNUM").getAsInt());
				mReceivedDataUpload.put(4, json_temp_array.get(0).getAsJsonObject()
						.get("customID").getAsInt());
				mReceivedDataUpload.put(5, 0);
				mReceivedDataUpload.put(6, 0);
				if (mReceivedDataPSReturnState == BTUtil.PS_RETURN_DEL_ERR2) {
					mReceivedDataUpload.put(5, json_temp_array.get(1).getAsJsonObject()
							.get("presetNUM").getAsInt());
					mReceivedDataUpload.put(6, json_temp_array.get(1).getAsJsonObject()
							.get("customID").getAsInt());
				}
				break;
			case 1:
				mReceivedDataUpload.put(3, 0);
				mReceivedDataUpload.put(4, 0);
				mReceivedDataUpload.put(5, 0);
				mReceivedDataUpload.put(6, 0);
				break;
			default:
				break;
			}

			String.format(
					"mReceivedDataUpload RECEIVEDATA_C1_PRESET_NUM : %s, RECEIVEDATA_C1_CUSTOMID : %s, RECEIVEDATA_C2_PRESET_NUM : %s, RECEIVEDATA_C2_CUSTOMID : %s ",
					mReceivedDataUpload.get(3), mReceivedDataUpload.get(4),
					mReceivedDataUpload.get(5), mReceivedDataUpload.get(6));
			// The notification carries the delete return value and a clone of all slots, including
			// 0 to 2 as left by earlier replies.
			notifyPSReturnStateReceive(funcNum, mReceivedDataPSReturnState, mReceivedDataUpload.clone());
			break;
		default:
			break;
		}
		Trace.d("mTotalReceivedDataFuncNum = " + mReceivedDataFuncNum + " mReceivedDataTotalSize = "
				+ mReceivedDataTotalSize + " mReceivedDataModelName = " + mReceivedDataModelName
				+ " mReceivedDataStructV = " + mReceivedDataStructV + " mReceivedDataStructFilmNum = "
				+ mReceivedDataStructFilmNum + " mReceivedDataPSReturnState = " + mReceivedDataPSReturnState);
		Trace.d("Successfully Received JSON");
	}

	/**
	 * Decodes the body of a frame that bufferingData has completed. The body length comes from
	 * mReceivedDataTotalSize and the film count from mReceivedDataStructFilmNum, both set by
	 * parseReceivedDataHead, so the head must be parsed for the same frame first. List and delete
	 * replies become FilmData objects; a preset reply yields a return value, a new list request or
	 * a saved JPEG.
	 */
	@Override
	public synchronized void parseReceivedData(int funcNum, byte[] buff) {
		if (buff == null) {
			Trace.e("received data is null");
			return;
		}
		Trace.d("MEJAJA KHARAP  = " + funcNum);
		// The body starts after the 8-byte header. A total below 8, or one whose body is longer
		// than the buffer holds, stops parsing with nothing notified.
		int tempByteLength = mReceivedDataTotalSize - 8;
		int valuePoint = 8;
		if (tempByteLength < 0 || tempByteLength > buff.length - valuePoint) {
			Trace.e("received data size is invalid : " + mReceivedDataTotalSize);
			return;
		}
		JsonObject current_struct_film;
		byte[] tempByte = new byte[tempByteLength];

		System.arraycopy(buff, valuePoint, tempByte, 0, tempByteLength);

		String json_string = null;
		try {
			json_string = new String(tempByte, "UTF-8");
			Trace.d(json_string);
			mReceivedJsonData = new Gson().fromJson(json_string, JsonObject.class);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		switch (funcNum) {
		case BTUtil.FILM_SYNC_RECEIVE_LIST_USING_JSON:
		case BTUtil.FILM_SYNC_RECEIVE_PRESET_DELET_USING_JSON:
			// Exactly mReceivedDataStructFilmNum entries are read, so the array must hold at least
			// that many. Values go into FilmData as received, with no AEConverter mapping back
			// from model indices.
			JsonArray struct_film = mReceivedJsonData.get("struct_film").getAsJsonArray();
			for (int i = 0; i < mReceivedDataStructFilmNum; i++) {
				FilmData data_temp_film = new FilmData();
				current_struct_film = (JsonObject) struct_film.get(i);

				// Several keys feed setters with other names: iso to setSV, smart_filter to
				// setSpecialEffect, af_mode to setFocus, custom_id to setPresetId, applocal_id to
				// setLocalId, server_id to setWebId and sample_img to setAfterImageUrl. These
				// match the getters convertFilmDataToStruct reads.
				data_temp_film.setFilmName(current_struct_film.get("title").getAsString().trim());
				data_temp_film.setSystemExpertMode(current_struct_film.get("mode").getAsInt());
				data_temp_film.setAV(current_struct_film.get("av_index").getAsInt());
				data_temp_film.setTV(current_struct_film.get("tv_index").getAsInt());
				data_temp_film.setSV(current_struct_film.get("iso").getAsInt());
				data_temp_film.setIso1Divider3(current_struct_film.get("iso_1_3").getAsInt());
				data_temp_film.setEV(current_struct_film.get("ev_step").getAsInt());
				data_temp_film.setMetering(current_struct_film.get("metering").getAsInt());
				data_temp_film.setDrive(current_struct_film.get("drive").getAsInt());
				data_temp_film.setHdr(current_struct_film.get("hdr").getAsInt());
				// tagCustomWB
				JsonObject wb_info = current_struct_film.get("wb_info").getAsJsonObject();
				data_temp_film.setWbInfoType(wb_info.get("type").getAsInt());
				data_temp_film.setColorTemperature(wb_info.get("k_value").getAsInt());
				data_temp_film.setWbInfoCwbRed(wb_info.get("cwb_red").getAsInt());
				data_temp_film.setWbInfoCwbGreen(wb_info.get("cwb_green").getAsInt());
				data_temp_film.setWbInfoCwbBlue(wb_info.get("cwb_blue").getAsInt());
				data_temp_film.setWbInfoAutoXY(wb_info.get("auto_xy").getAsInt());
				data_temp_film.setWbInfoAutoTungstenXY(wb_info.get("auto_tungsten_xy").getAsInt());
				data_temp_film.setWbInfoDaylightXY(wb_info.get("daylight_xy").getAsInt());
				data_temp_film.setWbInfoCloudyXY(wb_info.get("cloudy_xy").getAsInt());
				data_temp_film.setWbInfoFluWXY(wb_info.get("flu_w_xy").getAsInt());
				data_temp_film.setWbInfoFluNXY(wb_info.get("flu_n_xy").getAsInt());
				data_temp_film.setWbInfoFluDXY(wb_info.get("flu_d_xy").getAsInt());
				data_temp_film.setWbInfoTungstenXY(wb_info.get("tungsten_xy").getAsInt());
				data_temp_film.setWbInfoFlashXY(wb_info.get("flash_xy").getAsInt());
				data_temp_film.setWbInfoCwbXY(wb_info.get("cwb_xy").getAsInt());
				data_temp_film.setWbInfoKXY(wb_info.get("k_xy").getAsInt());
				// tagCustomPW
				JsonObject pw_info = current_struct_film.get("pw_info").getAsJsonObject();
				data_temp_film.setPictureWizard(pw_info.get("picture_wizard").getAsInt());
				data_temp_film.setOffColor(pw_info.get("off_color").getAsInt());
				JsonObject standard_color = pw_info.get("standard_color").getAsJsonObject();
				data_temp_film.setStandardColorR(standard_color.get("r").getAsInt());
				data_temp_film.setStandardColorG(standard_color.get("g").getAsInt());
				data_temp_film.setStandardColorB(standard_color.get("b").getAsInt());
				JsonObject vivid_color = pw_info.get("vivid_color").getAsJsonObject();
				data_temp_film.setVividColorR(vivid_color.get("r").getAsInt());
				data_temp_film.setVividColorG(vivid_color.get("g").getAsInt());
				data_temp_film.setVividColorB(vivid_color.get("b").getAsInt());
				JsonObject portrait_color = pw_info.get("portrait_color").getAsJsonObject();
				data_temp_film.setPortraitColorR(portrait_color.get("r").getAsInt());
				data_temp_film.setPortraitColorG(portrait_color.get("g").getAsInt());
				data_temp_film.setPortraitColorB(portrait_color.get("b").getAsInt());
				JsonObject land_color = pw_info.get("land_color").getAsJsonObject();
				data_temp_film.setLandColorR(land_color.get("r").getAsInt());
				data_temp_film.setLandColorG(land_color.get("g").getAsInt());
				data_temp_film.setLandColorB(land_color.get("b").getAsInt());
				JsonObject forest_color = pw_info.get("forest_color").getAsJsonObject();
				data_temp_film.setForestColorR(forest_color.get("r").getAsInt());
				data_temp_film.setForestColorG(forest_color.get("g").getAsInt());
				data_temp_film.setForestColorB(forest_color.get("b").getAsInt());
				JsonObject retro_color = pw_info.get("retro_color").getAsJsonObject();
				data_temp_film.setRetroColorR(retro_color.get("r").getAsInt());
				data_temp_film.setRetroColorG(retro_color.get("g").getAsInt());
				data_temp_film.setRetroColorB(retro_color.get("b").getAsInt());
				JsonObject cool_color = pw_info.get("cool_color").getAsJsonObject();
				data_temp_film.setCoolColorR(cool_color.get("r").getAsInt());
				data_temp_film.setCoolColorG(cool_color.get("g").getAsInt());
				data_temp_film.setCoolColorB(cool_color.get("b").getAsInt());
				JsonObject calm_color = pw_info.get("calm_color").getAsJsonObject();
				data_temp_film.setCalmColorR(calm_color.get("r").getAsInt());
				data_temp_film.setCalmColorG(calm_color.get("g").getAsInt());
				data_temp_film.setCalmColorB(calm_color.get("b").getAsInt());
				JsonObject classic_color = pw_info.get("classic_color").getAsJsonObject();
				data_temp_film.setClassicColorR(classic_color.get("r").getAsInt());
				data_temp_film.setClassicColorG(classic_color.get("g").getAsInt());
				data_temp_film.setClassicColorB(classic_color.get("b").getAsInt());
				JsonObject c1_color = pw_info.get("c1_color").getAsJsonObject();
				data_temp_film.setC1ColorR(c1_color.get("r").getAsInt());
				data_temp_film.setC1ColorG(c1_color.get("g").getAsInt());
				data_temp_film.setC1ColorB(c1_color.get("b").getAsInt());
				JsonObject c2_color = pw_info.get("c2_color").getAsJsonObject();
				data_temp_film.setC2ColorR(c2_color.get("r").getAsInt());
				data_temp_film.setC2ColorG(c2_color.get("g").getAsInt());
				data_temp_film.setC2ColorB(c2_color.get("b").getAsInt());
				JsonObject c3_color = pw_info.get("c3_color").getAsJsonObject();
				data_temp_film.setC3ColorR(c3_color.get("r").getAsInt());
				data_temp_film.setC3ColorG(c3_color.get("g").getAsInt());
				data_temp_film.setC3ColorB(c3_color.get("b").getAsInt());
				JsonObject c4_color = pw_info.get("c4_color").getAsJsonObject();
				data_temp_film.setC4ColorR(c4_color.get("r").getAsInt());
				data_temp_film.setC4ColorG(c4_color.get("g").getAsInt());
				data_temp_film.setC4ColorB(c4_color.get("b").getAsInt());
				data_temp_film.setOffSaturation(pw_info.get("off_saturation").getAsInt());
				data_temp_film.setStandardSaturation(pw_info.get("standard_saturation").getAsInt());
				data_temp_film.setVividSaturation(pw_info.get("vivid_saturation").getAsInt());
				data_temp_film.setPortraitSaturation(pw_info.get("portrait_saturation").getAsInt());
				data_temp_film.setLandSaturation(pw_info.get("land_saturation").getAsInt());
				data_temp_film.setForestSaturation(pw_info.get("forest_saturation").getAsInt());
				data_temp_film.setRetroSaturation(pw_info.get("retro_saturation").getAsInt());
				data_temp_film.setCoolSaturation(pw_info.get("cool_saturation").getAsInt());
				data_temp_film.setCalmSaturation(pw_info.get("calm_saturation").getAsInt());
				data_temp_film.setClassicSaturation(pw_info.get("classic_saturation").getAsInt());
				data_temp_film.setC1Saturation(pw_info.get("c1_saturation").getAsInt());
				data_temp_film.setC2Saturation(pw_info.get("c2_saturation").getAsInt());
				data_temp_film.setC3Saturation(pw_info.get("c3_saturation").getAsInt());
				data_temp_film.setC4Saturation(pw_info.get("c4_saturation").getAsInt());
				data_temp_film.setOffSharpness(pw_info.get("off_sharpness").getAsInt());
				data_temp_film.setStandardSharpness(pw_info.get("standard_sharpness").getAsInt());
				data_temp_film.setVividSharpness(pw_info.get("vivid_sharpness").getAsInt());
				data_temp_film.setPortraitSharpness(pw_info.get("portrait_sharpness").getAsInt());
				data_temp_film.setLandSharpness(pw_info.get("land_sharpness").getAsInt());
				data_temp_film.setForestSharpness(pw_info.get("forest_sharpness").getAsInt());
				data_temp_film.setRetroSharpness(pw_info.get("retro_sharpness").getAsInt());
				data_temp_film.setCoolSharpness(pw_info.get("cool_sharpness").getAsInt());
				data_temp_film.setCalmSharpness(pw_info.get("calm_sharpness").getAsInt());
				data_temp_film.setClassicSharpness(pw_info.get("classic_sharpness").getAsInt());
				data_temp_film.setC1Sharpness(pw_info.get("c1_sharpness").getAsInt());
				data_temp_film.setC2Sharpness(pw_info.get("c2_sharpness").getAsInt());
				data_temp_film.setC3Sharpness(pw_info.get("c3_sharpness").getAsInt());
				data_temp_film.setC4Sharpness(pw_info.get("c4_sharpness").getAsInt());
				data_temp_film.setOffContrast(pw_info.get("off_contrast").getAsInt());
				data_temp_film.setStandardContrast(pw_info.get("standard_contrast").getAsInt());
				data_temp_film.setVividContrast(pw_info.get("vivid_contrast").getAsInt());
				data_temp_film.setPortraitContrast(pw_info.get("portrait_contrast").getAsInt());
				data_temp_film.setLandContrast(pw_info.get("land_contrast").getAsInt());
				data_temp_film.setForestContrast(pw_info.get("forest_contrast").getAsInt());
				data_temp_film.setRetroContrast(pw_info.get("retro_contrast").getAsInt());
				data_temp_film.setCoolContrast(pw_info.get("cool_contrast").getAsInt());
				data_temp_film.setCalmContrast(pw_info.get("calm_contrast").getAsInt());
				data_temp_film.setClassicContrast(pw_info.get("classic_contrast").getAsInt());
				data_temp_film.setC1Contrast(pw_info.get("c1_contrast").getAsInt());
				data_temp_film.setC2Contrast(pw_info.get("c2_contrast").getAsInt());
				data_temp_film.setC3Contrast(pw_info.get("c3_contrast").getAsInt());
				data_temp_film.setC4Contrast(pw_info.get("c4_contrast").getAsInt());
				data_temp_film.setOffHue(pw_info.get("off_hue").getAsInt());
				data_temp_film.setStandardHue(pw_info.get("standard_hue").getAsInt());
				data_temp_film.setVividHue(pw_info.get("vivid_hue").getAsInt());
				data_temp_film.setPortraitHue(pw_info.get("portrait_hue").getAsInt());
				data_temp_film.setLandHue(pw_info.get("land_hue").getAsInt());
				data_temp_film.setForestHue(pw_info.get("forest_hue").getAsInt());
				data_temp_film.setRetroHue(pw_info.get("retro_hue").getAsInt());
				data_temp_film.setCoolHue(pw_info.get("cool_hue").getAsInt());
				data_temp_film.setCalmHue(pw_info.get("calm_hue").getAsInt());
				data_temp_film.setClassicHue(pw_info.get("classic_hue").getAsInt());
				data_temp_film.setC1Hue(pw_info.get("c1_hue").getAsInt());
				data_temp_film.setC2Hue(pw_info.get("c2_hue").getAsInt());
				data_temp_film.setC3Hue(pw_info.get("c3_hue").getAsInt());
				data_temp_film.setC4Hue(pw_info.get("c4_hue").getAsInt());
				data_temp_film.setSpecialEffect(current_struct_film.get("smart_filter").getAsInt());
				data_temp_film.setFlash(current_struct_film.get("flash").getAsInt());
				data_temp_film.setFlashEV(current_struct_film.get("flash_ev").getAsInt());
				data_temp_film.setFocus(current_struct_film.get("af_mode").getAsInt());
				data_temp_film.setAfArea(current_struct_film.get("af_area").getAsInt());
				data_temp_film.setPhotoSize(current_struct_film.get("photosize").getAsInt());
				data_temp_film.setTouchAf(current_struct_film.get("touch_af").getAsInt());
				data_temp_film.setSelectionAfPosX(current_struct_film.get("selection_af_pos_x").getAsInt());
				data_temp_film.setSelectionAfPosY(current_struct_film.get("selection_af_pos_y").getAsInt());
				data_temp_film.setSelectionAfWidth(current_struct_film.get("selection_af_width").getAsInt());
				data_temp_film.setSelectionAfHeight(current_struct_film.get("selection_af_height").getAsInt());
				data_temp_film.setSelectionAfBoxSize(current_struct_film.get("selection_af_box_size").getAsInt());
				data_temp_film.setMultiAfPosX(current_struct_film.get("multi_af_pos_x").getAsInt());
				data_temp_film.setMultiAfPosY(current_struct_film.get("multi_af_pos_y").getAsInt());
				data_temp_film.setMultiAfWidth(current_struct_film.get("multi_af_width").getAsInt());
				data_temp_film.setMultiAfHeight(current_struct_film.get("multi_af_height").getAsInt());
				data_temp_film.setMultiAfBoxSize(current_struct_film.get("multi_af_box_size").getAsInt());
				data_temp_film.setTimerTime(current_struct_film.get("timer_time").getAsInt());
				data_temp_film.setTimerCount(current_struct_film.get("timer_count").getAsInt());
				data_temp_film.setTimerInterval(current_struct_film.get("timer_interval").getAsInt());
				data_temp_film.setCountiHFrame(current_struct_film.get("counti_h_frame").getAsInt());
				data_temp_film.setCountiNFrame(current_struct_film.get("counti_n_frame").getAsInt());
				data_temp_film.setBurstFrame(current_struct_film.get("burst_frame").getAsInt());
				data_temp_film.setDriveSetConti(current_struct_film.get("drive_set_conti").getAsInt());
				// tagCustomBRK
				JsonObject brk_info = current_struct_film.get("brk_info").getAsJsonObject();
				data_temp_film.setBrkType(brk_info.get("type").getAsInt());
				data_temp_film.setAebrkDetial(brk_info.get("aebrk_detial").getAsInt());
				data_temp_film.setWbbrkDetial(brk_info.get("wbbrk_detial").getAsInt());
				data_temp_film.setPzbrkDetial(brk_info.get("pzbrk_detial").getAsInt());
				data_temp_film.setDepthbrkDetial(brk_info.get("depthbrk_detial").getAsInt());
				data_temp_film.setAfbrkDetial(brk_info.get("afbrk_detial").getAsInt());
				data_temp_film.setQuality(current_struct_film.get("quality").getAsInt());
				data_temp_film.setBulb(current_struct_film.get("bulb").getAsInt());
				data_temp_film.setPresetNumber(current_struct_film.get("preset_num").getAsInt());
				data_temp_film.setPresetId(current_struct_film.get("custom_id").getAsInt());
				data_temp_film.setLocalId(current_struct_film.get("applocal_id").getAsInt());
				data_temp_film.setWebId(current_struct_film.get("server_id").getAsInt());
				data_temp_film.setMadeId(current_struct_film.get("made_id").getAsInt());
				data_temp_film.setAfterImageUrl(current_struct_film.get("sample_img").getAsString());
				data_temp_film.setCustomNum(current_struct_film.get("custom_num").getAsInt());
				data_temp_film.setProjectName(current_struct_film.get("project_name").getAsString());
				data_temp_film.setFwDevVer(current_struct_film.get("fw_dev_ver").getAsString());
				data_temp_film.setFwUserVer(current_struct_film.get("fw_user_ver").getAsString());
				// Each film is reported as soon as it is built, and only the last index passes
				// true. With three films the calls are false, false, true.
				if (i == mReceivedDataStructFilmNum - 1) {
					notifyWorkComplete(data_temp_film, true);
				} else {
					notifyWorkComplete(data_temp_film, false);
				}
			}
			break;
		case BTUtil.FILM_SYNC_RECEIVE_PRESET_USING_JSON:
			// A func_param holding return_value is a status reply, reported with no upload data.
			// Otherwise func_param must hold customID and the frame carries an image.
			if (mReceivedJsonData.get("func_param").getAsJsonObject().get("return_value") != null) {
				mReceivedDataPSReturnState = mReceivedJsonData.get("func_param").getAsJsonObject().get("return_value")
						.getAsInt();
				Trace.w("parseReceivedDataHead mReceivedDataPSReturnState = " + mReceivedDataPSReturnState);
				notifyPSReturnStateReceive(funcNum, mReceivedDataPSReturnState, null);
			} else {
				int custom_id_parse_received_data = mReceivedJsonData.get("func_param").getAsJsonObject()
						.get("customID").getAsInt();
				Trace.w("parseReceivedData custom_id = " + custom_id_parse_received_data);
				// A negative custom id saves no image. The id and FilmDao's getProsuggestId result
				// are stored with storRequestJPGList on the BTUtil instance, and a new list
				// request is sent before returning.
				if (custom_id_parse_received_data < 0) {
					Trace.w("parseReceivedData custom_id error.");
					BTUtil.getInstance().storRequestJPGList(
							custom_id_parse_received_data,
							FilmDao.getInstance().getProsuggestId(custom_id_parse_received_data));
					// This goes through send(int, FilmData) with no film, which the list case
					// accepts because its frame carries only return_value 1.
					send(BTUtil.FILM_SYNC_REQ_LIST_USING_JSON, null);
					return;
				}
				Trace.d("Inside FILM_SYNC_RECEIVE_PRESET total_length:" + mReceivedDataTotalSize);
				Trace.d("IMAGE  " + mReceivedJsonData.get("jpg_stream").getAsString());
				// jpg_stream holds the image as Base64 text. Base64.DEFAULT decoding also accepts
				// the unwrapped form produced when sending, and the bytes are saved under the
				// custom id.
				tempByte = Base64.decode(mReceivedJsonData.get("jpg_stream").getAsString(), Base64.DEFAULT);
				saveJpgFile(custom_id_parse_received_data, tempByte);
				Trace.e("prasing receive data jpg size = " + tempByte.length);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Copies a FilmData into the film structure used for outgoing presets. It picks the
	 * AEConverter model from the connection's model name and maps some fields to model indices,
	 * copying the rest directly. It also chooses the source of the c4 picture-wizard values and
	 * builds made_id for downloads.
	 */
	@Override
	public film convertFilmDataToStruct(int funcNum, FilmData filmData) {
		film baseData = new film();
		// Only the three model names tested below switch the converter. Any other name leaves
		// AEConverter on whatever model it already has, and the conversions below use that.
		String modelName = BTUtil.getInstance().getModelName();

		// 1. model check.
		if (modelName.equals("NX1")) {
			AEConverter.getInstance().setModel(AEConverter.MODEL.NX1);
		} else if (modelName.equals("NX500")) {
			AEConverter.getInstance().setModel(AEConverter.MODEL.NX500);
		} else if (modelName.equals("NXMINI2")) {
			AEConverter.getInstance().setModel(AEConverter.MODEL.NXMINI2);
		}

		// 2. common table check.
		baseData.title = filmData.getFilmName();
		// Only fields passed through convertCommonIndexToModelIndex change value: mode, k_value,
		// smart_filter, flash, af_mode and af_area. A new model-dependent field has to be routed
		// through the converter here to be mapped.
		baseData.mode = AEConverter.getInstance().convertCommonIndexToModelIndex(AEConverter.TABLE.SYSTEM_EXPERT_MODE,
				filmData.getSystemExpertMode());
		baseData.av_index = filmData.getAV();
		baseData.tv_index = filmData.getTV();
		baseData.iso = filmData.getSV();
		baseData.iso_1_3 = filmData.getIso1Divider3();
		baseData.ev_step = filmData.getEV();
		baseData.metering = filmData.getMetering();
		baseData.drive = filmData.getDrive();
		baseData.hdr = filmData.getHdr();
		// tagCustomWB
		tagCustomWB wb = new tagCustomWB();
		wb.type = filmData.getWbInfoType();
		wb.k_value = AEConverter.getInstance().convertCommonIndexToModelIndex(AEConverter.TABLE.COLOR_TEMPERATURE,
				filmData.getColorTemperature());
		wb.cwb_red = filmData.getWbInfoCwbRed();
		wb.cwb_green = filmData.getWbInfoCwbGreen();
		wb.cwb_blue = filmData.getWbInfoCwbBlue();
		wb.auto_xy = filmData.getWbInfoAutoXY();
		wb.auto_tungsten_xy = filmData.getWbInfoAutoTungstenXY();
		wb.daylight_xy = filmData.getWbInfoDaylightXY();
		wb.cloudy_xy = filmData.getWbInfoCloudyXY();
		wb.flu_w_xy = filmData.getWbInfoFluWXY();
		wb.flu_n_xy = filmData.getWbInfoFluNXY();
		wb.flu_d_xy = filmData.getWbInfoFluDXY();
		wb.tungsten_xy = filmData.getWbInfoTungstenXY();
		wb.flash_xy = filmData.getWbInfoFlashXY();
		wb.cwb_xy = filmData.getWbInfoCwbXY();
		wb.k_xy = filmData.getWbInfoKXY();
		baseData.wb_info = wb;
		// tagCustomPW
		tagCustomPW pw = new tagCustomPW();
		pw.picture_wizard = filmData.getPictureWizard();
		pw.off_color = filmData.getOffColor();
		pw.standard_color_r = filmData.getStandardColorR();
		pw.vivid_color_r = filmData.getVividColorR();
		pw.portrait_color_r = filmData.getPortraitColorR();
		pw.land_color_r = filmData.getLandColorR();
		pw.forest_color_r = filmData.getForestColorR();
		pw.retro_color_r = filmData.getRetroColorR();
		pw.cool_color_r = filmData.getCoolColorR();
		pw.calm_color_r = filmData.getCalmColorR();
		pw.classic_color_r = filmData.getClassicColorR();
		pw.c1_color_r = filmData.getC1ColorR();
		pw.c2_color_r = filmData.getC2ColorR();
		pw.c3_color_r = filmData.getC3ColorR();
		pw.standard_color_g = filmData.getStandardColorG();
		pw.vivid_color_g = filmData.getVividColorG();
		pw.portrait_color_g = filmData.getPortraitColorG();
		pw.land_color_g = filmData.getLandColorG();
		pw.forest_color_g = filmData.getForestColorG();
		pw.retro_color_g = filmData.getRetroColorG();
		pw.cool_color_g = filmData.getCoolColorG();
		pw.calm_color_g = filmData.getCalmColorG();
		pw.classic_color_g = filmData.getClassicColorG();
		pw.c1_color_g = filmData.getC1ColorG();
		pw.c2_color_g = filmData.getC2ColorG();
		pw.c3_color_g = filmData.getC3ColorG();
		pw.standard_color_b = filmData.getStandardColorB();
		pw.vivid_color_b = filmData.getVividColorB();
		pw.portrait_color_b = filmData.getPortraitColorB();
		pw.land_color_b = filmData.getLandColorB();
		pw.forest_color_b = filmData.getForestColorB();
		pw.retro_color_b = filmData.getRetroColorB();
		pw.cool_color_b = filmData.getCoolColorB();
		pw.calm_color_b = filmData.getCalmColorB();
		pw.classic_color_b = filmData.getClassicColorB();
		pw.c1_color_b = filmData.getC1ColorB();
		pw.c2_color_b = filmData.getC2ColorB();
		pw.c3_color_b = filmData.getC3ColorB();
		pw.off_saturation = filmData.getOffSaturation();
		pw.standard_saturation = filmData.getStandardSaturation();
		pw.vivid_saturation = filmData.getVividSaturation();
		pw.portrait_saturation = filmData.getPortraitSaturation();
		pw.land_saturation = filmData.getLandSaturation();
		pw.forest_saturation = filmData.getForestSaturation();
		pw.retro_saturation = filmData.getRetroSaturation();
		pw.cool_saturation = filmData.getCoolSaturation();
		pw.calm_saturation = filmData.getCalmSaturation();
		pw.classic_saturation = filmData.getClassicSaturation();
		pw.c1_saturation = filmData.getC1Saturation();
		pw.c2_saturation = filmData.getC2Saturation();
		pw.c3_saturation = filmData.getC3Saturation();
		pw.off_sharpness = filmData.getOffSharpness();
		pw.standard_sharpness = filmData.getStandardSharpness();
		pw.vivid_sharpness = filmData.getVividSharpness();
		pw.portrait_sharpness = filmData.getPortraitSharpness();
		pw.land_sharpness = filmData.getLandSharpness();
		pw.forest_sharpness = filmData.getForestSharpness();
		pw.retro_sharpness = filmData.getRetroSharpness();
		pw.cool_sharpness = filmData.getCoolSharpness();
		pw.calm_sharpness = filmData.getCalmSharpness();
		pw.classic_sharpness = filmData.getClassicSharpness();
		pw.c1_sharpness = filmData.getC1Sharpness();
		pw.c2_sharpness = filmData.getC2Sharpness();
		pw.c3_sharpness = filmData.getC3Sharpness();
		pw.off_contrast = filmData.getOffContrast();
		pw.standard_contrast = filmData.getStandardContrast();
		pw.vivid_contrast = filmData.getVividContrast();
		pw.portrait_contrast = filmData.getPortraitContrast();
		pw.land_contrast = filmData.getLandContrast();
		pw.forest_contrast = filmData.getForestContrast();
		pw.retro_contrast = filmData.getRetroContrast();
		pw.cool_contrast = filmData.getCoolContrast();
		pw.calm_contrast = filmData.getCalmContrast();
		pw.classic_contrast = filmData.getClassicContrast();
		pw.c1_contrast = filmData.getC1Contrast();
		pw.c2_contrast = filmData.getC2Contrast();
		pw.c3_contrast = filmData.getC3Contrast();
		pw.off_hue = filmData.getOffHue();
		pw.standard_hue = filmData.getStandardHue();
		pw.vivid_hue = filmData.getVividHue();
		pw.portrait_hue = filmData.getPortraitHue();
		pw.land_hue = filmData.getLandHue();
		pw.forest_hue = filmData.getForestHue();
		pw.retro_hue = filmData.getRetroHue();
		pw.cool_hue = filmData.getCoolHue();
		pw.calm_hue = filmData.getCalmHue();
		pw.classic_hue = filmData.getClassicHue();
		pw.c1_hue = filmData.getC1Hue();
		pw.c2_hue = filmData.getC2Hue();
		pw.c3_hue = filmData.getC3Hue();

		// A download whose film model name differs from the first name tested in the model check
		// takes c4 from the generic RGB, saturation, sharpness, contrast and hue getters. Every
		// upload, and any download with that name, uses the dedicated c4 getters.
		if (BTUtil.FILM_SYNC_REQ_PRESET_DOWN_USING_JSON == funcNum && !filmData.getModelName().equals("NX1")) {
			pw.c4_color_r = filmData.getRGB_R();
			pw.c4_color_g = filmData.getRGB_G();
			pw.c4_color_b = filmData.getRGB_B();
			pw.c4_saturation = filmData.getgSaturation();
			pw.c4_sharpness = filmData.getSharpness();
			pw.c4_contrast = filmData.getContrast();
			pw.c4_hue = filmData.getgHue();
			Trace.e("convertFilmDataToStruct M2 film pw.c4_color_r = " + pw.c4_color_r + " pw.c4_color_g = "
					+ pw.c4_color_g + " pw.c4_color_b = " + pw.c4_color_b + " pw.c4_saturation = " + pw.c4_saturation
					+ " pw.c4_sharpness = " + pw.c4_sharpness + " pw.c4_contrast = " + pw.c4_contrast + " pw.c4_hue = "
					+ pw.c4_hue);
		} else {
			pw.c4_color_r = filmData.getC4ColorR();
			pw.c4_color_g = filmData.getC4ColorG();
			pw.c4_color_b = filmData.getC4ColorB();
			pw.c4_saturation = filmData.getC4Saturation();
			pw.c4_sharpness = filmData.getC4Sharpness();
			pw.c4_contrast = filmData.getC4Contrast();
			pw.c4_hue = filmData.getC4Hue();
			Trace.e("convertFilmDataToStruct NX1 film pw.c4_color_r = " + pw.c4_color_r + " pw.c4_color_g = "
					+ pw.c4_color_g + " pw.c4_color_b = " + pw.c4_color_b + " pw.c4_saturation = " + pw.c4_saturation
					+ " pw.c4_sharpness = " + pw.c4_sharpness + " pw.c4_contrast = " + pw.c4_contrast + " pw.c4_hue = "
					+ pw.c4_hue);
		}
		baseData.pw_info = pw;
		// Like mode and k_value, these fields go through AEConverter with the model chosen at the
		// top of this method.
		baseData.smart_filter = AEConverter.getInstance().convertCommonIndexToModelIndex(AEConverter.TABLE.SPECIAL_EFFECT,
				filmData.getSpecialEffect());
		baseData.flash = AEConverter.getInstance().convertCommonIndexToModelIndex(AEConverter.TABLE.FLASH,
				filmData.getFlash());
		baseData.flash_ev = filmData.getFlashEV();
		baseData.af_mode = AEConverter.getInstance().convertCommonIndexToModelIndex(AEConverter.TABLE.AF_AREA_MODE,
				filmData.getFocus());
		baseData.af_area = AEConverter.getInstance().convertCommonIndexToModelIndex(AEConverter.TABLE.AF_AREA_RESOURCE,
				filmData.getAfArea());
		baseData.photosize = filmData.getPhotoSize();
		baseData.touch_af = filmData.getTouchAf();
		baseData.selection_af_pos_x = filmData.getSelectionAfPosX();
		baseData.selection_af_pos_y = filmData.getSelectionAfPosY();
		baseData.selection_af_width = filmData.getSelectionAfWidth();
		baseData.selection_af_height = filmData.getSelectionAfHeight();
		baseData.selection_af_box_size = filmData.getSelectionAfBoxSize();
		baseData.multi_af_pos_x = filmData.getMultiAfPosX();
		baseData.multi_af_pos_y = filmData.getMultiAfPosY();
		baseData.multi_af_width = filmData.getMultiAfWidth();
		baseData.multi_af_height = filmData.getMultiAfHeight();
		baseData.multi_af_box_size = filmData.getMultiAfBoxSize();
		baseData.timer_time = filmData.getTimerTime();
		baseData.timer_count = filmData.getTimerCount();
		baseData.timer_interval = filmData.getTimerInterval();
		baseData.counti_h_frame = filmData.getCountiHFrame();
		baseData.counti_n_frame = filmData.getCountiNFrame();
		baseData.burst_frame = filmData.getBurstFrame();
		baseData.drive_set_conti = filmData.getDriveSetConti();
		// tagCustomBRK
		tagCustomBRK brk = new tagCustomBRK();
		brk.type = filmData.getBrkType();
		brk.aebrk_detial = filmData.getAebrkDetial();
		brk.wbbrk_detial = filmData.getWbbrkDetial();
		brk.pzbrk_detial = filmData.getPzbrkDetial();
		brk.depthbrk_detial = filmData.getDepthbrkDetial();
		brk.afbrk_detial = filmData.getAfbrkDetial();
		baseData.brk_info = brk;

		baseData.quality = filmData.getQuality();
		baseData.bulb = filmData.getBulb();
		baseData.preset_num = filmData.getPresetNumber();
		baseData.server_id = filmData.getWebId();
		baseData.custom_id = filmData.getPresetId();
		baseData.applocal_id = filmData.getLocalId();
		// 65535 is the made_id for every request except a download, which rebuilds it below.
		baseData.made_id = 65535;
		// A download's made_id is built up from 0x1000. It adds 0x100 when the maker group is 0,
		// and 0x40 or 0x20 depending on whether the film model name contains the tested substring.
		// Bit 0 is set when picture wizard is 13, the maker group is 0, or the substring is
		// absent.
		if (BTUtil.FILM_SYNC_REQ_PRESET_DOWN_USING_JSON == funcNum) {
			baseData.made_id = 4096;
			// maker group
			if (filmData.getMakerGroup() == 0) {
				baseData.made_id |= 0x100;
			}

			// product type
			if (filmData.getModelName().contains("NX")) {
				baseData.made_id |= 0x40;
			} else {
				baseData.made_id |= 0x20;
			}
			if (filmData.getPictureWizard() == 13
					|| filmData.getMakerGroup() == 0
					|| !filmData.getModelName().contains("NX")) {
				baseData.made_id |= 1;
			}

			// Bit 0 is then taken from isCustomPro only when bits 4 to 7 equal 4 and bits 8 to 11
			// equal 0, and this step can set the bit but never clear it. With maker group 1, the
			// substring present and wizard not 13 the value is 0x1040, so a custom-pro film
			// becomes 0x1041. Maker group 0 gives 0x1141, whose bits 8 to 11 are 1, so the test is
			// skipped.
			if ((((baseData.made_id >> 4) & 0x000F) == 0x0004) && (((baseData.made_id >> 8) & 0x000F) == 0x0000)) {
				Trace.v(String.format("before made_id : 0x%X", baseData.made_id));
				// ENABLE Customize
				baseData.made_id |= filmData.isCustomPro() ? 1 : 0;
				Trace.v(String.format("after made_id : 0x%X", baseData.made_id));
			}
			Trace.e("convertFilmDataToStruct() filmData.getPictureWizard() =" + filmData.getPictureWizard());
			Trace.e("convertFilmDataToStruct() baseData.made_id =" + baseData.made_id);
		}
		// sample_img is never copied from filmData here, though parseReceivedData reads the
		// received value into setAfterImageUrl.
		baseData.sample_img = "";
		baseData.custom_num = filmData.getCustomNum();
		baseData.project_name = filmData.getProjectName();
		baseData.fw_dev_ver = filmData.getFwDevVer();
		baseData.fw_user_ver = filmData.getFwUserVer();

		return baseData;
	}

	/**
	 * Checks only the custom-id queue; the local-id queue is not consulted.
	 */
	@Override
	public boolean isRequestJPGCustomIDQueueEmpty() {
		return requestJPGCustomIDQueue.isEmpty();
	}

	/**
	 * Sends one queued image request per call, pairing the head of the custom-id queue with the
	 * head of the local-id queue. Both queues must therefore be filled in the same order and to
	 * the same length. The frame is the preset request, which ignores the null removeList.
	 */
	@Override
	public void sendRequestJPG() {
		if (requestJPGCustomIDQueue.size() > 0) {
			Trace.v("sendRequestJPG Request queue size : " + requestJPGCustomIDQueue.size() + " / "
					+ requestJPGLocalIDQueue.size());
			// intValue is called on both polled values, so each queue must be non-empty; only the
			// custom-id queue size is checked above.
			send(BTUtil.FILM_SYNC_REQ_PRESET_USING_JSON, requestJPGCustomIDQueue.poll().intValue(), requestJPGLocalIDQueue.poll().intValue(), null);
			// Once the custom ids run out, both queues are cleared, which drops any local ids left
			// over.
			if (requestJPGCustomIDQueue.isEmpty()) {
				Trace.v("ID Queue is empty");
				requestJPGCustomIDQueue.clear();
				requestJPGLocalIDQueue.clear();
			}
		}
	}
}
