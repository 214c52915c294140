/*
 * Round-trips strings through ZipString: every packed form must be one non-empty line that unpacks
 * to its input. Unpacking text that was never packed must give the empty string, not an exception.
 */
package com.fenterex.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipStringTest {

    @Test
    public void packsAnyStringOnOneLineAndUnpacksItUnchanged() {
        // The 300 entries carry varied ids (i = 2 gives 15838), which makes an input of several
        // kilobytes. The loop covers it together with the empty string, and with non-ASCII text
        // that holds an emoji, a newline and quotes.
        StringBuilder longJson = new StringBuilder("[");
        for (int i = 0; i < 300; i++) {
            longJson.append("{\"uid\":\"").append(i * 7919 % 1000003).append("\"},");
        }
        longJson.append("{}]");
        for (String text : new String[]{"", "{\"account\":\"a1\"}", "账号 Ünïcödé 🎮\n\"quoted\"", longJson.toString()}) {
            String packed = ZipString.json2ZipString(text);
            // AccountStore reads its file back line by line, so a packed string must be one line
            assertFalse(packed.isEmpty() || packed.contains("\n"));
            assertEquals(text, ZipString.zipString2Json(packed));
        }
    }

    @Test
    public void unpackingWhatWasNotPackedGivesEmpty() {
        assertEquals("", ZipString.zipString2Json(""));
        assertEquals("", ZipString.zipString2Json("{\"plain\":true}"));
        // Even valid Base64 that is not a packed payload must unpack to the empty string.
        assertEquals("", ZipString.zipString2Json("SGVsbG8="));
    }
}
