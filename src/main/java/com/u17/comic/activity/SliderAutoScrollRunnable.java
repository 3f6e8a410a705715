/*
 * Self-rescheduling task on messageHandler that moves the slider gallery forward by one item every
 * 10 seconds. It skips the step while auto scroll is off or while the covers or the list are
 * loading.
 */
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
            if (activity.autoScrollActive && !activity.coverLoading && !activity.listLoading)
                {
                    int i = 1 + activity.gallery.getSelectedItemPosition();
                    activity.gallery.setSelection(i);
            }
            // Removing any pending copy before posting keeps a single scheduled run, even when
            // SliderTouchListener has also posted this task.
            activity.messageHandler.removeCallbacks(this);
            activity.messageHandler.postDelayed(this, 10000L);
    }
}
