/*
 * Gallery widget whose only change from the platform behavior is in onSingleTapUp: after the
 * default tap handling, it also runs onDown with the same event and returns the default result.
 * Every other override passes straight through to the superclass.
 */
package speedy.decorations;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SpeedyMyGallery extends Gallery {
    public SpeedyMyGallery(Context context) {
        super(context);
    }

    public SpeedyMyGallery(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public void finalize() throws Throwable {
        super.finalize();
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * onDown runs after the superclass call, so its effect comes after the tap handling rather
     * than before it.
     */
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        boolean onSingleTapUp = super.onSingleTapUp(motionEvent);
        onDown(motionEvent);
        return onSingleTapUp;
    }
}
