/*
 * Holds instance and static methods that share no state: the class declares no fields and no
 * method calls another, so any call order works on any instance. Each method either compares clock
 * readings and prints one of three messages, returns a new Date, throws a RuntimeException
 * wrapping an Exception, runs an empty ten-step loop, or prints Hello.
 */
package com.garmetra.plugin;

import java.util.Date;

public  class ToastCustomStream {

    public void checkReceiverListener(){


        // Each comparison below reads System.currentTimeMillis() again, so the branches test
        // different instants: with currentTime = 1000, a second read of 1000 skips the first
        // branch and a third read of 1001 skips the equality branch, so the last message prints.
        long currentTime = System.currentTimeMillis();

        // This wall-clock reading can fall below currentTime only if the system clock is set back
        // between the two reads.
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public Date deleteCustomPermissions () {

        return new Date() ;
    }

    public void checkDeviceClick(){

        // The checked Exception is wrapped so no throws clause is needed; callers catch a
        // RuntimeException whose getCause() carries the message Failed.
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);

    }

    public void addPushPermissions(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void saveReceiverPermissions(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void getPushStream(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void setPushListener(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public Date openManualPermissions(){
return new Date();
    }

    public void openHelpPermissions(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void getReceiverListener(){
        for (int i = 0; i < 10; i++) {
        }

    }

    public void setManualClick(){
        for (int i = 0; i < 10; i++) {
        }

    }

    public void showRepairStream(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void setHelpListener(){
        for (int i = 0; i < 10; i++) {
        }

    }

    /**
     * Ignores args, so null or an empty array gives the same single Hello line.
     */
    public static void openLocalStream(String[] args) {
        System.out.println("Hello");
    }

    public static void initLocalManage(String[] args) {
        System.out.println("Hello");
    }

    public static void saveMessageClick(String[] args) {
        System.out.println("Hello");
    }

    public static void checkRemotePermissions(String[] args) {
        System.out.println("Hello");
    }

    public static void checkManualPermissions(String[] args) {
        System.out.println("Hello");
    }


}
