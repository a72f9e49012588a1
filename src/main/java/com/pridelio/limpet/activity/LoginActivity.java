/*
 * Shows the login screen. It creates a FragmentOrganizer, locks the navigation drawer, clears
 * notifications and cancels the scheduled location job. A back press goes to the organizer first
 * and opens the exit dialog only if the organizer does not handle it.
 */
package com.pridelio.limpet.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pridelio.limpet.Constants;
import com.pridelio.limpet.R;
import com.pridelio.limpet.fragment.FragmentOrganizer;
import com.pridelio.limpet.util.Util;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Login activity
 */
public class LoginActivity extends BaseActivity {

  FragmentOrganizer fragmentOrganizer;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    fragmentOrganizer = new FragmentOrganizer(getSupportFragmentManager(), true);
    lockNavigationDrawer(true);
    Util.removeAllNotifications(this);
    // dispatcher is inherited from BaseActivity. Cancelling by LOCATION_SERVICE_TAG stops any
    // location job scheduled earlier.
    dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
    dispatcher.cancel(Constants.LOCATION_SERVICE_TAG);

    FirebaseMessaging.getInstance().setAutoInitEnabled(true);
  }

  @Override
  public void onDestroy() {
    // Organizer resources are released before the activity is torn down.
    fragmentOrganizer.freeUpResources();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    if (!fragmentOrganizer.handleBackNavigation()) {
      Util.exitDialog(this);
    }
  }
}
