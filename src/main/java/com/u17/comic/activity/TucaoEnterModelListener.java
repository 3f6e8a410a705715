/*
 * Reacts to the image container entering one of its tucao display models, passed as int codes, by
 * starting or stopping the tucao loop, hiding menu panels or changing tucaoMode.
 * TucaoExitModelListener restores the views for each of these models.
 */
package com.u17.comic.activity;

import com.u17.comic.R;
import android.view.View;

import com.u17.comic.ui.ImageTouchContainer.OnEnterTucaoModelLister;

final class TucaoEnterModelListener implements OnEnterTucaoModelLister
{

	TucaoEnterModelListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onEnterTucaoModel(int tucaoShowModel)
	{
		switch(tucaoShowModel)
		{
		case 1052672:
			activity.setTucaoLoopRunning(true);
			break;
		case 1052673:
			activity.setTucaoLoopRunning(false);
			break;
		case 2097152:
			// Entering 2097152 always sets tucaoMode 3 and hides the controller and container,
			// whichever mode was active before.
			activity.hideMenuPanels();
			activity.tucaoMode = 3;
			activity.tucaoControllerView.setVisibility(View.INVISIBLE);
			activity.tucaoContainer.setVisibility(View.GONE);
			break;
		case 3145728:
			activity.hideMenuPanels();
			// 3145728 takes over only from tucaoMode 0; in any other mode the panels are hidden,
			// but the mode and views stay as they are.
			if(activity.tucaoMode == 0)
			{
				activity.tucaoMode = 4;
				activity.tucaoControllerView.setVisibility(View.INVISIBLE);
				activity.tucaoContainer.setVisibility(View.GONE);
				activity.imageContainer.setTucaoVisible(true);
			}
			activity.contentView.postInvalidate();
			break;
		case 4194304:
			activity.hideMenuPanels();
			break;
		case 5242880:
			// 5242880 swaps the switch button's icon and stops the loop, and leaving it sets the
			// other icon back.
			activity.tucaoSwitchButton.setImageResource(R.drawable.visible);
			activity.setTucaoLoopRunning(false);
			break;
		case 6291456:
			activity.hideMenuPanels();
			break;
		default:
			break;
		}
		// Every model, unknown ones included, ends with a redraw of the controller's area.
		activity.contentView.postInvalidate(activity.tucaoControllerView.getLeft(), activity.tucaoControllerView.getTop(), activity.tucaoControllerView.getRight(), activity.tucaoControllerView.getBottom());
	}

	final ReadActivity activity;
}
