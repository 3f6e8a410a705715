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
			activity. dismissLoadingDialog();
			activity.detailLoadFailed = true;
			activity.isLoadingImageList = true;
			activity.showLoadStatus(activity. localComicLoadingMsg);


			activity.onChapterImagesReady();
			break;

		case 2: // '\002'
			activity. dismissLoadingDialog();
			activity.detailLoadFailed = false;
			activity. showLoadStatus((new StringBuilder()).append("没有找到已下载的文件，请删除任务并重新下载").toString());

			 break;

		case 3: // '\003'
			arraylist = (ArrayList)message.obj;
			activity.loadListDateCom(arraylist);
			activity. isLoadingImageList = false;
			activity.imageListLoadFailed = true;
			activity.showLoadStatus( activity.imageLoadingMsg);
			break;

		case 4: // '\004'
			activity.isLoadingImageList = false;
			activity.imageListLoadFailed = false;
			activity.showLoadStatus((new StringBuilder()).append("数据库加载错误").toString());
			break;

		case 5: // '\005'
			activity.  hideProgressBar();
			activity.hideTucaoPanel();
			activity.showProgressInfo(null);
			activity.imageContainer.setTucaoUpdate(false);
			activity.resetTucaoInput();
			break;

		case 6: // '\006'
			activity.hideProgressBar();
			activity.hideTucaoPanel();
			activity.showProgressInfo("吐槽更新错误");
			break;
		}
	}

}
