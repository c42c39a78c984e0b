/*
 * Builds the request addresses for the film market server. GET addresses start from a base path
 * whose placeholders are filled with String.format. Small helpers then append query parameters,
 * each returning a fragment that begins with '&', or with '?' when it opens the query, or an empty
 * string when its value is absent, so callers just concatenate. POST endpoints are returned bare,
 * and setUserInfo and setModelName add the account and model as form parameters instead.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.network;

import android.util.Log;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.SamsungAccountManager;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.PostParameter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil.BTUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Every endpoint constant is built from DOMAIN_URL during class initialization, so the
 * filmservice.url property must be set before this class is first used.
 */
public class JSONControlURL {
	// SERVER INFO: the system property "filmservice.url" points the market at another server
	public static final String DOMAIN_URL = System.getProperty("filmservice.url", "http://filmservice.example");

	// AUTH
	private static final String AUTH_CREATE = DOMAIN_URL + "/Auth/Create";

	// COMMON
	private static final String COMMON_MYPROFILE = DOMAIN_URL + "/UserData/ProfileView?user_id=%s";
	private static final String COMMON_TERMS = DOMAIN_URL + "/Film/Terms";
	private static final String COMMON_MYPROFILE_UPDATE = DOMAIN_URL + "/UserData/ProfileUpdate";
	private static final String USER_PREFERENCE_UPDATE = DOMAIN_URL + "/UserData/Update";
	private static final String COMMON_RATE_ADD = DOMAIN_URL + "/Rate/Add";
	private static final String COMMON_RATE_REMOVE = DOMAIN_URL + "/Rate/Remove";

	// FILM
	private static final String FILM_CREATE = DOMAIN_URL + "/Film/Create";
	private static final String FILM_DESTROY = DOMAIN_URL + "/Film/Destroy";
	private static final String FILM_CATEGORY = DOMAIN_URL + "/Film/Category";
	private static final String FILM_CATEGORY_LIST = DOMAIN_URL + "/Film/List?type=category&category=%s";
	private static final String FILM_SYNC = DOMAIN_URL + "/Film/Suggest";
	/**
	 * Fixed flags ask for the user's registered, waiting and declined films in one request.
	 */
	private static final String FILM_MYFILM_STATUS_LIST = DOMAIN_URL + "/Film/MyFilm?user_id=%s&include_registration=true&include_waiting=true&include_decline=true";
	private static final String FILM_REVISION = DOMAIN_URL + "/Film/Revision";
	private static final String FILM_MORE_LIST = DOMAIN_URL + "/Film/List?type=maker&maker_id=%s";
	private static final String FILM_REMOVED_LIST = DOMAIN_URL + "/Film/Removed?user_id=%s";
	private static final String FILM_DOWNLOAD = DOMAIN_URL + "/Film/Download?id=%s";
	private static final String FILM_MYFILM_REMOVE = DOMAIN_URL + "/Film/DownloadedRemove?user_id=%s&id=%s";

	/**
	 * Values that fit the type placeholder of FILM_LIST.
	 */
	public static final String TYPE_RANKING = "ranking";
	public static final String TYPE_NEW = "new";
	public static final String TYPE_CATEGORY = "category";
	private static final String FILM_LIST = DOMAIN_URL + "/Film/List?type=%s";
	private static final String FILM_VIEW = DOMAIN_URL + "/Film/View?id=%s";
	private static final String FILM_VIEWS_LIST = DOMAIN_URL + "/Film/Views?ids=%s";
	private static final String FILM_MYFILM_LIST = DOMAIN_URL + "/Film/MyFilm?downloaded_ids=%s";
	public static final String ADVANCE_SEARCH_CATEGORY = DOMAIN_URL + "/Film/SearchCategory";
	/**
	 * Six placeholders: type, keyword, three smart-search filters, and a trailing slot that takes
	 * either an empty string or a ready-made '&category=N' fragment built from SEARCH_CATEGORY.
	 */
	private static final String FILM_SEARCH = DOMAIN_URL + "/Film/Search?type=%s&q=%s&q_time_ranking=%s&q_model=%s&q_creator=%s%s";
	private static final String SEARCH_CATEGORY = "&category=%d";
	private static final String FILM_REPORT_ADD = DOMAIN_URL + "/Film/ReportAdd";

	/**
	 * Overwritten by getModelName and getSalesCode on every call; they only hold the last value
	 * used.
	 */
	private static String modelName = "";
	private static String salesCode = "";

	// AUTH
	public static String getAuthCreateUrl() {
		return AUTH_CREATE;
	}

	// FILM
	public static String getFilmListUrl(String type, int startId, int itemCount) {
		StringBuilder sbUrl = new StringBuilder();
		// For type "new", startId 0 and itemCount 20 this yields
		// .../Film/List?type=new&user_id=...&access_token=...&system_language=en_US&model_name=...&sales_code=&count=20.
		// FILM_LIST already holds '?', so every helper is called with isFirst false.
		sbUrl.append(String.format(FILM_LIST, type));
		sbUrl.append(getUserInfo());
		sbUrl.append(getSystemLanguage(false));
		sbUrl.append(getModelName(false));
		sbUrl.append(getSalesCode(false));
		sbUrl.append(getItemCount(itemCount));
		sbUrl.append(getStartId(startId));
		return sbUrl.toString();
	}

	public static String getFilmCategoryListUrl(int category, int startId, int itemCount) {
		StringBuilder sbUrl = new StringBuilder();
		// %s with an int prints its decimal value, so category 3 gives category=3.
		sbUrl.append(String.format(FILM_CATEGORY_LIST, category));
		sbUrl.append(getUserInfo());
		sbUrl.append(getSystemLanguage(false));
		sbUrl.append(getModelName(false));
		sbUrl.append(getSalesCode(false));
		sbUrl.append(getItemCount(itemCount));
		sbUrl.append(getStartId(startId));
		return sbUrl.toString();
	}

	public static String getFilmMoreListUrl(String makerId) {
		StringBuilder sbUrl = new StringBuilder();
		// Only language and model follow: no account token, sales code or paging. makerId is
		// URL-encoded because it fills a query value directly.
		sbUrl.append(String.format(FILM_MORE_LIST, encodeValue(makerId)));
		sbUrl.append(getSystemLanguage(false));
		sbUrl.append(getModelName(false));
		return sbUrl.toString();
	}

	public static String getFilmViewUrl(int id) {
		StringBuilder sbUrl = new StringBuilder();
		// View and download URLs carry the account token, language and model, but no sales code or
		// paging.
		sbUrl.append(String.format(FILM_VIEW, id));
		sbUrl.append(getUserInfo());
		sbUrl.append(getSystemLanguage(false));
		sbUrl.append(getModelName(false));
		return sbUrl.toString();
	}

	public static String getFilmDownloadUrl(int id) {
		StringBuilder sbUrl = new StringBuilder();
		sbUrl.append(String.format(FILM_DOWNLOAD, id));
		sbUrl.append(getUserInfo());
		sbUrl.append(getSystemLanguage(false));
		sbUrl.append(getModelName(false));
		return sbUrl.toString();
	}

	public static String getFilmCreateUrl() {
		return FILM_CREATE;
	}

	public static String getFilmDestroyUrl() {
		return FILM_DESTROY;
	}

	public static String getFilmMyFilmList(String filmIds, String searchKeyword) {
		StringBuilder sbUrl = new StringBuilder();
		// filmIds is inserted as given, not encoded. A null searchKeyword drops the q parameter.
		sbUrl.append(String.format(FILM_MYFILM_LIST, filmIds));
		sbUrl.append(getSearchString(false, searchKeyword));
		sbUrl.append(getSystemLanguage(false));
		sbUrl.append(getUserInfo());
		sbUrl.append(getModelName(false));
		return sbUrl.toString();
	}

	public static String getFilmViewList(String filmIds) {
		StringBuilder sbUrl = new StringBuilder();
		sbUrl.append(String.format(FILM_VIEWS_LIST, filmIds));
		sbUrl.append(getSystemLanguage(false));
		sbUrl.append(getUserInfo());
		sbUrl.append(getModelName(false));
		return sbUrl.toString();
	}

	public static String getFilmSearchUrl(String type, String keyword, int category, int startId) {
		return getSearchUrl(type, keyword, category, FILM_SEARCH, startId);
	}

	protected static String getSearchUrl(String type, String keyword, int category, String keyUrl, int startId) {
		String strCategory = "";

		// category -1 means no category filter; category 7 makes the last slot '&category=7'.
		if (category != -1)
			strCategory = String.format(Locale.US, JSONControlURL.SEARCH_CATEGORY, category);

		keyword = replaceSpecialChar(keyword);

		StringBuilder sbUrl = new StringBuilder();
		// The three smart-search slots get empty strings, so q_time_ranking=, q_model= and
		// q_creator= are still sent with no value.
		sbUrl.append(String.format(keyUrl, type, keyword, "", "", "", strCategory));
		sbUrl.append(getUserInfo());
		sbUrl.append(getSystemLanguage(false));
		sbUrl.append(getModelName(false));
		sbUrl.append(getSalesCode(false));
		sbUrl.append(getStartId(startId));
		return sbUrl.toString();
	}

	public static String getFilmSearchUrl(String type, String keyword, String smartSearchTimeRanking, String smartSearchModel, String smartSearchCreator, int category, int startId) {
		return getSearchUrl(type, keyword, smartSearchTimeRanking, smartSearchModel, smartSearchCreator, category, FILM_SEARCH, startId);
	}

	protected static String getSearchUrl(String type, String keyword, String smartSearchTimeRanking, String smartSearchModel, String smartSearchCreator, int category, String keyUrl, int startId) {
		String strCategory = "";

		if (category != -1)
			strCategory = String.format(Locale.US, JSONControlURL.SEARCH_CATEGORY, category);

		// Only the keyword is URL-encoded here; the three smart-search values are inserted as
		// given.
		keyword = replaceSpecialChar(keyword);

		Log.e("type", type);
		Log.e("value", keyword);
		Log.e("smartSearchCategory", smartSearchTimeRanking);
		Log.e("smartSearchKey", smartSearchModel);
		Log.e("smartSearchKey", smartSearchCreator);

		StringBuilder sbUrl = new StringBuilder();
		sbUrl.append(String.format(keyUrl, type, keyword, smartSearchTimeRanking, smartSearchModel, smartSearchCreator, strCategory));
		sbUrl.append(getUserInfo());
		sbUrl.append(getSystemLanguage(false));
		sbUrl.append(getModelName(false));
		sbUrl.append(getSalesCode(false));
		sbUrl.append(getStartId(startId));
		return sbUrl.toString();
	}


	public static String getRateAddUrl() {
		return COMMON_RATE_ADD;
	}

	public static String getRateRemoveUrl() {
		return COMMON_RATE_REMOVE;
	}

	public static String getFilmCategoryListUrl() {
		StringBuilder sbUrl = new StringBuilder();
		// FILM_CATEGORY has no query string yet, so the language parameter opens it with '?';
		// getTermsUrl does the same with system_language.
		sbUrl.append(FILM_CATEGORY);
		sbUrl.append(getCategoryLanguage(true));
		return sbUrl.toString();
	}

	public static String getFilmReportUrl() {
		return FILM_REPORT_ADD;
	}

	public static String getMyprofileUpdateUrl() {
		return COMMON_MYPROFILE_UPDATE;
	}

	public static String getMyProfileUrl(String user_id) {
		return String.format(COMMON_MYPROFILE, encodeValue(user_id));
	}

	public static String getUserPreferenceUpdateUrl() {
		return USER_PREFERENCE_UPDATE;
	}

	public static String getTermsUrl() {
		StringBuilder sbUrl = new StringBuilder();
		sbUrl.append(COMMON_TERMS);
		sbUrl.append(getSystemLanguage(true));
		return sbUrl.toString();
	}

	public static void setUserInfo(ArrayList<PostParameter> params) {
		// POST counterpart of getUserInfo: the same account email and access token, added as form
		// parameters instead of query text.
		params.add(new PostParameter("user_id", SamsungAccountManager.getInstance().getUserEmailID()));
		params.add(new PostParameter("access_token", SamsungAccountManager.getInstance().getAccessToken()));
	}

	private static String getUserInfo() {
		StringBuilder sbUrlQuery = new StringBuilder();
		// encodeValue passes null through, and String.format renders a null %s argument as the
		// text "null", so an absent account yields user_id=null.
		sbUrlQuery.append(String.format("&user_id=%s", encodeValue(SamsungAccountManager.getInstance().getUserEmailID())));
		sbUrlQuery.append(String.format("&access_token=%s", encodeValue(SamsungAccountManager.getInstance().getAccessToken())));
		return sbUrlQuery.toString();
	}

	private static String encodeValue(String value) {
		// Null stays null rather than being encoded.
		return value == null ? null : replaceSpecialChar(value);
	}

	protected static void setModelName(ArrayList<PostParameter> params) {
		params.add(new PostParameter("model_name", BTUtil.getInstance().getModelName()));
	}

	protected static String getModelName(boolean isFirst) {
		// Re-read from BTUtil on every call, so a model change shows up in the next URL. A null
		// model omits the parameter entirely.
		modelName = BTUtil.getInstance().getModelName();

		if (modelName == null)
			return "";

		String sign = getSeparator(isFirst);

		Trace.v("###### MODEL JSON : modelName : "+modelName);

		return sign + String.format("model_name=%s", modelName);
	}

	protected static String getSearchString(boolean isFirst, String searchKeyword){
		if (searchKeyword == null)
			return "";

		String sign = getSeparator(isFirst);
		searchKeyword = replaceSpecialChar(searchKeyword);

		return sign + String.format("q=%s", searchKeyword);
	}

	protected static String getSalesCode(boolean isFirst) {
		// salesCode is cleared just before the check, so the result is always '&sales_code=' (or
		// '?sales_code=') with an empty value.
		salesCode = "";

		if (salesCode == null)
			return "";

		String sign = getSeparator(isFirst);
		return sign + String.format("sales_code=%s", salesCode);
	}

	protected static String getSystemLanguage(boolean isFirst){
		String sign = getSeparator(isFirst);
		// Locale.toString gives forms such as en_US, inserted without encoding.
		return sign + String.format("system_language=%s", Locale.getDefault().toString());
	}

	protected static String getCategoryLanguage(boolean isFirst){
		String sign = getSeparator(isFirst);
		return sign + String.format("language=%s", Locale.getDefault().toString());
	}

	protected static String getStartId(int startId) {
		// 0 marks the first page and sends no max_id; otherwise 120, for example, gives
		// '&max_id=120'. Locale.US keeps the digits ASCII.
		return startId == 0 ? "" : String.format(Locale.US, "&max_id=%d", startId);
	}

	protected static String getItemCount(int pageCount) {
		// 0 leaves the page size to the server; 20 gives '&count=20'.
		return pageCount == 0 ? "" : String.format(Locale.US, "&count=%d", pageCount);
	}

	private static String getSeparator(boolean isFirst) {
		// '?' only when the fragment opens the query string; a base path that already has a query
		// needs '&'.
		return isFirst ? "?" : "&";
	}

	protected static String replaceSpecialChar(String keyword) {
		try {
			// Form encoding: a space becomes '+', and '&', '=' and '?' become %26, %3D and %3F, so
			// a keyword cannot split into extra parameters. If the charset lookup fails, the raw
			// text is returned.
			keyword = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return keyword;
	}

	public static String getAdvaceSearchUrl() {
		return ADVANCE_SEARCH_CATEGORY;
	}
}
