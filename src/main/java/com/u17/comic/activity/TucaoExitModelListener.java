/*
 * Undoes what TucaoEnterModelListener did when the image container leaves a tucao display model.
 * Most exits set tucaoMode back to 0, make the controller and tucao container visible again and
 * redraw.
 */
package com.u17.comic.activity;

import com.u17.comic.R;
import android.view.View;

import com.u17.comic.ui.ImageTouchContainer.OnExitTucaoModelListner;

final class TucaoExitModelListener implements OnExitTucaoModelListner
{

	TucaoExitModelListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onExitTucaoModel(int modelType)
	{
		switch(modelType)
		{
		// Leaving 1052672 stops the loop but stores the container's loop setting in
		// tucaoLoopWasOn.
		case 1052672:
			activity.setTucaoLoopRunning(false);
			activity.tucaoLoopWasOn = activity.imageContainer.getTucaoLoop();
			break;
		case 2097152:
			activity.tucaoMode = 0;
			activity.tucaoControllerView.setVisibility(View.VISIBLE);
			activity.tucaoContainer.setVisibility(View.VISIBLE);
			activity.contentView.postInvalidate();
			break;
		case 3145728:
			activity.tucaoMode = 0;
			activity.tucaoControllerView.setVisibility(View.VISIBLE);
			activity.tucaoContainer.setVisibility(View.VISIBLE);
			activity.contentView.postInvalidate();
			break;
		case 4194304:
			// 4194304 also closes the panel tied to the current mode: the edit container for mode
			// 1, which TucaoPostClickListener sets, or the hint view for mode 2. In any other mode
			// only tucaoMode is reset and the controller's visibility is left unchanged.
			if(activity.tucaoMode == 1)
			{
				activity.tucaoEditContainer.setVisibility(View.GONE);
				activity.tucaoControllerView.setVisibility(View.VISIBLE);
				activity.tucaoContainer.setVisibility(View.VISIBLE);
			} else
			if(activity.tucaoMode == 2)
			{
				activity.tucaoHintView.setVisibility(View.GONE);
				activity.tucaoControllerView.setVisibility(View.VISIBLE);
				activity.tucaoContainer.setVisibility(View.VISIBLE);
			}
			activity.tucaoMode = 0;
			activity.contentView.postInvalidate();
			break;
		case 5242880:
			// 5242880 changes only the icon and leaves tucaoMode as it was.
			activity.tucaoSwitchButton.setImageResource(R.drawable.gone);
			break;
		case 6291456:
			activity.tucaoMode = 0;
			activity.tucaoControllerView.setVisibility(View.VISIBLE);
			activity.tucaoContainer.setVisibility(View.VISIBLE);
			activity.contentView.postInvalidate();
			break;
		default:
			break;
		}
		// A narrower redraw of the controller's area follows for every model.
		activity.contentView.postInvalidate(activity.tucaoControllerView.getLeft(), activity.tucaoControllerView.getTop(), activity.tucaoControllerView.getRight(), activity.tucaoControllerView.getBottom());
	}

	final ReadActivity activity;
}
