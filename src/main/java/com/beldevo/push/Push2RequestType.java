package com.beldevo.push;

/**
 * The push config requests whose results reach a Push2RequestCallback.
 */
public enum Push2RequestType {
    GET_DEV_PUSH_CFG,
    SEND_DEV_PUSH_CFG,
    UPDATE_DEV_CH_INFO
}
