/*
 * Connects a SuccessfulInstallDeviceFragment to its layout. The constructor sets the required text
 * and image views and sends clicks on the continue view to continueOnClick through a debounced
 * listener. unbind clears those references and removes the listener; it works only once per
 * instance.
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

public class SuccessfulInstallDeviceFragment_ViewBinding implements Unbinder {
  private SuccessfulInstallDeviceFragment target;

  private View view7f0a00e3;

  @UiThread
  public SuccessfulInstallDeviceFragment_ViewBinding(
      final SuccessfulInstallDeviceFragment target, View source) {
    this.target = target;

    View view;
    target.successfulInstallText = Utils.findRequiredViewAsType(source, R.id.successfulInstallText, "field 'successfulInstallText'", TextView.class);
    target.successfulInstallImage = Utils.findRequiredViewAsType(source, R.id.successfulInstallImage, "field 'successfulInstallImage'", ImageView.class);
    // The continue view is kept in a field only so that unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.successfulInstallContinue, "method 'continueOnClick'");
    view7f0a00e3 = view;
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
    SuccessfulInstallDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeated unbind fail at the check above.
    this.target = null;

    target.successfulInstallText = null;
    target.successfulInstallImage = null;

    view7f0a00e3.setOnClickListener(null);
    view7f0a00e3 = null;
  }
}
