/*
 * Holds the list of available effects and the currently chosen one. The chosen effect starts as
 * Effect.NORMAL and is initialised with the given context when the manager is built.
 */
package app.editor;

import android.content.Context;

import decor.style.Effect;

public class EffectManager {

	/**
	 * Lists the same 21 effects, in the same order, as GalleryAdapter.effectIcons.
	 */
	public static Effect[] EFFECTS = {Effect.NORMAL, Effect.PASSIONATE, Effect.CHARMING, Effect.MOMENTOUS, Effect.DUSK, Effect.DAZZLING, Effect.ATTRACTIVE, Effect.ANTIQUE, Effect.DISCO, Effect.STARFIELD, Effect.VIBRANT, Effect.GALAXY, Effect.SUNSET, Effect.RUST,
          Effect.SUNSHINE, Effect.PRECIOUS, Effect.GEM, Effect.FASCINATING, Effect.HORIZON, Effect.STARRY, Effect.UNIVERSE};

	public Effect selectedEffect = Effect.NORMAL;

	public EffectManager(Context c) {
		selectedEffect.init(c);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

}
