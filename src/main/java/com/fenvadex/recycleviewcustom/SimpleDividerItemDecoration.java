/*
 * Separates RecyclerView items with a colored line whose thickness is given in dp. The constructor
 * stores the color and the stroke width in one Paint. getItemOffsets reserves that many pixels
 * below each qualifying item, and onDraw draws a horizontal line inside that gap. Both methods use
 * the same check against the adapter item count, so the space and the line appear together.
 */
package com.fenvadex.recycleviewcustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    /**
     * Creates an divider {@link RecyclerView.ItemDecoration} that
     * can be used with a {@link android.support.v7.widget.LinearLayoutManager}.
     *
     * @param context the application or activity context
     * @param color   a color value of the divider
     * @param width   the width of the divider in dp
     */

    public SimpleDividerItemDecoration(@NonNull Context context, @ColorInt int color, @FloatRange(from = 0, fromInclusive = false) float width) {
        mPaint.setColor(color);
        // Converts dp to pixels for the current screen density; for example, 1 dp at density 2.0
        // gives a 2 px stroke.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Takes the adapter position from the child's layout params rather than from its index
        // among the attached children.
        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        // Qualifying items get a bottom offset equal to the stroke width truncated to an int, so
        // 2.6 px reserves 2 px; all other items get no space.
        if (position < state.getItemCount()) {
            outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // A Paint stroke spreads equally to both sides of its path, so shifting the line down by
        // half the width keeps it inside the reserved gap. With a 2 px stroke the line runs at
        // bottom+1 and covers bottom to bottom+2.
        final int dividerHeight = (int) (mPaint.getStrokeWidth() / 2);
        final int count = parent.getChildCount();

        for (int i = 0; i < count; ++i) {
            final View child = parent.getChildAt(i);

            // The line spans the child's own left and right edges, not the list's padding.
            if (((RecyclerView.LayoutParams) child.getLayoutParams()).getViewAdapterPosition() < state.getItemCount()) {
                canvas.drawLine(child.getLeft(), child.getBottom() + dividerHeight, child.getRight(), child.getBottom() + dividerHeight, mPaint);
            }
        }
    }
}
