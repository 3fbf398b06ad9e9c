/*
 * Robolectric tests for saving from the editor and for sharing from the final screen. AsyncTask
 * work goes to a paused executor, so state can be checked before the background write runs. With
 * storage mounted, a square PNG lands in the PhotoDecorator folder, is scanned, and the final
 * screen opens. Without mounted storage, nothing is written or opened. The final screen saves the
 * static saveBitmap on start. Its six share buttons either send through FileProvider to an
 * installed app or, for a missing app, show an install dialog or a toast. Up and Back share one
 * press counter.
 */
package speedy.decorations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.*;
import android.os.*;
import android.view.*;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The paused executor holds AsyncTask work until runAll, so the progress dialog and hidden
     * gallery can be seen mid-save.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private final File saveDir = new File(Environment.getExternalStorageDirectory(), "PhotoDecorator");

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // saveBitmap is static and links the editor to the final screen, so each test starts with
        // none.
        SpeedyEditActivity.saveBitmap = null;
        // FileProvider caches its roots statically; each Robolectric test has its own storage dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Opens the editor on a PNG as the crop result does, then saves. */
    private SpeedyEditActivity saveFromEditor() throws Exception {
        File png = new File(app.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SpeedyEditActivity editor = Robolectric.buildActivity(SpeedyEditActivity.class,
                new Intent(app, SpeedyEditActivity.class).setData(Uri.fromFile(png))).setup().get();
        // The decorate button shows the sparkle gallery, which saving must hide before the
        // capture.
        editor.findViewById(R.id.decorate).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.sparkle_gallery).getVisibility());
        assertTrue(editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save)));
        assertEquals("Saving Photo..", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertEquals(View.GONE, editor.findViewById(R.id.sparkle_gallery).getVisibility());
        assertNotNull(SpeedyEditActivity.saveBitmap); // the views are drawn on the UI thread, before the write
        // This runs the background write. The looper idle after it delivers the task's result on
        // the main thread.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void saveWritesSquarePngAndOpensFinalScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SpeedyEditActivity editor = saveFromEditor();
        Bitmap saved = SpeedyEditActivity.saveBitmap;
        // Whatever the 40x30 input, the saved image is square.
        assertEquals(saved.getWidth(), saved.getHeight());
        File[] files = saveDir.listFiles();
        assertEquals(1, files.length);
        assertNotNull(BitmapFactory.decodeFile(files[0].getPath()));
        // The written file is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
        assertEquals(SpeedyFinalActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWithoutStorageOpensNothing() throws Exception {
        // No mounted state is set here, so the save writes nothing and stays on the editor.
        SpeedyEditActivity editor = saveFromEditor();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        // The progress dialog is closed even though nothing was saved.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(saveDir.exists());
    }

    private SpeedyFinalActivity startFinal() {
        // The final screen reads this static bitmap and, with storage mounted, saves it as it
        // starts.
        SpeedyEditActivity.saveBitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(SpeedyFinalActivity.class).setup().get();
    }

    private static Intent click(SpeedyFinalActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the activity the click started, or null if none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertSends(Intent intent, String pkg) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // Explicit shares may name a component or only a package, so either is accepted.
        assertEquals(pkg, intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage());
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under the app's FileProvider authority, not as a
        // file path.
        assertEquals("content://speedy.decorations.provider", stream.getScheme() + "://" + stream.getAuthority());
    }

    @Test
    public void finalScreenSavesAndSharesToInstalledApps() {
        // Faking these packages as installed lets the install checker find them.
        for (String pkg : new String[]{"com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.applicationInfo = new ApplicationInfo();
            info.packageName = info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // A connected Wi-Fi network stands in for the internet access that the WhatsApp button
        // needs.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SpeedyFinalActivity activity = startFinal();
        assertNotNull(BitmapFactory.decodeFile(new File(saveDir, activity.imageFileName).getPath()));
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast names the saved file.
        assertTrue(toast.startsWith("Image is saved to ") && toast.endsWith(activity.imageFileName));

        ViewGroup container = activity.findViewById(R.id.share_imageLayout_container);
        // Six share rows in a fixed order, each with a background drawable named after its target.
        assertEquals(6, container.getChildCount());
        String[] names = {"whatsapp", "facebook", "instagram", "messenger", "twitter", "others"};
        int[] ids = {R.id.whatsapp, R.id.facebook, R.id.instagram, R.id.messenger, R.id.twitter, R.id.others};
        for (int i = 0; i < 6; i++) {
            View button = container.getChildAt(i).findViewById(ids[i]);
            int background = app.getResources().getIdentifier("pip_" + names[i] + "_button_selector", "drawable", app.getPackageName());
            assertEquals(background, shadowOf(button.getBackground()).getCreatedFromResId());
        }

        assertSends(click(activity, R.id.facebook), "com.facebook.katana");
        assertSends(click(activity, R.id.messenger), "com.facebook.orca");
        assertSends(click(activity, R.id.twitter), "com.twitter.android");
        assertSends(click(activity, R.id.instagram), "com.instagram.android");
        // WhatsApp goes through a chooser wrapping a send aimed at its package, even though it is
        // not among the packages faked as installed.
        Intent chooser = click(activity, R.id.whatsapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSends(chooser.getParcelableExtra(Intent.EXTRA_INTENT), "com.whatsapp");
    }

    /** Clicks a button of a missing app's install dialog; true if that cancelled it. */
    private static boolean clickInstallDialog(SpeedyFinalActivity activity, int id, int button, String appName) {
        // A missing app starts nothing and shows a dialog naming the app instead.
        assertNull(click(activity, id));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing() && shadowOf(dialog).getMessage().toString().contains(appName));
        boolean[] cancelled = {false};
        // The listener records whether the button cancelled the dialog.
        dialog.setOnCancelListener(d -> cancelled[0] = true);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // True only if the dialog was cancelled and is no longer showing.
        return cancelled[0] && !dialog.isShowing();
    }

    @Test
    public void missingAppsAskToInstallOrToast() {
        // No active network, so the WhatsApp button falls back to a toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SpeedyFinalActivity activity = startFinal();
        String[][] apps = {{"Facebook", "com.facebook.katana"}, {"Instagram", "com.instagram.android"}};
        int[] ids = {R.id.facebook, R.id.instagram};
        for (int i = 0; i < 2; i++) {
            assertTrue(clickInstallDialog(activity, ids[i], DialogInterface.BUTTON_NEGATIVE, apps[i][0]));
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Install Now opens the store page for that app's package.
            assertTrue(clickInstallDialog(activity, ids[i], DialogInterface.BUTTON_POSITIVE, apps[i][0]));
            assertEquals(Uri.parse("market://details?id=" + apps[i][1]), shadowOf(activity).getNextStartedActivity().getData());
        }
        // Now starting an unresolvable intent throws ActivityNotFoundException. The dialog must
        // still close, as InstallClickListener does by catching it.
        shadowOf(app).checkActivities(true); // no store app: Install Now only closes the dialog
        for (int i = 0; i < 2; i++)
            assertTrue(clickInstallDialog(activity, ids[i], DialogInterface.BUTTON_POSITIVE, apps[i][0]));
        shadowOf(app).checkActivities(false);
        // Messenger and Twitter show a toast instead of a dialog when missing.
        assertNull(click(activity, R.id.messenger));
        assertEquals(app.getString(R.string.install_messenger_app_msg), ShadowToast.getTextOfLatestToast());
        assertNull(click(activity, R.id.twitter));
        assertEquals(app.getString(R.string.install_twitter_app_msg), ShadowToast.getTextOfLatestToast());
        assertNull(click(activity, R.id.whatsapp));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please connect to Internet"));
        Intent chooser = click(activity, R.id.others);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Others shares through a chooser with no target package.
        assertSends(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null);
    }

    @Test
    public void upAndBackShareOneCounter() {
        SpeedyFinalActivity activity = startFinal();
        // The first press, via Up, does not finish the screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertFalse(activity.isFinishing());
        // Back after Up is the second press on the shared counter, so the screen finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
