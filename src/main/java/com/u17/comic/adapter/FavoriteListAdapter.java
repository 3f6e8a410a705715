/*
 * Backs a list of Favorite records whose rows show the name, update date, chapter names, a status
 * tag and a cover. A cover comes from the memory cache when it is there. Otherwise an ImageLoader
 * is queued on the shared pool and recorded in loaderMap under the row's ImageView, so a later
 * bind of that view, or cancel(), can dequeue or stop it. An edit mode set by setInAminationModel
 * is applied row by row through startAnimation, which wobbles a row's content and shows its close
 * button. Each bind writes the row position into the close button's tag and the record into the
 * holder, so a reused row always refers to its current item.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.lrucache.MemoryCache;
import com.u17.comic.model.Favorite;
import com.u17.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FavoriteListAdapter extends BaseAdapter {
	
	private Context context;
	private List<Favorite> favorites;  
	/**
	 * Set through setOnItemCloseListner and null until then.
	 */
	FavoriteListAdapter.onItemCloseListner itemCloseListener;
    /**
     * Fetched once when the adapter is created and may be null, so getView checks it before each
     * lookup.
     */
    MemoryCache memoryCache = U17Comic.getInstance().getMemoryCache();  
    /**
     * Each row ImageView maps to the loader now fetching its cover; getView removes any old entry
     * before adding one, so a view has at most one tracked loader.
     */
    HashMap<View,ImageLoader> loaderMap = new HashMap<View, ImageLoader>();
    /**
     * Read only by startAnimation, so changing it affects a row only when startAnimation is next
     * called for that row.
     */
    private boolean inAnimationModel = false;
    private Random random = new Random();
    	
	public FavoriteListAdapter(Context c) {   
		context = c;
		favorites = new ArrayList<Favorite>();
	}

	/**
	 * For each tracked loader this first tries to take it off the pool's queue; only when
	 * removeQueueLoader returns false is the loader cancelled directly. The map is then emptied so
	 * later binds find no stale entries.
	 */
	public void cancel(){
    	// Remove all pending tasks and stop all running tasks
        for(Map.Entry<View,ImageLoader> entry: loaderMap.entrySet()){
        	if (!U17Comic.getImageLoaderPool().removeQueueLoader(entry.getValue())){
        		entry.getValue().cancel();
        	}
        }
        loaderMap.clear();
    }
    
    /**
     * The view's tag must be a FavoriteViewHolder from getView; any Bitmap kept in the image
     * view's tag is recycled, then the tag and the shown bitmap are both cleared so the recycled
     * bitmap is not drawn again.
     */
    public void recycle(View view) {
    	//回收图片资源
    	FavoriteViewHolder holder = (FavoriteViewHolder)view.getTag();
    	if(holder != null){
    		Bitmap bitmap = (Bitmap)holder.image.getTag();
    		if(bitmap != null){
    			bitmap.recycle();
    		}
    		holder.image.setTag(null);
    		holder.image.setImageBitmap(null);
    	}
    }
    
    /**
     * Calling this again has no further effect: in edit mode it starts only when the content view
     * has no animation, and outside edit mode it clears only a running one. The view must be a row
     * built by getView, since both child ids and the holder tag are read.
     */
    public void startAnimation(View view){
    	
    	View close = view.findViewById(R.id.btnFavoriteClose);
    	View anim = view.findViewById(R.id.content);
    	if (inAnimationModel){
    		if (anim.getAnimation() == null){
    			
		    	FavoriteViewHolder holder = (FavoriteViewHolder)view.getTag();
		    	if (null != holder){
			    	float srcAngEnd = 0.5f;
			    	float srcAngStart = -0.5f;
			    	// even rows swing the opposite way to odd rows
			        if (favorites.indexOf(holder.favorite) % 2 == 0){
			        	float tmp = srcAngEnd;
			        	srcAngEnd = srcAngStart;
			        	srcAngStart = tmp;
			        }
			        
			        // The pivot is the view's centre (0.5 of its width and height), so the content
			        // rocks by half a degree each way in place.
			        RotateAnimation ra = new RotateAnimation(srcAngStart,
			        		srcAngEnd,
			                                               RotateAnimation.RELATIVE_TO_SELF,
			                                               0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			        // Repeating forever in reverse at 100 ms per sweep gives a steady
			        // back-and-forth until clearAnimation is called.
			        ra.setRepeatCount(Animation.INFINITE);
			        ra.setRepeatMode(RotateAnimation.REVERSE);
			        ra.setDuration(100);
			        // A random start offset keeps rows from moving in lockstep.
			        ra.setStartOffset(random.nextInt() % 100);
		        
			        anim.startAnimation(ra);
			        close.setVisibility(View.VISIBLE);
		    	}
    		}
    	}
    	else{
    		
    		if (anim.getAnimation() != null){
    			anim.clearAnimation();
    			close.setVisibility(View.GONE);
    		}
    	}
        
    }
    
    public int getCount() {   
        return favorites.size();   
    }   
    
    /**
     * The caller's list itself is kept, not a copy, and deleteData later removes from that same
     * list.
     */
    public void setData(List<Favorite> favorites ){
    	this.favorites = favorites;
    	this.notifyDataSetChanged();
    }
    
    public List<Favorite> getFavoriteList(){
    	return favorites;
    }
    
    /**
     * Matching uses equals; only the first matching element is removed, and nothing is refreshed
     * when the record is absent.
     */
    public void deleteData(Favorite favorite){
    	if (this.favorites.contains(favorite)){
    		this.favorites.remove(favorite);
    		this.notifyDataSetChanged();
    	}
    }
    
    
    /**
     * Past the end this returns null instead of throwing; getView depends on that for its early
     * return.
     */
    public Object getItem(int index) {   	
        return index < favorites.size() ? this.favorites.get(index) : null;
    }   
    
    /**
     * Ids are positions, so after deleteData the same record can get a different id.
     */
    public long getItemId(int position) {   
        return position;   
    }   
  
    public View getView(int position, View view, ViewGroup parent) { 
    	
       // An out-of-range position yields a null row view.
       if(getItem(position) == null){
    	   return null;
       }
       FavoriteViewHolder holder;
       if (view == null) {
    	   holder = new FavoriteViewHolder(this); 
           LayoutInflater inflater = (LayoutInflater) context   
                   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
           view = inflater.inflate(R.layout.favoritelist_item, null);
           if(view.getLayoutParams() == null){
               ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(  
                       ViewGroup.LayoutParams.FILL_PARENT,  
                       ViewGroup.LayoutParams.WRAP_CONTENT);  
           }

           holder.button = (Button)view.findViewById(R.id.btnFavoriteClose);
           holder.titleText = (TextView)view.findViewById(R.id.favorite_txt_author);
           holder.updateText = (TextView)view.findViewById(R.id.favorite_txt_latesttime);
           holder.updateChapterText = (TextView)view.findViewById(R.id.lastUpdateChapter);
           holder.readText = (TextView)view.findViewById(R.id.favorite_txt_readchapter);
           holder.countText = (TextView)view.findViewById(R.id.favorite_txt_sort);
           
           // The listener is attached once per inflated view; the position it needs is refreshed
           // in the button's tag on each bind below.
           holder.button.setOnClickListener(new FavoriteCloseClickListener(this));
           
           holder.image = (ImageView) view.findViewById(R.id.select_img);
           view.setTag(holder);
       }else{   
           holder = (FavoriteViewHolder) view.getTag();   
       } 
       // Rewritten on every bind because a reused view may now show a different position.
       holder.button.setTag(new Integer(position));
       // startAnimation reads this record to find the row's index.
       holder.favorite = (Favorite)getItem(position);
       
       Favorite favorite = (Favorite)getItem(position);

       if (favorite.getName() != null){
    	   holder.titleText.setText(favorite.getName());
       }
       
       if (favorite.getUpdateTime() != null){
       		// Update time is stored in seconds; multiplying by 1000 gives the milliseconds Date
       		// expects, and 1000L keeps the product in long arithmetic.
       		Date date = new Date(favorite.getUpdateTime() * 1000L);
       		SimpleDateFormat dateformat= new SimpleDateFormat("yyyy-MM-dd");
       		holder.updateText.setText(dateformat.format(date));
       }
       
       if (favorite.getLastReadChpterName() != null){
   		   holder.readText.setText(favorite.getLastReadChpterName());
       }
       
       if (favorite.getUpdateChapterName() != null){
    	   holder.updateChapterText.setText(favorite.getUpdateChapterName());

       }       
       
       // Sort 2 shows a red "has update" tag, 1 a green "has unread" tag, and any other value or
       // null clears the tag.
       if (favorite.getSort() != null){
    	   if (favorite.getSort() == 2) {
    		   holder.countText.setText(" [有更新]");
    		   holder.countText.setTextColor(0xFFFF4433);
    	   }else if(favorite.getSort() == 1){
    		   holder.countText.setText(" [有未读]");
    		   holder.countText.setTextColor(0xFF99FF00);
    	   }else{
    		   holder.countText.setText("");
    	   }
       }else{
    	   holder.countText.setText("");
       }
       
       Bitmap bitmap = null;
       if (memoryCache != null){
    	   // The memory cache is keyed by the cover URL.
    	   bitmap = memoryCache.get(favorite.getCover());
       }
       // A reused image view may still have a loader from its previous row; it is dequeued or
       // cancelled so that cover cannot land on this row.
       if(loaderMap.containsKey(holder.image)){
    	   ImageLoader oldLoader = loaderMap.get(holder.image);
    	   if (!U17Comic.getImageLoaderPool().removeQueueLoader(oldLoader)){
    		   oldLoader.cancel();
    	   }
    	   loaderMap.remove(holder.image);
       }
       if (bitmap != null){
           holder.image.setImageBitmap(bitmap);
       }
       else
       {
           // The default cover stays until the load listener is told of a result.
           holder.image.setImageResource(R.drawable.cover_default);
           ImageLoader loader = new ImageLoader(this.context);
           loader.setUrl(favorite.getCover());
           // Recorded before execute so cancel() or the next bind of this view can find the loader
           // while it is still queued.
           loaderMap.put(holder.image, loader);
           loader.setCache(U17Comic.getCoverCache());
           FavoriteCoverLoadListener listener = new FavoriteCoverLoadListener(this, holder);
           loader.setOnLoadCompleteListener(listener);
           loader.setOnLoadErrorListener(listener);
           U17Comic.getImageLoaderPool().execute(loader);
       }     
       
       return view;   
    }   
    
    public boolean isInAminationModel() {
		return inAnimationModel;
	}

	/**
	 * Only stores the flag; visible rows change only when startAnimation is called on them.
	 */
	public void setInAminationModel(boolean inAnimationModel) {
		this.inAnimationModel = inAnimationModel;
	}
	
	public void setOnItemCloseListner(FavoriteListAdapter.onItemCloseListner listner){
		this.itemCloseListener = listner;
	}
	

	/**
	 * Receives the position of the row whose close button was used.
	 */
	public interface onItemCloseListner {
		void onItemClose(int position);
	}
}
