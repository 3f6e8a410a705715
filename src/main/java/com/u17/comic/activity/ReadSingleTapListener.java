/*
 * Routes a confirmed single tap on the reader image by activity.tucaoMode. Mode 0 toggles the
 * chapter panel, mode 2 places the pending tucao text at the tap point, and mode 6 leaves tucao
 * mode; any other mode ignores the tap.
 */
package com.u17.comic.activity;

import android.view.MotionEvent;

import com.u17.comic.ui.ImageTouchContainer;

final class ReadSingleTapListener implements ImageTouchContainer.OnSingleTapListner {
    final ReadActivity activity;

    ReadSingleTapListener(ReadActivity readactivity) {
        this.activity=readactivity;
    }

    
	@Override
	public final void onSingleTapConfirm(MotionEvent motionevent)
	{

		 if (activity.tucaoMode == 0)
			activity.toggleChapterPanel();
		else
		if (activity. tucaoMode == 2)
		{
			// Undoes the catchSingleTouchEvent call made by SendTucaoClickListener when it set
			// mode 2, then places pendingTucaoText at the tap's view coordinates.
			activity. imageContainer.stopCatchSingleTouchEvent();
			activity. imageContainer.inputTucao(activity.pendingTucaoText, motionevent.getX(), motionevent.getY());
		} else
		if (activity. tucaoMode == 6)
			activity.exitTucaoMode();
	}

}
