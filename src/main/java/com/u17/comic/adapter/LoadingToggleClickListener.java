/*
 * Expands or collapses a loading comic's detail container, recording the state by comic id in the
 * adapter's expandedComicIds collection. Each click flips membership there, along with the arrow
 * image (down when collapsed, up when expanded) and the container's visibility.
 */
package com.u17.comic.adapter;

import com.u17.comic.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class LoadingToggleClickListener implements View.OnClickListener
{
    final LoadingComicAdapter adapter;
    final ViewGroup container;
    final ComicViewHolder holder;
    final ImageView image;

    LoadingToggleClickListener(LoadingComicAdapter loadingcomicadapter, ComicViewHolder loadingcomicholder, ImageView imageview, ViewGroup viewgroup)
    {
        adapter = loadingcomicadapter;
        holder = loadingcomicholder;
        image = imageview;
        container = viewgroup;
    }

    public final void onClick(View view)
    {
        // The id is read from the holder at click time, so the toggle applies to the comic the row
        // currently shows.
        if(adapter.expandedComicIds.contains(holder.comic.getId()))
        {
            adapter.expandedComicIds.remove(holder.comic.getId());
            image.setImageResource(R.drawable.triangle_down);
            container.setVisibility(View.GONE);
        } else
        {
            adapter.expandedComicIds.add(holder.comic.getId());
            image.setImageResource(R.drawable.triangle_up);
            container.setVisibility(View.VISIBLE);
        }
    }
}
