/*
 * Connects the fragment's text and image fields to views in the inflated layout and routes clicks
 * on the Continue view to continueOnClick through a debouncing listener. unbind reverses this
 * exactly once, clearing the fields and the listener.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class SuccessfulInstallServerFragment_ViewBinding implements Unbinder {
  private SuccessfulInstallServerFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View successfulInstallContinueView;

  @UiThread
  public SuccessfulInstallServerFragment_ViewBinding(final SuccessfulInstallServerFragment target,
      View source) {
    this.target = target;

    View view;
    target.successfulInstallText = Utils.findRequiredViewAsType(source, R.id.successfulInstallText, "field 'successfulInstallText'", TextView.class);
    target.successfulInstallImage = Utils.findRequiredViewAsType(source, R.id.successfulInstallImage, "field 'successfulInstallImage'", ImageView.class);
    // Fails with an exception naming the method if the layout lacks the Continue view, rather than
    // binding silently.
    view = Utils.findRequiredView(source, R.id.successfulInstallContinue, "method 'continueOnClick'");
    successfulInstallContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuccessfulInstallServerFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.successfulInstallText = null;
    target.successfulInstallImage = null;

    successfulInstallContinueView.setOnClickListener(null);
    successfulInstallContinueView = null;
  }
}
