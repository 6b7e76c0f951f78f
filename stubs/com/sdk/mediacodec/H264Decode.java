package com.sdk.mediacodec;

/**
 * Stand-in for the maker's native media codec library, which is not available here: only its noise
 * reducer, done as a plain noise gate on 16-bit little-endian PCM (samples quieter than the threshold
 * become silence).
 */
public class H264Decode {
    private static final int GATE = 200;
    private boolean reducerReady;

    public H264Decode(boolean hardware) {
    }

    public void createNoiseReducation() {
        reducerReady = true;
    }

    public void destroyNoiseReducation() {
        reducerReady = false;
    }

    /**
     * Writes the gated copy of len bytes of in to out; returns the bytes written, 0 when not created.
     */
    public int putDataNoiseReducation(byte[] in, byte[] out, int len) {
        if (!reducerReady) {
            return 0;
        }
        int n = Math.min(len, Math.min(in.length, out.length)) & ~1;
        for (int i = 0; i < n; i += 2) {
            short sample = (short) ((in[i] & 0xFF) | (in[i + 1] << 8));
            if (Math.abs(sample) < GATE) {
                sample = 0;
            }
            out[i] = (byte) sample;
            out[i + 1] = (byte) (sample >> 8);
        }
        return n;
    }
}
