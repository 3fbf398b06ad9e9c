/*
 * Dialog button handler that cancels the dialog; the activity passed to the constructor is not
 * kept.
 */
package app.editor;

import android.content.DialogInterface;

import speedy.decorations.SpeedyFinalActivity;

public class CancelListener implements DialogInterface.OnClickListener {

	public CancelListener(SpeedyFinalActivity activity) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
