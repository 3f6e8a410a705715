/*
 * Displays one comment bubble as a multi-line TextView that is placed inside an AbsoluteLayout and
 * sized from the text and a zoom scale. setScale derives text size, line spacing and padding from
 * the scale and a user text-size factor. prepareTucaoViewInAbsolute applies colours and scale and
 * positions the view, and setTextWidthInAbsolute later resizes it around a fixed centre. The
 * measuring methods all read the shared TextPaint and the stored scale, so setScale must run
 * before them for the results to match what is drawn.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.model.TuCao;
import com.u17.comic.util.Vector2f;

/**
 * 描述	: TextView的子类，用来作为原生的吐槽。
 */
public class NormalTucaoView extends TextView{

	/**
	 * Width bounds in unscaled units; only the maximum is read here, and it is multiplied by scale
	 * wherever it is used.
	 */
	public static final int MIN_TUCAO_LINE_WIDTH = 14;
	public static final int MAX_TUCAO_LINE_WIDTH = 230;

	public static final float DEFAULT_LINE_SPACE = 3.0f;

	public static final int DEFAULT_TUCAO_PADDING_HEIGHT = 3;
	public static final int DEFAULT_TUCAO_PADDING_WIDTH = 3;
	public static final int DEFAULT_INPUT_PADDING_HEIGHT = 10;
	public static final int DEFAULT_INPUT_PADDING_WIDTH = 20;
	/**
	 * Line height used by measureLines and getInputTextSize; each line counts as this plus the
	 * vertical padding, so 21 × scale.
	 */
	public static final int DEFAULT_TUCAO_LINE_HEIGHT = 18;

	private Context context;
	/**
	 * Background colours indexed by the value from setBgColor; valid indexes are 0 to 5.
	 */
	private int[] bgColors = new int[] {
		 -855638083,
		 -855650343,
		 -858594305,
		 0,
		 -855638017,
		 -872415232
	};
	/**
	 * Text colours indexed by the value from setColor; valid indexes are 0 to 5.
	 */
	private int[] fontColors = new int[] { -16777216, -1,
			-24064, -1769472, -13336063, -16755054 };
	
	private TextPaint paint;

	/**
	 * 用于scale之类后吐槽的长宽计算
	 */
	private float baseTextSize = 12.2f;

	/**
	 * Width of the whole plain text on one line, refreshed on every setTucaoText call.
	 */
	public float minTotalTextWidth = 0;

	private float scale = 1.0f;
	
	public NormalTucaoView(Context context) {
		super(context);
		this.context = context;
		this.setSingleLine(false);
		this.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);//居左，上下方向居中
		this.setLineSpacing(DEFAULT_LINE_SPACE, 1);
		this.setPadding(DEFAULT_TUCAO_PADDING_WIDTH, DEFAULT_TUCAO_PADDING_HEIGHT, DEFAULT_TUCAO_PADDING_WIDTH, DEFAULT_TUCAO_PADDING_HEIGHT);
		
		// The view's own paint, so later measurements follow every setTextSize made by setScale.
		paint = getPaint();
	}

	/** 
	* @Description: 用运营标签的形式设置吐槽文字
	* @param originalString
	* @return void 
	*/
	public void setTucaoText(final String originalString) {
		// Html.fromHtml drops the markup, so both the displayed string and its measured width use
		// plain text.
		String string = Html.fromHtml(originalString).toString();
		super.setText(string);
		minTotalTextWidth = paint.measureText(string);
	}

	public void setText(final String originalString) {
		// Sends plain setText calls through setTucaoText so minTotalTextWidth stays in step with
		// the text.
		this.setTucaoText(originalString);
	}

	/**
	 * 设置吐槽颜色
	 * 
	 * @param color
	 */
	public void setColor(final int color) {
		// The argument is an index into fontColors, not a colour value; an index outside 0 to 5
		// throws ArrayIndexOutOfBoundsException.
		super.setTextColor(fontColors[color]);
	}

	public void setBgColor(final int color) {
		super.setBackgroundColor(bgColors[color]);
	}

	public float getScaleTextSize(){
		// The configured size divided by the base size, never below 1: a setting of 24.4 gives 2,
		// and a setting of 10 gives 0.82, which is raised to 1.
		return Math.max(1, Config.getInstance().tucaoTextSize / baseTextSize);
	}
	
	/**
	 * 设置缩放
	 * 
	 * @param scale
	 */
	public void setScale(final float scale) {
		this.scale = scale;
		// Pixel size is 12.2 × scale × factor; for example, scale 2 with factor 1 gives 24.4 px.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.baseTextSize * this.scale * getScaleTextSize());
		this.setLineSpacing(this.scale * DEFAULT_LINE_SPACE, 1);
		// The padding is truncated to whole pixels, so scale 1.5 turns 3 into 4.
		this.setPadding((int) (this.scale * DEFAULT_TUCAO_PADDING_WIDTH), (int) (this.scale * DEFAULT_TUCAO_PADDING_HEIGHT), (int) (this.scale * DEFAULT_TUCAO_PADDING_WIDTH), (int) (this.scale * DEFAULT_TUCAO_PADDING_HEIGHT));
		this.requestLayout();
	}

	/**
	 * 在绝对布局类型的容器中准备迎接数据
	 * 
	 * @param tucao
	 * @param x
	 * @param y
	 * @param scale
	 */
	public void prepareTucaoViewInAbsolute(final TuCao tucao, final float x,
			final float y, final float scale) {
		// A null bubble leaves the view untouched.
		if (tucao == null) {
			return;
		}
		ViewGroup.LayoutParams lp = this.getLayoutParams();

		// Params of another layout type end the call before any colour or scale is applied.
		if (lp != null && !(lp instanceof AbsoluteLayout.LayoutParams)) {// 如果不是绝对布局参数则扔掉它
			return;
		}

		this.setBgColor(tucao.getBgColor());
		this.setColor(tucao.getFontColor());
		this.setScale(scale);

		if (lp == null) {// 首次获得数据，初始化布局
			lp = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) x, (int) y);
			// Text and tag are set only on this first call; later calls move the view and reset
			// its size but keep the old text.
			this.setTucaoText(tucao.getContent());
			this.setTag(tucao);
			this.setLayoutParams(lp);
		} else {// 重复填入数据，已经有布局参数
			AbsoluteLayout.LayoutParams absoluteLayoutParams = (AbsoluteLayout.LayoutParams) lp;
			absoluteLayoutParams.x = (int) x;
			absoluteLayoutParams.y = (int) y;
			// Resetting to WRAP_CONTENT discards any size set earlier by setTextWidthInAbsolute.
			absoluteLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			absoluteLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * @Description: 计算文本宽度进行换行，返回所需要显示的高度，不考虑边距
	 * @return float
	 */
	private float measureLines(final String text, int width) {
		float sum = 0;
		int line = 0;
		for (int i = 0; i < text.length(); i++) {
			float singleWidth = paint.measureText(text, i, i + 1);
			sum += singleWidth;

			if (sum > width) {
				line++;
				// 重新计算
				sum = singleWidth;
			}
		}

		// Each line counts as (18 + 3) × scale, so empty text still gives one line of 21 × scale.
		return (line + 1) * ((DEFAULT_TUCAO_LINE_HEIGHT + DEFAULT_TUCAO_PADDING_HEIGHT) * scale);
	}
	
	public Vector2f getInputTextSize(final String text) {
		Vector2f size = new Vector2f();
		
		float textWidth = paint.measureText(text);
		
		float maxWidth = MAX_TUCAO_LINE_WIDTH * this.scale;
		// Text narrower than 230 × scale keeps its own width and one line; longer text is clamped
		// to that width and wrapped with measureLines.
		if (textWidth < maxWidth) {
			size.x = textWidth;
			size.y = (DEFAULT_TUCAO_LINE_HEIGHT + DEFAULT_TUCAO_PADDING_HEIGHT) * this.scale;
		} else {
			size.x = maxWidth;
			size.y = measureLines(text, (int) size.x);
		}
		return size;
	}
	
	public Vector2f getInputTucaoSize(final String text) {
		Vector2f size = getInputTextSize(text);
		// Adds room for the input padding, 20 × scale across and 10 × scale down.
		size.x = size.x + (float) DEFAULT_INPUT_PADDING_WIDTH * this.scale;
		size.y = size.y + (float) DEFAULT_INPUT_PADDING_HEIGHT * this.scale;
		return size;
	}
	
	public float getDiagonal() {
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

		if (layoutParams == null) {
			return (float) Math.sqrt(this.getWidth() * this.getWidth()
					+ this.getHeight() * this.getHeight());
		} else {
			// Uses the stored layout width and height when they exist, otherwise the measured
			// size.
			if (layoutParams instanceof AbsoluteLayout.LayoutParams) {
				AbsoluteLayout.LayoutParams absoluteLayoutParams = (AbsoluteLayout.LayoutParams) layoutParams;
				return (float) Math
						.sqrt(absoluteLayoutParams.width
								* absoluteLayoutParams.width
								+ absoluteLayoutParams.height
								* absoluteLayoutParams.height);
			} else {
				return (float) Math.sqrt(this.getWidth() * this.getWidth()
						+ this.getHeight() * this.getHeight());
			}
		}
	}

	/**
	 * 根据字符串，计算最大的长度
	 */
	public float getMaxViewWidth() {
		String text = this.getText().toString();

		// Input padding plus the width of the text on one line, capped at (230 + 2 × 3) × scale =
		// 236 × scale.
		float retWidth = DEFAULT_INPUT_PADDING_WIDTH * this.scale + paint.measureText(text);

		float maxWidth = (MAX_TUCAO_LINE_WIDTH + DEFAULT_TUCAO_PADDING_WIDTH * 2) * this.scale;
		if (retWidth > maxWidth) {
			retWidth = maxWidth;
		}

		return retWidth;
	}

	/**
	 * 设置吐槽的长宽，会影响到周围的吐槽布局
	 * 
	 * @param centerX
	 * @param boothLeftBorder
	 * @param boothTopBorder
	 * @param boundary
	 */
	public void setTextWidthInAbsolute(Float centerX,
			final float boothLeftBorder, final float boothTopBorder,
			final Rect boundary) {

		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

		if (layoutParams == null
				|| !(layoutParams instanceof AbsoluteLayout.LayoutParams)) {
			return;
		}

		AbsoluteLayout.LayoutParams absoluteLayoutParams = (AbsoluteLayout.LayoutParams) layoutParams;
		// The current size in the layout, used to decide whether anything changes and to compute
		// the height change.
		float targetZoneWidth = absoluteLayoutParams.width;
		float targetZoneHeight = absoluteLayoutParams.height;
		float minWidth = DEFAULT_INPUT_PADDING_WIDTH * this.scale;
		float maxWidth = this.getMaxViewWidth();

		// centerX is the requested new width; a request equal to the current width does nothing.
		if (centerX.equals(targetZoneWidth)) {
			return;
		}
		// Below the minimum the width is raised to 20 × scale, unless the view is already no wider
		// than the request.
		if (centerX <= minWidth) {
			if (targetZoneWidth <= centerX) {
				return;
			}
			// 强制最小宽度
			centerX = minWidth;
		}
		// Above the maximum the width is lowered to getMaxViewWidth, unless the view is already at
		// least that wide.
		if (centerX >= maxWidth) {
			if (targetZoneWidth >= centerX) {
				return;
			}
			// 强制最大宽度
			centerX = maxWidth;
		}

		float contentWidth = centerX;
		
		// Removes the left and right padding, so the text wraps in the inner width.
		contentWidth -= DEFAULT_TUCAO_PADDING_WIDTH * this.scale * 2;
		
		String string = this.getText().toString();
		float contentHeight;
		if (string.equals("")) {
			contentHeight = 0;
		} else {
			contentHeight = measureLines(string, (int) contentWidth);
		}
		
		// contentHeight is now the full height: the wrapped lines plus the top and bottom padding.
		contentHeight += DEFAULT_TUCAO_PADDING_HEIGHT * this.scale * 2;

		if (centerX == targetZoneWidth) {
			contentHeight = 0;
		} else {
			// Becomes the change from the current height, so targetZoneHeight + contentHeight
			// below is the new height.
			contentHeight -= targetZoneHeight;
		}

		// 宽度按整数像素计算位置
		float viewWidth = centerX.intValue();
		// boothLeftBorder and boothTopBorder serve as the centre, so the box grows or shrinks
		// evenly around them. For example, width 150 at centre x 200 gives left 125 and right 275.
		float leftBorder = boothLeftBorder - viewWidth / 2;
		float topBorder = boothTopBorder - (targetZoneHeight + contentHeight)
				/ 2;
		float rightBorder = leftBorder + viewWidth;
		float bottonBorder = topBorder + (targetZoneHeight + contentHeight);

		// A box that would cross any edge of the boundary is rejected, and the layout keeps its
		// old position and size.
		if (leftBorder < boundary.left || topBorder < boundary.top
				|| rightBorder > boundary.right
				|| bottonBorder > boundary.bottom) {
			return;
		}

		
		absoluteLayoutParams.x = (int) leftBorder;
		absoluteLayoutParams.y = (int) topBorder;
		absoluteLayoutParams.height = (int) (targetZoneHeight + contentHeight);
		
		absoluteLayoutParams.width = (int) viewWidth;
		
		this.requestLayout();
	}


}
