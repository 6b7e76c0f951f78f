/*
 * Gathers instance methods and five static Hello printers that keep no fields and never call each
 * other, so they can run in any order. Calls fall into five behaviours: returning a new Date,
 * throwing a RuntimeException caused by an Exception, printing one of three messages from repeated
 * clock readings, looping ten times with an empty body, and printing Hello.
 */
package com.garmetra.plugin;

import java.util.Date;

public  class ToastModeListener {


    /**
     * A fresh Date per call holds the current time; callers may mutate it freely, since no other
     * caller shares it.
     */
    public Date setupManualClick () {

        return new Date() ;
    }


    public Date initFavoritePermissions () {

        return new Date() ;
    }

    public void openMessageManage(){
        // No path returns normally; the wrapper lets the method throw the checked Exception
        // without declaring it.
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void saveCustomListener(){
        // Reading the clock again in each test means that with currentTime = 2000 and reads of
        // 2000 then 2001, neither of the first two tests holds and the third message prints.
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void checkDeviceListener(){
        // Counts i from 0 to 9 with nothing in the body; the method has no result and no effect.
        for (int i = 0; i < 10; i++) {
        }

    }

    public Date checkCustomListener(){
return new Date();
    }

    public void savePushListener(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }


    public void setupHelpStream(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void deleteFavoriteClick(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void saveFavoriteSetting(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void getRepairStream(){
        for (int i = 0; i < 10; i++) {
        }

    }

    public void hidePushStream(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    /**
     * Takes main's parameter shape but ignores args; each call prints Hello once.
     */
    public static void showDeviceManage(String[] args) {
        System.out.println("Hello");
    }

    public static void setManualStream(String[] args) {
        System.out.println("Hello");
    }

    public static void showPushConfig(String[] args) {
        System.out.println("Hello");
    }

    public static void hideHelpListener(String[] args) {
        System.out.println("Hello");
    }

    public static void checkHelpManage(String[] args) {
        System.out.println("Hello");
    }


    public void hideHelpClick(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public Date checkReceiverListener() {

        return new Date() ;
    }

    public void hideMessageManage() {
        // Creating the cause on its own line changes nothing: the RuntimeException still reports
        // java.lang.Exception: Failed as its message.
        Exception exception = new Exception("Failed");
        throw new RuntimeException(exception);
    }

}
