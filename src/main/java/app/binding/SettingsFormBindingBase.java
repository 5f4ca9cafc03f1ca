/*
 * Holds twenty-three views of a settings form as public final fields: five LinearLayout
 * containers, five switches, seven spinners, five RelativeLayout spinner holders and one text
 * field. The constructor first forwards the binding component, root and local field count to
 * ViewDataBinding, then assigns every field once. The fields interleave containers, switches and
 * spinners in exactly the order the constructor takes them.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quavafen.qwha.admin.ui.widget.SwitchView;

public abstract class SettingsFormBindingBase extends ViewDataBinding {
  /**
   * The five LinearLayout containers are numbered First to Fifth in declaration order, with
   * switches and spinners declared between them.
   */
  @NonNull
  public final LinearLayout containerFirst;

  @NonNull
  public final LinearLayout containerSecond;

  @NonNull
  public final SwitchView switchFirst;

  @NonNull
  public final LinearLayout containerThird;

  /**
   * Spinners and their RelativeLayout holders are numbered separately, seven against five, so a
   * spinner's number does not match the holder declared next to it; for example, spinnerSeventh
   * sits beside layoutFourthSpinner.
   */
  @NonNull
  public final Spinner spinnerFirst;

  @NonNull
  public final RelativeLayout layoutFirstSpinner;

  @NonNull
  public final Spinner spinnerSecond;

  @NonNull
  public final SwitchView switchSecond;

  @NonNull
  public final LinearLayout containerFourth;

  @NonNull
  public final Spinner spinnerThird;

  @NonNull
  public final RelativeLayout layoutSecondSpinner;

  @NonNull
  public final Spinner spinnerFourth;

  @NonNull
  public final SwitchView switchThird;

  @NonNull
  public final LinearLayout containerFifth;

  @NonNull
  public final Spinner spinnerFifth;

  @NonNull
  public final RelativeLayout layoutThirdSpinner;

  @NonNull
  public final Spinner spinnerSixth;

  @NonNull
  public final RelativeLayout layoutFourthSpinner;

  @NonNull
  public final Spinner spinnerSeventh;

  @NonNull
  public final SwitchView switchFourth;

  @NonNull
  public final RelativeLayout layoutFifthSpinner;

  /**
   * This is the only EditText in the form, declared between the fifth spinner holder and the fifth
   * switch.
   */
  @NonNull
  public final EditText editText;

  /**
   * switchFifth is declared and passed last, after editText, while the other switches sit among
   * the containers and spinners.
   */
  @NonNull
  public final SwitchView switchFifth;

  /**
   * Twenty-three views of only five types arrive in one long list, so same-typed arguments, such
   * as the seven Spinners or the five SwitchViews, can be swapped without a compile error; callers
   * must match this exact order, which mirrors the field declarations.
   */
  protected SettingsFormBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerFirst, LinearLayout containerSecond, SwitchView switchFirst,
      LinearLayout containerThird, Spinner spinnerFirst, RelativeLayout layoutFirstSpinner,
      Spinner spinnerSecond, SwitchView switchSecond, LinearLayout containerFourth,
      Spinner spinnerThird, RelativeLayout layoutSecondSpinner, Spinner spinnerFourth,
      SwitchView switchThird, LinearLayout containerFifth, Spinner spinnerFifth,
      RelativeLayout layoutThirdSpinner, Spinner spinnerSixth, RelativeLayout layoutFourthSpinner,
      Spinner spinnerSeventh, SwitchView switchFourth, RelativeLayout layoutFifthSpinner,
      EditText editText, SwitchView switchFifth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerFirst = containerFirst;
    this.containerSecond = containerSecond;
    this.switchFirst = switchFirst;
    this.containerThird = containerThird;
    this.spinnerFirst = spinnerFirst;
    this.layoutFirstSpinner = layoutFirstSpinner;
    this.spinnerSecond = spinnerSecond;
    this.switchSecond = switchSecond;
    this.containerFourth = containerFourth;
    this.spinnerThird = spinnerThird;
    this.layoutSecondSpinner = layoutSecondSpinner;
    this.spinnerFourth = spinnerFourth;
    this.switchThird = switchThird;
    this.containerFifth = containerFifth;
    this.spinnerFifth = spinnerFifth;
    this.layoutThirdSpinner = layoutThirdSpinner;
    this.spinnerSixth = spinnerSixth;
    this.layoutFourthSpinner = layoutFourthSpinner;
    this.spinnerSeventh = spinnerSeventh;
    this.switchFourth = switchFourth;
    this.layoutFifthSpinner = layoutFifthSpinner;
    this.editText = editText;
    this.switchFifth = switchFifth;
  }
}
