/*
 * An Android Activity whose only lifecycle work is to inflate the activity_copy_config_act_page
 * layout in onCreate. The other methods keep no fields and call neither each other nor onCreate.
 * Any of them can therefore be called in any order, and the static ones need no instance at all.
 * They fall into groups: static printers of a fixed greeting, methods returning the current time
 * as a Date, methods that compare clock readings and print one of three lines, methods that run an
 * empty loop, and methods that end every call in an unchecked exception.
 */
package org.veldevan.utils;

import android.app.Activity;
import android.os.Bundle;

import com.plus.hiview.R;

import java.util.Date;

public class CopyConfigActivityPage extends Activity {
    /**
     * Every call throws. The checked Exception made here is caught at once and rethrown wrapped in
     * a RuntimeException, so callers need no throws clause but receive an unchecked exception
     * whose cause carries the message "Failed".
     */
    public void hideRemoteStream() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void showReceiverManage() {
        // The start time is read once, but each condition below reads the clock again, so the two
        // tests compare against different readings. For example, a start of 1000 with later reads
        // of 1000 then 1001 fails both tests and prints the forward message. Because
        // currentTimeMillis is wall-clock time, only a backward clock adjustment can reach the
        // first branch.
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

    /**
     * Static and never reads args, so it can be called with null or without an instance; it only
     * prints one line to standard output.
     */
    public static void deleteFavoriteListener(String[] args) {
        System.out.println("Hello");
    }

    public Date openMessageConfig() {
        return new Date();
    }

    public void deleteCustomListener() {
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

    public static void generateManualConfig(String[] args) {
        System.out.println("Hello");
    }

    public static void setupCustomPermissions(String[] args) {
        System.out.println("Hello");
    }

    public void saveManualConfig() {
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

    public void hideReceiverSetting() {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires the superclass onCreate to run before the Activity sets its content.
        // The layout id comes from the app's generated R class, so renaming the layout resource
        // breaks this reference at build time.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_config_act_page);
    }

    public static void showFavoriteManage(String[] args) {
        System.out.println("Hello");
    }

    public static void deleteManualPermissions(String[] args) {
        System.out.println("Hello");
    }

    public void checkRepairManage() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void getMessageSetting() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void generateLocalSetting() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void checkRepairPermissions() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void showCustomListener() {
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

    public Date getManualPermissions() {
        return new Date();
    }

    public void openFavoriteSetting() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void setRepairStream(String[] args) {
        System.out.println("Hello");
    }

    public static void addPushSetting(String[] args) {
        System.out.println("Hello");
    }
}
