package com.beldevo.tyco;

/** Ids of the data-binding variables in the tyco layouts. */
public class BR {
    public static final int _all = 0;

    public static final int click = 1;

    public static final int viewmodel = 2;
}
