package com.fenterex;

public interface FloatViewListener {
    void onClick(wwvvwvwvvv view);
    void onDismiss();
}
