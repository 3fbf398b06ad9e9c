package app.editor;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import speedy.decorations.SpeedyFinalActivity;

/**
 * "Install Now" of the Facebook dialog: opens the market page of the app, if a store handles it,
 * then cancels the dialog.
 */
public class InstallClickListener implements DialogInterface.OnClickListener {
	public final SpeedyFinalActivity activity;

	public InstallClickListener(SpeedyFinalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no store app the start throws ActivityNotFoundException; it is swallowed so the
		// dialog below is still cancelled.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
		} catch (ActivityNotFoundException e) {
		}
		dialog.cancel();
	}
}
