/*
 * Reserves and paints divider gaps in a RecyclerView, choosing the layout by manager type. The
 * constructor builds a solid square drawable whose intrinsic width and height equal dividerSize;
 * getItemOffsets makes room for the gaps and onDraw paints the drawable into them. Grids get lines
 * under rows and right of columns, with per-column insets that keep item widths close to equal;
 * linear and staggered lists get one leading gap per item. Grid insets share state in
 * pendingLeftEdge, so a second-column item only gets its inset if a first-column item was measured
 * just before it.
 */
package app.recycler.touch;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels; getItemOffsets replaces a 0 with the drawable's intrinsic size and keeps it
     * for later calls.
     */
    public int dividerSize;
    /**
     * onDraw does nothing when this is null, but the draw helpers and getItemOffsets need it set.
     */
    public Drawable divider;
    /**
     * Set by a first-column grid item and cleared by any other column, so a middle item that finds
     * it true knows it is in the second column.
     */
    public boolean pendingLeftEdge = false;
    public DividerItemDecoration(int dividerSize, @ColorInt int dividerColor) {
        this.dividerSize = dividerSize;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(dividerColor);
        drawable.setSize(dividerSize, dividerSize);
        this.divider = drawable;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) return;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first; a staggered
        // manager matches neither branch and gets no drawing.
        if (layoutManager instanceof GridLayoutManager) {
            drawVerticalDividers(c, parent);
            drawHorizontalDividers(c, parent);
        } else if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager l = (LinearLayoutManager) layoutManager;
            // 1 is RecyclerView.VERTICAL: stacked items get horizontal lines between them,
            // side-by-side items get vertical ones.
            if(l.getOrientation() == 1) { // vertical orientation
                drawHorizontalDividers(c, parent);
            } else {
                drawVerticalDividers(c, parent);
            }
        }
    }

    /**
     * Paints a bar across the padded width just below each visible child's bottom margin, as tall
     * as the drawable; the adapter's last item gets none, so no line trails the list.
     */
    public final void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int size = this.divider.getIntrinsicHeight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (parent.getChildAdapterPosition(child) == parent.getLayoutManager().getItemCount() - 1) {
                continue;
            }
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + size;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Paints a bar down the padded height right of each child's right margin, as wide as the
     * drawable; unlike the horizontal pass, the last item is not skipped.
     */
    public final void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int size = this.divider.getIntrinsicWidth();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + size;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) return;

        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = getSpanCount(parent);

            // Example: width 1000, 3 spans, dividerSize 30: items share 1000 minus two gaps, so
            // itemWidth = 940 / 3 = 313, while each cell is 1000 / 3 = 333; itemRight = 20 is the
            // total inset each item needs to shrink to 313.
            int itemWidth = (int) ((parent.getWidth() - (float) this.dividerSize * (spanCount - 1)) / spanCount);
            int itemRight = (parent.getWidth() / spanCount) - itemWidth;

            // item position
            int position = ((RecyclerView.LayoutParams) view
                    .getLayoutParams()).getViewLayoutPosition();
            //首行
            if (position < spanCount) {
                outRect.top = 0;
            }else {
                outRect.top = this.dividerSize;
            }
            // Column 0 puts all 20 on its right and the last column mirrors it on the left,
            // keeping the outer edges flush.
            if (position % spanCount == 0) {
                outRect.left = 0;
                outRect.right = itemRight;
                pendingLeftEdge = true;
            }else if((position+1) % spanCount == 0){
                //最后项
                pendingLeftEdge = false;
                outRect.right = 0;
                outRect.left = itemRight;
            } else {
                // With 3 spans, position 1 gets left 30 - 20 = 10, completing the 30 gap after
                // column 0's right 20; it is also second-to-last, so right 10 meets the last
                // column's left 20.
                if(pendingLeftEdge){
                    pendingLeftEdge = false;
                    outRect.left = this.dividerSize - itemRight;
                    if((position+2)%spanCount == 0){
                        outRect.right = this.dividerSize - itemRight;
                    }else {
                        outRect.right = this.dividerSize / 2;
                    }
                }else if((position+2)%spanCount == 0){
                    // Example with 4 spans and width 1000: itemRight = 250 - 227 = 23, so column 2
                    // gets left 15 and right 7, and 7 plus column 3's left 23 gives 30.
                    pendingLeftEdge = false;
                    //倒数第二项使用
                    outRect.left = this.dividerSize / 2;
                    outRect.right = this.dividerSize - itemRight;

                }else{
                    pendingLeftEdge = false;
                    outRect.left = this.dividerSize / 2;
                    outRect.right = this.dividerSize / 2;
                }
            }
            // Rows are separated only by the top inset of each row after the first, which is where
            // drawHorizontalDividers paints under the row above.
            outRect.bottom = 0;

        } else {
            int position = parent.getChildAdapterPosition(view);
            int half = 0;
            // Grids were handled above, so the cast expects a linear or staggered manager.
            int orientation = layoutManager instanceof StaggeredGridLayoutManager
                    ? ((StaggeredGridLayoutManager) layoutManager).getOrientation()
                    : ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == 1) {//判断是横向还是竖向   VERTICAL：竖向   HORIZONTAL：横向
                if (this.dividerSize == 0) {
                    this.dividerSize = this.divider.getIntrinsicHeight(); //获取分割线的高度
                }
                int spanCount = getSpanCount(parent);
                RecyclerView.LayoutManager layoutManager2 = parent.getLayoutManager();
                if (layoutManager2 instanceof GridLayoutManager) {
                    final boolean firstRow = (position / spanCount) + 1 == 1;
                    if (firstRow) {
                        half = 1;
                    } else {
                        half = 0;
                    }
                } else if (layoutManager2 instanceof StaggeredGridLayoutManager) {
                    half = 0;
                }
                // For linear and staggered managers half stays 0, so every item, the first
                // included, gets a top gap of dividerSize.
                if (half != 0) {//首行不需要分割线
                    outRect.set(0, 0, 0, 0); //设置分隔线位置和大小。outRect.set(left, top, right, bottom);。四个参数分别是四个方向的分隔线的大小。
                } else {
                    outRect.set(0, this.dividerSize, 0, 0); //设置分隔线。
                }
            } else {//HORIZONTAL
                if (this.dividerSize == 0) {
                    this.dividerSize = this.divider.getIntrinsicWidth();//横向：getIntrinsicWidth()  竖向：getIntrinsicHeight()
                }
                int spanCount = getSpanCount(parent);
                RecyclerView.LayoutManager layoutManager2 = parent.getLayoutManager();
                if (layoutManager2 instanceof GridLayoutManager) {  //不能适用于单个item既占多行又占多列的情况
                    if (position % spanCount == 0) {
                        half = 1;
                    } else {
                        half = 0;
                    }
                } else if (layoutManager2 instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager2;
                    final int i = staggeredGridLayoutManager.getOrientation();
                    if (i == 1) { // vertical orientation
                        if (position % spanCount == 0) {
                            half = 1;
                        } else {
                            half = 0;
                        }
                    } else {
                        half = 0;
                    }
                }
                // Linear and horizontal staggered lists leave half at 0, so each item is shifted
                // right by dividerSize, matching the line painted after the previous item.
                if (half != 0) {//不需要左侧分割线
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(this.dividerSize, 0, 0, 0);
                }
            }
        }
    }


    public final int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }
}
