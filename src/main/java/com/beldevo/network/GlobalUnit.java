package com.beldevo.network;

/**
 * The app's global settings and state.
 */
public class GlobalUnit {
    /** The server addresses that the debug configuration screen stores. */
    public static ServerConfig serverConfig = new ServerConfig();
}
