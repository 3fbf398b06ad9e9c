/*
 * A freehand drawing surface. Touches build a smoothed Path. Each finished stroke is painted onto
 * an offscreen bitmap and recorded in a newest-first list, and undo rebuilds the bitmap from every
 * stroke but the newest. The current color, brush size and edit mode are read from static fields
 * of SpeedyEditActivity. Drawing and touch handling stay off until ready is true, and initialize()
 * must run before any stroke, because it creates the list, bitmap, canvas and paint.
 */
package speedy.decorations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class SpeedyPaintingView extends View
{
	public Path path;
	public Bitmap bitmap;
	public Canvas canvas;
	public Paint paint;
	
	// newest stroke is kept at index 0
	public ArrayList<Stroke> strokes;
	
	/**
	 * The size is fixed when the view is constructed and is used for both the bitmap and the
	 * measured size; for example, a screen 1080 wide with a sizeUnit of 80 gives a width of 1000.
	 */
	public int width = SpeedyEditActivity.screenWidth - SpeedyEditActivity.sizeUnit, height = SpeedyEditActivity.screenHeight - SpeedyEditActivity.sizeUnit;
	/**
	 * The last touch point, which serves as the control point of the next curve segment.
	 */
	public float touchX, touchY;

	public boolean ready = false;
	public SpeedyPaintingView(Context context) 
	{
		super(context);
	}

	public void setCoordinates(int x, int y)
	{
		
	}
	/**
	 * Clears the stroke history and replaces the bitmap, canvas, path and paint, which wipes
	 * everything drawn so far.
	 */
	public void initialize()
	{
		strokes = new ArrayList<Stroke>();
		
		if(bitmap!=null && bitmap.isRecycled())
			bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		catch (Exception e) {
			
			Log.i("check", "initialize +creating bitmap"+e);
		}
		 
		path = new Path();
		canvas = new Canvas(bitmap);
		 
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(SpeedyEditActivity.paintSize);
		invalidate();
	}
	
	public void reinitialize()
	{
		if(ready)
		initialize();
	}
	
	/**
	 * Replays strokes from the oldest, at the last index, down to index 1, then drops index 0;
	 * with strokes [C, B, A] it draws A, then B, then removes C.
	 */
	public void undo()
	{
		if(strokes.size() <= 0)
			return;
		// The old bitmap is recycled so its pixel memory is freed before the replacement is
		// allocated.
		if(bitmap!=null)
		{
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		
		// redraw every stroke except the newest one
		for(int i = strokes.size() - 1; i > 0; i--)
			canvas.drawPath(strokes.get(i).path, strokes.get(i).paint);
		removeNewestStroke();
		invalidate();
	}
	/**
	 * Index 0 is the newest stroke because addStroke inserts at the front; on an empty list
	 * ArrayList.remove throws IndexOutOfBoundsException.
	 */
	public void removeNewestStroke()
	{
		strokes.remove(0);	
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
	public void addOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
		super.addOnAttachStateChangeListener(listener);
	}
	@Override
	public void announceForAccessibility(CharSequence text) {
		super.announceForAccessibility(text);	
	}
	/**
	 * Color and width are reapplied on every frame, so changes in SpeedyEditActivity show on the
	 * stroke in progress, which is drawn over the committed bitmap.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		if(!ready) return;
		
		super.onDraw(canvas);
		if(bitmap!=null && !bitmap.isRecycled())
		{
			paint.setColor(SpeedyEditActivity.color);
			paint.setStrokeWidth(SpeedyEditActivity.paintSize);
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.drawPath(path, paint);
			 
		}
		else
			bitmap = null;
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);	
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside doodle mode the event is declined and left to other views.
		if(SpeedyEditActivity.editMode != SpeedyEditActivity.EditMode.DOODLE)
			return false;
		if(!ready)
			return false;
		float x = event.getX();
		float y = event.getY();
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startStroke(x, y);
			result = true;
			break;
		case MotionEvent.ACTION_MOVE:
			continueStroke(x, y);
			result = true;
			break;
		case MotionEvent.ACTION_UP:
			finishStroke();
			result = true;
			break;
		// Any other action, including cancel, returns without redrawing and leaves the current
		// path as it is.
		default:
			return false;
		}
		invalidate();
		return result;
		
	}
	/**
	 * The path is committed with the shared paint's current color and width, then replaced so the
	 * recorded Path is not extended and onDraw does not draw it twice.
	 */
	public void finishStroke()
	{
		if(bitmap == null)
			return;
		 canvas.drawPath(path, paint);
		 addStroke(path, paint);
		 path = new Path();
	}
	public void continueStroke(float x, float y)
	{
		float dx = Math.abs(touchX - x);
		float dy = Math.abs(touchY - y);
		// A move of under 3 pixels on both axes adds no segment but still updates the touch point;
		// from (10,10) to (14,11), dx is 4, so a curve is added with control (10,10) ending at
		// (12,10.5).
		if(dx >= 3 || dy >= 3)
		{
			path.quadTo(touchX, touchY, (x+touchX)/2, (y+touchY)/2);
		}
		touchX = x;
		touchY = y;
	}
	public void addStroke (Path path, Paint paint)
	{
		Stroke stroke = new Stroke(path, paint);
		strokes.add(0, stroke);
	}
	/**
	 * Any uncommitted path is discarded and a new one begins at the touch point.
	 */
	public void startStroke(float x, float y)
	{
		path = new Path();
		touchX = x;
		touchY = y;
		path.moveTo(touchX, touchY); 
	}
	/**
	 * Holds the stroke's Path and its own anti-aliased Paint copying color, style and width, so
	 * later changes to the shared paint leave recorded strokes unchanged.
	 */
	public class Stroke
	{
		public Path path;
		public Paint paint;
		public Stroke(Path path, Paint paint) {
			this.path = path;
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setColor(paint.getColor());
			this.paint.setStyle(paint.getStyle());
			this.paint.setStrokeWidth(paint.getStrokeWidth());
		}
	}
}
