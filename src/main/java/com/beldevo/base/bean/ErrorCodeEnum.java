package com.beldevo.base.bean;

/**
 * The account cloud's result codes.
 */
public enum ErrorCodeEnum {
    TD200(200);

    private final int code;

    ErrorCodeEnum(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
