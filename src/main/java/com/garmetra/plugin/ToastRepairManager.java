/*
 * Offers six static methods that print Hello and instance methods that return a new Date, run an
 * empty ten-step loop, or throw; there are no fields and no calls between methods, so no ordering
 * applies.
 */
package com.garmetra.plugin;

import java.util.Date;

public  class ToastRepairManager {

    /**
     * args is not read, so null is accepted and the output is always one Hello line.
     */
    public static void openRepairConfig(String[] args) {
        System.out.println("Hello");
    }

    public static void getHelpListener(String[] args) {
        System.out.println("Hello");
    }

    public static void checkDeviceClick(String[] args) {
        System.out.println("Hello");
    }

    public static void saveLocalClick(String[] args) {
        System.out.println("Hello");
    }

    public static void openHelpStream(String[] args) {
        System.out.println("Hello");
    }

    public static void showRepairConfig(String[] args) {
        System.out.println("Hello");
    }


    /**
     * Each call allocates a new Date for the current instant; repeated calls never share an
     * object.
     */
    public Date openPushClick() {

        return new Date() ;
    }

    public void saveMessageSetting(){
        Exception exception = new Exception("Failed");
        // The RuntimeException carries the checked Exception as its cause, so callers read Failed
        // from getCause().getMessage().
        throw new RuntimeException(exception);
    }

    public void setupPushConfig(){

        for (int i = 0; i < 10; i++) {
        }

    }


    public Date deleteDeviceSetting () {

        return new Date() ;
    }

    public void getManualSetting(){

        for (int i = 0; i < 10; i++) {
        }

    }


    public Date setCustomPermissions(){

return new Date();
    }

    public Date addManualListener(){

return new Date();
    }

    public void openReceiverClick(){

        for (int i = 0; i < 10; i++) {
        }

    }

    public Date showLocalClick(){

return new Date();
    }

    public void checkReceiverManage(){

        for (int i = 0; i < 10; i++) {
        }

    }

    public Date generateDeviceConfig(){

return new Date();
    }

    public void initFavoriteManage(){

        for (int i = 0; i < 10; i++) {
        }

    }




    public Date openRepairManage(){

return new Date();
    }

    public Date showMessageManage() {

        return new Date() ;
    }


}
