/*
 * Checks the app's own Base64Codec. Default encoding breaks lines after 76 characters and ends
 * with a newline, and decode undoes it. Flags 1 | 2 together drop both the padding and the
 * newline. A character outside the alphabet is rejected.
 */
package com.nornevik.tv.lib.launch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base64 of the paths sent in delete requests and of the names and paths in the replies. */
@RunWith(RobolectricTestRunner.class)
public class Base64CodecTest {

    @Test
    public void encodesInLinesOf76AndDecodesBack() {
        byte[] path = new byte[60];
        for (int i = 0; i < path.length; i++) {
            path[i] = (byte) ('a' + i % 26);
        }
        String text = Base64Codec.encodeToString(path, 0);
        // 60 bytes give 80 characters: 76 on the first line, its newline, the last 4 and a closing
        // newline, 82 in all.
        assertEquals(76 + 1 + 4 + 1, text.length());
        assertEquals('\n', text.charAt(76));
        assertEquals('\n', text.charAt(text.length() - 1));
        assertArrayEquals(path, Base64Codec.decode(text));
        assertEquals("aGk", Base64Codec.encodeToString("hi".getBytes(), 1 | 2));
    }

    @Test
    public void badInputIsRejected() {
        try {
            Base64Codec.decode("a*b=");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
