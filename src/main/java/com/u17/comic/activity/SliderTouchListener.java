/*
 * Pauses slider auto scroll while a finger is on the gallery and resumes it on release or cancel,
 * posting autoScrollTask again after 10 seconds.
 */
package com.u17.comic.activity;

import android.view.MotionEvent;
import android.view.View;

final class SliderTouchListener implements View.OnTouchListener{
    final RecommendActivity activity;

    SliderTouchListener(RecommendActivity recommendactivity) {
        this.activity=recommendactivity;
    }


    @Override
    public final boolean  onTouch(View view, MotionEvent motionevent)
    {
            if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // ACTION_DOWN时暂停自动滚动
                    activity.autoScrollActive = false;
                    // Clearing the flag and also removing the pending task means no step runs
                    // while the finger is down, and no repost happens because reposting is done
                    // only by the task itself.
                    activity.messageHandler.removeCallbacks(activity.autoScrollTask);
            } else if (motionevent.getAction() == MotionEvent.ACTION_UP
                    || motionevent.getAction() == MotionEvent.ACTION_CANCEL) {
                // ACTION_UP或ACTION_CANCEL时恢复自动滚动
                activity.autoScrollActive = true;
                activity.messageHandler.postDelayed(activity.autoScrollTask, 10000L);
        }
        // Returning false leaves the event unconsumed, so the gallery still handles the touch for
        // its own scrolling.
        return false;
    }
}
