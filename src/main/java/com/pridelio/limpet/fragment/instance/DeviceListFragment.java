/*
 * Scans for nearby Bluetooth LE devices, keeps only advertisements whose raw record carries a
 * fixed byte pattern, and lists them in a RecyclerView. onViewCreated builds the scan callback and
 * adapter and then calls scanDevices, which checks BLE support and Bluetooth state and asks the
 * system to turn Bluetooth on when it is off. With Bluetooth on, the permissions dispatcher checks
 * location permission, invokeLocation checks GPS, and prepareAndScanDevices builds the scan
 * settings and starts a scan through scanLeDevice. Answers from the system dialogs come back
 * through onActivityResult. The isScanning flag is shared by the refresh button, the timed stop,
 * onStop and onResume.
 */
package com.pridelio.limpet.fragment.instance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.adapter.SearchedDevicesAdapter;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.location.LocationHelper;
import com.pridelio.limpet.util.BluetoothHelper;
import com.pridelio.limpet.util.BytesToHex;
import com.pridelio.limpet.util.LinearItemDecorator;
import com.pridelio.limpet.util.Log;
import com.pridelio.limpet.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Display list of all founded Devices
 */

@RuntimePermissions
public class DeviceListFragment extends BaseFragment {

    @BindView(R.id.devicesRecyclerView)
    RecyclerView devicesRecyclerView;

    @BindView(R.id.recyclerTopDecorator)
    ImageView recyclerTopDecorator;

    @BindView(R.id.devicesProgressBar)
    ProgressBar devicesProgressBar;


    @BindView(R.id.noLimpetsText)
    TextView noLimpetsText;


    /**
     * Scan length in milliseconds: 30000 ms is 30 seconds before the posted runnable stops the
     * scan.
     */
    private static final long SCAN_PERIOD = 30000;
    /**
     * True only between startScan in updateBLEScanner and the next stop; scanDevices reads it to
     * decide whether to stop or start.
     */
    private boolean isScanning;
    /**
     * Stays null until initBluetoothAdapter or prepareAndScanDevices runs on API 21 or newer,
     * which is why onStop checks it before stopping.
     */
    private BluetoothLeScanner bluetoothLeScanner;
    Unbinder unbinder;
    private ScanSettings settings;
    /**
     * Set to an empty list in prepareAndScanDevices, so the system applies no filter and isLimpet
     * does the filtering in the callback.
     */
    private List<ScanFilter> filters;
    private BluetoothAdapter bluetoothAdapter;

    SearchedDevicesAdapter searchedDevicesAdapter;

    /**
     * Both are created in onCreateView; scanLeDevice(true) posts the runnable to stop the scan and
     * onStop removes it.
     */
    Handler handler;
    Runnable runnable;

    ScanCallback scanCallback;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        // Views must be bound before initSearchedDeviceList and scanDevices touch them in
        // onViewCreated.
        unbinder = ButterKnife.bind(this, view);
        //This fragment is our first view in Limpet Scanner so we can update back press count to a initial state
        DataHolder.getInstance().resetBackCount();
        //We refresh local DB when we open device list
        Util.synchroniseDB(getActivity());
        // The handler has to exist before scanLeDevice posts to it; onCreateView always runs
        // before onViewCreated starts a scan.
        initHandler();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Order matters here: the callback must exist before startScan receives it, and the
        // adapter must exist before scan results are added to it or scanDevices resets it.
        super.onViewCreated(view, savedInstanceState);
        //Init scan callabacks
        initScanCallBacks();
        //Init list adapter
        initSearchedDeviceList();
        //Init scanning
        scanDevices();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setToolbarName(getString(R.string.headline_limpet_readers_detected));
            ((BaseActivity) getActivity()).showRefreshButton(false);
        }

    }

    private void initHandler() {
        // Built on the thread running onCreateView, the main thread, so the delayed stop runs
        // there too and may update views.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                updateBLEScanner(false);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.devicesRefreshButton)
    public void deviceRefreshOnClick() {

        // Clearing isScanning forces scanDevices down its start branch, which empties the list and
        // repeats the Bluetooth, permission and GPS checks; the restart removes the pending stop
        // and posts a new one, so the 30-second timer starts again.
        noLimpetsText.setVisibility(View.GONE);

        isScanning = false;
        scanDevices();
    }

    /**
     * Put all necessary parameter into adapter
     */
    public void initSearchedDeviceList() {
        // Vertical list that is not reversed; fixed size lets the RecyclerView skip re-measuring
        // itself when items change.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        devicesRecyclerView.setLayoutManager(linearLayoutManager);
        devicesRecyclerView.setHasFixedSize(true);
        int space = (int) getResources().getDimension(R.dimen.cell_space);
        devicesRecyclerView.addItemDecoration(new LinearItemDecorator(space, true, false));

        // Starts empty; devices are added only by the scan callback.
        searchedDevicesAdapter = new SearchedDevicesAdapter(new ArrayList<>(), getActivity());
        devicesRecyclerView.setAdapter(searchedDevicesAdapter);
    }

    /**
     * Init scanning
     */
    public void scanDevices() {
        // Acts as a toggle: a running scan is stopped instead of restarted.
        if (isScanning) {
            scanLeDevice(false);
        } else {
            if (searchedDevicesAdapter != null) {
                searchedDevicesAdapter.resetList();
                if (recyclerTopDecorator != null) {
                    // The top decorator stays hidden until the first matching device makes it
                    // visible again.
                    recyclerTopDecorator.setVisibility(View.INVISIBLE);
                }
            }
            if (getActivity() != null) {
                if (BluetoothHelper.isBLESupported(getActivity())) {
                    initBluetoothAdapter();
                    // When Bluetooth is already on, the flow goes straight to the location
                    // permission check; otherwise the enable dialog's result arrives in
                    // onActivityResult under request code 1122, which leads to the same check.
                    if (isBluetoothEnabled()) {
                        //Check for location permission
                        DeviceListFragmentPermissionsDispatcher.invokeLocationWithPermissionCheck(this);
                    } else {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 1122);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Stop scanning after SCAN_PERIOD
     */
    @SuppressLint("MissingPermission")
    void scanLeDevice(final boolean enable) {
        // With no adapter or Bluetooth off, nothing runs and isScanning keeps its value.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (enable) {
                //Schedule the scan stop
                handler.removeCallbacks(runnable);
                // Removing the old callback first leaves at most one stop pending: starting at 0 s
                // and restarting at 20 s moves the stop from 30 s to 50 s.
                handler.postDelayed(runnable, SCAN_PERIOD);
                updateBLEScanner(true);
            } else {
                updateBLEScanner(false);
            }
        }
    }

    /**
     * Update ble scanner
     */
    @SuppressLint("MissingPermission")
    void updateBLEScanner(boolean startScan) {
        if (startScan) {
            // filters and settings come from prepareAndScanDevices, so that method has to run
            // before a scan starts.
            bluetoothLeScanner.startScan(filters, settings, scanCallback);
            isScanning = true;
            if (searchedDevicesAdapter != null) {
                searchedDevicesAdapter.addFooter();
            }
        } else {
            // Stopping throws while Bluetooth is off, and the scan has then ended already.
            if (isBluetoothEnabled()) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
            isScanning = false;
            if (searchedDevicesAdapter != null) {
                searchedDevicesAdapter.removeFooter();
            }
            // If no footer is added then nothing will be in list
            if (searchedDevicesAdapter != null && searchedDevicesAdapter.getItemCount() > 1) {
                if (noLimpetsText != null) {
                    noLimpetsText.setVisibility(View.GONE);
                }
            } else {
                if (noLimpetsText != null) {
                    noLimpetsText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private boolean isInstalled(byte[] scanRecord) {
        // Compares the byte at index 21 of the raw scan record with the hex text "55", ignoring
        // case.
        return BytesToHex.ToString(scanRecord[21]).equalsIgnoreCase("55");
    }


    /**
     * Checks is the scan record is for a limpet device
     */
    private boolean isLimpet(byte[] scanRecord) {
        // Checks two fixed positions in the raw advertising record, index 5 against "55" and index
        // 6 against "AA"; the case-insensitive compare matches whether BytesToHex writes upper or
        // lower case.
        return BytesToHex.ToString(scanRecord[5]).equalsIgnoreCase("55") && BytesToHex.ToString(scanRecord[6]).equalsIgnoreCase("AA");
    }

    /**
     * Setup scanner callbacks
     */
    @SuppressLint("MissingPermission")
    public void initScanCallBacks() {

        // Each advertisement reaches onScanResult; it must pass the API level, BLE device type,
        // non-null record and isLimpet checks before it is added to the list.
        scanCallback = new ScanCallback() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onScanResult(int callbackType, ScanResult result) {
                Log.debug("callbackType", String.valueOf(callbackType));
                Log.debug("result", result.toString());

                if (Build.VERSION.SDK_INT >= 21) {
                    if (BluetoothHelper.isBLEDevice(result.getDevice().getType())) {
                        if (result.getScanRecord() != null) {
                            byte[] byteArray = result.getScanRecord().getBytes();

                            //Check scan record. Accept limpet device only.
                            if (isLimpet(byteArray)) {
                                // The full record is logged as hex together with the device
                                // address for matching devices only.
                                Log.debug("ADVDATa", "mac: " + result.getDevice().getAddress() + " byte: " + BytesToHex.ToString(byteArray));

                                //Check if this limpet exists in the local database of scanner
                                boolean isVirgin = Util.isVirginUnit(getActivity(), result);
                                // isVirgin comes from Util.isVirginUnit and is passed with the
                                // signal strength, so the adapter can mark the device.
                                searchedDevicesAdapter.addDevice(result.getDevice(), isVirgin, result.getRssi());
                                if (recyclerTopDecorator != null) {
                                    recyclerTopDecorator.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                Log.error("Scan Failed", "Error Code: " + errorCode);
                // Uses the same more-than-one-item rule as the stop path in updateBLEScanner to
                // decide whether the empty-list text is shown.
                if (searchedDevicesAdapter.getItemCount() > 1) {
                    if (noLimpetsText != null) {
                        noLimpetsText.setVisibility(View.GONE);
                    }
                } else {
                    if (noLimpetsText != null) {
                        noLimpetsText.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The settings set no report delay, so results arrive one at a time through
            // onScanResult and this stays empty.
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
            }
        };


    }

    /**
     * Init bluetooth adapter, need for BLE scanning
     */
    public void initBluetoothAdapter() {
        if (getActivity() != null) {
            // The adapter is taken from the system BluetoothManager service; if the service is
            // missing, the previous value of bluetoothAdapter is kept.
            final BluetoothManager bluetoothService = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothService != null) {
                bluetoothAdapter = bluetoothService.getAdapter();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Get the BLE Scanner
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
        }
    }

    /**
     * Check if user have bluetooth on
     */
    public boolean isBluetoothEnabled() {
        // False when no adapter has been obtained yet, so callers can use it before
        // initBluetoothAdapter succeeds.
        return (bluetoothAdapter != null && bluetoothAdapter.isEnabled());
    }

    @SuppressLint("MissingPermission")
    public void prepareAndScanDevices() {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The scanner is fetched again here because Bluetooth may have been turned on only
                // just now through the enable dialog.
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();

                // Low-latency mode scans at the highest duty cycle, which suits a scan that stops
                // on its own after SCAN_PERIOD.
                settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();
                filters = new ArrayList<>();
            }
            scanLeDevice(true);
        } else {
            //Prompt user to turn on bluetooth
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Uses the same request code 1122 as scanDevices, so onActivityResult resumes with the
            // permission check once the user accepts.
            startActivityForResult(enableBtIntent, 1122);
        }
    }

    /**
     * Handle result from system dialogs for turning on Bluetooth and location
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled dialog returns at once, so no scan starts until
        // the user presses refresh.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                // Check location only after user turn on BLE
                if (1122 == requestCode) {
                    // With Bluetooth now on, the location permission check runs, as it does on the
                    // direct path in scanDevices.
                    DeviceListFragmentPermissionsDispatcher.invokeLocationWithPermissionCheck(this);
                }

                // Activity returned from GPS popup
                if (LocationHelper.REQUEST_ENABLE_LOCATION == requestCode) {
                    if (getActivity() != null) {
                        // GPS is checked again, because the dialog can return RESULT_OK while
                        // location is still off.
                        if (LocationHelper.isGpsEnabled(getActivity())) {
                            prepareAndScanDevices();
                        } else {
                            Toast.makeText(getActivity(), R.string.location_must_be_enabled, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }

            default: {
                return;
            }
        }
    }

    /**
     * Need for Lollipop and newer because or BLE scanner.
     */
    @SuppressLint("MissingPermission")
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void invokeLocation() {
        // Runs only after the dispatcher finds both location permissions granted; it scans
        // straight away when GPS is on and otherwise shows LocationHelper's dialog with this
        // fragment passed in.
        if (getActivity() != null) {
            if (LocationHelper.isGpsEnabled(getActivity())) {
                prepareAndScanDevices();
            } else {
                LocationHelper.noGpsDialog(getActivity(), this);
            }
        }
    }

    // Stop scanning if fragment stops (change the fragment)
    @Override
    @SuppressLint("MissingPermission")
    public void onStop() {
        super.onStop();
        // The scanner can still be null if Bluetooth setup never got that far, and stopping
        // throws while Bluetooth is off.
        if (bluetoothLeScanner != null && isBluetoothEnabled()) {
            // Stops any active scan whenever the fragment leaves the screen.
            bluetoothLeScanner.stopScan(scanCallback);
        }
        isScanning = false;
        if (handler != null && runnable != null) {
            // Removing the pending stop keeps the runnable from running updateBLEScanner later,
            // after the fragment has stopped.
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Hide the scanning footer when no scan is running
        if (!isScanning) {
            // Removes a footer left over from a scan that onStop cut short; the adapter exists by
            // now because onViewCreated runs before onResume.
            searchedDevicesAdapter.removeFooter();
        }
    }

    /**
     * Posts an event asking to open the report work screen
     */
    @OnClick(R.id.reportWorkButton)
    public void reportWork() {
        // Posts to the default EventBus; whichever subscriber handles REPORT_WORK opens the
        // screen.
        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.REPORT_WORK));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission result to the dispatcher, which calls invokeLocation only when
        // every permission was granted.
        DeviceListFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
