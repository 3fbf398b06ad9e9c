/*
 * Displays a color-strip bitmap and lets the user pick a color by touching a pixel, marking the
 * chosen point with a small circle drawn over the bitmap. Touches and setCoordinates both go
 * through setPath. setPath ignores points outside the bitmap, stores the pixel's color, and calls
 * the editor's onColorPicked only while pressed is true. Programmatic placement therefore moves
 * the marker without notifying the editor. Nothing is drawn until ready is true.
 */
package speedy.decorations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class SpeedyColorPickerView extends View {
	  public Paint paint;
	  public Path path;
	  public RectF bounds;
	  public SpeedyEditActivity editor;
	  public Bitmap bitmap;
	  public int color;
	  public boolean pressed=false;
	  /**
	   * Initial marker position used by the constructor's first setPath.
	   */
	  public int touchX=20,touchY=20;
	  public boolean ready;




	    public SpeedyColorPickerView(Context context,SpeedyEditActivity ed) {super(context);
	    this.editor=ed;
	    ready=false;
	    paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setStrokeWidth(3f);
	    paint .setStyle(Paint.Style.STROKE);
	    paint.setColor(Color.BLACK);
	    path = new Path();
	  Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mon_colorlist);
	  // On screens wider than 800 px the strip is stretched to full width with a height of one
	  // tenth; for 1080 px it becomes 1080x108.
	  if(SpeedyEditActivity.screenWidth>800){
	   bitmap = Bitmap.createScaledBitmap(tempBitmap,SpeedyEditActivity.screenWidth,(SpeedyEditActivity.screenWidth/10),true);
	   // The unscaled decode is no longer needed once the scaled copy exists.
	   tempBitmap.recycle();
	  }
	  else
	   bitmap=tempBitmap
	  ;
	  // The bounds match the bitmap exactly, and RectF.contains excludes the right and bottom
	  // edges, so any point accepted by setPath is a valid getPixel coordinate.
	  bounds = new RectF(0.f,0.f , bitmap.getWidth() , bitmap.getHeight());
	  // pressed is false, so placing the initial marker does not call back into the editor.
	  pressed=false;
	  setPath(touchX,touchY);
	    }

	    @Override
	    public void onDraw(Canvas canvas) {
	      // Until ready is set, the view draws nothing.
	      if(!ready)return;
		  canvas.save();
	      canvas.drawBitmap(bitmap, 0f, 0f, null);
	      canvas.drawPath(path,paint);
	      canvas.restore();
	    }
@Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
// The view is always exactly the size of the bitmap.
setMeasuredDimension(bitmap.getWidth() , bitmap.getHeight());
}
@Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public void announceForAccessibility(CharSequence text) {
        super.announceForAccessibility(text);
    }

    @Override
    public boolean equals(Object that) {
        return super.equals(that);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public int getColor(){ return color;}

    @Override
    public boolean onTouchEvent(MotionEvent event) {

      // Coordinates are truncated to whole pixels for getPixel.
      int x=(int) event.getX(),y=(int) event.getY();

      switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
          pressed=true;
          setPath(x,y);
              break;
          case MotionEvent.ACTION_MOVE:
          pressed=true;
          setPath(x,y);
              // falls through: a move ends released like an up
          case MotionEvent.ACTION_UP:
          pressed=false;
              break;
          default:
              // Returning false for other actions, such as cancel, leaves them unconsumed.
              return false;
      }
      return true;

    }

    public void setCoordinates(int x,int y){
    	// Clearing pressed first suppresses the editor callback, so only the marker and color
    	// change.
    	this.pressed=false;
    	setPath(x, y);
    }

    public void setPath(int x,int y){
	  if(!bounds.contains(x,y))return;
      this.touchX=x;
      this.touchY=y;
      this.color=bitmap.getPixel(this.touchX,this.touchY);
      // The callback runs after color is updated, so an editor reading getColor sees the new
      // value.
      if(pressed)editor.onColorPicked();
      path.reset();
      path.moveTo(x,y);
      // The marker is a circle of radius 4 centred on the picked pixel; the path is reset first so
      // only one marker is shown.
      path.addCircle(x,y,4,Path.Direction.CW);
      invalidate();
    }
}
