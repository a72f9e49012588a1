/*
 * Shows a password-reset form, checks the typed email address and sends it to the server, then
 * shows a confirmation or an error when the reply arrives. sendButton either calls
 * LimpetAPIRequests.forgotPassword or shows a warning dialog for an invalid address. The reply
 * comes back later as a ResponseEvent to onResponse, which ignores events of every other request
 * type. The three layout containers and the return button are optional bindings, so a layout may
 * leave them out.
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.service.LimpetAPIRequests;
import com.pridelio.limpet.service.event.ResponseEvent;
import com.pridelio.limpet.util.Util;

import org.greenrobot.eventbus.Subscribe;

/**
 * forgot password display input box and email field
 */

public class ForgotPasswordFragment extends BaseFragment {

    @BindView(R.id.email_edit_text)
    EditText emailEditText;

    @Nullable
    @BindView(R.id.reset_password_message)
    ConstraintLayout messageContainer;

    @Nullable
    @BindView(R.id.forgotten_password_container)
    ConstraintLayout forgottenPasswordContainer;

    @Nullable
    @BindView(R.id.forgotten_password_form)
    ConstraintLayout formContainer;

    Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_forgotten_password, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {

            ((BaseActivity) getActivity()).setToolbarName(getString(R.string.headline_forgotten_password));
            ((BaseActivity) getActivity()).showRefreshButton(false);
            ((BaseActivity) getActivity()).showToolbarBackButton(true);
        }
    }

    @Subscribe
    public void onResponse(ResponseEvent responseEvent) {
        // Other request types share this event class, so only FORGOT_PASSWORD replies are acted
        // on.
        if (responseEvent.getRequestType() == ResponseEvent.RequestType.FORGOT_PASSWORD) {
            if (responseEvent.isSuccess()) {
                //Shows the confirmation message
                if (messageContainer != null) {
                    // On success the confirmation message is shown only if the layout has that
                    // container.
                    messageContainer.setVisibility(View.VISIBLE);
                    forgottenPasswordContainer.setVisibility(View.GONE);
                }
                //Hides the form
                formContainer.setVisibility(View.GONE);
                forgottenPasswordContainer.setVisibility(View.VISIBLE);

                //Toolbar title update
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).setToolbarName(getString(R.string.headline_forgotten_password_confirmed));
                }
            } else {
                //Dialog which shows the reason why it has gone wrong
                String errorResponseMessage = responseEvent.getMessage();

                Util.alertDialogWithButtons(getActivity(),
                        getString(R.string.error),
                        errorResponseMessage, getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            }
                        },
                        null);
            }
        }
    }

    @OnClick(R.id.forgotten_password_return_button)
    @Optional
    public void goBackButton() {
        // @Optional means this handler is attached only when the layout contains the return
        // button.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @OnClick(R.id.forgotten_password_send_button)
    public void sendButton() {
        // The text is used as typed, without trimming, so leading or trailing spaces reach
        // isEmailValid as they are.
        String emailAddress = emailEditText.getText().toString();
        if (Util.isEmailValid(emailAddress)) {
            //send email address off to server here
            LimpetAPIRequests.forgotPassword(emailAddress);
        }else {
            Util.alertDialogWithButtons(getActivity(),getString(R.string.warning),
                    getString(R.string.email_invalid), getString(R.string.ok), "",
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    },
                    null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; it must be called only once per created
        // view.
        unbinder.unbind();
    }
}
