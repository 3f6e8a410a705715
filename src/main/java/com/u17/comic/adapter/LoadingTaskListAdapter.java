/*
 * Backs a list of download tasks, where each row shows the chapter name, page count and size, a
 * progress percent and a state icon. The ListView recycles rows, and every inflated row is kept in
 * views. refreshTaskView uses that set to find the row tagged with a task's chapter and redraw
 * only its progress and icon. Each row's tag is its task, which the click and long-click listeners
 * read at tap time, so getView resets the tag on every bind.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.util.AppContextUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class LoadingTaskListAdapter extends BaseAdapter{
    /**
     * setTasks replaces this reference rather than copying it, so removeTask also removes from the
     * list the caller passed in.
     */
    private List<ComicLoadTask> tasks = new ArrayList<ComicLoadTask>();
    

    LoadingTaskListAdapter(LoadingComicAdapter loadingComicAdapter) {
        this.adapter = loadingComicAdapter;
    }

    @Override
    public final int getCount() {
        return tasks.size();
    }

    @Override
    public final Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * A task that is not in the list is ignored and triggers no refresh.
     */
    public final void removeTask(ComicLoadTask task) {
        if(tasks.contains(task)) {
            tasks.remove(task);
            notifyDataSetChanged();
        }
    }
    
    /**
     * Gains one entry per inflated row and is never pruned here; recycled rows stay in it under
     * their latest tag.
     */
    private HashSet<View> views = new HashSet<View>();

    @Override
    public final View getView(int index, View convertView, ViewGroup container) {
        ComicLoadTask task = (ComicLoadTask)getItem(index);
        // ArrayList.get throws for an index out of range, so this check only catches null entries
        // in the list.
        if(task == null) {
            return null;
        }
        boolean isNewView = false;
        if(convertView == null) {
            convertView = ((LayoutInflater) adapter.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.comic_list_item, null);
            views.add(convertView);
            isNewView = true;
        }
        TextView title = (TextView)convertView.findViewById(R.id.title);
        TextView desc = (TextView)convertView.findViewById(R.id.desc);
        ImageView stateImg = (ImageView)convertView.findViewById(R.id.state);
        ViewGroup clickArea = (ViewGroup)convertView.findViewById(R.id.item_click_area);
        ProgressBar progress = (ProgressBar)convertView.findViewById(R.id.progress);
        TextView progressText = (TextView)convertView.findViewById(R.id.progress_text);
        ViewGroup longClickArea = (ViewGroup)convertView.findViewById(R.id.item_long_click_area);
        
        int percent = computeProgress(task);
        progressText.setText(percent+"%");
        progress.setProgress(percent);
        
        title.setText(task.getChapterName());
        Integer fileSize = task.getChapterFileSize();
        String pages = task.getChapterImageTotal()+"P";
        // An unknown file size shows 未知, as in the downloaded list.
        desc.setText("( "+pages+" / "+(fileSize == null ? "未知" : AppContextUtil.getSizeString(fileSize)+"MB")+" )");
        
        // States other than 1, 2 and 4 leave whatever icon the recycled row last showed.
        int state = task.getChapterLoadState();
        if(state == 2) {
            stateImg.setImageResource(R.drawable.cancel);
        }else if(state == 4){
            stateImg.setImageResource(R.drawable.refresh);
        }else if(state == 1){
            stateImg.setImageResource(R.drawable.add_task);
        }
        
        convertView.setTag(task);
        
        // Listeners are attached once per inflated row. They read the row's tag when clicked, so
        // they act on whichever task the row is bound to at that time.
        if(isNewView){
            clickArea.setOnClickListener(new TaskClickListener(this, convertView));
            longClickArea.setOnLongClickListener(new TaskLongClickListener(this, convertView));
        }
        
        return convertView;
    }
    
    public final void setTasks(List<ComicLoadTask> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }
    
    /**
     * Progress is the position of the image now loading within the chapter's image id list. With
     * 20 ids and the loading id at index 5, it is 5*100/20 = 25, and the last image gives 95,
     * never 100. A missing loading id, a missing list or an id not in the list gives 0. An empty
     * list also gives 0 without dividing.
     */
    private static int computeProgress(ComicLoadTask task) {
        Integer lastLoadId = task.getChapterLoadingImageId();
        if(lastLoadId == null) {
            return 0;
        }
        List<Integer> imageIds = task.getChapterImageIds();
        if(imageIds == null) {
            return 0;
        }
        int total = imageIds.size();
        int index = 0;
        for(Integer imageId: imageIds) {
            if(imageId.equals(lastLoadId)) {
                return index*100/total;
            }
            index++;
        }
        return 0;
    }

    final LoadingComicAdapter adapter;

    /**
     * Matches rows by chapter id, not object identity, so another task object for the same chapter
     * still finds its row. The first match wins. When no row is bound to the chapter, nothing is
     * redrawn and notifyDataSetChanged is not called.
     */
    public final void refreshTaskView(ComicLoadTask task) {
        View view = null;
        for(View v: views) {
            ComicLoadTask t =  (ComicLoadTask)v.getTag();
            if(t != null && t.getChapterId().equals(task.getChapterId())) {
                view = v;
                break;
            }
        }
        if(view != null) {
            ImageView stateImg = (ImageView)view.findViewById(R.id.state);
            ProgressBar progress = (ProgressBar)view.findViewById(R.id.progress);
            TextView progressText = (TextView)view.findViewById(R.id.progress_text);
            
            int percent = computeProgress(task);
            progressText.setText(percent+"%");
            progress.setProgress(percent);
            
            int state = task.getChapterLoadState();
            if(state == 2) {
                stateImg.setImageResource(R.drawable.cancel);
            }else if(state == 4){
                stateImg.setImageResource(R.drawable.refresh);
            }else if(state == 1){
                stateImg.setImageResource(R.drawable.add_task);
            }
            notifyDataSetChanged();
        }
    }

}
