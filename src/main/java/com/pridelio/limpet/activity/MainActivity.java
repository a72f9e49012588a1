/*
 * Hosts the main screen. On creation it binds views, builds a FragmentOrganizer, asks for storage,
 * location and camera permissions, and checks for Bluetooth LE. Permission requests go through
 * MainActivityPermissionsDispatcher, which calls checkPermissions once everything is granted; the
 * methods annotated for denied or never-ask-again permissions show a toast. Activity results are
 * forwarded to every fragment, and a back press is intercepted while an InstallerFragment is open.
 */
package com.pridelio.limpet.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pridelio.limpet.R;
import com.pridelio.limpet.fragment.FragmentOrganizer;
import com.pridelio.limpet.fragment.instance.InstallerFragment;
import com.pridelio.limpet.util.BluetoothHelper;
import com.pridelio.limpet.util.Util;
import com.raizlabs.android.dbflow.config.FlowManager;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends BaseActivity {

  FragmentOrganizer fragmentOrganizer;

  /**
   * Stays null until initBluetoothAdapter finds a BluetoothManager; isBluetoothEnabled treats null
   * as disabled.
   */
  private BluetoothAdapter bluetoothAdapter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Fills view fields from the layout set just before, so it must come after setContentView.
    ButterKnife.bind(this);
    fragmentOrganizer = new FragmentOrganizer(getSupportFragmentManager(), false);
    // Requests the three permissions if any is missing; the user's answer arrives in
    // onRequestPermissionsResult.
    MainActivityPermissionsDispatcher.checkPermissionsWithPermissionCheck(this);
    checkBluetooth();
    lockNavigationDrawer(false);
  }

  @Override
  public void onBackPressed() {
    // While an InstallerFragment is showing, a back press opens a warning dialog instead of
    // navigating.
    if (isInstallerFragment()) {
      Util.warningDialog(this, fragmentOrganizer);
    } else {
      if (!fragmentOrganizer.handleBackNavigation()) {
        Util.exitDialog(this);
      }
    }
  }

  public boolean isInstallerFragment() {
    return fragmentOrganizer.getOpenFragment() instanceof InstallerFragment;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results of requests started by the activity itself, such as the Bluetooth request 1122, are
    // not passed on to fragments by default, so each fragment gets every result and must ignore
    // request codes it did not issue.
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @OnPermissionDenied(Manifest.permission.CAMERA)
  void showDeniedForCamera() {
    // Uses the context passed to FlowManager.init in LimpetApplication rather than this activity.
    Toast.makeText(FlowManager.getContext(), R.string.permission_camera_denied,
        Toast.LENGTH_SHORT).show();
  }

  @OnNeverAskAgain(Manifest.permission.CAMERA)
  void showNeverAskForCamera() {
    Toast.makeText(FlowManager.getContext(), R.string.permission_camera_never_ask_again,
        Toast.LENGTH_SHORT).show();
  }

  @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
  void showDeniedForLocation() {
    Toast.makeText(FlowManager.getContext(), R.string.permission_location_denied,
        Toast.LENGTH_SHORT).show();
  }

  @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
  void showNeverAskForLocation() {
    Toast.makeText(FlowManager.getContext(), R.string.permission_location_never_ask_again,
        Toast.LENGTH_SHORT).show();
  }

  @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
  void showDeniedForStorage() {
    Toast.makeText(FlowManager.getContext(), R.string.permission_storage_denied,
        Toast.LENGTH_SHORT).show();
  }

  @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
  void showNeverAskForStorage() {
    Toast.makeText(FlowManager.getContext(), R.string.permission_storage_never_ask_again,
        Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Hands the result to the dispatcher, which calls checkPermissions only if every permission
    // was granted.
    MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.CAMERA})
  protected void checkPermissions() {
  }

  public void initBluetoothAdapter() {
    final BluetoothManager bluetoothManager =
        (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    if (bluetoothManager != null) {
      bluetoothAdapter = bluetoothManager.getAdapter();
    }
  }

  public boolean isBluetoothEnabled() {
    return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
  }

  private void checkBluetooth() {
    // ensure Bluetooth is enabled on the device
    if (BluetoothHelper.isBLESupported(this)) {
      initBluetoothAdapter();
      // Bluetooth LE is supported but the adapter is missing or off, so the system is asked to
      // enable it; the answer returns to onActivityResult with request code 1122.
      if (!isBluetoothEnabled()) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 1122);
      }
    } else {
      // Without Bluetooth LE support the user is only told; the screen carries on.
      Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
    }
  }

}
