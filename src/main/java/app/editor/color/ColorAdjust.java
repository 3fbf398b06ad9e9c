package app.editor.color;

import android.graphics.Color;

/**
 * Shifts a colour in HSV: the hue by a fraction of a turn, saturation and brightness by the given
 * amounts, each kept in range. Alpha is kept.
 */
public class ColorAdjust {
	public final float hue, saturation, brightness;

	public ColorAdjust(float hue, float saturation, float brightness) {
		this.hue = hue;
		this.saturation = saturation;
		this.brightness = brightness;
	}

	public int apply(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Java's % keeps the sign, so adding 360 and taking % again maps negatives into 0..360:
		// red 0 with -1/3 turn gives -120, then 240.
		hsv[0] = ((hsv[0] + hue * 360f) % 360f + 360f) % 360f;
		hsv[1] = Math.max(0f, Math.min(1f, hsv[1] + saturation));
		hsv[2] = Math.max(0f, Math.min(1f, hsv[2] + brightness));
		return Color.HSVToColor(Color.alpha(color), hsv);
	}
}
