package com.beldevo.push;

import com.beldevo.push.tvt.PushMessageSocket;

/**
 * Registers how this app takes its pushes: on its own push link, under its push token.
 */
public class PushTokenHelper {
    public static void register() {
        PushMessageSocket socket = PushClient.getInstance().getSocket();
        if (socket != null) {
            socket.sendAppPushTypeCfg(socket.appId, socket.singleId, "tvt", null);
        }
    }
}
