// Stand-in for AndroidSwipeLayout (com.daimajia.swipe) SimpleSwipeListener.
package com.daimajia.swipe;

/**
 * Unlike the library's class, this one implements no SwipeLayout.SwipeListener interface.
 */
public class SimpleSwipeListener {

    public void onStartOpen(SwipeLayout layout) {
    }

    public void onOpen(SwipeLayout layout) {
    }

    public void onClose(SwipeLayout layout) {
    }
}
