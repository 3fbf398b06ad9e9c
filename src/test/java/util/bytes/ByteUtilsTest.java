/*
 * Unit test of the ByteUtils static helpers: offset and count bounds checks, rethrowing a checked
 * exception unchanged, sub-range comparison of byte arrays, and byte reversal of int and short.
 */
package util.bytes;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

public class ByteUtilsTest {

    /**
     * Only ArrayIndexOutOfBoundsException counts as rejection, and any other exception escapes and
     * fails the test.
     */
    private static void assertRejected(long length, long offset, long count) {
        try {
            ByteUtils.checkOffsetAndCount(length, offset, count);
            fail("accepted " + offset + "+" + count + " of " + length);
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void checksRethrowsComparesAndReverses() {
        // A range ending exactly at length, and an empty range at the end, are both accepted.
        ByteUtils.checkOffsetAndCount(10, 0, 10);
        ByteUtils.checkOffsetAndCount(10, 10, 0);
        assertRejected(10, -1, 1);
        assertRejected(10, 0, -1);
        assertRejected(10, 4, 7);
        // 5 + Long.MAX_VALUE overflows to a negative sum, yet the check must still reject it.
        assertRejected(10, 5, Long.MAX_VALUE);

        IOException checked = new IOException("disk");
        try {
            ByteUtils.throwUnchecked(checked);
            fail();
        } catch (Throwable thrown) {
            // The exact same instance arrives, neither wrapped nor copied.
            assertSame(checked, thrown);
        }

        byte[] a = {1, 2, 3, 4};
        byte[] b = {9, 2, 3, 5};
        // Indices 1 and 2 hold 2 and 3 in both arrays; widening to 3 bytes also compares 4 with 5.
        assertTrue(ByteUtils.rangeEquals(a, 1, b, 1, 2));
        assertFalse(ByteUtils.rangeEquals(a, 1, b, 1, 3));

        assertEquals(0x44332211, ByteUtils.reverseBytesInt(0x11223344));
        // The 0x80 byte moves from the top to the bottom without sign extension, giving
        // 0x00FFEE80.
        assertEquals(0x00FFEE80, ByteUtils.reverseBytesInt(0x80EEFF00));
        assertEquals((short) 0x2211, ByteUtils.reverseBytesShort((short) 0x1122));
        assertEquals((short) 0x0180, ByteUtils.reverseBytesShort((short) 0x8001));
    }
}
