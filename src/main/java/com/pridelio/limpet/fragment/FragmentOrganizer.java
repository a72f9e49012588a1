/*
 * Maps navigation requests to concrete screens: the first screen depends on the mode and stored
 * sign-in state, each FragmentEvent posted on the EventBus becomes a new fragment opened through
 * the base organizer, and the back key is either refused, turned into an exit dialog, or used to
 * pop the back stack. Events carry an id that goes into the fragment's arguments, and therefore
 * into its back-stack tag, plus optional data objects that are set directly on the fragment.
 * Because the tag includes the id, repeating an event with the same type and id while that screen
 * is on top opens nothing.
 */
package com.pridelio.limpet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pridelio.limpet.fragment.instance.AdditionalInfoFragment;
import com.pridelio.limpet.fragment.instance.DeviceListFragment;
import com.pridelio.limpet.fragment.instance.ForgotPasswordFragment;
import com.pridelio.limpet.fragment.instance.InstallationDetailsFragment;
import com.pridelio.limpet.fragment.instance.InstallerFragment;
import com.pridelio.limpet.fragment.instance.InstallerHomeFragment;
import com.pridelio.limpet.fragment.instance.PassCodeFragment;
import com.pridelio.limpet.fragment.instance.PassCodeResetFragment;
import com.pridelio.limpet.fragment.instance.PreInstallationFragment;
import com.pridelio.limpet.fragment.instance.ReaderFragment;
import com.pridelio.limpet.fragment.instance.ReportDefectFragment;
import com.pridelio.limpet.fragment.instance.ReportWorkFragment;
import com.pridelio.limpet.fragment.instance.SetPasscodeFragment;
import com.pridelio.limpet.fragment.instance.SignInFragment;
import com.pridelio.limpet.fragment.instance.SuccessfulInstallDeviceFragment;
import com.pridelio.limpet.fragment.instance.SuccessfulInstallServerFragment;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.model.UserPasscode;
import com.pridelio.limpet.util.Util;
import com.pixplicity.easyprefs.library.Prefs;

import org.greenrobot.eventbus.Subscribe;

public class FragmentOrganizer extends AbstractFragmentOrganizer {

    public FragmentOrganizer(FragmentManager fragmentManager, final boolean isUserMode) {
        super(fragmentManager, isUserMode);
    }

    @Override
    protected Fragment getInitialFragment(final boolean isUserMode) {

        // In user mode, a stored email with a non-empty saved passcode leads to PassCodeFragment
        // and anything else to SignInFragment; installer mode always starts at
        // InstallerHomeFragment.
        if (isUserMode) {
            // check if a user exists and then go the pass code screen or go to detailed sign in
            String userEmail = Prefs.getString("USER_EMAIL", null);
            UserPasscode userPasscode =
                    DataStore.getInstance().getUserPasscodeFromDB(userEmail);
            if (userEmail != null && !userEmail.isEmpty() && userPasscode != null
                    && userPasscode.getPasscode() != null && !userPasscode.getPasscode().isEmpty()) {
                // The user is loaded into DataStore before the passcode screen is created, so it
                // is already set when that fragment starts.
                DataStore.getInstance().setSignedUser(DataStore.getInstance().getUserFromDB(userEmail));
                return new PassCodeFragment();
            } else {
                return new SignInFragment();
            }
        } else {
            return new InstallerHomeFragment();
        }
    }

    @Override
    @Subscribe
    public void onEvent(final Object o) {
        // Posted objects of any other type are ignored here.
        if (o instanceof FragmentEvent) {
            final FragmentEvent fragmentEvent = (FragmentEvent) o;
            final Bundle bundle = new Bundle();
            BaseFragment fragment = null;
            // Every opened fragment gets the event id under PRIMARY_ARG_TAG; a null id still
            // leaves the key present, but hasPrimaryArgument then returns false.
            bundle.putString(BaseFragment.PRIMARY_ARG_TAG, fragmentEvent.getId());
            switch (fragmentEvent.getType()) {
                case PASSCODE:
                    fragment = new PassCodeFragment();
                    break;
                case PASSCODE_RESET:
                    fragment = new PassCodeResetFragment();
                    break;
                case PASSCODE_SET:
                    fragment = new SetPasscodeFragment();
                    break;
                case INSTALLER_HOME:
                    fragment = new InstallerHomeFragment();
                    break;
                case DEVICE_LIST:
                    fragment = new DeviceListFragment();
                    break;
                case READ_LIMPET_READER:
                    fragment = new ReaderFragment();
                    break;
                case SUCCESSFUL_DEVICE_INSTALL:
                    fragment = new SuccessfulInstallDeviceFragment();
                    break;
                case SUCCESSFUL_SERVER_INSTALL:
                    fragment = new SuccessfulInstallServerFragment();
                    break;
                case INSTALLATION_DETAILS:
                    fragment = new InstallationDetailsFragment();
                    break;
                case ADDITIONAL_INFO:
                    fragment = new AdditionalInfoFragment();
                    break;
                case SIGN_IN:
                    fragment = new SignInFragment();
                    break;
                case FORGOTTEN_PASSWORD:
                    fragment = new ForgotPasswordFragment();
                    break;
                case REPORT_WORK:
                    fragment = new ReportWorkFragment();
                    break;
                case REPORT_DEFECT:
                    fragment = new ReportDefectFragment();
                    break;
                case INSTALL_LIMPET_READER:
                    fragment = new InstallerFragment();
                    break;
                case PRE_INSTALL:
                    fragment = new PreInstallationFragment();
                    break;
                default:
                    break;
            }

            // Secondary data is copied only when primary data is present; for example an event
            // with null data and non-null secondary data gives a fragment with neither.
            if (fragmentEvent.getData() != null) {
                fragment.setData(fragmentEvent.getData());
                fragment.setSecondaryData(fragmentEvent.getSecondaryData());
            }

            // The bundle becomes the fragment's arguments before the tag is built, so two events
            // of the same type but different ids produce separate back-stack entries.
            openFragment(fragment, bundle);
        }
    }

    @Override
    public boolean handleBackNavigation() {
        final Fragment openFragment = getOpenFragment();
        // The three start screens end back handling here with false, as does an empty stack.
        if (openFragment == null || openFragment instanceof SignInFragment
                || openFragment instanceof InstallerHomeFragment
                || openFragment instanceof PassCodeFragment) {
            return false;
        } else if (openFragment instanceof NonBackable) {
            if (openFragment.getActivity() != null) {
                Util.exitDialog(openFragment.getActivity());
            }
        } else {
            // Popping reveals the previous entry; true reports that back was handled in both this
            // and the NonBackable case.
            fragmentManager.popBackStack();
        }
        return true;
    }

}
