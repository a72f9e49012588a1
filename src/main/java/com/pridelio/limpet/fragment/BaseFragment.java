/*
 * Base for the app's fragments: it holds two untyped payloads that the organizer sets directly on
 * the instance, reads the primary argument from the fragment's arguments Bundle, and is registered
 * with the default EventBus only between onStart and onStop. Image-deletion calls are forwarded to
 * the hosting activity, which the casts require to be a BaseActivity, and are dropped while the
 * fragment has no activity.
 */
package com.pridelio.limpet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.event.BusEvent;
import com.pridelio.limpet.service.request.InstallReadLimpetRequest;
import com.pridelio.limpet.util.Log;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    public static final String PRIMARY_ARG_TAG = "PRIMARY_ARG_TAG";

    /**
     * Held only on the instance, not in the arguments Bundle, so it is not part of the organizer's
     * tag and is not written by onSaveInstanceState.
     */
    Object data;

    Object secondaryData;

    public Object getData() {
        return data;
    }

    public void setData(final Object data) {
        this.data = data;
    }

    public Object getSecondaryData() {
        return secondaryData;
    }

    public void setSecondaryData(Object secondaryData) {
        this.secondaryData = secondaryData;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
    }

    public void onEvent(BusEvent event) {
        Log.debug(TAG, "Base Fragment - onEvent triggered with id : " + event.getId());
        // handle event on fragment level
    }

    /**
     * Gives every subclass at least one subscriber method, since EventBus rejects registering an
     * object that has none.
     */
    @Subscribe
    public void event(String event) {
        // handle event on fragment level
    }

    protected boolean hasPrimaryArgument() {
        // The organizer puts the event id under this key, so a null here means the event had no
        // id; the arguments Bundle itself must already be set when this is called.
        return getArguments().getString(PRIMARY_ARG_TAG) != null;
    }

    protected String getPrimaryArgument() {
        return getArguments().getString(PRIMARY_ARG_TAG);
    }

    protected boolean hasData() {
        return data != null;
    }

    protected boolean hasSecondaryData() {
        return secondaryData != null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering in onStart and unregistering in onStop pairs each call, so events arrive
        // only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    public boolean isTablet() {
        return getActivity() != null && ((BaseActivity) getActivity()).isTablet();
    }

    public void deleteIndividualImages(final int id) {
        // Without an attached activity the request is skipped with no error.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).deleteIndividualImages(id);
        }
    }

    public void deletePreInstallImage(final int id) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).deletePreInstallImage(id);
        }
    }

    public void deleteAdditionalImages(final int id) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).deleteAdditionalImages(id);
        }
    }

    public void deleteIndividualImages(final InstallReadLimpetRequest installReadLimpetRequest) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).deleteIndividualImages(installReadLimpetRequest);
        }
    }

    public void deletePreInstallImage(final String fileName) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).deletePreInstallImage(fileName);
        }
    }

    public void deleteAdditionalImages(final List<String> additionalFiles) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).deleteAdditionalImages(additionalFiles);
        }
    }
}
