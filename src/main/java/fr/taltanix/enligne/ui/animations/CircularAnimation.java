package fr.taltanix.enligne.ui.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * The touch feedback of the cards: the overlay grows as a circle from the touch point, then hides.
 */
public class CircularAnimation {

    private static final long DURATION_MS = 300;

    private CircularAnimation() {
    }

    /**
     * Reveals the overlay from (x, y), in the overlay's own pixels, to its farthest corner.
     */
    public static void showCircularAnimation(final View overlay, int x, int y) {
        // A circular reveal cannot start on a detached view, so a touch then gives no feedback.
        if (!overlay.isAttachedToWindow()) {
            return;
        }
        // Distance to the farthest corner. E.g. a 100x200 overlay touched at (30, 50) gives
        // hypot(70, 150) ≈ 165.5.
        float radius = (float) Math.hypot(Math.max(x, overlay.getWidth() - x), Math.max(y, overlay.getHeight() - y));
        Animator animator = ViewAnimationUtils.createCircularReveal(overlay, x, y, 0, radius);
        animator.setDuration(DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                overlay.setVisibility(View.INVISIBLE);
            }
        });
        // Made visible before start, or the reveal would animate a hidden view.
        overlay.setVisibility(View.VISIBLE);
        animator.start();
    }
}
