/*
 * An Android Activity that inflates the activity_down_code_act_page layout in onCreate. It has no
 * fields, so its other public methods cannot affect each other and may be called in any order.
 * They print a clock-comparison message, loop over nothing, throw, or return a fresh Date, and two
 * static ones print a greeting.
 */
package org.veldevan.utils;

import android.app.Activity;
import android.os.Bundle;

import com.plus.hiview.R;

import java.util.Date;

public class DownCodeActivityPage extends Activity {
    /**
     * Static, so it runs without an Activity instance; the args array is ignored.
     */
    public static void checkRemoteManage(String[] args) {
        System.out.println("Hello");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id comes from the app's generated R class. onCreate calls super first because
        // Android throws if an Activity's onCreate skips the superclass call.
        setContentView(R.layout.activity_down_code_act_page);
    }

    public void generateDevicePermissions() {
        // Only the relative order of readings matters here. A start of 10000 followed by a read of
        // 10000 and then 10002 skips both tests and prints the forward message, since the else-if
        // compares against a new reading.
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

    public void hideMessageClick() {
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

    public void showFavoriteConfig() {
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

    public void hideRepairStream() {
        // Ten empty iterations, with i from 0 to 9; the counter is local, so nothing outside the
        // method changes.
        for (int i = 0; i < 10; i++) {
        }
    }

    public void addHelpStream() {
        // Control always leaves through the rethrow, so javac rejects any statement added after
        // this try/catch as unreachable.
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date showManualSetting() {
        // Returns a new Date with the current time. The Date is mutable, but since each call
        // creates its own, changes made by one caller stay local to it.
        return new Date();
    }

    public void addPushStream() {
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

    public void saveManualClick() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void setCustomPermissions() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void generateFavoriteConfig(String[] args) {
        System.out.println("Hello");
    }

    public void initCustomPermissions() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void saveHelpSetting() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void openRemotePermissions() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void showMessageConfig() {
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

    public Date checkRemoteListener() {
        return new Date();
    }

    public void initRemoteStream() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date checkReceiverListener() {
        return new Date();
    }

    public void openMessageManage() {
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
