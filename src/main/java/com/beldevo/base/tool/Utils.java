package com.beldevo.base.tool;

import com.beldevo.launch.LaunchApplication;
import com.beldevo.superliveplus.R;

public class Utils {
    /** The tip for a request that failed on the network. */
    public static String getNetworkErrorTip() {
        return LaunchApplication.getInstance().getString(R.string.ServerListViewLayout_Network_Connect_Failure);
    }

    public static android.app.Application getApp() {
        return LaunchApplication.getInstance();
    }
}
