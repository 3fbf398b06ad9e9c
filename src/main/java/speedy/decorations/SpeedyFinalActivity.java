/*
 * Final screen of the editing flow: it takes the bitmap left in SpeedyEditActivity.saveBitmap,
 * writes it as a PNG under saveDirectory, and offers share buttons for it. onCreate builds one
 * button per entry of shareTargets, finding each view id and selector drawable by name, and wires
 * every button to onClick, which calls the share method for that target. Every share path reads
 * the same file through a FileProvider URI built from saveDirectory plus imageFileName, so each
 * one depends on onCreate having chosen the name and saved the file first. Back and Up share
 * backPressCount, so one interstitial attempt comes before leaving.
 */
package speedy.decorations;

import ads.manager.InterstitialAdManager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;

import app.editor.CancelListener;
import app.editor.InstallClickListener;
import app.editor.util.AppInstallChecker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import shared.text.util.format.TextFormat;

public class SpeedyFinalActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Sent as the text extra only by shareToWhatsapp; onCreate sets it to a store link for this
     * package.
     */
    public String shareText;
    public Bitmap bitmap;
    public ImageLoader imageLoader;
    public LinearLayout shareContainer;
    public AdView adView;
    /**
     * Shared by onBackPressed and the Up button in onOptionsItemSelected. It only grows, so every
     * press after the first leaves the screen.
     */
    public int backPressCount = 0;
    /**
     * Each entry is both a view id name and part of a drawable name: onCreate resolves "whatsapp"
     * to R.id.whatsapp and pip_whatsapp_button_selector, and onClick switches on those ids. A new
     * entry therefore needs both resources and a matching case there.
     */
    public static final String[] shareTargets = {"whatsapp", "facebook", "instagram", "messenger", "twitter", "others"};
    /**
     * Ends with a slash because file paths are built by plain concatenation with imageFileName,
     * both in saveBitmap and in every share method.
     */
    public final String saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoDecorator/";
    /**
     * Stays null when no edited bitmap was handed over; otherwise it holds the name chosen in
     * onCreate.
     */
    public String imageFileName = null;
    public boolean imageSaved = false;
    public Toolbar toolbar;

    /**
     * Shares the saved PNG straight to the given package when AppInstallChecker reports that
     * package as installed; otherwise it only shows a toast.
     */
    public void shareToTwitter() {
        if (AppInstallChecker.isInstalled(this, "com.twitter.android")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            // The authority is the package name plus ".provider", the same one every share path
            // here uses. The file must lie under a path that this provider exposes.
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(this.saveDirectory + this.imageFileName)));
            intent.setPackage("com.twitter.android");
            startActivity(intent);
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.install_twitter_app_msg), Toast.LENGTH_SHORT).show();
    }


    public final void showInterstitialAd() {
        // Uses the ad held statically by InterstitialAdManager. If none is loaded yet, nothing
        // happens, but the caller has still counted the press.
        boolean isLoaded = InterstitialAdManager.interstitialAd != null ? InterstitialAdManager.interstitialAd.isLoaded() : false;
        if (isLoaded) {
            InterstitialAd loadedAd = InterstitialAdManager.interstitialAd;
            if (loadedAd != null) {
                loadedAd.show();
                // Clearing the shared reference keeps the same ad from being shown twice before
                // loadAd below fetches a new one.
                InterstitialAdManager.interstitialAd = null;
            }
            InterstitialAdManager.loadAd(this);
        }
    }

    // The first back press only tries to show an interstitial; the second one leaves.
    public void onBackPressed() {
        this.backPressCount++;
        if (this.backPressCount == 1) {
            showInterstitialAd();
        } else {
            super.onBackPressed();
        }
    }

    public void shareViaChooser() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("*/*");
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(this.saveDirectory + this.imageFileName)));
        String str = "\n\n-Share via " + getString(R.string.app_name) + " \n\n https://play.google.com/store/apps/details?id=" + getPackageName();
        intent.putExtra("android.intent.extra.SUBJECT", TextFormat.newBuilder("Awesome Image created using ").append(getString(R.string.app_name)).toString());
        intent.putExtra("android.intent.extra.TEXT", str);
        startActivity(Intent.createChooser(intent, "Choose"));
    }

    public void shareToWhatsapp() {
        // Counts as online only if an active network exists and is both available and connected;
        // any exception while asking counts as offline.
        boolean isConnected;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
            isConnected = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            isConnected = false;
        }
        if (isConnected) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.TEXT", this.shareText);
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(this.saveDirectory + this.imageFileName)));
            startActivity(Intent.createChooser(intent, "Share with Whatsapp"));
            return;
        }
        Toast.makeText(this, "Please connect to Internet for further Action....", Toast.LENGTH_LONG).show();
    }

    /**
     * Dispatches on the ids that onCreate assigned from shareTargets; any other id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.facebook:
                // Uses this class's own installed-app scan rather than AppInstallChecker. When the
                // package is missing, it shows an install dialog instead of a toast.
                if (isAppInstalled("com.facebook.katana")) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(this.saveDirectory + this.imageFileName)));
                    intent.setType("image/png");
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Please Install the Facebook Application to use this option.").setPositiveButton("Install Now", new InstallClickListener(this)).setNegativeButton("Later", new CancelListener(this));
                builder.create().show();
                return;
            case R.id.instagram:
                shareToInstagram();
                return;
            case R.id.messenger:
                if (AppInstallChecker.isInstalled(this, "com.facebook.orca")) {
                    Intent messengerIntent = new Intent("android.intent.action.SEND");
                    messengerIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(this.saveDirectory + this.imageFileName)));
                    messengerIntent.setType("image/png");
                    messengerIntent.setPackage("com.facebook.orca");
                    startActivity(messengerIntent);
                    return;
                }
                Toast.makeText(this, getResources().getString(R.string.install_messenger_app_msg), Toast.LENGTH_SHORT).show();
                return;
            case R.id.others:
                shareViaChooser();
                return;
            case R.id.twitter:
                shareToTwitter();
                return;
            case R.id.whatsapp:
                shareToWhatsapp();
                return;
            default:
                return;
        }
    }

    /**
     * Writes image as a PNG to dirString + fileName and returns what compress reports. It returns
     * false when external storage is not mounted or on any exception, after printing the trace.
     * dirString must end in a separator because the path is joined by plain concatenation.
     */
    public boolean saveBitmap(String dirString, String fileName, Bitmap image) {
        if (!Environment.getExternalStorageState().equals("mounted")) {
            return false;
        }
        File dir = new File(dirString);
        if (!dir.exists()) {
            // The mkdirs result is ignored. If the folder still cannot be made, opening the stream
            // below throws FileNotFoundException and the method returns false.
            dir.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(dirString + fileName)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            boolean save = image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The stream is flushed and closed before returning. The try-with-resources close that
            // follows then acts on a stream that is already closed, which has no effect.
            fos.flush();
            fos.close();
            return save;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets up ads, the image loader, the share buttons and the toolbar, then saves the handed-over
     * bitmap so the share buttons have a file to send.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.final_layout);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.adView = findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().build());
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());
        this.shareContainer = findViewById(R.id.share_imageLayout_container);
        // Each pass inflates an item_shareview wrapper and adds an ImageView and a label into its
        // shareViewLayout. getIdentifier returns 0 for a name with no matching resource, so the id
        // and background both depend on the names in shareTargets.
        for (int i = 0; i < shareTargets.length; i++) {
            int identifier = getResources().getIdentifier(shareTargets[i], "id", getPackageName());
            int drawableIdentifier = getResources().getIdentifier(TextFormat.newBuilder("pip_").append(shareTargets[i]).append("_button_selector").toString(), "drawable", getPackageName());
            String str = shareTargets[i];
            View inflate = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.item_shareview, this.shareContainer, false);
            ImageView imageView = new ImageView(this);
            imageView.setId(identifier);
            imageView.setBackgroundResource(drawableIdentifier);
            imageView.setOnClickListener(this);
            TextView textView = new TextView(this);
            // The label is the raw target name, e.g. "others", not a string resource.
            textView.setText(str);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 10, 0, 0);
            LinearLayout linearLayout = inflate.findViewById(R.id.shareViewLayout);
            linearLayout.addView(imageView);
            linearLayout.addView(textView);
            this.shareContainer.addView(inflate);
        }
        this.adView = findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().build());
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        this.shareText = "You can download this app: https://play.google.com/store/apps/details?id=" + getPackageName();
        // The bitmap arrives through a static field of SpeedyEditActivity rather than through the
        // intent. When it is null, nothing is saved and imageFileName stays null.
        Bitmap editedBitmap = SpeedyEditActivity.saveBitmap;
        if (editedBitmap != null) {
            this.bitmap = editedBitmap;
            Calendar instance = Calendar.getInstance();
            // Zone and daylight-saving offsets, so the name is the local time of day in milliseconds
            long offset = instance.get(Calendar.ZONE_OFFSET) + instance.get(Calendar.DST_OFFSET);
            // E.g. with a +1 h offset and a UTC clock time of 12:00:00.000, the sum is 13:00
            // local, and the remainder modulo 86400000 ms per day gives "46800000.png". Only the
            // time within the day is kept, so names repeat across days.
            this.imageFileName = ((instance.getTimeInMillis() + offset) % 86400000) + ".png";
            this.imageSaved = saveBitmap(this.saveDirectory, this.imageFileName, this.bitmap);
            if (this.imageSaved) {
                // Asks the media scanner to index the new file so that galleries can list it; the
                // completion callback does nothing.
                MediaScannerConnection.scanFile(this, new String[]{this.saveDirectory + this.imageFileName}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                Toast.makeText(this, TextFormat.newBuilder("Image is saved to ").append(this.saveDirectory).append(" ").append(this.imageFileName).toString(), Toast.LENGTH_SHORT).show();
            }
            if (!this.imageSaved) {
                Toast.makeText(this, "Could not save to temporary location...\nPlease insert SD card", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scans every installed application for an exact package-name match, which takes time linear
     * in the number of installed apps.
     */
    public final boolean isAppInstalled(String packageName) {
        for (ApplicationInfo applicationInfo : getPackageManager().getInstalledApplications(0)) {
            if (applicationInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the image to one fixed activity component of the given package. That component must
     * exist there, or startActivity throws ActivityNotFoundException.
     */
    public void shareToInstagram() {
        if (isAppInstalled("com.instagram.android")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.SUBJECT", "Awesome Image created using Tweets For Instagram");
            intent.putExtra("android.intent.extra.TEXT", "Awesome Image created using Tweets For Instagram");
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(this.saveDirectory + this.imageFileName)));
            intent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.MainTabActivity"));
            startActivity(intent);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The install button opens the store listing through a market: URI. If no app can handle
        // that URI, the exception is swallowed and the dialog just closes.
        builder.setMessage("Please Install the Instagram Application to use this option.").setPositiveButton("Install Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    SpeedyFinalActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.instagram.android")));
                } catch (ActivityNotFoundException e) {
                }
                dialogInterface.cancel();
            }
        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * The null checks here and in onPause and onResume cover an ad view that was never set.
     */
    public void onDestroy() {
        AdView currentAdView = this.adView;
        if (currentAdView != null) {
            currentAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Up in the toolbar follows the same two-step rule as back and shares backPressCount, so one
     * Up and one back together also leave. Other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.backPressCount++;
        if (this.backPressCount == 1) {
            showInterstitialAd();
        } else {
            // Calls the superclass directly, so onBackPressed does not count this press a second
            // time.
            super.onBackPressed();
        }
        return true;
    }

    public void onPause() {
        AdView currentAdView = this.adView;
        if (currentAdView != null) {
            currentAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AdView currentAdView = this.adView;
        if (currentAdView != null) {
            currentAdView.resume();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflater is built on the Application context rather than on the activity itself.
        new MenuInflater(getApplication()).inflate(R.menu.activity_final_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return super.getMenuInflater();
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        return super.getSupportParentActivityIntent();
    }

    @Override
    public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateSupportNavigateUpTaskStack(builder);
    }

}
