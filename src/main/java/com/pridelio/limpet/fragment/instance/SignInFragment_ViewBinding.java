/*
 * Connects a SignInFragment to its layout: it sets the email and password fields and wires the
 * sign-in and forgotten-password clicks to the fragment's handlers through debounced listeners.
 * Both fields are required views, so a layout missing either id fails at bind time instead of
 * leaving a null. unbind reverses all of this once; a second call throws IllegalStateException.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class SignInFragment_ViewBinding implements Unbinder {
  private SignInFragment target;

  private View view7f0a0124;

  private View view7f0a0085;

  @UiThread
  public SignInFragment_ViewBinding(final SignInFragment target, View source) {
    this.target = target;

    View view;
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
    // The sign-in button's View is kept so unbind can remove its listener; the debouncing stops a
    // double tap from starting two logins.
    view = Utils.findRequiredView(source, R.id.sign_in_button, "method 'signInOnClick'");
    view7f0a0124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotten_password_text_view, "method 'forgottenPasswordOnClick'");
    view7f0a0085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgottenPasswordOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the null check above rejects any later call before it touches
    // fields that are already cleared.
    this.target = null;

    target.emailEditText = null;
    target.passwordEditText = null;

    view7f0a0124.setOnClickListener(null);
    view7f0a0124 = null;
    view7f0a0085.setOnClickListener(null);
    view7f0a0085 = null;
  }
}
