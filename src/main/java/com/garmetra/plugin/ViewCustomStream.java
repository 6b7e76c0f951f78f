/*
 * Defines instance methods and five static Hello printers that share no fields and never invoke
 * one another, so each call is independent of earlier ones. The instance methods print one of
 * three messages from clock readings, return a new Date, run an empty ten-pass loop, or, in one
 * case, throw a RuntimeException wrapping an Exception.
 */
package com.garmetra.plugin;

import java.util.Date;

public  class ViewCustomStream {


    public void initReceiverListener(){
        // currentTime is read once and each test reads again: with currentTime = 3000 and next
        // reads of 3001, the first two tests fail and the last message prints.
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
     * Each call returns a separate new Date for the current instant, so mutating one leaves later
     * results untouched.
     */
    public Date generateCustomConfig(){

return new Date();
    }

    public Date showManualStream(){

return new Date();
    }

    public void deleteDevicePermissions(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void addRepairPermissions(){
        // Ten empty iterations; the method returns with nothing printed or changed.
        for (int i = 0; i < 10; i++) {
        }

    }

    public void setupManualManage(){
        for (int i = 0; i < 10; i++) {
        }

    }

    public void setupLocalStream(){
        for (int i = 0; i < 10; i++) {
        }

    }

    public void setupRemoteSetting(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public Date getCustomStream(){

return new Date();
    }

    public void savePushConfig(){
        for (int i = 0; i < 10; i++) {
        }

    }

    public void openHelpPermissions(){
        for (int i = 0; i < 10; i++) {
        }

    }

    public Date saveRemoteListener() {

        return new Date() ;
    }

    public void setCustomListener(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void initRepairListener(){
        // Callers get a RuntimeException whose cause is an Exception with message Failed; the
        // method never completes normally.
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }


    public Date generateMessageSetting(){

return new Date();
    }

    /**
     * args is ignored, so any array or null prints the same single Hello line.
     */
    public static void deleteCustomStream(String[] args) {
        System.out.println("Hello");
    }

    public static void getReceiverSetting(String[] args) {
        System.out.println("Hello");
    }

    public static void initFavoriteListener(String[] args) {
        System.out.println("Hello");
    }

    public static void generatePushClick(String[] args) {
        System.out.println("Hello");
    }

    public static void setRepairSetting(String[] args) {
        System.out.println("Hello");
    }

}
