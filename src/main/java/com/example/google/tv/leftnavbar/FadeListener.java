/*
 * Listener that VisibilityFader attaches to each fade animation so the view's visibility follows
 * the fade.
 */
package com.example.google.tv.leftnavbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FadeListener extends AnimatorListenerAdapter {
    final VisibilityFader fader;
    final boolean targetVisible;

    FadeListener(VisibilityFader fader, boolean targetVisible) {
    	this.fader = fader;
        this.targetVisible = targetVisible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    	// A fade-out hides the view only once it has ended, so the fade can be seen, while a
    	// fade-in makes the view visible as soon as it starts.
    	if (!this.targetVisible) {
            this.fader.applyVisibility(false);    		
    	}
    }

    @Override
    public void onAnimationStart(Animator animation) {
    	if (this.targetVisible) {
            this.fader.applyVisibility(true);
    	}
    }
}
