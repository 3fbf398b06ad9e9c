package app.editor.color;

public class ColorClamp {

	// Keeps a channel value in 0..255.
	public static int clamp(int value) {
		// Out-of-range results become the bound: 282 gives 255, -5 gives 0.
		return Math.max(0, Math.min(255, value));
	}
}
