package unnamed;

import com.beldevo.server.header.nvms.ServerNVMSHeader;

import java.util.List;

/**
 * Told of a device handle's notices (set with {@link ServerBase#setInterface}). The defense results have
 * defaults, for screens that don't show them.
 */
public interface ServerNotify {
    void onDataReceived(ServerBase server, byte[] buffer, int offset, int length);

    void onRequestResult(String requestName, int result, String message, int size);

    void onPacket(byte[] buffer, int offset, int length, ServerBase server);

    void onChannelState(ServerBase server, int channel);

    void onRecordState(boolean record, int channel);

    void onAlarmState(boolean isAlarm, int channel);

    void onAuthInfo(ServerBase server, int channel, DefenseInfo info);

    void onDeviceStatus(ServerBase server, int status);

    void onMessage(String deviceId, int cmd, String msg);

    void onDisconnect();

    void onAudioData(int channel, byte[] data, int length, long timestamp, long codec);

    void onVideoData(int channel, byte[] videoData, int width, long timestamp, boolean keyframe, int fps, int bit,
            long codec, ServerBase server, int format, int frameIndex, int frameSize, int frameWidth, int frameHeight,
            List<ServerNVMSHeader.FrameExtraInfo> info);

    void onVideoDataFormatHead(int timestamp, int channel, int length, ServerBase server, int frameType,
            int streamType, int frameRate);

    void onCheckState(boolean find, int status);

    void onVersionState(boolean version);

    void onEncryptState(boolean encrypt);

    void onMuteState(boolean isOpenAudioListen);

    void onLockState(boolean isLock);

    void onTextInfo(int command, String info);

    void onConnectStart();

    void onAudioStateChanged(boolean isOpenSuccess, int timeout);

    void onTalkStateChanged(boolean isTalking, int timeout);

    void onCommand(int vin, byte[] key, int length);

    void onErrorMessage(String err);

    void onWarning(String warning);

    void onReset();

    void onSyncState(boolean success);

    void onServerInfo(String deviceId, String msg);

    void onPushState(boolean push, int channel);

    void onAudioDataHeader(int timestamp, int channel, int length);

    void onRemoteChange(ServerBase server, int channel);

    void onSearchProgress(String deviceId, int current, int total);

    /**
     * The device's defense (arming) config after a query or a change: errorCode 0 with the config, or the
     * error code and null.
     */
    default void onDefenseChanged(ServerBase server, int errorCode, DefenseInfo info) {
    }

    /** An arm command that could not be sent. */
    default void onDefenseError(ServerBase server, int errorCode) {
    }
}
