/*
 * Overlays user-placed tucao items on a comic page, stored in comic-image coordinates and mapped
 * to view positions through scale, offset and scroll. updateViewModel runs a mode machine in two
 * steps. It first leaves the current mode by removing the mask, closing the menu and notifying the
 * exit listener, then enters the requested mode, but only while the container is in the viewport;
 * otherwise it just records the mode. Continuous mode runs a task on a Handler, while page mode
 * pulls whole pages from the TucaoDataAdapter. initTucaoAdapter and initComicData must run before
 * entering the viewport, paging or opening menus, since the adapter and comicSize are used
 * unguarded there.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.u17.comic.U17Comic;
import com.u17.comic.URL;
import com.u17.comic.activity.ReadActivity;
import com.u17.comic.adapter.TucaoDataAdapter;
import com.u17.comic.model.TuCao;
import com.u17.comic.util.Vector2f;
import com.u17.loader.JsonLoader;
import com.u17.loader.Loader;
import com.u17.util.DataTypeUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TucaoContainer extends AbsoluteLayout{

	public static final int TUCAO_PAGE_LOAD_ERROR=1<<16;
	public static final int TUCAO_PUBLIC_ERROR=1<<17;
	public static final int TUCAO_EDIT_OK_ERROR=3<<16;
	public static final int TUCAO_EDIT_DEL_ERROR=1<<18;

	
	/**
	 * Display modes occupy bits 20 and up. The two display variants share 1<<20 and differ in bit
	 * 13 or bit 12. DISPLAY_CONTINUE_STOP adds bit 0 to the continuous value, and this class only
	 * ever passes it to the enter listener.
	 */
	public static final int NONE_MODEL=0<<20;
	public static final int EDIT_MODEL=3<<20;
	public static final int DISPLAY_PAGE_MODEL=1<<20|1<<13;
	public static final int DISPLAY_CONTINUE_MODEL=1<<20|1<<12;
	public static final int DISPLAY_CONTINUE_STOP=1<<20|1<<12|1;
	public static final int PUBLIC_MODEL=2<<20;
	public static final int SHADOW_MODEL=4<<20;
	
	public static final int GONE_MODEL=5<<20;
	
	public static final int UPDATE_MODEL=6<<20;

	/**
	 * Floor for the menu radius, set in the constructor from a 24 px text height.
	 */
	private float minRadius;
	float scale;
	private float offsetX = 0;
	private float offsetY = 0;
	/**
	 * Delay in ms for posting the display loop task; continueDisplayLoop resets it to loopDelay
	 * each time it posts.
	 */
	int displayDelay;
	long timestamp;
	private int initialDelay = 5000;
	int loopDelay = 2500;
	int displayModel=DISPLAY_CONTINUE_MODEL;

	/**
	 * Mode to return to after edit, public, shadow, gone or update. Every assignment stores either
	 * DISPLAY_CONTINUE_MODEL or DISPLAY_PAGE_MODEL, so it only ever holds one of these two.
	 */
	private int oldDisplayModel = displayModel;

	/**
	 * Whether the continuous loop was running when continuous mode was last left;
	 * enterOldDisplayModel uses it to keep the loop stopped.
	 */
	private boolean oldLoopRunning = true;
	boolean loopRunning = false;
	/**
	 * While false, updateViewModel skips the enter step and only stores the requested mode.
	 */
	private boolean viewportActive = false;
	/**
	 * Makes the next onEnterViewPort do the one-time setup; onFresh sets it again.
	 */
	private boolean firstEntry = true;
	
	private float pageFactor;

	private ImageTouchContainer.OnEnterTucaoModelLister enterModelListener;
	private ImageTouchContainer.OnExitTucaoModelListner exitModelListener;
	ImageTouchContainer.OnTucaoProcessErrorListner processErrorListener;
	ImageTouchContainer.OnOutTucaoEdgeListner outEdgeListener;
	TucaoDataAdapter tucaoAdapter;
	/**
	 * Posted on handler by continueDisplayLoop and removed by stopDisplayLoop and onFresh.
	 */
	TucaoDisplayLoop displayLoopTask = new TucaoDisplayLoop(this);
	Handler handler = new Handler();
	Context context;
	Vector2f comicSize;
	/**
	 * The tucao view that the menu is laid out around in edit and public modes.
	 */
	NormalTucaoView focusedView;
	/**
	 * Translucent overlay sized to the comic area by computeMenuLayout, added on entering the
	 * masked modes.
	 */
	private ImageView maskView;
	
	public TucaoContainer(Context context) {
		super(context);
		this.context = context;
		this.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		this.pageFactor = 1/3f;
		maskView = new ImageView(context);
		maskView.setBackgroundColor(0x80333333);
		
		float textHeight=24;
		// 0.1134... rad is 6.5 degrees
		minRadius = (float) (textHeight/(2*Math.sin(0.11344640702009201)));

	}
	
	/**
	 * Safe to call before initTucaoAdapter, since a null adapter is skipped.
	 */
	public void close() {
		if(tucaoAdapter != null) {
			tucaoAdapter.close();
		}		
	}
	
	/**
	 * Must precede onEnterViewPort, paging and the mode changes that touch the adapter, because
	 * those dereference tucaoAdapter without a null check.
	 */
	public void initTucaoAdapter(Class<? extends Loader> loaderCls, int dataUrlId) {
		tucaoAdapter = new TucaoDataAdapter(this.context, loaderCls, dataUrlId);
		tucaoAdapter.setTucaoLoaderListner(new TucaoLoadListener(this));
	}
	
	/**
	 * Radius at which six items spread over deg degrees sit 68 px apart on the chord, using r = 34
	 * / sin(half of deg/6). For 90 degrees the half angle is 7.5°, giving 34 / 0.1305 ≈ 261. For
	 * 180 degrees it is 15°, giving 34 / 0.2588 ≈ 131.
	 */
	private static float radiusForSpan(int deg) {
		return (float) (34/Math.sin((float) (deg/6f/360f*Math.PI)));
	}

	/**
	 * On the first entry it chooses continuous mode from the first item when reset is true, or the
	 * gone mode otherwise. Later entries restore the saved mode (or re-apply the current one,
	 * which restarts a stopped continuous loop) when reset is true, and hide everything when it is
	 * false.
	 */
	public void onEnterViewPort(boolean reset, int screenHeight) {
		viewportActive = true;
		if(firstEntry) {
			firstEntry = false;
			int model;
			if(reset) {
				model = DISPLAY_CONTINUE_MODEL;
				displayDelay = initialDelay;
				tucaoAdapter.moveToFirst();
			} else {
				model = GONE_MODEL;
				displayDelay = loopDelay;
			}
			// NONE_MODEL matches no exit branch and differs from every target, so the following
			// updateViewModel call goes straight to the enter step.
			displayModel = NONE_MODEL;
			// Display range derived from the screen height through pageFactor, truncated to an int
			// before reaching the adapter.
			int range = (int) (screenHeight*pageFactor/15000f);
			tucaoAdapter.setDisRange(range);
			updateViewModel(model, null);
		} else if(reset) {
			if(displayModel == GONE_MODEL) {
				updateViewModel(oldDisplayModel, null);
			} else {
				updateViewModel(displayModel, null);
			}
		} else {
			updateViewModel(GONE_MODEL, null);
		}
	}
	/**
	 * Children are scanned from last to first, that is from top-most drawn to bottom-most. Only
	 * the first hit is checked for ownership: if a user is logged in and owns it, the view is
	 * removed and its TuCao returned. Otherwise each further hit overwrites ntv, so the
	 * bottom-most hit is moved up and the method returns null.
	 */
	public TuCao onLongPress(MotionEvent event) {
		TuCao t=null;
		NormalTucaoView ntv=null;
		for (int j = getChildCount()-1; j >= 0; j--) {
			View v=getChildAt(j);
			if(v instanceof NormalTucaoView) {
				int fuzzy=10;
				float x=event.getX(), y=event.getY();
				int[] location = new int[2]; 
				v.getLocationInWindow(location);
				// the event is in this container's coordinates, so the view's place is taken
				// relative to the container
				int[] origin = new int[2];
				getLocationInWindow(origin);
				// Example: a view at 100,200 inside the container, 50 by 20 in size, with fuzzy 10
				// gives left 90, top 190, width 70 and height 40. That accepts x from 90 to 160
				// and y from 190 to 230.
				int left=location[0]-origin[0]-fuzzy, top=location[1]-origin[1]-fuzzy;
				int width=v.getWidth()+2*fuzzy, height=v.getHeight()+2*fuzzy;
				// hit area is the view enlarged by fuzzy pixels on each side
				if(x>=left && x<=left+width &&
						y>=top && y<=top+height) {
					if(ntv==null && U17Comic.user!=null) {
						t=(TuCao) v.getTag();
						if(Integer.parseInt(U17Comic.user.getUser_id()) == t.getUserId()) {
							removeView(v);
							return t;
						}else
							ntv=(NormalTucaoView) v;
					}
					else
						ntv=(NormalTucaoView) v;
				}
			}
		}
		if(ntv==null) t= null;
		else {
			removeView(ntv);
			// After the removal the count is one lower, so this index places the view just below
			// the current top child.
			addView(ntv,getChildCount()-1);
			this.postInvalidate();
			t=null;
		}
		return t;
	}
	
	/**
	 * comicSize set here is read by computeMenuLayout and inputTucao; scale and offset feed every
	 * coordinate conversion.
	 */
	public void initComicData(int totalTuCao,int comicImageId, float scale, Vector2f offset, Vector2f comicSize) {
		tucaoAdapter.setTotalTucao(totalTuCao);
		tucaoAdapter.setComicImageId(comicImageId);
		this.scale = scale;
		this.offsetX = offset.x;
		this.offsetY = offset.y;
		this.comicSize = comicSize;
	}
	
	public boolean isInterceptMessage() {
		// True only in edit, public and shadow modes.
		return (displayModel == EDIT_MODEL) || (displayModel == PUBLIC_MODEL) || (displayModel == SHADOW_MODEL);
	}

	/**
	 * The loop state is saved only in continuous mode, so a loop that was paused stays paused when
	 * enterOldDisplayModel runs later. stopDisplayLoop does nothing in the other modes.
	 */
	public void onExitViewPort() {
		viewportActive = false;
		if(displayModel == DISPLAY_CONTINUE_MODEL) {
			oldLoopRunning = loopRunning;
		}
		stopDisplayLoop();
	}
	
	/**
	 * Returns to the first-entry state and clears children and the pending loop task directly, so
	 * no enter or exit listener fires. displayModel itself is left unchanged.
	 */
	public void onFresh() {
		firstEntry = true;
		viewportActive = false;
		oldLoopRunning = true;
		if(tucaoAdapter != null) {
			tucaoAdapter.reset();
		}
		removeAllViews();
		handler.removeCallbacks(displayLoopTask);
		loopRunning = false;
	}

	/**
	 * At page 0 the edge listener is told first, and with no data the container falls back to
	 * continuous mode. A cached previous page is shown and the adapter stepped back; otherwise
	 * loading is left to the adapter, whose listener was set in initTucaoAdapter.
	 */
	public void onTucaoPageUp(ImageTouchContainer.OnOutTucaoEdgeListner l) {
		if(l != null) {
			this.outEdgeListener = l;
		}
		if(viewportActive) {
			if(tucaoAdapter.getPageNo() == 0) {
				if(l != null) {
					l.onOutTucaoEdge(true);
				}
				if(tucaoAdapter.isNoData()) {
					updateViewModel(DISPLAY_CONTINUE_MODEL, null);
					return;
				}
			}
			if(displayModel != DISPLAY_PAGE_MODEL) {
				updateViewModel(DISPLAY_PAGE_MODEL, null);
			}
			List<TuCao> tucaoList = tucaoAdapter.getPrePageTucaoData();
			
			if(!DataTypeUtils.isEmpty(tucaoList)) {
				removeAllViews();
				addTucaoViews(tucaoList);
				tucaoAdapter.toPrePage();
			} else {
				tucaoAdapter.loadPrePage();
			}
		}
	}
	/**
	 * Mirrors onTucaoPageUp, except that with page 0 and nothing on screen the adapter is rewound
	 * first, so the first page starts from the beginning.
	 */
	public void onTucaoPageDown(ImageTouchContainer.OnOutTucaoEdgeListner l) {
		if(l != null) {
			this.outEdgeListener = l;
		}
		if(viewportActive ) {
			if(displayModel != DISPLAY_PAGE_MODEL) {
				updateViewModel(DISPLAY_PAGE_MODEL, null);
			}
			if(tucaoAdapter.getPageNo() == 0 && getChildCount() == 0) {
				tucaoAdapter.moveToFirst();
			}
			List<TuCao> tucaoList = tucaoAdapter.getNextPageTucaoData();
			
			if(!DataTypeUtils.isEmpty(tucaoList)) {
				removeAllViews();
				addTucaoViews(tucaoList);
				tucaoAdapter.toNextPage();
			} else {
				tucaoAdapter.loadNextPage();
			}
		}		
	}
	
	public void enterOldDisplayModel() {
		// Read before updateViewModel, because leaving continuous mode inside it overwrites
		// oldLoopRunning.
		final boolean oldRun = oldLoopRunning;
		updateViewModel(oldDisplayModel, null);
		// Entering continuous mode starts the loop, so a loop that was stopped before is stopped
		// again here.
		if(oldDisplayModel == DISPLAY_CONTINUE_MODEL && !oldRun) {
			stopDisplayLoop();
		}
	}
	
	public int getOldDisplayModel() {
		return oldDisplayModel;
	}
	
	/**
	 * Re-requesting the current mode is a no-op, except in continuous mode, where it restarts a
	 * stopped loop. Otherwise the exit step for the current mode runs, followed by the enter step
	 * for the new mode.
	 */
	public void updateViewModel(int model,TuCao t) {
		if(displayModel != DISPLAY_CONTINUE_MODEL && displayModel == model) {
			return;
		}
		if(displayModel == DISPLAY_CONTINUE_MODEL && displayModel == model) {
			continueDisplayLoop();
			return;
		}		
		if(displayModel == EDIT_MODEL) {
			removeView(maskView);
			if(ReadActivity.mQuadCurveMenu != null) {
				ReadActivity.mQuadCurveMenu.close();
			}
			// The focused view is dropped and rebuilt from its TuCao as an ordinary view, appended
			// on top.
			if(focusedView != null) {
				TuCao tx=(TuCao) focusedView.getTag();
				removeView(focusedView);
				focusedView=null;
				addTucaoView(tx);
			}
			if(exitModelListener != null && viewportActive) {
				exitModelListener.onExitTucaoModel(EDIT_MODEL);
			}
		} else if(displayModel == PUBLIC_MODEL) {
			removeView(maskView);
			if(ReadActivity.mQuadCurveMenu != null) {
				ReadActivity.mQuadCurveMenu.close();
			}
				// Unlike edit, the focused view is discarded here and not rebuilt.
				if(focusedView != null) {
					removeView(focusedView);
					focusedView=null;
				}
			if(exitModelListener != null && viewportActive) {
				exitModelListener.onExitTucaoModel(PUBLIC_MODEL);
			}
		} else if(displayModel == DISPLAY_CONTINUE_MODEL) {
			// stopDisplayLoop only acts while displayModel is still continuous, so the loop state
			// must be saved and the loop stopped before displayModel changes below.
			oldLoopRunning = loopRunning;
			if(exitModelListener != null && viewportActive) {
				exitModelListener.onExitTucaoModel(DISPLAY_CONTINUE_MODEL);
			}
			stopDisplayLoop();
		} else if(displayModel == DISPLAY_PAGE_MODEL) {
			if(exitModelListener != null && viewportActive) {
				exitModelListener.onExitTucaoModel(DISPLAY_PAGE_MODEL);
			}
		} else if(displayModel == GONE_MODEL) {
			setChildrenVisibility(VISIBLE);
			if(exitModelListener != null && viewportActive) {
				exitModelListener.onExitTucaoModel(GONE_MODEL);
			}
		} else if(displayModel == SHADOW_MODEL) {
			removeView(maskView);
			setChildrenVisibility(VISIBLE);
			if(exitModelListener != null && viewportActive) {
				exitModelListener.onExitTucaoModel(SHADOW_MODEL);
			}
		} else if(displayModel == UPDATE_MODEL){
			removeView(maskView);
			setChildrenVisibility(VISIBLE);
			if(exitModelListener !=null && viewportActive){
				exitModelListener.onExitTucaoModel(UPDATE_MODEL);
			}
		}
		// Outside the viewport only the mode is stored, and a later onEnterViewPort(true)
		// re-applies it.
		if(viewportActive) {
			if(model == EDIT_MODEL) {
				// With a null t nothing is entered and displayModel keeps its old value, even
				// though the exit step above has already run.
				if(t != null) {
					if(displayModel == DISPLAY_CONTINUE_MODEL || displayModel == DISPLAY_PAGE_MODEL) {
						oldDisplayModel = displayModel;
					}
					if(enterModelListener != null && viewportActive) {
						enterModelListener.onEnterTucaoModel(EDIT_MODEL);
					}
					// The mask is added before the tucao view, so the tucao is drawn above it.
					// layoutMenuAroundTucao then picks that last-added view as the focus.
					AbsoluteLayout.LayoutParams layout = new AbsoluteLayout.LayoutParams(0,0,0,0);
					AbsoluteLayout.LayoutParams p=computeMenuLayout(layout);
					addView(maskView,p);
					addTucaoView(t);
					layoutMenuAroundTucao();
					displayModel = EDIT_MODEL;
				}
			} else if(model == PUBLIC_MODEL) {
						if(displayModel == DISPLAY_CONTINUE_MODEL || displayModel == DISPLAY_PAGE_MODEL) {
							oldDisplayModel = displayModel;
						}
						if(enterModelListener != null && viewportActive) {
							enterModelListener.onEnterTucaoModel(PUBLIC_MODEL);
						}
						// Clears every item, then shows the mask, rewinds the adapter and adds t
						// alone on top.
						removeAllViews();
						AbsoluteLayout.LayoutParams layout = new AbsoluteLayout.LayoutParams(0,0,0,0);
						AbsoluteLayout.LayoutParams p=computeMenuLayout(layout);
						addView(maskView,p);
						displayModel = PUBLIC_MODEL;
						if(tucaoAdapter != null) {	
							tucaoAdapter.moveToFirst();
						}
						addTucaoView(t);
						layoutMenuAroundTucao();
			} else if(model == DISPLAY_CONTINUE_MODEL) {
				if(displayModel == DISPLAY_PAGE_MODEL) {
					// Returning from page mode makes the adapter re-sync its current index before
					// the loop resumes.
					oldDisplayModel = displayModel;
					tucaoAdapter.updateCurPageIndex();
				}
				displayModel = DISPLAY_CONTINUE_MODEL;
				continueDisplayLoop();				
			} else if(model == DISPLAY_PAGE_MODEL) {
				boolean isGone = false;
				if(displayModel == DISPLAY_CONTINUE_MODEL) {
					oldDisplayModel = displayModel;
					isGone = true;
				}
				// Page mode entered from continuous mode, either directly or through gone, drops
				// the adapter data behind the current position.
				if(displayModel == GONE_MODEL && oldDisplayModel ==DISPLAY_CONTINUE_MODEL) {
					isGone = true;
				}
				if(isGone) {
					tucaoAdapter.clearDataBehindCur();
				}
				if(enterModelListener != null && viewportActive)
					enterModelListener.onEnterTucaoModel(DISPLAY_PAGE_MODEL);
				displayModel = DISPLAY_PAGE_MODEL;
			} else if(model == GONE_MODEL) {
				// INVISIBLE keeps the children in place for a later
				// setChildrenVisibility(VISIBLE).
				setChildrenVisibility(INVISIBLE);
				if(displayModel == DISPLAY_CONTINUE_MODEL || displayModel == DISPLAY_PAGE_MODEL) {
					oldDisplayModel = displayModel;
				}
				if(enterModelListener != null && viewportActive)
					enterModelListener.onEnterTucaoModel(GONE_MODEL);
				displayModel = GONE_MODEL;
			} else if(model == SHADOW_MODEL) {
				// Children are hidden before the mask is added, so the mask itself stays visible.
				if(!tucaoAdapter.isNoData()) {
					setChildrenVisibility(INVISIBLE);
				}
				if(displayModel == DISPLAY_CONTINUE_MODEL || displayModel == DISPLAY_PAGE_MODEL) {
					oldDisplayModel = displayModel;
				}
				AbsoluteLayout.LayoutParams layout = new AbsoluteLayout.LayoutParams(0,0,0,0);
				AbsoluteLayout.LayoutParams p=computeMenuLayout(layout);
				addView(maskView,p);
				
				if(enterModelListener != null && viewportActive)
					enterModelListener.onEnterTucaoModel(SHADOW_MODEL);
				displayModel = SHADOW_MODEL;
				postInvalidate();
			} else if(model == UPDATE_MODEL){
				// Clears every item and leaves only the mask, with the adapter rewound to the
				// first item.
				removeAllViews();
				if(displayModel == DISPLAY_CONTINUE_MODEL || displayModel ==DISPLAY_PAGE_MODEL) {
					oldDisplayModel = displayModel;
				}
				AbsoluteLayout.LayoutParams layout = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
				AbsoluteLayout.LayoutParams p = computeMenuLayout(layout);
				addView(maskView,p);
				
				displayModel = UPDATE_MODEL;
				if(tucaoAdapter != null){
					tucaoAdapter.moveToFirst();
				}
				if(enterModelListener !=null && viewportActive){
					enterModelListener.onEnterTucaoModel(UPDATE_MODEL);
				}
				postInvalidate();
			}
		} else {
			displayModel = model;
		}
	}
	
	/**
	 * New scale and offset take effect at once by repositioning every child.
	 */
	public void setScale(float scale, Vector2f offset) {
		this.scale = scale;
		offsetX = offset.x;
		offsetY = offset.y;
		updateTucaoView();
	}
	
	/**
	 * Each tucao view is re-prepared at its mapped position. The mask is taken out and re-inserted
	 * at the same index with recomputed bounds, because addViewInLayout does not request a new
	 * layout pass. Every child other than the mask is cast to NormalTucaoView.
	 */
	public void updateTucaoView() {
		int count = getChildCount();
		for(int i = 0; i < count; i++) {
			View v = getChildAt(i);
			AbsoluteLayout.LayoutParams p = (android.widget.AbsoluteLayout.LayoutParams) v.getLayoutParams();
			if(v != maskView) {
				NormalTucaoView ntv = (NormalTucaoView) v;
				TuCao t = (TuCao) ntv.getTag();
				ntv.prepareTucaoViewInAbsolute(t, toViewX(t.getX()), toViewY(t.getY()),scale);
			}
			else {
				removeView(v);
				p = computeMenuLayout(p);
				addViewInLayout(maskView, i, p);
			}
		}
		postInvalidate();
	}
	
	/**
	 * Offsets are updated before scrolling, so the conversions see the new values.
	 */
	public void scrollBy(int x, int y, Vector2f offset) {
		offsetX = offset.x;
		offsetY = offset.y;
		scrollBy(x , y );
	}
	
	public void scrollTo(int x, int y, Vector2f offset) {
		offsetX = offset.x;
		offsetY = offset.y;
		scrollTo(x, y);
	}
	
	/**
	 * time is in seconds, since the runnable compares elapsed ms with 1000*time. Example: x=300
	 * and time 0.5 give vX = 600 px/s, so after 250 ms the scroll has moved 150 px. Offsets move
	 * linearly to offset over the same time.
	 */
	public void scrollBy(int x, int y, Vector2f offset, float time) {
		long startTime = System.currentTimeMillis();
		int startX = getScrollX();
		int startY = getScrollY();
		float startOffsetX = offsetX;
		float startOffsetY = offsetY;
		float offsetVX = (offset.x - offsetX)/time;
		float offsetVY = (offset.y - offsetY)/time;
		float vX = x/time;
		float vY = y/time;
		Runnable run = new TucaoScrollRunnable(time,startTime,startX,vX,startY,vY, startOffsetX,offsetVX, startOffsetY, offsetVY);
		handler.post(run);
	}
	
	/**
	 * Maps the screen point to comic coordinates, centres a box of the measured content size on
	 * it, clamps the box into the comic and posts it. Example: x 500, offsetX 100 and scale 2 give
	 * 200, and a width of 80 gives ix 160. It returns false only if building the post data throws.
	 * U17Comic.user must be non-null.
	 */
	public boolean inputTucao(String content,float x,float y){
		boolean result = true;
		TuCao t = new TuCao();
		t.setContent(content);
		// A zero scale is taken as 1 so the division below cannot fail.
		if(scale == 0) {
			scale = 1;
		}
		x = (x - offsetX)/scale;
		y = (y - offsetY)/scale;
		int ix = (int)x;
		int iy = (int)y;
		
		NormalTucaoView ntv = new NormalTucaoView(context);
		ntv.setScale(1);
		Vector2f tucaoSize = ntv.getInputTucaoSize(content);
		int width = (int)tucaoSize.x;
		int height = (int)tucaoSize.y;
		
		// Convert from centre to top-left corner before clamping.
		ix = ix - width/2;
		iy = iy - height/2;
		ix = clampToBounds(ix, width, (int)comicSize.x);
		iy = clampToBounds(iy, height, (int)comicSize.y);
		
		t.setX(ix);
		t.setY(iy);
		t.setWidth(width);
		t.setHeight(height);
		t.setNickName(U17Comic.user.getNickname());
		t.setBgColor(0);
		t.setBgColor(0);
		long longTime = System.currentTimeMillis();
		t.setCreateTime(longTime);
		
		Date date = new Date(longTime);
		SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd");		
		t.setTime(myFmt.format(date));
		
		t.setUserId(Integer.parseInt(U17Comic.user.getUser_id()));
		
		String url=null;
		url=URL.getTucaoPublicURL();
		JsonLoader sysNoitfy = new JsonLoader(url,context);
		
		String postData = null;
		
		try {
			// The content is URL-encoded as UTF-8; the other fields are integers.
			postData = String.format(
					"image_id=%d&color=%d&back=%d&content=%s&x=%d&y=%d&w=%d&h=%d", 
					tucaoAdapter.getComicImageId(),
					t.getFontColor(),
					t.getBgColor(),
					URLEncoder.encode(t.getContent(),"utf-8"),
					t.getX(),
					t.getY(),
					t.getWidth(),
					t.getHeight());
		} catch (Exception e) {
			result = false;
			return result;
		}

		sysNoitfy.setPostData(postData);
		// The created TuCao is handed to the completion listener along with this container.
		sysNoitfy.setOnLoadCompleteListener(new TucaoAddCompleteListener(this,t));
		sysNoitfy.setOnLoadErrorListener(new TucaoAddErrorListener(this));

		sysNoitfy.start();
		return result;
	}
	
	// shifts pos so that the span [pos, pos+size] lies within [0, max]
	private static int clampToBounds(int pos, int size, int max) {
		int delta = 0;
		if(pos < 0) {
			delta = 0-pos;
		} else if(pos + size > max) {
			delta = max - pos - size;
		}
		return delta + pos;
	}
	
	public boolean getTucaoLoop(){
		return loopRunning;
	}
	
	/**
	 * Covers the comic image: its origin is comic point 0,0 mapped to view coordinates and its
	 * size is comicSize times scale. The given params are changed in place and returned.
	 */
	private AbsoluteLayout.LayoutParams computeMenuLayout(AbsoluteLayout.LayoutParams p) {
		int width = (int) (comicSize.x*scale);
		int height = (int) (comicSize.y*scale);
		int x = (int)toViewX(0);
		int y = (int)toViewY(0);
		p.x = x;
		p.y = y;
		p.width  = width;
		p.height = height;

		return p;
	}
	
	public void setReadModelParams(boolean online) {
		onlineMode = online;
	}
	
	boolean onlineMode = true;
	
	/**
	 * Takes the top-most tucao child as the focus, hooks the shared ReadActivity.mQuadCurveMenu
	 * listeners, then picks a radius and arc that keep six menu items on screen. At least one
	 * tucao child and a non-null menu are required, since both are used unguarded.
	 */
	private void layoutMenuAroundTucao() {
		int count = getChildCount();
		NormalTucaoView tv=null;
		for (int i = count-1; i >= 0; i--) {
			View v=getChildAt(i);
			if(v instanceof NormalTucaoView) {
				tv=(NormalTucaoView) v;
				break;
			}
		}
		focusedView = tv;
		tv.getViewTreeObserver().addOnGlobalLayoutListener(new MenuLayoutListener(this));
		ReadActivity.mQuadCurveMenu.setOnCreateContextMenuListener(new MenuCreateListener(this));
		ReadActivity.mQuadCurveMenu.setOnContextItemSelectedListener(new TucaoMenuItemListener(this));
		ReadActivity.mQuadCurveMenu.setOnContextItemDragListener(new TucaoContextDragListener(this));

        AbsoluteLayout.LayoutParams lp=(android.widget.AbsoluteLayout.LayoutParams) focusedView.getLayoutParams();
        if(lp==null) return;
        float textHeight=24;
        // Half the diagonal plus 24 px clears the item, with minRadius (about 106) as the lower
        // bound.
        float r=focusedView.getDiagonal()/2f+textHeight;
        if(r<minRadius) r=minRadius;
        float startAngle=0,sweepAngle=180;
        boolean arcModel=true;

        float x=lp.x+lp.width/2,y=lp.y+lp.height/2;
        
        // toLocal removes only the scroll, putting the centre in visible-screen coordinates to
        // compare with scrRect.
        x=toLocalX(x);
        y=toLocalY(y);
        int midx=getWidth()/2,midy=getHeight()/2;
        
        Rect rA=new Rect();
        rA.left=(int)(x-r); rA.top=(int)(y-r);
        rA.right =(int)(x+r); rA.bottom =(int)(y+r);
        Rect scrRect=new Rect(0,0,getWidth(),getHeight());
        
        // which edges of the screen the full menu circle would cross
        boolean vA = true,vB = true,hA = true,hB = true;
        // Each flag turns false when the circle would cross that edge: vA the top, vB the bottom,
        // hA the left and hB the right.
        if(rA.top<scrRect.top) {
        	vA=false;
        }
        if(rA.left<scrRect.left) {
        	hA=false;
        }
        if(rA.bottom>scrRect.bottom) {
        	vB=false;
        }
        
        if(rA.right>scrRect.right) {
        	hB=false;
        }
        
        // Quadrant of the centre: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right.
        int indQ=1;
        if(x<=midx){
        	if(y<=midy){
        		indQ=1;
            }else{
            	indQ=3;
            }
        }else{
            if(y<=midy){
            	indQ=2;
            }else{
            	indQ=4;
            }
        }
        
        // near a corner use a quarter arc, near an edge a half arc
        float tiltAngle=90;
        float nLimR=0;
        // Corners are tested before single edges. A circle crossing both top and left gets a 90°
        // arc from 0° and a radius of at least radiusForSpan(90) ≈ 261. A single crossed edge gets
        // a 180° arc with at least ≈131. A fully visible circle picks its arc by quadrant, with
        // nLimR left at 0.
        if(!vA && !hA){
        	startAngle=0;sweepAngle=tiltAngle;arcModel=true;
        	nLimR=radiusForSpan((int) tiltAngle);
        }else if(!vB && !hA){
        	startAngle=90;sweepAngle=tiltAngle;arcModel=true;
        	nLimR=radiusForSpan((int) tiltAngle);
        }else if(!vA && !hB){
        	startAngle=270;sweepAngle=tiltAngle;arcModel=true;
        	nLimR=radiusForSpan((int) tiltAngle);
        }else if(!vB && !hB){
        	startAngle=180;sweepAngle=tiltAngle;arcModel=true;
        	nLimR=radiusForSpan((int) tiltAngle);
        }else if(!vA){
        	startAngle=0;sweepAngle=180;arcModel=true;nLimR=radiusForSpan(180);
        }else if(!hA){
        	startAngle=90;sweepAngle=180;arcModel=true;nLimR=radiusForSpan(180);
        }else if(!hB){
        	startAngle=270;sweepAngle=180;arcModel=true;nLimR=radiusForSpan(180);
        }else if(!vB){
        	startAngle=180;sweepAngle=180;arcModel=true;nLimR=radiusForSpan(180);
        }else if(indQ==1){
        	startAngle=0;sweepAngle=180;arcModel=true;
        }else if(indQ==2){
        	startAngle=180;sweepAngle=180;arcModel=false;
        }else if(indQ==3){
        	startAngle=90;sweepAngle=180;arcModel=true;
        }else if(indQ==4){
        	startAngle=90;sweepAngle=180;arcModel=false;
        }
        
        r=r<nLimR?nLimR:r;
        
        // The sweep is split into six slots, with the step negated when arcModel is true, and the
        // start is moved half a slot in. Example: sweep 180 with arcModel true gives a step of -30
        // and a start of 0 - (-15) = 15.
        float perAngle=sweepAngle/6f;perAngle=arcModel?(-1)*perAngle:perAngle;
        ReadActivity.mQuadCurveMenu.setR(r);
        ReadActivity.mQuadCurveMenu.setDegreeStart(startAngle-perAngle/2);
        ReadActivity.mQuadCurveMenu.setDegreeInterval(perAngle);
		ReadActivity.mQuadCurveMenu.setmAutoLayout(false);
		ReadActivity.mQuadCurveMenu.setEnableMask(false);
		
	}
	
	/**
	 * Does nothing unless the mode is continuous and the loop is idle, so repeated calls never
	 * post the task twice.
	 */
	public void continueDisplayLoop(){
		if(displayModel==DISPLAY_CONTINUE_MODEL&&!loopRunning){
			loopRunning=true;
			displayDelay = loopDelay;
			handler.postDelayed(displayLoopTask, displayDelay);
			if(enterModelListener != null && viewportActive){
				enterModelListener.onEnterTucaoModel(DISPLAY_CONTINUE_MODEL);
			}
		}
		
	}
	
	/**
	 * Does nothing unless the mode is continuous and the loop is running.
	 */
	public void stopDisplayLoop(){
		if(displayModel==DISPLAY_CONTINUE_MODEL&&loopRunning){
			handler.removeCallbacks(displayLoopTask);
			if(enterModelListener != null && viewportActive && loopRunning) {
				enterModelListener.onEnterTucaoModel(DISPLAY_CONTINUE_STOP);
			}
			loopRunning=false;
		}
	}
	
	public int getTucaoModel() {
		return displayModel;
	}
	
	void addTucaoViews(List<TuCao> tucaoList) {
		for (TuCao tuCao : tucaoList) {
			addTucaoView(tuCao);
		}
	}
	/**
	 * The new view is appended last, so it is drawn above the existing items.
	 */
	void addTucaoView(TuCao t) {
		NormalTucaoView ntv = new NormalTucaoView(context);
		ntv.prepareTucaoViewInAbsolute(t, toViewX(t.getX()), toViewY(t.getY()),scale);
		addView(ntv);
		this.postInvalidate();
	}
	 
	/**
	 * Comic to view: with scale 2, offsetX 100 and scroll 0, comic x 50 maps to 200. toComicX
	 * inverts this: (200 - 100) / 2 = 50.
	 */
	float toViewX(float tuCaoX) {
		return tuCaoX * scale + scrollOffsetX();
	}
	 
	float toViewY(float tuCaoY) {
		return tuCaoY * scale + scrollOffsetY();
	}
	
	final float scrollOffsetX(){
		return offsetX+getScrollX();
	}
	final float scrollOffsetY(){
		return offsetY+getScrollY();
	}
	/**
	 * Works out to x minus getScrollX(), because offsetX cancels.
	 */
	final float toLocalX(float x){
		return x-scrollOffsetX()+offsetX;
	}
	final float toLocalY(float y){
		return y-scrollOffsetY()+offsetY;
	}
	
	float toComicX(float viewX) {
		return (viewX - scrollOffsetX()) / scale;
	}
	
	float toComicY(float viewY) {
		return (viewY - scrollOffsetY()) / scale;
	}
	
	// horizontal move that keeps rect inside bounds
	static float clampDeltaX(Rect bounds, Rect rect, float dx) {
		int left = (int) (rect.left + dx);
		int right = (int) (rect.right + dx);
		if(left < bounds.left) {
			dx = bounds.left - rect.left;
		} else if(right > bounds.right) {
			dx = bounds.right - rect.right;
		}
		return dx;
	}
	
	// vertical move that keeps rect inside bounds
	static float clampDeltaY(Rect bounds, Rect rect, float dy) {
		int top = (int) (rect.top + dy);
		int bottom = (int) (rect.bottom + dy);
		if(top < bounds.top) {
			dy = bounds.top - rect.top;
		} else if(bottom > bounds.bottom) {
			dy = bounds.bottom - rect.bottom;
		}
		return dy;
	}
	
	void releaseFocusedView() {
		focusedView = null;
	}

	void showToast(String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setText(msg);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	// once the display range is full, drop the view the adapter marks for removal, else the oldest one
	void removeOverflowTucaoView() {
		if(getChildCount() == tucaoAdapter.getDisRange()) {
			TuCao removeData = tucaoAdapter.getNeedRemoveTucaoData();
			if(removeData != null) {
				View target = null;
				int count = getChildCount();
				for(int i = 0; i < count; i++) {
					View v = getChildAt(i);
					if(v instanceof NormalTucaoView && (TuCao) v.getTag() == removeData) {
						target = v;
						break;
					}
				}
				if(target != null) {
					removeView(target);
					return;
				}
			}
			if(getChildAt(0) != null) {
				removeViewAt(0);
			}
		}
	}
	
	/**
	 * Each run sets scroll and offsets from elapsed time and re-posts itself until time seconds
	 * have passed, then snaps to the exact end values.
	 */
	class TucaoScrollRunnable implements Runnable {
		private float time;
		private long startTime;
		private float startX;
		private float vX;
		private float startY;
		private float vY;
		private float startOffsetX;
		private float offsetVX;
		private float startOffsetY;
		private float offsetVY;
		
		public TucaoScrollRunnable(float time,long startTime,
			float startX,float vX,float startY,float vY,
			float startOffsetX,float offsetVX, float startOffsetY, float offsetVY){
			this.time = time;
			this.startTime = startTime;
			this.startX = startX;
			this.vX = vX;
			this.startY = startY;
			this.vY = vY;
			this.startOffsetX = startOffsetX;
			this.offsetVX = offsetVX;
			this.startOffsetY = startOffsetY;
			this.offsetVY = offsetVY;
		}
		
		public void run() {
			long curTime = System.currentTimeMillis() - startTime;
			if(curTime < (1000*time)) {
				// Elapsed time is converted to seconds to match the per-second velocities.
				final float t = (float)curTime/1000;
				TucaoContainer.this.scrollTo((int)(startX + vX*t), (int)(startY + vY*t));
				offsetX = startOffsetX + offsetVX*t;
				offsetY = startOffsetY + offsetVY*t;
				handler.post(TucaoScrollRunnable.this);
			} else {
				TucaoContainer.this.scrollTo((int)(startX + vX*time), (int)(startY + vY*time));
				offsetX = startOffsetX + offsetVX*time;
				offsetY = startOffsetY + offsetVY*time;
			}
		}
	}
	
	public void setOnTucaoProcessErrorListner(ImageTouchContainer.OnTucaoProcessErrorListner listner){
		this.processErrorListener=listner;
	}
	
	public void setOnEnterTucaoModelListner(ImageTouchContainer.OnEnterTucaoModelLister listner){
		this.enterModelListener=listner;
	}
	
	public void setOnExitTucaoModelListner(ImageTouchContainer.OnExitTucaoModelListner listner){
		this.exitModelListener=listner;
	}
	
	/**
	 * Applies to every child, the mask included, which is why the entry steps hide children before
	 * adding the mask.
	 */
	private void setChildrenVisibility(int visibility) {
		int count = getChildCount();
		for(int i = 0; i < count; i++) {
			View v = getChildAt(i);
			v.setVisibility(visibility);
		}
	}
	
}
