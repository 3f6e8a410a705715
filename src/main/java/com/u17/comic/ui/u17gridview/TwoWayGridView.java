/*
 * Lays the adapter's items out in lines for the two-way list base. computeLines works out the
 * items per line and the cell size across the scroll axis from the view size, the spacing and the
 * set column width or row height. layoutChildren fills lines forward from the first position and
 * pulls them back when room is left after the last item. fillGap runs after each scroll: it
 * recycles lines that left the view and adds lines on the side that opened. firstPosition stays a
 * multiple of itemsPerLine, which the line index arithmetic relies on.
 */
package com.u17.comic.ui.u17gridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.R;

/**
 * Grid of the adapter's items. Scrolling vertically it shows numColumns columns of columnWidth
 * (-1 = as many as fit); scrolling horizontally it shows as many rows of rowHeight as fit. A line
 * is a row when scrolling vertically and a column when scrolling horizontally.
 */
public class TwoWayGridView extends TwoWayAbsListView {
    /**
     * Columns wanted when scrolling vertically; 0 or less lets columnWidth decide. Ignored when
     * scrolling horizontally.
     */
    private int numColumns;
    /**
     * -1 means unset, and the same holds for rowHeight.
     */
    private int columnWidth;
    private int rowHeight;
    private int horizontalSpacing;
    private int verticalSpacing;
    /** Items in one line, and their size across the scroll direction. */
    private int itemsPerLine = 1;
    private int cellSize;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoWayGridView);
        horizontalSpacing = a.getDimensionPixelOffset(R.styleable.TwoWayGridView_horizontalSpacing, 0);
        verticalSpacing = a.getDimensionPixelOffset(R.styleable.TwoWayGridView_verticalSpacing, 0);
        columnWidth = a.getDimensionPixelOffset(R.styleable.TwoWayGridView_columnWidth, -1);
        rowHeight = a.getDimensionPixelOffset(R.styleable.TwoWayGridView_rowHeight, -1);
        numColumns = a.getInt(R.styleable.TwoWayGridView_numColumns, 1);
        a.recycle();
    }

    public void setColumnWidth(int columnWidth) {
        if (columnWidth != this.columnWidth) {
            this.columnWidth = columnWidth;
            requestLayout();
        }
    }

    public void setRowHeight(int rowHeight) {
        if (rowHeight != this.rowHeight) {
            this.rowHeight = rowHeight;
            requestLayout();
        }
    }

    private void computeLines() {
        int space;
        int spacing;
        int size;
        int count;
        if (scrollVertically) {
            space = getWidth() - listPadding.left - listPadding.right;
            spacing = horizontalSpacing;
            size = columnWidth;
            count = numColumns;
        } else {
            space = getHeight() - listPadding.top - listPadding.bottom;
            spacing = verticalSpacing;
            size = rowHeight;
            count = -1;
        }
        if (count <= 0) {
            // E.g. space 1000, spacing 10, size 190: (1000 + 10) / (190 + 10) = 5 items. With no
            // size set, one item per line.
            count = size > 0 ? (space + spacing) / (size + spacing) : 1;
        }
        itemsPerLine = Math.max(1, count);
        // Without a set size the space is shared out: 4 columns in 1000 with spacing 10 give (1000
        // - 30) / 4 = 242.
        cellSize = size > 0 ? size : Math.max(0, (space - (itemsPerLine - 1) * spacing) / itemsPerLine);
    }

    /**
     * Gap between consecutive lines along the scroll axis.
     */
    private int lineSpacing() {
        return scrollVertically ? verticalSpacing : horizontalSpacing;
    }

    @Override
    void layoutChildren(int offset) {
        // With no items nothing is added, and the position and sync are reset.
        if (adapter == null || itemCount == 0) {
            firstPosition = 0;
            needSync = false;
            return;
        }
        computeLines();
        int position = firstPosition;
        if (needSync) {
            position = syncPosition;
            needSync = false;
        }
        // Clamped into range, then moved to the first item of its line: with 3 per line, 7 becomes
        // 6.
        position = Math.max(0, Math.min(position, itemCount - 1));
        position -= position % itemsPerLine;
        // The offset from onLayout is kept only when the first position stays and there are no
        // children; otherwise the first line starts at the list start.
        if (position != firstPosition || getChildCount() > 0) {
            offset = listStart();
        }
        firstPosition = position;
        fillForward(position, offset);
        // No room may stay after the last item while items before the first are hidden.
        int gap = listEnd() - maxEnd();
        if (gap > 0 && firstPosition > 0) {
            // E.g. listEnd 800, maxEnd 700: all children move 100 towards the end, then lines are
            // added before them.
            offsetChildren(gap);
            fillBackward(startOf(getChildAt(0)));
            int over = startOf(getChildAt(0)) - listStart();
            // If backfilling reached position 0 and its line starts past listStart, the content
            // moves back so position 0 starts at listStart, and the room freed at the end is
            // filled.
            if (firstPosition == 0 && over > 0) {
                offsetChildren(-over);
                fillForward(firstPosition + getChildCount(), maxEnd() + lineSpacing());
            }
        }
    }

    @Override
    void fillGap(boolean towardsEnd) {
        if (towardsEnd) {
            // Whole lines whose first item ends before listStart are recycled, keeping at least
            // one line; firstPosition steps forward a line each time.
            while (getChildCount() > itemsPerLine && endOf(getChildAt(0)) < listStart()) {
                recycleChildren(0, itemsPerLine);
                firstPosition += itemsPerLine;
            }
            fillForward(firstPosition + getChildCount(), maxEnd() + lineSpacing());
        } else {
            int count = getChildCount();
            while (count > itemsPerLine && startOf(getChildAt(count - 1)) > listEnd()) {
                // The last line may be short: with 3 per line and 8 children, (8 - 1) % 3 + 1 = 2
                // items go. This needs child 0 to start a line.
                int last = (count - 1) % itemsPerLine + 1;
                recycleChildren(count - last, last);
                count -= last;
            }
            fillBackward(startOf(getChildAt(0)));
        }
    }

    private void fillForward(int position, int offset) {
        int end = listEnd();
        // Adds lines until one starts at or past listEnd or the items run out; each next line
        // starts one lineSpacing after the previous end.
        while (offset < end && position < itemCount) {
            offset = makeLine(position, offset, true) + lineSpacing();
            position += itemsPerLine;
        }
    }

    private void fillBackward(int offset) {
        int start = listStart();
        // firstPosition is a multiple of itemsPerLine, so stepping back a line never goes below 0.
        while (offset > start && firstPosition > 0) {
            firstPosition -= itemsPerLine;
            offset = makeLine(firstPosition, offset - lineSpacing(), false);
        }
    }

    /**
     * Adds the line of items from position, starting at edge (forward) or ending at edge.
     * Returns the line's far edge: its end going forward, its start going backward.
     */
    private int makeLine(int position, int edge, boolean forward) {
        // The final line of the adapter may be short.
        int last = Math.min(position + itemsPerLine, itemCount);
        // Forward lines are appended; backward lines are inserted from index 0 in item order.
        int index = forward ? getChildCount() : 0;
        int size = 0;
        for (int p = position; p < last; p++) {
            View child = addItemView(p, index + p - position);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Across the axis the cell size is exact, and the child's width or height param
            // applies through getChildMeasureSpec; along the axis the child is unbounded.
            int across = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY), 0,
                    scrollVertically ? lp.width : lp.height);
            int along = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    scrollVertically ? lp.height : lp.width);
            if (scrollVertically) {
                child.measure(across, along);
                // The line is as deep as its deepest item.
                size = Math.max(size, child.getMeasuredHeight());
            } else {
                child.measure(along, across);
                size = Math.max(size, child.getMeasuredWidth());
            }
        }
        // A backward line ends at edge, so it starts size before it.
        int lineStart = forward ? edge : edge - size;
        for (int p = position; p < last; p++) {
            View child = getChildAt(index + p - position);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (scrollVertically) {
                // Item k of the line sits k cells and k spacings after the padding.
                int left = listPadding.left + (p - position) * (cellSize + horizontalSpacing);
                child.layout(left, lineStart, left + w, lineStart + h);
            } else {
                int top = listPadding.top + (p - position) * (cellSize + verticalSpacing);
                child.layout(lineStart, top, lineStart + w, top + h);
            }
        }
        return forward ? lineStart + size : lineStart;
    }
}
