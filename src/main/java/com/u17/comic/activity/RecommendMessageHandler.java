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
                                activity.setSliderData(activity.sliderList);
                                activity.hideSliderProgress();
                                boolean flag = activity.listLoaded;
                                if (activity.recommendList == null || activity.recommendList.size() == 0)
                                        activity.loadRecommendPage(1);
                                else
                                {
                                        activity.recommendAdapter.setData(activity.recommendList);
                                        activity.hideListProgress();
                                        activity.showRecommendError("");
                                }
                                break;

                        case 2:
                                activity.recommendAdapter.setData(activity.recommendList);
                                activity.hideListProgress();
                                boolean flag1 = activity.sliderLoaded;
                                break;
                        }
        }
}
