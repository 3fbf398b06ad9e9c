// Stand-in for the colour-picker dialog f.a.g: an AlertDialog with a colour swatch and a hue bar.
package f.a;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.view.View;

public class g {
    public interface OnColorListener {
        void onOk(g dialog, int color);

        void onCancel(g dialog);
    }

    public final AlertDialog a;
    public final SeekBar hueBar;
    public final View swatch;
    private final float[] hsv = new float[3];
    private int color;

    public g(Context context, int initialColor, final OnColorListener listener) {
        color = initialColor;
        Color.colorToHSV(initialColor, hsv);
        if (hsv[1] == 0) {
            // A grey has no hue: let the bar show full colours.
            hsv[1] = 1;
            hsv[2] = 1;
        }
        swatch = new View(context);
        swatch.setBackgroundColor(color);
        hueBar = new SeekBar(context);
        hueBar.setMax(359);
        hueBar.setProgress(Math.round(hsv[0]) % 360);
        hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                hsv[0] = progress;
                setColor(Color.HSVToColor(Color.alpha(color), hsv));
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 4));
        layout.addView(hueBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        a = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onOk(this, color))
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancel(this))
                .setOnCancelListener(d -> listener.onCancel(this))
                .create();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        swatch.setBackgroundColor(color);
    }
}
