/*
 * Turns the raw bytes of a device config block into record objects. Each parser wraps a
 * little-endian view of exactly the record's size at the given offset and reads the fields in
 * record order, so the next record of the same kind starts GetSize bytes further on.
 */
package com.beldevo.configure;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the little-endian records of a device config block.
 */
public final class CombinedData {
    private CombinedData() {
    }

    /**
     * The buffer's position starts at off and its limit at off + size; an off + size past the
     * array's end throws IndexOutOfBoundsException, and reading more than size bytes throws
     * BufferUnderflowException.
     */
    private static ByteBuffer at(byte[] data, int off, int size) {
        return ByteBuffer.wrap(data, off, size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static NCFG_BLOCK_HEAD parseNcfgBlockHead(byte[] data, int off) {
        ByteBuffer buffer = at(data, off, NCFG_BLOCK_HEAD.GetSize());
        NCFG_BLOCK_HEAD head = new NCFG_BLOCK_HEAD();
        head.ItemNum = buffer.getInt();
        head.version = buffer.getInt();
        return head;
    }

    public static NCFG_ITEM_HEAD parseNcfgItemHead(byte[] data, int off) {
        ByteBuffer buffer = at(data, off, NCFG_ITEM_HEAD.GetSize());
        NCFG_ITEM_HEAD head = new NCFG_ITEM_HEAD();
        head.itemID = buffer.getShort();
        // Skips the two reserved bytes between itemID and len.
        buffer.getShort();
        head.len = buffer.getInt();
        head.num = buffer.getInt();
        return head;
    }

    public static PTZ_PRESET parsePtzPreset(byte[] data, int off) {
        ByteBuffer buffer = at(data, off, PTZ_PRESET.GetSize());
        PTZ_PRESET preset = new PTZ_PRESET();
        preset.enable = buffer.get() != 0;
        // Masked so the byte reads unsigned: a stored 0xFF gives 255, not -1.
        preset.index = buffer.get() & 0xFF;
        buffer.getShort();
        // Copies the 36 name bytes as they are, without decoding them.
        buffer.get(preset.name);
        return preset;
    }

    public static NCFG_INFO_CRUISE_HEAD parseNcfgInfoCruiseHead(byte[] data, int off) {
        ByteBuffer buffer = at(data, off, NCFG_INFO_CRUISE_HEAD.GetSize());
        NCFG_INFO_CRUISE_HEAD head = new NCFG_INFO_CRUISE_HEAD();
        head.index = buffer.getInt();
        head.cruisepointnum = buffer.getInt();
        buffer.get(head.name);
        head.offset = buffer.getInt();
        return head;
    }

    public static PTZ_CURISE_POINT parsePtzCurisePoint(byte[] data, int off) {
        ByteBuffer buffer = at(data, off, PTZ_CURISE_POINT.GetSize());
        PTZ_CURISE_POINT point = new PTZ_CURISE_POINT();
        point.preset = buffer.getInt();
        point.dwellSpeed = buffer.getInt();
        point.dwellTime = buffer.getInt();
        return point;
    }
}
