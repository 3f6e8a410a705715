/*
 * Applies results posted by the reader's background loaders to ReadActivity, on the thread of this
 * handler's Looper. Codes 1 and 2 come from ComicDetailLoadThread, codes 3 and 4 from
 * ChapterImageLoadThread, and codes 5 and 6 report the end of a tucao update. Each case clears its
 * loading flag and sets its loaded or ok flag before touching views; unknown codes are ignored.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class ReadMessageHandler extends Handler {
        final ReadActivity activity;

        ReadMessageHandler(ReadActivity readactivity) {
		this.activity=readactivity;
	}


	@Override
	public final void handleMessage(Message message)
	{
		ArrayList arraylist;
		switch (message.what)
		{
		default:
			break;

		case 1: // '\001'
			activity.dismissProgressDialog();
			activity.detailLoaded = true;
			activity.isLoadingDetail = false;
			activity.showLoadStatus(activity. localComicLoadingMsg);


			// initViews runs only after detailLoaded is set, when comicDetail has already been
			// filled by the loader thread.
			activity.initViews();
			break;

		case 2: // '\002'
			activity.dismissProgressDialog();
			activity.isLoadingDetail = false;
			activity.detailLoaded = false;
			activity. showLoadStatus((new StringBuilder()).append("没有找到已下载的文件，请删除任务并重新下载").toString());

			 break;

		case 3: // '\003'
			arraylist = (ArrayList)message.obj;
			// The list arrives in the chapter's page order, as built by ChapterImageLoadThread.
			activity.loadListDateCom(arraylist);
			activity. isLoadingImageList = false;
			activity.imageListLoaded = true;
			activity.showLoadStatus( activity.imageLoadingMsg);
			break;

		case 4: // '\004'
			activity.isLoadingImageList = false;
			activity.imageListLoaded = false;
			activity.showLoadStatus((new StringBuilder()).append("数据库加载错误").toString());
			break;

		case 5: // '\005'
			activity.isLoadingTucao = false;
			activity.lastLoadOk = true;
			// Passing null clears the progress text; failure code 6 shows an error text instead.
			activity.showProgressInfo(null);
			activity.imageContainer.setTucaoUpdate(false);
			activity.tucaoEditText.setText("");
			break;

		case 6: // '\006'
			activity.isLoadingTucao = false;
			activity.lastLoadOk = false;
			activity.showProgressInfo("吐槽更新错误");
			break;
		}
	}

}
