/*
 * Wraps one float ValueAnimator. setValueAnimator builds it from start to end over a duration in
 * milliseconds, and startAnimator runs it. Each frame's value goes to the update listener and the
 * end of the run to the end listener. Both listeners are read when the callbacks fire, so they can
 * be set before or after the animator is built.
 */
package com.tencent.qcloud.exyj.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * A ValueAnimator wrapper that reports each value from start to end, then the end.
 */
public class AnimUtil {

    public interface UpdateListener {
        void progress(float value);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    private ValueAnimator valueAnimator;

    private UpdateListener updateListener;

    private EndListener endListener;

    /**
     * Must come before startAnimator, which does nothing while no animator exists; each call
     * builds a new animator.
     */
    public void setValueAnimator(float from, float to, long duration) {
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (updateListener != null) {
                    // ofFloat animators give Float values, so the cast holds.
                    updateListener.progress((Float) animation.getAnimatedValue());
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.endUpdate(animation);
                }
            }
        });
    }

    public void addUpdateListener(UpdateListener listener) {
        // Replaces any earlier listener; one of each kind is kept.
        updateListener = listener;
    }

    public void addEndListner(EndListener listener) {
        endListener = listener;
    }

    public void startAnimator() {
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }
}
