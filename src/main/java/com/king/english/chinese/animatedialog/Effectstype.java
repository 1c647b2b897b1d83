package com.king.english.chinese.animatedialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * How a NiftyDialogBuilder comes in.
 */
public enum Effectstype {

    // Turns up about its bottom edge into place while it fades in.
    RotateBottom;

    public void start(final View view, final long duration) {
        view.setAlpha(0);
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight());
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(view, "rotationX", 90, 0),
                        ObjectAnimator.ofFloat(view, "alpha", 0, 1));
                set.setDuration(duration);
                set.start();
            }
        });
    }
}
