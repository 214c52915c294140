/*
 * Runnable wrapper that calls FloatingProgressView.snapToEdge on the held view, so the snap can be
 * posted to run later.
 */
package com.fenterex;

/**
 * Moves the bubble to the nearest side once it has been added and measured.
 */
class PopupLayoutTask implements Runnable {
    private final FloatingProgressView view;

    PopupLayoutTask(FloatingProgressView view) {
        this.view = view;
    }

    @Override
    public void run() {
        FloatingProgressView.snapToEdge(view);
    }
}
