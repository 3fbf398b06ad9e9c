/*
 * Drags a view so that it follows the finger with a text view's position as its starting point. On
 * press it sets the view's margins to the text view's current top-left corner and records the raw
 * touch point. Each move adds the finger's offset to those start margins, then clamps the result
 * against the image view's width and against the vertical band from minTop to minTop plus the
 * image height.
 */
package app.editor;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewDragger {
	/**
	 * Integer pixel state kept between calls: the press point and start margins from ACTION_DOWN,
	 * the last offset, and the top limit set by the constructor.
	 */
	public int deltaX = 0, deltaY = 0, minTop = 0, downX = 0, downY = 0, startLeft = 0, startTop = 0;

	public final TextView textView;
	public final ImageView imageView;

	public ViewDragger(TextView textView, int minTop, ImageView imageView) {
		super();
		this.textView = textView;
		this.minTop = minTop;
		this.imageView = imageView;

		Log.v("check", "height=" + imageView.getHeight() + minTop);
	}

	public void handleTouch(MotionEvent motionEvent, View view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());

		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Starting from the text view's current position means the drag begins where the text
			// view sits, whichever view received the touch.
			layoutParams.topMargin = textView.getTop();
			layoutParams.leftMargin = textView.getLeft();

			startLeft = layoutParams.leftMargin;
			startTop = layoutParams.topMargin;

			view.setLayoutParams(layoutParams);

			downX = (int) motionEvent.getRawX();
			downY = (int) motionEvent.getRawY();


			break;

		case MotionEvent.ACTION_MOVE:
			int x_cord = (int) motionEvent.getRawX();
			int y_cord = (int) motionEvent.getRawY();

			// Raw x is capped at the image width before the offset is taken, so a finger past the
			// image's right edge adds no more movement.
			if (x_cord > imageView.getWidth()) {
				x_cord = imageView.getWidth();
			}
			deltaX = (x_cord - downX);
			deltaY = (y_cord - downY);

			// Keep the text view inside the image, below minTop
			layoutParams.leftMargin = startLeft + deltaX;
			// The left edge is clamped before the right edge, so a text view wider than the image
			// ends with a negative margin; an image of 300 and text of 400 give -100.
			if (layoutParams.leftMargin < 0) {
				layoutParams.leftMargin = 0;
			}

			if ((layoutParams.leftMargin) + textView.getWidth() > imageView.getWidth()) {
				layoutParams.leftMargin = imageView.getWidth() - textView.getWidth();
			}

			layoutParams.topMargin = startTop + deltaY;

			// The bottom is clamped before the top, so the top limit wins for tall text. For
			// example, minTop 50, image 200 and text 250 give 0, then 50.
			if ((layoutParams.topMargin) + textView.getHeight() > imageView.getHeight() + minTop) {
				layoutParams.topMargin = (imageView.getHeight() + minTop) - textView.getHeight();
			}

			if ((layoutParams.topMargin) < minTop) {
				layoutParams.topMargin = minTop;
			}

			view.setLayoutParams(layoutParams);
			break;
		// Other actions leave the view's layout params as they are.
		default:
			break;
		}
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
