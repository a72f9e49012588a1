/*
 * Screen for reporting a defect on a limpet: the user picks one entry from a list that narrows as
 * text is typed into the search field, writes notes and presses continue. Submission requires
 * non-empty notes, a signed-in user with a token and a selected entry, then either sends a
 * ReportDefectRequest through LimpetAPIRequests when online or passes the same values to DataStore
 * for the local database. The outcome of a sent request arrives later as a ResponseEvent.
 */
package com.pridelio.limpet.fragment.instance;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.pridelio.limpet.adapter.LimpetsAdapter;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.fragment.SingleTimeFragment;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.LimpetAPIRequests;
import com.pridelio.limpet.service.event.ResponseEvent;
import com.pridelio.limpet.service.model.Limpet;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.service.request.ReportDefectRequest;
import com.pridelio.limpet.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The annotated views below are filled by ButterKnife.bind in onCreateView and set back to null by
 * unbinder.unbind in onDestroyView, so they are only usable between those two calls.
 */
public class ReportDefectFragment extends BaseFragment implements SingleTimeFragment {

    @BindView(R.id.notesEditText)
    EditText notesEditText;

    @BindView(R.id.limpetsRecyclerView)
    RecyclerView limpetsRecyclerView;

    @BindView(R.id.limpetsHeadlineSearch)
    EditText limpetsHeadlineSearch;

    /**
     * Built in initRecyclerView from DataStore's limpets; filtered from the search field and asked
     * for the selected limpet on submit.
     */
    LimpetsAdapter limpetsAdapter;
    /**
     * Returned by ButterKnife.bind and unbound in onDestroyView; its unbind throws if called a
     * second time.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_defect_report, container, false);
        // Binding right after inflation makes the annotated fields and click handlers usable
        // before onViewCreated runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setToolbarName(getString(R.string.headline_report_work));
        }
        // The adapter must exist before the watcher is added, because afterTextChanged calls
        // limpetsAdapter.filter on each edit.
        initRecyclerView();
        limpetsHeadlineSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters with the whole current text, so clearing the field passes
                // an empty string to filter.
                String text = limpetsHeadlineSearch.getText().toString();
                limpetsAdapter.filter(text);
            }
        });
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showRefreshButton(false);
        }
    }

    public void initRecyclerView() {
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        limpetsRecyclerView.setLayoutManager(llm);
        limpetsAdapter = new LimpetsAdapter(getActivity(), DataStore.getInstance().getLimpets());
        // The adapter is built even when the activity is null; only the divider below depends on
        // it being present.
        if (getActivity() != null) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.recycler_divider);
            // getDrawable can return null, in which case the divider keeps its default drawable.
            if (drawable != null) {
                itemDecoration.setDrawable(drawable);
            }
            limpetsRecyclerView.addItemDecoration(itemDecoration);
        }
        limpetsRecyclerView.setAdapter(limpetsAdapter);
    }

    @OnClick(R.id.goBackButton)
    public void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe below is not kept.
     */
    @SuppressLint("CheckResult")
    @OnClick(R.id.continueButton)
    public void continueOnClick() {
        // Length is checked without trimming, so notes of three spaces (length 3) count as filled
        // in.
        final String notes = notesEditText.getText().toString();

        if (notes.length() > 0) {
            final User signedUser = DataStore.getInstance().getSignedUser();
            // When detached, when no user is signed in or the user has no token, the click does
            // nothing and shows no message.
            if (getActivity() != null && signedUser != null && (signedUser.getToken() != null && !TextUtils.isEmpty(signedUser.getToken()))) {
                Limpet selectedLimpet = limpetsAdapter.getSelectedLimpet();

                if (selectedLimpet != null) {
                    // These values are final locals because the anonymous Consumer below captures
                    // them; readingTime is taken at the click, so a report stored locally keeps
                    // the time it was submitted.
                    final int limpetId = selectedLimpet.getId();
                    final String readingTime = Util.getCurrentParsedDateUTC();
                    final User user = DataStore.getInstance().getSignedUser();

                    // Send the report when online, otherwise keep it in the local database
                    if (getContext() != null && Util.isNetworkAvailable(getContext())) {

                        // Online is decided in two steps: Util.isNetworkAvailable first, then the
                        // Observable from Util.isConnectedToInternet, subscribed on the io
                        // scheduler and observed on the main thread, where accept picks the
                        // branch.
                        Util.isConnectedToInternet()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(@NonNull Boolean isConnected) throws Exception {
                                        if (isConnected) {
                                            // The request carries the same limpet id, notes, time
                                            // and user id as the local record would, so both paths
                                            // hold identical data.
                                            ReportDefectRequest request = new ReportDefectRequest(limpetId, notes, readingTime, user.getUserId());

                                            LimpetAPIRequests.reportDefect(signedUser.getToken(), request);
                                        } else {
                                            // With no confirmed connection the report goes to
                                            // local storage together with the user's email, and no
                                            // dialog is shown on this path.
                                            DataStore.getInstance().addReportDefectToDB(signedUser.getEmail(), limpetId, notes, readingTime, user.getUserId());
                                        }
                                    }
                                });
                    } else {
                        DataStore.getInstance().addReportDefectToDB(signedUser.getEmail(), limpetId, notes, readingTime, user.getUserId());
                    }

                } else {
                    // A null selection shows a warning and nothing is sent or stored.
                    Util.alertDialogWithOk(getActivity(), getString(R.string.warning), getString(R.string.limpet_not_selected));
                }
            }
        } else {
            // Empty notes stop the submission before the user or the selection is checked.
            Util.alertDialogWithOk(getActivity(), getString(R.string.warning), getString(R.string.add_description_warning_message_defect));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateView, after the superclass has torn down
        // the view.
        unbinder.unbind();
    }

    /**
     * Shows the result of a defect report request and returns to the
     * installer home screen once the dialog is confirmed
     **/
    @SuppressWarnings("unused")
    @Subscribe
    public void onResponseEvent(ResponseEvent event) {
        // Other request types are ignored, so this handler only reacts to REPORT_DEFECT responses.
        if (event.getRequestType() == ResponseEvent.RequestType.REPORT_DEFECT) {
            if (event.isSuccess()) {
                Util.alertDialogWithButtons(getActivity(), "Success", "The report has been successfully sent", getString(R.string.ok), "",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.INSTALLER_HOME));
                            }
                        }, null);
            } else {
                // On failure a second try_again label is passed and the last argument is null; the
                // callback given posts the same INSTALLER_HOME event as on success.
                Util.alertDialogWithButtons(getActivity(), getString(R.string.error), getString(R.string.something_went_wrong_data_saved), getString(R.string.ok), getString(R.string.try_again),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.INSTALLER_HOME));
                            }
                        }, null);
            }
        }
    }
}
