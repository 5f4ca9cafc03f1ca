/*
 * Tints a color by a numeric level, in the manner of Material elevation overlays. computeFactor
 * turns the level into a blend fraction, and adjustColor layers the tint and an optional faint
 * overlay onto the opaque color, then restores the original alpha. adjustIfEnabled applies this
 * only when enabled and when the opaque color equals targetAlpha. The Context constructor reads
 * every setting from theme attributes.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ColorAdaptation
{
	/**
	 * Overlay alpha is 5 out of 255, because 255*0.02 is 5.1.
	 */
	private static final int roundedDefault = Math.round(255*0.02f);

	private final boolean enabled;
	private final int tint;
	private final int overlayColor;
	private final int targetAlpha;
	private final float density;
	
	public ColorAdaptation(Context context) {
		this(MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false), MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0), MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0), MaterialColors.getColor(context, R.attr.colorSurface, 0), context.getResources().getDisplayMetrics().density);
	}
	
	public ColorAdaptation(boolean enabled, int tint, int overlayColor, int targetAlpha, float density) {
		this.enabled = enabled;
		this.tint = tint;
		this.overlayColor = overlayColor;
		this.targetAlpha = targetAlpha;
		this.density = density;
	}
	
	private boolean matchesAlpha(int color) {
		// The Context constructor fills targetAlpha with the theme's colorSurface, so this
		// compares whole opaque colors.
		return ColorUtils.setAlphaComponent(color, 0xFF)==targetAlpha;
	}
	
	public float computeFactor(float value) {
		if(density<=0 || value<=0) return 0;
		// Example: a level equal to the density gives log1p(1)≈0.693, so scaled is about 5.12 and
		// the factor about 0.051.
		final float log = (float)Math.log1p(value / density);
		final float scaled = 2+log*4.5f;
		return Math.min(scaled/100f, 1f);
	}
	
	public int adjustColor(int color, float value) {
		final float factor = computeFactor(value);
		int currentAlpha = Color.alpha(color);
		// The blend runs on the opaque color, and the original alpha goes back at the end, so
		// translucent inputs keep their transparency.
		color = ColorUtils.setAlphaComponent(color, 0xFF);
		int tinted = MaterialColors.layer(color, tint, factor);
		
		if(factor>0 && overlayColor!=0) {
			tinted = MaterialColors.layer(tinted, ColorUtils.setAlphaComponent(overlayColor, roundedDefault));
		}
		return ColorUtils.setAlphaComponent(tinted, currentAlpha);
	}
	
	public int adjustIfEnabled(int color, float value) {
		if(!enabled || !matchesAlpha(color)) return color;
		return adjustColor(color, value);
	}

	public boolean isEnabled() {
		return enabled;
	}
}
