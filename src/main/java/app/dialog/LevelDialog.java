/*
 * Builds a dialog for choosing a numeric level within an optional range, shown through a dial, a
 * progress bar and an edit field kept in step with each other. createDialog inflates the layout,
 * resolves a start value, wires the dial and text listeners, and hands button handling to
 * LevelDialogShowListener once the dialog shows. Dial moves, accepted text and the two buttons
 * send the new value to LevelListener.onLevelChanged together with a ValueSetter. updateField is
 * the shared routine that writes a value back into the controls. NaN marks a missing minimum,
 * maximum, step or default, and the dial and progress bar are hidden when the values they need are
 * missing.
 */
package app.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.mindtherobot.samples.dialview.DialModel;
import com.quavafen.hub.R;

import app.binding.DialSettingsBindingBase;
import app.device.NumberHelper;

public final class LevelDialog
{

    // Clamps the level to the range, shows it in the edit field and moves the dial and the progress bar
    static void updateField(final DialSettingsBindingBase binding, final boolean hasDial, final double minValue, final double maxValue, final double step, final boolean hideProgress, double currentLevel)
    {
        // A NaN bound means no limit on that side, so only real bounds clamp the value.
        if (!Double.isNaN(minValue)) {
            if (currentLevel < minValue)
                currentLevel = minValue;
        }
        if (!Double.isNaN(maxValue)) {
            if (currentLevel > maxValue)
                currentLevel = maxValue;
        }
        // With a usable step the value snaps to it and is shown with that step's formatting; a
        // zero or NaN step shows the clamped value as it is.
        if (!Double.isNaN(step) && step != 0) {
            currentLevel = NumberHelper.roundToStep(currentLevel, step);
            binding.levelEdit.setText(NumberHelper.formatToStep(currentLevel, step));
        } else {
            binding.levelEdit.setText(NumberHelper.formatNumber(currentLevel));
        }
        // Dial positions count steps above the minimum: min 10, step 0.5 and level 12.5 give
        // position round(2.5 / 0.5) = 5. Callers pass true only when step, minimum and maximum are
        // all real.
        if (hasDial) {
            int level = (int) Math.round((currentLevel - minValue) / step);
            binding.dial.getModel().setPosition(level);
        }
        // Progress is the level as a percentage of the range: with range 10 to 30 and level 12.5,
        // 2.5 * 100 / 20 = 12.5, which rounds to 13. createDialog forces hideProgress when either
        // bound is NaN.
        if (!hideProgress) {
            double v = (int) Math.round((currentLevel - minValue) * 100 / (maxValue - minValue));
            binding.levelProgress.setProgress((int) v);
        }
    }

    /**
     * Lets a LevelListener push a value back into the dialog's controls; createDialog's
     * implementation routes it through updateField.
     */
    public interface ValueSetter
    {
        void onValue(double value);
    }

    /**
     * Receives level changes from the dial, the edit field and the buttons, along with the setter
     * for writing a corrected value back.
     */
    public interface LevelListener
    {
        void onLevelChanged(double value, ValueSetter setter);
    }

    /**
     * Returned by createDialog: the built but not yet shown dialog, plus the setter the caller can
     * use to update the controls later.
     */
    public static class LevelDialogResult
    {
        public AlertDialog dialog;
        public ValueSetter callback;

        public LevelDialogResult(AlertDialog dialog, ValueSetter callback)
        {
            this.dialog = dialog;
            this.callback = callback;
        }
    }

    /**
     * originalValue may be NaN, and dialThreshold is passed unchanged to the dial model's setup.
     * The caller must show the returned dialog.
     */
    public static final LevelDialogResult createDialog(
            final Activity activity,
            String title,
            final double minValue,
            final double maxValue,
            final double step,
            final double defaultValue,
            boolean hideProgress,
            boolean enableEdit,
            double originalValue,
            int dialThreshold,
            final LevelListener listener
    )
    {
        final DialSettingsBindingBase binding = (DialSettingsBindingBase) DataBindingUtil.inflate(activity.getLayoutInflater(),
                R.layout.dialog_level, null, false);

        // Progress is a percentage of the range, so it can't be drawn without both bounds.
        if (Double.isNaN(minValue) || Double.isNaN(maxValue)) {
            hideProgress = true;
        }
        if (hideProgress) {
            binding.levelProgress.setVisibility(View.GONE);
        }
        // Final copy of the reassigned flag, needed so the anonymous listeners below can capture
        // it.
        final boolean progressHidden = hideProgress;

        // The start value falls back from the original value to the minimum, then the maximum,
        // then 0; for example original NaN, minimum NaN and maximum 100 give 100.
        double startValue = originalValue;
        if (Double.isNaN(startValue))
            startValue = minValue;
        if (Double.isNaN(startValue))
            startValue = maxValue;
        if (Double.isNaN(startValue))
            startValue = 0;

        final double resolved = startValue;

        // The dial needs a real, nonzero step and both bounds, since its positions are step counts
        // across the range.
        final boolean hasDial = step != 0 && !Double.isNaN(step) && !Double.isNaN(minValue) && !Double.isNaN(maxValue);

        final ValueSetter setter = new ValueSetter()
        {
            @Override
            public void onValue(double value)
            {
                updateField(binding, hasDial, minValue, maxValue, step, progressHidden, value);
            }
        };

        if (!hasDial) {
            binding.dial.setVisibility(View.GONE);
        } else {
            // Positions run from 0 up to the range in steps: minimum 0, maximum 10 and step 0.5
            // give 20, and a start value of 3 gives position 6.
            int dialMax = (int) Math.round((maxValue - minValue) / step);
            int dialLimit = (int) Math.round((resolved - minValue) / step);
            binding.dial.getModel().setup(dialLimit, dialThreshold, dialMax);
            binding.dial.getModel().addListener(new DialModel.Listener()
            {
                @Override
                public void onPositionChanged(DialModel model, int position)
                {
                    // Each dial position is one step above the minimum
                    double dialValue = minValue + step * position;
                    // Passes false for hasDial so the dial position is not set again from inside
                    // the dial's own listener.
                    updateField(binding, false, minValue, maxValue, step, progressHidden, dialValue);
                    listener.onLevelChanged(dialValue, setter);
                }
            });
        }


        // Fills the controls with the start value before the text watcher is added, so this first
        // setText does not reach onTextChanged.
        updateField(binding, hasDial, minValue, maxValue, step, progressHidden, resolved);

        if (enableEdit) {
            binding.levelEdit.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                // Parses the trimmed text and snaps it to the step when both the number and the
                // step are usable; a NaN result passes through for the caller to ignore.
                private double readValue()
                {
                    String str = binding.levelEdit.getText().toString().trim();
                    double value = NumberHelper.parseNumber(str);
                    if (!Double.isNaN(value) && !Double.isNaN(step) && step != 0)
                        value = NumberHelper.roundToStep(value, step);
                    return value;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Unparsable or out-of-range text is ignored rather than clamped, so partial
                    // entries can stay in the field while typing. Only accepted values move the
                    // dial and progress bar and reach the listener.
                    double value = readValue();
                    if (Double.isNaN(value))
                        return;

                    if (!Double.isNaN(minValue)) {
                        if (value < minValue)
                            return;
                    }
                    if (!Double.isNaN(maxValue)) {
                        if (value > maxValue)
                            return;
                    }

                    if (hasDial) {
                        binding.dial.getModel().setPosition((int) Math.round((value - minValue) / step));
                    }
                    if (!progressHidden) {
                        int v = (int) Math.round((value - minValue) * 100 / (maxValue - minValue));
                        binding.levelProgress.setProgress(v);
                    }

                    listener.onLevelChanged(value, setter);
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });
        } else {
            binding.levelEdit.setEnabled(false);
        }

        binding.title.setText(title);


        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
        builder.setCancelable(true);

        builder.setView(binding.scrollRoot);
        // These buttons get null handlers here. Reset and default receive their own click
        // listeners in LevelDialogShowListener.onShow, which keeps those two from closing the
        // dialog, while Done keeps the default closing behaviour.
        builder.setPositiveButton(R.string.T_DONE, null);
        builder.setNegativeButton(R.string.T_RESET, null);
        // The default button exists only when a default value is given.
        if (!Double.isNaN(defaultValue))
            builder.setNeutralButton(R.string.T_DEFAULT, null);

        // The layout's own title view shows the title, so the dialog's title is left empty.
        builder.setTitle("");

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new LevelDialogShowListener(dialog, binding, hasDial, minValue, maxValue, step, progressHidden, defaultValue, listener, setter, resolved));

        // Reports the start value when it was derived. A NaN original never equals resolved, so a
        // missing original value always triggers this call.
        if (originalValue != resolved) {
            listener.onLevelChanged(resolved, setter);
        }

        return new LevelDialogResult(dialog, setter);
    }
}
