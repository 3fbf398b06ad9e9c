package decor.style;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The editor's effects, in gallery order. Each one runs one DecorFilter style; the effects with no
 * style of their own name take the remaining styles in turn.
 */
public enum Effect {
	NORMAL(DecorFilter.Style.NORMAL), PASSIONATE(DecorFilter.Style.PASSIONATE), CHARMING(DecorFilter.Style.CHARMING),
	/**
	 * DUSK and RUST, DISCO and SUNSHINE, STARFIELD and HORIZON, VIBRANT and STARRY, GALAXY and
	 * UNIVERSE each share one style.
	 */
	MOMENTOUS(DecorFilter.Style.MOMENTUS), DUSK(DecorFilter.Style.ADORABLE), DAZZLING(DecorFilter.Style.DAZZLING),
	ATTRACTIVE(DecorFilter.Style.ATTRACTIVE), ANTIQUE(DecorFilter.Style.ANTIQUE), DISCO(DecorFilter.Style.BELOVED),
	STARFIELD(DecorFilter.Style.CUTE), VIBRANT(DecorFilter.Style.DELIGHTFUL), GALAXY(DecorFilter.Style.LOVELY),
	SUNSET(DecorFilter.Style.ROMANTIC), RUST(DecorFilter.Style.ADORABLE), SUNSHINE(DecorFilter.Style.BELOVED),
	PRECIOUS(DecorFilter.Style.PRECIOUS), GEM(DecorFilter.Style.GEM), FASCINATING(DecorFilter.Style.FASCINATING),
	HORIZON(DecorFilter.Style.CUTE), STARRY(DecorFilter.Style.DELIGHTFUL), UNIVERSE(DecorFilter.Style.LOVELY);

	// One filter serves every effect, so initialising any of them readies all.
	public static DecorFilter filter;

	public final DecorFilter.Style style;

	Effect(DecorFilter.Style style) {
		this.style = style;
	}

	public void init(Context context) {
		// Each call replaces the filter for every effect; the application context keeps it from
		// holding an activity.
		filter = new DecorFilter(context.getApplicationContext());
	}

	// A filtered copy; the source stays as it was.
	public Bitmap apply(Bitmap source) {
		// Needs init on some effect first; until then filter is null.
		return filter.applyStyle(source, style, false);
	}
}
