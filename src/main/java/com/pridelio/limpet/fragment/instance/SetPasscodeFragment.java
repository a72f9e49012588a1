/*
 * Drives a two-step passcode setup: the user enters five digits, presses next, enters them again
 * and presses set. Digits come from on-screen number buttons and are kept in one edit text when
 * Util.isTablet reports a tablet, or spread over five single-digit text views otherwise;
 * getPasscodeFromFields and setPassCodeToFields convert between those fields and a string.
 * comparePasscode uses the next button's own label to tell the two steps apart and holds the first
 * entry in the passcode field. A matching confirmation is saved on the signed-in user and as a
 * UserPasscode through DataStore before the main activity starts.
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
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.fragment.NonBackable;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.service.model.UserPasscode;
import com.pridelio.limpet.util.AsteriskPasswordTransformation;
import com.pridelio.limpet.util.Util;

public class SetPasscodeFragment extends BaseFragment implements NonBackable {

    /**
     * comparePasscode rejects entries of any other length; setPassCodeToFields handles lengths up
     * to five case by case rather than through this constant.
     */
    private final static int PASS_CODE_LENGTH = 5;

    /**
     * First entry, stored when next is pressed and compared with the second; locals of the same
     * name in the click methods shadow it.
     */
    String passcode;
    Unbinder unbinder;

    String username;

    /**
     * Every binding here is optional, so ButterKnife leaves the field null when the layout lacks
     * that id instead of throwing.
     */
    @Nullable
    @BindView(R.id.welcome_message)
    TextView welcomeMessage;

    @Nullable
    @BindView(R.id.pass_code_edit_text)
    EditText passCodeEditText;

    @Nullable
    @BindView(R.id.pin_first_digit)
    TextView firstDigitField;

    @Nullable
    @BindView(R.id.pin_second_digit)
    TextView secondDigitField;

    @Nullable
    @BindView(R.id.pin_third_digit)
    TextView thirdDigitField;

    @Nullable
    @BindView(R.id.pin_fourth_digit)
    TextView fourthDigitField;

    @Nullable
    @BindView(R.id.pin_fifth_digit)
    TextView fifthDigitField;

    /**
     * Decided in onViewCreated; every click handler reads it to choose between the single edit
     * text and the five digit fields.
     */
    boolean isTablet = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_passcode, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isTablet = Util.isTablet(getActivity());
        if (getActivity() != null) {
            String headlineTitle = getString(R.string.passcode_headline_title_five_digits);
            ((BaseActivity) getActivity()).setToolbarName(headlineTitle);
            ((BaseActivity) getActivity()).showRefreshButton(false);
            ((BaseActivity)getActivity()).showToolbarBackButton(false);
            ((BaseActivity)getActivity()).showToolbarLogoutButton(false);

        }
        // Masking is set at view creation, so digits written later by setPassCodeToFields show
        // masked.
        setPassCodeTransformationMethod();

        User signedUser = DataStore.getInstance().getSignedUser();

        // A missing user or first name leaves the name empty, giving a greeting with no name.
        String firstName = signedUser != null && signedUser.getUserFirstName() != null ? signedUser.getUserFirstName() : "";
        String welcome = getString(R.string.welcome_with_coma) + " " +
                firstName + "!" + getString(R.string.please_with_coma) + " " + getString(R.string.set_passcode);
        if(welcomeMessage != null) {
            welcomeMessage.setText(welcome);
        }
    }

    private void setPassCodeTransformationMethod() {
        // Applies only when all five fields are bound. A transformation changes what a field
        // displays while getText still returns the digit, which getPasscodeFromFields relies on.
        if(isDigitsFiledNotNull()
                && firstDigitField != null
                && secondDigitField != null
                && thirdDigitField != null
                && fourthDigitField != null
                && fifthDigitField != null) {
            firstDigitField.setTransformationMethod(new AsteriskPasswordTransformation());
            secondDigitField.setTransformationMethod(new AsteriskPasswordTransformation());
            thirdDigitField.setTransformationMethod(new AsteriskPasswordTransformation());
            fourthDigitField.setTransformationMethod(new AsteriskPasswordTransformation());
            fifthDigitField.setTransformationMethod(new AsteriskPasswordTransformation());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.clear_digits)
    public void clearNumbers() {
        // On a tablet only the edit text is emptied; otherwise all five fields are blanked.
        if (isTablet) {
            if(passCodeEditText != null) {
                passCodeEditText.setText("");
            }
        } else {
            resetPasscodeFields();
        }
    }

    @OnClick(R.id.clear_last_digit)
    public void clearLastNumberOnClick() {
        String passcode = null;
        if (isTablet) {
            if(passCodeEditText != null) {
                passcode = passCodeEditText.getText().toString();
            }
        } else {
            passcode = getPasscodeFromFields();
        }

        if (passcode != null && passcode.length() > 0) {
            // Drops the last character. On phones the fields are blanked before refilling, so 1234
            // becomes 123 with fields four and five empty; a one-digit entry strips to the empty
            // string and all fields stay blank.
            String strippedPasscode = passcode.substring(0, passcode.length() - 1);
            if (isTablet) {
                passCodeEditText.setText(strippedPasscode);
            } else {
                clearNumbers();
                setPassCodeToFields(strippedPasscode);
            }
        }
    }

    @OnClick({R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine})
    public void numbersOnClick(Button button) {
        // The button's label is what gets appended, so each number button's text must be its
        // digit.
        String number = button.getText().toString();
        String passcode;
        if (isTablet) {
             passcode = passCodeEditText.getText().toString();
        } else {
            passcode = getPasscodeFromFields();
        }
        // On phones a sixth digit gives a six-character string that matches no case in
        // setPassCodeToFields, so the fields stay unchanged and the entry stays at five; the
        // tablet edit text has no such limit here.
        String newPasscode = passcode + number;
        if (isTablet) {
            passCodeEditText.setText(newPasscode);
        } else {
            setPassCodeToFields(newPasscode);
        }
    }

    // The first press stores the entered passcode, the second press checks the confirmation against it.
    @OnClick(R.id.next_button)
    public void comparePasscode(final Button button) {
        String passcode;
        if (isTablet) {
            passcode = passCodeEditText.getText().toString();
        } else {
            passcode = getPasscodeFromFields();
        }
        // Exactly five characters are needed at either step; any other length only shows the
        // too-short warning and keeps the digits.
        if (passcode.length() == PASS_CODE_LENGTH) {
            // While the label reads next this press is the first entry; once it reads set, the
            // following press is the confirmation.
            if (button.getText().toString().equals(getActivity().getResources().getString(R.string.next))) {
                button.setText(getActivity().getResources().getString(R.string.set));
                this.passcode = passcode;
                String headlineTitle = getString(R.string.passcode_headline_title_five_digits_confirm);
                if(getActivity() != null) {
                    ((BaseActivity)getActivity()).setToolbarName(headlineTitle);
                }
                // Blanked so the confirmation is typed from scratch.
                clearNumbers();
            } else {
                if (this.passcode.equals(passcode)) {
                    User user = DataStore.getInstance().getSignedUser();
                    // With no signed-in user nothing is saved and the screen stays as it is.
                    if (user != null) {
                        user.setPasscode(this.passcode);
                        // The passcode is stored both on the user record and as a UserPasscode
                        // paired with the user's email before the main activity starts.
                        DataStore.getInstance().addUserToDB(user);
                        DataStore.getInstance().addUserPasscodeToDB(new UserPasscode(user.getEmail(), this.passcode));
                        Util.startMainActivity(getActivity());
                    }
                } else {
                    // On a mismatch the title and digits reset at once, but the label returns to
                    // next only when the dialog callback runs; after that the following entry
                    // counts as a new first entry.
                    Util.alertDialogWithButtons(getActivity(),
                            getString(R.string.warning),
                            getString(R.string.passcode_doesnt_match),
                            getString(R.string.ok),
                            "",
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    button.setText(getActivity().getResources().getString(R.string.next));
                                }
                            },
                            null);

                    String headlineTitle = getString(R.string.passcode_headline_title_five_digits);
                    ((BaseActivity)getActivity()).setToolbarName(headlineTitle);
                    clearNumbers();
                }
            }
        } else {
            // The callback given here does nothing, so the dialog only informs and the entered
            // digits stay.
            Util.alertDialogWithButtons(getActivity(),
                    getString(R.string.warning),
                    getString(R.string.passcode_to_short),
                    getString(R.string.ok),
                    "",
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    },
                    null);
        }
    }

    /**
     * Concatenates the five fields in order, with empty fields adding nothing: fields showing 1, 2
     * and three blanks give 12. Returns the empty string when any field is unbound.
     */
    String getPasscodeFromFields() {
        String passcode = "";
        if(isDigitsFiledNotNull()) {
            passcode = passcode + firstDigitField.getText() +
                    secondDigitField.getText() +
                    thirdDigitField.getText() +
                    fourthDigitField.getText() +
                    fifthDigitField.getText();
        }
        return passcode;
    }

    /**
     * Null-tolerant setter used by resetPasscodeFields.
     */
    void setText(TextView digitField, String digit) {
        if (digitField != null) {
            digitField.setText(digit);
        }
    }

    void resetPasscodeFields() {
        if(isDigitsFiledNotNull()) {
            setText(firstDigitField, "");
            setText(secondDigitField, "");
            setText(thirdDigitField, "");
            setText(fourthDigitField, "");
            setText(fifthDigitField, "");
        }
    }

    /**
     * Writes the first n characters into the first n fields for n from 1 to 5 and leaves the rest
     * untouched. A length of zero or above five changes nothing, which is why
     * clearLastNumberOnClick blanks the fields first.
     */
    void setPassCodeToFields(String passcode) {
        if(isDigitsFiledNotNull()) {
            switch (passcode.length()) {
                case 1:
                    firstDigitField.setText(getCharByIndex(passcode, 0));
                    break;
                case 2:
                    firstDigitField.setText(getCharByIndex(passcode, 0));
                    secondDigitField.setText(getCharByIndex(passcode, 1));
                    break;
                case 3:
                    firstDigitField.setText(getCharByIndex(passcode, 0));
                    secondDigitField.setText(getCharByIndex(passcode, 1));
                    thirdDigitField.setText(getCharByIndex(passcode, 2));
                    break;
                case 4:
                    firstDigitField.setText(getCharByIndex(passcode, 0));
                    secondDigitField.setText(getCharByIndex(passcode, 1));
                    thirdDigitField.setText(getCharByIndex(passcode, 2));
                    fourthDigitField.setText(getCharByIndex(passcode, 3));
                    break;
                case 5:
                    firstDigitField.setText(getCharByIndex(passcode, 0));
                    secondDigitField.setText(getCharByIndex(passcode, 1));
                    thirdDigitField.setText(getCharByIndex(passcode, 2));
                    fourthDigitField.setText(getCharByIndex(passcode, 3));
                    fifthDigitField.setText(getCharByIndex(passcode, 4));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * getPasscodeFromFields, resetPasscodeFields, setPassCodeToFields and
     * setPassCodeTransformationMethod check this before touching the digit fields.
     */
    boolean isDigitsFiledNotNull() {
        return firstDigitField != null
                && secondDigitField != null
                && thirdDigitField != null
                && fourthDigitField != null
                && fifthDigitField != null;
    }

    /**
     * The index must be below the entry length, which each switch case in setPassCodeToFields
     * ensures by matching the length.
     */
    String getCharByIndex(String passcode, int index) {
        return Character.toString(passcode.charAt(index));
    }
}
