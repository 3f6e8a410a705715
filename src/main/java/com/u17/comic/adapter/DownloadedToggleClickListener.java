/*
 * Expands or collapses a downloaded comic's detail container. The expansion state lives in the
 * adapter's expandedComicIds collection, keyed by comic id and shared by all rows. Each click
 * flips the id's membership, the arrow image and the container's visibility together.
 */
package com.u17.comic.adapter;

import com.u17.comic.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class DownloadedToggleClickListener implements View.OnClickListener
{
    final DownloadedComicAdapter adapter;
    final ViewGroup container;
    final DownloadedComicHolder holder;
    final ImageView image;

    DownloadedToggleClickListener(DownloadedComicAdapter downloadedcomicadapter, DownloadedComicHolder downloadedcomicholder, ImageView imageview, ViewGroup viewgroup)
    {
        adapter = downloadedcomicadapter;
        holder = downloadedcomicholder;
        image = imageview;
        container = viewgroup;
    }

    public final void onClick(View view)
    {
        // holder.comic must be set; the id is read at click time, so the toggle follows whichever
        // comic the holder shows now.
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
