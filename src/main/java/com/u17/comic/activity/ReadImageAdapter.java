/*
 * Adapter for the reader's image container whose items are Image objects: it supplies each item's
 * URL for loading and maps an image id back to its position.
 */
package com.u17.comic.activity;

import android.content.Context;

import com.u17.comic.adapter.BaseImageTouchAdpter;
import com.u17.comic.model.Image;
import com.u17.comic.ui.ImageTouchContainer;

/**
 * 图片适配器
 */
final class ReadImageAdapter extends BaseImageTouchAdpter {
    final ReadActivity activity;

    public ReadImageAdapter(ReadActivity readactivity, Context context, ImageTouchContainer imagetouchcontainer, Class class1) {
        super(context, imagetouchcontainer, class1);
        this.activity=readactivity;
    }


	@Override
	public final String getUrl(Object obj)
	{
		// Casts without a check, so every item in this adapter must be an Image.
		return ((Image)obj).getUrl();
	}

	/**
	 * 返回指定图片ID在适配器中的位置，找不到时返回null
	 */
	public final Integer loadItem(int i)
	{
		// Linear search from position 0, where the first item with that id wins: ids [5,9,5] with
		// i=5 give 0.
		int j = getCount();
		for (int k = 0; k < j; k++)
			if (((Image)getItem(k)).getImageId() == i)
				return Integer.valueOf(k);

		return null;
	}
}
