/*
 * Drives the local passcode unlock screen for the signed-in user, which has two input modes chosen
 * at each step by Util.isTablet: tablets type into one EditText, and phones fill five
 * single-character TextViews masked with asterisks. The digit, backspace and clear handlers each
 * read the current code from the active mode, change it and write it back, so the views are the
 * only store of typed digits. signInOnClick compares a five-digit code with the signed user's
 * stored passcode. On a match it either opens the main activity or, once the saved login period
 * has passed, posts a SIGN_IN event. Other buttons post PASSCODE_RESET or forget the current user.
 */
package com.pridelio.limpet.fragment.instance;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridelio.limpet.Constants;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.util.AsteriskPasswordTransformation;
import com.pridelio.limpet.util.Util;
import com.pixplicity.easyprefs.library.Prefs;

import org.greenrobot.eventbus.EventBus;

public class PassCodeFragment extends BaseFragment {
  /**
   * Both the length check in signInOnClick and the five digit TextViews rely on this value;
   * changing it needs matching fields and switch cases in setPassCodeToFields.
   */
  private static final int PASS_CODE_LENGTH = 5;

  /**
   * Set in onViewCreated to the signed user's email, or to the placeholder string when no user is
   * signed in, and used only for the toolbar title; setWelcomeText declares its own local of the
   * same name.
   */
  String username;

  /**
   * These are optional bindings that stay null when the inflated layout lacks the view; tablet
   * branches touch only passCodeEditText, and phone branches touch only the digit fields.
   */
  @Nullable @BindView(R.id.pass_code_edit_text) EditText passCodeEditText;
  @Nullable @BindView(R.id.welcome_message) TextView welcomeText;
  @Nullable @BindView(R.id.welcome_message_wrong_user) TextView welcomeTextWrongUser;
  @Nullable @BindView(R.id.pin_first_digit) TextView firstDigitField;
  @Nullable @BindView(R.id.pin_second_digit) TextView secondDigitField;
  @Nullable @BindView(R.id.pin_third_digit) TextView thirdDigitField;
  @Nullable @BindView(R.id.pin_fourth_digit) TextView fourthDigitField;
  @Nullable @BindView(R.id.pin_fifth_digit) TextView fifthDigitField;

  Unbinder unbinder;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_passcode, container, false);
    // The Unbinder is kept so onDestroyView can clear the bound fields and listeners.
    unbinder = ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // getString and the toolbar calls need an attached host activity, which is cast to
    // BaseActivity.
    if (getActivity() != null) {
      username = getString(R.string.holder_user);

      if (DataStore.getInstance().getSignedUser() != null) {
        username = DataStore.getInstance().getSignedUser().getEmail();
      }

      String toolbarString = getString(R.string.welcome) + " " + username + " " + getString(R.string.please_sign_in_with_your_passcode);

      ((BaseActivity) getActivity()).setToolbarName(toolbarString);
      ((BaseActivity) getActivity()).showRefreshButton(false);
      ((BaseActivity) getActivity()).showToolbarBackButton(false);
      ((BaseActivity) getActivity()).showToolbarLogoutButton(false);
    }

    // The greeting and masking apply only to the phone digit fields, which tablets do not use.
    if (!Util.isTablet(getActivity())) {
      setWelcomeText();
      setPassCodeTransformationMethod();
    }
  }

  /**
   * Builds the greeting from the signed user's first name, or an empty name if there is none, and
   * writes it to whichever of the two welcome views is bound.
   */
  void setWelcomeText() {
    User user = DataStore.getInstance().getSignedUser();

    String username = "";

    if (user != null && user.getUserFirstName() != null) {
      username = user.getUserFirstName();
    }

    String welcomeString = getString(R.string.welcome_with_coma) + " " + username + "!" + getString(R.string.please_with_coma) + " " + getString(R.string.enter_passcode);
    String wrongUserString = getString(R.string.not) + " " + username + getString(R.string.question_mark);

    if (welcomeText != null) {
      welcomeText.setText(welcomeString);
    }

    if (welcomeTextWrongUser != null) {
      welcomeTextWrongUser.setText(wrongUserString);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Nulls every bound view field, so no handler may touch views after this.
    unbinder.unbind();
  }

  @OnClick(R.id.sign_in_button)
  public void signInOnClick() {
    String passCode;

    if (Util.isTablet(getActivity())) {
      passCode = passCodeEditText.getText().toString();
    } else {
      passCode = getPasscodeFromFields();
    }

    String currentPassCode = DataStore.getInstance().getSignedUser().getPasscode();

    // Any length other than PASS_CODE_LENGTH gets the too-short warning before the code is
    // compared; on phones the five fields cap input at five digits.
    if (passCode.length() == PASS_CODE_LENGTH) {

      if (passCode.equals(currentPassCode)) {

        // With no stored LAST_LOGIN_TIME, the default 0 makes signInTime equal to the current
        // epoch time in milliseconds.
        long signInTime = System.currentTimeMillis() - Prefs.getLong("LAST_LOGIN_TIME", 0);

        // Past the period, the stored time is zeroed and SIGN_IN is posted for a full sign-in;
        // within it, the correct passcode alone opens the main activity.
        if (signInTime > Constants.LAST_LOGIN_PERIOD_8H) {
          Prefs.putLong("LAST_LOGIN_TIME", 0);
          EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.SIGN_IN));
        } else {
          Util.startMainActivity(getActivity());
        }
      } else {
        // The OK callback is empty, so the entered digits are left as they were.
        Util.alertDialogWithButtons(getActivity(), getString(R.string.warning), getString(R.string.passcode_incorrect), getString(R.string.ok), "",
                                    new MaterialDialog.SingleButtonCallback() {
                                      @Override
                                      public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                      }
                                    }, null
        );
      }
    } else {
      Util.alertDialogWithButtons(getActivity(), getString(R.string.warning), getString(R.string.passcode_to_short), getString(R.string.ok), "",
                                  new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    }
                                  }, null
      );
    }
  }

  @Optional
  @OnClick(R.id.sign_in_different_user_button)
  public void signInAnotherAccountOnClick() {
    // Shares signInAnotherAccount with the tappable wrong-user greeting; both bindings are
    // @Optional, so layouts may omit these views.
    signInAnotherAccount();
  }

  @OnClick(R.id.reset_passcode_button)
  public void resetPasscodeOnClick() {
    EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.PASSCODE_RESET));
  }

  @OnClick(R.id.number_clear)
  public void clearNumbersOnClick() {
    // Tablets empty the edit text, while phones blank all five fields.
    if (Util.isTablet(getActivity())) {
      passCodeEditText.setText("");
    } else {
      resetPasscodeFields();
    }
  }

  @OnClick(R.id.number_backspace)
  public void clearLastNumberOnClick() {
    String passCode;

    if (Util.isTablet(getActivity())) {
      passCode = passCodeEditText.getText().toString();
    } else {
      passCode = getPasscodeFromFields();
    }

    // An empty code is left unchanged.
    if (passCode.length() > 0) {
      passCode = passCode.substring(0, passCode.length() - 1);

      if (Util.isTablet(getActivity())) {
        passCodeEditText.setText(passCode);
      } else {
        // The fields are blanked before rewriting because setPassCodeToFields writes only the
        // first n fields; going from 123 to 12 would otherwise leave 3 in the third field.
        resetPasscodeFields();
        setPassCodeToFields(passCode);
      }
    }
  }

  @OnClick({R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9})
  public void numbersOnClick(Button button) {
    // Each digit button's label is the digit to append, so all ten buttons share this handler.
    String buttonNumberText = button.getText().toString();
    String passCode;

    if (Util.isTablet(getActivity())) {
      passCode = passCodeEditText.getText().toString();
    } else {
      passCode = getPasscodeFromFields();
    }

    passCode = passCode + buttonNumberText;

    if (Util.isTablet(getActivity())) {
      passCodeEditText.setText(passCode);
    } else {
      // On phones a sixth digit is dropped: from 12345 the new string 123456 has length 6, matches
      // no case in setPassCodeToFields, and the fields keep 12345.
      setPassCodeToFields(passCode);
    }
  }

  @Optional
  @OnClick(R.id.welcome_message_wrong_user)
  public void usernameOnClick() {
    signInAnotherAccount();
  }

  /**
   * Forgets the current user by clearing the stored USER_EMAIL and deleting the signed user's
   * database record, then posts SIGN_IN.
   */
  void signInAnotherAccount() {
    Prefs.putString("USER_EMAIL", null);
    DataStore.getInstance().deleteUserFromDB(DataStore.getInstance().getSignedUser().getEmail());
    EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.SIGN_IN));
  }

  /**
   * Joins the five fields left to right; unfilled fields add empty text, so the length equals the
   * number of digits entered as long as fields fill from the first. If any field is unbound, the
   * result is an empty string.
   */
  String getPasscodeFromFields() {
    String passCode = "";

    if (isDigitsFiledNotNull()) {
      passCode = passCode + firstDigitField.getText() + secondDigitField.getText() + thirdDigitField.getText() + fourthDigitField.getText() + fifthDigitField.getText();
    }

    return passCode;
  }

  void resetPasscodeFields() {
    if (isDigitsFiledNotNull()) {
      firstDigitField.setText("");
      secondDigitField.setText("");
      thirdDigitField.setText("");
      fourthDigitField.setText("");
      fifthDigitField.setText("");
    }
  }

  /**
   * Writes the first n characters into the first n fields and leaves the rest untouched, so
   * callers that shorten the code must reset first; length 0 or above 5 matches no case and
   * changes nothing.
   */
  void setPassCodeToFields(String passCode) {
    if (isDigitsFiledNotNull()) {
      switch (passCode.length()) {
        case 1:
          firstDigitField.setText(getCharByIndex(passCode, 0));
          break;
        case 2:
          firstDigitField.setText(getCharByIndex(passCode, 0));
          secondDigitField.setText(getCharByIndex(passCode, 1));
          break;
        case 3:
          firstDigitField.setText(getCharByIndex(passCode, 0));
          secondDigitField.setText(getCharByIndex(passCode, 1));
          thirdDigitField.setText(getCharByIndex(passCode, 2));
          break;
        case 4:
          firstDigitField.setText(getCharByIndex(passCode, 0));
          secondDigitField.setText(getCharByIndex(passCode, 1));
          thirdDigitField.setText(getCharByIndex(passCode, 2));
          fourthDigitField.setText(getCharByIndex(passCode, 3));
          break;
        case 5:
          firstDigitField.setText(getCharByIndex(passCode, 0));
          secondDigitField.setText(getCharByIndex(passCode, 1));
          thirdDigitField.setText(getCharByIndex(passCode, 2));
          fourthDigitField.setText(getCharByIndex(passCode, 3));
          fifthDigitField.setText(getCharByIndex(passCode, 4));
          break;
      }
    }
  }

  /**
   * Guards every digit-field access; on layouts without the fields it returns false and the phone
   * helpers do nothing.
   */
  boolean isDigitsFiledNotNull() {
    return firstDigitField != null && secondDigitField != null && thirdDigitField != null && fourthDigitField != null && fifthDigitField != null;
  }

  String getCharByIndex(String passCode, int index) {
    return Character.toString(passCode.charAt(index));
  }

  /**
   * Each field gets its own AsteriskPasswordTransformation, so digits display masked while getText
   * still returns the real digit.
   */
  private void setPassCodeTransformationMethod() {
    if (isDigitsFiledNotNull()) {
      firstDigitField.setTransformationMethod(new AsteriskPasswordTransformation());
      secondDigitField.setTransformationMethod(new AsteriskPasswordTransformation());
      thirdDigitField.setTransformationMethod(new AsteriskPasswordTransformation());
      fourthDigitField.setTransformationMethod(new AsteriskPasswordTransformation());
      fifthDigitField.setTransformationMethod(new AsteriskPasswordTransformation());
    }
  }
}
