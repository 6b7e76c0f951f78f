/*
 * An Android Activity that displays the activity_down_list_act_page layout once onCreate runs. It
 * keeps no fields, and apart from onCreate its methods use only the clock, System.out and
 * constructors. Methods returning Date give the time of the call, static ones print a greeting,
 * and the clock checks print one of three messages. The remaining void methods either loop without
 * effect or throw.
 */
package org.veldevan.utils;

import android.app.Activity;
import android.os.Bundle;

import com.plus.hiview.R;

import java.util.Date;

public class DownListActivityPage extends Activity {
    public Date deleteManualConfig() {
        // A fresh Date per call, holding milliseconds since the epoch as read from the wall clock.
        return new Date();
    }

    public Date setPushManage() {
        return new Date();
    }

    /**
     * args is never read, so callers can pass null or an empty array with the same result: one
     * Hello line on standard output.
     */
    public static void addReceiverSetting(String[] args) {
        System.out.println("Hello");
    }

    public void addReceiverPermissions() {
        // Three branches, exactly one printed. The first needs the clock set back after this read,
        // the second needs the third read to equal it, and the last takes everything else, such as
        // a start of 300 with reads of 300 and 301.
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

    public Date addRemoteListener() {
        return new Date();
    }

    public static void hideRemoteListener(String[] args) {
        System.out.println("Hello");
    }

    public static void generateRepairSetting(String[] args) {
        System.out.println("Hello");
    }

    public static void setupCustomManage(String[] args) {
        System.out.println("Hello");
    }

    public Date hideHelpClick() {
        return new Date();
    }

    public void deleteLocalSetting() {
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

    public void openPushManage() {
        // The loop runs ten times with an empty body and leaves no trace, so a call is equivalent
        // to returning at once.
        for (int i = 0; i < 10; i++) {
        }
    }

    public void addCustomListener() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void checkMessageSetting() {
        // Every call ends in a RuntimeException. A caller that wants to continue must catch it,
        // and the original Exception is available through getCause().
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void hideManualSetting(String[] args) {
        System.out.println("Hello");
    }

    public void getLocalListener() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setPushSetting() {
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

    public Date generateHelpSetting() {
        return new Date();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout here, after super.onCreate, makes its views available to
        // findViewById from this point in the lifecycle.
        setContentView(R.layout.activity_down_list_act_page);
    }

    public void setupPushListener() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void showLocalListener() {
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

    public void hideCustomManage() {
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
