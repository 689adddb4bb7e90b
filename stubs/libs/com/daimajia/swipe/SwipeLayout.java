// Stand-in for AndroidSwipeLayout (com.daimajia.swipe) SwipeLayout: the last child (surface) slides left to show the first (actions).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    private final List<SimpleSwipeListener> swipeListeners = new ArrayList<>();
    private boolean opened;
    private float downX;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void open() {
        if (opened) {
            return;
        }
        for (SimpleSwipeListener listener : swipeListeners) {
            listener.onStartOpen(this);
        }
        // The surface jumps straight to its open offset; the library's open() slides it there with
        // an animation.
        getChildAt(getChildCount() - 1).setTranslationX(-getChildAt(0).getWidth());
        opened = true;
        for (SimpleSwipeListener listener : swipeListeners) {
            listener.onOpen(this);
        }
    }

    public void close() {
        if (!opened) {
            return;
        }
        getChildAt(getChildCount() - 1).setTranslationX(0);
        opened = false;
        for (SimpleSwipeListener listener : swipeListeners) {
            listener.onClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // A move past the touch slop opens or closes at once, with no partial drag as in the
            // library.
            if (dx < -slop && !opened) {
                open();
                return true;
            }
            if (dx > slop && opened) {
                close();
                return true;
            }
        }
        return false;
    }
}
