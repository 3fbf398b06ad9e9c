/*
 * Robolectric tests of the launch screen and the route from it to the editor. The launcher intent
 * resolves to SpeedyLaunchActivity, which requests storage permissions on start unless they are
 * already granted. A photo picked from the gallery or taken with the camera is sent to uCrop, and
 * the crop result opens SpeedyEditActivity on the cropped file in the cache dir. Shadows play the
 * gallery provider, the camera app and the permission system. launch grants permissions before
 * building, and assertEditorOpensCropOf runs the real UCropActivity with the app's crop intent and
 * feeds its result back. Back leads through an exit dialog to GoodByeActivity, which finishes
 * itself after two seconds.
 */
package speedy.decorations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SpeedyLaunchActivityTest {

    @Test
    public void launcherEntryStartsLaunchScreen() throws Exception {
        // The test resolves the MAIN/LAUNCHER intent within this package and builds whatever the
        // manifest names, so exactly one launcher entry is required.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, entries.size());
        Class<? extends Activity> launcher = Class.forName(entries.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        assertEquals(SpeedyLaunchActivity.class, activity.getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_gallery).getVisibility());
        assertNotNull(activity.findViewById(R.id.img_camera));
        assertNotNull((AdView) activity.findViewById(R.id.adView));
    }

    @Test
    public void startRequestsStoragePermissionsAndToastsRefusal() {
        SpeedyLaunchActivity activity = Robolectric.buildActivity(SpeedyLaunchActivity.class).setup().get();
        // Without prior grants, start asks for the static permissions array with request code 1,
        // and the adView field holds the layout's ad view.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(SpeedyLaunchActivity.permissions, request.requestedPermissions);
        assertSame(activity.findViewById(R.id.adView), activity.adView);

        // Granted results show no toast. Denied results show the permission_not_granted_msg toast.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());

        // When the permissions are already granted, a new launch screen makes no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SpeedyLaunchActivity.permissions);
        activity = Robolectric.buildActivity(SpeedyLaunchActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void galleryPickIsCroppedAndOpensEditor() throws Exception {
        SpeedyLaunchActivity activity = launch();
        activity.findViewById(R.id.img_gallery).performClick();
        // The gallery tap starts ACTION_PICK on external images with request code 1.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // The gallery's media provider: the picked photo's bytes and its display name.
        Uri picked = Uri.parse("content://gallery.provider/images/7");
        // The picked Uri serves PNG bytes and a cursor whose _display_name is beach.png. The app
        // uses that name for the cropped file in its cache dir.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image().compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList("_display_name"));
        cursor.setResults(new Object[][] {{"beach.png"}});
        shadowOf(activity.getContentResolver()).setCursor(picked, cursor);

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEditorOpensCropOf(activity, picked, new File(activity.getCacheDir(), "beach.png"));

        // Older starts are cleared, so the null check below sees only what the cancelled result
        // started.
        shadowOf(activity).clearNextStartedActivities();
        // A cancelled pick shows a toast, starts nothing and leaves the screen open.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Unable to load image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraPhotoIsCroppedAndOpensEditor() throws Exception {
        // Mounted state makes the external cache dir available for the camera's output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider caches its roots statically; each Robolectric test has its own storage dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        SpeedyLaunchActivity activity = launch();
        activity.findViewById(R.id.img_camera).performClick();
        // With no camera app resolving ACTION_IMAGE_CAPTURE, the tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // After a capture activity is registered, the tap starts it with request code 0.
        // EXTRA_OUTPUT is a FileProvider Uri whose first path segment is camera.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.img_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("speedy.decorations.provider", output.getAuthority());
        assertEquals("camera", output.getPathSegments().get(0));

        // The camera app writes its photo where the app asked.
        File photo = new File(new File(activity.getExternalCacheDir(), "camera"), output.getLastPathSegment());
        // The file sits at externalCacheDir/camera/<last segment of the output Uri>, matching
        // where the app asked the camera to write.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The process was killed while the camera was in front: the screen comes back from its saved state.
        Bundle saved = new Bundle();
        // State is saved, the static cameraImageName is cleared, and the screen is rebuilt from
        // the bundle. The result handler must therefore recover the photo name from saved state.
        new Instrumentation().callActivityOnSaveInstanceState(activity, saved);
        SpeedyLaunchActivity.cameraImageName = null;
        activity = Robolectric.buildActivity(SpeedyLaunchActivity.class).setup(saved).get();
        // The camera result carries no data intent, so the photo is found through the saved output
        // location alone.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEditorOpensCropOf(activity, output, new File(activity.getCacheDir(), photo.getName()));
    }

    @Test
    public void backAsksToExitAndYesEndsOnGoodByeScreen() {
        SpeedyLaunchActivity activity = launch();
        activity.onBackPressed();
        // Back shows the exit dialog. Not Now dismisses it and starts nothing, and Yes, Sure!
        // starts GoodByeActivity and finishes this screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Not Now", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        View yes = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Yes, Sure!", ((android.widget.Button) yes).getText().toString());
        yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent bye = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodByeActivity.class.getName(), bye.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The goodbye timer starts in onCreate; later lifecycle steps move the clock by frames.
        GoodByeActivity goodBye = Robolectric.buildActivity(GoodByeActivity.class, bye).create().get();
        // The screen is only created, because later lifecycle steps advance the clock by frames.
        // Then 1999 ms is not enough to finish it, and one more millisecond is, so the timer runs
        // 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertFalse(goodBye.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(goodBye.isFinishing());
    }

    @Test
    public void settingsButtonOpensSettings() {
        SpeedyLaunchActivity activity = launch();
        // The settings button is taken as child index 2 of the gallery button's parent, so this
        // depends on the layout's child order.
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.img_gallery).getParent();
        screen.getChildAt(2).performClick();
        assertEquals(SpeedySettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The launch screen as a user who granted storage opens it. */
    private static SpeedyLaunchActivity launch() {
        // Permissions are granted before the build, so onCreate sees them and makes no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SpeedyLaunchActivity.permissions);
        return Robolectric.buildActivity(SpeedyLaunchActivity.class).setup().get();
    }

    private static Bitmap image() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40 × 30 opaque fill: the non-square size lets the crop check prove the image was not
        // resized.
        bitmap.eraseColor(0xFF3366CC);
        return bitmap;
    }

    /** Runs the crop the app started through the crop screen, hands its result back, checks the editor. */
    private static void assertEditorOpensCropOf(SpeedyLaunchActivity activity, Uri source, File cropped) {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // 69 is UCrop.REQUEST_CROP, and the InputUri extra must be the picked or captured source.
        assertEquals(69, crop.requestCode);
        assertEquals(source, crop.intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        ShadowActivity cropScreen = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get());
        assertEquals(Activity.RESULT_OK, cropScreen.getResultCode());
        // The crop screen's own result code and intent are fed back, and the app must start the
        // editor with a file Uri of the cropped file.
        shadowOf(activity).receiveResult(crop.intent, cropScreen.getResultCode(), cropScreen.getResultIntent());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeedyEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(cropped), editor.getData());
        // The decoded output keeps 40 × 30, so the crop passes the whole image through.
        Bitmap result = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(40, result.getWidth());
        assertEquals(30, result.getHeight());
    }
}
