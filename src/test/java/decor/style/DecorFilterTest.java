/*
 * Unit tests for the shared decoration filter, the effect list and the colour helpers. The blend
 * functions are checked against hand-rounded values, and styles are applied to a 2x2 photo with
 * known pixels. Effects must return a new bitmap and leave the source untouched. The ColorAdjust
 * cases show hue wrapping, saturation and brightness clamping, and alpha being kept.
 */
package decor.style;

import static decor.style.DecorFilter.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.editor.EffectManager;
import app.editor.color.ColorAdjust;
import app.editor.color.ColorClamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecorFilterTest {

    /**
     * Four opaque pixels laid out row by row as a 2x2 image. The first is (100,50,200) and the
     * last is (100,200,50); the assertions below trace these values.
     */
    private static final int[] SRC = {0xFF6432C8, 0xFFFFFFFF, 0xFF000000, 0xFF64C832};

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    private static Bitmap photo() {
        // A bitmap built from an int array is immutable, so the copy gives a mutable source like
        // the one the editor holds.
        return Bitmap.createBitmap(SRC, 2, 2, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    @Test
    public void blendMathRoundsLikeTheFormulas() {
        assertEquals(78, multiply(100, 200));   // 100*200/255 = 78.4
        assertEquals(128, multiply(128, 255));
        assertEquals(255, multiply(255, 255));
        assertEquals(222, screen(100, 200));    // 255 - 155*55/255
        assertEquals(77, screen(0, 77));
        assertEquals(191, overlay(100, 200));
        assertEquals(134, overlay(200, 100));   // not symmetric: c weighs toward screen
        assertEquals(0, overlay(100, 0));
        assertEquals(255, overlay(100, 255));
        assertEquals(3, min_(3, 9));
        assertEquals(3, min_(9, 3));
        assertEquals(9, max_(3, 9));
        assertEquals(9, max_(9, 3));
        // The expected 153 equals the NTSC luma weights 0.299, 0.587 and 0.114 applied to
        // (100,200,50): 29.9 + 117.4 + 5.7.
        assertEquals(153, ColStyle_NTSC(100, 200, 50));
        assertEquals(255, ColStyle_NTSC(255, 255, 255));
    }

    @Test
    public void stylesFilterACopyAndLeaveTheSource() {
        DecorFilter filter = new DecorFilter(RuntimeEnvironment.getApplication());
        Bitmap src = photo();
        // CUTE, no texture: r*208/255, g*143/255, b*68/255
        Bitmap cute = filter.applyStyle(src, Style.CUTE, false);
        assertNotSame(src, cute);
        assertArrayEquals(SRC, pixels(src));
        assertEquals(0xFF521C35, cute.getPixel(0, 0));      // (100,50,200) -> (82,28,53)
        // White passes the CUTE factors through unchanged: 208, 143 and 68 are 0xD0, 0x8F and
        // 0x44.
        assertEquals(0xFFD08F44, cute.getPixel(1, 0));
        assertEquals(0xFF000000, cute.getPixel(0, 1));
        // source transparency is kept: a quarter- and a three-quarter-opaque pixel stay so
        Bitmap clear = filter.applyStyle(Bitmap.createBitmap(new int[]{0x40FFFFFF, 0xC0FFFFFF}, 2, 1,
                Bitmap.Config.ARGB_8888), Style.CUTE, false);
        assertEquals(0x40, Color.alpha(clear.getPixel(0, 0)));
        assertEquals(0xC0, Color.alpha(clear.getPixel(1, 0)));
        // CHARMING over the (white) edge-burn texture: tint, scale, clamp to 255
        Bitmap charming = filter.applyStyle(src, Style.CHARMING, false);
        assertEquals(0xFF6EC821, charming.getPixel(1, 1));  // (100,200,50) -> (110,200,33)
        assertEquals(0xFFFFFFAC, charming.getPixel(1, 0));  // 235*1.2 = 282 clamped
        assertArrayEquals(SRC, pixels(src));
        // The filter remembers the last style it actually applied.
        assertEquals(Style.CHARMING, filter.style);
        // in place on an immutable bitmap: nothing to write to, the source comes back as it was
        Bitmap fixed = Bitmap.createBitmap(SRC, 2, 2, Bitmap.Config.ARGB_8888);
        // An in-place request hands back the very same object. The style check after it shows that
        // this call did not become the remembered style.
        assertSame(fixed, filter.applyStyle(fixed, Style.ROMANTIC, true));
        assertArrayEquals(SRC, pixels(fixed));
        assertEquals(Style.CHARMING, filter.style);
        // A null source yields null, not an exception.
        assertNull(filter.applyStyle(null, Style.CUTE, false));
    }

    @Test
    public void everyEffectReturnsANewBitmapAndKeepsTheOriginal() {
        // Calling init on one effect sets the static filter, which every effect then uses.
        Effect.NORMAL.init(RuntimeEnvironment.getApplication());
        assertEquals(21, EffectManager.EFFECTS.length);
        Bitmap src = photo();
        for (Effect e : EffectManager.EFFECTS) {
            Bitmap out = e.apply(src);
            assertNotSame(e.name(), src, out);
            assertEquals(e.name(), 2, out.getWidth());
            assertArrayEquals(e.name(), SRC, pixels(src));
        }
        // 350 / 3 = 116.67 truncates to 116, which is 0x74 on each channel.
        assertEquals(0xFF747474, Effect.SUNSET.apply(src).getPixel(1, 1)); // ROMANTIC: (100+200+50)/3
    }

    @Test
    public void colorAdjustShiftsHsvKeepingAlphaAndRange() {
        // A third of a turn moves hue from 0 to 120 degrees, so red becomes green.
        assertEquals(0xFF00FF00, new ColorAdjust(1 / 3f, 0, 0).apply(0xFFFF0000));
        // (0 - 120) % 360 is -120. Adding 360 and taking the modulus again gives 240, which is
        // blue, and the 0x80 alpha survives.
        assertEquals(0x800000FF, new ColorAdjust(-1 / 3f, 0, 0).apply(0x80FF0000));
        // Saturation 1 - 2 clamps to 0, and with full brightness the colour becomes white.
        assertEquals(0xFFFFFFFF, new ColorAdjust(0, -2f, 0).apply(0xFFFF0000));
        // Both sums pass 1 and clamp there, so the half-bright red becomes full red.
        assertEquals(0xFFFF0000, new ColorAdjust(0, 2f, 1f).apply(0xFF800000));
        // Brightness clamps to 0, giving black with the 0x40 alpha still in place.
        assertEquals(0x40000000, new ColorAdjust(0, 0, -2f).apply(0x40FF0000));
        assertEquals(0, ColorClamp.clamp(-5));
        assertEquals(255, ColorClamp.clamp(282));
        assertEquals(7, ColorClamp.clamp(7));
    }
}
