package com.beldevo.wifi_config;

/**
 * A device's Wi-Fi setup QR code: its serial number and safety code.
 */
public class WIFIQRCodeBean {
    public String sn;
    public String scode;
}
