/*
 * Backs a list of comics that shows each name, with every match of an optional highlight string
 * colored red, and a cover taken from the memory cache or fetched by an ImageLoader on the shared
 * image loader pool. Loaders are tracked per ImageView in loaders, so when a recycled row switches
 * to another comic, its old cover load is taken off the queue or cancelled. cancel does this for
 * every tracked loader. Cover size starts from a fixed height and can be reset from a width with
 * doFixLayout.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.lrucache.MemoryCache;
import com.u17.comic.model.Comic;
import com.u17.loader.ImageLoader;
import com.u17.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {
	final Context context;
	private final LayoutInflater inflater;
	private final CategoryItemClickListener clickListener;
	private List<Comic> comics;
	/**
	 * Keyed by the row's ImageView, so each view has at most one tracked cover loader; a new load
	 * replaces the previous entry.
	 */
	HashMap<View, ImageLoader> loaders;
	private int coverWidth;
	private int coverHeight;
	private String highlightString = null;
	MemoryCache memoryCache = U17Comic.getInstance().getMemoryCache();
	private static final String TAG = CategoryAdapter.class.getName();

	public CategoryAdapter(Context context) {
		this.clickListener = new CategoryItemClickListener(this);
		this.context = context;
		this.coverHeight = 163;
		// With height 163: (163 - 12) * 0.7591 + 12 = 126.62, which truncates to 126.
		this.coverWidth = (int)((this.coverHeight-12.0F)*0.7591F+12.0F);
		loaders = new HashMap<View, ImageLoader>();
		this.inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.comics = new ArrayList<Comic>();
	}

	/**
	 * Copies the given items into the adapter's own list rather than keeping a reference to the
	 * passed list.
	 */
	public void setData(List data) {
		this.comics.clear();
		this.comics.addAll(data);
		notifyDataSetChanged();
	}
	/**
	 * An empty string is ignored, so an earlier highlight stays in effect.
	 */
	public void setHightLightString(String highlightString){
		if(!DataTypeUtils.isEmpty(highlightString)){
			this.highlightString = highlightString;
			this.notifyDataSetChanged();
		}
	}
	public void doFixLayout(int width) {
		this.coverWidth = width;
		// This is the constructor's formula run in reverse: width 126 gives (114 / 0.7591) + 12 =
		// 162.18, so the height becomes 162.
		this.coverHeight = (int)((coverWidth-12)/0.7591+12.0);
	}
	public void addData(List data) {
		this.comics.addAll(data);
		notifyDataSetChanged();
	}

	public void cancel() {
		Iterator<Map.Entry<View, ImageLoader>> i = loaders.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<View, ImageLoader> entry = (Map.Entry<View, ImageLoader>) i
					.next();
			// A loader still waiting in the queue is simply removed; otherwise the loader itself
			// is cancelled.
			if (!U17Comic.getImageLoaderPool().removeQueueLoader(entry.getValue()))
				entry.getValue().cancel();

		}
		loaders.clear();
	}

	/**
	 * Recycles the bitmap stored as the image view's tag and clears the image from the view.
	 */
	public void recycle(View convertView) {
		CategoryViewHolder holder = (CategoryViewHolder) convertView.getTag();
		if (holder != null) {
			Bitmap bitmap = (Bitmap) holder.image.getTag();
			if (bitmap != null)
				bitmap.recycle();
			holder.image.setImageBitmap(null);
		}
	}

	public int getCount() {
		return this.comics == null ? 0 : this.comics.size();
	}

	public Object getItem(int position) {
		return this.comics.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		Comic comic = (Comic) this.comics.get(position);
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.comic_list_item, null);
			convertView.setOnClickListener(this.clickListener);
			holder = new CategoryViewHolder(this);
			ImageView image = (ImageView) convertView
					.findViewById(R.id.comic_list_item_image);
			TextView title = (TextView) convertView
					.findViewById(R.id.comic_list_item_text);
			ViewGroup.LayoutParams params = image.getLayoutParams();
			// Cover size is applied only when a row is inflated, so a later doFixLayout affects
			// new rows only and rows already inflated keep their old size.
			params.width = coverWidth;
			params.height = coverHeight;
			title.setMaxLines(1);
			title.setLines(1);
			title.setSingleLine(true);
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setGravity(Gravity.CENTER);
			convertView.setTag(holder);
			
			ULog.d(TAG, "@@@@@@comic_list_get_view:"+position+","+"comic_id:"+comic.getComicId());
			holder.image = image;
			holder.title = title;
			holder.comic = comic;

		} else {
			holder = (CategoryViewHolder) convertView.getTag();
			ULog.d(TAG, "@@@@@@comic_list_get_view_by_holder:"+position+","+"comic_id:"+comic.getComicId());
		}
		if(DataTypeUtils.isEmpty(highlightString)){
			holder.title.setText(comic.getName());
		}else{
			String comicName = comic.getName();
			SpannableStringBuilder mainTitle = new SpannableStringBuilder(comicName);
			int start = comicName.indexOf(highlightString);
			// Each search restarts one character after the last match, so overlapping matches are
			// colored too: highlighting "aa" in "aaa" sets spans at 0-2 and 1-3.
			while(start != -1){
				mainTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)), start, start+highlightString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = comicName.indexOf(highlightString, start + 1);
			}
			holder.title.setText(mainTitle);
		}
		Bitmap bitmap = null;
		if (this.memoryCache != null)
			bitmap = this.memoryCache.get(comic.getCover());

		// A cache hit needs no loader. A miss shows the logo and starts a fresh load for this
		// comic's cover.
		if (bitmap != null) {
			holder.comic = comic;
			holder.image.setImageBitmap(bitmap);
		} else {
			holder.image.setImageResource(R.drawable.logo);
			// The holder still names the comic this view showed before. When it differs, the view
			// was recycled, and its old load is taken off the queue or cancelled before the new
			// one is tracked. For a freshly inflated row, the holder was just set to this comic,
			// so nothing is cancelled.
			if (holder.comic.getComicId() != comic.getComicId()) {
				ImageView imageView = holder.image;
				if (this.loaders.containsKey(imageView)) {
					ImageLoader loader = (ImageLoader) this.loaders
							.get(imageView);
					if (!U17Comic.getImageLoaderPool().removeQueueLoader(loader))
						loader.cancel();
					this.loaders.remove(imageView);
				}

			}
			holder.comic = comic;
			ImageLoader loader = new ImageLoader(this.context);
			loader.setUrl(comic.getCover());
			this.loaders.put(holder.image, loader);
			loader.setCache(U17Comic.getCoverCache());
			CategoryCoverLoadListener listener = new CategoryCoverLoadListener(this, holder);
			loader.setOnLoadCompleteListener(listener);
			loader.setOnLoadErrorListener(listener);
			U17Comic.getImageLoaderPool().execute(loader);
		}

		return convertView;
	}

}
