package com.beldevo.other;

import java.util.ArrayList;

/**
 * Customer-specific settings.
 */
public class CustomPath {
    /**
     * Customer ids whose devices the app refuses (blackList), or the only ones it accepts (whiteList).
     */
    public static class IsolationDeviceInfo {
        public ArrayList<Integer> blackList = new ArrayList<>();
        public ArrayList<Integer> whiteList = new ArrayList<>();
    }
}
