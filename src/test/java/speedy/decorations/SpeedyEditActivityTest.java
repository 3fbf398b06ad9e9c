/*
 * Robolectric tests of the photo editor, driven the way a user would drive it. start builds
 * SpeedyEditActivity with a file Uri to a generated green PNG, as the crop step hands it over,
 * then idles the main looper. The tests press tool buttons, pick gallery items and dispatch
 * synthetic touches, then check child counts and RelativeLayout margins of the views the editor
 * adds to main_relativeView. Added items sit from child index 4, after four children of the
 * editor's own, with paintingView at index 3. Several expected values rely on the 320-pixel screen
 * width asserted in the first test. The static helpers are reused by SpeedyEditTextTest.
 */
package speedy.decorations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpeedyEditActivityTest {

    /** Writes a small one-colour PNG and returns its file. */
    static File png(File dir, String name, int color) throws Exception {
        // The bitmap is filled completely, so any pixel read back gives the colour.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless and ignores the quality argument, so decoded pixels equal the colour
            // exactly, which the getPixel checks need.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Starts the editor as the crop result does, with a green photo, and lets the first layout run. */
    static SpeedyEditActivity start() throws Exception {
        SpeedyMyApplication app = (SpeedyMyApplication) RuntimeEnvironment.getApplication();
        Uri photo = Uri.fromFile(png(app.getCacheDir(), "photo.png", Color.GREEN));
        SpeedyEditActivity a = Robolectric.buildActivity(SpeedyEditActivity.class,
                new Intent(app, SpeedyEditActivity.class).setData(photo)).setup().get();
        // This runs whatever the activity posted to the main looper during setup before any view
        // is inspected.
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0. Because the event goes straight to v,
        // the coordinates are in v's own space.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        return v.dispatchTouchEvent(e);
    }

    static RelativeLayout.LayoutParams lp(View v) {
        return (RelativeLayout.LayoutParams) v.getLayoutParams();
    }

    @Test
    public void startShowsPhotoWithToolbarAndScrollingBar() throws Exception {
        SpeedyEditActivity a = start();
        // The centre pixel of the shown bitmap proves that the photo from the intent's Uri was
        // decoded and displayed.
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Expected clamps and frame sizes in later tests, such as 320 minus a sticker's width,
        // come from this width.
        assertEquals(320, a.app.getScreenWidth());
        ActionBar bar = a.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotNull(a.toolbar.getMenu().findItem(R.id.action_save));

        // t starts non-null, and a leftward swipe on bottom_linear (200, then 100, then 50) must
        // leave it null.
        assertNotNull(a.t);
        View bottom = a.findViewById(R.id.bottom_linear);
        touch(bottom, MotionEvent.ACTION_DOWN, 200, 5);
        touch(bottom, MotionEvent.ACTION_MOVE, 100, 5);
        touch(bottom, MotionEvent.ACTION_MOVE, 50, 5);
        assertNull(a.t);

        // The toolbar's up button is an ImageButton child. Clicking each such child must finish
        // the editor.
        for (int i = 0; i < a.toolbar.getChildCount(); i++) {
            if (a.toolbar.getChildAt(i) instanceof ImageButton) a.toolbar.getChildAt(i).performClick();
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void sparklesFollowTheFingerAndEraserRemovesNewest() throws Exception {
        SpeedyEditActivity a = start();
        RelativeLayout rl = a.findViewById(R.id.main_relativeView);
        View eraser = a.findViewById(R.id.eraser);
        // Erasing with nothing added is a no-op and leaves the editor's own four children.
        eraser.performClick();
        assertEquals(4, rl.getChildCount());
        ((SeekBar) a.findViewById(R.id.sparkleseekBar)).setProgress(30);
        AdapterView<?> g = a.findViewById(R.id.sparkle_gallery);
        // Sparkle item 2 is picked with the seek bar at 30. The touch at (100, 200) then places an
        // 80-wide sparkle whose left margin is 100 − 40 = 60. The sparkle is centred on the finger
        // horizontally, and vertically it is offset by twice imgTopView's height plus half the
        // size.
        g.performItemClick(null, 2, 2);
        touch(rl, MotionEvent.ACTION_DOWN, 100, 200);
        View first = rl.getChildAt(4);
        assertEquals(80, lp(first).width);
        assertEquals(60, lp(first).leftMargin);
        assertEquals(200 - 2 * a.imgTopView.getHeight() - 40, lp(first).topMargin);
        // A 30-pixel move adds nothing. Moving on to 180 adds a second sparkle, centred there at
        // left margin 180 − 40 = 140.
        touch(rl, MotionEvent.ACTION_MOVE, 130, 200);
        assertEquals(5, rl.getChildCount());
        touch(rl, MotionEvent.ACTION_MOVE, 180, 200);
        View second = rl.getChildAt(5);
        assertEquals(140, lp(second).leftMargin);

        // The eraser removes the newest sparkle first and then the older one, leaving paintingView
        // in place at index 3.
        eraser.performClick();
        assertNull(second.getParent());
        assertSame(first, rl.getChildAt(4));
        eraser.performClick();
        assertEquals(4, rl.getChildCount());
        assertSame(a.paintingView, rl.getChildAt(3));
        // In frame mode a touch adds nothing. After decorate is pressed, touches place sparkles
        // again.
        a.findViewById(R.id.framebtn).performClick();
        touch(rl, MotionEvent.ACTION_DOWN, 100, 200);
        assertEquals(4, rl.getChildCount());
        a.findViewById(R.id.decorate).performClick();
        touch(rl, MotionEvent.ACTION_DOWN, 100, 200);
        assertEquals(5, rl.getChildCount());
    }

    @Test
    public void stickerTutorialPickDragAndLongPressDelete() throws Exception {
        SpeedyEditActivity a = start();
        // The first sticker tap shows the tutorial and stores first_time as true. Closing it
        // reveals the sticker gallery and the size slider.
        a.findViewById(R.id.sticker).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sticker_tutorial).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("first_time", false));
        a.findViewById(R.id.close_btn).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.sticker_tutorial).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sticker_gallery).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sticker_slider_layout).getVisibility());

        ((SeekBar) a.findViewById(R.id.sticker_seekBar)).setProgress(30);
        ((AdapterView<?>) a.findViewById(R.id.sticker_gallery)).performItemClick(null, 0, 0);
        // Picking sticker 0 with the slider at 30 adds a 100-wide view at index 4. Idling lets any
        // work posted by the pick finish before the children are read.
        idle();
        RelativeLayout rl = a.findViewById(R.id.main_relativeView);
        View s = rl.getChildAt(4);
        assertEquals(100, lp(s).width);
        a.findViewById(R.id.decorate).performClick(); // a sparkle after the sticker
        ((AdapterView<?>) a.findViewById(R.id.sparkle_gallery)).performItemClick(null, 2, 2);
        // This sparkle is added after the sticker, so it sits at index 5.
        touch(rl, MotionEvent.ACTION_DOWN, 200, 250);
        View spark = rl.getChildAt(5);
        // Sticker mode is re-selected before the sticker is dragged and long-pressed.
        a.findViewById(R.id.sticker).performClick();
        dragAndHold(s);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this sticker?", shadowOf(d).getMessage().toString());
        // The positive button removes the sticker from its parent.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(s.getParent());
        a.findViewById(R.id.eraser).performClick(); // still erases that sparkle, now one child down
        assertNull(spark.getParent());
        assertEquals(4, rl.getChildCount());
    }

    /** Drags v past the bottom-right and top-left edges (clamped), then holds a press for a second. */
    static void dragAndHold(View v) {
        // The drag is clamped to the 320-pixel area on the right and bottom and to 0 on the left
        // and top. The margin follows the finger's offset from the down point, which clamping does
        // not move: (80 − 50, 70 − 50) gives (30, 20).
        touch(v, MotionEvent.ACTION_DOWN, 50, 50);
        touch(v, MotionEvent.ACTION_MOVE, 900, 900);
        assertEquals(320 - v.getWidth(), lp(v).leftMargin);
        assertEquals(320 - v.getHeight(), lp(v).topMargin);
        touch(v, MotionEvent.ACTION_MOVE, -900, -900);
        assertEquals(0, lp(v).leftMargin);
        assertEquals(0, lp(v).topMargin);
        touch(v, MotionEvent.ACTION_MOVE, 80, 70);
        assertEquals(30, lp(v).leftMargin);
        assertEquals(20, lp(v).topMargin);
        // A press that has moved raises no delete dialog, even after two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The finger is lifted and pressed again without moving. After one second of holding,
        // callers expect the delete dialog.
        touch(v, MotionEvent.ACTION_UP, 80, 70);
        touch(v, MotionEvent.ACTION_DOWN, 80, 70);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void downloadedStickerDragsWithinPhoto() throws Exception {
        SpeedyEditActivity a = start();
        // A downloaded sticker is read from Emoji_path plus the static smiley_name, so the path
        // must end with a separator.
        File dir = new File(a.getCacheDir(), "emoji");
        dir.mkdirs();
        png(dir, "dl.png", Color.RED);
        a.Emoji_path = dir.getPath() + "/";
        SpeedyEditActivity.smiley_name = "dl.png";
        a.findViewById(R.id.sticker).performClick();
        AdapterView<?> g = a.findViewById(R.id.sticker_gallery);
        // The listener is called directly with position stickers.length, one past the built-in
        // stickers, which selects the downloaded file.
        g.getOnItemClickListener().onItemClick(g, null, a.stickers.length, 0);
        idle();
        ImageView s = (ImageView) ((RelativeLayout) a.findViewById(R.id.main_relativeView)).getChildAt(4);
        assertEquals(Color.RED, ((BitmapDrawable) s.getDrawable()).getBitmap().getPixel(5, 5));
        // A downloaded sticker takes the static sizeSmiley as its width, not a size from the seek
        // bar.
        assertEquals(SpeedyEditActivity.sizeSmiley, lp(s).width);
        dragAndHold(s);
        assertEquals("Delete this sticker?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void framePickShowsFrameAndPositionZeroHidesIt() throws Exception {
        SpeedyEditActivity a = start();
        a.findViewById(R.id.framebtn).performClick();
        ImageView bg = a.findViewById(R.id.background_imageView);
        AdapterView<?> g = a.findViewById(R.id.frame_gallery);
        // Frame 3 shows the background at the full 320 × 320 from the frames[3] resource. Position
        // 0 hides the background instead of showing a frame.
        g.performItemClick(null, 3, 3);
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertEquals(320, lp(bg).width);
        assertEquals(320, lp(bg).height);
        assertEquals(a.frames[3], shadowOf(bg.getDrawable()).getCreatedFromResId());
        g.performItemClick(null, 0, 0);
        assertEquals(View.GONE, bg.getVisibility());
    }
}
