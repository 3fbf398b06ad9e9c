/*
 * Drags a sticker view by touch while the edit activity is in sticker mode. On press it records
 * the raw touch point and the view's starting margins, and it starts the activity's long-press
 * timer. Each move sets the margins to those starting margins plus the finger's offset, kept
 * inside the edit area. On release it clears the activity's sticker-active flag.
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import speedy.decorations.SpeedyEditActivity;

public class DragTouchListener implements View.OnTouchListener {

	/**
	 * Pixel state kept between events: the press point, the start margins captured on ACTION_DOWN
	 * and used by every later move, and the last computed position.
	 */
	public float downX, downY, leftPos, topPos;
	public int startLeftMargin, startTopMargin;

	public final SpeedyEditActivity activity;

	public DragTouchListener(SpeedyEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x_cord;
		int y_cord;

		// Outside sticker mode the event is still consumed, so nothing else reacts to it.
		if (!activity.stickerMode) {
			return true;
		}

		// The touched view becomes the activity's active view before any action is handled.
		activity.activeView = v;
		activity.stickerActive = true;
		int eventAction = event.getAction();
		switch (eventAction) {

		case MotionEvent.ACTION_DOWN:
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

			// Raw coordinates are relative to the screen, so the offset stays correct while the
			// view moves under the finger.
			downX = event.getRawX();
			downY = event.getRawY();

			startLeftMargin = lParams.leftMargin;
			startTopMargin = lParams.topMargin;

			activity.longPressTimer.start();
			break;
		case MotionEvent.ACTION_MOVE:
			// The view is looked up again by its id and given new layout params copied from its
			// current ones.
			ImageView textLayout = (ImageView) activity.findViewById(v.getId());

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(textLayout.getLayoutParams());

			x_cord = (int) event.getRawX();
			y_cord = (int) event.getRawY();

			float deltaX = x_cord - downX;
			float deltaY = y_cord - downY;

			// A real drag cancels the pending long press
			if (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10) {
				activity.longPressTimer.cancel();
			}

			// Position is computed from the start margins rather than the previous move. For
			// example, a start margin of 100 and a 30 pixel move gives 130.
			leftPos = startLeftMargin + deltaX;
			topPos = startTopMargin + deltaY;

			// The view is kept inside a square with side app.getScreenWidth(). For example, with size
			// 500, width 100 and leftPos 450, leftPos becomes 400. The far edge is clamped before
			// the near edge, so a view larger than the area ends at 0.
			if (leftPos + textLayout.getWidth() > activity.app.getScreenWidth()) {
				leftPos = activity.app.getScreenWidth() - textLayout.getWidth();
			}
			if (topPos + textLayout.getHeight() > activity.app.getScreenWidth()) {
				topPos = activity.app.getScreenWidth() - textLayout.getHeight();
			}

			if (leftPos <= 0) {
				leftPos = 0;
			}
			if (topPos <= 0) {
				topPos = 0;
			}

			layoutParams.leftMargin = (int) leftPos;
			layoutParams.topMargin = (int) topPos;

			textLayout.setLayoutParams(layoutParams);
			break;
		case MotionEvent.ACTION_UP:
			activity.stickerActive = false;
			break;
		}

		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this listener.
		return true;
	}

}
