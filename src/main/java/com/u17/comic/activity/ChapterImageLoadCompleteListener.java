/*
 * Handles a finished chapter image-list download by parsing the JSON into Image objects, marking
 * the list loaded and passing it to loadListDateCom. Clearing isLoadingImageList and setting
 * imageListLoaded lets BottomActionClickListener skip the image-list step.
 */
package com.u17.comic.activity;

import com.u17.comic.json.JsonParse;
import com.u17.comic.model.Image;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class ChapterImageLoadCompleteListener implements OnLoadCompleteListener
{

	ChapterImageLoadCompleteListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onLoadComplete(LoaderTask task)
	{
		JSONArray obj = (JSONArray)task.getObject();
		List<Image> list = JsonParse.parseChapterImageList(obj);
		// Both flags are set before showLoadStatus and loadListDateCom run, so any code those
		// calls reach already sees the list as loaded.
		activity.isLoadingImageList = false;
		activity.imageListLoaded = true;
		System.out.println((new StringBuilder("startLoadListDate 3 chapterInfoLoadOk:")).append(activity.imageListLoaded).append(" comicINfo:").append(activity.detailLoaded).toString());
		activity.showLoadStatus(ReadActivity.chapterDownloadingMsg);
		activity.loadListDateCom((ArrayList)list);
	}

	final ReadActivity activity;
}
