/*
 * Holds typed references to an EditText and a Spinner; a subclass locates both views and passes
 * them to the constructor, which stores them in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;

public abstract class SpinnerFormBinding extends ViewDataBinding {
  public final EditText inputField;

  public final Spinner spinner;

  protected SpinnerFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText inputField, Spinner spinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputField = inputField;
    this.spinner = spinner;
  }
}
