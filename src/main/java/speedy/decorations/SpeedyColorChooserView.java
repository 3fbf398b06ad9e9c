/*
 * A fixed-size color swatch that fills a rectangle, inset five pixels from each edge, with the
 * last color given to setColor. Its size comes from the constructor rather than from layout
 * measure specs, and it does not consume touches.
 */
package speedy.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class SpeedyColorChooserView extends View {


    public Paint paint;
    public RectF bounds;
    public int color;
    public int width,height;

    public SpeedyColorChooserView(Context context, SpeedyEditActivity editor, int w, int h) {
        super(context);
        width=w;
        height=h;
        // prepare derives the bounds from width and height, so it must run after both are
        // assigned.
        prepare();
    }

    public void prepare() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
        // The inset leaves a five-pixel margin; for w=100, h=60 the filled rect is (5,5)-(95,55).
        bounds = new RectF(5, 5, width - 5, height - 5);
    }
    public void addFocusables(ArrayList<View> views, int direction) {
        super.addFocusables(views, direction);
    }

    public void addOnLayoutChangeListener(View.OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }

    public boolean canResolveTextAlignment() {
        return super.canResolveTextAlignment();
    }



    public boolean equals(Object that) {
        return super.equals(that);
    }

    public void finalize() throws Throwable {
        super.finalize();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The initial blue paint color is overwritten on every draw; color stays 0, which is fully
        // transparent, until setColor is called.
        this.paint.setColor(this.color);
        canvas.drawRect(this.bounds, this.paint);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always reports the constructor size.
        setMeasuredDimension(width, height);
    }

    public void setColor(int value) {
        this.color = value;
        // invalidate schedules onDraw so the new color shows.
        invalidate();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the parent.
        return false;
    }

}
