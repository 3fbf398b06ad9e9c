/*
 * Entry screen that lets the user pick a photo from the gallery or take one with the camera, crops
 * it with UCrop, and hands the cropped image URI to SpeedyEditActivity. onClick starts the capture
 * or the pick with request code 0 or 1, and onActivityResult routes the returned URI into
 * startCrop. The crop result comes back to onActivityResult under UCrop.REQUEST_CROP. The camera
 * path needs cameraImageName set before launch and kept across recreation. The screen also asks
 * for storage permission, records the screen width in the application object, and runs banner and
 * interstitial ads.
 */
package speedy.decorations;

import ads.manager.InterstitialAdManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.editor.AdDialogListener;
import app.editor.NoOpDialogListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class SpeedyLaunchActivity extends Activity implements View.OnClickListener {
    /**
     * Requested together under request code 1. onRequestPermissionsResult looks only at the first
     * result, which is the read permission.
     */
    public static String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * This is static so that onActivityResult can rebuild the camera output URI after the camera
     * screen returns. The saved state keeps it too, for when the process was killed meanwhile.
     */
    public static String cameraImageName;
    public AdView adView;
    public SpeedyMyApplication app;
    /**
     * Crop settings read by startCrop. The ratio and size limits apply only when their flag is
     * true, so with the defaults neither 16:9 nor 1000x1000 is used.
     */
    public boolean aspectRatioEnabled = false;
    public int aspectRatioX = 16;
    public int aspectRatioY = 9;
    /**
     * UCrop compression quality, on a scale of 0 to 100.
     */
    public int compressionQuality = 80;
    /**
     * Owned by this screen, separate from the shared ad in InterstitialAdManager that onCreate
     * also asks to load.
     */
    public InterstitialAd interstitialAd;
    public boolean maxSizeEnabled = false;
    public int maxResultWidth = 1000;
    public int maxResultHeight = 1000;


    /**
     * Requests an ad and attaches a listener that acts only on close, when it opens
     * GoodByeActivity and finishes this screen.
     */
    public void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                SpeedyLaunchActivity.this.startActivity(new Intent(SpeedyLaunchActivity.this, GoodByeActivity.class));
                SpeedyLaunchActivity.this.finish();
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdLeftApplication() {
            }

            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }
        });
    }

    public final void finishWithCancel() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Routes by request code. Code 0 is the camera: its output URI is rebuilt from
     * cameraImageName, not read from data. Code 1 is the gallery pick, whose URI comes in data.
     * UCrop.REQUEST_CROP carries the cropped output, which is opened in SpeedyEditActivity. Any
     * other code ends the screen with a cancel result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancel or failure stops here with a toast, so the later RESULT_OK checks always hold.
        if (resultCode != RESULT_OK) {
            Toast.makeText(getApplicationContext(), "Unable to load image", Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode != 0) {
            if (requestCode != 1) {
                if (requestCode != UCrop.REQUEST_CROP) {
                    if (requestCode != UCrop.RESULT_ERROR) {
                        finishWithCancel();
                    } else {
                        UCrop.getError(data);
                        finishWithCancel();
                    }
                } else if (resultCode == RESULT_OK) {
                    if (data == null) {
                        finishWithCancel();
                    } else {
                        Uri output = UCrop.getOutput(data);
                        Intent imgIntent = new Intent(this, SpeedyEditActivity.class);
                        imgIntent.setData(output);
                        startActivity(imgIntent);
                    }
                } else {
                    finishWithCancel();
                }
            } else if (resultCode == RESULT_OK) {
                startCrop(data.getData());
            } else {
                finishWithCancel();
            }
        } else if (resultCode == RESULT_OK) {
            startCrop(createCameraUri(cameraImageName));
        } else {
            finishWithCancel();
        }
    }

    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Do you really want to exit?");
        builder.setPositiveButton("Yes, Sure!", new AdDialogListener(this));
        builder.setNegativeButton("Not Now", new NoOpDialogListener(this));
        builder.create().show();
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_camera:
                // The name is stored before launch because onActivityResult needs the same name to
                // rebuild the output URI; it has the form "<current millis>.jpg".
                cameraImageName = System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", createCameraUri(cameraImageName));
                // If no camera app can handle the intent, the tap does nothing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 0);
                    return;
                }
                return;
            case R.id.img_gallery:
                startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first so that a camera result arriving after the process was recreated still
        // finds its file name.
        if (savedInstanceState != null)
            cameraImageName = savedInstanceState.getString("cameraImageName");
        setContentView(R.layout.first_activity);
        InterstitialAdManager.loadAd(this);
        PreferenceManager.getDefaultSharedPreferences(this);
        // Both checks test WRITE_EXTERNAL_STORAGE.
        if (!(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        findViewById(R.id.img_gallery).setOnClickListener(this);
        findViewById(R.id.img_camera).setOnClickListener(this);
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // Stored in SpeedyMyApplication, where other code can read it through getScreenWidth.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        app = (SpeedyMyApplication) getApplication();
        app.setScreenWidth(width);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));
        PreferenceManager.getDefaultSharedPreferences(this);
        loadInterstitialAd();
    }

    public void onDestroy() {
        this.adView.destroy();
        super.onDestroy();
    }

    public void onPause() {
        this.adView.pause();
        super.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImageName", cameraImageName);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) {
            return;
        }
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, getString(R.string.permission_not_granted_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public void onResume() {
        super.onResume();
        this.adView.resume();
    }

    /**
     * Its View parameter matches the signature that a layout onClick attribute requires; it opens
     * SpeedySettingActivity.
     */
    public void setting_Button(View view) {
        startActivity(new Intent(this, SpeedySettingActivity.class));
    }

    /**
     * Points into a camera folder under the external cache directory, created if missing, and
     * exposes the file through the package's .provider authority so that the camera app can write
     * to it.
     */
    public final Uri createCameraUri(String imageName) {
        File file = new File(getExternalCacheDir(), "camera");
        if (!file.exists()) {
            file.mkdirs();
        }
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(file, imageName));
    }

    /**
     * Names the crop target after the source's display name. The query must return a row with that
     * column, or the reads below fail.
     */
    public final void startCrop(Uri uri) {
        File cacheDir = getCacheDir();
        Cursor query = getContentResolver().query(uri, null, null, null, null);
        int columnIndex = query.getColumnIndex("_display_name");
        query.moveToFirst();
        String displayName = query.getString(columnIndex);
        query.close();
        // getName strips any path parts, so a display name of "a/b.jpg" becomes cacheDir/b.jpg and
        // the output stays in the cache folder. A later crop of a source with the same name reuses
        // that path.
        Uri fromFile = Uri.fromFile(new File(cacheDir, new File(displayName).getName()));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(compressionQuality);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimary));
        if (aspectRatioEnabled) {
            options.withAspectRatio(aspectRatioX, aspectRatioY);
        }
        if (maxSizeEnabled) {
            options.withMaxResultSize(maxResultWidth, maxResultHeight);
        }
        // UCrop reports back to onActivityResult with request code UCrop.REQUEST_CROP.
        UCrop.of(uri, fromFile).withOptions(options).start(this);
    }
}
