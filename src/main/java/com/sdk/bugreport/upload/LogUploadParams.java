package com.sdk.bugreport.upload;

import androidx.work.Data;

/**
 * What a log upload sends: the log's type (1 user log, 2 crash log, 3 device log), as the work's input.
 */
public class LogUploadParams {
    static final String KEY_TYPE = "type";

    private final Data inputData;

    private LogUploadParams(Data inputData) {
        this.inputData = inputData;
    }

    public static LogUploadParams create(int type) {
        return new LogUploadParams(new Data.Builder().putInt(KEY_TYPE, type).build());
    }

    public Data getInputData() {
        return inputData;
    }
}
