/*
 * Turns server JSON responses, each passed in as a JSONArray, into the app's model objects: comic
 * lists, slider covers, hot tags, chapter images, favorites, reading history, comic details,
 * version info, login and user data, tucao lists, and money or ticket records. The list parsers
 * near the top walk the array itself. Most of the others treat element 0 as the response object
 * and read nested "data", "comic", "user" or "list" fields from it. Every parser except
 * parseRecords catches any exception, prints it and returns whatever it had built so far, so
 * callers get partial or default-filled objects rather than errors. The parse methods are static
 * and keep no state between calls, so they can be called in any order.
 */
package com.u17.comic.json;

import android.text.TextUtils;

import com.u17.comic.ULog;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.Comic;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.ConsumeRecharge;
import com.u17.comic.model.ConsumeRecords;
import com.u17.comic.model.Cover;
import com.u17.comic.model.Favorite;
import com.u17.comic.model.HistoryRecords;
import com.u17.comic.model.Image;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.LastRead;
import com.u17.comic.model.SdoLoginResult;
import com.u17.comic.model.TicketDonateRecord;
import com.u17.comic.model.TicketGetRecords;
import com.u17.comic.model.TuCao;
import com.u17.comic.model.User;
import com.u17.comic.model.Version;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

	private static final String TAG = JsonParse.class.getName();

	/**
	 * Single shared instance, created on the first getInstance call; the parse methods are static
	 * and do not read it.
	 */
	private static JsonParse instance = null;

	private JsonParse() {
	}

	/**
	 * Creates the instance on first use; every later call returns that same object.
	 */
	public static JsonParse getInstance() {
		if (instance == null) {
			instance = new JsonParse();
		}
		return instance;
	}

	/**
	 * Reads each element of the top-level array as one comic with a name, a numeric id and a
	 * cover. The try wraps the whole loop, so a bad element ends parsing there: with three
	 * elements where the second lacks "cover", the result holds only the first comic.
	 */
	public static List<Comic> parseRecommendList(JSONArray jsonArray) {
		List<Comic> recommendList = new ArrayList<Comic>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				Comic comic = new Comic();
				comic.setName(object.getString("name"));
				// comic_id is read as a string and then parsed, so both 12 and "12" in the JSON
				// give 12; a non-numeric value throws NumberFormatException, which the catch below
				// handles like any JSON error.
				comic.setComicId(Integer.parseInt(object.getString("comic_id")));
				comic.setCover(object.getString("cover"));
				recommendList.add(comic);
			}

		} catch (Exception e) {
			ULog.d(TAG, e.getMessage());
			e.printStackTrace();
		}

		return recommendList;
	}

    /**
     * Maps each slider entry's ad fields onto a Cover, storing the ad_url value as the comic id
     * string without parsing it. As with the other list parsers, a failing element ends the list
     * early instead of skipping only that element.
     */
    public static List<Cover> parseSliderList(JSONArray jsonArray) {
        List<Cover> sliderList = new ArrayList<Cover>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Cover cover = new Cover();
                cover.setName(object.getString("ad_name"));
                cover.setDescribe(object.getString("ad_title"));
                cover.setComicId(object.getString("ad_url"));
                cover.setImage(object.getString("ad_image"));
                sliderList.add(cover);
            }

        } catch (Exception e) {
            ULog.d(TAG, e.getMessage());
            e.printStackTrace();
        }

        return sliderList;
    }

	/**
	 * Returns the "total" field of the first response object, or 0 when the array is empty or the
	 * field is missing or not an int, so 0 cannot tell an empty category from a failed parse.
	 */
	public static int parseCategoryListCount(JSONArray jsonArray) {
		int i = 0;
		try {
			JSONObject object = jsonArray.getJSONObject(0);

			i = object.getInt("total");
		} catch (Exception e) {
			ULog.d(TAG, e.getMessage());
			e.printStackTrace();
		}

		return i;
	}

    /**
     * Collects each element's "tag" string into an array in server order; an empty or unreadable
     * input gives a zero-length array rather than null.
     */
    public static String[] parseHotTags(JSONArray jsonArray) {
        List<String> hotTags = new ArrayList<String>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
				String tag = object.getString("tag");
				hotTags.add(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (String[]) hotTags.toArray(new String[0]);
    }

	/**
	 * Unlike parseRecommendList, the comics sit in the "data" array of the first response object,
	 * but each one is mapped with the same three fields.
	 */
	public static List<Comic> parseCategoryList(JSONArray jsonArray) {
		List<Comic> comicList = new ArrayList<Comic>();
		try {
			JSONObject jobj = jsonArray.getJSONObject(0);
			JSONArray array = jobj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Comic comic = new Comic();
				comic.setName(object.getString("name"));
				comic.setComicId(Integer.parseInt(object.getString("comic_id")));
				comic.setCover(object.getString("cover"));
				comicList.add(comic);
			}

		} catch (Exception e) {
			ULog.d(TAG, e.getMessage());
			e.printStackTrace();
		}
		return comicList;

	}

	/**
	 * Builds the page images of one chapter from the "data" array of the first response object,
	 * keeping each image's id, location URL and tucao count in server order.
	 */
	public static List<Image> parseChapterImageList(JSONArray jsonArray) {
		List<Image> ImageList = new ArrayList<Image>();
		try {
			JSONObject jobj = jsonArray.getJSONObject(0);
			JSONArray array = jobj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Image image = new Image();
				image.setImageId(Integer.parseInt(object.getString("image_id")));
				image.setUrl(object.getString("location"));
				image.setTotalTucao(object.getInt("total_tucao"));
				ImageList.add(image);
			}

		} catch (Exception e) {
			ULog.d(TAG, e.getMessage());
			e.printStackTrace();
		}
		return ImageList;

	}

	/**
	 * Parses favorites from the top-level array. last_update_time is read as a string and parsed
	 * as a long, so a numeric or a quoted value both work, while an empty string throws and cuts
	 * the list at that element.
	 */
	public static List<Favorite> paresFavoriteList(JSONArray jsonArray) {
		List<Favorite> comicList = new ArrayList<Favorite>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				Favorite favorite = new Favorite();
				favorite.setComicId(Integer.parseInt(object
						.getString("comic_id")));
				favorite.setCover(object.getString("cover"));
				// Chapter ids stay strings here, whereas paresLastReadList reads last_chapter_id
				// as an int.
				favorite.setLastReadChapterId(object.getString("last_chapter_id"));
				favorite.setLastReadChpterName(object
						.getString("last_chapter_name"));
				favorite.setName(object.getString("name"));
				favorite.setUpdateChapterId(object
						.getString("last_update_chapter_id"));
				favorite.setUpdateChapterName(object
						.getString("last_update_chapter_name"));
				favorite.setUpdateTime(Long.parseLong(object
						.getString("last_update_time")));
				favorite.setSort(object.getInt("sort"));
				comicList.add(favorite);
			}

		} catch (Exception e) {
			ULog.d(TAG, e.getMessage());
			e.printStackTrace();
		}
		return comicList;

	}

	/**
	 * Builds reading history from the top-level array, taking the name from "comic_name" and the
	 * time from "update_time" read directly as a long. Failures are only printed, not logged
	 * through ULog, and the entries parsed so far are returned.
	 */
	public static List<LastRead> paresLastReadList(JSONArray jsonArray) {
		List<LastRead> comicList = new ArrayList<LastRead>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				LastRead lastRead = new LastRead();
				lastRead.setComicId(Integer.parseInt(object
						.getString("comic_id")));
				lastRead.setCover(object.getString("cover"));
				lastRead.setLastReadChapterId(object.getInt("last_chapter_id"));
				lastRead.setLastReadChpterName(object
						.getString("last_chapter_name"));
				lastRead.setLastReadTime(object.getLong("update_time"));
				lastRead.setName(object.getString("comic_name"));
				comicList.add(lastRead);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return comicList;

	}

	/**
	 * 解析漫画详情
	 */
	public static ComicDetail parseComicDetail(JSONArray jsonArray) {
		// The comic fields are filled first from the "comic" object and the chapter list only
		// afterwards, so if any chapter is malformed the returned detail still has its header
		// fields but setChapterList is not called.
		ComicDetail comicDetail = new ComicDetail();
		try {
			JSONObject jobj = jsonArray.getJSONObject(0);
			JSONObject par1 = jobj.getJSONObject("comic");
			comicDetail.setName(par1.getString("name"));
			comicDetail.setAuthorName(par1.getString("author_name"));
			comicDetail.setCover(par1.getString("cover"));
			comicDetail.setTheme(par1.getString("theme_ids"));
			comicDetail.setReadOrder(par1.getString("read_order"));
			comicDetail.setSeriesStatus(par1.getString("series_status"));
			comicDetail.setLastUpdateTime(par1.getLong("last_update_time"));
			comicDetail.setDescription(par1.getString("description"));
			comicDetail.setTotalClick(par1.getString("click_total"));
			comicDetail.setTotalTucao(par1.getString("total_tucao"));
			comicDetail.setIs_vip(par1.getString("is_vip"));

			JSONArray chapterArray = jobj.getJSONArray("chapter_list");
			ArrayList<Chapter> chapterList = new ArrayList<Chapter>();
			// Chapters keep the server order of chapter_list; buyed and is_view are stored as raw
			// ints with no mapping applied here.
			for (int i = 0; i < chapterArray.length(); i++) {
				JSONObject object = chapterArray.getJSONObject(i);

				Chapter chapter = new Chapter();
                if (i == 105) {
                    System.out.println("" + object.getInt("chapter_id"));
                }
				chapter.setChapterId(object.getInt("chapter_id"));
				chapter.setImageTotal(object.getInt("image_total"));
				chapter.setName(object.getString("name"));
				chapter.setSize(object.getInt("size"));
				chapter.setBuyed(object.getInt("buyed"));
				chapter.setIs_view(object.getInt("is_view"));
				chapter.setPass_time(object.getString("pass_time"));
				chapter.setRelease_time(object.getString("release_time"));
				chapter.setType(object.getString("type"));
				chapterList.add(chapter);
			}
			comicDetail.setChapterList(chapterList);
		} catch (Exception e) {
			ULog.d(TAG, e.getMessage());
			e.printStackTrace();
		}
		return comicDetail;
	}

	/**
	 * Reads the update info from the first response object. Fields are set in order, so a missing
	 * field leaves it and every later field at the Version defaults.
	 */
	public static Version parseVersion(JSONArray jsonArray) {
		Version v = new Version();
		try {
			JSONObject jobj = jsonArray.getJSONObject(0);
			v.setCode(jobj.getInt("code"));
			v.setName(jobj.getString("name"));
			v.setUdapteTime(jobj.getLong("update_time"));
			v.setUpdateContent(jobj.getString("update_content"));
			v.setApkUrl(jobj.getString("apk_url"));
			v.setForceUpdate(jobj.getBoolean("force_update"));
			v.setSize(jobj.getInt("size"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;

	}

	/**
	 * code is required and message is optional; when code is missing or the array is empty, the
	 * result keeps the JsonResult defaults and no message.
	 */
	public static JsonResult parseJsonResult(JSONArray jsonArray) {
		JsonResult jsonResult = new JsonResult();
		try {
			JSONObject jobj = jsonArray.getJSONObject(0);
			jsonResult.setCode(jobj.getInt("code"));
			if (jobj.has("message")) {
				jsonResult.setMessage(jobj.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonResult;
	}

	/**
	 * Works like parseJsonResult, with the optional sdo_token also copied as the token.
	 */
	public static SdoLoginResult parseSdoLoginResult(JSONArray jsonArray) {
		SdoLoginResult sdoLoginResult = new SdoLoginResult();
		try {
			JSONObject jobj = jsonArray.getJSONObject(0);
			sdoLoginResult.setCode(jobj.getInt("code"));
			if (jobj.has("message")) {
				sdoLoginResult.setMessage(jobj.getString("message"));
			}
			if (jobj.has("sdo_token")) {
				sdoLoginResult.setToken(jobj.getString("sdo_token"));
			}
			// sdo_code has its own try so that a bad value cannot abort the outer parse; a present
			// but unusable value falls back to the fixed code -10250016. For example
			// "sdo_code":"7" gives 7, while "sdo_code":null makes get return JSONObject.NULL,
			// which passes the != null test but whose toString is "null", so parseInt throws and
			// the fallback is stored. When the key is absent nothing is set.
			if(jobj.has("sdo_code")){
				try{
					if(jobj.get("sdo_code") != null){
						sdoLoginResult.setSdoResultCode(Integer.parseInt(jobj.get("sdo_code").toString()));
					}else{
						sdoLoginResult.setSdoResultCode(-10250016);
					}
				}catch(Exception e){
					sdoLoginResult.setSdoResultCode(-10250016);
				}
			}
		    
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sdoLoginResult;
	}

	/**
	 * Returns the new tucao id from the first response object, or null on any failure, so callers
	 * must check for null before unboxing.
	 */
	public static Integer parsePublicTucaoId(JSONArray jsonArray) {
		Integer publicTucaoId = null;

		try {
			JSONObject jsonResultObject = jsonArray.getJSONObject(0);
			publicTucaoId = jsonResultObject.getInt("tucao_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return publicTucaoId;
	}

	/**
	 * Most fields come from the nested "user" object, but the login key is read from the outer
	 * response object's "key". Only coin is optional; any other missing field stops the parse and
	 * leaves that field and all later ones at the User defaults.
	 */
	public static User parseUser(JSONArray jsonArray) {
		User user = new User();
		try {
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			JSONObject userObject = jsonObject.getJSONObject("user");
			user.setFace(userObject.getString("face"));
			user.setFav_max(userObject.getInt("fav_max"));
			user.setGroup_admin(userObject.getString("group_admin"));
			user.setGroup_author(userObject.getString("group_author"));
			user.setGroup_user(userObject.getString("group_user"));
			user.setLeft(userObject.getInt("left"));
			user.setLevel(userObject.getInt("level"));
			user.setLogin_time(userObject.getInt("login_time"));
			user.setLoginKey(jsonObject.getString("key"));
			user.setNickname(userObject.getString("nickname"));
			user.setOther_user_id(userObject.getString("other_user_id"));
			user.setSite(userObject.getString("site"));
			user.setTicket(userObject.getInt("ticket"));
			if (userObject.has("coin")) {
				user.setCoin(userObject.getInt("coin"));
			}
			user.setTotal_favorite(userObject.getString("total_favorite"));
			user.setTotal_vip_favorite(userObject
					.getString("total_vip_favorite"));
			user.setUser_id(userObject.getString("user_id"));
			user.setUsername(userObject.getString("username"));
			user.setVip_fav_max(userObject.getInt("vip_fav_max"));
			user.setVip_level(userObject.getInt("vip_level"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Has three outcomes: null when the response code is negative, an empty or partial list when
	 * parsing fails, and the full list otherwise. Callers must therefore handle null separately
	 * from an empty list.
	 */
	public static List<TuCao> parseTucaoList(JSONArray jsonArray) {
		List<TuCao> tucaoList = new ArrayList<TuCao>();
		try {
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			if (jsonObject.getInt("code") < 0) {
				return null;
			}
			JSONArray dataJsonArray = jsonObject.getJSONArray("list");

			for (int i = 0; i < dataJsonArray.length(); i++) {
				JSONObject tucaoObject = dataJsonArray.getJSONObject(i);
				TuCao tuCao = new TuCao();
				tuCao.setId(tucaoObject.getInt("tucao_id"));
				tuCao.setContent(tucaoObject.getString("content"));
				tuCao.setUserId(tucaoObject.getInt("user_id"));
				tuCao.setFontColor(tucaoObject.getInt("color"));
				tuCao.setBgColor(tucaoObject.getInt("back"));
				// create_time is kept as a numeric timestamp, while "time" is kept as the server's
				// own string.
				tuCao.setCreateTime(tucaoObject.getLong("create_time"));
				tuCao.setX(tucaoObject.getInt("x"));
				tuCao.setY(tucaoObject.getInt("y"));
				tuCao.setWidth(tucaoObject.getInt("width"));
				tuCao.setHeight(tucaoObject.getInt("height"));
				tuCao.setNickName(tucaoObject.getString("nickname"));
				tuCao.setTime(tucaoObject.getString("time"));
				tucaoList.add(tuCao);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tucaoList;
	}

	/**
	 * Returns total_update_favorite_comic from the "data" object, or 0 on any failure, which looks
	 * the same as having no updates.
	 */
	public static int parseComicUpdate(JSONArray jsonArray) {
		int comicUpdate = 0;
		try {
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			comicUpdate = dataObject.getInt("total_update_favorite_comic");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return comicUpdate;
	}

	/**
	 * 解析营收记录
	 * type 50002: currentIndex 0 gives recharge records, otherwise consume records;
	 * type 50003: currentIndex 1 gives received ticket records, otherwise donated ticket records.
	 * @throws JSONException 
	 * 
	 * */

	public static HistoryRecords parseRecords(int type, int currentIndex, JSONArray array) throws JSONException {
		// Unlike the other parsers, nothing is caught here: an empty array, or a missing code,
		// message or data key, throws JSONException to the caller. code and message are copied
		// only when they are non-empty.
		HistoryRecords recordsObject = null;
		JSONObject jsonObject = array.getJSONObject(0);
		recordsObject = new HistoryRecords();
		if(!TextUtils.isEmpty(jsonObject.getString("code"))){
			recordsObject.setCode(jsonObject.getString("code"));
		}
		if(!TextUtils.isEmpty(jsonObject.getString("message"))){
			recordsObject.setMessage(jsonObject.getString("message"));
		}
		// getString returns the text "null" for a JSON null, so both an empty string and a null
		// data value store null records. An empty array [] passes this test and yields an empty
		// list, while any other non-array data makes getJSONArray throw.
		if(TextUtils.isEmpty(jsonObject.getString("data")) ||
				jsonObject.getString("data").equals("null")){
			recordsObject.setRecords(null);
		}else{
			JSONArray dataArray = jsonObject.getJSONArray("data");
			// The element class of the stored list depends on the type and currentIndex pair, so
			// readers of the records need that same pair to know what the list holds. A type other
			// than the two cases leaves setRecords uncalled.
			switch(type){
			case 50002:
				if(currentIndex == 0){
					List<ConsumeRecharge> recordLists = new ArrayList<ConsumeRecharge>();
					for(int i=0; i<dataArray.length();i++){
						JSONObject object = dataArray.getJSONObject(i);
						ConsumeRecharge consumeRecharge = new ConsumeRecharge();
						consumeRecharge.setRechargeAmount(object.getString("rmb"));
						consumeRecharge.setRecordId(object.getString("log_id"));
						consumeRecharge.setSucessTime(object.getString("success_time"));
						recordLists.add(consumeRecharge);
					}
					recordsObject.setRecords(recordLists);
				}else{
					List<ConsumeRecords> recordLists = new ArrayList<ConsumeRecords>();
					for(int i=0; i<dataArray.length();i++){
						JSONObject object = dataArray.getJSONObject(i);
						ConsumeRecords consumeRecords = new ConsumeRecords();
						consumeRecords.setConsumeMessage(object.getString("message"));
						consumeRecords.setConsumeValue(object.getString("change_coin"));
						consumeRecords.setRecordTime(object.getString("create_time"));
						recordLists.add(consumeRecords);
					}
					recordsObject.setRecords(recordLists);
				}
				break;
			case 50003:
				// The test runs the other way from the 50002 case: here index 1 selects received
				// tickets, and every other index, including 0, selects donated tickets.
				if(currentIndex != 1){
					List<TicketDonateRecord> recordList = new ArrayList<TicketDonateRecord>();
					for(int i=0; i<dataArray.length();i++){
						JSONObject object = dataArray.getJSONObject(i);
						TicketDonateRecord ticketDonateRecord = new TicketDonateRecord();
						ticketDonateRecord.setComicId(object.getString("comic_id"));
						ticketDonateRecord.setComicName(object.getString("name"));
						ticketDonateRecord.setDonateTime(object.getString("create_time"));
						ticketDonateRecord.setTicketNum(object.getString("ori_value"));
						recordList.add(ticketDonateRecord);
					}
					recordsObject.setRecords(recordList);
				}else{
					List<TicketGetRecords> ticketGetRecords = new ArrayList<TicketGetRecords>();
					for(int i=0; i<dataArray.length();i++){
						JSONObject object = dataArray.getJSONObject(i);
						TicketGetRecords ticketRecords = new TicketGetRecords();
						ticketRecords.setSource(object.getString("type_name"));
						ticketRecords.setTicketGetNum(object.getString("change_ticket"));
						ticketRecords.setTicketGetTime(object.getString("create_time"));
						ticketGetRecords.add(ticketRecords);
					}
					recordsObject.setRecords(ticketGetRecords);
				}
				break;
			}
		}
		return recordsObject;
	}
}
