/*
 * Holds four static Hello printers and instance methods with no fields and no calls between them,
 * so call order does not matter. Instance methods loop ten times with an empty body, print one of
 * three messages from successive clock readings, return a new Date, or throw a RuntimeException
 * wrapping an Exception.
 */
package com.garmetra.plugin;

import java.util.Date;

public  class ViewRepairUtils {

    /**
     * Never reads args, so null or an empty array still yields one Hello line.
     */
    public static void setManualStream(String[] args) {
        System.out.println("Hello");
    }

    public static void setupReceiverSetting(String[] args) {
        System.out.println("Hello");
    }

    public static void deletePushSetting(String[] args) {
        System.out.println("Hello");
    }

    public static void addMessageClick(String[] args) {
        System.out.println("Hello");
    }


    public void showCustomManage(){
        for (int i = 0; i < 10; i++) {
        }

    }


    public void setReceiverConfig(){
        // With currentTime = 4000, reads of 4000 then 4000 print the second message, and reads of
        // 4000 then 4001 print the third, since each test takes its own reading.
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void deleteFavoriteConfig(){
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
     * A new Date per call, set to the current time; Date is mutable, so each caller gets its own
     * object to change.
     */
    public Date deleteCustomStream(){
return new Date();
    }


    public Date openLocalStream(){
return new Date();
    }



    public void showCustomStream(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void initRepairManage(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void setFavoriteStream(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void showCustomListener() {
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void setupDeviceListener(){
        // Counts i from 0 to 9 with an empty body, producing no output.
        for (int i = 0; i < 10; i++) {
        }

    }

    public Date checkCustomConfig() {
        return new Date() ;
    }

    public void openCustomConfig(){

        // The Exception is only the cause; callers catch RuntimeException and reach Failed through
        // getCause().
        Exception exception = new Exception("Failed");
        throw new RuntimeException(exception);
    }

    public void openLocalListener(){
        for (int i = 0; i < 10; i++) {
        }

    }

    public void deleteRemoteStream(){
Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public Date getMessageSetting() {
        return new Date();
    }

}
