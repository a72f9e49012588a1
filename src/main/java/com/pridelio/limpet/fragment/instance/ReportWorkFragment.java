/*
 * Collects a free-text note for the work item held in DataHolder and reports it for the signed-in
 * user. continueOnClick captures the note, the UTC time and the user before any network work
 * starts. If the device reports a network, Util.isConnectedToInternet runs on an io thread and its
 * answer is handled on the main thread. A positive answer sends the report through
 * LimpetAPIRequests.reportWork, and the outcome comes back as a ResponseEvent to onResponseEvent.
 * A negative answer, an error from the check, or no network at all stores the report through
 * DataStore in handleRequstNoInternet instead, and each callback passed to alertDialogWithButtons
 * here posts an INSTALLER_HOME FragmentEvent on the default EventBus.
 */
package com.pridelio.limpet.fragment.instance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.pridelio.limpet.fragment.SingleTimeFragment;
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.LimpetAPIRequests;
import com.pridelio.limpet.service.event.ResponseEvent;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.service.model.Work;
import com.pridelio.limpet.service.request.ReportWorkRequest;
import com.pridelio.limpet.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReportWorkFragment extends BaseFragment implements SingleTimeFragment {
    /**
     * Set in onCreateView and released in onDestroyView; releasing it also removes both button
     * listeners, so continueOnClick cannot run for a destroyed view.
     */
    Unbinder unbinder;
    // The server check of the last continue; its answer is dropped once the view is gone.
    Disposable serverCheck;

    /**
     * Read once per continue press; the text is copied into a final local, so the background
     * callback never touches the view itself.
     */
    @BindView(R.id.notesEditText)
    EditText notesEditText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_report, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getActivity() != null) {
            ((BaseActivity)getActivity()).setToolbarName(getString(R.string.headline_report_work));
            ((BaseActivity)getActivity()).showRefreshButton(false);
        }
        Util.synchroniseDB(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a second time throws IllegalStateException, so this must run exactly once for
        // each bind done in onCreateView.
        unbinder.unbind();
        if (serverCheck != null) {
            serverCheck.dispose();
        }
    }

    @OnClick(R.id.goBackButton)
    public void goBack() {
        if(getActivity() != null){
            getActivity().onBackPressed();
        }
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.continueButton)
    public void continueOnClick() {
        // The user and token are read before the length check, so a signed-in user must exist even
        // when the note is empty. Values are held in finals so the asynchronous callback uses what
        // was current at the moment of the press.
        final User signedUser = DataStore.getInstance().getSignedUser();
        final String token = signedUser.getToken();
        final String description = notesEditText.getText().toString();
        // Any non-empty text passes, including spaces only; an empty note shows a warning and
        // nothing is sent or stored.
        if(description.length() > 0){
            final Work work = DataHolder.getInstance().getWork();
            // Taken at the press, so a report sent later or stored offline carries the time
            // continue was pressed, not the time the check finished.
            final String time = Util.getCurrentParsedDateUTC();
            // The internet check starts only when the device reports a network; without one the
            // report is stored at once.
            if(Util.isNetworkAvailable(getActivity())){

                // Work runs on the io scheduler and the answer is delivered on the main thread,
                // where getActivity and the dialogs are used.
                serverCheck = Util.isConnectedToInternet()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean isConnected) throws Exception {
                                if(isConnected) {
                                    // The token is checked twice, once from the captured local and
                                    // once fresh from the user. If any condition is false, for
                                    // instance no activity or no work in DataHolder, nothing is
                                    // sent, stored or shown.
                                    if (token != null && !TextUtils.isEmpty(token)
                                            && getActivity() != null && signedUser != null
                                            && (signedUser.getToken() != null && !TextUtils.isEmpty(signedUser.getToken()))
                                            && work != null) {
                                        int workId = work.getId();
                                        // Only starts the request; success or failure arrives
                                        // later as a REPORT_WORK ResponseEvent.
                                        LimpetAPIRequests.reportWork(signedUser.getToken(), new ReportWorkRequest(workId, description, time, signedUser.getUserId()));
                                    }
                                }else{
                                    handleRequstNoInternet(signedUser.getEmail(), work.getId(), description, time, signedUser.getUserId());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // An error from the check is treated like no internet, so the
                                // report is kept locally.
                                handleRequstNoInternet(signedUser.getEmail(), work.getId(), description, time, signedUser.getUserId());
                            }
                        });
            }else{
                handleRequstNoInternet(signedUser.getEmail(), work.getId(), description, time, signedUser.getUserId());
            }

        }else{
            Util.alertDialogWithOk(getActivity(),getString(R.string.warning), getString(R.string.add_description_warning_message));
        }
    }

    /**
     * Stores the same values a connected press would send, with the user's email in place of the
     * token, then shows a success dialog whose callback returns to the installer home.
     */
    private void handleRequstNoInternet(final String email, final int workId, final String description, final String time, final int userId) {
        DataStore.getInstance().addReportWorkToDB(email, workId, description, time, userId);
        Util.alertDialogWithButtons(getActivity(),
                getString(R.string.success),
                getString(R.string.work_report_saved),
                getString(R.string.ok),
                "",
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.INSTALLER_HOME));
                    }
                },
                null);
    }

    /**
     * Receives API results from the EventBus and ignores every request type except REPORT_WORK.
     * Both outcomes show a dialog whose callback returns to the installer home; they differ only
     * in title, message and second button label.
     */
    @Subscribe
    public void onResponseEvent(final ResponseEvent event) {
        if (event.getRequestType() == ResponseEvent.RequestType.REPORT_WORK) {
            if (event.isSuccess()) {

                Util.alertDialogWithButtons(getActivity(),
                        getString(R.string.success),
                        getString(R.string.work_report_sent),
                        getString(R.string.ok),
                        "",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.INSTALLER_HOME));
                            }
                        },
                        null);
            } else {
                Util.alertDialogWithButtons(getActivity(),
                        getString(R.string.error),
                        getString(R.string.something_went_wrong_data_saved),
                        getString(R.string.ok),
                        getString(R.string.try_again),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.INSTALLER_HOME));
                            }
                        },
                        null);
            }
        }
    }
}
