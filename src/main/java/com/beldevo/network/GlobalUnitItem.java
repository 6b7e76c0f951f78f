package com.beldevo.network;

/**
 * Splits a device address "host:port" into its parts.
 */
public class GlobalUnitItem {
    /** The address without its ":port"; the address itself when it has none. */
    public static String getHost(String address) {
        int colon = portColon(address);
        return colon < 0 ? address : address.substring(0, colon);
    }

    /** The port after the address's last colon; -1 when it has none. */
    public static int getPort(String address) {
        int colon = portColon(address);
        return colon < 0 ? -1 : Integer.parseInt(address.substring(colon + 1));
    }

    private static int portColon(String address) {
        if (address == null) {
            return -1;
        }
        int colon = address.lastIndexOf(':');
        if (colon < 0 || colon == address.length() - 1 || address.indexOf(':') != colon) {
            return -1;
        }
        for (int i = colon + 1; i < address.length(); i++) {
            if (!Character.isDigit(address.charAt(i))) {
                return -1;
            }
        }
        return address.length() - colon - 1 <= 5 ? colon : -1;
    }
}
