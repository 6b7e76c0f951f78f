/*
 * An Android Activity that shows the activity_door_search_act_page layout from onCreate, plus
 * public methods that hold no state and do not call one another. The static ones print a greeting
 * and the Date ones return the time of the call. The clock checks print one of three messages, the
 * loop ones do nothing observable, and the rest throw a RuntimeException on every call.
 */
package org.veldevan.utils;

import android.app.Activity;
import android.os.Bundle;

import com.plus.hiview.R;

import java.util.Date;

public class DoorSearchActivityPage extends Activity {
    /**
     * The signature matches a Java main method, but args is never read, so any array, or null,
     * behaves the same.
     */
    public static void openHelpPermissions(String[] args) {
        System.out.println("Hello");
    }

    public static void getLocalManage(String[] args) {
        System.out.println("Hello");
    }

    public static void deleteRepairClick(String[] args) {
        System.out.println("Hello");
    }

    public Date getDeviceStream() {
        // Each call allocates a new Date set from the current clock; no value is cached between
        // calls.
        return new Date();
    }

    public static void checkReceiverManage(String[] args) {
        System.out.println("Hello");
    }

    public static void addCustomSetting(String[] args) {
        System.out.println("Hello");
    }

    public void getRemoteClick() {
        long currentTime = System.currentTimeMillis();
        // The clock is read up to three times. If the second read is 2000 after a start of 2000,
        // the first test fails, and a third read of 2000 then prints the standstill line.
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else
        if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date hideManualSetting() {
        return new Date();
    }

    public void initPushClick() {
        // The Exception thrown here is wrapped at once, so the failure surfaces as an unchecked
        // RuntimeException whose message is the cause's toString, "java.lang.Exception: Failed".
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_search_act_page);
    }

    public static void setReceiverConfig(String[] args) {
        System.out.println("Hello");
    }

    public void openHelpSetting() {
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

    public void checkRemoteConfig() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void savePushStream() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setupCustomClick() {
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

    public static void setupRepairManage(String[] args) {
        System.out.println("Hello");
    }

    public void saveDeviceStream() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void setDeviceClick() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public static void openReceiverStream(String[] args) {
        System.out.println("Hello");
    }

    public void showReceiverPermissions() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public Date showDeviceConfig() {
        return new Date();
    }
}
