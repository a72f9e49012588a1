/*
 * Connects a SetPasscodeFragment to its keypad layout in the constructor and disconnects it in
 * unbind. The constructor first looks up seven display fields as optional views, then thirteen
 * required buttons: clear, backspace, the ten digit keys and confirm. Each button gets a
 * DebouncingOnClickListener that forwards to a method on the fragment, and the button's View is
 * kept in its own field so unbind can later remove that listener. unbind works only once on a
 * given instance, because it nulls target and a second call throws.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class SetPasscodeFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, and that null is what makes a second unbind fail.
   */
  private SetPasscodeFragment target;

  /**
   * Each of these View fields holds one bound button so unbind can detach its listener; the
   * mapping from field to button is set in the constructor.
   */
  private View view7f0a0103;

  private View view7f0a00b4;

  private View view7f0a00b0;

  private View view7f0a00b1;

  private View view7f0a00b2;

  private View view7f0a00b3;

  private View view7f0a00b5;

  private View view7f0a00b6;

  private View view7f0a00b7;

  private View view7f0a00b8;

  private View view7f0a00b9;

  private View view7f0a00af;

  private View view7f0a0066;

  @UiThread
  public SetPasscodeFragment_ViewBinding(final SetPasscodeFragment target, View source) {
    this.target = target;

    View view;
    // Optional lookups can leave a field null when its id is not in the inflated layout, so the
    // fragment has to null-check these seven fields before use.
    target.passCodeEditText = Utils.findOptionalViewAsType(source, R.id.pass_code_edit_text, "field 'passCodeEditText'", EditText.class);
    target.firstDigitField = Utils.findOptionalViewAsType(source, R.id.pin_first_digit, "field 'firstDigitField'", TextView.class);
    target.secondDigitField = Utils.findOptionalViewAsType(source, R.id.pin_second_digit, "field 'secondDigitField'", TextView.class);
    target.thirdDigitField = Utils.findOptionalViewAsType(source, R.id.pin_third_digit, "field 'thirdDigitField'", TextView.class);
    target.fourthDigitField = Utils.findOptionalViewAsType(source, R.id.pin_fourth_digit, "field 'fourthDigitField'", TextView.class);
    target.fifthDigitField = Utils.findOptionalViewAsType(source, R.id.pin_fifth_digit, "field 'fifthDigitField'", TextView.class);
    target.welcomeMessage = Utils.findOptionalViewAsType(source, R.id.welcome_message, "field 'welcomeMessage'", TextView.class);
    // Required lookups fail the whole binding at once if the id is missing, so these thirteen
    // fields are never null until unbind runs.
    view = Utils.findRequiredView(source, R.id.number_clear, "method 'clearNumbers'");
    view7f0a0103 = view;
    // A debouncing listener drops a click that arrives while another debounced click is still
    // being handled, so a fast double tap does not call clearNumbers twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearNumbers();
      }
    });
    view = Utils.findRequiredView(source, R.id.number_backspace, "method 'clearLastNumberOnClick'");
    view7f0a00b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearLastNumberOnClick();
      }
    });
    // All ten digit keys call the same numbersOnClick; the fragment tells them apart only through
    // the Button it is passed.
    view = Utils.findRequiredView(source, R.id.number_0, "method 'numbersOnClick'");
    view7f0a00b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked View to Button; the extra arguments only describe this call
        // in the error it raises if the cast fails.
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_1, "method 'numbersOnClick'");
    view7f0a00b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_2, "method 'numbersOnClick'");
    view7f0a00b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_3, "method 'numbersOnClick'");
    view7f0a00b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_4, "method 'numbersOnClick'");
    view7f0a00b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_5, "method 'numbersOnClick'");
    view7f0a00b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_6, "method 'numbersOnClick'");
    view7f0a00b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_7, "method 'numbersOnClick'");
    view7f0a00b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_8, "method 'numbersOnClick'");
    view7f0a00b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    // The field names do not follow key order: number_9 is held in view7f0a00af, while number_0 is
    // held in view7f0a00b0.
    view = Utils.findRequiredView(source, R.id.number_9, "method 'numbersOnClick'");
    view7f0a00af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    // Confirm also passes its Button, so comparePasscode gets the tapped view just as
    // numbersOnClick does.
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'comparePasscode'");
    view7f0a0066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.comparePasscode(Utils.castParam(p0, "doClick", 0, "comparePasscode", 0, Button.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and cleared before any other work, so a repeated call stops
    // at the IllegalStateException and never reaches fields that are already null.
    SetPasscodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields leaves it holding no references into the destroyed
    // layout.
    target.passCodeEditText = null;
    target.firstDigitField = null;
    target.secondDigitField = null;
    target.thirdDigitField = null;
    target.fourthDigitField = null;
    target.fifthDigitField = null;
    target.welcomeMessage = null;

    // Each listener is removed before its field is dropped, so a late tap on a retained view no
    // longer reaches the fragment.
    view7f0a0103.setOnClickListener(null);
    view7f0a0103 = null;
    view7f0a00b4.setOnClickListener(null);
    view7f0a00b4 = null;
    view7f0a00b0.setOnClickListener(null);
    view7f0a00b0 = null;
    view7f0a00b1.setOnClickListener(null);
    view7f0a00b1 = null;
    view7f0a00b2.setOnClickListener(null);
    view7f0a00b2 = null;
    view7f0a00b3.setOnClickListener(null);
    view7f0a00b3 = null;
    view7f0a00b5.setOnClickListener(null);
    view7f0a00b5 = null;
    view7f0a00b6.setOnClickListener(null);
    view7f0a00b6 = null;
    view7f0a00b7.setOnClickListener(null);
    view7f0a00b7 = null;
    view7f0a00b8.setOnClickListener(null);
    view7f0a00b8 = null;
    view7f0a00b9.setOnClickListener(null);
    view7f0a00b9 = null;
    view7f0a00af.setOnClickListener(null);
    view7f0a00af = null;
    view7f0a0066.setOnClickListener(null);
    view7f0a0066 = null;
  }
}
