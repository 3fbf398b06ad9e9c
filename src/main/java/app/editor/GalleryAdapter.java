/*
 * Supplies square image tiles for a Gallery, one per drawable id in the icon set the constructor
 * key selects. Tile size depends on the edit activity's static screen density and width, converted
 * from dp to pixels. Every tile gets 5 dp padding on each side except the bottom. Item values and
 * ids are simply positions.
 */
package app.editor;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import speedy.decorations.R;
import speedy.decorations.SpeedyEditActivity;

public class GalleryAdapter extends BaseAdapter {

	public Context context;
	/**
	 * The icon set in use, which refers to one of the arrays below.
	 */
	public int[] icons;

	/**
	 * Effect icons, 21 of them, in the same order as EffectManager.EFFECTS.
	 */
	public static int[] effectIcons = {R.drawable.mon_effect_normal, R.drawable.mon_effect_passionate, R.drawable.mon_effect_charming, R.drawable.mon_effect_momentous, R.drawable.mon_effect_dusk, R.drawable.mon_effect_dazzling,
         R.drawable.mon_effect_attractive, R.drawable.mon_effect_antique, R.drawable.mon_effect_disco, R.drawable.mon_effect_startfield, R.drawable.mon_effect_vibrant, R.drawable.mon_effect_galaxy, R.drawable.mon_effect_sunset,
         R.drawable.mon_effect_rust, R.drawable.mon_effect_sunshine, R.drawable.mon_effect_precious, R.drawable.mon_effect_gem, R.drawable.mon_effect_facinating, R.drawable.mon_effect_horizon, R.drawable.mon_effect_starry,
         R.drawable.mon_effect_universe};

	/**
	 * Sticker icons, 22 entries.
	 */
	public static int[] stickerIcons = {R.drawable.mon_stickericon_1, R.drawable.mon_stickericon_2, R.drawable.mon_stickericon_3, R.drawable.mon_stickericon_4, R.drawable.mon_stickericon_5, R.drawable.mon_stickericon_6,
			R.drawable.mon_stickericon_7, R.drawable.mon_stickericon_8, R.drawable.mon_stickericon_9, R.drawable.mon_stickericon_10, R.drawable.mon_stickericon_11, R.drawable.mon_stickericon_12, R.drawable.mon_stickericon_13,
			R.drawable.mon_stickericon_14, R.drawable.mon_stickericon_15, R.drawable.mon_stickericon_16, R.drawable.mon_stickericon_17, R.drawable.mon_stickericon_18, R.drawable.mon_stickericon_19, R.drawable.mon_stickericon_20,
			R.drawable.mon_stickericon_21, R.drawable.mon_stickericon_22};
	/**
	 * Frame icons, 26 entries, with the no-frame icon first.
	 */
	public static int[] frameIcons = {R.drawable.mon_no_frames, R.drawable.mon_frameicon_1, R.drawable.mon_frameicon_2, R.drawable.mon_frameicon_3, R.drawable.mon_frameicon_4, R.drawable.mon_frameicon_5, R.drawable.mon_frameicon_6,
			R.drawable.mon_frameicon_7, R.drawable.mon_frameicon_8, R.drawable.mon_frameicon_9, R.drawable.mon_frameicon_10, R.drawable.mon_frameicon_11, R.drawable.mon_frameicon_12, R.drawable.mon_frameicon_13,
			R.drawable.mon_frameicon_14, R.drawable.mon_frameicon_15, R.drawable.mon_frameicon_16, R.drawable.mon_frameicon_17, R.drawable.mon_frameicon_18, R.drawable.mon_frameicon_19, R.drawable.mon_frameicon_20,
			R.drawable.mon_frameicon_21, R.drawable.mon_frameicon_22, R.drawable.mon_frameicon_23, R.drawable.mon_frameicon_24, R.drawable.mon_frameicon_25};
	/**
	 * Sparkle icons, 25 entries. Unlike the other three sets, this one is an instance field, so
	 * each adapter builds its own array.
	 */
	public int[] sparkleIcons = {R.drawable.mon_sprkleicon1, R.drawable.mon_sprkleicon2, R.drawable.mon_sprkleicon3, R.drawable.mon_sprkleicon4, R.drawable.mon_sprkleicon5, R.drawable.mon_sprkleicon6, R.drawable.mon_sprkleicon7,
			R.drawable.mon_sprkleicon8, R.drawable.mon_sprkleicon9, R.drawable.mon_sprkleicon10, R.drawable.mon_sprkleicon11, R.drawable.mon_sprkleicon12, R.drawable.mon_sprkleicon13, R.drawable.mon_sprkleicon14,
			R.drawable.mon_sprkleicon15, R.drawable.mon_sprkleicon16, R.drawable.mon_sprkleicon17, R.drawable.mon_sprkleicon18, R.drawable.mon_sprkleicon19, R.drawable.mon_sprkleicon20, R.drawable.mon_sprkleicon21,
			R.drawable.mon_sprkleicon22, R.drawable.mon_sprkleicon23, R.drawable.mon_sprkleicon24, R.drawable.mon_sprkleicon25};

	// key selects the icon set: 0 sparkles, 1 frames, 2 stickers, otherwise effects
	public GalleryAdapter(Context context, int key) {

		this.context = context;

		// Any key other than 0, 1 or 2, negative ones included, falls through to the effect icons.
		if (key == 0) {
			icons = new int[sparkleIcons.length];
			icons = sparkleIcons;
		} else if (key == 1) {
			icons = new int[frameIcons.length];
			icons = frameIcons;
		} else if (key == 2) {
			icons = new int[stickerIcons.length];
			icons = stickerIcons;
		} else {
			icons = new int[effectIcons.length];
			icons = effectIcons;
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
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Converts dp to pixels with the current display metrics. For example, 60 dp at a density
	 * factor of 2.0 gives 120, and the cast drops any fraction.
	 */
	public int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// A recycled view is reused as it is, on the assumption that it is an ImageView this
		// adapter made.
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(this.context);
		}
		// At 320 dpi or more, tiles are a fixed 60 dp. Below that, they are a sixth of the
		// activity's screen width, treated as dp with integer division; a width of 500 gives 83
		// dp. Layout params are set on every bind, so a reused tile gets the current size.
		if (SpeedyEditActivity.screenDensity >= 320) {
			img.setLayoutParams(new Gallery.LayoutParams(dpToPx(60), dpToPx(60)));
		}
		else {
			Log.d("check", "else part");
			img.setLayoutParams(new Gallery.LayoutParams(dpToPx(SpeedyEditActivity.screenWidth / 6), dpToPx(SpeedyEditActivity.screenWidth / 6)));
		}
		img.setImageResource(icons[pos]);
		// Bottom padding is zero, so only the top and sides have space.
		img.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), 0);

		return img;
	}

	@Override
	public boolean isEnabled(int pos) {
		return super.isEnabled(pos);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

}
