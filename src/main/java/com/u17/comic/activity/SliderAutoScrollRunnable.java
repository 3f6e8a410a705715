package com.u17.comic.activity;

/**
 * 滚动消息控制
 */
final class SliderAutoScrollRunnable implements Runnable {
    final RecommendActivity activity;

    SliderAutoScrollRunnable(RecommendActivity recommendactivity) {
        this.activity=recommendactivity;
    }

    @Override
    public final void run()
    {
            if (activity.autoScrollEnabled && !activity.sliderLoaded && !activity.listLoaded)
                {
                    int i = 1 + activity.sliderSpinner.getSelectedItemPosition();
                    activity. sliderSpinner.setSelection(i);
            }
            activity.handler.removeCallbacks(this);
            activity.handler.postDelayed(this, 10000L);
    }
}
