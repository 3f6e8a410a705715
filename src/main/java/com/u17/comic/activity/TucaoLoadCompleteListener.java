/*
 * Handles a downloaded tucao list for one image. A failed parse posts message 6. When no update is
 * pending, an empty list posts message 5 and a non-empty one goes to TucaoSaveThread to be stored.
 */
package com.u17.comic.activity;

import com.u17.comic.json.JsonParse;
import com.u17.comic.model.Image;
import com.u17.comic.model.TuCao;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

import java.util.List;

import org.json.JSONArray;

final class TucaoLoadCompleteListener implements OnLoadCompleteListener
{

	TucaoLoadCompleteListener(ReadActivity readActivity, Image image1)
	{
		activity = readActivity;
		image = image1;
	}

	public void onLoadComplete(LoaderTask task)
	{
		JSONArray obj = (JSONArray)task.getObject();
		List<TuCao> tucaoList = JsonParse.parseTucaoList(obj);
		if(tucaoList == null)
		{
			activity.messageHandler.sendEmptyMessage(6);
			return;
		}
		// When tucaoUpdateNeeded is true, a parsed list is dropped and no message is posted.
		if(!activity.tucaoUpdateNeeded)
			if(tucaoList.size() == 0)
			{
				if(!activity.tucaoUpdateNeeded)
					activity.messageHandler.sendEmptyMessage(5);
			} else
			{
				(new TucaoSaveThread(this, tucaoList)).start();
			}
	}

	final ReadActivity activity;
	/**
	 * The image the tucao were requested for; TucaoSaveThread uses its id to key the stored rows.
	 */
	final Image image;
}
