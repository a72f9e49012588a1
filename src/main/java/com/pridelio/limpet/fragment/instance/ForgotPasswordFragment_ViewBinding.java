/*
 * Connects ForgotPasswordFragment's views and buttons to an inflated layout, treating the three
 * containers and the return button as optional and the email field and send button as required.
 * Optional lookups leave a field null when the layout lacks the id, and the return button gets a
 * listener only when it is found. unbind clears the fragment's fields and removes the listeners,
 * checking the optional button first; a second unbind throws.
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

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  private ForgotPasswordFragment target;

  private View view2131230837;

  private View view2131230838;

  @UiThread
  public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null for a missing id instead of throwing, matching the
    // @Nullable fields.
    target.messageContainer = Utils.findOptionalViewAsType(source, R.id.reset_password_message, "field 'messageContainer'", ConstraintLayout.class);
    target.formContainer = Utils.findOptionalViewAsType(source, R.id.forgotten_password_form, "field 'formContainer'", ConstraintLayout.class);
    target.forgottenPasswordContainer = Utils.findOptionalViewAsType(source, R.id.forgotten_password_container, "field 'forgottenPasswordContainer'", ConstraintLayout.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'emailEditText'", EditText.class);
    View view;
    // Plain findViewById returns null when the button is absent, so the listener is attached only
    // when the view exists.
    view = source.findViewById(R.id.forgotten_password_return_button);
    if (view != null) {
      view2131230837 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goBackButton();
        }
      });
    }
    // The send button is required; a layout without it makes the lookup throw.
    view = Utils.findRequiredView(source, R.id.forgotten_password_send_button, "method 'sendButton'");
    view2131230838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageContainer = null;
    target.formContainer = null;
    target.forgottenPasswordContainer = null;
    target.emailEditText = null;

    // The null check is needed because the optional return button may never have been bound.
    if (view2131230837 != null) {
      view2131230837.setOnClickListener(null);
      view2131230837 = null;
    }
    view2131230838.setOnClickListener(null);
    view2131230838 = null;
  }
}
