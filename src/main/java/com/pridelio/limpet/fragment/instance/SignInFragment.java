/*
 * Signs a user in with email and password, then chooses where the app goes next. onCreateView
 * binds the views and asks Firebase for an instance ID token, which is kept in token.
 * signInOnClick checks the email, the password and local network state, then runs a reachability
 * check off the main thread, and only after that calls LimpetAPIRequests.login with the email,
 * password and token. The answer comes back later as a LOGIN ResponseEvent in onResponse. That
 * method stores a User through DataStore and either opens the main activity or posts a
 * FragmentEvent for setting or entering a passcode. The inputs are disabled while a request is
 * running and enabled again when it ends.
 */
package com.pridelio.limpet.fragment.instance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.LimpetAPIRequests;
import com.pridelio.limpet.service.event.ResponseEvent;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.service.model.UserPasscode;
import com.pridelio.limpet.service.response.LoginResponse;
import com.pridelio.limpet.util.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pixplicity.easyprefs.library.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignInFragment extends BaseFragment {
    private static final String TAG = "SignInFragment";

    @BindView(R.id.email_edit_text)
    EditText emailEditText;

    @BindView(R.id.password_edit_text)
    EditText passwordEditText;

    private MaterialDialog progressMaterial;
    Unbinder unbinder;

    /**
     * Keeps its initial value until the Firebase callback sets it, so a sign-in sent before that
     * callback, or after a failed fetch, sends the initial value.
     */
    String token = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The token request runs asynchronously; onCreateView returns before it finishes, and only
        // onComplete writes token.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed task returns early because Task.getResult throws on an
                        // unsuccessful task; token is left as it was.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // get new Instance ID token
                        token = task.getResult().getToken();

                        Log.d(TAG, "FCM device token is" + token);
                    }
                });
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is built here, before any click can happen; showWaitingDialog does nothing
        // while progressMaterial is null.
        initWaitingDialog();
        // The host is cast to BaseActivity, so this fragment must be attached to a BaseActivity
        // subclass or the cast throws.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setToolbarName(getString(R.string.headline_sign_in));
            ((BaseActivity) getActivity()).showRefreshButton(false);
            ((BaseActivity) getActivity()).showToolbarBackButton(false);
            ((BaseActivity) getActivity()).showToolbarLogoutButton(false);
        }
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.sign_in_button)
    public void signInOnClick() {
        final String email = emailEditText.getText().toString();
        final String password = passwordEditText.getText().toString();
        // Checks run in order: email format, then password, then local network, then real
        // reachability; only the first failure shows a message.
        if (getActivity() != null) {
            if (Util.isEmailValid(email)) {
                if (Util.isPasswordValid(password)) {
                    if (emailEditText != null && passwordEditText != null) {
                        // Inputs are locked while the request is pending because onResponse reads
                        // both fields again to build the stored User, and edits made in between
                        // would be saved.
                        emailEditText.setEnabled(false);
                        passwordEditText.setEnabled(false);
                    }
                    // A cheap local network check runs first; without a network the inputs are
                    // unlocked again and no request is sent.
                    if (!Util.isNetworkAvailable(getActivity())) {
                        if (emailEditText != null && passwordEditText != null) {
                            emailEditText.setEnabled(true);
                            passwordEditText.setEnabled(true);
                        }
                        showValidationErrorAndNoInternetDialog(getString(R.string.warning), getString(R.string.sing_in_first_time_error));
                    } else {
                        showWaitingDialog(true);
                        // The reachability check runs on an io thread and its result is handled on
                        // the main thread, so the views below can be touched safely.
                        Util.isConnectedToInternet()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(@NonNull Boolean isConnected) throws Exception {
                                        if (isConnected) {
                                            // The login result does not come back here; it arrives
                                            // through EventBus in onResponse, which hides the
                                            // dialog.
                                            LimpetAPIRequests.login(email, password, token);
                                        } else {
                                            if (emailEditText != null && passwordEditText != null) {
                                                emailEditText.setEnabled(true);
                                                passwordEditText.setEnabled(true);
                                            }
                                            // When the host cannot be reached, the UI is restored
                                            // the same way as for no network, and the waiting
                                            // dialog is closed.
                                            showWaitingDialog(false);
                                            showValidationErrorAndNoInternetDialog(getString(R.string.warning), getString(R.string.sing_in_first_time_error));
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // If the check itself fails, the inputs are unlocked, the
                                        // dialog is hidden, and the throwable's message is shown
                                        // as a short toast.
                                        if (emailEditText != null && passwordEditText != null) {
                                            emailEditText.setEnabled(true);
                                            passwordEditText.setEnabled(true);
                                        }
                                        showWaitingDialog(false);
                                        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                } else {
                    showValidationErrorAndNoInternetDialog(getString(R.string.warning), getString(R.string.password_invalid));
                }
            } else {
                showValidationErrorAndNoInternetDialog(getString(R.string.warning), getString(R.string.email_invalid));
            }
        }
    }

    private void showValidationErrorAndNoInternetDialog(String title, String message){
        // One OK button, an empty second label and no callbacks, so the dialog just closes when
        // tapped.
        Util.alertDialogWithButtons(getContext(), title, message, getString(R.string.ok), "", null, null);
    }

    @OnClick(R.id.forgotten_password_text_view)
    public void forgottenPasswordOnClick() {
        // Navigation to the password-reset screen is left to whatever handles this FragmentEvent.
        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.FORGOTTEN_PASSWORD));
    }

    @Subscribe
    public void onResponse(ResponseEvent responseEvent) {
        // Every ResponseEvent posted reaches this method, so anything that is not a LOGIN result
        // is ignored.
        if (responseEvent.getRequestType() == ResponseEvent.RequestType.LOGIN) {
            showWaitingDialog(false);
            // The cast runs before the success check, so a LOGIN event must carry a LoginResponse
            // even when it reports failure.
            LoginResponse loginResponse = (LoginResponse) responseEvent.getData();
            if (responseEvent.isSuccess()) {
                Prefs.putLong("LAST_LOGIN_TIME", System.currentTimeMillis());
                // On a phone, an installer's login only records the time and unlocks the inputs;
                // nothing is stored and no navigation happens.
                if (!Util.isTablet(getActivity()) && loginResponse.isInstaller()) {
                    emailEditText.setEnabled(true);
                    passwordEditText.setEnabled(true);
                } else {
                    if (getActivity() != null) {
                        // The stored User and the separate UserPasscode record are both looked up
                        // by the email as it was typed.
                        User user = DataStore.getInstance().getUserFromDB(emailEditText.getText().toString());
                        UserPasscode userPasscode = DataStore.getInstance().getUserPasscodeFromDB(emailEditText.getText().toString());
                        // A stored user with a non-empty passcode is replaced by a new User built
                        // from the response, keeps the old passcode, and goes straight to the main
                        // activity.
                        if(user != null && user.getPasscode() != null && !TextUtils.isEmpty(user.getPasscode())) {
                            if (user.getPasscode() != null && !TextUtils.isEmpty(user.getPasscode())) {
                                User newUser = new User(loginResponse, emailEditText.getText().toString(), passwordEditText.getText().toString());
                                newUser.setPasscode(user.getPasscode());
                                DataStore.getInstance().addUserToDB(newUser);
                                Prefs.putString("USER_EMAIL", user.getEmail());
                                Util.startMainActivity(getActivity());
                            }
                        } else {
                            // With no stored passcode on the User, the new user is saved first,
                            // and then the UserPasscode record decides the next screen: none leads
                            // to PASSCODE_SET, and an existing one leads to PASSCODE.
                            User newUser = new User(loginResponse, emailEditText.getText().toString(), passwordEditText.getText().toString());
                            DataStore.getInstance().addUserToDB(newUser);
                            Prefs.putString("USER_EMAIL", newUser.getEmail());
                            if(userPasscode == null) {
                                EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.PASSCODE_SET));
                            } else {
                                newUser.setPasscode(userPasscode.getPasscode());
                                // The user is saved a second time so the stored copy carries the
                                // passcode taken from the UserPasscode record.
                                DataStore.getInstance().addUserToDB(newUser);
                                EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.PASSCODE));
                            }


                        }


                    }
                }
            } else {
                // On failure the server's message is shown in a dialog whose OK callback does
                // nothing.
                String errorMessage = responseEvent.getMessage();
                Util.alertDialogWithButtons(getActivity(), getString(R.string.error),
                        errorMessage, getString(R.string.ok),
                        "", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }, null);
            }
            // Runs after both success and failure, so the installer branch and the error branch
            // also end with the inputs unlocked.
            if (emailEditText != null && passwordEditText != null) {
                emailEditText.setEnabled(true);
                passwordEditText.setEnabled(true);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Unbinder throws if used twice, so this relies on onDestroyView running once for each
        // bind made in onCreateView.
        unbinder.unbind();
    }

    private void initWaitingDialog() {
        // Without an activity the dialog stays null, and every later show or hide request is
        // skipped.
        if (getActivity() != null)
            progressMaterial = new MaterialDialog.Builder(getActivity())
                    .content(R.string.logging_in)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(false)
                    .build();
    }

    private void showWaitingDialog(boolean show) {
        if (getActivity() != null && progressMaterial != null) {
            if (show) {
                progressMaterial.show();
            } else {
                progressMaterial.dismiss();
            }
        }
    }
}
