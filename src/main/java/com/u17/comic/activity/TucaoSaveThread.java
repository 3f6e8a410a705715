package com.u17.comic.activity;

import com.u17.comic.dao.TucaoEntityDao;
import com.u17.comic.entity.TucaoEntity;
import com.u17.comic.model.TuCao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Replaces the stored tucao of one image and chapter. Runs off the UI thread, so it reports
 * results only through messageHandler.
 */
final class TucaoSaveThread extends Thread
{

	TucaoSaveThread(TucaoLoadCompleteListener tucaoloadcompletelistener, List list)
	{
		listener = tucaoloadcompletelistener;
		tucaoList = list;
	}

	public void run()
	{
		List tucaoEntityList = new ArrayList();
		try
		{
			// Replace the stored tucao of this image with the downloaded ones
			TucaoEntityDao dao = new TucaoEntityDao();
			// The delete runs before any insert. An exception after it posts message 6 without
			// inserting anything.
			dao.deleteTucaoByImageId(listener.image.getImageId(), listener.activity.chapterId);
			for(Iterator iterator = tucaoList.iterator(); iterator.hasNext();)
			{
				TuCao tuCao = (TuCao)iterator.next();
				TucaoEntity tucaoEntity = new TucaoEntity();
				tucaoEntity.convertTucaoToEntity(tuCao, listener.image.getImageId(), listener.activity.chapterId);
				tucaoEntityList.add(tucaoEntity);
			}

			// All entities are inserted in one call, only after every conversion has succeeded.
			dao.insertList(tucaoEntityList);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			listener.activity.messageHandler.sendEmptyMessage(6);
			return;
		}
		listener.activity.messageHandler.sendEmptyMessage(5);
	}

	final List tucaoList;
	final TucaoLoadCompleteListener listener;
}
