/*
 * Dialog button handler that does nothing on click; the launch activity passed in is ignored.
 */
package app.editor;

import android.content.DialogInterface;

import speedy.decorations.SpeedyLaunchActivity;

public class NoOpDialogListener implements DialogInterface.OnClickListener {
	public NoOpDialogListener(SpeedyLaunchActivity activity) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
