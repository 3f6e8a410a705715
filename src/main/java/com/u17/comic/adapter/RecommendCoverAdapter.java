/*
 * Feeds an endlessly looping cover carousel: with at least one cover getCount reports
 * Integer.MAX_VALUE and each position is folded onto the real list by modulo. Views are cached per
 * real index in viewCache and returned unchanged while their holder still carries the same image
 * URL. Otherwise a view is bound and an ImageLoader run on the cover loader pool delivers the
 * image to the holder through RecommendCoverLoadListener. cancel clears the bitmaps of all cached
 * views.
 */
package com.u17.comic.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.model.Cover;
import com.u17.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RecommendCoverAdapter extends BaseAdapter {
	private ArrayList<Cover> covers;
	private final Context context;
	// 缓存
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	public RecommendCoverAdapter(Activity context) {
		this.context = context;
		covers = new ArrayList<Cover>();
	}

	/**
	 * 获取数据的总大小 全部数值为0时候提供0个图
	 */
	@Override
	public int getCount() {
		int size;
		if(covers.size() == 0)
			size = 0;
		else
			size = Integer.MAX_VALUE;
		return size;
	}

	@Override
	public Object getItem(int position) {
		// With 3 covers, position 7 folds to index 1.
		position = position % covers.size();
		return covers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 页面撤销清理cover的图
	 */
	public void cancel() {
		for (Map.Entry<Integer, View> entry : viewCache.entrySet()) {
			// FIXME 如果出现adapter所用item中未见holder
			RecommendCoverHolder holder = (RecommendCoverHolder) entry
					.getValue().getTag();
			if (holder != null) {

				holder.coverView.setImageBitmap(null);
			}
		}
	}

	/**
	 * convertView是对象复用，如果是新建的则为null
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (covers.size() == 0)
			return null;
		int realposition = position % covers.size();
		// A cached view is returned as it is when its holder's URL still matches the cover; a
		// changed URL, for example after setData, drops the entry and clears its bitmap before
		// rebinding.
		if (viewCache.containsKey(realposition)) {
			// 用于处理滑动时更新cover
			View cview = viewCache.get(realposition);
			Cover cover = (Cover) getItem(position);
			RecommendCoverHolder holder = (RecommendCoverHolder) cview.getTag();
			if (cover.getImage().equals(holder.coverUrl)) {
				return cview;
			} else {
				viewCache.remove(realposition);
				holder.coverView.setImageBitmap(null);
			}
		}

		RecommendCoverHolder holder = null;
		if (convertView == null) {
			holder = new RecommendCoverHolder(this);
			// 依据该脚本新建一个view对象
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			convertView = inflater.inflate(R.layout.recomend_vpager_item, null);
			// 设置各控件
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.iv_cover);

			convertView.setTag(holder);
		} else {
			// 装配
			holder = (RecommendCoverHolder) convertView.getTag();
			ImageView coverView = holder.coverView;
			String coverUrl = holder.coverUrl;
		}

		if (covers.size() == 0) {
			return convertView;
		}
		Cover cover = (Cover) getItem(position);
		if (cover != null) {
			holder.coverUrl = cover.getImage();

			ImageLoader il = new ImageLoader(context);
			il.setUrl(cover.getImage());
			il.coverName = cover.getName();
			il.setCache(U17Comic.getRecommendCache());
			il.setOnLoadCompleteListener(new RecommendCoverLoadListener(this, holder));
			U17Comic.getCoverLoaderPool().execute(il);
		}
		// Keyed by real index, so with 3 covers positions 1, 4 and 7 share this cache entry.
		viewCache.put(realposition, convertView);
		return convertView;
	}

	/**
	 * 设置封面数据
	 * 
	 * @param covers
	 *            封面数据
	 */
	public void setData(Collection<Cover> covers) {
		// Cached views stay until getView finds their URL changed.
		this.covers.clear();
		this.covers.addAll(covers);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 获取数据的实际大小
	 * @return 数据的实际大小
	 */
	public int getDataSize() {
		return covers.size();
	}
}
