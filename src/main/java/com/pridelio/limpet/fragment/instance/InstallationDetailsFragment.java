/*
 * Shows a read-only summary of the connected device, the stored install/read request and the
 * signed-in user's id, with buttons to go forward or back. ButterKnife binds the views in
 * onCreateView and the Unbinder releases them in onDestroyView, so the TextView fields are usable
 * only between those two calls. onViewCreated fills all fields once from the DataHolder and
 * DataStore singletons. Continuing posts an ADDITIONAL_INFO FragmentEvent on the default EventBus,
 * and going back raises DataHolder's back count before calling the activity's back handling.
 */
package com.pridelio.limpet.fragment.instance;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.entity.DeviceInfo;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.model.LimpetData;
import com.pridelio.limpet.service.model.User;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class InstallationDetailsFragment extends BaseFragment {

    @BindView(R.id.macAddressValueTextView)
    TextView macAddressValueTextView;

    @BindView(R.id.latitudeValueTextView)
    TextView latitudeValueTextView;

    @BindView(R.id.longitudeValueTextView)
    TextView longitudeValueTextView;

    @BindView(R.id.connectionCountValueTextView)
    TextView connectionCountValueTextView;

    @BindView(R.id.tempValueTextView)
    TextView tempValueTextView;

    @BindView(R.id.voltageValueTextView)
    TextView voltageValueTextView;

    @BindView(R.id.installerIdValueTextView)
    TextView installerIdValueTextView;

    @BindView(R.id.timeValueTextView)
    TextView timeValueTextView;

    Unbinder unbinder;

    LimpetData limpetData = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_installation_details, container, false);
        // Binding must follow inflation because it looks up the views inside v; the returned
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // deviceInfo and limpetData are used without null checks, so both must already be in
        // DataHolder when this view is created.
        DeviceInfo deviceInfo = DataHolder.getInstance().getDeviceInfo();
        limpetData = DataHolder.getInstance().getLimpetData();
        macAddressValueTextView.setText(deviceInfo.getMacAddress());
        latitudeValueTextView.setText(String.valueOf(limpetData.getInstallReadLimpetRequest().getLatitude()));
        longitudeValueTextView.setText(String.valueOf(limpetData.getInstallReadLimpetRequest().getLongitude()));
        connectionCountValueTextView.setText(String.valueOf(deviceInfo.getConnectsTotal()));
        // Unlike voltage, the temperature is not rounded; its Java string form is used as it is,
        // followed by a space and the celsius unit.
        String temperature = String.valueOf(deviceInfo.getTemperature()) + " " + getString(R.string.celsius);
        tempValueTextView.setText(temperature);
        // Rounded to two decimals in the default locale, so 3.6 becomes "3.60", or "3,60" in a
        // locale that uses a decimal comma, before the unit string is appended.
        String voltage = String.format(Locale.getDefault(), "%.2f", deviceInfo.getBatteryVoltage()) + " " + getString(R.string.voltage);
        voltageValueTextView.setText(voltage);
        User user = DataStore.getInstance().getSignedUser();
        // With no signed-in user, the installer id keeps its layout default and the toolbar title
        // is left unchanged.
        if (user != null) {
            installerIdValueTextView.setText(String.valueOf(user.getUserId()));
        }
        timeValueTextView.setText(limpetData.getInstallReadLimpetRequest().getDate());

        // getActivity returns null while the fragment is detached; the cast assumes the host
        // activity is a BaseActivity.
        if(getActivity() != null && user != null) {
            String title = user.isInstaller() ? getString(R.string.headline_installation_details) : getString(R.string.headline_reader_details);
            ((BaseActivity) getActivity()).setToolbarName(title);
        }
        if(getActivity() != null) {
            ((BaseActivity) getActivity()).showRefreshButton(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super; the bound fields are null from here on.
        unbinder.unbind();
    }

    @OnClick(R.id.continueButton)
    public void continueOnClick() {
        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.ADDITIONAL_INFO));
    }

    @OnClick(R.id.goBackButton)
    public void goStepBack() {
        if(getActivity() != null) {
            // The count is raised before onBackPressed, so the activity's back handling already
            // sees the new value.
            DataHolder.getInstance().increaseBackCount();
            getActivity().onBackPressed();
        }
    }
}
