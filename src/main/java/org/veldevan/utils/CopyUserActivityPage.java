/*
 * An Android Activity that sets the activity_copy_user_act_page layout in onCreate and otherwise
 * exposes standalone methods with no shared state. Some throw on every call, and some print either
 * a greeting or a clock-comparison message to standard output. Others return the current time as a
 * new Date, and the rest loop ten times over an empty body.
 */
package org.veldevan.utils;

import android.app.Activity;
import android.os.Bundle;

import com.plus.hiview.R;

import java.util.Date;

public class CopyUserActivityPage extends Activity {
    public void showRepairPermissions() {
        // The start value is fixed while each comparison takes a fresh reading. With a start of
        // 5000 and a later read of 4999, the first branch fires, which can happen only if the wall
        // clock is set back.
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

    public void generateRemoteConfig() {
        // The try block cannot finish normally, so the method never returns. The catch wraps the
        // checked exception so the signature needs no throws clause, and callers see a
        // RuntimeException whose getCause() is that Exception.
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void getPushSetting() {
        for (int i = 0; i < 10; i++) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, as Android requires. setContentView then inflates the
        // layout and replaces any content view already set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_user_act_page);
    }

    public static void initPushSetting(String[] args) {
        System.out.println("Hello");
    }

    public void checkManualPermissions() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public static void hidePushConfig(String[] args) {
        System.out.println("Hello");
    }

    public Date showMessageConfig() {
        return new Date();
    }

    public Date addMessageConfig() {
        return new Date();
    }

    public void setupDeviceStream() {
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

    public Date saveRemoteListener() {
        return new Date();
    }

    public void setCustomConfig() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void setHelpClick() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setPushManage() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public Date openCustomSetting() {
        return new Date();
    }

    public void generateReceiverManage() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void generatePushClick() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public Date addMessageStream() {
        return new Date();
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

    public Date generateMessageStream() {
        return new Date();
    }

    public Date openFavoriteListener() {
        return new Date();
    }
}
