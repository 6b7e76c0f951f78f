/*
 * init builds a streaming AudioTrack and starts it playing. putData then writes each chunk of PCM
 * to it while the session is enabled. release frees the track, and putData does nothing until init
 * runs again.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the 8 kHz mono PCM16 audio that a device sends, live or in playback.
 */
public class AudioSession {
    private AudioTrack track;
    private boolean enabled = true;

    public void init(int handle, boolean isPlayback, boolean audioIn, int streamType) {
        initDefault(isPlayback, audioIn, streamType);
    }

    public void initDefault(boolean isPlayback, boolean audioIn, int streamType) {
        int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is the system minimum for this format but at least 640 bytes, which is 320
        // samples, or 40 ms at 8000 Hz.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 640), AudioTrack.MODE_STREAM);
        // audioIn sets whether incoming data is played from the start; setEnabled can change that
        // later without rebuilding the track.
        enabled = audioIn;
        track.play();
    }

    public void putData(byte[] data, int len) {
        if (track != null && enabled) {
            track.write(data, 0, len);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void release() {
        if (track != null) {
            track.release();
            track = null;
        }
    }
}
