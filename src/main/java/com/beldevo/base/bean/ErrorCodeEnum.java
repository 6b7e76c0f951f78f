package com.beldevo.base.bean;

import com.beldevo.launch.LaunchApplication;
import com.beldevo.superliveplus.R;

/**
 * The account cloud's result codes.
 */
public enum ErrorCodeEnum {
    TD200(200),
    TD404(404, R.string.ErrorCode_Device_Not_Exist),
    /** A device's safety code that does not match. */
    TD7085(7085, R.string.Security_Code_Error);

    private final int code;
    private final int id;

    ErrorCodeEnum(int code) {
        this(code, 0);
    }

    ErrorCodeEnum(int code, int id) {
        this.code = code;
        this.id = id;
    }

    /** The message's string resource. */
    public int id() {
        return id;
    }

    public int code() {
        return code;
    }

    /** The member for the code; null for a code it doesn't name. */
    public static ErrorCodeEnum getEnum(int code) {
        for (ErrorCodeEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }

    /** The message for the account cloud's code. */
    public static String getStatusMsg(int code) {
        for (ErrorCodeEnum value : values()) {
            if (value.code == code && value.id != 0) {
                return LaunchApplication.getInstance().getString(value.id);
            }
        }
        return LaunchApplication.getInstance().getString(R.string.ErrorCode_Unknown, code);
    }
}
