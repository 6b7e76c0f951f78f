package com.beldevo.audio;

/**
 * The headset in use, if any.
 */
public enum HeadsetType {
    OFF, WIRED, BLUETOOTH
}
