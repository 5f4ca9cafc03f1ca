/*
 * Builds circular reveal animations for a Material CircularRevealWidget. createRevealAnimator
 * plays the widget's own reveal-property animation together with the platform reveal from
 * ViewAnimationUtils. revealListener supplies a listener that builds the widget's reveal cache at
 * the start of an animation and destroys it at the end; it can be added to the returned animator.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class RevealAnimations {

    public static Animator createRevealAnimator(final CircularRevealWidget widget,
                                                final float x, final float y,
                                                final float maxRadius) {
        // Animates the widget's reveal state toward a circle of maxRadius centred on x and y.
        Animator revealAnimator = ObjectAnimator.ofObject(widget,
                CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                new CircularRevealWidget.RevealInfo(x, y, maxRadius));

        CircularRevealWidget.RevealInfo revealInfo = widget.getRevealInfo();
        // The platform reveal starts from the widget's current radius, so its RevealInfo must be
        // set beforehand. The widget must also be a View for the cast below.
        if (revealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        float startRadius = revealInfo.radius;
        // The coordinates are truncated to whole pixels for the platform call.
        Animator animator = ViewAnimationUtils.createCircularReveal((View) widget, (int) x, (int) y, startRadius, maxRadius);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(revealAnimator, animator);
        return set;
    }

    /**
     * Builds the widget's reveal cache when the animation starts and destroys it when it ends.
     */
    public static Animator.AnimatorListener revealListener(final CircularRevealWidget widget) {
        return new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                widget.buildCircularRevealCache();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                widget.destroyCircularRevealCache();
            }
        };
    }
}
