/*
 * Robolectric tests of SdCardStatus.parse on XML replies. A status element typed sdCardStatus
 * gives its text and code 0, and a reply without sdCardInfo reads as "no card" with code 0. An
 * untyped status or a cut-off document gives empty text and the same nonzero code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdCardStatusTest {
    @Test
    public void typedStatusIsRead() {
        SdCardStatus status = SdCardStatus.parse(
                "<root><sdCardInfo><status type=\"sdCardStatus\">normal</status></sdCardInfo></root>");
        assertEquals("normal", status.statusText);
        assertEquals(0, status.code);
    }

    @Test
    public void missingCardInfoMeansNoCard() {
        SdCardStatus status = SdCardStatus.parse("<root><other/></root>");
        assertEquals("no card", status.statusText);
        assertEquals(0, status.code);
    }

    @Test
    public void untypedOrMalformedReplyKeepsTheErrorCode() {
        SdCardStatus untyped = SdCardStatus.parse("<root><sdCardInfo><status>normal</status></sdCardInfo></root>");
        assertEquals("", untyped.statusText);
        assertEquals(536870934, untyped.code);
        // The truncated document still yields a status object carrying that code rather than
        // throwing.
        assertEquals(536870934, SdCardStatus.parse("<root><sdCardInfo>").code);
    }
}
