/*
 * Handles a successful recommendation list load. It parses the JSON array into activity.comics,
 * clears the loading state, marks success and clears the status text. It then posts message 2, so
 * that RecommendMessageHandler puts the list into horizontalAdapter.
 */
package com.u17.comic.activity;

import android.os.Message;

import com.u17.comic.json.JsonParse;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 加载推荐列表成功
 */
final class RecommendListLoadListener implements Loader.OnLoadCompleteListener {
    final RecommendActivity activity;

    RecommendListLoadListener(RecommendActivity recommendactivity) {
        this.activity=recommendactivity;
    }

    @Override
    public final void onLoadComplete(LoaderTask loadertask)
    {
                    // The loader result must be a JSONArray for this cast, and comics is set
                    // before message 2 is posted because the handler reads it.
                    activity.comics = (ArrayList) JsonParse.parseRecommendList((JSONArray)loadertask.getObject());
            RecommendActivity.clearListLoading(activity);
            activity.listLoadOk = true;
            RecommendActivity.showLoadStatus(activity, "");
            Message message = Message.obtain();
            message.what = 2;
            activity.messageHandler.sendMessage(message);
    }
}
