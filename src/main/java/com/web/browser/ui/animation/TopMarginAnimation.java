/*
 * An Animation that moves a view's top margin in a straight line from the value captured at
 * construction to a target, rewriting the view's MarginLayoutParams on every frame.
 */
package com.web.browser.ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view's top margin from its current value to the target one.
 */
public class TopMarginAnimation extends Animation {
    private final View view;
    private final int startMargin;
    private final int targetMargin;

    public TopMarginAnimation(View view, int targetMargin) {
        this.view = view;
        // The start value is read once, here, so build the animation just before starting it. The
        // view's params must be MarginLayoutParams or the cast throws.
        this.startMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        this.targetMargin = targetMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // For example, start 0, target 100 and interpolatedTime 0.25 give 25. The int cast
        // truncates toward zero.
        params.topMargin = (int) (startMargin + (targetMargin - startMargin) * interpolatedTime);
        // Setting the params again requests a layout, which is what makes the new margin take
        // effect.
        view.setLayoutParams(params);
    }
}
