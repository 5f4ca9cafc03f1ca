/*
 * Holds typed references to back and next buttons, a dots container, a toolbar view and a
 * ViewPager. OnboardingPagerBindingImpl supplies them from the ids backBtn, nextBtn, dots, toolbar
 * and viewpager.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class OnboardingPagerBinding extends ViewDataBinding {
  public final Button backButton;

  public final LinearLayout dotsLayout;

  public final Button nextButton;

  public final View toolbarView;

  public final ViewPager viewPager;

  protected OnboardingPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button backButton, LinearLayout dotsLayout, Button nextButton, View toolbarView,
      ViewPager viewPager) {
    // toolbarView is typed as a plain View, so callers that need more than View methods must cast
    // it.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.dotsLayout = dotsLayout;
    this.nextButton = nextButton;
    this.toolbarView = toolbarView;
    this.viewPager = viewPager;
  }
}
