/*
 * Spaces and paints dividers between the cells of a grid RecyclerView. getItemOffsets splits each
 * horizontal gap so every column loses the same width, and adds a bottom gap unless isLastRow
 * reports the item is on the last edge. onDraw then fills those gaps with the divider colour. The
 * span count and the last-row rules come from the layout manager, with separate cases for
 * GridLayoutManager and StaggeredGridLayoutManager.
 */
package com.previewlibrary.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;

    /**
     * Gap size in pixels, used both as the item offset and as the thickness of the painted stripe.
     */
    private int spacing;

    public GridDividerItemDecoration(int dividerSize, @ColorInt int dividerColor) {
        this.spacing = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This is the adapter layout position of the item; taking it modulo the span count below
        // gives its column.
        int column = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        final int spanCount = getSpanCount(parent);

        final int total = spanCount;
        int mod = column % spanCount;

        boolean isLastRaw = isLastRow(parent, column, spanCount, parent.getAdapter().getItemCount());

        int totalSpacing = spacing * (total - 1);

        // Example with spacing 15 and 3 spans: totalSpacing is 30, itemSpacing 10 and spacingAfter
        // 5, so columns 0, 1 and 2 get left/right offsets of 0/10, 5/5 and 10/0. Each cell loses
        // 10 pixels of width, and each adjacent pair adds up to a 15-pixel gap.
        int itemSpacing = totalSpacing / total; //调整后宽度  totalSpacing / total --> 减少后得到的总spacing

        int spacingAfter = spacing - itemSpacing;

        int itemLeftOffSet = mod * spacingAfter;
        int itemTopOffset = spacing;

        int itemRightOffset = itemSpacing - itemLeftOffSet;

        // Items on the last row get no bottom offset, so no gap is left below the grid.
        if (isLastRaw) {
            outRect.set(itemLeftOffSet, 0, itemRightOffset, 0);
            return;
        }
        outRect.set(itemLeftOffSet, 0, itemRightOffset, itemTopOffset);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    /**
     * For each attached child, paints a spacing-high stripe under it and a spacing-wide stripe to
     * its right. The right stripe reaches spacing below the child, which fills the corner where
     * the two gaps meet.
     */
    private void drawDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + spacing;
            if(dividerPaint != null){
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
            top = child.getTop();
            bottom = child.getBottom() + spacing;
            left = child.getRight() + params.rightMargin;
            right = left + spacing;
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * For GridLayoutManager, 7 items in 3 spans make 3 rows, so positions 6 and above are last.
     * For a vertical staggered grid, the count is rounded down to a multiple of spanCount (7
     * becomes 6) and any position at or past it counts. For a horizontal one, a position counts
     * when pos + 1 is a multiple of spanCount.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean isLastEdge = false;
        if (layoutManager instanceof GridLayoutManager) {
            int rowCount = childCount % spanCount == 0 ? childCount / spanCount : childCount / spanCount + 1;
            if (pos / spanCount + 1 == rowCount) {
                isLastEdge = true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount) {
                    isLastEdge = true;
                }
            } else {
                if ((pos + 1) % spanCount == 0) {
                    isLastEdge = true;
                }
            }
        }
        return isLastEdge;
    }

    /**
     * Returns the span count of a grid or staggered-grid manager, and -1 for any other manager.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }
}
