/*
 * Reserves a gap after each child in getItemOffsets and paints it in onDraw, so the gap in the
 * layout and the painted divider are the same size.
 */
package fm.qingting.dfmi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fm.qingting.dfmi.R;

/**
 * A divider of the given color and height (px) after each item, below it in a vertical list and
 * to its right in a horizontal one.
 */
public class ItemColorDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int orientation;
    private final int height;

    public ItemColorDecoration(Context context, int orientation) {
        // Defaults to the playlist divider color and 1 px.
        this(context, orientation, ContextCompat.getColor(context, R.color.playlist_recyclerview_divider), 1);
    }

    public ItemColorDecoration(Context context, int orientation, int color, int height) {
        this.orientation = orientation;
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than LinearLayoutManager.VERTICAL counts as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are painted, each at its current edge, and onDraw runs before the
        // children draw, so the divider lies under them. Vertical dividers span the parent's width
        // minus its side padding; horizontal ones span its height minus the top and bottom
        // padding.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
            } else {
                canvas.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + height, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
