/*
 * Finishes the comic detail download by marking the detail loaded, parsing the JSON into
 * comicDetail, setting its id to the activity's comicId and building the views.
 */
package com.u17.comic.activity;

import com.u17.comic.json.JsonParse;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class ComicDetailLoadCompleteListener
	implements OnLoadCompleteListener
{

	ComicDetailLoadCompleteListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onLoadComplete(LoaderTask task)
	{
		// A result that arrives after the activity is destroyed is dropped, so initViews never
		// runs on a destroyed activity.
		if(activity.isDestroyed)
		{
			return;
		} else
		{
			activity.detailLoaded = true;
			activity.isLoadingDetail = false;
			activity.showLoadStatus(ReadActivity.comicDetailLoadingMsg);
			JSONArray array = (JSONArray)task.getObject();
			activity.comicDetail = JsonParse.parseComicDetail(array);
			// The id is set after parsing so that the detail carries the comicId the activity was
			// opened with.
			activity.comicDetail.setComicId(activity.comicId);
			activity.initViews();
			return;
		}
	}

	final ReadActivity activity;
}
