/*
 * Shows or hides a view either at once or by fading its alpha, and remembers the requested state
 * so repeated requests for that state are ignored.
 */
package com.example.google.tv.leftnavbar;

import android.animation.ObjectAnimator;
import android.view.View;

public class VisibilityFader {
    
    private final View target;
    private final int animationDuration;
    private boolean visible;

    VisibilityFader(View target) {
        this.target = target;
        this.animationDuration = 10000;
        // Starts from the view's current state, so first asking for that same state returns false.
        this.visible = this.target.getVisibility() == View.VISIBLE;
    }

    final void applyVisibility(boolean visible) {
        this.target.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    boolean isVisible() {
    	return this.visible;
    }

    boolean setVisible(boolean visible, boolean animate) {
        if (isVisible() == visible) {
            return false;
        }

        // Updated right away, before any fade ends.
        this.visible = visible;

        if (animate) {
            // Showing animates alpha from 0 to 1 and hiding from 1 to 0, over 10000 ms;
            // FadeListener changes visibility at the start or the end.
            float alpha = visible ? 1.0f : 0.0f;
            ObjectAnimator anim = ObjectAnimator.ofFloat(this.target, "Alpha", new float[] { 1.0f - alpha, alpha });
            anim.setDuration(this.animationDuration).addListener(new FadeListener(this, visible));
            anim.start();
        }
        else {
            applyVisibility(visible);
        }

        return true;
    }
}
