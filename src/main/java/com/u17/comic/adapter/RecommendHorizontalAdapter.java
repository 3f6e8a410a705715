/*
 * Supplies comic cells for a horizontal TwoWay grid, each showing a name and cover with a
 * ComicDetailClickListener attached. A cover found in the shared memory cache is shown at once;
 * otherwise a placeholder is set and an ImageLoader on the image loader pool fetches it, with the
 * ImageView tagged with the cover URL beforehand. Each cell is sized from dimension resources for
 * the current orientation, scaled by U17Comic's factors.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.lrucache.MemoryCache;
import com.u17.comic.model.Comic;
import com.u17.comic.ui.u17gridview.TwoWayAbsListView;
import com.u17.loader.ImageLoader;

import java.util.ArrayList;

public class RecommendHorizontalAdapter extends BaseAdapter {
	private final static String TAG = RecommendHorizontalAdapter.class
			.getName();
	private final LayoutInflater inflater;
	MemoryCache memoryCache = U17Comic.getInstance().getMemoryCache();
	/**
	 * Untyped list kept by reference from setData; its elements are cast to Comic in getView.
	 */
	private ArrayList comics;
	final Context context;
	public int itemHeight = 0;

	public RecommendHorizontalAdapter(Context context) {
		this.context = context;
		comics = new ArrayList();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	public void setData(ArrayList comics) {
		this.comics = comics;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as empty.
		return comics == null ? 0 : comics.size();
	}

	public Object getItem(int position) {
		Object obj = null;
		obj = comics.get(position);
		return obj;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Comic comic = (Comic) comics.get(position);
		RelativeLayout view = null;
		if (convertView == null) {
			view = (RelativeLayout) inflater.inflate(
					R.layout.grid_horizontal_item, null);
			// The comic tag is set only on inflation, so a recycled cell keeps the comic it was
			// created for.
			view.setTag(comic);
			convertView = view;
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// The URL tag is rewritten on every bind, so it names the cover this cell should show now.
		image.setTag(comic.getCover());

		// A new listener replaces the old one on every bind, so clicks follow the current comic.
		convertView.setOnClickListener(new ComicDetailClickListener(this, comic));
		name.setText(comic.getName());

		Bitmap bitmap = null;
		// Without a memory cache every bind starts a network load.
		if (memoryCache != null)
			bitmap = memoryCache.get(comic.getCover());
		if (null != bitmap) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.g_default_horizontal);
			ImageLoader loader = new ImageLoader(context);
			loader.setUrl(comic.getCover());
			loader.setCache(U17Comic.getCoverCache());
			loader.setOnLoadCompleteListener(new RecommendCoverCacheListener(
					this, image));
			U17Comic.getImageLoaderPool().execute(loader);

		}

		int width = 0;
		int height = 0;
		// Landscape uses comic_list_w and comic_list_h, portrait their _p variants; width scales
		// by SCALE_X_ALL and height by SCALE_Y, truncated to int, e.g. 120.0 × 1.25 gives 150.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			width = (int) (context.getResources().getDimension(
					R.dimen.comic_list_w) * U17Comic.SCALE_X_ALL);
			height = (int) (context.getResources().getDimension(
					R.dimen.comic_list_h) * U17Comic.SCALE_Y);
		} else {
			width = (int) (context.getResources().getDimension(
					R.dimen.comic_list_w_p) * U17Comic.SCALE_X_ALL);
			height = (int) (context.getResources().getDimension(
					R.dimen.comic_list_h_p) * U17Comic.SCALE_Y);
		}

		// Layout params are replaced on every bind, so a rotation takes effect on the next redraw.
		TwoWayAbsListView.LayoutParams params = new TwoWayAbsListView.LayoutParams(width, height);

		convertView.setLayoutParams(params);

		return convertView;
	}
}
