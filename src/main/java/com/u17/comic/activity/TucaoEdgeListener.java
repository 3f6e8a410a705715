/*
 * Shows a toast when the reader pages past the first or last tucao page.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.ImageTouchContainer.OnOutTucaoEdgeListner;

final class TucaoEdgeListener implements OnOutTucaoEdgeListner
{

	TucaoEdgeListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onOutTucaoEdge(boolean isTop)
	{
		if(isTop)
			activity.displayToast("\u5410\u69FD\u5DF2\u7ECF\u662F\u7B2C\u4E00\u9875\u4E86");
		else
		if(activity.isOnline)
			activity.displayToast("\u5410\u69FD\u5DF2\u7ECF\u662F\u6700\u540E\u4E00\u9875\u4E86");
		else
			activity.displayToast("\u79BB\u7EBF\u7AE0\u8282\u53EA\u4E0B\u8F7D\u4E86\u90E8\u5206\u5410\u69FD\uFF0C\u53EF\u4EE5\u4F7F\u7528\u66F4\u65B0\u5410\u69FD\u529F\u80FD\u89C2\u770B\u6700\u65B0\u5410\u69FD");
	}

	final ReadActivity activity;
}
