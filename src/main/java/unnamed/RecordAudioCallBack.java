package unnamed;

/**
 * Told of the level of the talk audio, in dB; fromDevice is true for audio that a device sends.
 */
public interface RecordAudioCallBack {
    void onAudioVolume(double level, boolean fromDevice);
}
