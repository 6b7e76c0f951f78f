/*
 * Reads and sets the phone's speakerphone and reports which kind of headset is connected. Each
 * call fetches the system AudioManager anew from the application, and callers share the one object
 * kept in instance.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.beldevo.audio.HeadsetType;
import com.beldevo.launch.LaunchApplication;

/**
 * The phone's audio routing: the speaker and headsets.
 */
public class AudioDeviceManager {
    public static final AudioDeviceManager instance = new AudioDeviceManager();

    private AudioManager audioManager() {
        return (AudioManager) LaunchApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isSpeakerOn() {
        return audioManager().isSpeakerphoneOn();
    }

    public void setSpeakerOn(boolean on) {
        audioManager().setSpeakerphoneOn(on);
    }

    public HeadsetType getHeadsetType() {
        // The first wired or Bluetooth output in the system's list decides the answer, so with
        // several headsets present the list order picks the type; OFF means none of these four
        // output types is present.
        for (AudioDeviceInfo device : audioManager().getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    return HeadsetType.WIRED;
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    return HeadsetType.BLUETOOTH;
                default:
                    break;
            }
        }
        return HeadsetType.OFF;
    }
}
