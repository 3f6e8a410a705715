/*
 * Handles a successful slider cover load. It parses the JSON array into activity.covers, clears
 * the cover loading state, marks success and posts message 1. RecommendMessageHandler then shows
 * the covers and starts or shows the list.
 */
package com.u17.comic.activity;

import android.os.Message;

import com.u17.comic.json.JsonParse;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

/**
 * 加载Slider成功
 */

final class RecommendSliderLoadListener implements Loader.OnLoadCompleteListener {
    final RecommendActivity activity;

    RecommendSliderLoadListener(RecommendActivity recommendactivity) {
        this.activity=recommendactivity;
    }

    @Override
    public final void onLoadComplete(LoaderTask loadertask)
    {
            // covers is set before the message is posted because the handler reads it.
            activity.covers = JsonParse.parseSliderList((JSONArray)loadertask.getObject());
            RecommendActivity.clearCoverLoading(activity);
            activity.coverLoadOk = true;
            Message message = Message.obtain();
            message.what = 1;
            activity.messageHandler.sendMessage(message);
    }
}
