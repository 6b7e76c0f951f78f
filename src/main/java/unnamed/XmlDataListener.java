package unnamed;

/**
 * Receives the XML that devices send, as text and as the bytes received.
 */
public interface XmlDataListener {
    void onXmlData(int cmd, String xml);

    void onXmlBytes(int cmd, byte[] data);
}
