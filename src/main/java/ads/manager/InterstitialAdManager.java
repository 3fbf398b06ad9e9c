package ads.manager;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import speedy.decorations.R;

/**
 * Holds the one interstitial ad the screens share: the launch screen loads it, the final screen
 * shows it when loaded, clears it and loads the next.
 */
public class InterstitialAdManager {
    public static InterstitialAd interstitialAd;

    public static void loadAd(Context context) {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(R.string.interestial_id));
        ad.loadAd(new AdRequest.Builder().build());
        // Assigned only after loadAd has been called on it, so the shared field never holds an ad
        // whose request was not started.
        interstitialAd = ad;
    }
}
