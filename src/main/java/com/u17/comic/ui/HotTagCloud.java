/*
 * Lays out text tags at random absolute positions in horizontal bands, like a tag cloud.
 * setTagDatas stores the tags and, once ready is set, calls layoutTags. layoutTags splits the
 * height into rows, seeds each row with one random tag, then spreads the rest over random rows.
 * placeTag finds a free gap wide enough in a row and puts the tag at a random point in it.
 * addTagViews then turns each placed cell into a clickable TextView. Placement uses the size
 * recorded in onLayout, so it only gives sensible positions after a layout pass.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.util.AppContextUtil;
import com.u17.comic.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

public class HotTagCloud extends AbsoluteLayout {

	// 字体最大
	private static int maxTextSize = 40;

	// 字体最小
	private static int minTextSize = 20;

	// 每行标签个数最大值
	private static int maxTagsPerRow = 3;

	// tag左右之间间隔：sp
	private static int tagPadding = 40;

	// 行内上下随机偏移时预留的高度
	private static int rowPadding = 20;

	// 行数 = tag数 / rowDivisor
	private static float rowDivisor = 1.5f;

	// 总行数
	private int rowCount;

	// 文字颜色
	private int[] colors = new int[4];

	// 待安排布局的tag列表
	private List<String> pendingTags = new ArrayList<String>();

	// 所有的tag
	List<String> allTags = new ArrayList<String>();

	// 记录行list，用于查找空位，好安排tag
	private Map<Integer, List<TagCell>> rows = new HashMap<Integer, List<TagCell>>();

	// 总的整体宽
	private int layoutWidth;

	// 总的整个高度
	private int layoutHeight;

	// 纯测字view
	private TextView measureView;

	// 字体缩小比例
	private float textScale;

	// 是否TagCloud已经准备好
	boolean ready = false;

	/**
	 * Once set, later setTagDatas calls lay tags out at once instead of only storing them.
	 */
	void setLayoutReady() {
		ready = true;
	}

	// 点击监听事件
	OnTagClickListner tagClickListener;

	Context context;

	// 屏幕方向
	int orientation;

	public HotTagCloud(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public HotTagCloud(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * UI 初始化布局
	 */
	private void init() {
		colors[0] = context.getResources().getColor(
				R.color.text_color_dark_red);
		colors[1] = context.getResources().getColor(
				R.color.text_color_dark_green);
		colors[2] = context.getResources().getColor(
				R.color.text_color_dark_pink);
		colors[3] = context
				.getResources().getColor(R.color.text_color_dark_blue);

		// 精选 share textview
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View shareImgListItem = layoutInflater.inflate(
				R.layout.comic_featured_share_item, null);
		measureView = (TextView) shareImgListItem
				.findViewById(R.id.share_comic_img_title);

		// The listener object receives this cloud; the layout-time work is done there.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new TagCloudLayoutListener(HotTagCloud.this));

	}

	/**
	 * onLayout
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// placeTag reads these for row height and horizontal bounds; both are 0 before the first
		// layout.
		layoutWidth = r - l;
		layoutHeight = b - t;
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * 一次性加载所有tag数据
	 * 
	 * @param tags
	 */
	public void setTagDatas(String[] tags) {
		// Tags are appended, so calling this twice lays out the old and new tags together.
		for (int i = 0; i < tags.length; i++) {
			this.allTags.add(tags[i]);
		}

		// When not ready, the tags are only stored.
		if (ready) {
			removeAllViews();
			layoutTags();
		}
	}

	/**
	 *  安排标签
	 */
	final void layoutTags() {
		// 随机指定tag
		for (int i = 0; i < allTags.size(); i++) {
			// pendingTags is not cleared first; it gets a copy of every stored tag.
			pendingTags.add(allTags.get(i));
		}
		// 识别当前是横屏、竖屏
		orientation = context.getResources().getConfiguration().orientation;
		// Rows scale with tag count: 5 tags give round(3.33) = 3 rows, 2 tags give 1, 1 tag gives
		// 1, and 0 tags give 0, which returns early.
		rowCount = Math.round(pendingTags.size() / rowDivisor);

		if (rowCount == 0) {
			return;
		}
		// 获取测试字用textview，计算该tag的宽高：先获取字体宽高
		measureView.setText("测试");
		measureView.setTextSize(maxTextSize);
		// Ratio of the measured height of the sample text to the 40 size, capped at 1; every
		// random size in placeTag is multiplied by it.
		textScale = AppContextUtil.getViewHeight(measureView) / (float) maxTextSize;
		if (textScale > 1) {
			textScale = 1;
		}
		// 初始化行,把Map rows赋值好
		for (int i = 0; i < rowCount; i++) {
			List<TagCell> l = new ArrayList<TagCell>();
			rows.put(i, l);
		}
		// 每行放一个tag，从原始tag数据中随机弹出
		Random r = new Random();
		// round(n / 1.5) never exceeds n for n ≥ 1, so a tag is always left to seed each row. The
		// placeTag result is ignored here, so a seed that does not fit is dropped.
		for (int i = 0; i < rowCount; i++) {
			int index = r.nextInt(pendingTags.size());// 本行预先放的tag
			String tag = pendingTags.get(index);
			// Removes the first equal string, so duplicate tags are each used once.
			pendingTags.remove(tag);
			placeTag(tag, i);
		}
		// 把剩余的tag分配下去
		while (pendingTags.size() != 0) {
			// 取队列的第一个tag
			String tag = pendingTags.get(0);
			// 随机指定一行
			int i = r.nextInt(rowCount);
			// 如果该行未超最大个数
			if (rows.get(i).size() <= maxTagsPerRow) {
				// 试图放一个新tag
				int initialRow = i;
				// A tag only leaves the queue after a row with at most maxTagsPerRow cells (so up
				// to 4) is drawn. Otherwise another random row is drawn.
				boolean placed = false;
				// 从随机选中的行开始放，失败则依次尝试下一行
				while (i < rowCount && placed == false) {
					// The scan wraps. With 3 rows and a start at row 1, it tries rows 1, 2 and 0,
					// then stops back at 1. The other rows are tried whatever their count.
					placed = placeTag(tag, i);
					i++;
					// 需要回到0行
					if (i == rowCount) {
						i = 0;
					}
					// 回到起点都放不下，就要跳出循环了
					if (i == initialRow) {
						break;
					}
				}
				// 把tag从原始队列中删除
				pendingTags.remove(0);
			}
		}

		addTagViews();
	}

	public void setOnTagClickListnerr(OnTagClickListner listener) {
		this.tagClickListener = listener;
	}

	private void addTagViews() {
		for (int i = 0; i < rowCount; i++) {
			List<TagCell> cells = (List<TagCell>) rows.get(i);
			for (TagCell cell : cells) {
				TextView comicTag = new TextView(context);
				// left and top are pixel offsets inside this AbsoluteLayout.
				LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, cell.left, cell.top);
				comicTag.setTextSize(cell.textSize);
				comicTag.setTextColor(colors[cell.colorIndex]);
				comicTag.setText(cell.text);
				// The view carries a HotTag, which TagClickListener reads.
				HotTag hotTag = new HotTag(HotTagCloud.this);
				hotTag.text = cell.text;
				// The float size is truncated to an int here.
				hotTag.size = (int) cell.textSize;
				hotTag.left = cell.left;
				hotTag.top = cell.top;
				hotTag.color = colors[cell.colorIndex];
				comicTag.setTag(hotTag);
				comicTag.setOnClickListener(new TagClickListener(HotTagCloud.this));
				addView(comicTag, layoutParams);
			}
		}
		requestLayout();
	}

	private boolean placeTag(String text, int tagRowIndex) {
		boolean success = false;
		// Example: height 600 with 3 rows gives 200 px bands, and row 1 starts at 200.
		int rowHeight = layoutHeight / rowCount;
		int topBound = rowHeight * tagRowIndex;
		List<TagCell> fellows = rows.get(tagRowIndex);
		// 新tag初始化
		TagCell tagInfo = new TagCell();
		tagInfo.text = text;
		int sizeRange = maxTextSize - minTextSize;
		Random r = new Random();
		// nextInt(20) yields 0..19, so sizes run from 20 to 39, times textScale.
		float textSize = ((float) r.nextInt(sizeRange) + minTextSize) * textScale;
		// 用测试字view测量tag的宽高
		measureView.setText(tagInfo.text);
		measureView.setTextSize(textSize);
		
		Size size = AppContextUtil.getViewSize(measureView);
		// 随机topMargin，但要确保tag存放在row里
		int height = size.height;
		// 计算随机数上限（即上下偏移量）
		int offset = rowHeight - rowPadding;
		tagInfo.textSize = textSize;
		if (height >= offset) {
			tagInfo.top = topBound;
		} else {
			// With a 200 band and padding 20 the limit is 180. A 50 px tall tag gets a top of
			// topBound plus 0..129.
			tagInfo.top = r.nextInt(offset - height) + topBound;
		}
		tagInfo.colorIndex = r.nextInt(colors.length);
		// The stored width includes the side padding, so neighbours placed later keep that
		// spacing.
		tagInfo.width = size.width + (int) AppContextUtil.covertSp2Dip(tagPadding);

		// 计算行空位
		// {idle space’s right boundary : idle space width, ...}
		Map<TagCell, Integer> idleSpaces = new HashMap<TagCell, Integer>();
		int left = 0;
		int right = layoutWidth;
		TagCell first;

		// Walks the row left to right, collecting each gap keyed by the cell that ends it. Each
		// pass keeps the nearest cell starting at or after left, since right shrinks to it.
		// Example: width 480, cells at 100 (width 80) and 300 (width 60) give gaps 100, 120, and
		// 120 keyed by a boundary cell at 480.
		while (true) {
			first = null;
			for (TagCell tag : fellows) {
				// 找出空位起点右侧最近的tag
				if (tag.left >= left && tag.left < right) {
					right = tag.left;
					first = tag;
				}
			}
			int space = right - left;
			if (first != null) {
				right = layoutWidth;
				left = first.left + first.width;
				idleSpaces.put(first, space);
			} else {
				TagCell rightBoundary = new TagCell();
				rightBoundary.left = layoutWidth;
				idleSpaces.put(rightBoundary, space);
				break;
			}
		}

		// 如果够空间布置本tag
		// {Key from idleSpaces which width >= tagInfo.width: Value which idle
		// space‘s width}
		Map<TagCell, Integer> selectableSpaces = new HashMap<TagCell, Integer>();
		Iterator<Entry<TagCell, Integer>> entries = idleSpaces.entrySet()
				.iterator();
		// Keeps only gaps at least as wide as the new tag.
		while (entries.hasNext()) {
			Entry<TagCell, Integer> spaceEntry = (Entry<TagCell, Integer>) entries
					.next();
			if (spaceEntry.getValue() >= tagInfo.width) {
				selectableSpaces.put(spaceEntry.getKey(), spaceEntry.getValue());
			}
		}

		// 在可选空间中存放随机位置
		// First： 从空闲空间中，随机选择一个进行
		if (selectableSpaces.size() != 0) {
			// A HashMap has no index, so the random pick walks the entries that many steps.
			// TagCell keys compare by identity.
			int nextHole = r.nextInt(selectableSpaces.size());
			Entry<TagCell, Integer> rightBoundaryCell = null;
			Iterator<Entry<TagCell, Integer>> holesIter = selectableSpaces
					.entrySet().iterator();
			while (holesIter.hasNext()) {
				Entry<TagCell, Integer> hole = holesIter.next();
				if (nextHole == 0) {
					rightBoundaryCell = hole;
					break;
				}
				nextHole--;
			}
			// Second: 从该空间随机选择点的位置
			left = rightBoundaryCell.getKey().left
					- rightBoundaryCell.getValue();
			int offset2 = rightBoundaryCell.getValue() - tagInfo.width;
			if (offset2 > 0) {
				tagInfo.left = r.nextInt(offset2) + left;
			} else {
				tagInfo.left = left;
			}
			// Order in the row list does not matter, because the gap scan checks every cell.
			fellows.add(tagInfo);// 放到末尾
			success = true;
		}

		return success;
	}

	public interface OnTagClickListner {
		public void onTagClick(String tag);
	}

	/**
	 * Placement record for one tag, in pixels; width includes tagPadding and colorIndex indexes
	 * colors.
	 */
	private class TagCell {
		String text;
		float textSize;
		int left; // px
		int top;// px
		int width;// px
		int colorIndex;

		TagCell() {
			text = null;
			textSize = 0;
			left = 0;
			top = 0;
			width = 0;
			colorIndex = 0;
		}
	}
}
