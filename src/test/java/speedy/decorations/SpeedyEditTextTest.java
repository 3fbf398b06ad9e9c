/*
 * Robolectric tests of the editor's text tool, reusing start, idle, touch and lp from
 * SpeedyEditActivityTest. typeText opens the entry panel, types into edit_text and presses done,
 * then returns text_view for later steps to style and drag. Colour, font and size are changed
 * through dialogs the activity opens, and each dialog is read back as the latest shadow dialog
 * right after the button that opened it. brushColor is static, so a value set here outlives the
 * test that sets it.
 */
package speedy.decorations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static speedy.decorations.SpeedyEditActivityTest.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class SpeedyEditTextTest {

    /** Opens the entry with the first tap on the text button, types text and presses done. */
    static TextView typeText(SpeedyEditActivity a, String text) {
        // With no text placed yet, the first tap on the text button opens the entry panel with its
        // EditText visible.
        a.findViewById(R.id.text).performClick();
        View entry = a.findViewById(R.id.text_smily_inner_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_text).getVisibility());
        ((EditText) a.findViewById(R.id.edit_text)).setText(text);
        a.findViewById(R.id.done_btn).performClick();
        // Idling lets any work posted by done finish before the panel's visibility is checked.
        idle();
        assertEquals(View.GONE, entry.getVisibility());
        return a.findViewById(R.id.text_view);
    }

    @Test
    public void textEntryShowsTypedTextAndToolsRow() throws Exception {
        SpeedyEditActivity a = start();
        TextView tv = typeText(a, "Hello");
        View tools = a.findViewById(R.id.textItem_linarView);
        View entry = a.findViewById(R.id.text_smily_inner_layout);
        assertEquals("Hello", tv.getText().toString());
        assertEquals(View.VISIBLE, tv.getVisibility());
        assertEquals(View.VISIBLE, tools.getVisibility());

        // The filter tool hides the text tools row. Once text exists, a tap on the text button
        // brings back the tools row rather than the entry panel, and edit_btn reopens the entry.
        a.findViewById(R.id.filter).performClick();
        assertEquals(View.GONE, tools.getVisibility());
        a.findViewById(R.id.text).performClick();
        assertEquals(View.VISIBLE, tools.getVisibility());
        assertEquals(View.GONE, entry.getVisibility());
        a.findViewById(R.id.edit_btn).performClick();
        assertEquals(View.VISIBLE, entry.getVisibility());
    }

    @Test
    public void colourFontAndSizeDialogsStyleTheText() throws Exception {
        SpeedyEditActivity a = start();
        TextView tv = typeText(a, "Hi");
        // brushColor is set before the colour dialog opens. The negative button leaves the default
        // black, and the positive button applies the preset blue.
        SpeedyEditActivity.brushColor = Color.BLUE;
        a.findViewById(R.id.color_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Color.BLACK, tv.getCurrentTextColor());
        a.findViewById(R.id.color_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.BLUE, tv.getCurrentTextColor());
        SpeedyEditActivity.brushColor = Color.RED;

        a.findViewById(R.id.font_btn).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        ListView list = fonts.findViewById(R.id.id_list_view);
        // The font dialog lists one row per fontFiles entry. Picking row 2 closes the dialog and
        // sets a typeface whose recorded family name ends with fontFiles[2].
        assertEquals(a.fontFiles.length, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        idle();
        assertFalse(fonts.isShowing());
        Typeface tf = tv.getTypeface();
        assertTrue(((ShadowLegacyTypeface) Shadow.extract(tf)).getFontDescription().getFamilyName()
                .endsWith(a.fontFiles[2]));

        a.findViewById(R.id.size_btn).performClick();
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar bar = (SeekBar) shadowOf(sizes).getView();
        // The size dialog's content is a SeekBar starting at 10. Moving it to 15 gives a text size
        // of 35 pixels.
        assertEquals(10, bar.getProgress());
        bar.setProgress(15);
        assertEquals(35f, tv.getTextSize(), 0.01f);
    }

    @Test
    public void textDragsWithTheFingerInsideThePhoto() throws Exception {
        SpeedyEditActivity a = start();
        TextView tv = typeText(a, "Drag me");
        ImageView photo = a.findViewById(R.id.imageView);
        // From a down at (0, 0), a move to (40, 30) sets the margins to (40, 30). Unlike stickers,
        // text is clamped to the photo view's size minus the text's size, and to 0 at the top and
        // left.
        touch(tv, MotionEvent.ACTION_DOWN, 0, 0);
        touch(tv, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(40, lp(tv).leftMargin);
        assertEquals(30, lp(tv).topMargin);
        touch(tv, MotionEvent.ACTION_MOVE, 5000, 5000);
        assertEquals(photo.getWidth() - tv.getWidth(), lp(tv).leftMargin);
        assertEquals(photo.getHeight() - tv.getHeight(), lp(tv).topMargin);
        touch(tv, MotionEvent.ACTION_MOVE, -5000, -5000);
        assertEquals(0, lp(tv).leftMargin);
        assertEquals(0, lp(tv).topMargin);
    }

    @Test
    public void backClosesEntryElseAsksToQuit() throws Exception {
        SpeedyEditActivity a = start();
        a.findViewById(R.id.text).performClick();
        // Back with the entry panel open only closes the panel. The next back asks to quit: the
        // negative button keeps the editor open and the positive button finishes it.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.text_smily_inner_layout).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        a.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Quit?", shadowOf(quit).getMessage().toString());
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
