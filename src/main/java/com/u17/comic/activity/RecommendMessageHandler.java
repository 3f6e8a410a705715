/*
 * Applies recommendation load results on the handler's thread. Message 1, posted by
 * RecommendSliderLoadListener, shows the covers, then either starts a list load with argument 1
 * when comics is null or empty, or shows the comics already held. Message 2, posted by
 * RecommendListLoadListener, puts comics into horizontalAdapter. Other codes are ignored.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;

final class RecommendMessageHandler extends Handler {
        final RecommendActivity activity;

        RecommendMessageHandler(RecommendActivity recommendactivity) {
		this.activity=recommendactivity;
	}


        @Override
        public final void handleMessage(Message message)
        {
                switch (message.what)
                        {
                        default:
                                break;

                        case 1:
                                // Reads activity.covers, which the slider listener sets before
                                // posting this message; clearCoverLoading already ran there and
                                // runs again here.
                                RecommendActivity.setCovers(activity, activity.covers);
                                RecommendActivity.clearCoverLoading(activity);
                                boolean flag = activity.listLoading;
                                // A list already held from an earlier load is shown and the status
                                // is cleared, so no second list request is made.
                                if (activity.comics == null || activity.comics.size() == 0)
                                        RecommendActivity.loadRecommendList(activity, 1);
                                else
                                {
                                        activity.horizontalAdapter.setData(activity.comics);
                                        RecommendActivity.clearListLoading(activity);
                                        RecommendActivity.showLoadStatus(activity, "");
                                }
                                break;

                        case 2:
                                activity.horizontalAdapter.setData(activity.comics);
                                RecommendActivity.clearListLoading(activity);
                                boolean flag1 = activity.coverLoading;
                                break;
                        }
        }
}
