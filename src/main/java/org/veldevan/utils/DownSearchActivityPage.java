/*
 * An Android Activity that sets the activity_down_search_act_page layout in onCreate and carries
 * standalone public methods with no shared state. Several throw a wrapped exception on every call.
 * The others print a fixed greeting or a clock-comparison message, return the current time as a
 * new Date, or loop ten times doing nothing.
 */
package org.veldevan.utils;

import android.app.Activity;
import android.os.Bundle;

import com.plus.hiview.R;

import java.util.Date;

public class DownSearchActivityPage extends Activity {
    /**
     * Static and independent of args; each call writes the same line to System.out.
     */
    public static void hideHelpSetting(String[] args) {
        System.out.println("Hello");
    }

    public static void showManualStream(String[] args) {
        System.out.println("Hello");
    }

    public Date setupFavoriteStream() {
        return new Date();
    }

    public void saveRemoteConfig() {
        // The saved start is compared against two later readings rather than one, so the printed
        // line depends on when each read happens. A start of 700 with reads of 701 and 701 prints
        // the forward message.
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else
        if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void initDeviceSetting() {
        // The wrapped exception carries the original as its cause and "java.lang.Exception:
        // Failed" as its message, so logs show both.
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, and the layout resource must exist under this name or the R
        // reference fails to resolve.
        setContentView(R.layout.activity_down_search_act_page);
    }

    public void showReceiverStream() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void checkMessagePermissions() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void generateRepairConfig(String[] args) {
        System.out.println("Hello");
    }

    public void initPushClick() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void saveReceiverConfig() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public static void deleteDeviceConfig(String[] args) {
        System.out.println("Hello");
    }

    public void setPushListener() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void initRepairConfig() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void hideLocalStream() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public Date getManualClick() {
        // Two calls return different Date objects even when their times are equal, so compare
        // results with equals, not ==.
        return new Date();
    }

    public void hideFavoriteStream() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date getFavoriteConfig() {
        return new Date();
    }

    public void showMessageConfig() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void setDeviceSetting() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void getFavoriteSetting() {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else
        if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
}
