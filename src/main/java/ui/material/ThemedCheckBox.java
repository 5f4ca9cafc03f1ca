/*
 * Check box with Material Components theming. The constructor wraps the context in a theme overlay
 * and reads the button tint and the useMaterialThemeColors flag from the MaterialCheckBox
 * attributes. When attached, the view applies a cached state-based tint if the flag is set and no
 * tint exists yet. setUseMaterialThemeColors switches between that tint and none.
 */
package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class ThemedCheckBox extends AppCompatCheckBox {

	/**
	 * Style used both for the overlay and as the fallback when reading attributes.
	 */
	private static final int DEFAULT_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

	/**
	 * Row order matters: getMaterialThemeColorsTintList places each color by index to match these
	 * rows, and a minus sign means the state is absent.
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
		this(context, attrs, R.attr.checkboxStyle);
	}

	public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEFAULT_STYLE_RES), attrs, defStyleAttr);
		// Takes the wrapped context so attributes resolve against the overlay theme.
		context = getContext();
		TypedArray attributes =
				ThemeEnforcement.obtainStyledAttributes(
						context,
						attrs,
						R.styleable.MaterialCheckBox,
						defStyleAttr,
						DEFAULT_STYLE_RES);
		if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
			// An explicit buttonTint set here leaves a non-null tint, so the attach step keeps it.
			CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, attributes, R.styleable.MaterialCheckBox_buttonTint));
		}
		useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
		// Returns the TypedArray to its pool, so attributes must not be read after this.
		attributes.recycle();
	}

	// Built once and cached; one color per entry of ENABLED_STATE_SETS
	private ColorStateList getMaterialThemeColorsTintList() {
		if (materialTintList != null) {
			return materialTintList;
		}

		int controlActivatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
		int controlNormalColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
		int controlHighlightColor = MaterialColors.getColor(this, R.attr.colorSurface);


		int[] colors = new int[ENABLED_STATE_SETS.length];
		// layer draws the second color over the surface color at the given alpha: full activated
		// color when checked, 54% on-surface when unchecked, 38% for both disabled states.
		colors[0] = MaterialColors.layer(controlHighlightColor, controlActivatedColor, 1f);
		colors[1] = MaterialColors.layer(controlHighlightColor, controlNormalColor, 0.54f);
		colors[2] = MaterialColors.layer(controlHighlightColor, controlNormalColor, 0.38f);
		colors[3] = MaterialColors.layer(controlHighlightColor, controlNormalColor, 0.38f);

		ColorStateList stateList = new ColorStateList(ENABLED_STATE_SETS, colors);
		// Because the list is cached, theme colors that change after the first call are not picked
		// up by this view.
		materialTintList = stateList;

		return materialTintList;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Applies the theme colors on attach only while the flag is set and getButtonTintList returns null for
		// this view.
		if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
			setUseMaterialThemeColors(true);
		}
	}

	public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
		this.useMaterialThemeColors = useMaterialThemeColors;
		// Passing false clears the tint entirely, including one set from buttonTint.
		CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
	}
}
