/*
 * Lets a user clear a forgotten passcode by entering the email of a locally stored account.
 * resetOnClick looks the email up through DataStore, saves the user with a null passcode, deletes
 * any separate UserPasscode record and posts PASSCODE_SET. An unknown email shows an error dialog
 * instead. The toolbar shows a back button, and an optional back view calls the activity's
 * onBackPressed.
 */
package com.pridelio.limpet.fragment.instance;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.service.model.UserPasscode;
import com.pridelio.limpet.util.Util;

import org.greenrobot.eventbus.EventBus;

public class PassCodeResetFragment extends BaseFragment {
  @Nullable @BindView(R.id.reset_password_message) ConstraintLayout successMessageContainer;
  /**
   * A required binding, unlike successMessageContainer, so every layout for this screen must
   * contain the email field.
   */
  @BindView(R.id.email_edit_text) EditText emailEditText;

  Unbinder unbinder;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_passcode_reset, container, false);
    unbinder = ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Unlike the passcode screen, this screen shows the toolbar back button.
    if (getActivity() != null) {
      ((BaseActivity) getActivity()).setToolbarName(getString(R.string.headline_passcode_reset));
      ((BaseActivity) getActivity()).showRefreshButton(false);
      ((BaseActivity) getActivity()).showToolbarBackButton(true);
      ((BaseActivity) getActivity()).showToolbarLogoutButton(false);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick(R.id.sign_in_button)
  public void resetOnClick() {
    final String email = emailEditText.getText().toString();

    User user = DataStore.getInstance().getUserFromDB(email);

    if (user != null) {

      // The email is compared again ignoring case after the lookup; the same error appears whether
      // the lookup fails or the stored email differs.
      if (user.getEmail().equalsIgnoreCase(email)) {
        UserPasscode userPasscode = DataStore.getInstance().getUserPasscodeFromDB(email);

        // The passcode on the stored user is cleared and the user written back before the separate
        // passcode record is removed.
        user.setPasscode(null);
        DataStore.getInstance().addUserToDB(user);

        // The separate record is deleted only when one exists.
        if (userPasscode != null) {
          DataStore.getInstance().deleteUserPasscodeFromDB(email);
        }

        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.PASSCODE_SET));
      } else {
        Util.alertDialogWithOk(getActivity(), getString(R.string.error), getString(R.string.email_you_entered_is_not_valid));
      }
    } else {
      Util.alertDialogWithOk(getActivity(), getString(R.string.error), getString(R.string.email_you_entered_is_not_valid));
    }
  }

  @Optional
  @OnClick(2131230999)
  public void backOnClick() {
    if (getActivity() != null) {
      getActivity().onBackPressed();
    }
  }
}
