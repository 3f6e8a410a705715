/*
 * Passes a clicked tag's text to the cloud's tag listener; each tag view must carry its HotTag as
 * its tag.
 */
package com.u17.comic.ui;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
	final HotTagCloud cloud; 
	
	TagClickListener(HotTagCloud cloud){
		this.cloud = cloud;
	}
	@Override
	public final void onClick(View v) {
		if (cloud.tagClickListener != null){
			HotTag tag = (HotTag)v.getTag();
			cloud.tagClickListener.onTagClick(tag.text);
		}
	}

}
