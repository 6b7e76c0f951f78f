package unnamed;

/**
 * Byte array helpers.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /**
     * Copies src from srcOffset to the start of dst, as much as both hold; src and dst may be one array.
     */
    public static void copyFrom(byte[] src, byte[] dst, int srcOffset) {
        int count = Math.min(dst.length, src.length - srcOffset);
        if (count > 0) {
            System.arraycopy(src, srcOffset, dst, 0, count);
        }
    }
}
