/*
 * Wires the password-reset fragment's views to its fields and click handlers, and undoes that
 * wiring in unbind(). The constructor stores the target, assigns its fields and hooks the clicks
 * that forward to resetOnClick() and backOnClick(). unbind() may run only once per binding.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class PassCodeResetFragment_ViewBinding implements Unbinder {
  private PassCodeResetFragment target;

  private View view2131231105;

  private View view2131230999;

  @UiThread
  public PassCodeResetFragment_ViewBinding(final PassCodeResetFragment target, View source) {
    this.target = target;

    View view;
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'emailEditText'", EditText.class);
    // The success container is looked up as optional, so the field stays null when the layout has
    // no view with this id.
    target.successMessageContainer = Utils.findOptionalViewAsType(source, R.id.reset_password_message, "field 'successMessageContainer'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.sign_in_button, "method 'resetOnClick'");
    view2131231105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetOnClick();
      }
    });
    // The back view is looked up with findViewById instead of a required lookup, so a layout
    // without it binds without error and its listener field simply stays null.
    view = source.findViewById(R.id.pass_code_reset_back);
    if (view != null) {
      view2131230999 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.backOnClick();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PassCodeResetFragment target = this.target;
    // A second unbind() call finds target already null and throws, so each binding instance can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.successMessageContainer = null;

    view2131231105.setOnClickListener(null);
    view2131231105 = null;
    // The guard matches the optional lookup in the constructor; the reset button needs no such
    // check because its lookup is required.
    if (view2131230999 != null) {
      view2131230999.setOnClickListener(null);
      view2131230999 = null;
    }
  }
}
