/*
 * Collects six static Hello printers and a set of instance methods, none sharing fields or calling
 * one another. The instance methods return a fresh Date, run an empty ten-pass loop, throw a
 * RuntimeException with an Exception cause, or print a message chosen by comparing clock readings.
 */
package com.garmetra.plugin;

import java.util.Date;

public  class ToastModeAdapter {

    public static void getRemoteStream(String[] args) {
        System.out.println("Hello");
    }

    public static void hideManualSetting(String[] args) {
        System.out.println("Hello");
    }

    public static void openRepairStream(String[] args) {
        System.out.println("Hello");
    }

    public static void checkRepairSetting(String[] args) {
        System.out.println("Hello");
    }

    public static void getDeviceListener(String[] args) {
        System.out.println("Hello");
    }

    public static void saveCustomManage(String[] args) {
        System.out.println("Hello");
    }


    /**
     * Returns the time at the moment of the call as a new Date, so two calls give two separate
     * objects.
     */
    public Date generateCustomListener () {

        return new Date() ;
    }

    public void addFavoriteSetting(){

        // Ten empty passes: the method returns without output or side effect.
        for (int i = 0; i < 10; i++) {
        }

    }

    public void checkMessageStream(){
        // Callers see an unchecked exception; unwrapping it with getCause() yields the checked
        // Exception whose getMessage() is Failed.
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void deleteLocalStream(){
        // With currentTime = 500, a later read of 499 prints the first message, 500 the second and
        // 501 the third, though each comparison makes its own read.
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void generateHelpPermissions(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void setHelpPermissions(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void getMessageConfig(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public Date getPushManage(){

return new Date();
    }

    public void generateReceiverStream(){
        Exception exception = new Exception("Failed");throw new RuntimeException(exception);
    }

    public void deleteMessageStream(){

        for (int i = 0; i < 10; i++) {
        }

    }

    public void hideMessageConfig(){
        // Built as a local first so the thrown RuntimeException can take it as its cause.
        Exception exception = new Exception("Failed");
        throw new RuntimeException(exception);
    }

    public void hideFavoriteClick(){

        for (int i = 0; i < 10; i++) {
        }

    }


    public void deleteRemotePermissions(){
        long currentTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public void showCustomConfig(){
        for (int i = 0; i < 10; i++) {
        }

    }

}
