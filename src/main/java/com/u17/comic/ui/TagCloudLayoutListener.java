/*
 * Lays out the tag cloud after the first layout pass, and lays it out again whenever the device
 * orientation differs from the one last recorded.
 */
package com.u17.comic.ui;

import android.view.ViewTreeObserver;

final class TagCloudLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final HotTagCloud cloud;
	
	TagCloudLayoutListener(HotTagCloud cloud){
		this.cloud = cloud;
	}
	@Override
	public final void onGlobalLayout() {
		if (!cloud.ready){
			cloud.setLayoutReady();
			if (cloud.allTags.size() != 0){
				cloud.layoutTags();//排列
			}
		}
		
		// Old views are removed before the tags are placed again.
		if (cloud.context.getResources().getConfiguration().orientation != cloud.orientation){//方向改变，重新排列
			cloud.orientation = cloud.context.getResources().getConfiguration().orientation;
			if (cloud.allTags.size() != 0){			
				cloud.removeAllViews();
				cloud.layoutTags();//排列
			}
		}		
	}

}
