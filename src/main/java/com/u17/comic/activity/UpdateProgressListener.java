/*
 * Shows update download progress as a percentage in the confirm button, formatted with the loading
 * string resource.
 */
package com.u17.comic.activity;

import com.u17.comic.R;
import com.u17.comic.ULog;
import com.u17.loader.Loader.OnLoadProcessListener;
import com.u17.loader.LoaderTask;

final class UpdateProgressListener implements OnLoadProcessListener {

	UpdateProgressListener(UpdateActivity activity) {
		this.activity = activity;
	}
	
	final UpdateActivity activity;

	@Override
	public void onLoadProcess(LoaderTask loaderTask, long curByteNum,
			long totalByteNum) {
		ULog.d("UpdateActivity","onLoadProcess " + "curByteNum " + curByteNum + ", totalByteNum " + totalByteNum);
		
		Integer percent = 0;
		// If the total is zero or unknown, percent stays 0 and no division happens. For example,
		// 512 of 2048 bytes gives 100*512/2048 = 25.
		if (totalByteNum > 0) {
			percent = (int) (100 * curByteNum / totalByteNum);
		}
		
		activity.confirmButton.setText(String.format(activity.getResources().getString(R.string.loading), percent));
		
	}
}
