/*
 * Checks the client text round trip: toText writes a setting out between HEADER and FOOTER, and
 * fromText reads it back from pasted text that may carry extra lines, CRLF endings and padding.
 * Text whose HEADER or FOOTER is missing, or whose two markers come in the wrong order, must make
 * fromText throw IOException.
 */
package com.quavafen.hub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import app.protocol.ConnectionConfig;
import app.protocol.ConnectionType;

/** The client text an admin hands out (H10): what toText writes, fromText takes back from a paste; anything else is refused. */
@RunWith(RobolectricTestRunner.class)
public class QWHAHubSettingsTextTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Distinct first bytes in the key (1) and the bridge key (2) let the parsed result be checked
     * against what was written.
     */
    private String text() throws IOException {
        byte[] key = new byte[32], bridgeKey = new byte[32];
        key[0] = 1;
        bridgeKey[0] = 2;
        QWHAHubSettings shared = new QWHAHubSettings(app, "Home", "alice", 4, 7,
                new ConnectionConfig(ConnectionType.LibreStaticIp, "hub.lan:8443", false), 0xB827EB000001L, key, bridgeKey, new byte[32], false, false);
        // Written with the renew flag cleared, so a renew flag on the parsed result must come from
        // fromText itself.
        shared.setRenewRequired(false);
        return shared.toText();
    }

    @Test
    public void pastedTextGivesTheClientBackAndAsksForNewKeys() throws Exception {
        // Simulates a paste: a leading line, CRLF instead of LF, a space and tab after every line
        // break, and trailing text after the footer.
        String pasted = "Your hub:\r\n" + text().replace("\n", "\r\n \t") + "bye";
        QWHAHubSettings added = QWHAHubSettings.fromText(pasted);
        assertEquals("alice", added.getUserName());
        assertEquals(7, added.getClientId());
        assertEquals(0xB827EB000001L, added.getMac());
        assertEquals(8443, added.getPort());
        // The key's first byte of 1 survives the trip.
        assertEquals(1, added.getKey(app).getEncoded()[0]);
        assertArrayEquals(new byte[32], added.getPublicKey25519());
        // A pasted client always asks for renewal, though the source had it cleared.
        assertTrue(added.isRenewRequired());
    }

    @Test
    public void textWithoutHeaderAndFooterInThatOrderIsRefused() throws Exception {
        String text = text();
        // The text between the header and the footer; this assumes toText starts with HEADER.
        String body = text.substring(QWHAHubSettings.HEADER.length(), text.indexOf(QWHAHubSettings.FOOTER));
        // One paste with no footer, one with no header, and one with the same body but with the
        // footer ahead of the header.
        String[] broken = {
                text.replace(QWHAHubSettings.FOOTER, ""),
                text.replace(QWHAHubSettings.HEADER, ""),
                QWHAHubSettings.FOOTER + body + QWHAHubSettings.HEADER,
        };
        for (String paste : broken) {
            try {
                QWHAHubSettings.fromText(paste);
                fail("taken: " + paste);
            } catch (IOException expected) {
            }
        }
    }
}
