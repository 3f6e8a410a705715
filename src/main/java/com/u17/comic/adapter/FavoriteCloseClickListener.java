/*
 * Reports a tap on a favorite row's close control to the adapter's itemCloseListener, passing the
 * Integer stored as the view's tag.
 */
package com.u17.comic.adapter;

import android.view.View;

final class FavoriteCloseClickListener implements View.OnClickListener
{
    final FavoriteListAdapter adapter;

    FavoriteCloseClickListener(FavoriteListAdapter favoritelistadapter)
    {
        adapter = favoritelistadapter;
    }

    public final void onClick(View view)
    {
        Integer integer = (Integer)view.getTag();
        // Nothing happens when either the tag or the listener is null.
        if(integer != null)
            if(adapter.itemCloseListener != null)
                adapter.itemCloseListener.onItemClose(integer);
    }
}
