package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.v_2;
import androidx.core.widget.d_2;

import b1.c_2;

import com.google.android.material.internal.o_2;

import m0.b_2;
import m0.k_2;
import m0.l_2;

/**
 * Check box whose colors can come from the theme (the useMaterialThemeColors flag) or from an
 * explicit tint read from the attributes.
 */
public class ThemedCheckBox extends v_2 {

	private static final int DEFAULT_STYLE_RES = k_2.q;

	/**
	 * ColorStateList picks the first state set that matches, so the colors built below must stay
	 * in this order; all four enabled and checked combinations are covered.
	 */
	private static final int[][] ENABLED_STATE_SETS = new int[][] {
			new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
			new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
			new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
			new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
	};

	private ColorStateList materialTintList;
	private boolean useMaterialThemeColors;

	public ThemedCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, b_2.C);
	}

	public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(g1.a_2.c(context, attrs, defStyleAttr, DEFAULT_STYLE_RES), attrs, defStyleAttr);
		// Read back from the view so the attributes below resolve against the context handed to
		// super, not the one passed in.
		context = getContext();
		TypedArray attributes =
				o_2.h(
						context,
						attrs,
						l_2.L3,
						defStyleAttr,
						DEFAULT_STYLE_RES);
		if (attributes.hasValue(l_2.M3)) {
			d_2.c(this, c_2.a(context, attributes, l_2.M3));
		}
		useMaterialThemeColors = attributes.getBoolean(l_2.N3, false);
		// Recycle only after the last read; the TypedArray must not be touched afterwards.
		attributes.recycle();
	}

	// Built once and cached; one color per entry of ENABLED_STATE_SETS
	private ColorStateList getMaterialThemeColorsTintList() {
		if (materialTintList != null) {
			return materialTintList;
		}

		int controlActivatedColor = t0.a_2.d(this, b_2.i);
		int controlNormalColor = t0.a_2.d(this, b_2.k);
		int controlHighlightColor = t0.a_2.d(this, b_2.n);


		int[] colors = new int[ENABLED_STATE_SETS.length];
		// Entry order follows ENABLED_STATE_SETS. Both disabled entries use the same factor, 0.38,
		// so checked and unchecked look alike when disabled.
		colors[0] = t0.a_2.h(controlHighlightColor, controlActivatedColor, 1f);
		colors[1] = t0.a_2.h(controlHighlightColor, controlNormalColor, 0.54f);
		colors[2] = t0.a_2.h(controlHighlightColor, controlNormalColor, 0.38f);
		colors[3] = t0.a_2.h(controlHighlightColor, controlNormalColor, 0.38f);

		ColorStateList stateList = new ColorStateList(ENABLED_STATE_SETS, colors);
		materialTintList = stateList;

		return materialTintList;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Applies the theme colors on attach only while the flag is set and d_2.b returns null for
		// this view.
		if (useMaterialThemeColors && d_2.b(this) == null) {
			setUseMaterialThemeColors(true);
		}
	}

	public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
		this.useMaterialThemeColors = useMaterialThemeColors;
		// Turning the flag off passes null; the cached list is kept and reused on the next call.
		d_2.c(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
	}
}
