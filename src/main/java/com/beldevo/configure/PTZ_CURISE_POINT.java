package com.beldevo.configure;

/**
 * One point of a cruise: int preset, int dwellSpeed, int dwellTime.
 */
public class PTZ_CURISE_POINT {
    public int preset;
    public int dwellSpeed;
    public int dwellTime;

    public static int GetSize() {
        return 12;
    }
}
