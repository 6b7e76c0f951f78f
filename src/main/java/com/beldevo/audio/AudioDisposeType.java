package com.beldevo.audio;

/**
 * How talk audio is captured: with the phone's echo canceller (HARDWARE) or plainly (DEFAULT).
 */
public enum AudioDisposeType {
    DEFAULT, HARDWARE
}
