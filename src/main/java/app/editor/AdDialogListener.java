/*
 * Handles the launch dialog's button click. If the activity's interstitial ad has loaded, it shows
 * the ad. Otherwise it opens the goodbye screen.
 */
package app.editor;

import android.content.DialogInterface;
import android.content.Intent;

import speedy.decorations.GoodByeActivity;
import speedy.decorations.SpeedyLaunchActivity;

public class AdDialogListener implements DialogInterface.OnClickListener {
	public final SpeedyLaunchActivity activity;

	public AdDialogListener(SpeedyLaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (activity.interstitialAd.isLoaded()) {
			activity.interstitialAd.show();

		} else {
			Intent intent = new Intent(activity, GoodByeActivity.class);
			activity.startActivity(intent);

			// The launch activity finishes after starting the goodbye screen, so it leaves the
			// back stack.
			activity.finish();

		}
	}
}
