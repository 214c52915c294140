/*
 * Declares two callbacks for implementors: a click on a given FloatView, and dismissal.
 */
package com.fenterex;

public interface FloatViewListener {
    void onClick(FloatView view);
    void onDismiss();
}
