package com.mirelor.data.views;

/**
 * Starts one round of ripples; startAnimation posts this again for the next round.
 */
class RippleAnimationRunnable implements Runnable {
    final RippleBackground background;

    RippleAnimationRunnable(RippleBackground background) {
        this.background = background;
    }

    @Override
    public void run() {
        background.startAnimation();
    }
}
