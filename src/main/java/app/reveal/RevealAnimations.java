package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import app.reveal.d_2;

public final class RevealAnimations {

    /**
     * Plays the widget's property animation and the platform circular reveal together. Both end at
     * maxRadius around (x, y).
     */
    public static Animator createRevealAnimator(final d_2 widget,
                                                final float x, final float y,
                                                final float maxRadius) {
        Animator revealAnimator = ObjectAnimator.ofObject(widget,
                d_2.c_2.a,
                d_2.b_2.b,
                new d_2.e_2(x, y, maxRadius));

        // The current reveal info supplies the start radius. It must be set before this call, or
        // this throws.
        d_2.e_2 revealInfo = widget.getRevealInfo();
        if (revealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        float startRadius = revealInfo.c;
        // widget must also be a View, or this cast throws. x and y are truncated to whole pixels
        // here.
        Animator animator = ViewAnimationUtils.createCircularReveal((View) widget, (int) x, (int) y, startRadius, maxRadius);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(revealAnimator, animator);
        return set;
    }

    /**
     * Calls widget.a() when the animation starts and widget.b() when it ends.
     */
    public static Animator.AnimatorListener revealListener(final d_2 widget) {
        return new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                widget.a();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                widget.b();
            }
        };
    }
}
