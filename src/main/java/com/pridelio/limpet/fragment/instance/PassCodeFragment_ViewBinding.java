/*
 * Connects PassCodeFragment's fields and click handlers to an inflated layout and undoes that on
 * unbind. The constructor looks up each view: optional ones may come back null and are skipped,
 * while required ones must exist. Each view that gets a listener is kept in a field so unbind can
 * remove the listener later. Every listener is a DebouncingOnClickListener forwarding to one
 * fragment method, and the ten digit buttons all reach numbersOnClick with the clicked view cast
 * to Button. unbind may run only once and leaves the fragment's bound fields null.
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

public class PassCodeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which also marks the bindings as cleared.
   */
  private PassCodeFragment target;

  /**
   * These views are kept only so unbind can detach their listeners; view2131231170 and
   * view2131231106 stay null when the layout lacks welcome_message_wrong_user or
   * sign_in_different_user_button.
   */
  private View view2131231170;

  private View view2131231105;

  private View view2131231106;

  private View view2131231060;

  private View view2131230991;

  private View view2131230990;

  private View view2131230980;

  private View view2131230981;

  private View view2131230982;

  private View view2131230983;

  private View view2131230984;

  private View view2131230985;

  private View view2131230986;

  private View view2131230987;

  private View view2131230988;

  private View view2131230989;

  /**
   * Must run on the main thread; it is reached through ButterKnife.bind in the fragment's
   * onCreateView.
   */
  @UiThread
  public PassCodeFragment_ViewBinding(final PassCodeFragment target, View source) {
    this.target = target;

    View view;
    // findOptionalViewAsType returns null when the id is absent from the layout, which is why the
    // fragment marks these fields @Nullable and checks them before use.
    target.passCodeEditText = Utils.findOptionalViewAsType(source, R.id.pass_code_edit_text, "field 'passCodeEditText'", EditText.class);
    target.welcomeText = Utils.findOptionalViewAsType(source, R.id.welcome_message, "field 'welcomeText'", TextView.class);
    // This view is both a field and a click target, so it is found once and cast; if it is
    // missing, the field stays null and no listener is set.
    view = source.findViewById(R.id.welcome_message_wrong_user);
    target.welcomeTextWrongUser = Utils.castView(view, R.id.welcome_message_wrong_user, "field 'welcomeTextWrongUser'", TextView.class);
    if (view != null) {
      view2131231170 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.usernameOnClick();
        }
      });
    }
    target.firstDigitField = Utils.findOptionalViewAsType(source, R.id.pin_first_digit, "field 'firstDigitField'", TextView.class);
    target.secondDigitField = Utils.findOptionalViewAsType(source, R.id.pin_second_digit, "field 'secondDigitField'", TextView.class);
    target.thirdDigitField = Utils.findOptionalViewAsType(source, R.id.pin_third_digit, "field 'thirdDigitField'", TextView.class);
    target.fourthDigitField = Utils.findOptionalViewAsType(source, R.id.pin_fourth_digit, "field 'fourthDigitField'", TextView.class);
    target.fifthDigitField = Utils.findOptionalViewAsType(source, R.id.pin_fifth_digit, "field 'fifthDigitField'", TextView.class);
    // findRequiredView fails with an exception when the id is missing, so every layout the
    // fragment inflates must contain the sign-in, reset, clear, backspace and ten digit buttons.
    view = Utils.findRequiredView(source, R.id.sign_in_button, "method 'signInOnClick'");
    view2131231105 = view;
    // DebouncingOnClickListener drops clicks that arrive before the re-enable step it posts to the
    // main thread has run, so near-simultaneous taps do not both reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInOnClick();
      }
    });
    // This optional click target is bound only if present, matching @Optional on
    // signInAnotherAccountOnClick.
    view = source.findViewById(R.id.sign_in_different_user_button);
    if (view != null) {
      view2131231106 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.signInAnotherAccountOnClick();
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.reset_passcode_button, "method 'resetPasscodeOnClick'");
    view2131231060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPasscodeOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.number_clear, "method 'clearNumbersOnClick'");
    view2131230991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearNumbersOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.number_backspace, "method 'clearLastNumberOnClick'");
    view2131230990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearLastNumberOnClick();
      }
    });
    // castParam casts the clicked view to Button so numbersOnClick can read the digit from its
    // label; the nine blocks below repeat this for the other digits.
    view = Utils.findRequiredView(source, R.id.number_0, "method 'numbersOnClick'");
    view2131230980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_1, "method 'numbersOnClick'");
    view2131230981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_2, "method 'numbersOnClick'");
    view2131230982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_3, "method 'numbersOnClick'");
    view2131230983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_4, "method 'numbersOnClick'");
    view2131230984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_5, "method 'numbersOnClick'");
    view2131230985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_6, "method 'numbersOnClick'");
    view2131230986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_7, "method 'numbersOnClick'");
    view2131230987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_8, "method 'numbersOnClick'");
    view2131230988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.number_9, "method 'numbersOnClick'");
    view2131230989 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numbersOnClick(Utils.castParam(p0, "doClick", 0, "numbersOnClick", 0, Button.class));
      }
    });
  }

  /**
   * An override must call this so the fragment's fields and listeners are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    PassCodeFragment target = this.target;
    // A second call throws, because the first call nulls target before clearing anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the fragment's references to the views, so the layout can be freed while the
    // fragment lives on.
    target.passCodeEditText = null;
    target.welcomeText = null;
    target.welcomeTextWrongUser = null;
    target.firstDigitField = null;
    target.secondDigitField = null;
    target.thirdDigitField = null;
    target.fourthDigitField = null;
    target.fifthDigitField = null;

    // Only the two optional views need null checks, since the constructor would already have
    // failed on a missing required view.
    if (view2131231170 != null) {
      view2131231170.setOnClickListener(null);
      view2131231170 = null;
    }
    // Removing each listener drops the anonymous listener that holds the fragment, breaking the
    // link from view to fragment.
    view2131231105.setOnClickListener(null);
    view2131231105 = null;
    if (view2131231106 != null) {
      view2131231106.setOnClickListener(null);
      view2131231106 = null;
    }
    view2131231060.setOnClickListener(null);
    view2131231060 = null;
    view2131230991.setOnClickListener(null);
    view2131230991 = null;
    view2131230990.setOnClickListener(null);
    view2131230990 = null;
    view2131230980.setOnClickListener(null);
    view2131230980 = null;
    view2131230981.setOnClickListener(null);
    view2131230981 = null;
    view2131230982.setOnClickListener(null);
    view2131230982 = null;
    view2131230983.setOnClickListener(null);
    view2131230983 = null;
    view2131230984.setOnClickListener(null);
    view2131230984 = null;
    view2131230985.setOnClickListener(null);
    view2131230985 = null;
    view2131230986.setOnClickListener(null);
    view2131230986 = null;
    view2131230987.setOnClickListener(null);
    view2131230987 = null;
    view2131230988.setOnClickListener(null);
    view2131230988 = null;
    view2131230989.setOnClickListener(null);
    view2131230989 = null;
  }
}
