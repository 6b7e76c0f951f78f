package unnamed;

/**
 * What the QR code scanner hands back: back, "enter by hand" (scan again later), or the scanned text with
 * its type (7 device code, 8 bind code, 9 Wi-Fi code, 3 back).
 */
public interface QrcodeResultCallback {
    void onBack();

    void onRescan();

    void onResult(int requestType, String result);
}
