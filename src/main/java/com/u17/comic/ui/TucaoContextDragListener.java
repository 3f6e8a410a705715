/*
 * Moves or resizes the focused tucao while a context-menu item is dragged. Drag start records the
 * menu position and the view's layout position, width and center. Each later drag event treats
 * screenX and screenY as offsets from that start. Item 5 resizes the text around the fixed center
 * within the comic's edges. Item 4 moves the view and the menu together, clamped so the menu area
 * stays inside the container.
 */
package com.u17.comic.ui;

import android.graphics.Rect;
import android.widget.AbsoluteLayout;

import com.u17.comic.activity.ReadActivity;

final class TucaoContextDragListener implements QuadCurveMenu.OnContextItemDragListener {
	
	final TucaoContainer container;
	private float startMenuX;
	private float startMenuY;
	private float startLeft;
	private float startTop;
	private float startWidth;	
	private float centerX;
	private float centerY;
	
	
	
	TucaoContextDragListener(TucaoContainer container){
		this.container = container;
	}
	
	@Override
	public final boolean OnContextItemDragStart(QuadCurveMenuItem s) {
		startMenuX = ReadActivity.mQuadCurveMenu.getX();
		startMenuY = ReadActivity.mQuadCurveMenu.getY();
		
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) container.focusedView.getLayoutParams();
		startLeft = params.x;
		startTop = params.y;		
		startWidth = container.focusedView.getWidth();
		
		// The center is in layout coordinates; for example, left 100 and width 60 give centerX
		// 130.
		centerX = startLeft + startWidth / 2f;
		centerY = startTop + container.focusedView.getHeight() / 2f;
		return false;
	}
	
	@Override
	public final boolean OnContextItemDragStop(QuadCurveMenuItem s) {
		
		return false;
	}
	
	@Override
	public final boolean OnContextItemDraging(QuadCurveMenuItem s, float screenX, float screenY, float localX, float localY) {
		// The comic's bounds, converted to view coordinates, limit how far a resize may reach.
		Rect edgeRect =  new Rect();
		edgeRect.left = (int) container.toViewX(0);
		edgeRect.top = (int) container.toViewY(0);
		edgeRect.right = (int) container.toViewX(container.comicSize.x);
		edgeRect.bottom = (int) container.toViewY(container.comicSize.y);
		
		switch(s.getItemId()){
			case 5:{//缩放
				if (container.focusedView != null){//排除边界情况
					
					// For example, a start width of 200 and a drag of 40 request width 240.
					container.focusedView.setTextWidthInAbsolute(startWidth + screenX, centerX, centerY, edgeRect);
					
					container.requestLayout();
				}
				break;
			}
			
			
			case 4:{//拖动
				AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) container.focusedView.getLayoutParams();
				Rect containerRect = new Rect();				
				Rect menuRect = ReadActivity.mQuadCurveMenu.getRangeRect();
				
				//菜单范围至少覆盖吐槽宽高的一半
				int menuRectLeft = Math.min((int) (-params.width / 2f), (int) menuRect.left);
				// Each bound takes whichever reaches farther, the menu range or half the tucao's
				// width or height; for example, width 80 with menu left -20 gives left -40.
				int menuRectRight = Math.max((int) (params.width / 2f), (int) menuRect.right);
				int menuRectTop = Math.min((int) (-params.height / 2f), (int) menuRect.top);
				int menuRectBottom = Math.max((int) (params.height / 2f), (int) menuRect.bottom);
				
				//以换算后的吐槽中心点为基准
				containerRect.left = (int) (menuRectLeft + container.toViewX(centerX));
				containerRect.top = (int) (menuRectTop + container.toViewY(centerY));
				containerRect.right = (int) (menuRectRight + container.toViewX(centerX));
				containerRect.bottom = (int) (menuRectBottom + container.toViewY(centerY));
				
				// The deltas are clamped so that the moved rectangle stays within the container's
				// own area.
				Rect insideRect = new Rect(0, 0, container.getWidth(), container.getHeight());
				
				float deltaX = TucaoContainer.clampDeltaX(insideRect, containerRect, screenX);
				float deltaY = TucaoContainer.clampDeltaY(insideRect, containerRect, screenY);
				
				ReadActivity.mQuadCurveMenu.setMenuPosition((int) (startMenuX + deltaX), (int) (startMenuY + deltaY));//设置坐标
				
				// The same clamped delta moves the tucao, so it stays aligned with the menu.
				int newX = (int) (startLeft + deltaX);
				int newY = (int) (startTop + deltaY);
				
				params.x = newX;
				params.y = newY;				
				container.requestLayout();
				break;
			}
			
			
			default:
				break;
		
		}
		// Returns true for every item id, including ids it ignores.
		return true;
	}
}
