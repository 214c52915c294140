package com.fenterex;

public interface Marker {
    // Marker Interface
}
