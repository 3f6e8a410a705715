/*
 * Opens the detail screen for a tapped last-read entry. It copies the entry's comic id, cover and
 * name into a new Comic and passes that to ComicDetailActivity under the "comic" extra. Other
 * Comic fields stay at their defaults.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.model.Comic;
import com.u17.comic.model.LastRead;

final class LastReadItemClickListener implements AdapterView.OnItemClickListener{

	LastReadItemClickListener(LastReadActivity activity) {
		super();
		this.activity = activity;
	}

	final LastReadActivity activity;
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		LastRead lastRead = (LastRead)activity.adapter.getItem(pos);
		Comic comic = new Comic();
		comic.setComicId(lastRead.getComicId());
		comic.setCover(lastRead.getCover());
		comic.setName(lastRead.getName());
		Intent intent = new Intent(activity,ComicDetailActivity.class);
		intent.putExtra("comic", comic);
		activity.startActivity(intent);
	}

}
