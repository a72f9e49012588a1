/*
 * Shows the success screen after a device has been installed or read against the server. When the
 * view is created it builds the message from the shared DataHolder and DataStore singletons and
 * sets the host activity's toolbar. The Continue button posts an event that asks for the installer
 * home screen. It relies on state filled earlier in the flow: device info and limpet data in
 * DataHolder, the signed-in user in DataStore, and the Work whenever the request carries a work
 * id.
 */
package com.pridelio.limpet.fragment.instance;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.pridelio.limpet.fragment.NonBackable;
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.model.User;

import org.greenrobot.eventbus.EventBus;

public class SuccessfulInstallServerFragment extends BaseFragment implements NonBackable {

    Unbinder unbinder;

    @BindView(R.id.successfulInstallText)
    TextView successfulInstallText;
    @BindView(R.id.successfulInstallImage)
    ImageView successfulInstallImage;

    /**
     * Stays null until onViewCreated reads it from DataHolder, so any use before then finds no
     * device.
     */
    DeviceInfo deviceInfo = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_successful_install, container, false);
        // Binding must happen here, before onViewCreated touches the text and image fields. The
        // returned Unbinder is kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        deviceInfo = DataHolder.getInstance().getDeviceInfo();

        String toolbarText;
        String installMessage;
        String actionText = getString(R.string.has_been_installed);
        User signedUser = DataStore.getInstance().getSignedUser();
        // Expects a signed-in user to exist. The user id is shown as plain digits, not as a name.
        String userId = String.valueOf(signedUser.getUserId());

        // A nonzero work id means the request belongs to a work item, so its site name is added
        // and the wording depends on the user's role. For example, a non-installer with work gets
        // "has been read" and the reading headline. A work id of 0 always uses the reading wording
        // with no site.
        if (DataHolder.getInstance().getLimpetData().getInstallReadLimpetRequest().getWorkId() != 0) {

            String siteName = DataHolder.getInstance().getWork().getSiteName();

            if (!signedUser.isInstaller()) {
                actionText = getString(R.string.has_been_read);
                toolbarText = getString(R.string.headline_success_reading);
            } else
                toolbarText = getString(R.string.headline_success_install);

            // Pieces are joined with single spaces in this order: reader label, MAC address,
            // action, site name, "by" text, user id.
            installMessage = getString(R.string.limpet_reader) + " " + deviceInfo.getMacAddress() + " " + actionText+ " " + siteName + " " + getString(R.string.by) + " " + userId;

        } else {
            toolbarText = getString(R.string.headline_success_reading);
            installMessage = getString(R.string.limpet_reader) + " " + deviceInfo.getMacAddress() + " " + getString(R.string.has_been_read_by) + " " + userId;
        }

        successfulInstallText.setText(installMessage);

        // The fragment may be detached with no activity, so the toolbar is only updated when one
        // exists. The cast assumes the host is a BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setToolbarName(toolbarText);
            ((BaseActivity) getActivity()).showRefreshButton(false);
        }

        successfulInstallImage.setImageResource(R.drawable.ic_success_server);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound text, image and click listener so the fragment holds no views once
        // its view is gone.
        unbinder.unbind();
    }

    @OnClick(R.id.successfulInstallContinue)
    public void continueOnClick() {
        // Navigation itself is left to whatever subscriber is registered on the default bus for
        // INSTALLER_HOME.
        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.INSTALLER_HOME));
    }
}
