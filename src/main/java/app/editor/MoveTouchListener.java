/*
 * Touch listener that logs the dragger's text view height and passes every event to the
 * ViewDragger. It returns true so the rest of the gesture keeps arriving.
 */
package app.editor;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MoveTouchListener implements View.OnTouchListener {

	public final ViewDragger dragger;

	public MoveTouchListener(ViewDragger vd) {
		dragger = vd;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		Log.v("textview height", dragger.textView.getHeight() + "");
		dragger.handleTouch(motionEvent, view);

		return true;
	}
}
