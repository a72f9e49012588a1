/*
 * Shows the screen that follows a finished device install. When the view is created, it builds one
 * line of text from the DeviceInfo and site name held in DataHolder and the signed-in user's id
 * from DataStore, and it sets the toolbar title and the success image. Tapping continue posts an
 * INSTALLATION_DETAILS FragmentEvent for whatever handles navigation.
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
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.DataStore;

import org.greenrobot.eventbus.EventBus;

public class SuccessfulInstallDeviceFragment extends BaseFragment {


    Unbinder unbinder;

    //Butterknife views
    @BindView(R.id.successfulInstallText)
    TextView successfulInstallText;

    @BindView(R.id.successfulInstallImage)
    ImageView successfulInstallImage;

    /**
     * Filled from DataHolder in onViewCreated; until then it is null.
     */
    DeviceInfo deviceInfo = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_successful_install, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // DataHolder's device info and work, and DataStore's signed-in user, must all be present
        // here, because each one is dereferenced without a check.
        deviceInfo = DataHolder.getInstance().getDeviceInfo();
        String siteName = DataHolder.getInstance().getWork().getSiteName();
        String installerId = String.valueOf(DataStore.getInstance().getSignedUser().getUserId());
        // Joins the parts with single spaces; for MAC AA:BB, site Depot and user id 42 it reads:
        // limpet_reader text, AA:BB, has_been_installed text, Depot, by text, 42.
        String installMessage = getString(R.string.limpet_reader) + " " + deviceInfo.getMacAddress() + " "  + getString(R.string.has_been_installed)  +   " " + siteName + " " + getString(R.string.by) + " " + installerId;

        successfulInstallText.setText(installMessage);

        // The toolbar is set only while the fragment is attached; the host must be a BaseActivity
        // or the cast throws.
        if(getActivity() != null) {
            ((BaseActivity)getActivity()).setToolbarName(getString(R.string.headline_success_install));
            ((BaseActivity)getActivity()).showRefreshButton(false);
        }

        successfulInstallImage.setImageResource(R.drawable.ic_successful_install);

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; the Unbinder throws if this is reached twice
        // for one bind.
        unbinder.unbind();
    }

    //Methods for clicks
    @OnClick(R.id.successfulInstallContinue)
    public void continueOnClick() {
        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.INSTALLATION_DETAILS));
    }
}
