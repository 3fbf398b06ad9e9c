/*
 * Drives the editor screen end to end in Robolectric. Each test opens it on an 8x8 PNG passed as
 * the intent data. The first test taps effect thumbnails and checks that each effect is applied to
 * the untouched original, that the old result is recycled and that the thumbnail highlight moves.
 * The second test picks colours from the strip, sets the brush size, draws strokes and undoes
 * them. It checks what reaches the painting layer's canvas. The editor keeps colour, size and mode
 * in static fields, so these are reset after every test.
 */
package speedy.decorations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.editor.EffectManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditorEffectsPaintTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetEditorStatics() {
        // These statics outlive the activity. Putting back 2.0, 0 and null keeps one test's picks
        // from leaking into the next.
        SpeedyEditActivity.paintSize = 2.0f;
        SpeedyEditActivity.color = 0;
        SpeedyEditActivity.editMode = null;
    }

    /** The editor as the crop result opens it: an 8x8 PNG of graded colours as the intent's data. */
    private SpeedyEditActivity startEditor() throws Exception {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Channels stay in range: x = 7 gives red 224 and y = 7 gives green 25, so every pixel
        // differs from its neighbours and filters visibly change the image.
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                b.setPixel(x, y, Color.rgb(x * 32, 200 - y * 25, 90));
        File f = tmp.newFile("crop.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SpeedyEditActivity.class,
                new Intent(app, SpeedyEditActivity.class).setData(Uri.fromFile(f))).setup().get();
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    private static int resOf(View thumb) {
        return shadowOf(((ImageView) thumb).getDrawable()).getCreatedFromResId();
    }

    private static void tap(SpeedyEditActivity a, Gallery g, View thumb, int pos) throws Exception {
        g.performItemClick(thumb, pos, pos);
        // Positions other than 0 show "Applying Filter..." from a thread with its own looper, which
        // dismisses it once the effect is on: the dialog does not stay over the photo
        for (int i = 0; pos != 0 && a.pd1.isShowing() && i < 40; i++) Thread.sleep(50);
        // Polls for at most 40 × 50 ms, i.e. two seconds, then fails if the dialog is still up.
        assertFalse(pos != 0 && a.pd1.isShowing());
        // Runs the work queued on the main looper, so the new drawable and icons are in place
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void effectTapFiltersTheOriginalAndHighlightsThumbnail() throws Exception {
        SpeedyEditActivity a = startEditor();
        // The filter button reveals the effect gallery.
        a.findViewById(R.id.filter).performClick();
        Gallery g = a.findViewById(R.id.effect_gallery);
        assertTrue(g instanceof SpeedyMyGallery);
        assertEquals(View.VISIBLE, g.getVisibility());
        ImageView photo = a.findViewById(R.id.imageView);
        Bitmap original = a.bitmap;
        int[] plain = pixels(original);
        // Thumbnail views taken from the adapter serve both as tap targets and as the source of
        // their current icon resource.
        View passionate = g.getAdapter().getView(1, null, g);
        View sunset = g.getAdapter().getView(12, null, g);

        tap(a, g, passionate, 1);
        Bitmap first = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertNotSame(original, first);
        // The shown image must equal effect 1 applied directly to the original.
        assertArrayEquals(pixels(EffectManager.EFFECTS[1].apply(original)), pixels(first));
        assertFalse(Arrays.equals(plain, pixels(first)));
        assertEquals(a.highlightedEffectIcons[1], resOf(passionate));

        // Effect 12 applied on top of the first result. The assertion after the tap shows the
        // editor does not stack effects like this.
        int[] stacked = pixels(EffectManager.EFFECTS[12].apply(first));
        tap(a, g, sunset, 12);
        Bitmap second = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertArrayEquals(pixels(EffectManager.EFFECTS[12].apply(original)), pixels(second));
        assertFalse(Arrays.equals(stacked, pixels(second)));
        // Showing a new effect recycles the bitmap that the previous effect produced.
        assertTrue(first.isRecycled());
        assertEquals(a.plainEffectIcons[1], resOf(passionate));
        assertEquals(a.highlightedEffectIcons[12], resOf(sunset));

        // The position, not the view, picks the effect, so position 0 means NORMAL even on this
        // thumbnail.
        tap(a, g, passionate, 0); // NORMAL: a plain copy, no progress thread
        Bitmap normal = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertNotSame(original, normal);
        assertArrayEquals(plain, pixels(normal));
        // The original is neither recycled nor altered, so later effects can still start from it.
        assertFalse(original.isRecycled());
        assertArrayEquals(plain, pixels(original));
        assertFalse(a.isFinishing());
    }

    private static boolean touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        return v.dispatchTouchEvent(e);
    }

    /** A finger stroke; after the down the screen draws a frame, as a device does before the up. */
    private static void stroke(SpeedyPaintingView pv, float x0, float y0, float x1, float y1) {
        assertTrue(touch(pv, MotionEvent.ACTION_DOWN, x0, y0));
        // The frame drawn between down and move mirrors a device.
        pv.draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        touch(pv, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(pv, MotionEvent.ACTION_MOVE, x1, y1);
        touch(pv, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void paintPicksColourDrawsStrokesAndUndoes() throws Exception {
        SpeedyEditActivity a = startEditor();
        SpeedyPaintingView pv = a.paintingView;
        // The painting view is readied only by the paint button.
        assertFalse(pv.ready);
        a.findViewById(R.id.paintbtn).performClick();
        assertTrue(pv.ready);
        assertEquals(0, pv.strokes.size());
        assertEquals(SpeedyEditActivity.EditMode.DOODLE, SpeedyEditActivity.editMode);
        assertEquals(View.VISIBLE, a.findViewById(R.id.colorpicker).getVisibility());
        ViewGroup tools = a.findViewById(R.id.doodleItems);
        assertEquals(View.VISIBLE, tools.getVisibility());

        View strip = ((ViewGroup) a.findViewById(R.id.colorpicker)).getChildAt(0);
        SpeedyColorChooserView swatch = (SpeedyColorChooserView) tools.getChildAt(0);
        assertTrue(touch(strip, MotionEvent.ACTION_DOWN, 130, 16)); // 4th band of 40 px: green
        // The picked colour goes both to the editor's static colour and to the swatch in the
        // doodle tools.
        assertEquals(0xFF00C000, SpeedyEditActivity.color);
        assertEquals(0xFF00C000, swatch.color);
        ((SeekBar) a.findViewById(R.id.paintseekBar)).setProgress(10);
        assertEquals(4.0f, SpeedyEditActivity.paintSize, 1e-6f);
        stroke(pv, 20, 20, 80, 60);

        touch(strip, MotionEvent.ACTION_DOWN, 290, 5); // last band: black
        assertEquals(0xFF000000, swatch.color);
        stroke(pv, 100, 150, 200, 160);
        assertEquals(2, pv.strokes.size());
        // The shadow records every path drawn on the layer canvas with its paint. The first stroke
        // keeps green and width 4 even after black was picked, so each stroke keeps the paint it
        // was drawn with.
        ShadowCanvas layer = shadowOf(pv.canvas);
        assertEquals(2, layer.getPathPaintHistoryCount());
        assertEquals(0xFF00C000, layer.getDrawnPathPaint(0).getColor());
        assertEquals(4.0f, layer.getDrawnPathPaint(0).getStrokeWidth(), 1e-6f);
        assertEquals(0xFF000000, layer.getDrawnPathPaint(1).getColor());

        // A second press does not ready the view again, so the strokes survive.
        a.findViewById(R.id.paintbtn).performClick(); // readied once: the strokes stay
        assertEquals(2, pv.strokes.size());
        a.findViewById(R.id.undo).performClick();
        assertEquals(1, pv.strokes.size());
        // The shadow is taken again because undo may leave pv.canvas pointing at a new canvas.
        // After the redraw only the green stroke remains.
        layer = shadowOf(pv.canvas);
        assertEquals(1, layer.getPathPaintHistoryCount());
        assertEquals(0xFF00C000, layer.getDrawnPathPaint(0).getColor());
        a.findViewById(R.id.undo).performClick();
        Bitmap empty = pv.bitmap;
        a.findViewById(R.id.undo).performClick(); // nothing left: nothing happens
        // Undo with no strokes left keeps the same layer bitmap object.
        assertSame(empty, pv.bitmap);
        assertEquals(0, pv.strokes.size());

        a.findViewById(R.id.decorate).performClick();
        assertEquals(SpeedyEditActivity.EditMode.CANCEL, SpeedyEditActivity.editMode);
        // In CANCEL mode the painting view refuses touches.
        assertFalse(pv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0)));
    }
}
