/*
 * Dialog button handler that dismisses the dialog; the activity passed to the constructor is not
 * kept.
 */
package app.editor;

import android.content.DialogInterface;

import speedy.decorations.SpeedyEditActivity;

public class DismissListener implements DialogInterface.OnClickListener {

	public DismissListener(SpeedyEditActivity activity) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
