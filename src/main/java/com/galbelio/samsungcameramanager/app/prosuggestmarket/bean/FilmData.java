/*
 * Holds one film's settings and metadata and moves it between three forms: a JSON object that Gson
 * fills through the @SerializedName keys, a database row read by the ContentValues constructor and
 * written by getContentValues, and an ordered list of PostParameter entries built by getPostData
 * for upload. The three key sets mostly share spellings but differ in places, so each path keeps
 * its own mapping and a new field must be added to every path it should travel. A few getters
 * return converted text from the shared ResourceConverter, or a file-scheme form of local image
 * paths, instead of the stored value.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.bean;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.ResourceConverter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, and every field is a primitive, a String or an int array, so Java
 * serialization writes the whole object without custom hooks. Fields with no row column, such as
 * checked, history and remainingFilms, still travel this way and through Gson, even though a
 * database round trip drops them.
 */
public class FilmData implements Serializable {
	/**
	 * Fixed at 1, so Java serialization accepts a stream written before fields were added or
	 * removed. Fields missing from such a stream come back as 0, false or null, not as the empty
	 * strings written below, because field initializers do not run during deserialization.
	 */
	private static final long serialVersionUID = 1L;

	public static final int PresetFilmMadeID = 39321;

	/**
	 * Gson fills this from the JSON key id, while the row keeps it under web_id. getPostData does
	 * not send it, so an upload never carries the server id.
	 */
	@SerializedName("id")
	private int webId;

	/**
	 * Holds the raw name. When ResourceConverter classifies it as TYPE.STRING, getFilmName returns
	 * the converter's text instead. The row and the upload both carry this raw value, not the
	 * converted one.
	 */
	@SerializedName("film_name")
	private String filmName = "";

	/**
	 * Raw text with the same converter check as filmName in getDescription. getPostData sends this
	 * field directly, so the converted form never reaches the upload.
	 */
	@SerializedName("description")
	private String description = "";

	/**
	 * Stored under film_category in JSON and the row, but sent upstream under the shorter name
	 * category. The matching display text sits in filmCategoryName under different keys.
	 */
	@SerializedName("film_category")
	private int filmCategory;

	/**
	 * The long date and regDateStr are separate columns. Nothing in this class derives one from
	 * the other, so setting one leaves the other as it was.
	 */
	@SerializedName("reg_date")
	private long regDate;

	@SerializedName("reg_date_str")
	private String regDateStr = "";

	/**
	 * Read from JSON and saved in the row under download_cnt. Like rateCount it is never uploaded,
	 * so local changes stay on this device.
	 */
	@SerializedName("download_cnt")
	private int downloadCount;

	@SerializedName("rate_cnt")
	private int rateCount;

	/**
	 * Kept in JSON and the row under maker_group, next to the maker and makerName strings. None of
	 * the three is sent by getPostData.
	 */
	@SerializedName("maker_group")
	private int makerGroup;

	@SerializedName("maker")
	private String maker = "";

	@SerializedName("maker_name")
	private String makerName = "";

	/**
	 * May hold a web address or a local path. convertAUIL adds Utils.FILE_SCHEMA only to paths
	 * that begin with /data/, and getPostData sends the raw value as an image entry.
	 */
	@SerializedName("before_image_url")
	private String beforeImageUrl = "";

	@SerializedName("after_image_url")
	private String afterImageUrl = "";

	@SerializedName("thumbnail_image_url")
	private String thumbnailImageUrl = "";

	/**
	 * Raw value with the same ResourceConverter check in getProjectName as the two firmware
	 * strings below. The row and the upload carry it unchanged.
	 */
	@SerializedName("project_name")
	private String projectName = "";

	@SerializedName("fw_dev_ver")
	private String fwDevVer = "";

	@SerializedName("fw_user_ver")
	private String fwUserVer = "";

	private long filmDate;

	private String filmDateStr = "";

	private int weatherIcon;

	private int weatherTemp;

	private int weatherTempGubun;

	private int weatherTempH;

	private int weatherTempL;

	/**
	 * Upper-case field name. Gson matches it as GPS, the row column is also GPS, and it is not
	 * uploaded.
	 */
	private String GPS = "";

	private int tripodRecommend;
	
	private String tripodRecommendStr = "";

	/**
	 * The int is uploaded under lens, while lensStr is only kept in the row under lens_str.
	 */
	private int lens;
	
	private String lensStr = "";

	/**
	 * Saved in the row under focal_length but not uploaded. Gson uses the field name focalLength.
	 */
	private int focalLength;

	/**
	 * One of the few settings sent upstream near the start of the list, right after film_name and
	 * category.
	 */
	@SerializedName("focus")
	private int focus;

	/**
	 * AV, TV, SV and EV use the same key in JSON, in the row and in the upload. Renaming one means
	 * changing the annotation, the constructor read, the getContentValues put and the getPostData
	 * entry together.
	 */
	@SerializedName("AV")
	private int AV;

	@SerializedName("TV")
	private int TV;

	@SerializedName("SV")
	private int SV;

	@SerializedName("EV")
	private int EV;
	
	/**
	 * The JSON key AV_str matches the row key. TVstr, SVstr and EVstr below are read from JSON
	 * without the underscore but saved in the row as TV_str, SV_str and EV_str. None of the four
	 * strings is uploaded.
	 */
	@SerializedName("AV_str")
	private String AVstr = "";
	
	@SerializedName("TVstr")
	private String TVstr = "";
	
	@SerializedName("SVstr")
	private String SVstr = "";
	
	@SerializedName("EVstr")
	private String EVstr = "";

	/**
	 * Row only, under condition. It has no annotation and no upload entry.
	 */
	private int condition;

	/**
	 * Saved under g_hue and uploaded under g_saturation's neighbour name g_hue. Gson matches it as
	 * gHue because there is no annotation.
	 */
	private int gHue;

	private int gSaturation;

	/**
	 * Held as an int array but stored in the row as one string built by Utils.encodingArray and
	 * rebuilt by Utils.decodingArray. It stays null on a new object until a row load, the setter
	 * or Gson supplies it.
	 */
	private int[] pHue;

	/**
	 * Same encoding path as pHue, under p_saturation. getPostData hands it to Utils.getArrayPair
	 * instead of adding a single entry.
	 */
	private int[] pSaturation;

	private int contrast;

	private int sharpness;

	/**
	 * The int is uploaded under special_effect. specialEffectStr has a JSON key and a row column
	 * but is not uploaded.
	 */
	@SerializedName("special_effect")
	private int specialEffect;
	
	@SerializedName("special_effect_str")
	private String specialEffectStr = "";
	
	/**
	 * Uploaded and saved under flash. flashStr only rides in JSON and the row.
	 */
	@SerializedName("flash")
	private int flash;
	
	@SerializedName("flash_str")
	private String flashStr = "";

	@SerializedName("system_expert_mode")
	private int systemExpertMode;
	
	@SerializedName("system_expert_mode_str")
	private String systemExpertModeStr = "";

	/**
	 * Row only, under film_type. Gson matches it as filmType and getPostData leaves it out.
	 */
	private int filmType;

	/**
	 * Uploaded under color_temperature, the same key the row uses.
	 */
	private int colorTemperature;

	/**
	 * RGB_R, RGB_G and RGB_B keep the same capitalised key in the row and the upload. Gson matches
	 * them by these field names.
	 */
	private int RGB_R;

	private int RGB_G;

	private int RGB_B;
	
	/**
	 * The three histogram strings are copied unchanged to R_histogram, G_histogram and B_histogram
	 * in the row. None of them is uploaded.
	 */
	private String rHistogram = "";
	
	private String gHistogram = "";
	
	private String bHistogram = "";

	/**
	 * Every filmGroup int is saved under a filmgroup_ key and sent by getPostData. The constructor
	 * reads this one and the three channel values inside try blocks, so a failed read leaves 0.
	 */
	private int filmGroupColortone;

	private int filmGroupColortoneR;

	private int filmGroupColortoneG;

	private int filmGroupColortoneB;

	private int filmGroupSharpness;

	private int filmGroupContrast;

	private int filmGroupHue;

	private int filmGroupSaturation;

	/**
	 * Saved and uploaded under filmgroup_p_hue, not under a name built from the field.
	 */
	private int filmGroupPriHueUse;

	/**
	 * Saved and uploaded under filmgroup_p_saturation.
	 */
	private int filmGroupPriSatUse;

	private int filmGroupSpecial;

	private int filmGroupAperture;

	private int filmGroupShutter;

	private int filmGroupEV;

	/**
	 * Uploaded as the stored string with no conversion, so a null value reaches PostParameter as
	 * null rather than as text.
	 */
	private String language = "";

	/**
	 * Saved in the row under debug and never uploaded.
	 */
	private String debug = "";

	/**
	 * Read from JSON as film_style and kept under the same key in the row and the upload.
	 */
	@SerializedName("film_style")
	private int filmStyle;

	/**
	 * Row only, under sort_index. Gson matches it as sortIndex.
	 */
	private int sortIndex;

	/**
	 * In the row, this and the other status flags are turned back into booleans by testing the
	 * column against 1.
	 */
	@SerializedName("liked")
	private boolean liked;

	private boolean created;

	/**
	 * Row key uploaded. It has no JSON annotation and is not sent upstream.
	 */
	private boolean uploaded;

	/**
	 * Gson fills this from __downloaded. The plain JSON key downloaded goes to history instead,
	 * while the row column downloaded belongs to this field.
	 */
	@SerializedName("__downloaded")
	private boolean downloaded;

	/**
	 * Row key initialize. isInitDownloaded combines it with downloaded.
	 */
	private boolean init;

	/**
	 * Row key suggested, with no JSON annotation. It is not uploaded.
	 */
	private boolean suggested;

	/**
	 * Row key wait. Because the field name starts with is, the accessors are isWait and setWait.
	 */
	private boolean isWait;

	@SerializedName("rate_score")
	private int rateScore;

	/**
	 * getModelName turns null into an empty string, but getPostData reads this field directly and
	 * concatenates it.
	 */
	@SerializedName("model_name")
	private String modelName = "";

	@SerializedName("sales_code")
	private String salesCode = "";

	@SerializedName("ranking")
	private int ranking;

	/**
	 * Has no JSON key, no row column and no upload entry. Any value set here is lost once a film
	 * is rebuilt from the database.
	 */
	private boolean checked;

	/**
	 * Has no initializer, so it is null unless the JSON key film_category_str, the row key
	 * film_category_name or the setter supplies it.
	 */
	@SerializedName("film_category_str")
	private String filmCategoryName;

	/**
	 * Has no initializer and no annotation. The row key is downloader, and the constructor fills
	 * it through setDownloader.
	 */
	private String downloader;

	@SerializedName("rated")
	private boolean rated;

	/**
	 * Read from JSON as my_rate_score and saved under the same key. It is separate from rateScore
	 * and is not uploaded.
	 */
	@SerializedName("my_rate_score")
	private int myRateScore;

	/**
	 * Row only, under downloaded_date, read as a long. Gson matches it as downloadedDate.
	 */
	private long downloadedDate;

	/**
	 * The key iso_1_3 is the same in JSON, the row and the upload.
	 */
	@SerializedName("iso_1_3")
	private int iso1Divider3;

	@SerializedName("metering")
	private int metering;

	@SerializedName("drive")
	private int drive;

	@SerializedName("hdr")
	private int hdr;

	/**
	 * The wb_info values share one key in JSON, the row and the upload, spelled as in their
	 * annotations.
	 */
	@SerializedName("wb_info_type")
	private int wbInfoType;

	@SerializedName("wb_info_cwb_red")
	private int wbInfoCwbRed;

	@SerializedName("wb_info_cwb_green")
	private int wbInfoCwbGreen;

	@SerializedName("wb_info_cwb_blue")
	private int wbInfoCwbBlue;

	@SerializedName("wb_info_auto_xy")
	private int wbInfoAutoXY;

	@SerializedName("wb_info_auto_tungsten_xy")
	private int wbInfoAutoTungstenXY;

	@SerializedName("wb_info_daylight_xy")
	private int wbInfoDaylightXY;

	@SerializedName("wb_info_cloudy_xy")
	private int wbInfoCloudyXY;

	@SerializedName("wb_info_flu_w_xy")
	private int wbInfoFluWXY;

	@SerializedName("wb_info_flu_n_xy")
	private int wbInfoFluNXY;

	@SerializedName("wb_info_flu_d_xy")
	private int wbInfoFluDXY;

	@SerializedName("wb_info_tungsten_xy")
	private int wbInfoTungstenXY;

	@SerializedName("wb_info_flash_xy")
	private int wbInfoFlashXY;

	@SerializedName("wb_info_cwb_xy")
	private int wbInfoCwbXY;

	@SerializedName("wb_info_k_xy")
	private int wbInfoKXY;

	/**
	 * The int is saved and uploaded. pictureWizardStr has no row column.
	 */
	@SerializedName("picture_wizard")
	private int pictureWizard;

	/**
	 * The settings that follow cross names such as standard, vivid, retro and c1 to c4 with color
	 * R, G and B, hue, saturation, sharpness and contrast. off has a single color value and no R,
	 * G, B split. Each one is a plain int copied under its own key in all three forms.
	 */
	@SerializedName("off_color")
	private int offColor;

	@SerializedName("standard_color_R")
	private int standardColorR;

	@SerializedName("vivid_color_R")
	private int vividColorR;

	@SerializedName("portrait_color_R")
	private int portraitColorR;

	@SerializedName("land_color_R")
	private int landColorR;

	@SerializedName("forest_color_R")
	private int forestColorR;

	@SerializedName("retro_color_R")
	private int retroColorR;

	@SerializedName("cool_color_R")
	private int coolColorR;

	@SerializedName("calm_color_R")
	private int calmColorR;

	@SerializedName("classic_color_R")
	private int classicColorR;

	@SerializedName("c1_color_R")
	private int c1ColorR;

	@SerializedName("c2_color_R")
	private int c2ColorR;

	@SerializedName("c3_color_R")
	private int c3ColorR;

	@SerializedName("c4_color_R")
	private int c4ColorR;

	@SerializedName("standard_color_G")
	private int standardColorG;

	@SerializedName("vivid_color_G")
	private int vividColorG;

	@SerializedName("portrait_color_G")
	private int portraitColorG;

	@SerializedName("land_color_G")
	private int landColorG;

	@SerializedName("forest_color_G")
	private int forestColorG;

	@SerializedName("retro_color_G")
	private int retroColorG;

	@SerializedName("cool_color_G")
	private int coolColorG;

	@SerializedName("calm_color_G")
	private int calmColorG;

	@SerializedName("classic_color_G")
	private int classicColorG;

	@SerializedName("c1_color_G")
	private int c1ColorG;

	@SerializedName("c2_color_G")
	private int c2ColorG;

	@SerializedName("c3_color_G")
	private int c3ColorG;

	@SerializedName("c4_color_G")
	private int c4ColorG;

	@SerializedName("standard_color_B")
	private int standardColorB;

	@SerializedName("vivid_color_B")
	private int vividColorB;

	@SerializedName("portrait_color_B")
	private int portraitColorB;

	@SerializedName("land_color_B")
	private int landColorB;

	@SerializedName("forest_color_B")
	private int forestColorB;

	@SerializedName("retro_color_B")
	private int retroColorB;

	@SerializedName("cool_color_B")
	private int coolColorB;

	@SerializedName("calm_color_B")
	private int calmColorB;

	@SerializedName("classic_color_B")
	private int classicColorB;

	@SerializedName("c1_color_B")
	private int c1ColorB;

	@SerializedName("c2_color_B")
	private int c2ColorB;

	@SerializedName("c3_color_B")
	private int c3ColorB;

	@SerializedName("c4_color_B")
	private int c4ColorB;

	@SerializedName("off_hue")
	private int offHue;

	@SerializedName("standard_hue")
	private int standardHue;

	@SerializedName("vivid_hue")
	private int vividHue;

	@SerializedName("portrait_hue")
	private int portraitHue;

	@SerializedName("land_hue")
	private int landHue;

	@SerializedName("forest_hue")
	private int forestHue;

	@SerializedName("retro_hue")
	private int retroHue;

	@SerializedName("cool_hue")
	private int coolHue;

	@SerializedName("calm_hue")
	private int calmHue;

	@SerializedName("classic_hue")
	private int classicHue;

	@SerializedName("c1_hue")
	private int c1Hue;

	@SerializedName("c2_hue")
	private int c2Hue;

	@SerializedName("c3_hue")
	private int c3Hue;

	@SerializedName("c4_hue")
	private int c4Hue;

	@SerializedName("off_saturation")
	private int offSaturation;

	@SerializedName("standard_saturation")
	private int standardSaturation;

	@SerializedName("vivid_saturation")
	private int vividSaturation;

	@SerializedName("portrait_saturation")
	private int portraitSaturation;

	@SerializedName("land_saturation")
	private int landSaturation;

	@SerializedName("forest_saturation")
	private int forestSaturation;

	@SerializedName("retro_saturation")
	private int retroSaturation;

	@SerializedName("cool_saturation")
	private int coolSaturation;

	@SerializedName("calm_saturation")
	private int calmSaturation;

	@SerializedName("classic_saturation")
	private int classicSaturation;

	@SerializedName("c1_saturation")
	private int c1Saturation;

	@SerializedName("c2_saturation")
	private int c2Saturation;

	@SerializedName("c3_saturation")
	private int c3Saturation;

	@SerializedName("c4_saturation")
	private int c4Saturation;

	@SerializedName("off_sharpness")
	private int offSharpness;

	@SerializedName("standard_sharpness")
	private int standardSharpness;

	@SerializedName("vivid_sharpness")
	private int vividSharpness;

	@SerializedName("portrait_sharpness")
	private int portraitSharpness;

	@SerializedName("land_sharpness")
	private int landSharpness;

	@SerializedName("forest_sharpness")
	private int forestSharpness;

	@SerializedName("retro_sharpness")
	private int retroSharpness;

	@SerializedName("cool_sharpness")
	private int coolSharpness;

	@SerializedName("calm_sharpness")
	private int calmSharpness;

	@SerializedName("classic_sharpness")
	private int classicSharpness;

	@SerializedName("c1_sharpness")
	private int c1Sharpness;

	@SerializedName("c2_sharpness")
	private int c2Sharpness;

	@SerializedName("c3_sharpness")
	private int c3Sharpness;

	@SerializedName("c4_sharpness")
	private int c4Sharpness;

	@SerializedName("off_contrast")
	private int offContrast;

	@SerializedName("standard_contrast")
	private int standardContrast;

	@SerializedName("vivid_contrast")
	private int vividContrast;

	@SerializedName("portrait_contrast")
	private int portraitContrast;

	@SerializedName("land_contrast")
	private int landContrast;

	@SerializedName("forest_contrast")
	private int forestContrast;

	@SerializedName("retro_contrast")
	private int retroContrast;

	@SerializedName("cool_contrast")
	private int coolContrast;

	@SerializedName("calm_contrast")
	private int calmContrast;

	@SerializedName("classic_contrast")
	private int classicContrast;

	@SerializedName("c1_contrast")
	private int c1Contrast;

	@SerializedName("c2_contrast")
	private int c2Contrast;

	@SerializedName("c3_contrast")
	private int c3Contrast;

	@SerializedName("c4_contrast")
	private int c4Contrast;

	/**
	 * From here the values are copied unchanged between JSON, row and upload under the same key,
	 * except the five multi-AF values.
	 */
	@SerializedName("flash_ev")
	private int flashEV;

	@SerializedName("af_area")
	private int afArea;

	/**
	 * The key photosize is one word with no underscore in all three forms.
	 */
	@SerializedName("photosize")
	private int photoSize;

	@SerializedName("touch_af")
	private int touchAf;

	/**
	 * Selection AF values pass through unchanged everywhere. The multi-AF group below is the one
	 * that goes through Utils.getDefaultValue.
	 */
	@SerializedName("selection_af_pos_x")
	private int selectionAfPosX;

	@SerializedName("selection_af_pos_y")
	private int selectionAfPosY;

	@SerializedName("selection_af_width")
	private int selectionAfWidth;

	@SerializedName("selection_af_height")
	private int selectionAfHeight;

	@SerializedName("selection_af_box_size")
	private int selectionAfBoxSize;

	/**
	 * On a row load and in getPostData these five values go through Utils.getDefaultValue with 8,
	 * 16, 704, 448 and 1. Gson and the setters store them as given.
	 */
	@SerializedName("multi_af_pos_x")
	private int multiAfPosX;

	@SerializedName("multi_af_pos_y")
	private int multiAfPosY;

	@SerializedName("multi_af_width")
	private int multiAfWidth;

	@SerializedName("multi_af_height")
	private int multiAfHeight;

	@SerializedName("multi_af_box_size")
	private int multiAfBoxSize;

	@SerializedName("timer_time")
	private int timerTime;

	@SerializedName("timer_count")
	private int timerCount;

	@SerializedName("timer_interval")
	private int timerInterval;

	/**
	 * The key counti_h_frame is used in all three forms with this exact spelling.
	 */
	@SerializedName("counti_h_frame")
	private int countiHFrame;

	@SerializedName("counti_n_frame")
	private int countiNFrame;

	@SerializedName("burst_frame")
	private int burstFrame;

	@SerializedName("drive_set_conti")
	private int driveSetConti;

	/**
	 * The JSON key, the row key and the upload name are all the bare word type.
	 */
	@SerializedName("type")
	private int brkType;

	/**
	 * The five detial keys keep this spelling in JSON, the row and the upload. Renaming an
	 * accessor must leave the key strings unchanged, or stored rows and server data stop matching.
	 */
	@SerializedName("aebrk_detial")
	private int aebrkDetial;

	@SerializedName("wbbrk_detial")
	private int wbbrkDetial;

	@SerializedName("pzbrk_detial")
	private int pzbrkDetial;

	@SerializedName("depthbrk_detial")
	private int depthbrkDetial;

	@SerializedName("afbrk_detial")
	private int afbrkDetial;

	@SerializedName("quality")
	private int quality;

	@SerializedName("bulb")
	private int bulb;

	/**
	 * Row key preset_num. It has no JSON annotation and is not uploaded. It is distinct from
	 * presetId, stored under preset_id.
	 */
	private int presetNumber;

	@SerializedName("white_balance")
	private int whiteBalance;
	
	/**
	 * This string and the five after it have no row column and no upload entry. They keep their
	 * empty-string default when a film comes from the database.
	 */
	private String whiteBalanceStr = "";
	
	private String pictureWizardStr = "";
	
	private String driveStr = "";
	
	private String meteringStr = "";
	
	private String focusStr = "";
	
	private String afAreaStr = "";

	/**
	 * Row only, under preset_id. Gson matches it as presetId.
	 */
	private int presetId;

	/**
	 * Row only, under made_id, and not uploaded.
	 */
	private int madeId;

	private int customNum;

	/**
	 * Row key local_id. getContentValues leaves the key out while this is 0, the value on any film
	 * built by Gson or the no-argument constructor.
	 */
	private int localId;
	
	/**
	 * Gson reads is_custom_pro, the row keeps the same key, and getPostData sends it as 1 or 0.
	 */
	@SerializedName("is_custom_pro")
	private boolean isCustomPro;
	
	/**
	 * Filled from the JSON key downloaded. It has no row column, so it is false on every film
	 * built from ContentValues.
	 */
	@SerializedName("downloaded")
	private boolean history; 
	
	/**
	 * Only the JSON key remaining_films fills this. It is 0 after a row load and is not saved or
	 * uploaded.
	 */
	@SerializedName("remaining_films")
	private int remainingFilms;
	

	/**
	 * Gson uses a no-argument constructor when one exists, so the empty-string initializers stay
	 * for keys absent from the JSON. An explicit JSON null still overwrites them with null.
	 */
	public FilmData() {
		super();
	}

	/**
	 * Rebuilds a film from a database row. Every column read here must have been written under the
	 * same key by getContentValues. Conversion of each value is left to PSMContentValues, so its
	 * handling of absent keys decides what happens on a partial row.
	 */
	public FilmData(ContentValues cv) {

		// Every read below goes through this wrapper rather than through cv directly.
		PSMContentValues values = new PSMContentValues(cv);
		localId = values.getAsInteger("local_id");
		webId = values.getAsInteger("web_id");
		presetId = values.getAsInteger("preset_id");
		madeId = values.getAsInteger("made_id");
		// The flag is true only when the column reads exactly 1. A value of 0, or any other number
		// such as 2, gives false.
		isCustomPro = values.getAsInteger("is_custom_pro") == 1 ? true : false;
		customNum = values.getAsInteger("custom_num");
		filmName = values.getAsString("film_name");
		description = values.getAsString("description");
		filmCategory = values.getAsInteger("film_category");
		regDate = values.getAsLong("reg_date");
		regDateStr = values.getAsString("reg_date_str");
		downloadCount = values.getAsInteger("download_cnt");
		rateCount = values.getAsInteger("rate_cnt");
		makerGroup = values.getAsInteger("maker_group");
		maker = values.getAsString("maker");
		makerName = values.getAsString("maker_name");
		beforeImageUrl = values.getAsString("before_image_url");
		afterImageUrl = values.getAsString("after_image_url");
		thumbnailImageUrl = values.getAsString("thumbnail_image_url");
		filmDate = values.getAsLong("film_date");
		filmDateStr = values.getAsString("film_date_str");
		weatherIcon = values.getAsInteger("weather_icon");
		weatherTemp = values.getAsInteger("weather_temp");
		weatherTempGubun = values.getAsInteger("weather_temp_gubun");
		weatherTempH = values.getAsInteger("weather_temp_h");
		weatherTempL = values.getAsInteger("weather_temp_l");
		GPS = values.getAsString("GPS");
		tripodRecommend = values.getAsInteger("tripod_recommend");
		tripodRecommendStr = values.getAsString("tripod_recommend_str");
		lens = values.getAsInteger("lens");
		lensStr = values.getAsString("lens_str");
		focalLength = values.getAsInteger("focal_length");
		focus = values.getAsInteger("focus");
		AV = values.getAsInteger("AV");
		TV = values.getAsInteger("TV");
		SV = values.getAsInteger("SV");
		EV = values.getAsInteger("EV");
		AVstr = values.getAsString("AV_str");
		TVstr = values.getAsString("TV_str");
		SVstr = values.getAsString("SV_str");
		EVstr = values.getAsString("EV_str");
		condition = values.getAsInteger("condition");
		gHue = values.getAsInteger("g_hue");
		gSaturation = values.getAsInteger("g_saturation");

		// The array columns are strings that Utils.decodingArray turns back into int arrays.
		// getContentValues writes them with Utils.encodingArray, so the two helpers have to stay
		// inverses for a save and a load to give back the same values.
		String phue = values.getAsString("p_hue");
		pHue = Utils.decodingArray(phue);

		String psaturation = values.getAsString("p_saturation");
		pSaturation = Utils.decodingArray(psaturation);

		contrast = values.getAsInteger("contrast");
		sharpness = values.getAsInteger("sharpness");
		specialEffect = values.getAsInteger("special_effect");
		specialEffectStr = values.getAsString("special_effect_str");
		flash = values.getAsInteger("flash");
		flashStr = values.getAsString("flash_str");
		systemExpertMode = values.getAsInteger("system_expert_mode");
		filmType = values.getAsInteger("film_type");
		colorTemperature = values.getAsInteger("color_temperature");
		RGB_R = values.getAsInteger("RGB_R");
		RGB_G = values.getAsInteger("RGB_G");
		RGB_B = values.getAsInteger("RGB_B");
		
		rHistogram = values.getAsString("R_histogram");
		gHistogram = values.getAsString("G_histogram");
		bHistogram = values.getAsString("B_histogram");

		// An exception while reading filmgroup_colortone is printed and swallowed. The field stays
		// at 0 and the rest of the row still loads.
		try {
			filmGroupColortone = values.getAsInteger("filmgroup_colortone");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The three channels share one try. If reading filmgroup_colortone_r throws, G and B are
		// skipped and all three stay 0. A failure on G keeps the R value already assigned and
		// leaves G and B at 0.
		try {
			filmGroupColortoneR = values.getAsInteger("filmgroup_colortone_r");
			filmGroupColortoneG = values.getAsInteger("filmgroup_colortone_g");
			filmGroupColortoneB = values.getAsInteger("filmgroup_colortone_b");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// No read from here on is guarded, so an exception leaves the constructor and no film is
		// built.
		filmGroupSharpness = values.getAsInteger("filmgroup_sharpness");
		filmGroupContrast = values.getAsInteger("filmgroup_contrast");
		filmGroupHue = values.getAsInteger("filmgroup_hue");
		filmGroupSaturation = values.getAsInteger("filmgroup_saturation");
		filmGroupPriHueUse = values.getAsInteger("filmgroup_p_hue");
		filmGroupPriSatUse = values.getAsInteger("filmgroup_p_saturation");
		filmGroupSpecial = values.getAsInteger("filmgroup_special");
		filmGroupAperture = values.getAsInteger("filmgroup_aperture");
		filmGroupShutter = values.getAsInteger("filmgroup_shutter");
		filmGroupEV = values.getAsInteger("filmgroup_EV");

		language = values.getAsString("language");
		debug = values.getAsString("debug");

		filmStyle = values.getAsInteger("film_style");
		sortIndex = values.getAsInteger("sort_index");
		// The status flags below use the same == 1 test. For example, liked 1 and created 0 give
		// true and false.
		liked = (values.getAsInteger("liked") == 1 ? true : false);
		created = (values.getAsInteger("created") == 1 ? true : false);
		uploaded = (values.getAsInteger("uploaded") == 1 ? true : false);
		downloaded = (values.getAsInteger("downloaded") == 1 ? true : false);
		init = (values.getAsInteger("initialize") == 1 ? true : false);
		suggested = (values.getAsInteger("suggested") == 1 ? true : false);
		isWait = (values.getAsInteger("wait") == 1 ? true : false);
		rateScore = values.getAsInteger("rate_score");
		modelName = values.getAsString("model_name");
		salesCode = values.getAsString("sales_code");
		ranking = values.getAsInteger("ranking");
		// Reads film_category_name, the row spelling, even though JSON delivers this under
		// film_category_str.
		filmCategoryName = values.getAsString("film_category_name");
		rated = values.getAsInteger("rated") == 1 ? true : false;
		myRateScore = values.getAsInteger("my_rate_score");
		// Goes through setDownloader, which does the same plain assignment as the direct writes
		// around it.
		setDownloader(values.getAsString("downloader"));
		downloadedDate = values.getAsLong("downloaded_date");
		iso1Divider3 = values.getAsInteger("iso_1_3");
		metering = values.getAsInteger("metering");
		drive = values.getAsInteger("drive");
		hdr = values.getAsInteger("hdr");
		wbInfoType = values.getAsInteger("wb_info_type");
		wbInfoCwbRed = values.getAsInteger("wb_info_cwb_red");
		wbInfoCwbGreen = values.getAsInteger("wb_info_cwb_green");
		wbInfoCwbBlue = values.getAsInteger("wb_info_cwb_blue");
		wbInfoAutoXY = values.getAsInteger("wb_info_auto_xy");
		wbInfoAutoTungstenXY = values.getAsInteger("wb_info_auto_tungsten_xy");
		wbInfoDaylightXY = values.getAsInteger("wb_info_daylight_xy");
		wbInfoCloudyXY = values.getAsInteger("wb_info_cloudy_xy");
		wbInfoFluWXY = values.getAsInteger("wb_info_flu_w_xy");
		wbInfoFluNXY = values.getAsInteger("wb_info_flu_n_xy");
		wbInfoFluDXY = values.getAsInteger("wb_info_flu_d_xy");
		wbInfoTungstenXY = values.getAsInteger("wb_info_tungsten_xy");
		wbInfoFlashXY = values.getAsInteger("wb_info_flash_xy");
		wbInfoCwbXY = values.getAsInteger("wb_info_cwb_xy");
		wbInfoKXY = values.getAsInteger("wb_info_k_xy");
		pictureWizard = values.getAsInteger("picture_wizard");
		offColor = values.getAsInteger("off_color");
		standardColorR = values.getAsInteger("standard_color_R");
		vividColorR = values.getAsInteger("vivid_color_R");
		portraitColorR = values.getAsInteger("portrait_color_R");
		landColorR = values.getAsInteger("land_color_R");
		forestColorR = values.getAsInteger("forest_color_R");
		retroColorR = values.getAsInteger("retro_color_R");
		coolColorR = values.getAsInteger("cool_color_R");
		calmColorR = values.getAsInteger("calm_color_R");
		classicColorR = values.getAsInteger("classic_color_R");
		c1ColorR = values.getAsInteger("c1_color_R");
		c2ColorR = values.getAsInteger("c2_color_R");
		c3ColorR = values.getAsInteger("c3_color_R");
		c4ColorR = values.getAsInteger("c4_color_R");
		standardColorG = values.getAsInteger("standard_color_G");
		vividColorG = values.getAsInteger("vivid_color_G");
		portraitColorG = values.getAsInteger("portrait_color_G");
		landColorG = values.getAsInteger("land_color_G");
		forestColorG = values.getAsInteger("forest_color_G");
		retroColorG = values.getAsInteger("retro_color_G");
		coolColorG = values.getAsInteger("cool_color_G");
		calmColorG = values.getAsInteger("calm_color_G");
		classicColorG = values.getAsInteger("classic_color_G");
		c1ColorG = values.getAsInteger("c1_color_G");
		c2ColorG = values.getAsInteger("c2_color_G");
		c3ColorG = values.getAsInteger("c3_color_G");
		c4ColorG = values.getAsInteger("c4_color_G");
		standardColorB = values.getAsInteger("standard_color_B");
		vividColorB = values.getAsInteger("vivid_color_B");
		portraitColorB = values.getAsInteger("portrait_color_B");
		landColorB = values.getAsInteger("land_color_B");
		forestColorB = values.getAsInteger("forest_color_B");
		retroColorB = values.getAsInteger("retro_color_B");
		coolColorB = values.getAsInteger("cool_color_B");
		calmColorB = values.getAsInteger("calm_color_B");
		classicColorB = values.getAsInteger("classic_color_B");
		c1ColorB = values.getAsInteger("c1_color_B");
		c2ColorB = values.getAsInteger("c2_color_B");
		c3ColorB = values.getAsInteger("c3_color_B");
		c4ColorB = values.getAsInteger("c4_color_B");
		offHue = values.getAsInteger("off_hue");
		standardHue = values.getAsInteger("standard_hue");
		vividHue = values.getAsInteger("vivid_hue");
		portraitHue = values.getAsInteger("portrait_hue");
		landHue = values.getAsInteger("land_hue");
		forestHue = values.getAsInteger("forest_hue");
		retroHue = values.getAsInteger("retro_hue");
		coolHue = values.getAsInteger("cool_hue");
		calmHue = values.getAsInteger("calm_hue");
		classicHue = values.getAsInteger("classic_hue");
		c1Hue = values.getAsInteger("c1_hue");
		c2Hue = values.getAsInteger("c2_hue");
		c3Hue = values.getAsInteger("c3_hue");
		c4Hue = values.getAsInteger("c4_hue");
		offSaturation = values.getAsInteger("off_saturation");
		standardSaturation = values.getAsInteger("standard_saturation");
		vividSaturation = values.getAsInteger("vivid_saturation");
		portraitSaturation = values.getAsInteger("portrait_saturation");
		landSaturation = values.getAsInteger("land_saturation");
		forestSaturation = values.getAsInteger("forest_saturation");
		retroSaturation = values.getAsInteger("retro_saturation");
		coolSaturation = values.getAsInteger("cool_saturation");
		calmSaturation = values.getAsInteger("calm_saturation");
		classicSaturation = values.getAsInteger("classic_saturation");
		c1Saturation = values.getAsInteger("c1_saturation");
		c2Saturation = values.getAsInteger("c2_saturation");
		c3Saturation = values.getAsInteger("c3_saturation");
		c4Saturation = values.getAsInteger("c4_saturation");
		offSharpness = values.getAsInteger("off_sharpness");
		standardSharpness = values.getAsInteger("standard_sharpness");
		vividSharpness = values.getAsInteger("vivid_sharpness");
		portraitSharpness = values.getAsInteger("portrait_sharpness");
		landSharpness = values.getAsInteger("land_sharpness");
		forestSharpness = values.getAsInteger("forest_sharpness");
		retroSharpness = values.getAsInteger("retro_sharpness");
		coolSharpness = values.getAsInteger("cool_sharpness");
		calmSharpness = values.getAsInteger("calm_sharpness");
		classicSharpness = values.getAsInteger("classic_sharpness");
		c1Sharpness = values.getAsInteger("c1_sharpness");
		c2Sharpness = values.getAsInteger("c2_sharpness");
		c3Sharpness = values.getAsInteger("c3_sharpness");
		c4Sharpness = values.getAsInteger("c4_sharpness");
		offContrast = values.getAsInteger("off_contrast");
		standardContrast = values.getAsInteger("standard_contrast");
		vividContrast = values.getAsInteger("vivid_contrast");
		portraitContrast = values.getAsInteger("portrait_contrast");
		landContrast = values.getAsInteger("land_contrast");
		forestContrast = values.getAsInteger("forest_contrast");
		retroContrast = values.getAsInteger("retro_contrast");
		coolContrast = values.getAsInteger("cool_contrast");
		calmContrast = values.getAsInteger("calm_contrast");
		classicContrast = values.getAsInteger("classic_contrast");
		c1Contrast = values.getAsInteger("c1_contrast");
		c2Contrast = values.getAsInteger("c2_contrast");
		c3Contrast = values.getAsInteger("c3_contrast");
		c4Contrast = values.getAsInteger("c4_contrast");
		flashEV = values.getAsInteger("flash_ev");
		afArea = values.getAsInteger("af_area");
		photoSize = values.getAsInteger("photosize");
		touchAf = values.getAsInteger("touch_af");
		selectionAfPosX = values.getAsInteger("selection_af_pos_x");
		selectionAfPosY = values.getAsInteger("selection_af_pos_y");
		selectionAfWidth = values.getAsInteger("selection_af_width");
		selectionAfHeight = values.getAsInteger("selection_af_height");
		selectionAfBoxSize = values.getAsInteger("selection_af_box_size");
		// The five multi-AF reads pass through Utils.getDefaultValue with fallbacks 8, 16, 704,
		// 448 and 1. getPostData uses the same pairs, so changing a fallback means changing both
		// places.
		multiAfPosX = Utils.getDefaultValue(values.getAsInteger("multi_af_pos_x"), 8);
		multiAfPosY = Utils.getDefaultValue(values.getAsInteger("multi_af_pos_y"), 16);
		multiAfWidth = Utils.getDefaultValue(values.getAsInteger("multi_af_width"), 704);
		multiAfHeight = Utils.getDefaultValue(values.getAsInteger("multi_af_height"), 448);
		multiAfBoxSize = Utils.getDefaultValue(values.getAsInteger("multi_af_box_size"), 1);
		timerTime = values.getAsInteger("timer_time");
		timerCount = values.getAsInteger("timer_count");
		timerInterval = values.getAsInteger("timer_interval");
		countiHFrame = values.getAsInteger("counti_h_frame");
		countiNFrame = values.getAsInteger("counti_n_frame");
		burstFrame = values.getAsInteger("burst_frame");
		driveSetConti = values.getAsInteger("drive_set_conti");
		// The row key is the bare word type, as in the JSON annotation.
		brkType = values.getAsInteger("type");
		aebrkDetial = values.getAsInteger("aebrk_detial");
		wbbrkDetial = values.getAsInteger("wbbrk_detial");
		pzbrkDetial = values.getAsInteger("pzbrk_detial");
		depthbrkDetial = values.getAsInteger("depthbrk_detial");
		afbrkDetial = values.getAsInteger("afbrk_detial");
		quality = values.getAsInteger("quality");
		bulb = values.getAsInteger("bulb");
		// Reads preset_num into presetNumber. preset_id, read near the top, fills the separate
		// presetId.
		presetNumber = values.getAsInteger("preset_num");
		whiteBalance = values.getAsInteger("white_balance");
		// The last three strings are read raw. Their getters may still replace them through
		// ResourceConverter.
		projectName = values.getAsString("project_name");
		fwDevVer = values.getAsString("fw_dev_ver");
		fwUserVer = values.getAsString("fw_user_ver");

	}

	/**
	 * Builds the row form of this film. Each key written is one the ContentValues constructor
	 * reads back. Fields without a column, such as history, checked, remainingFilms and
	 * whiteBalanceStr, are left out.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// A zero localId writes no local_id key at all. Any nonzero id, such as 12, is written as
		// local_id 12.
		if(localId!=0)
			values.put("local_id", localId);
		values.put("web_id", webId);
		values.put("preset_id", presetId);
		values.put("made_id", madeId);
		// Written as a Boolean through ContentValues.put. The constructor reads the stored column
		// back and compares it with 1, and the flags further down work the same way.
		values.put("is_custom_pro", isCustomPro);
		values.put("custom_num", customNum);
		values.put("film_name", filmName);
		values.put("description", description);
		values.put("film_category", filmCategory);
		values.put("reg_date", regDate);
		values.put("reg_date_str", regDateStr);
		values.put("download_cnt", downloadCount);
		values.put("rate_cnt", rateCount);
		values.put("maker_group", makerGroup);
		values.put("maker", maker);
		values.put("maker_name", makerName);
		values.put("before_image_url", beforeImageUrl);
		values.put("after_image_url", afterImageUrl);
		values.put("thumbnail_image_url", thumbnailImageUrl);
		values.put("film_date", filmDate);
		values.put("film_date_str", filmDateStr);
		values.put("weather_icon", weatherIcon);
		values.put("weather_temp", weatherTemp);
		values.put("weather_temp_gubun", weatherTempGubun);
		values.put("weather_temp_h", weatherTempH);
		values.put("weather_temp_l", weatherTempL);
		values.put("GPS", GPS);
		values.put("tripod_recommend", tripodRecommend);
		values.put("tripod_recommend_str", tripodRecommendStr);
		values.put("lens", lens);
		values.put("lens_str", lensStr);
		values.put("focal_length", focalLength);
		values.put("focus", focus);
		values.put("AV", AV);
		values.put("TV", TV);
		values.put("SV", SV);
		values.put("EV", EV);
		values.put("AV_str", AVstr);
		values.put("TV_str", TVstr);
		values.put("SV_str", SVstr);
		values.put("EV_str", EVstr);
		values.put("condition", condition);
		values.put("g_hue", gHue);
		values.put("g_saturation", gSaturation);

		// The arrays are stored as encoded strings. A null array is passed to Utils.encodingArray
		// as is, so what is written then depends on that helper.
		values.put("p_hue", Utils.encodingArray(pHue));
		values.put("p_saturation", Utils.encodingArray(pSaturation));

		values.put("contrast", contrast);
		values.put("sharpness", sharpness);
		values.put("special_effect", specialEffect);
		values.put("special_effect_str", specialEffectStr);
		values.put("flash", flash);
		values.put("flash_str", flashStr);
		values.put("system_expert_mode", systemExpertMode);
		values.put("film_type", filmType);
		values.put("color_temperature", colorTemperature);
		values.put("RGB_R", RGB_R);
		values.put("RGB_G", RGB_G);
		values.put("RGB_B", RGB_B);
		values.put("R_histogram", rHistogram);
		values.put("G_histogram", gHistogram);
		values.put("B_histogram", bHistogram);
		// All four colortone keys are written even though the constructor reads them inside try
		// blocks.
		values.put("filmgroup_colortone", filmGroupColortone);
		values.put("filmgroup_colortone_r", filmGroupColortoneR);
		values.put("filmgroup_colortone_g", filmGroupColortoneG);
		values.put("filmgroup_colortone_b", filmGroupColortoneB);
		values.put("filmgroup_sharpness", filmGroupSharpness);
		values.put("filmgroup_contrast", filmGroupContrast);
		values.put("filmgroup_hue", filmGroupHue);
		values.put("filmgroup_saturation", filmGroupSaturation);
		values.put("filmgroup_p_hue", filmGroupPriHueUse);
		values.put("filmgroup_p_saturation", filmGroupPriSatUse);
		values.put("filmgroup_special", filmGroupSpecial);
		values.put("filmgroup_aperture", filmGroupAperture);
		values.put("filmgroup_shutter", filmGroupShutter);
		values.put("filmgroup_EV", filmGroupEV);
		values.put("language", language);
		values.put("debug", debug);
		values.put("film_style", filmStyle);
		values.put("sort_index", sortIndex);
		values.put("liked", liked);
		values.put("created", created);
		values.put("uploaded", uploaded);
		values.put("downloaded", downloaded);
		// init and isWait are saved under the row keys initialize and wait, the names the
		// constructor reads.
		values.put("initialize", init);
		values.put("suggested", suggested);
		values.put("wait", isWait);
		values.put("rate_score", rateScore);
		values.put("model_name", modelName);
		values.put("sales_code", salesCode);
		values.put("ranking", ranking);
		// Written under film_category_name, the key the constructor reads, not the JSON key
		// film_category_str.
		values.put("film_category_name", filmCategoryName);
		values.put("rated", rated);
		values.put("my_rate_score", myRateScore);
		// May be null, because downloader has no initializer. ContentValues then holds a null
		// value for the key.
		values.put("downloader", downloader);
		values.put("downloaded_date", downloadedDate);
		values.put("iso_1_3", iso1Divider3);
		values.put("metering", metering);
		values.put("drive", drive);
		values.put("hdr", hdr);
		values.put("wb_info_type", wbInfoType);
		values.put("wb_info_cwb_red", wbInfoCwbRed);
		values.put("wb_info_cwb_green", wbInfoCwbGreen);
		values.put("wb_info_cwb_blue", wbInfoCwbBlue);
		values.put("wb_info_auto_xy", wbInfoAutoXY);
		values.put("wb_info_auto_tungsten_xy", wbInfoAutoTungstenXY);
		values.put("wb_info_daylight_xy", wbInfoDaylightXY);
		values.put("wb_info_cloudy_xy", wbInfoCloudyXY);
		values.put("wb_info_flu_w_xy", wbInfoFluWXY);
		values.put("wb_info_flu_n_xy", wbInfoFluNXY);
		values.put("wb_info_flu_d_xy", wbInfoFluDXY);
		values.put("wb_info_tungsten_xy", wbInfoTungstenXY);
		values.put("wb_info_flash_xy", wbInfoFlashXY);
		values.put("wb_info_cwb_xy", wbInfoCwbXY);
		values.put("wb_info_k_xy", wbInfoKXY);
		values.put("picture_wizard", pictureWizard);
		values.put("off_color", offColor);
		values.put("standard_color_R", standardColorR);
		values.put("vivid_color_R", vividColorR);
		values.put("portrait_color_R", portraitColorR);
		values.put("land_color_R", landColorR);
		values.put("forest_color_R", forestColorR);
		values.put("retro_color_R", retroColorR);
		values.put("cool_color_R", coolColorR);
		values.put("calm_color_R", calmColorR);
		values.put("classic_color_R", classicColorR);
		values.put("c1_color_R", c1ColorR);
		values.put("c2_color_R", c2ColorR);
		values.put("c3_color_R", c3ColorR);
		values.put("c4_color_R", c4ColorR);
		values.put("standard_color_G", standardColorG);
		values.put("vivid_color_G", vividColorG);
		values.put("portrait_color_G", portraitColorG);
		values.put("land_color_G", landColorG);
		values.put("forest_color_G", forestColorG);
		values.put("retro_color_G", retroColorG);
		values.put("cool_color_G", coolColorG);
		values.put("calm_color_G", calmColorG);
		values.put("classic_color_G", classicColorG);
		values.put("c1_color_G", c1ColorG);
		values.put("c2_color_G", c2ColorG);
		values.put("c3_color_G", c3ColorG);
		values.put("c4_color_G", c4ColorG);
		values.put("standard_color_B", standardColorB);
		values.put("vivid_color_B", vividColorB);
		values.put("portrait_color_B", portraitColorB);
		values.put("land_color_B", landColorB);
		values.put("forest_color_B", forestColorB);
		values.put("retro_color_B", retroColorB);
		values.put("cool_color_B", coolColorB);
		values.put("calm_color_B", calmColorB);
		values.put("classic_color_B", classicColorB);
		values.put("c1_color_B", c1ColorB);
		values.put("c2_color_B", c2ColorB);
		values.put("c3_color_B", c3ColorB);
		values.put("c4_color_B", c4ColorB);
		values.put("off_hue", offHue);
		values.put("standard_hue", standardHue);
		values.put("vivid_hue", vividHue);
		values.put("portrait_hue", portraitHue);
		values.put("land_hue", landHue);
		values.put("forest_hue", forestHue);
		values.put("retro_hue", retroHue);
		values.put("cool_hue", coolHue);
		values.put("calm_hue", calmHue);
		values.put("classic_hue", classicHue);
		values.put("c1_hue", c1Hue);
		values.put("c2_hue", c2Hue);
		values.put("c3_hue", c3Hue);
		values.put("c4_hue", c4Hue);
		values.put("off_saturation", offSaturation);
		values.put("standard_saturation", standardSaturation);
		values.put("vivid_saturation", vividSaturation);
		values.put("portrait_saturation", portraitSaturation);
		values.put("land_saturation", landSaturation);
		values.put("forest_saturation", forestSaturation);
		values.put("retro_saturation", retroSaturation);
		values.put("cool_saturation", coolSaturation);
		values.put("calm_saturation", calmSaturation);
		values.put("classic_saturation", classicSaturation);
		values.put("c1_saturation", c1Saturation);
		values.put("c2_saturation", c2Saturation);
		values.put("c3_saturation", c3Saturation);
		values.put("c4_saturation", c4Saturation);
		values.put("off_sharpness", offSharpness);
		values.put("standard_sharpness", standardSharpness);
		values.put("vivid_sharpness", vividSharpness);
		values.put("portrait_sharpness", portraitSharpness);
		values.put("land_sharpness", landSharpness);
		values.put("forest_sharpness", forestSharpness);
		values.put("retro_sharpness", retroSharpness);
		values.put("cool_sharpness", coolSharpness);
		values.put("calm_sharpness", calmSharpness);
		values.put("classic_sharpness", classicSharpness);
		values.put("c1_sharpness", c1Sharpness);
		values.put("c2_sharpness", c2Sharpness);
		values.put("c3_sharpness", c3Sharpness);
		values.put("c4_sharpness", c4Sharpness);
		values.put("off_contrast", offContrast);
		values.put("standard_contrast", standardContrast);
		values.put("vivid_contrast", vividContrast);
		values.put("portrait_contrast", portraitContrast);
		values.put("land_contrast", landContrast);
		values.put("forest_contrast", forestContrast);
		values.put("retro_contrast", retroContrast);
		values.put("cool_contrast", coolContrast);
		values.put("calm_contrast", calmContrast);
		values.put("classic_contrast", classicContrast);
		values.put("c1_contrast", c1Contrast);
		values.put("c2_contrast", c2Contrast);
		values.put("c3_contrast", c3Contrast);
		values.put("c4_contrast", c4Contrast);
		values.put("flash_ev", flashEV);
		values.put("af_area", afArea);
		values.put("photosize", photoSize);
		values.put("touch_af", touchAf);
		values.put("selection_af_pos_x", selectionAfPosX);
		values.put("selection_af_pos_y", selectionAfPosY);
		values.put("selection_af_width", selectionAfWidth);
		values.put("selection_af_height", selectionAfHeight);
		values.put("selection_af_box_size", selectionAfBoxSize);
		// Written as held. The Utils.getDefaultValue fallbacks apply only when reading a row and
		// when building post data.
		values.put("multi_af_pos_x", multiAfPosX);
		values.put("multi_af_pos_y", multiAfPosY);
		values.put("multi_af_width", multiAfWidth);
		values.put("multi_af_height", multiAfHeight);
		values.put("multi_af_box_size", multiAfBoxSize);
		values.put("timer_time", timerTime);
		values.put("timer_count", timerCount);
		values.put("timer_interval", timerInterval);
		values.put("counti_h_frame", countiHFrame);
		values.put("counti_n_frame", countiNFrame);
		values.put("burst_frame", burstFrame);
		values.put("drive_set_conti", driveSetConti);
		values.put("type", brkType);
		values.put("aebrk_detial", aebrkDetial);
		values.put("wbbrk_detial", wbbrkDetial);
		values.put("pzbrk_detial", pzbrkDetial);
		values.put("depthbrk_detial", depthbrkDetial);
		values.put("afbrk_detial", afbrkDetial);
		values.put("quality", quality);
		values.put("bulb", bulb);
		values.put("preset_num", presetNumber);
		values.put("white_balance", whiteBalance);
		values.put("project_name", projectName);
		values.put("fw_dev_ver", fwDevVer);
		values.put("fw_user_ver", fwUserVer);

		return values;
	}

	/**
	 * Builds the upload form as an ordered list: text settings as name and string pairs, and the
	 * three images as entries with a content type. Only a subset of fields is sent. Ids, dates,
	 * counts, status flags and every Str display string stay out.
	 */
	public ArrayList<PostParameter> getPostData() {
		ArrayList<PostParameter> postDatas = new ArrayList<PostParameter>();

		// Name and description are sent raw, not through the ResourceConverter check that
		// getFilmName and getDescription apply.
		postDatas.add(new PostParameter("film_name", filmName));
		// Ints become strings by concatenation with an empty string, so filmCategory 3 is sent as
		// 3 and a negative value keeps its minus sign. The upload name here is category, not
		// film_category.
		postDatas.add(new PostParameter("category", "" + filmCategory));
		postDatas.add(new PostParameter("focus", "" + focus));
		postDatas.add(new PostParameter("description", description));

		// The three image entries use the four-argument PostParameter form with the content type
		// image/jpg. They pass the raw stored URL or path, not the AUIL form with a file scheme.
		postDatas.add(new PostParameter("before_image", beforeImageUrl, 1001, "image/jpg"));
		postDatas.add(new PostParameter("after_image", afterImageUrl, 1001, "image/jpg"));
		postDatas.add(new PostParameter("thumbnail_image", thumbnailImageUrl, 1001, "image/jpg"));

		postDatas.add(new PostParameter("lens", "" + lens));
		// Sent as 1 or 0, the same values the ContentValues constructor tests for.
		postDatas.add(new PostParameter("is_custom_pro", isCustomPro ? "1" : "0"));
		postDatas.add(new PostParameter("AV", "" + AV));
		postDatas.add(new PostParameter("TV", "" + TV));
		postDatas.add(new PostParameter("SV", "" + SV));
		postDatas.add(new PostParameter("EV", "" + EV));
		postDatas.add(new PostParameter("g_hue", "" + gHue));
		postDatas.add(new PostParameter("g_saturation", "" + gSaturation));
		// Concatenating with an empty string turns a null modelName into the text null, unlike
		// getModelName, which returns an empty string for null.
		postDatas.add(new PostParameter("model_name", ""+modelName));
		postDatas.add(new PostParameter("sales_code", ""+salesCode));

		// The list itself is handed to Utils.getArrayPair, so the array entries for p_hue land at
		// this point in the order. p_saturation follows directly after.
		Utils.getArrayPair(postDatas, "p_hue", pHue);
		Utils.getArrayPair(postDatas, "p_saturation", pSaturation);
		postDatas.add(new PostParameter("contrast", "" + contrast));
		postDatas.add(new PostParameter("sharpness", "" + sharpness));
		postDatas.add(new PostParameter("special_effect", "" + specialEffect));
		postDatas.add(new PostParameter("flash", "" + flash));
		postDatas.add(new PostParameter("color_temperature", "" + colorTemperature));
		postDatas.add(new PostParameter("RGB_R", "" + RGB_R));
		postDatas.add(new PostParameter("RGB_G", "" + RGB_G));
		postDatas.add(new PostParameter("RGB_B", "" + RGB_B));
		postDatas.add(new PostParameter("filmgroup_colortone", "" + filmGroupColortone));
		postDatas.add(new PostParameter("filmgroup_colortone_r", "" + filmGroupColortoneR));
		postDatas.add(new PostParameter("filmgroup_colortone_g", "" + filmGroupColortoneG));
		postDatas.add(new PostParameter("filmgroup_colortone_b", "" + filmGroupColortoneB));
		postDatas.add(new PostParameter("filmgroup_sharpness", "" + filmGroupSharpness));
		postDatas.add(new PostParameter("filmgroup_contrast", "" + filmGroupContrast));
		postDatas.add(new PostParameter("filmgroup_hue", "" + filmGroupHue));
		postDatas.add(new PostParameter("filmgroup_saturation", "" + filmGroupSaturation));
		postDatas.add(new PostParameter("filmgroup_p_hue", "" + filmGroupPriHueUse));
		postDatas.add(new PostParameter("filmgroup_p_saturation", "" + filmGroupPriSatUse));
		postDatas.add(new PostParameter("filmgroup_special", "" + filmGroupSpecial));
		postDatas.add(new PostParameter("filmgroup_aperture", "" + filmGroupAperture));
		postDatas.add(new PostParameter("filmgroup_shutter", "" + filmGroupShutter));
		postDatas.add(new PostParameter("filmgroup_EV", "" + filmGroupEV));
		postDatas.add(new PostParameter("film_style", "" + filmStyle));
		// Sent as the stored string. A null language is passed to PostParameter as null, not
		// converted to text.
		postDatas.add(new PostParameter("language", language));

		// From here on the upload names equal the row keys written by getContentValues. The
		// entries from iso_1_3 through fw_user_ver match key for key, except that preset_num is
		// not sent.
		postDatas.add(new PostParameter("system_expert_mode", "" + systemExpertMode));
		postDatas.add(new PostParameter("iso_1_3", "" + iso1Divider3));
		postDatas.add(new PostParameter("metering", "" + metering));
		postDatas.add(new PostParameter("drive", "" + drive));
		postDatas.add(new PostParameter("hdr", "" + hdr));
		postDatas.add(new PostParameter("wb_info_type", "" + wbInfoType));
		postDatas.add(new PostParameter("wb_info_cwb_red", "" + wbInfoCwbRed));
		postDatas.add(new PostParameter("wb_info_cwb_green", "" + wbInfoCwbGreen));
		postDatas.add(new PostParameter("wb_info_cwb_blue", "" + wbInfoCwbBlue));
		postDatas.add(new PostParameter("wb_info_auto_xy", "" + wbInfoAutoXY));
		postDatas.add(new PostParameter("wb_info_auto_tungsten_xy", "" + wbInfoAutoTungstenXY));
		postDatas.add(new PostParameter("wb_info_daylight_xy", "" + wbInfoDaylightXY));
		postDatas.add(new PostParameter("wb_info_cloudy_xy", "" + wbInfoCloudyXY));
		postDatas.add(new PostParameter("wb_info_flu_w_xy", "" + wbInfoFluWXY));
		postDatas.add(new PostParameter("wb_info_flu_n_xy", "" + wbInfoFluNXY));
		postDatas.add(new PostParameter("wb_info_flu_d_xy", "" + wbInfoFluDXY));
		postDatas.add(new PostParameter("wb_info_tungsten_xy", "" + wbInfoTungstenXY));
		postDatas.add(new PostParameter("wb_info_flash_xy", "" + wbInfoFlashXY));
		postDatas.add(new PostParameter("wb_info_cwb_xy", "" + wbInfoCwbXY));
		postDatas.add(new PostParameter("wb_info_k_xy", "" + wbInfoKXY));
		postDatas.add(new PostParameter("picture_wizard", "" + pictureWizard));
		postDatas.add(new PostParameter("off_color", "" + offColor));
		postDatas.add(new PostParameter("standard_color_R", "" + standardColorR));
		postDatas.add(new PostParameter("vivid_color_R", "" + vividColorR));
		postDatas.add(new PostParameter("portrait_color_R", "" + portraitColorR));
		postDatas.add(new PostParameter("land_color_R", "" + landColorR));
		postDatas.add(new PostParameter("forest_color_R", "" + forestColorR));
		postDatas.add(new PostParameter("retro_color_R", "" + retroColorR));
		postDatas.add(new PostParameter("cool_color_R", "" + coolColorR));
		postDatas.add(new PostParameter("calm_color_R", "" + calmColorR));
		postDatas.add(new PostParameter("classic_color_R", "" + classicColorR));
		postDatas.add(new PostParameter("c1_color_R", "" + c1ColorR));
		postDatas.add(new PostParameter("c2_color_R", "" + c2ColorR));
		postDatas.add(new PostParameter("c3_color_R", "" + c3ColorR));
		postDatas.add(new PostParameter("c4_color_R", "" + c4ColorR));
		postDatas.add(new PostParameter("standard_color_G", "" + standardColorG));
		postDatas.add(new PostParameter("vivid_color_G", "" + vividColorG));
		postDatas.add(new PostParameter("portrait_color_G", "" + portraitColorG));
		postDatas.add(new PostParameter("land_color_G", "" + landColorG));
		postDatas.add(new PostParameter("forest_color_G", "" + forestColorG));
		postDatas.add(new PostParameter("retro_color_G", "" + retroColorG));
		postDatas.add(new PostParameter("cool_color_G", "" + coolColorG));
		postDatas.add(new PostParameter("calm_color_G", "" + calmColorG));
		postDatas.add(new PostParameter("classic_color_G", "" + classicColorG));
		postDatas.add(new PostParameter("c1_color_G", "" + c1ColorG));
		postDatas.add(new PostParameter("c2_color_G", "" + c2ColorG));
		postDatas.add(new PostParameter("c3_color_G", "" + c3ColorG));
		postDatas.add(new PostParameter("c4_color_G", "" + c4ColorG));
		postDatas.add(new PostParameter("standard_color_B", "" + standardColorB));
		postDatas.add(new PostParameter("vivid_color_B", "" + vividColorB));
		postDatas.add(new PostParameter("portrait_color_B", "" + portraitColorB));
		postDatas.add(new PostParameter("land_color_B", "" + landColorB));
		postDatas.add(new PostParameter("forest_color_B", "" + forestColorB));
		postDatas.add(new PostParameter("retro_color_B", "" + retroColorB));
		postDatas.add(new PostParameter("cool_color_B", "" + coolColorB));
		postDatas.add(new PostParameter("calm_color_B", "" + calmColorB));
		postDatas.add(new PostParameter("classic_color_B", "" + classicColorB));
		postDatas.add(new PostParameter("c1_color_B", "" + c1ColorB));
		postDatas.add(new PostParameter("c2_color_B", "" + c2ColorB));
		postDatas.add(new PostParameter("c3_color_B", "" + c3ColorB));
		postDatas.add(new PostParameter("c4_color_B", "" + c4ColorB));
		postDatas.add(new PostParameter("off_hue", "" + offHue));
		postDatas.add(new PostParameter("standard_hue", "" + standardHue));
		postDatas.add(new PostParameter("vivid_hue", "" + vividHue));
		postDatas.add(new PostParameter("portrait_hue", "" + portraitHue));
		postDatas.add(new PostParameter("land_hue", "" + landHue));
		postDatas.add(new PostParameter("forest_hue", "" + forestHue));
		postDatas.add(new PostParameter("retro_hue", "" + retroHue));
		postDatas.add(new PostParameter("cool_hue", "" + coolHue));
		postDatas.add(new PostParameter("calm_hue", "" + calmHue));
		postDatas.add(new PostParameter("classic_hue", "" + classicHue));
		postDatas.add(new PostParameter("c1_hue", "" + c1Hue));
		postDatas.add(new PostParameter("c2_hue", "" + c2Hue));
		postDatas.add(new PostParameter("c3_hue", "" + c3Hue));
		postDatas.add(new PostParameter("c4_hue", "" + c4Hue));
		postDatas.add(new PostParameter("off_saturation", "" + offSaturation));
		postDatas.add(new PostParameter("standard_saturation", "" + standardSaturation));
		postDatas.add(new PostParameter("vivid_saturation", "" + vividSaturation));
		postDatas.add(new PostParameter("portrait_saturation", "" + portraitSaturation));
		postDatas.add(new PostParameter("land_saturation", "" + landSaturation));
		postDatas.add(new PostParameter("forest_saturation", "" + forestSaturation));
		postDatas.add(new PostParameter("retro_saturation", "" + retroSaturation));
		postDatas.add(new PostParameter("cool_saturation", "" + coolSaturation));
		postDatas.add(new PostParameter("calm_saturation", "" + calmSaturation));
		postDatas.add(new PostParameter("classic_saturation", "" + classicSaturation));
		postDatas.add(new PostParameter("c1_saturation", "" + c1Saturation));
		postDatas.add(new PostParameter("c2_saturation", "" + c2Saturation));
		postDatas.add(new PostParameter("c3_saturation", "" + c3Saturation));
		postDatas.add(new PostParameter("c4_saturation", "" + c4Saturation));
		postDatas.add(new PostParameter("off_sharpness", "" + offSharpness));
		postDatas.add(new PostParameter("standard_sharpness", "" + standardSharpness));
		postDatas.add(new PostParameter("vivid_sharpness", "" + vividSharpness));
		postDatas.add(new PostParameter("portrait_sharpness", "" + portraitSharpness));
		postDatas.add(new PostParameter("land_sharpness", "" + landSharpness));
		postDatas.add(new PostParameter("forest_sharpness", "" + forestSharpness));
		postDatas.add(new PostParameter("retro_sharpness", "" + retroSharpness));
		postDatas.add(new PostParameter("cool_sharpness", "" + coolSharpness));
		postDatas.add(new PostParameter("calm_sharpness", "" + calmSharpness));
		postDatas.add(new PostParameter("classic_sharpness", "" + classicSharpness));
		postDatas.add(new PostParameter("c1_sharpness", "" + c1Sharpness));
		postDatas.add(new PostParameter("c2_sharpness", "" + c2Sharpness));
		postDatas.add(new PostParameter("c3_sharpness", "" + c3Sharpness));
		postDatas.add(new PostParameter("c4_sharpness", "" + c4Sharpness));
		postDatas.add(new PostParameter("off_contrast", "" + offContrast));
		postDatas.add(new PostParameter("standard_contrast", "" + standardContrast));
		postDatas.add(new PostParameter("vivid_contrast", "" + vividContrast));
		postDatas.add(new PostParameter("portrait_contrast", "" + portraitContrast));
		postDatas.add(new PostParameter("land_contrast", "" + landContrast));
		postDatas.add(new PostParameter("forest_contrast", "" + forestContrast));
		postDatas.add(new PostParameter("retro_contrast", "" + retroContrast));
		postDatas.add(new PostParameter("cool_contrast", "" + coolContrast));
		postDatas.add(new PostParameter("calm_contrast", "" + calmContrast));
		postDatas.add(new PostParameter("classic_contrast", "" + classicContrast));
		postDatas.add(new PostParameter("c1_contrast", "" + c1Contrast));
		postDatas.add(new PostParameter("c2_contrast", "" + c2Contrast));
		postDatas.add(new PostParameter("c3_contrast", "" + c3Contrast));
		postDatas.add(new PostParameter("c4_contrast", "" + c4Contrast));
		postDatas.add(new PostParameter("flash_ev", "" + flashEV));
		postDatas.add(new PostParameter("af_area", "" + afArea));
		postDatas.add(new PostParameter("photosize", "" + photoSize));
		postDatas.add(new PostParameter("touch_af", "" + touchAf));
		postDatas.add(new PostParameter("selection_af_pos_x", "" + selectionAfPosX));
		postDatas.add(new PostParameter("selection_af_pos_y", "" + selectionAfPosY));
		postDatas.add(new PostParameter("selection_af_width", "" + selectionAfWidth));
		postDatas.add(new PostParameter("selection_af_height", "" + selectionAfHeight));
		postDatas.add(new PostParameter("selection_af_box_size", "" + selectionAfBoxSize));
		// The multi-AF values go through Utils.getDefaultValue with the same fallbacks as the row
		// load. A value stored by a setter or by Gson still passes through the helper here.
		postDatas.add(new PostParameter("multi_af_pos_x", "" + Utils.getDefaultValue(multiAfPosX, 8)));
		postDatas.add(new PostParameter("multi_af_pos_y", "" + Utils.getDefaultValue(multiAfPosY, 16)));
		postDatas.add(new PostParameter("multi_af_width", "" + Utils.getDefaultValue(multiAfWidth, 704)));
		postDatas.add(new PostParameter("multi_af_height", "" + Utils.getDefaultValue(multiAfHeight, 448)));
		postDatas.add(new PostParameter("multi_af_box_size", "" + Utils.getDefaultValue(multiAfBoxSize, 1)));
		postDatas.add(new PostParameter("timer_time", "" + timerTime));
		postDatas.add(new PostParameter("timer_count", "" + timerCount));
		postDatas.add(new PostParameter("timer_interval", "" + timerInterval));
		postDatas.add(new PostParameter("counti_h_frame", "" + countiHFrame));
		postDatas.add(new PostParameter("counti_n_frame", "" + countiNFrame));
		postDatas.add(new PostParameter("burst_frame", "" + burstFrame));
		postDatas.add(new PostParameter("drive_set_conti", "" + driveSetConti));
		// Upload name type, the same bare word as in the row and the JSON.
		postDatas.add(new PostParameter("type", "" + brkType));
		postDatas.add(new PostParameter("aebrk_detial", "" + aebrkDetial));
		postDatas.add(new PostParameter("wbbrk_detial", "" + wbbrkDetial));
		postDatas.add(new PostParameter("pzbrk_detial", "" + pzbrkDetial));
		postDatas.add(new PostParameter("depthbrk_detial", "" + depthbrkDetial));
		postDatas.add(new PostParameter("afbrk_detial", "" + afbrkDetial));
		postDatas.add(new PostParameter("quality", "" + quality));
		postDatas.add(new PostParameter("bulb", "" + bulb));
		postDatas.add(new PostParameter("white_balance", "" + whiteBalance));
		// Uses the raw projectName and firmware fields, not the converted text their getters may
		// return. Concatenation turns a null into the text null.
		postDatas.add(new PostParameter("project_name", "" + projectName));
		postDatas.add(new PostParameter("fw_dev_ver", "" + fwDevVer));
		postDatas.add(new PostParameter("fw_user_ver", "" + fwUserVer));

		return postDatas;
	}

	/**
	 * 0 means no row id. getContentValues leaves out local_id in that case.
	 */
	public int getLocalId() {
		return localId;
	}

	/**
	 * Setting a nonzero id makes the next getContentValues include local_id.
	 */
	public void setLocalId(int localId) {
		this.localId = localId;
	}

	/**
	 * Comes from the JSON key id or the row key web_id.
	 */
	public int getWebId() {
		return webId;
	}

	public void setWebId(int webId) {
		this.webId = webId;
	}

	/**
	 * Asks the shared ResourceConverter to classify the raw name. When it reports TYPE.STRING, the
	 * text comes from getString, which takes no argument and so returns the result of the check
	 * just made. The two calls must stay adjacent and in this order. Any other type returns the
	 * raw name.
	 */
	public String getFilmName() {
		if(ResourceConverter.getInstance().checkResourceType(filmName) == ResourceConverter.TYPE.STRING)
			return ResourceConverter.getInstance().getString();
		else 
			return filmName;
	}

	/**
	 * Stores the raw value. A later getFilmName can return different text if the converter
	 * classifies it as a string resource.
	 */
	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	/**
	 * Same check-then-read on the shared converter as getFilmName. getString returns the result of
	 * the checkResourceType call on the line before it.
	 */
	public String getDescription() {
		if(ResourceConverter.getInstance().checkResourceType(description) == ResourceConverter.TYPE.STRING)
			return ResourceConverter.getInstance().getString();
		else
			return description;
	}

	/**
	 * Stores raw text. The row and upload carry this value, while the getter may return converted
	 * text.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sent upstream under category and stored under film_category.
	 */
	public int getFilmCategory() {
		return filmCategory;
	}

	public void setFilmCategory(int filmCategory) {
		this.filmCategory = filmCategory;
	}

	public long getRegDate() {
		return regDate;
	}

	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}

	public String getRegDateStr() {
		return regDateStr;
	}

	public void setRegDateStr(String regDateStr) {
		this.regDateStr = regDateStr;
	}

	/**
	 * Kept in JSON and the row under download_cnt and never uploaded.
	 */
	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCnt) {
		this.downloadCount = downloadCnt;
	}

	public int getRateCount() {
		return rateCount;
	}

	public void setRateCount(int rateCnt) {
		this.rateCount = rateCnt;
	}

	public String getMaker() {
		return maker;
	}

	public void setMaker(String maker) {
		this.maker = maker;
	}

	public String getMakerName() {
		return makerName;
	}

	public void setMakerName(String makerName) {
		this.makerName = makerName;
	}

	/**
	 * Returns the stored value as is. getBeforeImageUrlAUIL adds the file scheme to local /data/
	 * paths.
	 */
	public String getBeforeImageUrl() {
		return beforeImageUrl;
	}

	public void setBeforeImageUrl(String beforeImageUrl) {
		this.beforeImageUrl = beforeImageUrl;
	}

	public String getAfterImageUrl() {
		return afterImageUrl;
	}

	public void setAfterImageUrl(String afterImageUrl) {
		this.afterImageUrl = afterImageUrl;
	}

	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}

	public void setThumbnailImageUrl(String thumbnailImageUrl) {
		this.thumbnailImageUrl = thumbnailImageUrl;
	}

	/**
	 * Row only, under film_date. Gson matches it under the field name filmDate.
	 */
	public long getFilmDate() {
		return filmDate;
	}

	public void setFilmDate(long filmDate) {
		this.filmDate = filmDate;
	}

	public String getFilmDateStr() {
		return filmDateStr;
	}

	public void setFilmDateStr(String filmDateStr) {
		this.filmDateStr = filmDateStr;
	}

	public int getWeatherIcon() {
		return weatherIcon;
	}

	public void setWeatherIcon(int weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	public int getWeatherTemp() {
		return weatherTemp;
	}

	public void setWeatherTemp(int weatherTemp) {
		this.weatherTemp = weatherTemp;
	}

	public int getWeatherTempGubun() {
		return weatherTempGubun;
	}

	public void setWeatherTempGubun(int weatherTempGubun) {
		this.weatherTempGubun = weatherTempGubun;
	}

	public int getWeatherTempH() {
		return weatherTempH;
	}

	public void setWeatherTempH(int weatherTempH) {
		this.weatherTempH = weatherTempH;
	}

	public int getWeatherTempL() {
		return weatherTempL;
	}

	public void setWeatherTempL(int weatherTempL) {
		this.weatherTempL = weatherTempL;
	}

	/**
	 * The row key is GPS in capitals, matching the field.
	 */
	public String getGPS() {
		return GPS;
	}

	/**
	 * The parameter differs from the field only in case, so the assignment reaches the field
	 * without this.
	 */
	public void setGPS(String gPS) {
		GPS = gPS;
	}

	public int getTripodRecommend() {
		return tripodRecommend;
	}

	public void setTripodRecommend(int tripodRecommend) {
		this.tripodRecommend = tripodRecommend;
	}

	public String getTripodRecommendStr() {
		return tripodRecommendStr;
	}

	public void setTripodRecommendStr(String tripodRecommendStr) {
		this.tripodRecommendStr = tripodRecommendStr;
	}

	/**
	 * Uploaded as a string under lens. lensStr stays in the row.
	 */
	public int getLens() {
		return lens;
	}

	public void setLens(int lens) {
		this.lens = lens;
	}

	public String getLensStr() {
		return lensStr;
	}

	public void setLensStr(String lensStr) {
		this.lensStr = lensStr;
	}

	public int getFocalLength() {
		return focalLength;
	}

	public void setFocalLength(int focalLength) {
		this.focalLength = focalLength;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	/**
	 * The key AV is the same in JSON, the row and the upload.
	 */
	public int getAV() {
		return AV;
	}

	public void setAV(int aV) {
		AV = aV;
	}

	public int getTV() {
		return TV;
	}

	public void setTV(int tV) {
		TV = tV;
	}

	public int getSV() {
		return SV;
	}

	public void setSV(int sV) {
		SV = sV;
	}

	public int getEV() {
		return EV;
	}

	public void setEV(int eV) {
		EV = eV;
	}

	/**
	 * Stored under AV_str and not uploaded.
	 */
	public String getAVstr() {
		return AVstr;
	}

	public void setAVstr(String aVstr) {
		AVstr = aVstr;
	}

	/**
	 * JSON key TVstr, row key TV_str. The other three Str getters follow the same pattern.
	 */
	public String getTVstr() {
		return TVstr;
	}

	public void setTVstr(String tVstr) {
		TVstr = tVstr;
	}

	public String getSVstr() {
		return SVstr;
	}

	public void setSVstr(String sVstr) {
		SVstr = sVstr;
	}

	public String getEVstr() {
		return EVstr;
	}

	public void setEVstr(String eVstr) {
		EVstr = eVstr;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	/**
	 * The lower-case g after get follows the field name gHue. The JSON key is gHue because there
	 * is no annotation, and the row key is g_hue.
	 */
	public int getgHue() {
		return gHue;
	}

	public void setgHue(int gHue) {
		this.gHue = gHue;
	}

	public int getgSaturation() {
		return gSaturation;
	}

	public void setgSaturation(int gSaturation) {
		this.gSaturation = gSaturation;
	}

	/**
	 * Returns the array itself, not a copy. A caller that writes into it changes this film and
	 * what the next save or upload sends.
	 */
	public int[] getpHue() {
		return pHue;
	}

	/**
	 * Keeps the caller's array reference, so later changes by the caller show up here. A null
	 * array is stored as given.
	 */
	public void setpHue(int[] pHue) {
		this.pHue = pHue;
	}

	/**
	 * Returns the same array object that getContentValues encodes and getPostData hands to
	 * Utils.getArrayPair.
	 */
	public int[] getpSaturation() {
		return pSaturation;
	}

	public void setpSaturation(int[] pSaturation) {
		this.pSaturation = pSaturation;
	}

	public int getContrast() {
		return contrast;
	}

	public void setContrast(int contrast) {
		this.contrast = contrast;
	}

	public int getSharpness() {
		return sharpness;
	}

	public void setSharpness(int sharpness) {
		this.sharpness = sharpness;
	}

	public int getSpecialEffect() {
		return specialEffect;
	}

	public void setSpecialEffect(int specialEffect) {
		this.specialEffect = specialEffect;
	}

	public String getSpecialEffectStr() {
		return specialEffectStr;
	}

	public void setSpecialEffectStr(String specialEffectStr) {
		this.specialEffectStr = specialEffectStr;
	}

	public int getFlash() {
		return flash;
	}

	public void setFlash(int flash) {
		this.flash = flash;
	}

	public String getFlashStr() {
		return flashStr;
	}

	public void setFlashStr(String flashStr) {
		this.flashStr = flashStr;
	}

	/**
	 * The int is stored and uploaded. systemExpertModeStr is neither.
	 */
	public int getSystemExpertMode() {
		return systemExpertMode;
	}

	public void setSystemExpertMode(int systemExpertMode) {
		this.systemExpertMode = systemExpertMode;
	}

	public int getFilmType() {
		return filmType;
	}

	public void setFilmType(int filmType) {
		this.filmType = filmType;
	}

	public int getColorTemperature() {
		return colorTemperature;
	}

	public void setColorTemperature(int colorTemperature) {
		this.colorTemperature = colorTemperature;
	}

	/**
	 * Row key and upload name RGB_R, matching the field.
	 */
	public int getRGB_R() {
		return RGB_R;
	}

	public void setRGB_R(int rGB_R) {
		RGB_R = rGB_R;
	}

	public int getRGB_G() {
		return RGB_G;
	}

	public void setRGB_G(int rGB_G) {
		RGB_G = rGB_G;
	}

	public int getRGB_B() {
		return RGB_B;
	}

	public void setRGB_B(int rGB_B) {
		RGB_B = rGB_B;
	}

	/**
	 * Row key R_histogram with a capital R. It is not uploaded.
	 */
	public String getrHistogram() {
		return rHistogram;
	}

	public void setrHistogram(String rHistogram) {
		this.rHistogram = rHistogram;
	}

	public String getgHistogram() {
		return gHistogram;
	}

	public void setgHistogram(String gHistogram) {
		this.gHistogram = gHistogram;
	}

	public String getbHistogram() {
		return bHistogram;
	}

	public void setbHistogram(String bHistogram) {
		this.bHistogram = bHistogram;
	}

	/**
	 * Returns 0 both when the guarded read in the ContentValues constructor failed and when the
	 * stored value really is 0.
	 */
	public int getFilmGroupColortone() {
		return filmGroupColortone;
	}

	public void setFilmGroupColortone(int filmGroupColortone) {
		this.filmGroupColortone = filmGroupColortone;
	}

	/**
	 * Shares a try block with G and B in the ContentValues constructor, so a failure on R leaves
	 * all three at 0.
	 */
	public int getFilmGroupColortoneR() {
		return filmGroupColortoneR;
	}

	public void setFilmGroupColortoneR(int filmGroupColortoneR) {
		this.filmGroupColortoneR = filmGroupColortoneR;
	}

	public int getFilmGroupColortoneG() {
		return filmGroupColortoneG;
	}

	public void setFilmGroupColortoneG(int filmGroupColortoneG) {
		this.filmGroupColortoneG = filmGroupColortoneG;
	}

	public int getFilmGroupColortoneB() {
		return filmGroupColortoneB;
	}

	public void setFilmGroupColortoneB(int filmGroupColortoneB) {
		this.filmGroupColortoneB = filmGroupColortoneB;
	}

	public int getFilmGroupSharpness() {
		return filmGroupSharpness;
	}

	public void setFilmGroupSharpness(int filmGroupSharpness) {
		this.filmGroupSharpness = filmGroupSharpness;
	}

	public int getFilmGroupContrast() {
		return filmGroupContrast;
	}

	public void setFilmGroupContrast(int filmGroupContrast) {
		this.filmGroupContrast = filmGroupContrast;
	}

	public int getFilmGroupHue() {
		return filmGroupHue;
	}

	public void setFilmGroupHue(int filmGroupHue) {
		this.filmGroupHue = filmGroupHue;
	}

	public int getFilmGroupSaturation() {
		return filmGroupSaturation;
	}

	public void setFilmGroupSaturation(int filmGroupSaturation) {
		this.filmGroupSaturation = filmGroupSaturation;
	}

	public int getFilmGroupSpecial() {
		return filmGroupSpecial;
	}

	public void setFilmGroupSpecial(int filmGroupSpecial) {
		this.filmGroupSpecial = filmGroupSpecial;
	}

	public int getFilmGroupAperture() {
		return filmGroupAperture;
	}

	public void setFilmGroupAperture(int filmGroupAperture) {
		this.filmGroupAperture = filmGroupAperture;
	}

	public int getFilmGroupShutter() {
		return filmGroupShutter;
	}

	public void setFilmGroupShutter(int filmGroupShutter) {
		this.filmGroupShutter = filmGroupShutter;
	}

	public int getFilmGroupEV() {
		return filmGroupEV;
	}

	public void setFilmGroupEV(int filmGroupEV) {
		this.filmGroupEV = filmGroupEV;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Saved under debug and never uploaded.
	 */
	public String getDebug() {
		return debug;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	/**
	 * Comes from JSON liked, or from a row column that read exactly 1.
	 */
	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean isCreated() {
		return created;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}

	/**
	 * Reflects JSON __downloaded or row downloaded. isHistory holds the JSON key downloaded.
	 */
	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public int getMakerGroup() {
		return makerGroup;
	}

	public void setMakerGroup(int makerGroup) {
		this.makerGroup = makerGroup;
	}

	public int getFilmStyle() {
		return filmStyle;
	}

	public void setFilmStyle(int filmStyle) {
		this.filmStyle = filmStyle;
	}

	/**
	 * Row key initialize.
	 */
	public boolean isInit() {
		return init;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	/**
	 * True only when both flags are set. init true and downloaded true give true, while init true
	 * and downloaded false give false.
	 */
	public boolean isInitDownloaded() {
		return this.init && this.downloaded;
	}

	/**
	 * Empty after loading from a row, because no column holds it.
	 */
	public String getSystemExpertModeStr() {
		return systemExpertModeStr;
	}

	public void setSystemExpertModeStr(String systemExpertModeStr) {
		this.systemExpertModeStr = systemExpertModeStr;
	}

	public int getWhiteBalance() {
		return whiteBalance;
	}

	public void setWhiteBalance(int whiteBalance) {
		this.whiteBalance = whiteBalance;
	}

	public boolean isSuggested() {
		return suggested;
	}

	public void setSuggested(boolean suggested) {
		this.suggested = suggested;
	}

	/**
	 * Backed by the row key wait.
	 */
	public boolean isWait() {
		return isWait;
	}

	public void setWait(boolean isWait) {
		this.isWait = isWait;
	}

	public int getRateScore() {
		return rateScore;
	}

	public void setRateScore(int rateScore) {
		this.rateScore = rateScore;
	}

	/**
	 * Turns null into an empty string, so callers never get null here. getPostData reads the field
	 * directly and does not get this conversion.
	 */
	public String getModelName() {
		return modelName == null ? "" : modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * Unlike getModelName, returns null as is.
	 */
	public String getSalesCode() {
		return salesCode;
	}

	public void setSalesCode(String salesCode) {
		this.salesCode = salesCode;
	}

	public boolean isRated() {
		return rated;
	}

	public void setRated(boolean rated) {
		this.rated = rated;
	}

	/**
	 * JSON and row key my_rate_score. It is not uploaded.
	 */
	public void setMyRateScore(int myRateScore) {
		this.myRateScore = myRateScore;
	}

	public int getMyRateScore() {
		return myRateScore;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	/**
	 * In memory only, so a reload from the database resets it to false.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Can return null, because the field has no initializer.
	 */
	public String getFilmCategoryName() {
		return filmCategoryName;
	}

	public void setFilmCategoryName(String filmCategoryName) {
		this.filmCategoryName = filmCategoryName;
	}

	/**
	 * Can return null for the same reason, since downloader has no initializer.
	 */
	public String getDownloader() {
		return downloader;
	}

	public void setDownloader(String downloader) {
		this.downloader = downloader;
	}

	/**
	 * Row and upload key filmgroup_p_saturation.
	 */
	public int getFilmGroupPriSatUse() {
		return filmGroupPriSatUse;
	}

	public void setFilmGroupPriSatUse(int filmGroupPriSatUse) {
		this.filmGroupPriSatUse = filmGroupPriSatUse;
	}

	/**
	 * Row and upload key filmgroup_p_hue.
	 */
	public int getFilmGroupPriHueUse() {
		return filmGroupPriHueUse;
	}

	public void setFilmGroupPriHueUse(int filmGroupPriHueUse) {
		this.filmGroupPriHueUse = filmGroupPriHueUse;
	}

	/**
	 * Row only, under downloaded_date.
	 */
	public long getDownloadedDate() {
		return downloadedDate;
	}

	public void setDownloadedDate(long downloadedDate) {
		this.downloadedDate = downloadedDate;
	}

	/**
	 * Row key uploaded. It has no JSON annotation.
	 */
	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public int getIso1Divider3() {
		return iso1Divider3;
	}

	public void setIso1Divider3(int iso1Divider3) {
		this.iso1Divider3 = iso1Divider3;
	}

	public int getMetering() {
		return metering;
	}

	public void setMetering(int metering) {
		this.metering = metering;
	}

	public int getDrive() {
		return drive;
	}

	public void setDrive(int drive) {
		this.drive = drive;
	}

	public int getHdr() {
		return hdr;
	}

	public void setHdr(int hdr) {
		this.hdr = hdr;
	}

	/**
	 * The wb_info values below keep their annotation spelling as the key in JSON, the row and the
	 * upload.
	 */
	public int getWbInfoType() {
		return wbInfoType;
	}

	public void setWbInfoType(int wbInfoType) {
		this.wbInfoType = wbInfoType;
	}

	public int getWbInfoCwbRed() {
		return wbInfoCwbRed;
	}

	public void setWbInfoCwbRed(int wbInfoCwbRed) {
		this.wbInfoCwbRed = wbInfoCwbRed;
	}

	public int getWbInfoCwbGreen() {
		return wbInfoCwbGreen;
	}

	public void setWbInfoCwbGreen(int wbInfoCwbGreen) {
		this.wbInfoCwbGreen = wbInfoCwbGreen;
	}

	public int getWbInfoCwbBlue() {
		return wbInfoCwbBlue;
	}

	public void setWbInfoCwbBlue(int wbInfoCwbBlue) {
		this.wbInfoCwbBlue = wbInfoCwbBlue;
	}

	public int getWbInfoAutoXY() {
		return wbInfoAutoXY;
	}

	public void setWbInfoAutoXY(int wbInfoAutoXY) {
		this.wbInfoAutoXY = wbInfoAutoXY;
	}

	public int getWbInfoAutoTungstenXY() {
		return wbInfoAutoTungstenXY;
	}

	public void setWbInfoAutoTungstenXY(int wbInfoAutoTungstenXY) {
		this.wbInfoAutoTungstenXY = wbInfoAutoTungstenXY;
	}

	public int getWbInfoDaylightXY() {
		return wbInfoDaylightXY;
	}

	public void setWbInfoDaylightXY(int wbInfoDaylightXY) {
		this.wbInfoDaylightXY = wbInfoDaylightXY;
	}

	public int getWbInfoCloudyXY() {
		return wbInfoCloudyXY;
	}

	public void setWbInfoCloudyXY(int wbInfoCloudyXY) {
		this.wbInfoCloudyXY = wbInfoCloudyXY;
	}

	public int getWbInfoFluWXY() {
		return wbInfoFluWXY;
	}

	public void setWbInfoFluWXY(int wbInfoFluWXY) {
		this.wbInfoFluWXY = wbInfoFluWXY;
	}

	public int getWbInfoFluNXY() {
		return wbInfoFluNXY;
	}

	public void setWbInfoFluNXY(int wbInfoFluNXY) {
		this.wbInfoFluNXY = wbInfoFluNXY;
	}

	public int getWbInfoFluDXY() {
		return wbInfoFluDXY;
	}

	public void setWbInfoFluDXY(int wbInfoFluDXY) {
		this.wbInfoFluDXY = wbInfoFluDXY;
	}

	public int getWbInfoTungstenXY() {
		return wbInfoTungstenXY;
	}

	public void setWbInfoTungstenXY(int wbInfoTungstenXY) {
		this.wbInfoTungstenXY = wbInfoTungstenXY;
	}

	public int getWbInfoFlashXY() {
		return wbInfoFlashXY;
	}

	public void setWbInfoFlashXY(int wbInfoFlashXY) {
		this.wbInfoFlashXY = wbInfoFlashXY;
	}

	public int getWbInfoCwbXY() {
		return wbInfoCwbXY;
	}

	public void setWbInfoCwbXY(int wbInfoCwbXY) {
		this.wbInfoCwbXY = wbInfoCwbXY;
	}

	public int getWbInfoKXY() {
		return wbInfoKXY;
	}

	public void setWbInfoKXY(int wbInfoKXY) {
		this.wbInfoKXY = wbInfoKXY;
	}

	/**
	 * pictureWizardStr is a separate field and is not saved.
	 */
	public int getPictureWizard() {
		return pictureWizard;
	}

	public void setPictureWizard(int pictureWizard) {
		this.pictureWizard = pictureWizard;
	}

	/**
	 * off_color is a single value. The other names split color into R, G and B keys.
	 */
	public int getOffColor() {
		return offColor;
	}

	public void setOffColor(int offColor) {
		this.offColor = offColor;
	}

	public int getStandardColorR() {
		return standardColorR;
	}

	public void setStandardColorR(int standardColorR) {
		this.standardColorR = standardColorR;
	}

	public int getVividColorR() {
		return vividColorR;
	}

	public void setVividColorR(int vividColorR) {
		this.vividColorR = vividColorR;
	}

	public int getPortraitColorR() {
		return portraitColorR;
	}

	public void setPortraitColorR(int portraitColorR) {
		this.portraitColorR = portraitColorR;
	}

	public int getLandColorR() {
		return landColorR;
	}

	public void setLandColorR(int landColorR) {
		this.landColorR = landColorR;
	}

	public int getForestColorR() {
		return forestColorR;
	}

	public void setForestColorR(int forestColorR) {
		this.forestColorR = forestColorR;
	}

	public int getRetroColorR() {
		return retroColorR;
	}

	public void setRetroColorR(int retroColorR) {
		this.retroColorR = retroColorR;
	}

	public int getCoolColorR() {
		return coolColorR;
	}

	public void setCoolColorR(int coolColorR) {
		this.coolColorR = coolColorR;
	}

	public int getCalmColorR() {
		return calmColorR;
	}

	public void setCalmColorR(int calmColorR) {
		this.calmColorR = calmColorR;
	}

	public int getClassicColorR() {
		return classicColorR;
	}

	public void setClassicColorR(int classicColorR) {
		this.classicColorR = classicColorR;
	}

	public int getC1ColorR() {
		return c1ColorR;
	}

	public void setC1ColorR(int c1ColorR) {
		this.c1ColorR = c1ColorR;
	}

	public int getC2ColorR() {
		return c2ColorR;
	}

	public void setC2ColorR(int c2ColorR) {
		this.c2ColorR = c2ColorR;
	}

	public int getC3ColorR() {
		return c3ColorR;
	}

	public void setC3ColorR(int c3ColorR) {
		this.c3ColorR = c3ColorR;
	}

	public int getC4ColorR() {
		return c4ColorR;
	}

	public void setC4ColorR(int c4ColorR) {
		this.c4ColorR = c4ColorR;
	}

	public int getStandardColorG() {
		return standardColorG;
	}

	public void setStandardColorG(int standardColorG) {
		this.standardColorG = standardColorG;
	}

	public int getVividColorG() {
		return vividColorG;
	}

	public void setVividColorG(int vividColorG) {
		this.vividColorG = vividColorG;
	}

	public int getPortraitColorG() {
		return portraitColorG;
	}

	public void setPortraitColorG(int portraitColorG) {
		this.portraitColorG = portraitColorG;
	}

	public int getLandColorG() {
		return landColorG;
	}

	public void setLandColorG(int landColorG) {
		this.landColorG = landColorG;
	}

	public int getForestColorG() {
		return forestColorG;
	}

	public void setForestColorG(int forestColorG) {
		this.forestColorG = forestColorG;
	}

	public int getRetroColorG() {
		return retroColorG;
	}

	public void setRetroColorG(int retroColorG) {
		this.retroColorG = retroColorG;
	}

	public int getCoolColorG() {
		return coolColorG;
	}

	public void setCoolColorG(int coolColorG) {
		this.coolColorG = coolColorG;
	}

	public int getCalmColorG() {
		return calmColorG;
	}

	public void setCalmColorG(int calmColorG) {
		this.calmColorG = calmColorG;
	}

	public int getClassicColorG() {
		return classicColorG;
	}

	public void setClassicColorG(int classicColorG) {
		this.classicColorG = classicColorG;
	}

	public int getC1ColorG() {
		return c1ColorG;
	}

	public void setC1ColorG(int c1ColorG) {
		this.c1ColorG = c1ColorG;
	}

	public int getC2ColorG() {
		return c2ColorG;
	}

	public void setC2ColorG(int c2ColorG) {
		this.c2ColorG = c2ColorG;
	}

	public int getC3ColorG() {
		return c3ColorG;
	}

	public void setC3ColorG(int c3ColorG) {
		this.c3ColorG = c3ColorG;
	}

	public int getC4ColorG() {
		return c4ColorG;
	}

	public void setC4ColorG(int c4ColorG) {
		this.c4ColorG = c4ColorG;
	}

	public int getStandardColorB() {
		return standardColorB;
	}

	public void setStandardColorB(int standardColorB) {
		this.standardColorB = standardColorB;
	}

	public int getVividColorB() {
		return vividColorB;
	}

	public void setVividColorB(int vividColorB) {
		this.vividColorB = vividColorB;
	}

	public int getPortraitColorB() {
		return portraitColorB;
	}

	public void setPortraitColorB(int portraitColorB) {
		this.portraitColorB = portraitColorB;
	}

	public int getLandColorB() {
		return landColorB;
	}

	public void setLandColorB(int landColorB) {
		this.landColorB = landColorB;
	}

	public int getForestColorB() {
		return forestColorB;
	}

	public void setForestColorB(int forestColorB) {
		this.forestColorB = forestColorB;
	}

	public int getRetroColorB() {
		return retroColorB;
	}

	public void setRetroColorB(int retroColorB) {
		this.retroColorB = retroColorB;
	}

	public int getCoolColorB() {
		return coolColorB;
	}

	public void setCoolColorB(int coolColorB) {
		this.coolColorB = coolColorB;
	}

	public int getCalmColorB() {
		return calmColorB;
	}

	public void setCalmColorB(int calmColorB) {
		this.calmColorB = calmColorB;
	}

	public int getClassicColorB() {
		return classicColorB;
	}

	public void setClassicColorB(int classicColorB) {
		this.classicColorB = classicColorB;
	}

	public int getC1ColorB() {
		return c1ColorB;
	}

	public void setC1ColorB(int c1ColorB) {
		this.c1ColorB = c1ColorB;
	}

	public int getC2ColorB() {
		return c2ColorB;
	}

	public void setC2ColorB(int c2ColorB) {
		this.c2ColorB = c2ColorB;
	}

	public int getC3ColorB() {
		return c3ColorB;
	}

	public void setC3ColorB(int c3ColorB) {
		this.c3ColorB = c3ColorB;
	}

	public int getC4ColorB() {
		return c4ColorB;
	}

	public void setC4ColorB(int c4ColorB) {
		this.c4ColorB = c4ColorB;
	}

	/**
	 * The hue, saturation, sharpness and contrast getters below return plain ints copied under
	 * their own keys in JSON, the row and the upload.
	 */
	public int getOffHue() {
		return offHue;
	}

	public void setOffHue(int offHue) {
		this.offHue = offHue;
	}

	public int getStandardHue() {
		return standardHue;
	}

	public void setStandardHue(int standardHue) {
		this.standardHue = standardHue;
	}

	public int getVividHue() {
		return vividHue;
	}

	public void setVividHue(int vividHue) {
		this.vividHue = vividHue;
	}

	public int getPortraitHue() {
		return portraitHue;
	}

	public void setPortraitHue(int portraitHue) {
		this.portraitHue = portraitHue;
	}

	public int getLandHue() {
		return landHue;
	}

	public void setLandHue(int landHue) {
		this.landHue = landHue;
	}

	public int getForestHue() {
		return forestHue;
	}

	public void setForestHue(int forestHue) {
		this.forestHue = forestHue;
	}

	public int getRetroHue() {
		return retroHue;
	}

	public void setRetroHue(int retroHue) {
		this.retroHue = retroHue;
	}

	public int getCoolHue() {
		return coolHue;
	}

	public void setCoolHue(int coolHue) {
		this.coolHue = coolHue;
	}

	public int getCalmHue() {
		return calmHue;
	}

	public void setCalmHue(int calmHue) {
		this.calmHue = calmHue;
	}

	public int getClassicHue() {
		return classicHue;
	}

	public void setClassicHue(int classicHue) {
		this.classicHue = classicHue;
	}

	public int getC1Hue() {
		return c1Hue;
	}

	public void setC1Hue(int c1Hue) {
		this.c1Hue = c1Hue;
	}

	public int getC2Hue() {
		return c2Hue;
	}

	public void setC2Hue(int c2Hue) {
		this.c2Hue = c2Hue;
	}

	public int getC3Hue() {
		return c3Hue;
	}

	public void setC3Hue(int c3Hue) {
		this.c3Hue = c3Hue;
	}

	public int getC4Hue() {
		return c4Hue;
	}

	public void setC4Hue(int c4Hue) {
		this.c4Hue = c4Hue;
	}

	public int getOffSaturation() {
		return offSaturation;
	}

	public void setOffSaturation(int offSaturation) {
		this.offSaturation = offSaturation;
	}

	public int getStandardSaturation() {
		return standardSaturation;
	}

	public void setStandardSaturation(int standardSaturation) {
		this.standardSaturation = standardSaturation;
	}

	public int getVividSaturation() {
		return vividSaturation;
	}

	public void setVividSaturation(int vividSaturation) {
		this.vividSaturation = vividSaturation;
	}

	public int getPortraitSaturation() {
		return portraitSaturation;
	}

	public void setPortraitSaturation(int portraitSaturation) {
		this.portraitSaturation = portraitSaturation;
	}

	public int getLandSaturation() {
		return landSaturation;
	}

	public void setLandSaturation(int landSaturation) {
		this.landSaturation = landSaturation;
	}

	public int getForestSaturation() {
		return forestSaturation;
	}

	public void setForestSaturation(int forestSaturation) {
		this.forestSaturation = forestSaturation;
	}

	public int getRetroSaturation() {
		return retroSaturation;
	}

	public void setRetroSaturation(int retroSaturation) {
		this.retroSaturation = retroSaturation;
	}

	public int getCoolSaturation() {
		return coolSaturation;
	}

	public void setCoolSaturation(int coolSaturation) {
		this.coolSaturation = coolSaturation;
	}

	public int getCalmSaturation() {
		return calmSaturation;
	}

	public void setCalmSaturation(int calmSaturation) {
		this.calmSaturation = calmSaturation;
	}

	public int getClassicSaturation() {
		return classicSaturation;
	}

	public void setClassicSaturation(int classicSaturation) {
		this.classicSaturation = classicSaturation;
	}

	public int getC1Saturation() {
		return c1Saturation;
	}

	public void setC1Saturation(int c1Saturation) {
		this.c1Saturation = c1Saturation;
	}

	public int getC2Saturation() {
		return c2Saturation;
	}

	public void setC2Saturation(int c2Saturation) {
		this.c2Saturation = c2Saturation;
	}

	public int getC3Saturation() {
		return c3Saturation;
	}

	public void setC3Saturation(int c3Saturation) {
		this.c3Saturation = c3Saturation;
	}

	public int getC4Saturation() {
		return c4Saturation;
	}

	public void setC4Saturation(int c4Saturation) {
		this.c4Saturation = c4Saturation;
	}

	public int getOffSharpness() {
		return offSharpness;
	}

	public void setOffSharpness(int offSharpness) {
		this.offSharpness = offSharpness;
	}

	public int getStandardSharpness() {
		return standardSharpness;
	}

	public void setStandardSharpness(int standardSharpness) {
		this.standardSharpness = standardSharpness;
	}

	public int getVividSharpness() {
		return vividSharpness;
	}

	public void setVividSharpness(int vividSharpness) {
		this.vividSharpness = vividSharpness;
	}

	public int getPortraitSharpness() {
		return portraitSharpness;
	}

	public void setPortraitSharpness(int portraitSharpness) {
		this.portraitSharpness = portraitSharpness;
	}

	public int getLandSharpness() {
		return landSharpness;
	}

	public void setLandSharpness(int landSharpness) {
		this.landSharpness = landSharpness;
	}

	public int getForestSharpness() {
		return forestSharpness;
	}

	public void setForestSharpness(int forestSharpness) {
		this.forestSharpness = forestSharpness;
	}

	public int getRetroSharpness() {
		return retroSharpness;
	}

	public void setRetroSharpness(int retroSharpness) {
		this.retroSharpness = retroSharpness;
	}

	public int getCoolSharpness() {
		return coolSharpness;
	}

	public void setCoolSharpness(int coolSharpness) {
		this.coolSharpness = coolSharpness;
	}

	public int getCalmSharpness() {
		return calmSharpness;
	}

	public void setCalmSharpness(int calmSharpness) {
		this.calmSharpness = calmSharpness;
	}

	public int getClassicSharpness() {
		return classicSharpness;
	}

	public void setClassicSharpness(int classicSharpness) {
		this.classicSharpness = classicSharpness;
	}

	public int getC1Sharpness() {
		return c1Sharpness;
	}

	public void setC1Sharpness(int c1Sharpness) {
		this.c1Sharpness = c1Sharpness;
	}

	public int getC2Sharpness() {
		return c2Sharpness;
	}

	public void setC2Sharpness(int c2Sharpness) {
		this.c2Sharpness = c2Sharpness;
	}

	public int getC3Sharpness() {
		return c3Sharpness;
	}

	public void setC3Sharpness(int c3Sharpness) {
		this.c3Sharpness = c3Sharpness;
	}

	public int getC4Sharpness() {
		return c4Sharpness;
	}

	public void setC4Sharpness(int c4Sharpness) {
		this.c4Sharpness = c4Sharpness;
	}

	public int getOffContrast() {
		return offContrast;
	}

	public void setOffContrast(int offContrast) {
		this.offContrast = offContrast;
	}

	public int getStandardContrast() {
		return standardContrast;
	}

	public void setStandardContrast(int standardContrast) {
		this.standardContrast = standardContrast;
	}

	public int getVividContrast() {
		return vividContrast;
	}

	public void setVividContrast(int vividContrast) {
		this.vividContrast = vividContrast;
	}

	public int getPortraitContrast() {
		return portraitContrast;
	}

	public void setPortraitContrast(int portraitContrast) {
		this.portraitContrast = portraitContrast;
	}

	public int getLandContrast() {
		return landContrast;
	}

	public void setLandContrast(int landContrast) {
		this.landContrast = landContrast;
	}

	public int getForestContrast() {
		return forestContrast;
	}

	public void setForestContrast(int forestContrast) {
		this.forestContrast = forestContrast;
	}

	public int getRetroContrast() {
		return retroContrast;
	}

	public void setRetroContrast(int retroContrast) {
		this.retroContrast = retroContrast;
	}

	public int getCoolContrast() {
		return coolContrast;
	}

	public void setCoolContrast(int coolContrast) {
		this.coolContrast = coolContrast;
	}

	public int getCalmContrast() {
		return calmContrast;
	}

	public void setCalmContrast(int calmContrast) {
		this.calmContrast = calmContrast;
	}

	public int getClassicContrast() {
		return classicContrast;
	}

	public void setClassicContrast(int classicContrast) {
		this.classicContrast = classicContrast;
	}

	public int getC1Contrast() {
		return c1Contrast;
	}

	public void setC1Contrast(int c1Contrast) {
		this.c1Contrast = c1Contrast;
	}

	public int getC2Contrast() {
		return c2Contrast;
	}

	public void setC2Contrast(int c2Contrast) {
		this.c2Contrast = c2Contrast;
	}

	public int getC3Contrast() {
		return c3Contrast;
	}

	public void setC3Contrast(int c3Contrast) {
		this.c3Contrast = c3Contrast;
	}

	public int getC4Contrast() {
		return c4Contrast;
	}

	public void setC4Contrast(int c4Contrast) {
		this.c4Contrast = c4Contrast;
	}

	/**
	 * Key flash_ev in all three forms, separate from the EV exposure value.
	 */
	public int getFlashEV() {
		return flashEV;
	}

	public void setFlashEV(int flashEV) {
		this.flashEV = flashEV;
	}

	public int getAfArea() {
		return afArea;
	}

	public void setAfArea(int afArea) {
		this.afArea = afArea;
	}

	public int getPhotoSize() {
		return photoSize;
	}

	public void setPhotoSize(int photoSize) {
		this.photoSize = photoSize;
	}

	public int getTouchAf() {
		return touchAf;
	}

	public void setTouchAf(int touchAf) {
		this.touchAf = touchAf;
	}

	/**
	 * Selection AF values are copied unchanged in all three forms, unlike the multi-AF values,
	 * which go through Utils.getDefaultValue on load and upload.
	 */
	public int getSelectionAfPosX() {
		return selectionAfPosX;
	}

	public void setSelectionAfPosX(int selectionAfPosX) {
		this.selectionAfPosX = selectionAfPosX;
	}

	public int getSelectionAfPosY() {
		return selectionAfPosY;
	}

	public void setSelectionAfPosY(int selectionAfPosY) {
		this.selectionAfPosY = selectionAfPosY;
	}

	public int getSelectionAfWidth() {
		return selectionAfWidth;
	}

	public void setSelectionAfWidth(int selectionAfWidth) {
		this.selectionAfWidth = selectionAfWidth;
	}

	public int getSelectionAfHeight() {
		return selectionAfHeight;
	}

	public void setSelectionAfHeight(int selectionAfHeight) {
		this.selectionAfHeight = selectionAfHeight;
	}

	public int getSelectionAfBoxSize() {
		return selectionAfBoxSize;
	}

	public void setSelectionAfBoxSize(int selectionAfBoxSize) {
		this.selectionAfBoxSize = selectionAfBoxSize;
	}

	/**
	 * Returns the field as held. The 8 fallback applies only on a row load and an upload, so a
	 * film built without a row and without the JSON key reports 0 here.
	 */
	public int getMultiAfPosX() {
		return multiAfPosX;
	}

	/**
	 * Stores the value without the helper. getPostData still passes it through
	 * Utils.getDefaultValue with 8.
	 */
	public void setMultiAfPosX(int multiAfPosX) {
		this.multiAfPosX = multiAfPosX;
	}

	public int getMultiAfPosY() {
		return multiAfPosY;
	}

	public void setMultiAfPosY(int multiAfPosY) {
		this.multiAfPosY = multiAfPosY;
	}

	public int getMultiAfWidth() {
		return multiAfWidth;
	}

	public void setMultiAfWidth(int multiAfWidth) {
		this.multiAfWidth = multiAfWidth;
	}

	public int getMultiAfHeight() {
		return multiAfHeight;
	}

	public void setMultiAfHeight(int multiAfHeight) {
		this.multiAfHeight = multiAfHeight;
	}

	public int getMultiAfBoxSize() {
		return multiAfBoxSize;
	}

	public void setMultiAfBoxSize(int multiAfBoxSize) {
		this.multiAfBoxSize = multiAfBoxSize;
	}

	/**
	 * timer_time, timer_count and timer_interval are copied unchanged between JSON, the row and
	 * the upload under the same keys.
	 */
	public int getTimerTime() {
		return timerTime;
	}

	public void setTimerTime(int timerTime) {
		this.timerTime = timerTime;
	}

	public int getTimerCount() {
		return timerCount;
	}

	public void setTimerCount(int timerCount) {
		this.timerCount = timerCount;
	}

	public int getTimerInterval() {
		return timerInterval;
	}

	public void setTimerInterval(int timerInterval) {
		this.timerInterval = timerInterval;
	}

	public int getCountiHFrame() {
		return countiHFrame;
	}

	public void setCountiHFrame(int countiHFrame) {
		this.countiHFrame = countiHFrame;
	}

	public int getCountiNFrame() {
		return countiNFrame;
	}

	public void setCountiNFrame(int countiNFrame) {
		this.countiNFrame = countiNFrame;
	}

	public int getBurstFrame() {
		return burstFrame;
	}

	public void setBurstFrame(int burstFrame) {
		this.burstFrame = burstFrame;
	}

	public int getDriveSetConti() {
		return driveSetConti;
	}

	public void setDriveSetConti(int driveSetConti) {
		this.driveSetConti = driveSetConti;
	}

	/**
	 * Held under the key type everywhere, so a search for brk_type finds nothing.
	 */
	public int getBrkType() {
		return brkType;
	}

	public void setBrkType(int brkType) {
		this.brkType = brkType;
	}

	public int getAebrkDetial() {
		return aebrkDetial;
	}

	public void setAebrkDetial(int aebrkDetial) {
		this.aebrkDetial = aebrkDetial;
	}

	public int getWbbrkDetial() {
		return wbbrkDetial;
	}

	public void setWbbrkDetial(int wbbrkDetial) {
		this.wbbrkDetial = wbbrkDetial;
	}

	public int getPzbrkDetial() {
		return pzbrkDetial;
	}

	public void setPzbrkDetial(int pzbrkDetial) {
		this.pzbrkDetial = pzbrkDetial;
	}

	public int getDepthbrkDetial() {
		return depthbrkDetial;
	}

	public void setDepthbrkDetial(int depthbrkDetial) {
		this.depthbrkDetial = depthbrkDetial;
	}

	public int getAfbrkDetial() {
		return afbrkDetial;
	}

	public void setAfbrkDetial(int afbrkDetial) {
		this.afbrkDetial = afbrkDetial;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getBulb() {
		return bulb;
	}

	public void setBulb(int bulb) {
		this.bulb = bulb;
	}

	/**
	 * Distinct from getPresetId: this value is preset_num, that one is preset_id. Neither is
	 * uploaded.
	 */
	public int getPresetNumber() {
		return presetNumber;
	}

	public void setPresetNumber(int presetNumber) {
		this.presetNumber = presetNumber;
	}

	public int getPresetId() {
		return presetId;
	}

	public void setPresetId(int presetId) {
		this.presetId = presetId;
	}

	/**
	 * Same value as getBeforeImageUrl, except that a path starting with /data/ gets
	 * Utils.FILE_SCHEMA in front.
	 */
	public String getBeforeImageUrlAUIL() {
		return convertAUIL(beforeImageUrl);
	}

	public String getAfterImageUrlAUIL() {
		return convertAUIL(afterImageUrl);
	}

	public String getThumbnailImageUrlAUIL() {
		return convertAUIL(thumbnailImageUrl);
	}

	// Local paths get the file scheme prefix so the image loader can open them.
	private String convertAUIL(String url) {
		// Only the exact prefix /data/ counts. /data/x/a.jpg becomes FILE_SCHEMA followed by
		// /data/x/a.jpg. A web address, or data/x without the leading slash, is returned
		// unchanged, and null comes back as null.
		if (url != null && url.startsWith("/data/")) {
			url = Utils.FILE_SCHEMA + url;
		}
		return url;
	}

	/**
	 * Row key made_id. It has no JSON annotation and is not uploaded.
	 */
	public int getMadeId() {
		return madeId;
	}

	public void setMadeId(int madeId) {
		this.madeId = madeId;
	}

	/**
	 * Row key custom_num, not uploaded.
	 */
	public int getCustomNum() {
		return customNum;
	}

	public void setCustomNum(int customNum) {
		this.customNum = customNum;
	}

	/**
	 * Kept only in memory and in Gson and Java serialization output. It is empty after a row load.
	 */
	public String getWhiteBalanceStr() {
		return whiteBalanceStr;
	}

	public void setWhiteBalanceStr(String whiteBalanceStr) {
		this.whiteBalanceStr = whiteBalanceStr;
	}

	public String getPictureWizardStr() {
		return pictureWizardStr;
	}

	public void setPictureWizardStr(String pictureWizardStr) {
		this.pictureWizardStr = pictureWizardStr;
	}

	public String getDriveStr() {
		return driveStr;
	}

	public void setDriveStr(String driveStr) {
		this.driveStr = driveStr;
	}

	public String getMeteringStr() {
		return meteringStr;
	}

	public void setMeteringStr(String meteringStr) {
		this.meteringStr = meteringStr;
	}

	public String getFocusStr() {
		return focusStr;
	}

	public void setFocusStr(String focusStr) {
		this.focusStr = focusStr;
	}

	public String getAfAreaStr() {
		return afAreaStr;
	}

	public void setAfAreaStr(String afAreaStr) {
		this.afAreaStr = afAreaStr;
	}

	/**
	 * Set from the JSON key downloaded, not from the row column of that name. It is false for any
	 * film built from ContentValues.
	 */
	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	/**
	 * Only JSON remaining_films fills this. It is 0 after a row load.
	 */
	public int getRemainingFilms() {
		return remainingFilms;
	}

	public void setRemainingFilms(int remainingFilms) {
		this.remainingFilms = remainingFilms;
	}

	/**
	 * Filled from JSON is_custom_pro, from the row through the == 1 test, and sent upstream as 1
	 * or 0.
	 */
	public boolean isCustomPro() {
		return isCustomPro;
	}

	public void setCustomPro(boolean isCustomPro) {
		this.isCustomPro = isCustomPro;
	}

	/**
	 * Same converter check-then-read as getFilmName. The raw projectName is what the row and the
	 * upload carry.
	 */
	public String getProjectName() {
		if(ResourceConverter.getInstance().checkResourceType(projectName) == ResourceConverter.TYPE.STRING)
			return ResourceConverter.getInstance().getString();
		else
			return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * Same check-then-read on the shared converter. The raw fwDevVer goes to the row and the
	 * upload.
	 */
	public String getFwDevVer() {
		if(ResourceConverter.getInstance().checkResourceType(fwDevVer) == ResourceConverter.TYPE.STRING)
			return ResourceConverter.getInstance().getString();
		else
			return fwDevVer;
	}

	public void setFwDevVer(String fwDevVer) {
		this.fwDevVer = fwDevVer;
	}

	/**
	 * Same pattern again. A value the converter does not classify as TYPE.STRING is returned
	 * unchanged.
	 */
	public String getFwUserVer() {
		if(ResourceConverter.getInstance().checkResourceType(fwUserVer) == ResourceConverter.TYPE.STRING)
			return ResourceConverter.getInstance().getString();
		else
			return fwUserVer;
	}

	/**
	 * Stores the raw value, which getPostData sends unchanged.
	 */
	public void setFwUserVer(String fwUserVer) {
		this.fwUserVer = fwUserVer;
	}

}
