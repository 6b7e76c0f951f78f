package com.beldevo.protocol_sdk;

/**
 * The account cloud's addresses (settings).
 */
public class BaseReqType {
    /** The account cloud's base URL, e.g. "https://host:port". */
    public static String BaseHttpClient = "";
    /** The image server's base URL, put before an image's path (the account's avatar). */
    public static String BaseImageHttpClient = "";
}
