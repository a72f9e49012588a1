/*
 * Keeps one fragment at a time in the fragmentHolder container and records each one in the back
 * stack under a tag built from its class name and arguments, so the top back-stack entry name
 * doubles as the lookup key for the visible fragment. The constructor opens the subclass's initial
 * fragment and registers with the default EventBus, so subclasses receive posted events in onEvent
 * until freeUpResources unregisters them. Opening a fragment whose tag equals the top entry is
 * skipped, and a SingleTimeFragment on top is popped before the replacement is added.
 */
package com.pridelio.limpet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pridelio.limpet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

abstract class AbstractFragmentOrganizer {

    FragmentManager fragmentManager;

    AbstractFragmentOrganizer(FragmentManager fragmentManager, boolean isUserMode) {
        // Assigned before openFragment runs, since opening reads the back stack through this
        // manager.
        this.fragmentManager = fragmentManager;
        openFragment(getInitialFragment(isUserMode));
        EventBus.getDefault().register(this);
    }

    protected abstract Fragment getInitialFragment(final boolean isUserMode);

    public abstract boolean handleBackNavigation();

    @Subscribe
    protected abstract void onEvent(final Object o);

    public void freeUpResources() {
        EventBus.getDefault().unregister(this);
    }

    public Fragment getOpenFragment() {
        // Entry names are the tags given to addToBackStack, so the top entry's name finds its
        // fragment; with an empty stack the index is -1 and null is returned.
        int topFragmentIndex = fragmentManager.getBackStackEntryCount() - 1;
        if (topFragmentIndex >= 0) {
            String tag = fragmentManager.getBackStackEntryAt(topFragmentIndex).getName();
            return fragmentManager.findFragmentByTag(tag);
        }
        return null;
    }

    private boolean isFragmentOpen(final Fragment fragment) {
        return isFragmentOpen(fragment, true);
    }

    private boolean isFragmentOpen(final Fragment fragment, final boolean includeParameters) {
        String newTag = createFragmentTag(fragment, includeParameters);

        if (fragmentManager.getBackStackEntryCount() != 0) {
            String currentOpenFragmentTag = fragmentManager
                    .getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();

            if (!includeParameters) {
                currentOpenFragmentTag = currentOpenFragmentTag.substring(0, currentOpenFragmentTag.indexOf("-"));
            }

            return (currentOpenFragmentTag.equals(newTag));
        }

        return false;
    }

    private String createFragmentTag(final Fragment fragment, final boolean includeParameters) {

        StringBuilder newTag = new StringBuilder();
        // For example a SignInFragment with no arguments gives "SignInFragment-", and with
        // arguments the Bundle's string form follows the dash, so the same class with different
        // arguments yields a different tag.
        newTag.append(fragment.getClass().getSimpleName());
        if (includeParameters) {
            newTag.append("-");
            if (fragment.getArguments() != null) {
                newTag.append(fragment.getArguments().toString());
            }
        }

        return newTag.toString();
    }

    String openFragment(Fragment fragment, final Bundle data) {
        if (data != null) {
            fragment.setArguments(data);
        }
        return openFragment(fragment);
    }

    private String openFragment(Fragment fragment) {
        String tag;
        // An empty string, not a tag, tells the caller nothing was opened because the same
        // fragment with the same arguments is already on top.
        if (isFragmentOpen(fragment)) {
            return "";
        }
        tag = createFragmentTag(fragment, true);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // check if old fragment and remove
        if (getOpenFragment() instanceof SingleTimeFragment) {
            // The single-time fragment's entry is popped so it is not shown again when the user
            // goes back past the new fragment.
            fragmentManager.popBackStack();
        }
        fragmentTransaction.replace(R.id.fragmentHolder, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
        return tag;
    }

}
