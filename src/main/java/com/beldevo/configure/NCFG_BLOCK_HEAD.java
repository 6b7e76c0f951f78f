package com.beldevo.configure;

/**
 * Head of a device config block: int ItemNum, int version (little-endian); ItemNum item heads follow.
 */
public class NCFG_BLOCK_HEAD {
    public int ItemNum;
    public int version;

    public static int GetSize() {
        return 8;
    }
}
