/*
 * Loads one page of TucaoEntity rows for an image from the local database and returns them as
 * JSON. setProperties reads the page order, start id, page size and image id from a string map,
 * capping the size at MAX_COUNT. load then rejects any missing field, queries TucaoEntityDao,
 * stores a one-element JSONArray on the task and signals completion, or signals an error through
 * the base class.
 */
package com.u17.loader;

import android.content.Context;

import com.u17.comic.dao.TucaoEntityDao;
import com.u17.comic.entity.TucaoEntity;
import com.u17.util.DataTypeUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TucaoDatabaseLoader extends BaseDatabaseLoader {
	/**
	 * Upper bound on page size: a page_size of 80 becomes 50.
	 */
	public static final int MAX_COUNT = 50;

	/**
	 * Set only through setTucaoProperties and passed to the query without a check, so it can still
	 * be null there.
	 */
	private Integer chapterId;
	private Boolean isNext;
	private Integer count;
	private Integer lookupId;
	private Integer imageId;

	public TucaoDatabaseLoader(Context mContext) {
		super(mContext);
	}

	public TucaoDatabaseLoader(boolean sync, Context mContext) {
		super(sync, mContext);
	}

	public void setTucaoProperties(int chapterId) {
		this.chapterId = chapterId;
	}

	@Override
	protected void setProperties(String url, Map<String, String> map) {
		if (map != null) {
			String nextOrPrev = map.get("type");
			// A type other than next_page or prev_page leaves isNext as it was.
			if (nextOrPrev.equalsIgnoreCase("next_page")) {
				isNext = true;
			} else if (nextOrPrev.equalsIgnoreCase("prev_page")) {
				isNext = false;
			}

			// Paging fields are read once an order is set: next_page pages from last_id and
			// prev_page from first_id. Otherwise they stay null, and load then rejects the null ones.
			if (isNext != null) {
				String startId = map.get(isNext ? "last_id" : "first_id");
				if (startId != null) {
					lookupId = Integer.valueOf(startId);
				}
				String pageSize = map.get("page_size");
				if (pageSize != null) {
					count = Integer.valueOf(pageSize);
					if (count > MAX_COUNT) {
						count = MAX_COUNT;
					}
				}
				String imageIdStr = map.get("image_id");
				if (imageIdStr != null) {
					imageId = Integer.valueOf(imageIdStr);
				}
			}
		}
	}

	@Override
	protected void load() {
		// Fields are checked in this order, and the first missing one ends the load with code -1
		// before any database access.
		if (DataTypeUtils.isEmpty(imageId)) {
			sendErrorMsg(-1, "没有指定图片Id");
			return;
		}
		if (DataTypeUtils.isEmpty(isNext)) {
			sendErrorMsg(-1, "没有指定下载顺序");
			return;
		}
		if (DataTypeUtils.isEmpty(lookupId)) {
			sendErrorMsg(-1, "没有指定下载起始Id");
			return;
		}
		if (DataTypeUtils.isEmpty(count)) {
			sendErrorMsg(-1, "没有指定下载数量");
			return;
		}

		TucaoEntityDao tucaoEntityDao = new TucaoEntityDao();
		List<TucaoEntity> tucaos = tucaoEntityDao.getSpecifiedTucaos(imageId,
				lookupId, isNext, count, chapterId);

		// Both branches give the same shape: two entities yield [{"code":1,"list":[{...},{...}]}],
		// and an empty result yields the same object with an empty list, still reported as
		// complete.
		if (!DataTypeUtils.isEmpty(tucaos)) {
			try {
				StringBuilder s = new StringBuilder();
				s.append("{\"code\":1,\"list\":");
				s.append("[");
				for (int i = 0; i < tucaos.size(); i++) {
					TucaoEntity tucaoEntity = tucaos.get(i);
					if (i != 0)
						s.append(",");
					s.append(tucaoEntity.toDisplayJson().toString());
				}
				s.append("]").append("}");
				// The brackets make the payload a one-element array holding the object built
				// above.
				JSONArray jsonArray = new JSONArray("[" + s.toString() + "]");
				task.setObject(jsonArray);
				this.sendCompleteMsg();
			} catch (Exception e) {
				e.printStackTrace();
				sendErrorMsg(-1, "吐槽解析失败");
			}
		} else {
			try {
				JSONArray jsonArray = new JSONArray(
						"[{\"code\":1,\"list\":[]}]");
				task.setObject(jsonArray);
				this.sendCompleteMsg();
			} catch (Exception e) {
				e.printStackTrace();
				sendErrorMsg(-1, "吐槽解析失败");
			}
		}
	}
}
