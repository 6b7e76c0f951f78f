/*
 * Provides static and instance methods with no fields and no calls between them, so each call
 * stands alone and the order of calls is free. Four static methods print Hello; the instance
 * methods return a fresh Date, throw a RuntimeException around an Exception, print one of three
 * messages from successive clock readings, or spin an empty loop.
 */
package com.garmetra.plugin;

import java.util.Date;

public  class ToastMessageAdapter {

    /**
     * args is never read, so any array, null included, produces one Hello line on System.out.
     */
    public static void setupRemoteClick(String[] args) {
        System.out.println("Hello");
    }

    public static void hideHelpSetting(String[] args) {
        System.out.println("Hello");
    }

    public static void addPushStream(String[] args) {
        System.out.println("Hello");
    }

    public static void setManualClick(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Each call builds a new Date set to the current millisecond; Date is mutable, so a caller
     * changing it affects no other caller's value.
     */
    public Date checkPushManage () {

        return new Date() ;
    }

    public void deleteDeviceStream(){
        // currentTime is read once, but every comparison takes a new reading; the equality branch
        // prints only when its own read still lands in the same millisecond as currentTime.
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void openLocalManage(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void openPushStream(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void getRemoteStream(){
        // The RuntimeException's message is the cause's toString(), java.lang.Exception: Failed,
        // and the method never returns normally.
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void setLocalSetting(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void hideRemoteManage(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public Date openFavoriteListener(){

return new Date();
    }

    public void setRemoteManage(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public Date checkMessageManage () {

        return new Date() ;
    }

    public void setupManualConfig(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void setupRemoteConfig(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void setupRepairManage(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void checkHelpClick(){
        // The loop counts i from 0 through 9 with an empty body, so the call returns with no
        // output and no change to any state.
        for (int i = 0; i < 10; i++) {
        }

    }

    public void openRepairClick(){
        for (int i = 0; i < 10; i++) {
        }

    }

}
