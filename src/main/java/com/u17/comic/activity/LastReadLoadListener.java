package com.u17.comic.activity;

import com.u17.comic.json.JsonParse;
import com.u17.comic.model.JsonResult;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;
import org.json.JSONObject;

final class LastReadLoadListener implements OnLoadCompleteListener{

	LastReadLoadListener(LastReadActivity activity) {
		super();
		this.activity = activity;
	}

	final LastReadActivity activity;
	
	@Override
	public final void onLoadComplete(LoaderTask task) {
		try{
			JsonResult result = JsonParse.parseJsonResult((JSONArray)task.getObject());
			// A positive code means success, and the list comes from the "data" array of the first
			// element. Parse failures are logged and shown as a failed load, and lastReadList keeps its old value.
			if(result.getCode() > 0){
				LastReadActivity.showLoadResult(activity, true, null);
				JSONObject object= ((JSONArray)task.getObject()).getJSONObject(0);
				activity.lastReadList = JsonParse.paresLastReadList(object.getJSONArray("data"));
				LastReadActivity.updateLastReadViews(activity);
			}else{
				LastReadActivity.showLoadResult(activity, false, result.getMessage());
			}
		}catch(Exception e){
			e.printStackTrace();
			LastReadActivity.showLoadResult(activity, false, "数据解析错误");
		}
	}

}
