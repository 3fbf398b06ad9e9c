/*
 * Static byte helpers: they check an offset and count against an array length, compare byte
 * ranges, swap the byte order of ints and shorts, and rethrow checked throwables without declaring
 * them.
 */
package util.bytes;

import java.nio.charset.Charset;

public final class ByteUtils {
    public static final Charset UTF_8 = Charset.forName("UTF-8");


    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // OR-ing offset and count gives a negative value if either one is negative, so one test
        // covers both signs. The subtraction avoids the overflow that offset + count could cause.
        // With length 10, offset 8 and count 3 the check throws, since 2 < 3.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", arrayLength, offset, count));
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    public static void throwUnchecked(Throwable toThrow) {
        // Binding E to Error makes the compiler treat the throw as unchecked.
        ByteUtils.<Error>throwUnchecked0(toThrow);
    }

    private static <E extends Throwable> void throwUnchecked0(Throwable toThrow) throws E {
        // The cast to a type variable is erased, so it checks nothing at run time and the original
        // throwable propagates unchanged.
        throw (E) toThrow;
    }

    public static boolean rangeEquals(
            byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        // No bounds are checked here; a range past either array throws
        // ArrayIndexOutOfBoundsException. A count of zero or less returns true.
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }

    public static int reverseBytesInt(int i) {
        // Unsigned shifts stop the sign bit from spreading. For example, 0x11223344 becomes
        // 0x44332211.
        return (i & 0xFF) << 24 | (i & 0xFF00) << 8 |
                (i & 0xFF0000) >>> 8 | (i & 0xFF000000) >>> 24;
    }

    public static short reverseBytesShort(short s) {
        // Masking first removes sign extension, so the short 0x8001 becomes 0x0180.
        int i = s & 0xFFFF;
        return (short) ((i & 0xFF) << 8 | (i & 0xFF00) >>> 8);
    }

}
