/*
 * Lists LastRead records, each row showing title, last-read chapter, read date and cover, with a
 * delete button whose listener is rebuilt on every bind for the record now shown. A cover comes
 * from the memory cache when present; otherwise an ImageLoader is queued on the shared pool and
 * recorded in loadDic under the row's ImageView. loadDic is static, so each instance, and cancel()
 * called on any one of them, sees the loaders started by all of them.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.lrucache.MemoryCache;
import com.u17.comic.model.LastRead;
import com.u17.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LastReadListAdapter extends BaseAdapter {
	
	private List<LastRead> lastReads;
	Context context;   
    /**
     * Obtained once in the constructor and used for every row.
     */
    private LayoutInflater inflater; 
    MemoryCache memoryCache =U17Comic.getInstance().getMemoryCache(); 
    /**
     * Static, so it is shared by all instances of this adapter; keys are row ImageViews, with one
     * tracked loader per view.
     */
    public static HashMap<View,ImageLoader> loadDic = new HashMap<View, ImageLoader>();
    	
	public LastReadListAdapter(Context c) {
		this.context = c;
		lastReads = new ArrayList<LastRead>();
		inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	/**
	 * Each loader is first taken off the pool's queue; if removeQueueLoader returns false it is
	 * cancelled directly, and the shared map is then emptied.
	 */
	public void cancel(){
    	// Remove all pending tasks and stop all running tasks
        for(Map.Entry<View,ImageLoader> entry: loadDic.entrySet()){
        	if (!U17Comic.getImageLoaderPool().removeQueueLoader(entry.getValue())){
        		entry.getValue().cancel();
        	}
        }
        loadDic.clear();
    }
	
    /**
     * The view's tag must be a LastReadViewHolder; the Bitmap kept in the image view's tag is
     * recycled, and the tag and shown bitmap are cleared so it is not drawn again.
     */
    public void recycle(View view) {
    	//回收图片资源
    	LastReadViewHolder holder = (LastReadViewHolder)view.getTag();
    	if(holder != null){
    		Bitmap bitmap = (Bitmap)holder.image.getTag();
    		if(bitmap != null){
    			bitmap.recycle();
    		}
    		holder.image.setTag(null);
    		holder.image.setImageBitmap(null);
    	}
    }
    
    public int getCount() {   
        return lastReads.size();   
    }   
    
    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setData(List<LastRead> reads){
    	this.lastReads = reads;
    	this.notifyDataSetChanged();
    }
    
    /**
     * No range check here; an index past the end throws from List.get, so the null check in
     * getView only skips null elements.
     */
    public Object getItem(int index) {   	
        return lastReads.get(index);   
    }   
    
    public long getItemId(int position) {   
        return position;   
    }   
    
    public View getView(int position, View convertView, ViewGroup parent) { 
    	if(getItem(position) == null){
      	   return null;
         }
    	
    	LastRead haveLook = (LastRead) getItem(position);
    	LastReadViewHolder holder = null;
    	
    	if(convertView == null){
    		convertView = inflater.inflate(R.layout.lastread_list_item, null);
    		
    		 if(convertView.getLayoutParams() == null){
                 ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(  
                         ViewGroup.LayoutParams.FILL_PARENT,  
                         ViewGroup.LayoutParams.WRAP_CONTENT);  
             }
             holder = new LastReadViewHolder(this);
             holder.titleText = (TextView)convertView.findViewById(R.id.favorite_txt_author);

             holder.dateText = (TextView)convertView.findViewById(R.id.favorite_txt_date);
             holder.chapterText = (TextView)convertView.findViewById(R.id.favorite_txt_readchapter);
             holder.button = (Button)convertView.findViewById(R.id.btnSearchDel);
             holder.image = (ImageView) convertView.findViewById(R.id.select_img);
             holder.lastRead = haveLook;
             convertView.setTag(holder);  
    	}else{
    		   holder = (LastReadViewHolder) convertView.getTag();   
    	}
    	
    	if (haveLook.getName() != null){
    	     holder.titleText.setText(haveLook.getName());   
    	}
    	
    	if (haveLook.getLastReadChpterName() != null){
    	     holder.chapterText.setText(haveLook.getLastReadChpterName());   
    	}
    	
	    if (haveLook.getLastReadTime() != null){  
	    	 
 		      // Read time is in seconds; multiplying by 1000L gives milliseconds in long
 		      // arithmetic.
 		      Date date = new Date(haveLook.getLastReadTime() * 1000L);
 		      SimpleDateFormat dateformat= new SimpleDateFormat("yyyy-MM-dd");
    		  holder.dateText.setText(dateformat.format(date));
	   }
       // A new listener is created on each bind so a reused row acts on the record it now
       // displays; the null check covers layouts without the button.
       if (holder.button != null){
           holder.button.setOnClickListener(new LastReadClickListener(this, haveLook));
       }
	   Bitmap bitmap = null;
	   if (memoryCache != null){
		   // The memory cache is keyed by the cover URL.
		   bitmap = memoryCache.get(haveLook.getCover()); 
	    }
       // Cancels any earlier load for this recycled image view, so its cover can't land on this row.
       if(loadDic.containsKey(holder.image)){
    	   ImageLoader oldLoader = loadDic.get(holder.image);
    	   if (!U17Comic.getImageLoaderPool().removeQueueLoader(oldLoader)){
    		   oldLoader.cancel();
    	   }
    	   loadDic.remove(holder.image);
       }
       if (bitmap != null){
              holder.image.setImageBitmap(bitmap);
       }
       else
       {
          	// The default cover stays in place until the load listener receives a result.
          	holder.image.setImageResource(R.drawable.cover_default);
            ImageLoader loader = new ImageLoader(this.context);
            loader.setUrl(haveLook.getCover());
            // Recorded before execute so a later bind or cancel() can still find the loader while
            // it is queued.
            loadDic.put(holder.image, loader);
            loader.setCache(U17Comic.getCoverCache());
            LastReadCoverLoadListener listener = new LastReadCoverLoadListener(this, holder);
            loader.setOnLoadCompleteListener(listener);
            loader.setOnLoadErrorListener(listener);
            U17Comic.getImageLoaderPool().execute(loader);
        }     
        
    	return convertView;
    }   
  
}
