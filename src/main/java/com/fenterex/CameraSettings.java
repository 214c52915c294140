package com.fenterex;

/**
 * The settings the scan screen hands to the camera's parts (AutoFocusManager takes them and reads none).
 */
public class CameraSettings {
}
