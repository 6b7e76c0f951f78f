/*
 * An Android Activity that inflates the activity_copy_search_act_page layout in onCreate; its
 * remaining methods share no fields and none calls another. They print a fixed line (a static
 * greeting or a message chosen by comparing clock readings), return a fresh Date of the current
 * time, or run a loop with an empty body.
 */
package org.veldevan.utils;

import android.app.Activity;
import android.os.Bundle;

import com.plus.hiview.R;

import java.util.Date;

public class CopySearchActivityPage extends Activity {
    public void getRemoteSetting() {
        // Exactly one line is printed. Less-than needs the clock to have stepped back since this
        // read, equality needs the third read to land in the same millisecond, and anything else
        // falls to the final branch.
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

    public void setupPushListener() {
        // Counts from 0 to 9 with an empty body, so a call has no effect beyond returning.
        for (int i = 0; i < 10; i++) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_search_act_page);
    }

    public void setDeviceConfig() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void deleteLocalConfig() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Static and never reads args, so null is accepted; output goes to System.out.
     */
    public static void addRemotePermissions(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Returns a new Date per call set to the current time, so two calls give distinct objects even
     * within the same millisecond.
     */
    public Date addPushStream() {
        return new Date();
    }

    public void saveRemoteConfig() {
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

    public static void getFavoriteStream(String[] args) {
        System.out.println("Hello");
    }

    public Date setRepairConfig() {
        return new Date();
    }

    public void initLocalStream() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public static void saveLocalPermissions(String[] args) {
        System.out.println("Hello");
    }

    public static void setManualStream(String[] args) {
        System.out.println("Hello");
    }

    public void openLocalStream() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public Date showRepairPermissions() {
        return new Date();
    }

    public void saveMessageManage() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public static void initMessageSetting(String[] args) {
        System.out.println("Hello");
    }

    public Date addManualStream() {
        return new Date();
    }

    public static void getDeviceSetting(String[] args) {
        System.out.println("Hello");
    }

    public void saveCustomListener() {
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

    public Date deleteReceiverStream() {
        return new Date();
    }
}
