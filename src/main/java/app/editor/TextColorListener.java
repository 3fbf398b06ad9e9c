package app.editor;

import android.widget.TextView;

import speedy.decorations.R;
import speedy.decorations.SpeedyEditActivity;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The text colour dialog's listener: OK colours the text preview and keeps the colour in
 * brushColor, where the dialog opens next time; Cancel leaves both.
 */
public class TextColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
	public final SpeedyEditActivity activity;

	public TextColorListener(SpeedyEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		((TextView) activity.findViewById(R.id.text_view)).setTextColor(color);
		// Static, so the chosen colour outlives this activity instance and the next dialog opens
		// on it.
		SpeedyEditActivity.brushColor = color;
	}

	@Override
	public void onCancel(AmbilWarnaDialog dialog) {
	}
}
