/*
 * Inflates a layout with a GridView inside a container in a HorizontalScrollView, and lays the
 * adapter's items in one row in landscape or two rows in portrait, with the column count derived
 * from the item count. The container is widened to (columnWidth + horizontalSpacing) * numColumns
 * so the grid scrolls sideways. A GridLayoutListener on the grid's global layout receives this
 * view. Once setLayoutReady has been called, notifyDataChange also recomputes item heights from
 * availableHeight through updateItemHeight, which requires the adapter to be a
 * RecommendHorizontalAdapter.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.ULog;
import com.u17.comic.adapter.RecommendHorizontalAdapter;
import com.u17.comic.util.AppContextUtil;

public class HorizontalListView extends LinearLayout{
		private static final String TAG = HorizontalListView.class.getName();
		public final GridView gridView;
        private final View gridContainer;
        private HorizontalScrollView scrollView;
        private int lineNum;
        private int columnWidth;
        private int numColumns;
        private int horizontalSpacing;
        /**
         * Default value only; the constructor replaces it with twice 5.5dp.
         */
        private int gridPadding=10;

        public HorizontalListView(Context context, AttributeSet attrs) {
        		super(context, attrs);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.horizontal_listview, this);

                gridContainer = findViewById(R.id.grid_container);
                gridView = (GridView) findViewById(R.id.grid_view);
                scrollView=(HorizontalScrollView)findViewById(R.id.scroll_view);
                gridView.setPadding(0, 0, 0, 0);
                // For example, if dip2px returns 11, the padding becomes 22.
                gridPadding=AppContextUtil.dip2px(context, 5.5f)*2;                
                ULog.d(TAG,"gridViewPadding:"+gridPadding);
                gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
        }
        
        /**
         * Changes the existing params object in place, so the new width applies on the next layout
         * pass. Example: a column width of 100, spacing of 10 and 5 columns give 550. Only
         * setColumnWidth and setNumColumns call this, so set the spacing before them for it to
         * count.
         */
        private void updateGridWidth(){
        	FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)gridContainer.getLayoutParams();
            params.width = (columnWidth+horizontalSpacing) * numColumns;
            ULog.d(TAG,"layoutparams:"+params.width+",columnWidth:"+columnWidth);
        }
        
        /**
         * notifyDataChange overwrites this with 1 or 2.
         */
        public void setLineNum(int lineNum){
            this.lineNum=lineNum;
    	}
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        
        /**
         * Height the items share; it starts at 0 and none of the methods here assign it.
         */
        int availableHeight=0;
        boolean layoutReady=false;
        boolean adjusted=false;

        /**
         * Until this runs, notifyDataChange skips updateItemHeight.
         */
        final void setLayoutReady(){
        	layoutReady=true;
        }

        /**
         * Landscape: one row, itemHeight = availableHeight - gridPadding, with no vertical
         * spacing. Portrait: two rows split what is left after the padding and a 10px gap.
         * Example: 500 available with 22 padding gives 478 in landscape and (500 - 22 - 10) / 2 =
         * 234 in portrait.
         */
        final void updateItemHeight(){
        	int itemHeight=0;
        	int paddingVertical;
        	int heightPadding=gridPadding;
        	if(Config.getInstance().screenWidth>Config.getInstance().screenHeight){
        		paddingVertical=10;
        		itemHeight=availableHeight-heightPadding;
        		setVerticalSpace(0);
        	}else{
        		paddingVertical=10;
        		itemHeight=(availableHeight-heightPadding-paddingVertical)/2;
        		setVerticalSpace(paddingVertical);
        	}
        	
        	((RecommendHorizontalAdapter)gridView.getAdapter()).itemHeight=itemHeight;
        	// postInvalidate, unlike invalidate, may be called off the UI thread.
        	postInvalidate();
        }
        
        /**
         * A screen wider than it is high counts as landscape; equal sides count as portrait.
         * Columns are the item count divided by rows, rounded: 7 items on two rows give 3.5, so 4
         * columns; 5 items give 2.5, so 3; no items give 0.
         */
        public void notifyDataChange(){
        	if(getAdapter()!=null){
        		int lineNumt=0;
        		if(Config.getInstance().screenWidth>Config.getInstance().screenHeight){
        			lineNumt=1;
        			lineNum=1;
        		}else{
        			lineNumt=2;
        			lineNum=2;
        		}
        		setNumColumns(Math.round((float)getAdapter().getCount()/(float)lineNumt));
        		
        		// Returns the horizontal scroll to the start after the column count changes.
        		scrollView.scrollTo(0, getScrollY());
	        	if(layoutReady){
	        		updateItemHeight();
	        		adjusted=true;
	        	}
	        	
        	}
        }
        
        /**
         * Any orientation other than ORIENTATION_LANDSCAPE, including undefined, gets two rows.
         */
        public void notifyDataChange(int orientation){
        	if(getAdapter()!=null){
        		int lineNumt=0;
        		if(orientation==Configuration.ORIENTATION_LANDSCAPE){
        			lineNumt=1;
        			lineNum=1;
        		}else{
        			lineNumt=2;
        			lineNum=2;
        		}
        		setNumColumns(Math.round((float)getAdapter().getCount()/(float)lineNumt));
        		
        		scrollView.scrollTo(0, getScrollY());
	        	if(layoutReady){
	        		updateItemHeight();
	        		adjusted=true;
	        	}
	        	
        	}
        }

       
        public ListAdapter getAdapter() {
                return gridView.getAdapter();
        }

        public void setAdapter(ListAdapter adapter) {
                gridView.setAdapter(adapter);
        }
        public void setColumnWidth(int width){
        	gridView.setColumnWidth(width);
        	this.columnWidth=width;
        	updateGridWidth();
        }
        public void setVerticalSpace(int space){
        	gridView.setVerticalSpacing(space);
        }
        
        public void setPadding(int left,int top){
        	gridView.setPadding(left, top, left, top);
        	gridView.setPadding(0, 0, 0, 0);
        }
        
        /**
         * Does not recompute the container width; see updateGridWidth.
         */
        public void setHorizontalSpacing(int space){
        	this.horizontalSpacing=space;
        	gridView.setHorizontalSpacing(space);
        	
        }
        
        public void setNumColumns(int numColumns){
        	gridView.setNumColumns(numColumns);
        	this.numColumns=numColumns;
        	updateGridWidth();
        }
        
        /**
         * Sum of the grid's top and bottom padding.
         */
        public int getPaddingVertical(){
        	if(gridView==null)
        		return 0;
        	else
        		return gridView.getPaddingBottom()+gridView.getPaddingTop();
        }

       
        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
                gridView.setOnItemClickListener(listener);
        }

       
        public void setSelection(int position) {
                gridView.setSelection(position);
        }

}
