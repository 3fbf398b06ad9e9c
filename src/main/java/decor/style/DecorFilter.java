/*
 * Applies one of a set of named colour looks to an Android bitmap, pixel by pixel. applyStyle
 * either edits the given bitmap in place or works on a mutable ARGB_8888 copy, then runs the
 * branch for the chosen Style. Most branches use loadTexture to decode a texture resource scaled
 * to the bitmap's exact size and blend it in with per-pixel colour math; the others use only fixed
 * tints or luma. The static helpers multiply, screen, overlay, max_, min_ and ColStyle_NTSC do
 * that math on 0–255 channel values with integer arithmetic.
 */
package decor.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.editor.color.ColorAdjust;
import app.editor.color.ColorClamp;

import speedy.decorations.R;

import support.graphics.BitmapDecoder;

public class DecorFilter {

	/**
	 * Supplies the resources that loadTexture decodes textures from, so it must be set before any
	 * textured style is applied.
	 */
	public Context context;
	/**
	 * Holds the style most recently passed to applyStyle; starts as NORMAL.
	 */
	public Style style;

	/**
	 * NORMAL has no case in applyStyle, so it falls to the default branch and the working bitmap
	 * is returned with its pixels untouched.
	 */
	public static enum Style {
		ADORABLE,
		ANTIQUE,
		ATTRACTIVE,
		BELOVED,
		CHARMING,
		CUTE,
		DAZZLING,
		DELIGHTFUL,
		FASCINATING,
		GEM,
		LOVELY,
		MOMENTUS,
		NORMAL,
		PASSIONATE,
		PRECIOUS,
		ROMANTIC;

		private Style() {
		}
	}

	public DecorFilter(Context _context) {
		context = _context;
		style = Style.NORMAL;
	}

	/**
	 * Adds nothing: equality stays the inherited identity check.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public void finalize() throws Throwable
	{
		super.finalize();
	}

	/**
	 * When mutable is true the source is edited in place, but only if it is itself mutable;
	 * otherwise it is returned unchanged. When mutable is false a mutable ARGB_8888 copy is
	 * edited, and the caller receives that new bitmap instead of the source.
	 */
	public Bitmap applyStyle(Bitmap source, Style style_, boolean mutable) {
		int i;
		int j;
		Bitmap _bitmap = source;
		if(null == source && null != style_) {
			return source;
		}
		if(mutable) {
			if(!source.isMutable()) {
				return source;
			}
		} else {
			try {
				_bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
			} catch(OutOfMemoryError e) {
				// _bitmap still points at the source here, so running out of memory for the copy
				// returns the original without any change.
				return _bitmap;
			}
		}
		// The field is assigned only after the early returns, so a call that bails out leaves the
		// previous style recorded.
		style = style_;
		switch(style) {
		case ADORABLE: {
			// The texture has the same size as _bitmap, so getPixel(x, y) on it stays in range; a
			// null texture skips the effect and the copy is returned unstyled.
			Bitmap dstBmp = loadTexture(_bitmap, R.drawable.mon_decorator_tex_edgeburn);
			if(null == dstBmp)
				break;
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					// A fully transparent pixel becomes fully opaque in the output; the same rule
					// is repeated in every branch that keeps alpha.
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);

					// Luma is multiplied back into each channel, which darkens midtones, before
					// the channel is blended with a fixed warm tone and then darkened by the
					// texture.
					int l = ColStyle_NTSC(r, g, b);
					int luma_r = multiply(l, r);
					int luma_g = multiply(l, g);
					int luma_b = multiply(l, b);
					int rj = overlay( 209, luma_r );
					int gj = overlay( 129, luma_g);
					int bj = overlay( 129, luma_b);

					j = dstBmp.getPixel(x,y);
					int rr =  ((j >>	16)& 0xFF);
					int gg =  ((j >>	 8)& 0xFF);
					int bb =  ( j & 0xFF);

					_bitmap.setPixel(x, y, Color.argb(alpha, multiply(rr, rj), multiply(gg, gj), multiply(bb, bj)));
				}
			}
			// Each branch recycles its texture as soon as the loop ends, since nothing else keeps
			// a reference to it.
			dstBmp.recycle();
			break;
		}
		case ANTIQUE: {
			Bitmap dstBmp = loadTexture(_bitmap, R.drawable.mon_decorator_tex_edgeburn);
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);
					j = dstBmp.getPixel(x,y);
					int rr =  ((j >>	16)& 0xFF);
					int gg =  ((j >>	 8)& 0xFF);
					int bb =  ( j & 0xFF);

					int l = ColStyle_NTSC(r, g, b);

					_bitmap.setPixel(x, y, Color.argb(alpha, multiply(rr, l), multiply(gg, l), multiply(bb, l)));
				}
			}
			dstBmp.recycle();
			break;
		}
		case ATTRACTIVE: {
			Bitmap dstBmp = loadTexture(_bitmap, R.drawable.mon_decorator_tex_edgeburn);
			if(null == dstBmp)
				break;
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);
					j = dstBmp.getPixel(x,y);
					int rr =  ((j >>	16)& 0xFF);
					int gg =  ((j >>	 8)& 0xFF);
					int bb =  ( j & 0xFF);

					// Screening brightens every channel toward the constant; e.g. screen(235, 100)
					// gives 243.
					int rj = screen( 235, r );
					int gj = screen( 255, g);
					int bj = screen( 144, b);

					// Scaling by 0.8 and 0.5 cuts red and green after the screen, leaving blue as
					// the dominant boost.
					rj = (int)(rj * 0.8f);
					rj = ColorClamp.clamp(rj);

					gj = (int)(gj * 0.5f);
					gj = ColorClamp.clamp(gj);

					bj = (int)(bj * 1.0f);
					bj = ColorClamp.clamp(bj);

					_bitmap.setPixel(x, y, Color.argb(alpha, multiply(rr, rj), multiply(gg, gj), multiply(bb, bj)));
				}
			}
			dstBmp.recycle();
			break;
		}
		case BELOVED: {
			Bitmap dstBmp = loadTexture(_bitmap, R.drawable.mon_decorator_tex_edgeburn);
			if(null == dstBmp)
				break;
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);
					j = dstBmp.getPixel(x,y);
					int rr =  ((j >>	16)& 0xFF);
					int gg =  ((j >>	 8)& 0xFF);
					int bb =  ( j & 0xFF);

					int m = (r + g + b)/3;

					_bitmap.setPixel(x, y, Color.argb(alpha, overlay(rr, m), overlay(gg, m), overlay(bb, m)));
				}
			}
			dstBmp.recycle();
			break;
		}
		case CHARMING: {
			Bitmap dstBmp = loadTexture(_bitmap, R.drawable.mon_decorator_tex_edgeburn);
			if(null == dstBmp)
				break;
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);
					j = dstBmp.getPixel(x,y);
					int rr =  ((j >>	16)& 0xFF);
					int gg =  ((j >>	 8)& 0xFF);
					int bb =  ( j & 0xFF);

					int rj = multiply( 235, r );
					int gj = multiply( 255, g);
					int bj = multiply( 144, b);

					// A factor of 1.2 can push a channel past 255 (240 becomes 288), so each value
					// goes through ColorClamp.clamp before it is multiplied with the texture.
					rj = (int)(rj * 1.2f);
					rj = ColorClamp.clamp(rj);

					gj = (int)(gj * 1.0f);
					gj = ColorClamp.clamp(gj);

					bj = (int)(bj * 1.2f);
					bj = ColorClamp.clamp(bj);

					_bitmap.setPixel(x, y, Color.argb(alpha, multiply(rr, rj), multiply(gg, gj), multiply(bb, bj)));
				}
			}
			dstBmp.recycle();
			break;
		}
		case CUTE:
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);

					// A fixed multiplicative tint: a white pixel becomes (208, 143, 68) and black
					// stays black.
					_bitmap.setPixel(x, y, Color.argb(alpha, multiply(r, 208), multiply(g, 143), multiply(b, 68)));
				}
			}
			break;
		case DAZZLING: {
			Bitmap dstBmp = loadTexture(_bitmap, R.drawable.mon_decorator_tex_edgeburn);
			if(null == dstBmp)
				break;
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);
					j = dstBmp.getPixel(x,y);
					int rr =  ((j >>	16)& 0xFF);
					int gg =  ((j >>	 8)& 0xFF);
					int bb =  ( j & 0xFF);

					int rj = multiply( 235, r );
					int gj = multiply( 255, g);
					int bj = multiply( 144, b);

					rj = (int)(rj * 1.2f);
					rj = ColorClamp.clamp(rj);

					gj = (int)(gj * 1.0f);
					gj = ColorClamp.clamp(gj);

					bj = (int)(bj * 2.0f);
					bj = ColorClamp.clamp(bj);

					_bitmap.setPixel(x, y, Color.argb(alpha, multiply(rr, rj), multiply(gg, gj), multiply(bb, bj)));
				}
			}
			dstBmp.recycle();
			break;
		}
		case DELIGHTFUL:
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);
					// 255 * r + 128 followed by the shift pair is multiply(r, 255), so red and
					// green come back unchanged, while blue is scaled by 5/255.
					r = 	255 * r + 128;
					r = ( r >> 8) +  r >> 8 ;
					g =		255 * g + 128;
					g = (g >> 8) +  g >> 8;
					b = 	5 * b + 128;
					b = (b >> 8) +  b >> 8;
					// lower bound per channel
					r = (34 > r) ?r = 34 : r;
					g = (34 > g) ?g = 34 : g;
					// Scaled blue never exceeds 5 (5 * 255 + 128 = 1403 gives 5), so this floor
					// sets blue to 130 for every pixel.
					b = (130 > b) ?b = 130 : b;

					_bitmap.setPixel(x,y,Color.argb(alpha,r,g, b));
				}
			}
			break;
		case FASCINATING: {
			Bitmap dstBmp = loadTexture(_bitmap, R.drawable.mon_decorator_tex_edgeburn);
			if(null == dstBmp)
				break;
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);
					j = dstBmp.getPixel(x,y);
					int rr =  ((j >>	16)& 0xFF);
					int gg =  ((j >>	 8)& 0xFF);
					int bb =  ( j & 0xFF);

					int l = ColStyle_NTSC(r, g, b);
					// Each channel is first blended with the pixel's own luma, then blended with a
					// fixed gold tone, and the texture multiplies the result.
					int luma_r = overlay( l, r);
					int luma_g = overlay( l, g);
					int luma_b = overlay( l, b);

					int rj = overlay( 229, luma_r);
					int gj = overlay( 193, luma_g);
					int bj = overlay( 95, luma_b);

					_bitmap.setPixel(x, y, Color.argb(alpha, multiply(rr, rj), multiply(gg, gj), multiply(bb, bj)));
				}
			}
			dstBmp.recycle();
			break;
		}
		case GEM: {
			Bitmap dstBmp = loadTexture(_bitmap, R.drawable.mon_decorator_tex_80_2);
			if(null == dstBmp)
				break;
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);
					j = dstBmp.getPixel(x,y);
					int rr =  ((j >>	16)& 0xFF);
					int gg =  ((j >>	 8)& 0xFF);
					int bb =  ( j & 0xFF);

					int rj = overlay( 176, r );
					int gj = overlay( 139, g);
					int bj = overlay( 216, b);

					// min_ keeps the darker of texture and tinted channel per component, so the
					// texture only ever darkens.
					_bitmap.setPixel(x, y, Color.argb(alpha, min_(rr, rj), min_(gg, gj), min_(bb, bj)));
				}
			}
			dstBmp.recycle();
			break;
		}
		case LOVELY:
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);
					int l = ColStyle_NTSC(r, g, b);
					_bitmap.setPixel(x, y, Color.argb(alpha, multiply(l, r), multiply(l, g), multiply(l, b)));
				}
			}
			break;
		case MOMENTUS: {
			// The adjuster is built once, outside the pixel loops, and reused for every pixel.
			ColorAdjust adjust = new ColorAdjust(-0.3f, -0.1f, 0.1f);
			Bitmap dstBmp = loadTexture(_bitmap, R.drawable.mon_decorator_tex_80_2);
			if(null == dstBmp)
				break;
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);

					int rj = overlay( 157, r);
					int gj = overlay( 167, g);
					// overlay with 0 reduces to multiply(b, b), so blue is squared and darkened:
					// 128 becomes 64.
					int bj = overlay( 0, b);

					int adjusted = adjust.apply(Color.argb(alpha, rj, gj, bj));

					// The adjusted colour is unpacked again because apply returns a packed ARGB
					// int, and the result is what the texture multiplies.
					alpha =  adjusted >>> 24;
					if(alpha <= 0)
						alpha = 255;
					r =  ((adjusted >>	16)& 0xFF);
					g =  ((adjusted >>	 8)& 0xFF);
					b =  ( adjusted & 0xFF);
					j = dstBmp.getPixel(x,y);
					int rr =  ((j >>	16)& 0xFF);
					int gg =  ((j >>	 8)& 0xFF);
					int bb =  ( j & 0xFF);

					_bitmap.setPixel(x, y, Color.argb(alpha, multiply(rr, r), multiply(gg, g), multiply(bb, b)));
				}
			}
			dstBmp.recycle();
			break;
		}
		case PASSIONATE: {
			Bitmap dstBmp = loadTexture(_bitmap, R.drawable.mon_decorator_tex_edgeburn);
			if(null == dstBmp)
				break;
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);

					int l = ColStyle_NTSC(r, g, b);
					int luma_r = multiply(l, r);
					int luma_g = multiply(l, g);
					int luma_b = multiply(l, b);

					int rj = overlay( 242, luma_r );
					int gj = overlay( 210, luma_g);
					int bj = overlay( 142, luma_b);

					j = dstBmp.getPixel(x,y);
					int rr =  ((j >>	16)& 0xFF);
					int gg =  ((j >>	 8)& 0xFF);
					int bb =  ( j & 0xFF);

					_bitmap.setPixel(x, y, Color.argb(alpha, multiply(rr, rj), multiply(gg, gj), multiply(bb, bj)));
				}
			}
			dstBmp.recycle();
			break;
		}
		case PRECIOUS: {
			Bitmap dstBmp = loadTexture(_bitmap, R.drawable.mon_decorator_tex_70_2);
			if(null == dstBmp)
				break;
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);
					j = dstBmp.getPixel(x,y);
					int rr =  ((j >>	16)& 0xFF);
					int gg =  ((j >>	 8)& 0xFF);
					int bb =  ( j & 0xFF);

					int l = ColStyle_NTSC(r, g, b);
					// max_ lifts each channel to at least the luma, and the texture channel is
					// then the base of the overlay blend.
					int luma_r = max_(l, r);
					int luma_g = max_(l, g);
					int luma_b = max_(l, b);
					int rj = overlay( rr, luma_r);
					int gj = overlay( gg, luma_g);
					int bj = overlay( bb, luma_b);

					r = rj;
					g = gj;
					b = bj;

					// Color.rgb discards the source alpha, so every output pixel of this style is
					// opaque.
					_bitmap.setPixel(x, y, Color.rgb(r, g, b));
				}
			}
			dstBmp.recycle();
			break;
		}
		case ROMANTIC:
			for (int y = 0; y < _bitmap.getHeight(); y++) {
				for (int x = 0; x < _bitmap.getWidth(); x++) {
					i = _bitmap.getPixel(x,y);
					int alpha =  i >>> 24;
					if(alpha <= 0)
						alpha = 255;
					int r =  ((i >>	16)& 0xFF);
					int g =  ((i >>	 8)& 0xFF);
					int b =  ( i & 0xFF);
					// A plain average rather than weighted luma: (200, 100, 50) gives 116.
					int l = (r + g + b)/3;
					_bitmap.setPixel(x,y,Color.argb(alpha,l,l, l));
				}
			}
			break;
		default:
			break;
		}
		return _bitmap;
	}

	/**
	 * 画像の読み込み
	 */
	public final Bitmap loadTexture(Bitmap dstBitmap, int id){
		// Decodes the resource downsampled toward the target size, then rescales it without
		// filtering to exactly W by H. createScaledBitmap returns the same object when no scaling
		// is needed, so the decoded bitmap is recycled only when a separate scaled bitmap was
		// made. A result of any other size yields null, which callers treat as no texture.
		int W = dstBitmap.getWidth();
        int H = dstBitmap.getHeight();
		Bitmap decoded = BitmapDecoder.decodeSampled(context.getResources(), id, W, H);
		Bitmap bitmap = Bitmap.createScaledBitmap(decoded, W, H, false);
		if(bitmap != decoded)
			decoded.recycle();
		if(W == bitmap.getWidth() && H == bitmap.getHeight())
			return bitmap;
		return null;
	}

	// a * c / 255 with rounding
	public static final int multiply(final int a, final int c )
	{
		// Because + binds tighter than >>, the second line is ((res >> 8) + res) >> 8, a fast
		// rounded division by 255: multiply(255, 255) gives 255 and multiply(128, 255) gives 128.
		int res;res =  (c * a + 128);
		res =  (res >> 8) +  res >> 8 ;
		return res;
	}

	// 255 - (255 - a) * (255 - c) / 255 with rounding
	public static final int screen(final int a, final int c)
	{
		int res;
		// Same shift pair as multiply, applied to the product of the inverses.
		res = (255 - c) * (255 - a) + 128;
		res = 255 - ((res >> 8) +  res >> 8);
		return res;
	}

	/**
	 * Computes multiply(a, c) plus c times the gap between screen(a, c) and that product, so dark
	 * c leans toward multiply and bright c toward screen. Tracing overlay(209, 128): multiply
	 * gives 105, screen gives 232, multiply(128, 127) gives 64, and the result is 169.
	 */
	public static final int overlay(final int a,final  int c)
	{
		int res;
		res =  multiply(a, c);
		res = multiply(c, 255 - multiply(255 - c, 255 - a) - res) + res;

		return res;
	}

	public static final int max_(final int a,final  int c)
	{
		// Returns the larger value; on a tie a is returned.
		return c <= a ? a : c;
	}

	public static final int min_(final int c,final  int a)
	{
		// Returns the smaller value; the parameter names are swapped relative to max_, but the
		// result is still the minimum.
		return a >= c ? c : a ;
	}

	// NTSC luminance
	public static final int ColStyle_NTSC(final int r,final int g,final int b)
	{
	   // Weights 77 + 151 + 28 sum to 256, so white stays 255 after the shift; (200, 100, 50)
	   // gives 31900 >> 8 = 124.
	   return (77 * r + 151 * g + 28 * b) >> 8;
	}

}
