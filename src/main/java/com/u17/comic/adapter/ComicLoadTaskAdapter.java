/*
 * Lists the chapter download tasks of one downloaded comic as rows showing name, page count and
 * file size. Each row view carries its current ComicLoadTask as its tag. The read and menu
 * listeners are attached once per inflated view, read that tag at click time and report through
 * the owning DownloadedComicAdapter's listener. setTasks swaps the whole list and removeTask drops
 * one entry, each refreshing the list.
 */
package com.u17.comic.adapter;

import com.u17.comic.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.util.AppContextUtil;

import java.util.ArrayList;
import java.util.List;

final class ComicLoadTaskAdapter extends BaseAdapter
{
    /**
     * Owning adapter, which supplies the context used for inflating and the listener that the row
     * listeners call.
     */
    final DownloadedComicAdapter adapter;
    private List<ComicLoadTask> tasks;

    ComicLoadTaskAdapter(DownloadedComicAdapter downloadedcomicadapter)
    {
        super();
        tasks = new ArrayList<ComicLoadTask>();
        adapter = downloadedcomicadapter;
    }


    /**
     * The extra byte parameter is ignored; this behaves exactly like the one-argument constructor.
     */
    ComicLoadTaskAdapter(DownloadedComicAdapter downloadedcomicadapter, byte byte0)
    {
        this(downloadedcomicadapter);
    }

    public final int getCount()
    {
        return tasks.size();
    }

    public final Object getItem(int i)
    {
        return tasks.get(i);
    }

    public final long getItemId(int i)
    {
        // Row ids come from the chapter id, so getChapterId must not return null here.
        return ((ComicLoadTask)tasks.get(i)).getChapterId().intValue();
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ComicLoadTask comicloadtask = (ComicLoadTask)getItem(i);
        if(comicloadtask == null)
        {
            // A null task at this position yields a null row view.
            view = null;
        } else
        {
            TextView textview1;
            boolean flag;
            if(view == null)
            {
                LayoutInflater layoutinflater = (LayoutInflater)adapter.context.getSystemService("layout_inflater");
                view = layoutinflater.inflate(R.layout.comic_load_task_item, null);
                flag = true;
            } else
            {
                flag = false;
            }
            textview1 = (TextView)view.findViewById(R.id.chapter_name);
            TextView textview2 = (TextView)view.findViewById(R.id.image_info);
            TextView textview = (TextView)view.findViewById(R.id.chapter_size);
            ViewGroup viewgroup1 = (ViewGroup)view.findViewById(R.id.taskContainer);
            textview1.setText(comicloadtask.getChapterName());
            // The page count is shown in parentheses with a P suffix, e.g. a total of 12 gives "(
            // 12P )".
            textview2.setText((new StringBuilder("( ")).append(comicloadtask.getChapterImageTotal()).append("P )").toString());
            Integer integer = comicloadtask.getChapterFileSize();
            if(integer == null)
            {
                // Without a known file size, a fixed placeholder text is shown in place of a size.
                textview.setText("\u672A\u77E5");
            } else
            {
                String s = AppContextUtil.getSizeString(integer.intValue());
                // The size string from AppContextUtil gets an "MB" suffix appended.
                textview.setText((new StringBuilder()).append(s).append("MB").toString());
            }
            // The tag is refreshed on every bind so that reused views point at their current task,
            // which the once-attached listeners rely on.
            view.setTag(comicloadtask);
            // listeners are attached only once, when the row view is first inflated
            if(flag)
            {
                viewgroup1.setOnClickListener(new ReadChapterClickListener(this, view));
                viewgroup1.setOnLongClickListener(new TaskMenuLongClickListener(this, view));
            }
        }
        return view;
    }

    public final void setTasks(List<ComicLoadTask> list)
    {
        // The given list itself is kept, not a copy, so later changes the caller makes to it show
        // up here.
        tasks = list;
        notifyDataSetChanged();
    }

    public final void removeTask(ComicLoadTask comicloadtask)
    {
        // Removal matches by equals; if the task is absent, the list is not refreshed.
        if(tasks.contains(comicloadtask))
        {
            tasks.remove(comicloadtask);
            notifyDataSetChanged();
        }
    }
}
