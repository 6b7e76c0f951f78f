/*
 * Parses an SD card status reply from XML into a text and a code, and keeps the error defaults
 * unless the reply is recognised.
 */
package unnamed;

import android.util.Log;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * sd卡状态
 */
public class SdCardStatus {
    public String statusText = "";
    /**
     * Stays at the error constant unless parsing reaches one of the two success branches, which
     * set it to 0.
     */
    public int code = ServerNVMS.ERROR_SD_CARD_STATUS;


    public static SdCardStatus parse(String xml) {
        SdCardStatus result = new SdCardStatus();
        try {
            SAXReader saxReader = new SAXReader();
            saxReader.setEncoding("UTF-8");
            // 不解析外部实体
            saxReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            StringReader in = new StringReader(xml);
            Document doc = saxReader.read(in);
            Element root = doc.getRootElement();
            // A reply without sdCardInfo counts as success with the text "no card". If sdCardInfo
            // exists but has no status element of type sdCardStatus, both defaults remain.
            if (!(root == null || root.element("sdCardInfo") == null)) {
                Element sdCardInfo = root.element("sdCardInfo");
                if (sdCardInfo.element("status") != null) {
                    Element status = sdCardInfo.element("status");
                    if (status.attribute("type") != null &&
                            status.attribute("type").getStringValue().equals("sdCardStatus")) {
                        result.statusText = status.getStringValue();
                        result.code = 0;
                    }
                }
            } else {
                result.statusText = "no card";
                result.code = 0;
            }

            return result;
        } catch (DocumentException e) {
            // Malformed XML is logged, and the default error result is returned instead of an
            // exception being thrown.
            Log.e("ServerNVMSHeader","An error occurred", e);
            return result;
        }
    }
}
