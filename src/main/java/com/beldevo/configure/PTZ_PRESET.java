package com.beldevo.configure;

/**
 * One PTZ preset record: byte enable, byte index, 2 reserved bytes, 36 bytes of UTF-8 name.
 */
public class PTZ_PRESET {
    public static final int NAME_SIZE = 36;

    public boolean enable;
    public int index;
    public byte[] name = new byte[NAME_SIZE];

    public static int GetSize() {
        return 4 + NAME_SIZE;
    }
}
