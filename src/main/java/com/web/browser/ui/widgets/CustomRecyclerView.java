/*
 * Reports a finger lifted over empty space in the list. onTouchEvent checks each ACTION_UP point
 * against the items under it and calls the listener given to setOnOutsideTouchListener, then lets
 * RecyclerView handle the event as usual.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView that reports a tap on its empty space, outside every item.
 */
public class CustomRecyclerView extends RecyclerView {

    public interface OnOutsideTouchListener {
        void onOutsideTouch();
    }

    private OnOutsideTouchListener onOutsideTouchListener;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOutsideTouchListener(OnOutsideTouchListener listener) {
        onOutsideTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only the lift is checked, so a drag that ends over an empty area also reports.
        // findChildViewUnder returns null when no item covers the point.
        if (e.getAction() == MotionEvent.ACTION_UP && onOutsideTouchListener != null
                && findChildViewUnder(e.getX(), e.getY()) == null) {
            onOutsideTouchListener.onOutsideTouch();
        }
        // The event always goes on to RecyclerView, so scrolling works whether or not the listener
        // fired.
        return super.onTouchEvent(e);
    }
}
