package com.u17.comic.adapter;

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
        // Expansion is kept per comic id in the adapter's set rather than on the view. The arrow
        // image and the container visibility always switch together with that set.
        if(adapter.expandedComicIds.contains(holder.comic.getId()))
        {
            adapter.expandedComicIds.remove(holder.comic.getId());
            image.setImageResource(0x7f0200f3);
            container.setVisibility(View.GONE);
        } else
        {
            adapter.expandedComicIds.add(holder.comic.getId());
            image.setImageResource(0x7f0200f4);
            container.setVisibility(View.VISIBLE);
        }
    }
}
