/*
 * Gives each row of a vertical list except the last a gap at its bottom and draws the divider
 * drawable into that gap. getItemOffsets reserves the space and onDraw paints the divider across
 * the list's padded width under each child on screen. Both use the same position test and
 * dividerHeight, so the gap and the drawing match. When the drawable cannot be resolved, neither
 * happens.
 */
package com.pm.android.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable under every row of a vertical RecyclerView except the last, and
 * leaves room for it below each such row.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerDecoration(Context context, int drawableRes) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Views without an adapter position, such as ones being removed, get no gap. With 5 items,
        // positions 0 to 3 get one and position 4 does not.
        if (divider != null && position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.set(0, 0, 0, dividerHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        // Only the children on screen are visited, so the cost depends on the visible rows, not on
        // the item count.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin and translation keeps the divider attached to the row while
            // it moves or animates.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + dividerHeight());
            divider.draw(canvas);
        }
    }

    /** The drawable's own height, or 1 px for drawables (such as plain colours) that have none. */
    private int dividerHeight() {
        // A ColorDrawable reports -1, so max raises it to a 1 px line.
        return Math.max(divider.getIntrinsicHeight(), 1);
    }
}
