/*
 * Adds spacing between RecyclerView items according to a layout type chosen at construction:
 * vertical lists get top gaps, horizontal lists get left gaps, and grids get gaps between rows and
 * columns. Offsets come from each item's adapter layout position, so the first item or row never
 * receives a leading gap.
 */
package ctrip.android.customerservice.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 线性布局 + 垂直方向
     */
    public static final int TYPE_LINEAR_VERTICAL = 1;

    /**
     * 线性布局 + 水平方向
     */
    public static final int TYPE_LINEAR_HORIZONTAL = 2;

    /**
     * 网格布局
     */
    public static final int TYPE_GRID = 3;

    /**
     * Fields are set only by the constructors; rightSpacing stays 0 when the four-argument
     * constructor is used.
     */
    private int type = TYPE_LINEAR_VERTICAL;

    private int topSpacing = 0;

    private int leftSpacing = 0;

    private int bottomSpacing = 0;

    private int rightSpacing = 0;

    private int spanCount = 0;

    /**
     * 构造器 分隔线(对应左边)
     *
     * @param type        对应TYPE_*
     * @param topSpacing  对应TYPE_LINEAR_VERTICAL和TYPE_GRID
     * @param leftSpacing 对应TYPE_LINEAR_HORIZONTAL和TYPE_GRID
     * @param spanCount   TYPE_GRID时每一行的列数
     */
    public RecyclerViewItemDecoration(int type, int topSpacing, int leftSpacing, int spanCount) {
        this.type = type;
        this.topSpacing = topSpacing;
        this.leftSpacing = leftSpacing;
        this.spanCount = spanCount;
    }

    /**
     * 构造器 分隔线(对应右边)
     *
     * @param type         对应TYPE_*
     * @param topSpacing   对应TYPE_LINEAR_VERTICAL和TYPE_GRID
     * @param leftSpacing  对应TYPE_LINEAR_HORIZONTAL和TYPE_GRID
     * @param rightSpacing 对应TYPE_GRID
     * @param spanCount    TYPE_GRID时每一行的列数
     */
    public RecyclerViewItemDecoration(int type, int topSpacing, int leftSpacing, int rightSpacing, int spanCount) {
        this.type = type;
        this.topSpacing = topSpacing;
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The superclass call resets outRect to zero, so a side is spaced only when a case below
        // sets it.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);

        switch (type) {
            case TYPE_LINEAR_VERTICAL:
                // Skips position 0, so the gap appears between items but not above the first one.
                if (position != 0) {
                    outRect.top = this.topSpacing;
                }
                break;
            case TYPE_LINEAR_HORIZONTAL:
                if (position != 0) {
                    outRect.left = this.leftSpacing;
                }
                break;
            case TYPE_GRID:
                // 横向的分割排除第一行
                if (position >= this.spanCount && this.topSpacing != 0) {
                    outRect.top = this.topSpacing;
                }
                // 竖着的分割排除每一行的第一个
                if (this.spanCount != 0 && position % this.spanCount != 0) {
                    outRect.left = this.leftSpacing;
                }
                // 右侧间隔排除每一行的最后一个
                if (this.spanCount != 0 && this.rightSpacing != 0 && position % this.spanCount != this.spanCount - 1) {
                    outRect.right = this.rightSpacing;
                }
                break;
            default:
                break;
        }
    }
}
