/*
 * Maps a seek bar's progress to the edit screen's text size. Each change stores the new size in
 * the activity's textSize field, applies it to the text view found by id, and redraws that view.
 */
package app.editor;

import android.widget.SeekBar;
import android.widget.TextView;

import speedy.decorations.R;
import speedy.decorations.SpeedyEditActivity;

public class TextSizeListener implements SeekBar.OnSeekBarChangeListener {

	public final SpeedyEditActivity activity;

	public TextSizeListener(SpeedyEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		TextView t1 = (TextView) activity.findViewById(R.id.text_view);
		// Progress starts at a minimum text size of 20
		activity.textSize = progress + 20;
		// The one-argument setTextSize takes scaled pixels, so progress 10 gives 30 sp.
		t1.setTextSize(activity.textSize);
		t1.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
