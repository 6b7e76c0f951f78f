package unnamed;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.io.StringReader;

/**
 * Reads the devices' push config out of a push server reply.
 */
public class DeviceCfgCodec {
    private static final DeviceCfgCodec instance = new DeviceCfgCodec();

    public static DeviceCfgCodec getInstance() {
        return instance;
    }

    /** The reply's {@code <PushDevs>} element as XML, ready to send back in a request's Params; "" if none. */
    public String parsePushDevs(String xml) {
        if (xml == null || xml.isEmpty()) {
            return "";
        }
        try {
            Document document = new SAXReader().read(new StringReader(xml));
            Element root = document.getRootElement();
            Element results = root.element("Results");
            Element pushDevs = (results != null ? results : root).element("PushDevs");
            return pushDevs == null ? "" : pushDevs.asXML();
        } catch (DocumentException e) {
            AppLogger.w("DeviceCfgCodec", "unreadable push config: " + e);
            return "";
        }
    }
}
