/*
 * Builds the request URLs for the comic server's endpoints. Most getters pass a template with
 * format specifiers, plus its values, to buildUrl. buildUrl appends version, device id, login key
 * and a timestamp read from the Config singleton. The login, check-login, registration and sdo
 * session URLs are formatted directly with only version and device id. If UTF-8 encoding fails,
 * they fall back to a bare endpoint or a blank session. The two offline getters return plain query
 * strings with no host.
 */
package com.u17.comic;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URL {

	/**
	 * Caller params fill the template's own specifiers first, and the four values placed after
	 * them fill the appended v, android_id, key and t, so each template must hold exactly as many
	 * specifiers as the params it is given. Example: getHotTagURL(20) formats
	 * "...hot_keywords.php?num=%d&v=%d&android_id=%s&key=%s&t=%d" with 20, versionCode, androidId,
	 * the encoded loginKey and the current time.
	 */
	private static String buildUrl(String targetUrl, Object... params) {
		// Uses & when the template already has a query (a ? after position 0); otherwise it starts
		// one, as for slider.php.
		if (targetUrl.indexOf("?") > 0)
			targetUrl += "&";
		else
			targetUrl += "?";
		targetUrl += "v=%d&android_id=%s&key=%s&t=%d";
		Object[] args = new Object[params.length + 4];
		for (int i = 0; i < params.length; i++)
			args[i] = params[i];
		args[params.length] = Config.getInstance().versionCode;
		args[params.length + 1] = Config.getInstance().androidId;
		args[params.length + 2] = URLEncoder.encode(Config.getInstance().loginKey);
		// Seconds since the epoch, not milliseconds.
		args[params.length + 3] = System.currentTimeMillis() / 1000;
		return String.format(targetUrl, args);
	}

	public static String getComicDetailURL(Integer comic_id) {
		return buildUrl("http://app.comics.example/pad/comic_127.php?comic_id=%d",
				comic_id);
	}

	public static String getSearchURL(String q, int page) {
		return buildUrl("http://app.comics.example/pad/search.php?q=%s&page=%d",
				URLEncoder.encode(q), page);
	}

	public static String getHotTagURL(int num) {
		return buildUrl("http://app.comics.example/pad/hot_keywords.php?num=%d", num);
	}

	public static String getCategoryListURL(int cate, int theme, int serial,
			int sort, int page, int size) {
		return buildUrl(
				"http://app.comics.example/pad/list.php?cate=%d&theme=%d&serial=%d&sort=%d&page=%d&size=%d",
				cate, theme, serial, sort, page, size);
	}

	public static String getChpterImageListURL(int chapter_id) {
		return buildUrl("http://app.comics.example/pad/chapter_127.php?chapter_id=%d",
				chapter_id);
	}

	public static String getRecommendListURL(int cate) {
		return buildUrl("http://app.comics.example/pad/recommend.php?cate=%d", cate);
	}

	public static String getSliderURL() {
		return buildUrl("http://app.comics.example/pad/slider.php");
	}

	 
	public static String getVersionURL() {
		return buildUrl("http://app.comics.example/pad/version.php?style=%d",Config.getInstance().skinStyle);
	}
	
  
	/**
	 * Unlike buildUrl, this adds no key or t. Credentials are UTF-8 encoded, and if that encoding
	 * throws, the bare login.php URL is returned with no query.
	 */
	public static String getU17LoginURL(String username, String password) {

		String url = "http://app.comics.example/pad/login.php";
		try {
			url = String
					.format("http://app.comics.example/pad/login.php?v=%d&android_id=%s&username=%s&password=%s",
							Config.getInstance().versionCode,
							Config.getInstance().androidId,
							URLEncoder.encode(username, "utf-8"),
							URLEncoder.encode(password, "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}

	/**
	 * Same pattern as getU17LoginURL, sending the given key in place of credentials.
	 */
	public static String getU17CheckLoginURL(String loginKey) {

		String url = "http://app.comics.example/pad/login.php";
		try {
			url = String
					.format("http://app.comics.example/pad/login.php?v=%d&android_id=%s&key=%s",
							Config.getInstance().versionCode,
							Config.getInstance().androidId,
							URLEncoder.encode(loginKey, "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		
		return url;
	}

	/**
	 * Returns only a query-style string with no scheme or host, built by concatenation rather than
	 * buildUrl.
	 */
	public static String getImageOffLineURL(int comicId, int chapterId,
			int imageId, int task) {
		return "comicId=" + comicId + "&chapterId=" + chapterId + "&imageId="
				+ imageId + "&task=" + task;
	}

	/**
	 * Same shape as getImageOffLineURL, with fixed chapterId and imageId values for a comic's
	 * cover.
	 */
	public static String getCoverOffLineURL(int comicId, int task) {
		return "comicId=" + comicId + "&chapterId=info&imageId=cover&task="
				+ task;
	}

	/**
	 * On an encoding failure the bare reg.php URL is returned.
	 */
	public static String getU17RegURL(String username, String nickname, String password){
		String url = "http://app.comics.example/pad/reg.php";
		try {
			url = String
					.format("http://app.comics.example/pad/reg.php?v=%d&android_id=%s&username=%s&nickname=%s&password=%s",
							Config.getInstance().versionCode,
							Config.getInstance().androidId,
							URLEncoder.encode(username, "utf-8"),
							URLEncoder.encode(nickname, "utf-8"),
							URLEncoder.encode(password, "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}
	
	/**
	 * On an encoding failure the URL is still built, with session_id left blank.
	 */
	public static String getSndaLoginURL(String session) {
		String url;
		try {
			url = String.format(
					"http://app.comics.example/pad/sdo_login_3_4.php?v=%d&android_id=%s&session_id=%s",
					Config.getInstance().versionCode,
					Config.getInstance().androidId,
					URLEncoder.encode(session, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			url = String.format("http://app.comics.example/pad/sdo_login_3_4.php?v=%d&android_id=%s&session_id=%s",
					Config.getInstance().versionCode,
					Config.getInstance().androidId,
					"");
		}
		return url;

	}  
	
	public static String getFavoriteListURL() {
		return buildUrl("http://app.comics.example/pad/fav.php");
	}

	public static String getAddFavoriteURL(int comic_id) {
		return buildUrl("http://app.comics.example/pad/fav.php?action=add&comic_id=%d",
				comic_id);
	}

	public static String getDeleteFavoriteURL(int comic_id) {
		return buildUrl(
				"http://app.comics.example/pad/fav.php?action=delete&comic_id=%d",
				comic_id);
	}

	public static String getLastReadListURL() {
		return buildUrl("http://app.comics.example/pad/last_read.php");
	}

	public static String getImageLogURL() {
		return buildUrl("http://app.comics.example/pad/image_log.php");
	}

	public static String getTucaoPublicURL() {
		return buildUrl("http://app.comics.example/pad/send_tucao.php");
	}

	public static String getTucaoEditURL(int id, int x, int y, int w, int h) {
		return buildUrl(
				"http://app.comics.example/pad/edit_tucao.php?tucao_id=%d&x=%d&y=%d&w=%d&h=%d",
				id, x, y, w, h);
	}

	public static String getTucaoDeleteURL(int id) {
		return buildUrl(
				"http://app.comics.example/pad/delete_tucao.php?tucao_id=%d", id);
	}

	/**
	 * Either id may be null, in which case 100000000 is sent in its place; nextPage picks
	 * next_page, otherwise prev_page.
	 */
	public static String getTucaoURL(Integer firstId, Integer lastId,
			boolean nextPage, int pagesize, int imageId) {

		String type = "prev_page";
		if (nextPage)
			type = "next_page";
		return buildUrl(
				"http://app.comics.example/pad/get_tucao.php?first_id=%d&last_id=%d&type=%s&page_size=%d&image_id=%d",
				firstId == null ? 100000000 : firstId,
				lastId == null ? 100000000 : lastId, type, pagesize, imageId);
	}
	
	public static String getComicUpdateURL() {
		return buildUrl("http://app.comics.example/pad/get_comic_update.php");
	}
	public static String getTicketURL(String act){
		return buildUrl("http://app.comics.example/android/phone/ticket.php?act=%s",act);
	}
	
	/**
	 * Picks a table row from type and a column from records, appends a page parameter, then passes
	 * the result through buildUrl with page as the only param. Example: type 7 and records 2 read
	 * SERVER_RECORDS_URL[1][2].
	 */
	public static String getRecordsUrl(Context mContext,int type,int records,int page){
		// type 50002 selects the first row of the records URL table
		int suffix = 1;
		if(type == 50002)
			suffix = 0;
		
		String url_template ="http://app.comics.example/android/phone/"
			+ Config.SERVER_RECORDS_URL[suffix][records]
		     + "&page=%s";
	return buildUrl(url_template,page);
	}
}
