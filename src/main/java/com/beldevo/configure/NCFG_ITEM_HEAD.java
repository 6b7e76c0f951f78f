package com.beldevo.configure;

/**
 * Head of one config item: short itemID, short reserved, int len (payload bytes), int num (records).
 */
public class NCFG_ITEM_HEAD {
    public short itemID;
    public int len;
    public int num;

    public static int GetSize() {
        return 12;
    }
}
