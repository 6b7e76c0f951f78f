/*
 * Holds a GUID as its four fields, makes random ones from a UUID, and converts to and from the
 * dashed hex text. Equality and hashing both go through asString, so two ids with the same field
 * values match whatever their source.
 */
package com.beldevo.server.utils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;

/**
 * A 128-bit id in the GUID layout (Data1, Data2, Data3, Data4), written
 * XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX. Channel ids keep the channel index in Data1.
 */
public class GUid implements Serializable {
    public int Data1;
    public short Data2;
    public short Data3;
    public byte[] Data4 = new byte[8];

    public static GUid create() {
        UUID uuid = UUID.randomUUID();
        // The UUID's 16 bytes go in big-endian; flip rewinds to the start so the fields read them
        // back in order, with Data1 taking the first four bytes.
        ByteBuffer buffer = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits());
        buffer.flip();
        GUid guid = new GUid();
        guid.Data1 = buffer.getInt();
        guid.Data2 = buffer.getShort();
        guid.Data3 = buffer.getShort();
        buffer.get(guid.Data4);
        return guid;
    }

    /**
     * Reads the written form, with or without braces; null when it is not one.
     */
    public static GUid fromString(String text) {
        if (text == null) {
            return null;
        }
        // Removes every brace and dash wherever it sits, so 32 bare hex digits are also read, and
        // dash positions are never checked.
        String hex = text.replace("{", "").replace("}", "").replace("-", "");
        if (hex.length() != 32) {
            return null;
        }
        try {
            GUid guid = new GUid();
            // Parsed as a long because 8 hex digits can exceed int: FFFFFFFF gives 4294967295,
            // which the cast turns into -1.
            guid.Data1 = (int) Long.parseLong(hex.substring(0, 8), 16);
            guid.Data2 = (short) Integer.parseInt(hex.substring(8, 12), 16);
            guid.Data3 = (short) Integer.parseInt(hex.substring(12, 16), 16);
            for (int i = 0; i < 8; i++) {
                guid.Data4[i] = (byte) Integer.parseInt(hex.substring(16 + 2 * i, 18 + 2 * i), 16);
            }
            return guid;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String asString() {
        StringBuilder tail = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == 2) {
                tail.append('-');
            }
            // The mask keeps each byte in 0 to FF, so byte -1 is written as FF.
            tail.append(String.format(Locale.ROOT, "%02X", Data4[i] & 0xFF));
        }
        // The masks turn negative shorts back into four digits, so (short) -1 is written as FFFF;
        // %08X writes a negative Data1 in two's complement.
        return String.format(Locale.ROOT, "%08X-%04X-%04X-%s", Data1, Data2 & 0xFFFF, Data3 & 0xFFFF, tail);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GUid && asString().equals(((GUid) other).asString());
    }

    @Override
    public int hashCode() {
        return asString().hashCode();
    }

    @Override
    public String toString() {
        return asString();
    }
}
