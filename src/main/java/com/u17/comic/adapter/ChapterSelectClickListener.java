/*
 * Toggles the selection of the chapter bound to a row in the adapter's selectedStates map. It then
 * reports the new selected count to the listener and refreshes the row's icon.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.model.Chapter;

final class ChapterSelectClickListener implements View.OnClickListener
{
    final ComicLoadListAdapter adapter;
    final View view;

    ChapterSelectClickListener(ComicLoadListAdapter comicloadlistadapter, View view1)
    {
        adapter = comicloadlistadapter;
        view = view1;
    }

    public final void onClick(View view1)
    {
        // Reads the tag from the row view captured at construction, not from the clicked view, so
        // a reused row toggles the chapter it was last tagged with.
        Chapter chapter = (Chapter)view.getTag();
        if(chapter != null)
        {
            // An entry must already exist for this chapter id, since the stored Boolean is
            // unboxed.
            boolean flag = ((Boolean)adapter.selectedStates.get(chapter.getChapterId())).booleanValue();
            adapter.selectedStates.remove(chapter.getChapterId());
            if(flag)
                adapter.selectedStates.put(chapter.getChapterId(), Boolean.valueOf(false));
            else
                adapter.selectedStates.put(chapter.getChapterId(), Boolean.valueOf(true));
            if(adapter.loadListListener != null)
                adapter.loadListListener.onSelectedStateChanged(adapter.getSelectedChapters().size());
            adapter.updateSelectIcon(view);
        }
    }
}
