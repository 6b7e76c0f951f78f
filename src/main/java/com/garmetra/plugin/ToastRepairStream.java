/*
 * Supplies instance methods and four static Hello printers with no shared fields and no calls
 * between methods. Instance calls either throw a RuntimeException wrapping an Exception, loop ten
 * times with an empty body, return a new Date, or print one of three messages after re-reading the
 * clock.
 */
package com.garmetra.plugin;

import java.util.Date;

public  class ToastRepairStream {



    public void initRepairConfig(){
        // Throwing an unchecked wrapper keeps the signature free of a throws clause; the original
        // Exception, message Failed, is the cause.
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void checkMessageListener(){

        // Runs i from 0 to 9 without a body, leaving no output or state change.
        for (int i = 0; i < 10; i++) {
        }

    }

    public void getHelpConfig(){

        for (int i = 0; i < 10; i++) {
        }

    }

    public void addRemoteConfig(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    /**
     * Returns a new Date for the current time on each call.
     */
    public Date saveHelpClick(){

return new Date();
    }

    public void showDevicePermissions(){
        // The first branch needs a read below currentTime, which happens only if the system clock
        // moves backward between reads; a read in the same millisecond gives the second; anything
        // later, the third.
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public Date checkRepairPermissions(){

return new Date();
    }

    public void setHelpStream(){

        for (int i = 0; i < 10; i++) {
        }

    }

    public void generateHelpConfig(){

        for (int i = 0; i < 10; i++) {
        }

    }

    public void setupPushConfig(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public Date initFavoriteConfig(){

return new Date();
    }



    public void generateLocalSetting(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void setupPushListener(){

        for (int i = 0; i < 10; i++) {
        }

    }

    /**
     * Prints Hello whatever args holds, including null.
     */
    public static void openMessageClick(String[] args) {
        System.out.println("Hello");
    }

    public static void checkRepairSetting(String[] args) {
        System.out.println("Hello");
    }

    public static void deleteManualListener(String[] args) {
        System.out.println("Hello");
    }

    public static void initPushStream(String[] args) {
        System.out.println("Hello");
    }



    public void hideCustomStream(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public Date initReceiverConfig(){

return new Date();
    }


    public void hidePushManage(){

        for (int i = 0; i < 10; i++) {
        }

    }

}
