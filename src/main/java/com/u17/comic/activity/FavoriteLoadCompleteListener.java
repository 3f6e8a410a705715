/*
 * Parses the favorites reply. A positive code marks the load as successful, reads the counts and
 * the favorite list from the first JSON object and refreshes the views. Any other code reports
 * failure with the server's message.
 */
package com.u17.comic.activity;

import com.u17.comic.ULog;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.JsonResult;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;
import org.json.JSONObject;

final class FavoriteLoadCompleteListener implements Loader.OnLoadCompleteListener {
    final FavoriteActivity activity;

    FavoriteLoadCompleteListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadComplete(LoaderTask loaderTask) {
        try {
            JsonResult jsonResult = JsonParse.parseJsonResult((JSONArray) loaderTask.getObject());
            if (jsonResult.getCode() > 0) {
                // Success is reported before the fields are read, so a later parse error is
                // followed by a failure result from the catch below.
                FavoriteActivity.showLoadResult(this.activity, true, null);
                JSONObject jsonObject = ((JSONArray) loaderTask.getObject()).getJSONObject(0);
                // "left" and "fav" arrive as strings and are parsed as ints into totalCount and
                // pageCount. A non-numeric value throws and ends in the catch.
                this.activity.totalCount = Integer.parseInt(jsonObject.getString("left"));
                this.activity.pageCount = Integer.parseInt(jsonObject.getString("fav"));
                this.activity.favoriteList = JsonParse.paresFavoriteList(jsonObject.getJSONArray("data"));
                FavoriteActivity.updateFavoriteViews(this.activity);
            } else {
                FavoriteActivity.showLoadResult(this.activity, false, jsonResult.getMessage());
            }
            ULog.i("" + this.activity.tag, jsonResult.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            FavoriteActivity.showLoadResult(this.activity, false, "数据解析错误");
        }
    }
}
