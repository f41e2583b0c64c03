/*
 * Calls a listener at the start of each gesture inside the frame, before any child sees it,
 * without taking the gesture from the children.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells a listener about a touch before its children get it.
 */
public class InterceptTouchFrameLayout extends FrameLayout {

    public interface InterceptListener {
        void onIntercept();
    }

    private InterceptListener interceptListener;

    public InterceptTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptListener(InterceptListener listener) {
        interceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN fires, so one gesture notifies once; the listener may be null until it
        // is set.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && interceptListener != null) {
            interceptListener.onIntercept();
        }
        // Returning the parent's answer keeps FrameLayout's own interception rule, so this hook
        // never claims the gesture by itself.
        return super.onInterceptTouchEvent(ev);
    }
}
