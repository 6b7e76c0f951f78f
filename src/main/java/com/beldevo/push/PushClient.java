package com.beldevo.push;

import android.content.Context;
import android.text.TextUtils;

import com.beldevo.launch.LaunchApplication;
import com.beldevo.network.GlobalUnit;
import com.beldevo.push.bean.PushDeviceState;
import com.beldevo.push.bean.PushMessageInfo;
import com.beldevo.push.bean.PushTransMessageInfo;
import com.beldevo.push.tvt.PushMessageSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLogger;
import unnamed.SPUtils;

/**
 * The app's push manager. It keeps the alarm push link ({@link PushMessageSocket}) to the push service that
 * the directory settings name ({@link PushMessageHeader#SDNS_ADDRESS}/{@link PushMessageHeader#SDNS_PORT}),
 * registers this app's token with its push devices, beats the link's heartbeat on the interval the server
 * gives, and hands alarms and messages to {@link PushMessageDataUtil}. Without a directory setting it stays
 * off the network.
 */
public class PushClient implements PushMessageSocket.PushCallback {
    private static final String TAG = "PushClient";
    private static final PushClient instance = new PushClient();
    /** Wait before a failed request or a dropped link is tried again. */
    public static long retryInterval = 10 * 1000;
    private volatile PushMessageSocket socket = null;

    public static PushClient getInstance() {
        return instance;
    }

    public PushMessageSocket getSocket() {
        return socket;
    }

    /** Connects to the push service and registers the push devices, once the directory is set. */
    public synchronized void start() {
        // the directory the user set on the add screen's push settings
        String address = SPUtils.getString("SDNSAddress");
        if (!TextUtils.isEmpty(address)) {
            PushMessageHeader.SDNS_ADDRESS = address;
            PushMessageHeader.SDNS_PORT = SPUtils.getInt("SDNSPort", 80);
        }
        if (socket != null || TextUtils.isEmpty(PushMessageHeader.SDNS_ADDRESS)) {
            return;
        }
        Context context = LaunchApplication.getInstance();
        String appId = context.getPackageName();
        String token = GlobalUnit.getPushToken(context);
        List<PushMessageHeader.TokenInfo> tokens = PushDeviceSync.getInstance().getTokenList();
        socket = new PushMessageSocket(appId, token, PushMessageHeader.SDNS_ADDRESS, PushMessageHeader.SDNS_PORT,
                retryInterval, snList(tokens), tokens, this);
        socket.connectTpns();
        socket.updateTokenList(tokens, 0, false, true, null);
        socket.requestOfflineMsg("GetDevPushMsg", appId, token);
    }

    /** Closes the link and drops its pending requests. */
    public synchronized void stop() {
        if (socket != null) {
            socket.forceUpdateStop();
            socket = null;
        }
    }

    /** The directory settings changed: starts over from the directory. */
    public synchronized void reconnect() {
        stop();
        start();
    }

    /** The push devices or their names changed: registers them again (starts the link if it is down). */
    public synchronized void restart() {
        if (socket == null) {
            start();
            return;
        }
        List<PushMessageHeader.TokenInfo> tokens = PushDeviceSync.getInstance().getTokenList();
        socket.setPushDeviceSns(snList(tokens));
        socket.updateTokenList(tokens, 0, true, true, null);
    }

    private static List<String> snList(List<PushMessageHeader.TokenInfo> tokens) {
        List<String> sns = new ArrayList<>();
        for (PushMessageHeader.TokenInfo token : tokens) {
            sns.add(token.getSn());
        }
        return sns;
    }

    @Override
    public void onHeartbeatInterval(long interval) {
        PushMessageSocket link = socket;
        if (link == null || interval <= 0) {
            return;
        }
        // The link cancels this timer when it closes; the next registration sets it again.
        link.cancelTimers();
        link.timer = new Timer("PushHeartbeat", true);
        link.timerTask = new TimerTask() {
            @Override
            public void run() {
                link.checkHeartbeat();
            }
        };
        link.timer.schedule(link.timerTask, interval, interval);
    }

    @Override
    public void onPushMessage(PushMessageInfo info) {
        PushMessageDataUtil.getInstance().add(info);
    }

    @Override
    public void onOfflineMessage(PushMessageInfo info) {
        PushMessageDataUtil.getInstance().add(info);
    }

    @Override
    public void onTransMessage(PushTransMessageInfo info) {
        PushMessageDataUtil.getInstance().addTransMessage(info);
    }

    @Override
    public String getPath() {
        return LaunchApplication.getInstance().getFilesDir().getPath();
    }

    /** The push config of every push device, sent once to the server. */
    @Override
    public String getAllPushDevsXml() {
        List<PushMessageHeader.TokenInfo> tokens = PushDeviceSync.getInstance().getTokenList();
        if (tokens.isEmpty()) {
            return "";
        }
        StringBuilder xml = new StringBuilder("<PushDevs>");
        for (PushMessageHeader.TokenInfo token : tokens) {
            xml.append("<PushDev><DevId>").append(PushMessageHeader.TransferXml(token.getDevId()))
                    .append("</DevId><DevSN>").append(PushMessageHeader.TransferXml(token.getSn()))
                    .append("</DevSN><DevName>").append(PushMessageHeader.TransferXml(token.getName()))
                    .append("</DevName><Enable>1</Enable></PushDev>");
        }
        return xml.append("</PushDevs>").toString();
    }

    /** The app has no sound setting of its own; the server's sound stays. */
    @Override
    public String getSound() {
        return "";
    }

    @Override
    public void onDisconnected() {
        AppLogger.i(TAG, "push link dropped");
    }

    @Override
    public void onDataReceived() {
        // the link counts its own heartbeats
    }

    @Override
    public void onLineNotifyResponse(PushMessageHeader.DevicePushLineResp resp) {
        AppLogger.i(TAG, "LINE notify " + resp.reqType + ": " + resp.code);
    }

    @Override
    public void onForceUpdateResult(boolean success, Object userContext) {
        AppLogger.i(TAG, "token force update: " + success);
    }

    @Override
    public void onSendAppTokenResult(int code, Object userContext) {
        AppLogger.i(TAG, "token registration: " + code);
        PushMessageSocket link = socket;
        if (code != 0 && link != null) {
            // the push server was not reached: the devices are sent again after the retry wait, until it answers
            link.updateTokenList(PushDeviceSync.getInstance().getTokenList(), (int) retryInterval, true, true, userContext);
        }
    }

    @Override
    public void onDevPushCfgResult(int code, boolean isAccount, String data) {
        AppLogger.i(TAG, "push config (" + (isAccount ? "account" : "device") + "): " + code);
    }

    @Override
    public void onDevPushStates(int code, ArrayList<PushDeviceState> states) {
        AppLogger.i(TAG, "push states: " + code + ", " + states.size() + " devices");
    }

    @Override
    public void onSendDevPushCfgResult(int code) {
        AppLogger.i(TAG, "push config sent: " + code);
    }
}
