/*
 * Builds the editing screen in onCreate and then reacts to toolbar clicks, gallery taps, slider
 * moves and touches on rlFinal, whose child views together form the picture. Sparkles, stickers
 * and the painting view are added as children of rlFinal. The counters numOfSmis and stickerCount
 * and the index list sticker_iv_id_list follow those children, so the eraser and the sticker
 * delete prompt can remove the right one. Effects are recomputed from the original bitmap on each
 * pick, and frames swap a background image. Saving goes through saveImage, which hides the tool
 * panels and starts ImageSaveTask: it draws rlFinal into a bitmap on the UI thread, writes a PNG
 * in the background and then opens SpeedyFinalActivity. A slow auto-scroll of the bottom bar runs
 * from the first layout pass until the bar is touched, most toolbar buttons are tapped, or a save
 * starts.
 */
package speedy.decorations;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import app.editor.DismissListener;
import app.editor.DragTouchListener;
import app.editor.EffectManager;
import app.editor.FontAdapter;
import app.editor.GalleryAdapter;
import app.editor.MediaScanListener;
import app.editor.MoveTouchListener;
import app.editor.StickerInfo;
import app.editor.TextColorListener;
import app.editor.TextSizeListener;
import app.editor.ViewDragger;
import app.editor.tools.ActivityHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Main photo editor screen. It shows the picked photo and lets the user decorate it with sparkles,
 * stickers, frames, effects, doodles and text, then saves the composed layout as a PNG. Each
 * toolbar button switches which tool panels are visible and sets filterMode and stickerMode, which
 * the touch handlers use to decide whether a touch places sparkles or drags stickers.
 */
public class SpeedyEditActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Appended to Emoji_path in addStickerFromFile to form the file that is decoded for a
     * downloaded sticker.
     */
    public static String smiley_name;
    /**
     * Static, so it outlives the activity. ImageSaveTask fills it in onPreExecute, writes it to
     * disk in doInBackground and returns it as the task result.
     */
    public static Bitmap saveBitmap;
    /**
     * Set once in onCreate from the stored screen width. For a 1080 px wide screen it is (1080 +
     * 260) * 1.2 / 180 = 8.93, truncated to 8.
     */
    public static int sizeUnit;
    /**
     * Starting colour handed to the text colour dialog opened by the colour button.
     */
    public static int brushColor = Color.RED;
    /**
     * Filled from the default display's metrics in onCreate. The width is also copied into the
     * application object, which the bounds checks read back.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static. The paint button sets DOODLE, and every other tool button in onClick sets CANCEL.
     */
    public static EditMode editMode;
    /**
     * Changed only by the paint slider, as 0.40 × progress, so its range is 0 to 14 for progress
     * 0..35. The slider starts at (int) 2.0 = 2 before its listener is attached, so the value
     * stays 2.0 until the user moves it.
     */
    public static float paintSize = 2.0f;
    /**
     * Last colour read from the picker view in onColorPicked.
     */
    public static int color;
    /**
     * Side length in px for stickers added after this point. The sticker slider sets it to 70 +
     * progress. The slider starts at 70 before its listener is attached, which matches the default
     * 70 + 70 = 140.
     */
    public static int sizeSmiley = 140;
    public static GalleryAdapter SmileyAdapter;
    public static int screenDensity;

    /**
     * The picker is shown with the doodle tools, and the chooser is inserted first into the
     * doodleItems row. Both are built in initColorViews.
     */
    public SpeedyColorPickerView colorView;
    public SpeedyColorChooserView colorChooser;
    public SpeedyPaintingView paintingView;
    public SeekBar sparkle_seekBar;
    public ImageView imgTopView;
    public SeekBar smiley_seekBar;
    /**
     * Raised for each sticker added, whether built in or from a file, and lowered when the delete
     * prompt removes one.
     */
    public int stickerCount;
    /**
     * Progress dialog for effects. It is created and shown on a worker thread with its own Looper.
     * The effect listener dismisses it from the UI thread.
     */
    public ProgressDialog pd1;
    public GalleryAdapter SpkleAdapter, FrameAdapter;
    /**
     * scrollPos is the next scroll x of the bottom bar. maxScrollValue is the point where the
     * scroll wraps back to 0. It is set after the first layout pass.
     */
    public int scrollPos, maxScrollValue;
    public HorizontalScrollView scrool;
    /**
     * Auto-scroll timer and its task. startAutoScrolling starts a new timer only while the timer
     * is null, and stopAutoScrolling cancels it and sets it back to null.
     */
    public TimerTask timerTask;
    public Timer t;
    public LinearLayout llBtm;
    /**
     * Read only in onCreate, for the download flags and paths of extra frames and stickers.
     */
    public SharedPreferences settings;
    /**
     * Null unless the matching flag in settings is true. With Emoji_path null, tapping a sticker
     * beyond the built-in list does nothing.
     */
    public String photo_path, Emoji_path;
    public boolean emojiFound, photoFound;
    public AdView adView;
    public ProgressDialog pd2;
    /**
     * Gets one new StickerInfo per sparkle placed. Nothing here removes entries, so its size
     * counts sparkles placed, not sparkles still shown.
     */
    public List<StickerInfo> sparkis;
    /**
     * For each sparkle, holds the value of numOfSmis right after it was raised. The eraser uses
     * the last entry as the rlFinal child index to remove. The sticker delete prompt lowers every
     * entry above the removed child's index by one.
     */
    public List<Integer> sticker_iv_id_list;
    /**
     * Sparkle placement runs only while filterMode is false, and sticker dragging only while
     * stickerMode is true. The decorate button clears both, and the sticker button sets both.
     */
    public boolean filterMode, stickerMode;
    /**
     * The sticker most recently touched in sticker mode. It is the view the long-press delete
     * prompt removes.
     */
    public View activeView;
    /**
     * Layout whose children are the photo, frame, painting view, stickers and sparkles. saveImage
     * captures the same layout, looked up again by its id.
     */
    public RelativeLayout rlFinal;
    /**
     * bitmap is the loaded photo and is the input to every effect. bitmap_effect_current is what
     * the image view shows, and it is the same object as bitmap until an effect makes a new one.
     */
    public Bitmap bitmap, bitmap_effect_current;
    public Toolbar toolbar;
    public ImageView mImageview;
    public SpeedyMyApplication app;
    /**
     * Text overlay. It is draggable through ViewDragger, and its text, font, colour and size come
     * from the text tools.
     */
    public TextView prev_tv;
    /**
     * Raised when a sticker or sparkle is added and lowered when one is deleted or erased.
     * Sparkles record its new value as their child index.
     */
    public int numOfSmis = 3;
    /**
     * Directory under external storage where saved PNGs go. It is created on demand by saveBitmap.
     */
    public final String outputDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/PhotoDecorator/";
    /**
     * File name, not full path, of the most recent save. It is set on the background thread in
     * doInBackground.
     */
    public String filedPath = null;
    /**
     * Set to true on every sticker touch and to false on finger lift. longPressTimer reads it to
     * decide whether to prompt.
     */
    public boolean stickerActive = true;
    /**
     * True until the text button is first tapped. The first tap opens the text entry panel, and
     * later taps show only the text tool row.
     */
    public boolean first_time = true;
    /**
     * Next view id for a sticker, starting at 1. Each sticker gets a distinct id, which the drag
     * handler uses to find it again with findViewById.
     */
    public int ivId = 1;
    /**
     * Indexed by frame gallery position. Position 0 hides the background frame instead of setting
     * this first drawable.
     */
    public int[] frames = {R.drawable.mon_no_frames, R.drawable.mon_frame_1, R.drawable.mon_frame_2,
            R.drawable.mon_frame_3, R.drawable.mon_frame_4, R.drawable.mon_frame_5, R.drawable.mon_frame_6,
            R.drawable.mon_frame_7, R.drawable.mon_frame_8, R.drawable.mon_frame_9, R.drawable.mon_frame_10,
            R.drawable.mon_frame_11, R.drawable.mon_frame_12, R.drawable.mon_frame_13, R.drawable.mon_frame_14,
            R.drawable.mon_frame_15, R.drawable.mon_frame_16, R.drawable.mon_frame_17, R.drawable.mon_frame_18,
            R.drawable.mon_frame_19, R.drawable.mon_frame_20, R.drawable.mon_frame_21, R.drawable.mon_frame_22,
            R.drawable.mon_frame_23, R.drawable.mon_frame_24, R.drawable.mon_frame_25};
    /**
     * Indexed by sticker gallery position. A position at or past the length loads a downloaded
     * sticker file instead.
     */
    public int[] stickers = {R.drawable.mon_sticker_1, R.drawable.mon_sticker_2, R.drawable.mon_sticker_3,
            R.drawable.mon_sticker_4, R.drawable.mon_sticker_5, R.drawable.mon_sticker_6,
            R.drawable.mon_sticker_7, R.drawable.mon_sticker_8, R.drawable.mon_sticker_9,
            R.drawable.mon_sticker_10, R.drawable.mon_sticker_11, R.drawable.mon_sticker_12,
            R.drawable.mon_sticker_13, R.drawable.mon_sticker_14, R.drawable.mon_sticker_15,
            R.drawable.mon_sticker_16, R.drawable.mon_sticker_17, R.drawable.mon_sticker_18,
            R.drawable.mon_sticker_19, R.drawable.mon_sticker_20, R.drawable.mon_sticker_21,
            R.drawable.mon_sticker_22};
    /**
     * Indexed by sparkle gallery position. The chosen entry becomes the drawable for every sparkle
     * placed until another is picked.
     */
    public int[] sparkle = {R.drawable.mon_sprkle1, R.drawable.mon_sprkle2, R.drawable.mon_sprkle3,
            R.drawable.mon_sprkle4, R.drawable.mon_sprkle5, R.drawable.mon_sprkle6, R.drawable.mon_sprkle7,
            R.drawable.mon_sprkle8, R.drawable.mon_sprkle9, R.drawable.mon_sprkle10, R.drawable.mon_sprkle11,
            R.drawable.mon_sprkle12, R.drawable.mon_sprkle13, R.drawable.mon_sprkle14, R.drawable.mon_sprkle15,
            R.drawable.mon_sprkle16, R.drawable.mon_sprkle17, R.drawable.mon_sprkle18, R.drawable.mon_sprkle19,
            R.drawable.mon_sprkle20, R.drawable.mon_sprkle21, R.drawable.mon_sprkle22, R.drawable.mon_sprkle23,
            R.drawable.mon_sprkle24, R.drawable.mon_sprkle25};
    /**
     * Asset file names, parallel to fontNames. The font list position picks the file loaded with
     * Typeface.createFromAsset.
     */
    public String[] fontFiles = {"ARLRDBD.ttf", "Always In My Heart.ttf", "JOURNAL.ttf", "Anjelika Rose Hollow.ttf",
            "James_Fajardo.ttf", "Anjelika Rose Thin.ttf", "Joshe.ttf", "Anjelika Rose.ttf", "KGWaystoSayGoodbye.ttf",
            "Artbrush.ttf", "LearningCurve.ttf", "BRLNSB.ttf", "LearningCurveDashed.ttf", "BRLNSDB.ttf",
            "MyLuckyPenny.ttf", "BRLNSR.ttf", "Nighty Nights.ttf", "BurstMyBubble.ttf", "Quite Chocolatey.ttf",
            "CalendaryHands.ttf", "Sketch Nice.ttf", "Stephens Heavy Writing.ttf", "TalkingToTheMoon.ttf",
            "ThrowMyHandsUpintheAir.ttf", "Cheese Cake.ttf", "ThrowMyHandsUpintheAirBold.ttf",
            "Cursive standard Bold.ttf", "always forever.ttf", "Cursive standard.ttf", "girlnextdoor.ttf",
            "handsean.ttf", "GaelleingFont.ttf", "seriously.ttf", "Georgia Belle Hollow.ttf", "sixteen.ttf"};
    public String[] fontNames = {"ARLRDBD", "Always In My Heart", "JOURNAL", "Anjelika Rose Hollow", "James_Fajardo",
            "Anjelika Rose Thin", "Joshe", "Anjelika Rose", "KGWaystoSayGoodbye", "Artbrush", "LearningCurve",
            "BRLNSB", "LearningCurveDashed", "BRLNSDB", "MyLuckyPenny", "BRLNSR", "Nighty Nights", "BurstMyBubble",
            "Quite Chocolatey", "CalendaryHands", "Sketch Nice", "Stephens Heavy Writing", "TalkingToTheMoon",
            "ThrowMyHandsUpintheAir", "Cheese Cake", "ThrowMyHandsUpintheAirBold", "Cursive standard Bold",
            "always forever", "Cursive standard", "girlnextdoor", "handsean", "GaelleingFont", "seriously",
            "Georgia Belle Hollow", "sixteen"};
    // highlighted effect thumbnails
    public int[] highlightedEffectIcons = {R.drawable.mon_effect_normal_hover, R.drawable.mon_effect_passionate_hover,
            R.drawable.mon_effect_charming_hover, R.drawable.mon_effect_momentous_hover,
            R.drawable.mon_effect_dusk_hover, R.drawable.mon_effect_dazzling_hover,
            R.drawable.mon_effect_attractive_hover, R.drawable.mon_effect_antique_hover,
            R.drawable.mon_effect_disco_hover, R.drawable.mon_effect_startfield_hover,
            R.drawable.mon_effect_vibrant_hover, R.drawable.mon_effect_galaxy_hover,
            R.drawable.mon_effect_sunset_hover, R.drawable.mon_effect_rust_hover,
            R.drawable.mon_effect_sunshine_hover, R.drawable.mon_effect_precious_hover,
            R.drawable.mon_effect_gem_hover, R.drawable.mon_effect_facinating_hover,
            R.drawable.mon_effect_horizon_hover, R.drawable.mon_effect_starry_hover,
            R.drawable.mon_effect_universe_hover};
    // plain effect thumbnails
    public int[] plainEffectIcons = {R.drawable.mon_effect_normal, R.drawable.mon_effect_passionate,
            R.drawable.mon_effect_charming, R.drawable.mon_effect_momentous, R.drawable.mon_effect_dusk,
            R.drawable.mon_effect_dazzling, R.drawable.mon_effect_attractive, R.drawable.mon_effect_antique,
            R.drawable.mon_effect_disco, R.drawable.mon_effect_startfield, R.drawable.mon_effect_vibrant,
            R.drawable.mon_effect_galaxy, R.drawable.mon_effect_sunset, R.drawable.mon_effect_rust,
            R.drawable.mon_effect_sunshine, R.drawable.mon_effect_precious, R.drawable.mon_effect_gem,
            R.drawable.mon_effect_facinating, R.drawable.mon_effect_horizon, R.drawable.mon_effect_starry,
            R.drawable.mon_effect_universe};
    /**
     * Text size used for the overlay at start. The size dialog shows it offset by 20, so 30 starts
     * the slider at 10.
     */
    public int textSize = 30;
    /**
     * True until the first paint tap, which calls enablePainting once and clears it. Later taps
     * skip the re-initialisation.
     */
    public boolean initiallized = true;
    /**
     * Side length in px for new sparkles. It starts at 120, and once the sparkle slider moves it
     * becomes 50 + progress, giving 50..150 for progress 0..100.
     */
    public int sizeSparkle = 120;
    /**
     * Long-press timer for stickers: one tick of 1000 ms. Touch down on a sticker starts it, and a
     * drag of more than 10 px cancels it. If it runs out while stickerActive is still true, a delete
     * prompt appears for the sticker in activeView. Lifting the finger clears stickerActive, so a
     * finish after release only cancels the timer.
     */
    public final CountDownTimer longPressTimer = new CountDownTimer(1000, 1000) {

        @Override
        public void onFinish() {
            if (stickerActive) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SpeedyEditActivity.this);
                builder.setMessage("Delete this sticker?");
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id1) {
                        // The index has to be read before removeView, because once the view is
                        // detached it is no longer a child.
                        int removed = rlFinal.indexOfChild(activeView);
                        rlFinal.removeView(activeView);
                        // Sparkles recorded after the sticker move down one child.
                        for (int k = 0; k < sticker_iv_id_list.size(); k++)
                            if (sticker_iv_id_list.get(k) > removed)
                                sticker_iv_id_list.set(k, sticker_iv_id_list.get(k) - 1);
                        // Keeps the counters in step with the child that was just removed.
                        stickerCount--;
                        numOfSmis--;
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id1) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                cancel();
            }
        }

        @Override
        public void onTick(long arg0) {
        }
    };

    /**
     * Static mode shared through the editMode field. onClick switches it between DOODLE and
     * CANCEL.
     */
    public enum EditMode {
        CHANGEIMAGE, DOODLE, CANCEL
    }

    /**
     * Marks the painting view as ready and resets it. onClick calls this only on the first paint
     * tap, guarded by initiallized.
     */
    public void enablePainting() {
        paintingView.ready = true;
        paintingView.reinitialize();
    }

    /**
     * Copies the picker's current colour into the static color field and shows it in the chooser
     * view.
     */
    public void onColorPicked() {
        color = colorView.getColor();
        colorChooser.setColor(color);
    }

    /**
     * Delegates to the superclass, so equality stays identity.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit);
        // The screen stays on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Download flags and the paths of extra frames and stickers. A path is read only when its
        // flag is true and otherwise stays null.
        settings = getSharedPreferences("DOWNLOADING_FROM_SERVER", MODE_PRIVATE);
        emojiFound = settings.getBoolean("itemFound_cute", false);
        photoFound = settings.getBoolean("itemFound_frames", false);

        if (photoFound) {
            photo_path = settings.getString("pathServerData_frames", null);
        }

        if (emojiFound) {
            Emoji_path = settings.getString("pathServerData_stickers", null);
        }

        // Both objects are built only for what their constructors do with this activity; no
        // reference to them is kept.
        new EffectManager(this);
        new ActivityHelper(this);

        // Width, height and density are taken from the current default display once here and are
        // not refreshed later.
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.densityDpi;
        app = (SpeedyMyApplication) getApplication();
        // Stored in the application object. The frame, sticker and sparkle bounds all read it back
        // through app.getScreenWidth().
        app.setScreenWidth(screenWidth);
        findViewById(R.id.framebtn).setOnClickListener(this);
        findViewById(R.id.decorate).setOnClickListener(this);
        findViewById(R.id.paintbtn).setOnClickListener(this);
        findViewById(R.id.filter).setOnClickListener(this);
        findViewById(R.id.text).setOnClickListener(this);
        findViewById(R.id.sticker).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        rlFinal = (RelativeLayout) findViewById(R.id.main_relativeView);
        scrool = (HorizontalScrollView) findViewById(R.id.bottom_linear);
        llBtm = (LinearLayout) findViewById(R.id.horiztonal_outer_layout_id);
        // Any touch on the bottom bar stops auto-scroll. Returning false lets the scroll view
        // still handle the touch itself.
        scrool.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stopAutoScrolling();
                return false;
            }
        });

        // Runs after llBtm has been measured, which is needed because computeScrollLimit reads its
        // measured width. The listener removes itself first, so the limit is computed and the
        // timer started only once.
        ViewTreeObserver.OnGlobalLayoutListener viewListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                llBtm.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                computeScrollLimit();
                startAutoScrolling();
            }
        };
        llBtm.getViewTreeObserver().addOnGlobalLayoutListener(viewListener);

        // Starts loading a banner ad. The ad view is paused, resumed and destroyed in step with
        // the activity lifecycle below.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // SmileyAdapter is static and is replaced each time onCreate runs.
        SmileyAdapter = new GalleryAdapter(SpeedyEditActivity.this, 2);
        SpkleAdapter = new GalleryAdapter(SpeedyEditActivity.this, 0);
        FrameAdapter = new GalleryAdapter(SpeedyEditActivity.this, 1);
        // Both lists start empty. Sparkle placement appends to them and the eraser takes from the
        // end of the index list.
        sparkis = new ArrayList<StickerInfo>();
        sticker_iv_id_list = new ArrayList<Integer>();

        // Progress is set before the listener is attached, so these initial values do not reach
        // onProgressChanged.
        smiley_seekBar = (SeekBar) findViewById(R.id.sticker_seekBar);
        smiley_seekBar.setMax(100);
        smiley_seekBar.setProgress(70);
        smiley_seekBar.setOnSeekBarChangeListener(this);
        sparkle_seekBar = (SeekBar) findViewById(R.id.sparkleseekBar);
        sparkle_seekBar.setMax(100);
        sparkle_seekBar.setProgress(60);
        sparkle_seekBar.setOnSeekBarChangeListener(this);

        imgTopView = (ImageView) findViewById(R.id.top_view);
        prev_tv = (TextView) findViewById(R.id.text_view);
        prev_tv.setTextSize(textSize);
        prev_tv.setTextColor(Color.BLACK);
        // Black at alpha 100 of 255. The same shadow, offset 3 px right and down, is reapplied to
        // the text and the edit box elsewhere.
        int shadowColor = Color.argb(100, 0, 0, 0);
        prev_tv.setShadowLayer(0.01f, 3.0f, 3.0f, shadowColor);

        // Static and only computed here. No code in this class reads it.
        sizeUnit = (int) ((app.getScreenWidth() + 260) * 1.2f / 180.0f);

        // Picked image URI from the starting intent. If it is absent, mImageview, bitmap and
        // bitmap_effect_current stay null.
        Uri extStore = getIntent().getData();
        if (extStore != null) {
            // load the picked image synchronously through the image loader
            int width = screenWidth;
            // The load is targeted at a square the width of the screen, matching the square image
            // area used by frames and bounds.
            ImageSize targetImageSize = new ImageSize(width, width);

            String imageUri = extStore.toString();
            // The image loader has to be configured before this point, otherwise this throws and
            // onCreate fails.
            // Null when the load produced no bitmap. The rest of the screen then starts with no
            // photo.
            bitmap_effect_current = ImageLoader.getInstance().loadImageSync(imageUri, targetImageSize);
            // FIT_XY stretches the loaded bitmap to fill the view whatever its aspect ratio.
            mImageview = (ImageView) findViewById(R.id.imageView);
            mImageview.setImageBitmap(bitmap_effect_current);
            mImageview.setScaleType(ImageView.ScaleType.FIT_XY);
            bitmap = bitmap_effect_current;
        }
        // The painting view is added to rlFinal here, so stickers and sparkles added later stack
        // above it.
        initColorViews();
        initPaintingView();
        // Runs before the first layout pass, so imgTopView.getHeight() returns 0 at this point.
        ViewDragger dragger = new ViewDragger(prev_tv, imgTopView.getHeight(), mImageview);
        dragger.textView.setOnTouchListener(new MoveTouchListener(dragger));
        Gallery SpkleGallery = (Gallery) findViewById(R.id.sparkle_gallery);
        // The left margin pulls the gallery to the left by half the screen plus a sixth. For 1080
        // px that is -(540 + 180) = -720 px.
        SpkleGallery.setAdapter(SpkleAdapter);

        final ViewGroup.MarginLayoutParams _params = (ViewGroup.MarginLayoutParams) SpkleGallery.getLayoutParams();
        _params.setMargins((-(dm.widthPixels / 2 + (app.getScreenWidth() / 6))), _params.topMargin,
                _params.rightMargin, _params.bottomMargin);

        SpkleGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int smile, long id) {
                // Replaces the touch listener on rlFinal, so later touches place the newly chosen
                // sparkle drawable.
                setSparkleTouchListener(sparkle[smile]);
            }
        });

        Gallery FrameGallery = (Gallery) findViewById(R.id.frame_gallery);
        FrameGallery.setAdapter(FrameAdapter);
        final ViewGroup.MarginLayoutParams p1 = (ViewGroup.MarginLayoutParams) FrameGallery.getLayoutParams();
        p1.setMargins((-(dm.widthPixels / 2 + (app.getScreenWidth() / 6))), p1.topMargin,
                p1.rightMargin, p1.bottomMargin);

        FrameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Position 0 hides the frame. Any other position shows the frame in a square of
                // the screen width, for example 1080 × 1080.
                ImageView backgroundView = (ImageView) findViewById(R.id.background_imageView);
                if (pos == 0) {
                    backgroundView.setVisibility(View.GONE);
                } else {
                    try {
                        // A gallery position past the end of frames is ignored.
                        if (pos < frames.length) {
                            RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
                                    app.getScreenWidth(), app.getScreenWidth());
                            backgroundView.setLayoutParams(backLp);
                            backgroundView.setVisibility(View.VISIBLE);
                            backgroundView.setImageResource(frames[pos]);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Same negative left margin as the sparkle gallery. Its top, right and bottom margins are
        // copied from the sparkle gallery's params.
        Gallery effect_gallery = (SpeedyMyGallery) findViewById(R.id.effect_gallery);
        effect_gallery.setAdapter(new GalleryAdapter(SpeedyEditActivity.this, 5));
        final ViewGroup.MarginLayoutParams p2 = (ViewGroup.MarginLayoutParams) effect_gallery.getLayoutParams();
        p2.setMargins((-(dm.widthPixels / 2 + (app.getScreenWidth() / 6))), _params.topMargin,
                _params.rightMargin, _params.bottomMargin);

        effect_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // State kept by this one listener instance: the last tapped thumbnail and its
            // position, so its highlight can be undone on the next tap.
            public View prevView = null;
            public int preViousPos = 0;

            @Override
            public void onItemClick(final AdapterView<?> parent, View v, final int pos, long id) {
                // The "normal" effect at position 0 shows no progress dialog. For others, the
                // dialog is created on a separate thread that runs its own Looper until the dialog
                // is dismissed. The effect waits till the dialog is shown, so the check further
                // down dismisses it once the effect is applied.
                if (pos != 0) {
                    // The UI thread blocks on this latch until the worker thread has shown the
                    // dialog and counted down.
                    final CountDownLatch dialogShown = new CountDownLatch(1);
                    new Thread() {
                        @Override
                        public void run() {
                            // A thread needs its own Looper before it can create a dialog. The
                            // loop below keeps that thread alive to run the dialog.
                            Looper.prepare();
                            pd1 = ProgressDialog.show(SpeedyEditActivity.this, "", "Applying Filter...");
                            pd1.setMessage("Applying...");
                            pd1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Dismissing the dialog stops this worker's loop, which lets
                                    // the run method return and the thread end.
                                    Looper.myLooper().quit();
                                }
                            });
                            dialogShown.countDown();
                            Looper.loop();
                        }
                    }.start();
                    try {
                        dialogShown.await();
                    } catch (InterruptedException e) {
                    }
                }

                // Frees the previous effect output. The original bitmap is left alone because
                // every effect is applied to it.
                if (bitmap != bitmap_effect_current) {
                    bitmap_effect_current.recycle();
                }

                System.gc();
                try {
                    // The effect at the tapped position is applied to the original photo, so
                    // effects replace each other instead of stacking. Any exception closes the
                    // screen.
                    bitmap_effect_current = EffectManager.EFFECTS[pos].apply(bitmap);
                    mImageview.setImageBitmap(bitmap_effect_current);
                } catch (Exception e) {
                    finish();
                }

                // The two icon arrays are parallel, indexed by gallery position. The previous
                // thumbnail goes back to its plain image and the tapped one gets its highlighted
                // image.
                if (prevView != null) {
                    ((ImageView) prevView).setImageResource(plainEffectIcons[preViousPos]);
                    prevView.invalidate();
                }

                ((ImageView) v).setImageResource(highlightedEffectIcons[pos]);
                v.invalidate();

                prevView = v;
                preViousPos = pos;

                // pd1 keeps the last dialog. For position 0 after an earlier effect it is already
                // dismissed, so isShowing is false and nothing happens.
                try {
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });

        Gallery SmileyGallery = (Gallery) findViewById(R.id.sticker_gallery);
        SmileyGallery.setAdapter(SmileyAdapter);
        final ViewGroup.MarginLayoutParams p3 = (ViewGroup.MarginLayoutParams) SmileyGallery.getLayoutParams();
        p3.setMargins((-(dm.widthPixels / 2 + (app.getScreenWidth() / 6))), p3.topMargin,
                p3.rightMargin, p3.bottomMargin);

        SmileyGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int smile, long arg3) {
                Log.i("nik", "sticker");
                // Built-in stickers cover positions below stickers.length. A later position loads
                // a downloaded file, and only when a sticker path was stored.
                if (smile < stickers.length)
                    addStickerById(stickers[smile]);
                else if (Emoji_path != null)
                    addStickerFromFile();
            }
        });

        ((ImageView) findViewById(R.id.decorate)).setImageResource(R.drawable.mon_button_decorate_hover);
        SpkleGallery.setVisibility(View.VISIBLE);
        findViewById(R.id.background_imageView).setVisibility(View.VISIBLE);
        // The eraser click goes through onClick, where it removes the most recent sparkle.
        findViewById(R.id.eraser).setOnClickListener(this);
    }

    /**
     * Adds the painting view as the next child of the main layout. initPaintingView calls it once
     * during onCreate.
     */
    public void attachPaintingView() {
        RelativeLayout lLayout = (RelativeLayout) findViewById(R.id.main_relativeView);
        lLayout.addView(paintingView);
    }

    /**
     * Scroll x at which advanceScroll wraps back to 0. A 1500 px wide row gives 1500 - 512 = 988.
     */
    public void computeScrollLimit() {
        maxScrollValue = llBtm.getMeasuredWidth() - 512;
    }

    /**
     * The picker is built and hidden until the paint tool opens. The chooser is sized from the
     * screen: for 1080 px it gets 216 and 108.
     */
    public void initColorViews() {
        colorView = new SpeedyColorPickerView(SpeedyEditActivity.this, this);
        ((LinearLayout) findViewById(R.id.colorpicker)).addView(colorView);
        findViewById(R.id.colorpicker).setVisibility(View.GONE);

        int width = screenWidth / 5;
        LinearLayout colorCtrl = (LinearLayout) findViewById(R.id.doodleItems);
        colorChooser = new SpeedyColorChooserView(SpeedyEditActivity.this, this, width, width / 2);
        colorCtrl.addView(colorChooser, 0);

        SeekBar paint_sb = (SeekBar) findViewById(R.id.paintseekBar);
        // Slider range 0..35, which onProgressChanged maps to paintSize 0..14.
        paint_sb.setMax(35);
        paint_sb.setProgress((int) paintSize);
        paint_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                paintSize = 0.40f * progress;
            }
        });

        findViewById(R.id.undo).setOnClickListener(this);
    }

    /**
     * Moves the bar 1 px per call from its current scroll x and wraps to 0 at maxScrollValue. At
     * one call every 30 ms that is about 33 px per second.
     */
    public void advanceScroll() {
        scrollPos = scrool.getScrollX() + 1;
        if (scrollPos >= maxScrollValue) {
            scrollPos = 0;
        }
        scrool.scrollTo(scrollPos, 0);
    }

    /**
     * Adds a downloaded sticker at the current sizeSmiley. If the file cannot be decoded,
     * BitmapFactory returns null and the view is added with no image.
     */
    public void addStickerFromFile() {
        stickerCount++;

        final ImageView addStickerFromFile = new ImageView(this);
        Log.i("nikD", "in sticker download");
        Bitmap b = BitmapFactory.decodeFile(Emoji_path + smiley_name);
        addStickerFromFile.setImageBitmap(b);
        Log.i("nikD", "tem" + b);
        // Each sticker takes the next ivId so it can be found again by id.
        addStickerFromFile.setId(ivId);
        ivId++;
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeSmiley, sizeSmiley);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        rlFinal.addView(addStickerFromFile, params);
        numOfSmis++;

        // Dragging for file stickers is handled by DragTouchListener, not by the inline handler
        // used for built-in stickers.
        addStickerFromFile.setOnTouchListener(new DragTouchListener(this));
    }

    /**
     * Creates the painting view and attaches it to the main layout at once. onCreate calls this
     * after the photo is loaded.
     */
    public void initPaintingView() {
        paintingView = new SpeedyPaintingView(this);
        attachPaintingView();
    }

    /**
     * Sets the picker's coordinates to (10, 10) and marks it ready. The paint button calls this on
     * every tap.
     */
    public void initColorPicker() {
        colorView.setCoordinates(10, 10);
        colorView.ready = true;
    }

    /**
     * Starts a new timer only when none is running, so repeated calls do not stack timers. The
     * task hops to the UI thread because scrolling a view must happen there.
     */
    public void startAutoScrolling() {
        if (t == null) {
            t = new Timer();
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    advanceScroll();
                }
            };
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    runOnUiThread(r);
                }
            };

            // First run after 30 ms and then every 30 ms.
            t.schedule(timerTask, 30, 30);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is set to null and
     * startAutoScrolling will create a fresh one.
     */
    public void stopAutoScrolling() {
        if (t != null) {
            t.cancel();
            t = null;
        }
    }

    @Override
    public void onBackPressed() {
        // An open text entry panel takes the back press first and is closed. Only otherwise is the
        // user asked before the activity finishes.
        if (findViewById(R.id.text_smily_inner_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.text_smily_inner_layout).setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to Quit?").setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id1) {
                            finish();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id1) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the save menu with the application's context.
        MenuInflater mi = new MenuInflater(SpeedyEditActivity.this.getApplication());
        mi.inflate(R.menu.activity_edit_pic_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    /**
     * Stops the auto-scroll timer and frees the ad view. It dismisses a save dialog that is still
     * up, so it is not left attached to a finished window.
     */
    @Override
    public void onDestroy() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (t != null) {
            t.cancel();
        }
        timerTask = null;
        t = null;
        adView.destroy();

        try {
            if (pd2 != null) {
                if (pd2.isShowing())
                    pd2.dismiss();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button finishes without saving. The save item shows the progress dialog first
        // and then runs saveImage.
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                return true;
            case R.id.action_save:
                // The dialog is cancelable, and it is the one onDestroy and the save task dismiss.
                pd2 = ProgressDialog.show(SpeedyEditActivity.this, "", "Saving Photo..", true, true);
                saveImage();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the composed layout. The drawing happens in onPreExecute on the UI thread, the file
     * writing happens in doInBackground, and the result decides in onPostExecute whether to move
     * on.
     */
    public class ImageSaveTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * The layout to capture, set once by the constructor.
         */
        public RelativeLayout mview;

        public ImageSaveTask(RelativeLayout rLayout) {
            mview = rLayout;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The views are drawn here, on the UI thread. The captured image is kept in a static
            // field, so it outlives this activity instance.
            saveBitmap = captureView(mview);
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // With no captured bitmap the save is skipped and null is returned, so no navigation
            // follows.
            if (saveBitmap != null) {
                Calendar c = Calendar.getInstance();
                // Adds the zone and daylight offsets to UTC time. At UTC+2 with no daylight saving
                // this adds 7,200,000 ms.
                int offsetFromUtc = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);

                // Local milliseconds since 1970, used as the file name, so a save on another day
                // does not overwrite an earlier one.
                long localMillis = c.getTimeInMillis() + offsetFromUtc;
                String name = "" + localMillis + ".png";
                filedPath = name;
                // Calls the saveBitmap method, passing the static field of the same name as the
                // image.
                boolean saved = saveBitmap(outputDirPath, filedPath, saveBitmap);
                // Only a written file is handed to the media scanner, so it can show up in the
                // device's galleries.
                if (saved) {
                    MediaScannerConnection.scanFile(SpeedyEditActivity.this, new String[]{outputDirPath
                            + filedPath}, new String[]{"image/*"}, new MediaScanListener(this));
                }

                // A failed write returns null, which keeps the user on this screen.
                if (!saved) {
                    return null;
                }
            }

            return saveBitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            try {
                if (pd2 != null) {
                    if (pd2.isShowing())
                        pd2.dismiss();
                }
            } catch (Exception e) {
            }
            if (result != null) {
                try {
                    Intent fv = new Intent(SpeedyEditActivity.this, SpeedyFinalActivity.class);
                    startActivity(fv);
                    finish();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The ad view is paused and resumed with the activity.
     */
    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The default preferences are read on every click but used only by the sticker branch. Each
     * tool branch resets all six toolbar icons so only the chosen one shows its hover image.
     */
    @Override
    public void onClick(View v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Decorate clears both modes, so touches on rlFinal place sparkles and stickers ignore
        // drags.
        if (v.getId() == R.id.decorate) {

            stopAutoScrolling();

            filterMode = false;
            stickerMode = false;

            findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            findViewById(R.id.sparkle_gallery).setVisibility(View.VISIBLE);
            findViewById(R.id.slider_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
            findViewById(R.id.effect_gallery).setVisibility(View.GONE);
            findViewById(R.id.colorpicker).setVisibility(View.GONE);
            findViewById(R.id.doodleItems).setVisibility(View.GONE);
            findViewById(R.id.paint_slider_layout).setVisibility(View.GONE);
            findViewById(R.id.sticker_slider_layout).setVisibility(View.GONE);
            editMode = EditMode.CANCEL;

            ((ImageView) findViewById(R.id.paintbtn)).setImageResource(R.drawable.mon_button_paint);
            ((ImageView) findViewById(R.id.framebtn)).setImageResource(R.drawable.mon_button_frames);
            ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.mon_button_sticker);
            ((ImageView) findViewById(R.id.decorate)).setImageResource(R.drawable.mon_button_decorate_hover);
            ((ImageView) findViewById(R.id.filter)).setImageResource(R.drawable.mon_button_effects);
            ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.mon_button_text);

        } else if (v.getId() == R.id.filter) {

            stopAutoScrolling();
            // Effects set filterMode, which stops sparkle placement, and show only the effect
            // gallery.
            filterMode = true;
            stickerMode = false;

            ((ImageView) findViewById(R.id.paintbtn)).setImageResource(R.drawable.mon_button_paint);
            ((ImageView) findViewById(R.id.framebtn)).setImageResource(R.drawable.mon_button_frames);
            ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.mon_button_sticker);
            ((ImageView) findViewById(R.id.decorate)).setImageResource(R.drawable.mon_button_decorate);
            ((ImageView) findViewById(R.id.filter)).setImageResource(R.drawable.mon_button_effects_hover);
            ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.mon_button_text);
            findViewById(R.id.textItem_linarView).setVisibility(View.GONE);

            findViewById(R.id.sparkle_gallery).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
            findViewById(R.id.slider_layout).setVisibility(View.GONE);
            findViewById(R.id.sticker_slider_layout).setVisibility(View.GONE);
            findViewById(R.id.colorpicker).setVisibility(View.GONE);
            findViewById(R.id.doodleItems).setVisibility(View.GONE);
            findViewById(R.id.paint_slider_layout).setVisibility(View.GONE);
            findViewById(R.id.sticker_slider_layout).setVisibility(View.GONE);
            findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            editMode = EditMode.CANCEL;
            findViewById(R.id.effect_gallery).setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.paintbtn) {

            stopAutoScrolling();
            // On the first paint tap, enablePainting runs once. editMode is then set to DOODLE on
            // every tap, and the colour tools appear.
            filterMode = true;
            stickerMode = false;

            ((ImageView) findViewById(R.id.paintbtn)).setImageResource(R.drawable.mon_button_paint_hover);
            ((ImageView) findViewById(R.id.framebtn)).setImageResource(R.drawable.mon_button_frames);
            ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.mon_button_sticker);
            ((ImageView) findViewById(R.id.decorate)).setImageResource(R.drawable.mon_button_decorate);
            ((ImageView) findViewById(R.id.filter)).setImageResource(R.drawable.mon_button_effects);
            ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.mon_button_text);
            findViewById(R.id.textItem_linarView).setVisibility(View.GONE);

            findViewById(R.id.sparkle_gallery).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
            findViewById(R.id.slider_layout).setVisibility(View.GONE);
            findViewById(R.id.sticker_slider_layout).setVisibility(View.GONE);
            findViewById(R.id.paint_slider_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            if (initiallized) {
                enablePainting();
                editMode = EditMode.DOODLE;
                initiallized = false;
            }

            findViewById(R.id.colorpicker).setVisibility(View.VISIBLE);
            findViewById(R.id.doodleItems).setVisibility(View.VISIBLE);

            editMode = EditMode.DOODLE;
            initColorPicker();
            findViewById(R.id.effect_gallery).setVisibility(View.GONE);

        } else if (v.getId() == R.id.undo) {

            // Delegates to the painting view's undo.
            paintingView.undo();

        } else if (v.getId() == R.id.text) {

            stopAutoScrolling();
            filterMode = true;
            stickerMode = false;

            ((ImageView) findViewById(R.id.paintbtn)).setImageResource(R.drawable.mon_button_paint);
            ((ImageView) findViewById(R.id.framebtn)).setImageResource(R.drawable.mon_button_frames);
            ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.mon_button_sticker);
            ((ImageView) findViewById(R.id.decorate)).setImageResource(R.drawable.mon_button_decorate);
            ((ImageView) findViewById(R.id.filter)).setImageResource(R.drawable.mon_button_effects);
            ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.mon_button_text_hover);

            findViewById(R.id.sparkle_gallery).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
            findViewById(R.id.effect_gallery).setVisibility(View.GONE);
            findViewById(R.id.colorpicker).setVisibility(View.GONE);
            findViewById(R.id.doodleItems).setVisibility(View.GONE);
            findViewById(R.id.paint_slider_layout).setVisibility(View.GONE);
            findViewById(R.id.slider_layout).setVisibility(View.GONE);
            findViewById(R.id.sticker_slider_layout).setVisibility(View.GONE);
            findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            editMode = EditMode.CANCEL;

            // On the first tap the text entry panel opens with a black, shadowed edit box at size
            // 32. Later taps only show the text tool row.
            if (first_time) {
                findViewById(R.id.done_btn).setBackgroundResource(R.drawable.mon_text_ok);
                RelativeLayout smiley_menu_layout = (RelativeLayout) findViewById(R.id.text_smily_inner_layout);
                smiley_menu_layout.setVisibility(View.VISIBLE);

                final EditText editText = (EditText) findViewById(R.id.edit_text);
                editText.setVisibility(View.VISIBLE);
                int shadowColor = Color.argb(100, 0, 0, 0);
                editText.setShadowLayer(0.01f, 3.0f, 3.0f, shadowColor);
                editText.invalidate();
                editText.setTextColor(Color.BLACK);
                editText.setTextSize(32.0f);
                first_time = false;

            } else {
                findViewById(R.id.textItem_linarView).setVisibility(View.VISIBLE);
            }

        } else if (v.getId() == R.id.sticker) {

            stopAutoScrolling();
            filterMode = true;
            // Both modes are set before the tutorial check, so stickers can be dragged even while
            // the tutorial is shown.
            stickerMode = true;

            // The default preferences key persists across launches. Only the first sticker tap
            // ever shows the tutorial and skips the panel switch.
            boolean isFirstTime = prefs.getBoolean("first_time", false);

            if (!isFirstTime) {

                SharedPreferences.Editor mDownloadPrefrence = prefs.edit();
                mDownloadPrefrence.putBoolean("first_time", true);
                mDownloadPrefrence.commit();
                findViewById(R.id.sticker_tutorial).setVisibility(View.VISIBLE);

            } else {

                ((ImageView) findViewById(R.id.paintbtn)).setImageResource(R.drawable.mon_button_paint);
                ((ImageView) findViewById(R.id.framebtn)).setImageResource(R.drawable.mon_button_frames);
                ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.mon_button_sticker_hover);
                ((ImageView) findViewById(R.id.decorate)).setImageResource(R.drawable.mon_button_decorate);
                ((ImageView) findViewById(R.id.filter)).setImageResource(R.drawable.mon_button_effects);
                ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.mon_button_text);
                findViewById(R.id.textItem_linarView).setVisibility(View.GONE);

                findViewById(R.id.sparkle_gallery).setVisibility(View.GONE);
                findViewById(R.id.paint_slider_layout).setVisibility(View.GONE);
                findViewById(R.id.slider_layout).setVisibility(View.GONE);
                findViewById(R.id.sticker_slider_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.sticker_gallery).setVisibility(View.VISIBLE);
                findViewById(R.id.colorpicker).setVisibility(View.GONE);
                findViewById(R.id.doodleItems).setVisibility(View.GONE);
                editMode = EditMode.CANCEL;
                findViewById(R.id.effect_gallery).setVisibility(View.GONE);
                findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.framebtn) {

            stopAutoScrolling();

            findViewById(R.id.frame_gallery).setVisibility(View.VISIBLE);

            filterMode = true;
            stickerMode = false;

            findViewById(R.id.sparkle_gallery).setVisibility(View.GONE);
            findViewById(R.id.slider_layout).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
            findViewById(R.id.effect_gallery).setVisibility(View.GONE);
            findViewById(R.id.colorpicker).setVisibility(View.GONE);
            findViewById(R.id.doodleItems).setVisibility(View.GONE);
            findViewById(R.id.paint_slider_layout).setVisibility(View.GONE);
            findViewById(R.id.sticker_slider_layout).setVisibility(View.GONE);

            editMode = EditMode.CANCEL;

            ((ImageView) findViewById(R.id.paintbtn)).setImageResource(R.drawable.mon_button_paint);
            ((ImageView) findViewById(R.id.framebtn)).setImageResource(R.drawable.mon_button_frames_hover);
            ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.mon_button_sticker);
            ((ImageView) findViewById(R.id.decorate)).setImageResource(R.drawable.mon_button_decorate);
            ((ImageView) findViewById(R.id.filter)).setImageResource(R.drawable.mon_button_effects);
            ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.mon_button_text);

        } else if (v.getId() == R.id.close_btn) {

            // Closing the tutorial hides it and shows the sticker gallery and size slider that the
            // first sticker tap skipped.
            findViewById(R.id.sticker_tutorial).setVisibility(View.GONE);

            ((ImageView) findViewById(R.id.paintbtn)).setImageResource(R.drawable.mon_button_paint);
            ((ImageView) findViewById(R.id.framebtn)).setImageResource(R.drawable.mon_button_frames);
            ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.mon_button_sticker_hover);
            ((ImageView) findViewById(R.id.decorate)).setImageResource(R.drawable.mon_button_decorate);
            ((ImageView) findViewById(R.id.filter)).setImageResource(R.drawable.mon_button_effects);
            ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.mon_button_text);
            findViewById(R.id.textItem_linarView).setVisibility(View.GONE);

            findViewById(R.id.sparkle_gallery).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.VISIBLE);
            findViewById(R.id.effect_gallery).setVisibility(View.GONE);
            findViewById(R.id.paint_slider_layout).setVisibility(View.GONE);
            findViewById(R.id.slider_layout).setVisibility(View.GONE);
            findViewById(R.id.sticker_slider_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sticker_gallery).setVisibility(View.VISIBLE);
            findViewById(R.id.colorpicker).setVisibility(View.GONE);
            findViewById(R.id.doodleItems).setVisibility(View.GONE);
            editMode = EditMode.CANCEL;

        } else if (v.getId() == R.id.eraser) {
            // Removes the rlFinal child whose index was stored last, then drops that entry. With
            // two sparkles stored as 4 and 5, the first tap removes child 5 and the second removes
            // child 4.
            int i = sticker_iv_id_list.size();
            if (i > 0) {
                rlFinal.removeViewAt(sticker_iv_id_list.get(i - 1).intValue());
                sticker_iv_id_list.remove(i - 1);
                numOfSmis--;
                rlFinal.invalidate();
            }
        }
        // Second dispatch on the same id, for clicks on views with the home or OK ids. OK shows
        // the save dialog and saves, like the menu item.
        int id = v.getId();
        switch (id) {
            case android.R.id.home:

                finish();

                break;
            case R.id.action_ok:
                pd2 = ProgressDialog.show(SpeedyEditActivity.this, "", "Saving Photo..", true, true);

                saveImage();
                break;
        }
    }

    /**
     * The done button copies the typed text into the overlay, shows it, hides the entry panel and
     * the soft keyboard, and shows the text tool row.
     */
    public void smilyBarClick(View view) {
        if (view.getId() == R.id.done_btn) {
            findViewById(R.id.done_btn).setBackgroundResource(R.drawable.mon_text_ok_hover);
            findViewById(R.id.text_smily_inner_layout).setVisibility(View.GONE);
            findViewById(R.id.textItem_linarView).setVisibility(View.VISIBLE);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            EditText editText = (EditText) findViewById(R.id.edit_text);
            prev_tv.setText(editText.getText());
            prev_tv.invalidate();
            prev_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the text tool row: edit reopens the entry panel, colour opens a colour dialog, font
     * opens the font list, and size opens a slider dialog.
     */
    public void textClick(View view) {
        if (view.getId() == R.id.edit_btn) {
            findViewById(R.id.done_btn).setBackgroundResource(R.drawable.mon_text_ok);
            // Looks up a view by the plain id 111 and hides it if one exists.
            ImageView previewview = (ImageView) findViewById(111);
            if (previewview != null) {
                previewview.setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.text_smily_inner_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.edit_text).setVisibility(View.VISIBLE);

        } else if (view.getId() == R.id.color_btn) {

            // The colour dialog starts at brushColor, and TextColorListener gets the picked
            // colour.
            new AmbilWarnaDialog(SpeedyEditActivity.this, brushColor, new TextColorListener(SpeedyEditActivity.this)).show();

        } else if (view.getId() == R.id.font_btn) {
            showFontPicker();

        } else if (view.getId() == R.id.size_btn) {

            AlertDialog.Builder alert = new AlertDialog.Builder(SpeedyEditActivity.this);
            alert.setTitle("Adjust Text Size");
            SeekBar textSizeBar = new SeekBar(SpeedyEditActivity.this);
            textSizeBar.setMax(35);
            // The slider shows textSize - 20, so the default 30 starts at 10 on a 0..35 scale.
            textSizeBar.setProgress(textSize - 20);
            textSizeBar.setOnSeekBarChangeListener(new TextSizeListener(SpeedyEditActivity.this));
            alert.setView(textSizeBar);

            alert.setNegativeButton("Ok", new DismissListener(SpeedyEditActivity.this));
            alert.create();
            alert.show();
        }
    }

    /**
     * Opens a full-screen translucent list of fonts. Tapping one loads the font file at that
     * position, applies it with the shadow to the overlay text, shows the overlay and closes the
     * list.
     */
    public void showFontPicker() {

        LayoutInflater ly = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view1 = ly.inflate(R.layout.font_list, null, false);
        ListView listView = (ListView) view1.findViewById(R.id.id_list_view);
        FontAdapter adapter = new FontAdapter(SpeedyEditActivity.this, fontFiles, fontNames);
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.requestFocus(0);
        // The dialog is made cancelable and is dismissed by the item click.
        final Dialog dialog = new Dialog(SpeedyEditActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setTitle("Select Font");
        dialog.setContentView(view1);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT;
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Typeface tf = Typeface.createFromAsset(getAssets(), fontFiles[arg2]);

                int shadowColor = Color.argb(100, 0, 0, 0);
                prev_tv.setShadowLayer(0.01f, 3.0f, 3.0f, shadowColor);
                prev_tv.invalidate();
                if (prev_tv.isShown()) {
                    prev_tv.setTypeface(tf);
                } else {
                    prev_tv.setTypeface(tf);
                    prev_tv.setVisibility(View.VISIBLE);
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Stops auto-scroll, turns off sticker dragging, resets the toolbar icons and hides every tool
     * panel, then starts the save task on the main layout. The caller shows pd2 first, and the
     * task dismisses it.
     */
    public final void saveImage() {

        stopAutoScrolling();
        stickerMode = false;

        ((ImageView) findViewById(R.id.paintbtn)).setImageResource(R.drawable.mon_button_paint);
        ((ImageView) findViewById(R.id.framebtn)).setImageResource(R.drawable.mon_button_frames);
        ((ImageView) findViewById(R.id.filter)).setImageResource(R.drawable.mon_button_effects);
        ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.mon_button_sticker);
        ((ImageView) findViewById(R.id.decorate)).setImageResource(R.drawable.mon_button_decorate);
        ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.mon_button_text);
        findViewById(R.id.textItem_linarView).setVisibility(View.GONE);

        findViewById(R.id.sparkle_gallery).setVisibility(View.GONE);
        findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
        findViewById(R.id.effect_gallery).setVisibility(View.GONE);
        findViewById(R.id.colorpicker).setVisibility(View.GONE);
        findViewById(R.id.doodleItems).setVisibility(View.GONE);
        findViewById(R.id.paint_slider_layout).setVisibility(View.GONE);
        findViewById(R.id.slider_layout).setVisibility(View.GONE);
        findViewById(R.id.sticker_slider_layout).setVisibility(View.GONE);
        findViewById(R.id.frame_gallery).setVisibility(View.GONE);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_relativeView);
        ImageSaveTask task = new ImageSaveTask(mainLayout);
        task.execute();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sticker_seekBar) {
            sizeSmiley = 70 + progress;
        } else if (seekBar.getId() == R.id.sparkleseekBar) {
            sizeSparkle = 50 + progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Writes the bitmap as PNG to path plus filename and returns whether compress succeeded. It
     * returns false when external storage is not mounted or any exception is thrown.
     */
    public boolean saveBitmap(String path, String filename, Bitmap bitmap) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File dir = new File(path);
            // Creates the output directory and any missing parents on first use.
            if (!dir.exists())
                dir.mkdirs();

            try (FileOutputStream fOut = new FileOutputStream(path + filename)) {

                // PNG is lossless, so the quality value 100 does not change the output.
                boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();

                return saved;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Lays the view out at its measured size from (0, 0) and draws it into a new bitmap. The
     * bitmap is square with the view's width as its side, so any part below that is left out.
     */
    public Bitmap captureView(View view) {
        Bitmap smilyBitmap;
        // UNSPECIFIED lets the view take the size it wants. The layout param width and height are
        // passed only as the spec size.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // RGB_565 has no alpha, and areas that nothing draws into stay black.
        smilyBitmap = Bitmap.createBitmap(view.getWidth(), view.getWidth(), Bitmap.Config.RGB_565);
        Canvas canv = new Canvas(smilyBitmap);
        view.draw(canv);
        return smilyBitmap;
    }

    /**
     * Adds a built-in sticker drawable as the background of a new square view at sizeSmiley, then
     * attaches the inline drag and long-press handler.
     */
    public void addStickerById(int id1) {
        stickerCount++;
        final ImageView addStickerById = new ImageView(this);
        addStickerById.setBackgroundResource(id1);
        addStickerById.setId(ivId);
        ivId++;
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeSmiley, sizeSmiley);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        rlFinal.addView(addStickerById, params);
        numOfSmis++;

        addStickerById.setOnTouchListener(new View.OnTouchListener() {
            // Per-sticker drag state: the margins and raw touch point at finger down and the
            // latest offset.
            int startLeftMargin, startTopMargin;
            float touchDownX, touchDownY;
            float moveCurrentX, moveCurrentY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside sticker mode the touch is still consumed, because the method returns
                // true, but nothing moves.
                if (stickerMode) {
                    activeView = v;
                    stickerActive = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            touchDownX = event.getRawX();
                            touchDownY = event.getRawY();
                            startLeftMargin = lParams.leftMargin;
                            startTopMargin = lParams.topMargin;
                            // Starts the one shared long-press timer, which fires the delete
                            // prompt after 1000 ms unless a drag or a release cancels it.
                            longPressTimer.start();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            ImageView view = (ImageView) findViewById(v.getId());
                            // Fresh params built from the current ones, whose margins are replaced
                            // below.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    view.getLayoutParams());
                            int touchMoveX = (int) event.getRawX();
                            int touchMoveY = (int) event.getRawY();
                            moveCurrentX = touchMoveX - touchDownX;
                            moveCurrentY = touchMoveY - touchDownY;

                            // a real drag cancels the long-press delete prompt
                            if (Math.abs(moveCurrentX) > 10 || Math.abs(moveCurrentY) > 10) {
                                longPressTimer.cancel();
                            }

                            // New margins are start margins plus finger travel, clamped to the
                            // square of screen width on both axes. On a 1080 px screen a 140 px
                            // sticker starting at left 900 dragged 100 px right gives 1000,
                            // clamped to 940.
                            moveCurrentX = startLeftMargin + moveCurrentX;
                            moveCurrentY = startTopMargin + moveCurrentY;
                            if ((moveCurrentX + view.getWidth()) > app.getScreenWidth())
                                moveCurrentX = app.getScreenWidth() - view.getWidth();
                            if ((moveCurrentY + view.getHeight()) > app.getScreenWidth())
                                moveCurrentY = app.getScreenWidth() - view.getHeight();

                            // The lower clamp runs after the upper one, so it wins when the
                            // sticker is wider than the screen.
                            if (moveCurrentX <= 0) {
                                moveCurrentX = 0;
                            }
                            if (moveCurrentY <= 0) {
                                moveCurrentY = 0;
                            }

                            layoutParams.leftMargin = (int) moveCurrentX;
                            layoutParams.topMargin = (int) moveCurrentY;
                            view.setLayoutParams(layoutParams);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Clears stickerActive so a timer finishing after the lift only
                            // cancels itself.
                            stickerActive = false;
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Sets the one touch listener on rlFinal that places copies of the given sparkle drawable.
     * Each call replaces the previous listener, so only the latest pick is drawn.
     */
    public void setSparkleTouchListener(final int sparks) {

        Log.i("check", "draw spark");
        rlFinal.setOnTouchListener(new View.OnTouchListener() {
            float lastx, lasty;

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Runs only while filterMode is false, which after start-up is set only by the
                // decorate button. A new image view is built on every event, but it is added only
                // on finger down.
                if (!filterMode) {
                    Log.i("check", "draw spark on touch");
                    final ImageView bitSpark = new ImageView(SpeedyEditActivity.this);
                    bitSpark.setImageResource(sparks);
                    final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(sizeSparkle, sizeSparkle);
                    switch (arg1.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            float touchDownX = arg1.getRawX();
                            float touchDownY = arg1.getRawY();
                            // The last sparkle position is stored in layout coordinates, offset by
                            // half a sparkle and by twice imgTopView's height. With size 120 and a
                            // 150 px top view, a touch at (500, 800) gives (440, 440).
                            lastx = (int) touchDownX - sizeSparkle / 2;
                            lasty = (int) touchDownY - (imgTopView.getHeight() * 2 + sizeSparkle / 2);
                            if (touchDownX + sizeSparkle > app.getScreenWidth())
                                touchDownX = app.getScreenWidth() - sizeSparkle;
                            // The touch point is pulled back so the sparkle stays inside the
                            // square of the screen width before its margins are computed.
                            if (touchDownY - imgTopView.getHeight() * 2 + sizeSparkle > app.getScreenWidth())
                                touchDownY = app.getScreenWidth() + imgTopView.getHeight() - sizeSparkle;
                            int left = (int) touchDownX - sizeSparkle / 2, top = (int) touchDownY
                                    - (imgTopView.getHeight() * 2 + sizeSparkle / 2);
                            param.setMargins(left, top, 0, 0);
                            StickerInfo obj = new StickerInfo();
                            sparkis.add(obj);
                            numOfSmis++;
                            rlFinal.addView(bitSpark, param);

                            rlFinal.invalidate();
                            // Records the child index for the eraser. This is numOfSmis after the
                            // increment above, not the index read from rlFinal.
                            sticker_iv_id_list.add(numOfSmis);

                            break;
                        case MotionEvent.ACTION_MOVE:
                            int touchX = (int) arg1.getRawX(), touchY = (int) arg1.getRawY();
                            int cordX = touchX - sizeSparkle / 2, cordY = touchY
                                    - (imgTopView.getHeight() * 2 + sizeSparkle / 2);
                            // Straight-line distance in px between the finger and the last placed
                            // sparkle.
                            int dista = (int) Math.sqrt(Math.pow(cordX - lastx, 2) + Math.pow(cordY - lasty, 2));
                            // only add a new sparkle once the finger moved far enough from the last one
                            if (dista > (int) (sizeSparkle / 1.4 + 5.0)) {
                                Log.d("hp", "inside if condition .." + bitSpark.getHeight());
                                final ImageView bitSpark1 = new ImageView(SpeedyEditActivity.this);
                                bitSpark1.setImageResource(sparks);
                                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(sizeSparkle, sizeSparkle);
                                // Points whose sparkle would cross the right or bottom edge of the
                                // square are skipped, and the last position is not moved in that
                                // case.
                                if (touchX + sizeSparkle <= app.getScreenWidth() && touchY - imgTopView.getHeight()
                                        + sizeSparkle <= app.getScreenWidth()) {
                                    param1.setMargins(touchX - sizeSparkle / 2, touchY
                                            - (imgTopView.getHeight() * 2 + sizeSparkle / 2), 0, 0);
                                    StickerInfo obj_1 = new StickerInfo();
                                    sparkis.add(obj_1);
                                    numOfSmis++;
                                    rlFinal.addView(bitSpark1, param1);
                                    rlFinal.invalidate();
                                    sticker_iv_id_list.add(numOfSmis);
                                    // Only a placed sparkle moves the reference point, so spacing
                                    // is measured from the last sparkle actually added.
                                    lastx = touchX - sizeSparkle / 2;
                                    lasty = touchY - (imgTopView.getHeight() * 2 + sizeSparkle / 2);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Clears stickerActive on release here too, so a pending long-press
                            // prompt only cancels itself.
                            stickerActive = false;
                            break;
                    }
                }
                return true;
            }
        });
    }
}
