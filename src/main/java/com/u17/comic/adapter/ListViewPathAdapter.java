/*
 * Shows a list of path strings, each row's tvManageItem text set to the name FileUtils.getPathName
 * derives from that path, inflated from the layout id given to the constructor.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.util.FileUtils;

import java.util.List;

public class ListViewPathAdapter extends BaseAdapter{

	//定义Context
    private Context context;    
    //路径列表
    private List<String> paths;
    //声明LayoutInflater
	private LayoutInflater inflater;
    
    private int layoutId;
	
    public ListViewPathAdapter(Context context,List<String> paths,int layoutId) {
        this.context = context;
        
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
         
        // The caller's list is kept by reference, so the caller must call notifyDataSetChanged
        // after changing it.
        this.paths = paths;
    }
    

    public int getCount() {
        return paths.size();
    }
 
    /**
     * Returns null for every position and getItemId returns 0, so callers read paths by index from
     * their own list.
     */
    public Object getItem(int position) {
        return null;
    }
 
    public long getItemId(int position) {
        return 0;
    }
  
     
    public View getView(int position, View convertView, ViewGroup parent) {
    	 TextView pathTextView;
    	 // Views are reused as is; the layout passed in must contain tvManageItem.
    	 if(convertView==null){
    		 convertView = inflater.inflate(layoutId, null);
         }     
         
    	 pathTextView = (TextView) convertView.findViewById(R.id.tvManageItem); 
    	 pathTextView.setText(FileUtils.getPathName(paths.get(position)));	
    	 
         return convertView;
    }
}
