package com.beldevo.configure;

/**
 * One cruise record: int index, int cruisepointnum, 36 bytes of UTF-8 name, int offset of its points in
 * the item payload.
 */
public class NCFG_INFO_CRUISE_HEAD {
    public static final int NAME_SIZE = 36;

    public int index;
    public int cruisepointnum;
    public byte[] name = new byte[NAME_SIZE];
    public int offset;

    public static int GetSize() {
        return 12 + NAME_SIZE;
    }
}
