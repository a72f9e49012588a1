package com.pridelio.limpet.fragment.instance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.entity.DeviceInfo;
import com.pridelio.limpet.entity.GATTCommandQueue;
import com.pridelio.limpet.entity.GattWriteCharacteristicQueue;
import com.pridelio.limpet.event.ContinueOnClickEvent;
import com.pridelio.limpet.event.DataReceivedEvent;
import com.pridelio.limpet.event.LocateUserEvent;
import com.pridelio.limpet.event.SetCameraEvent;
import com.pridelio.limpet.event.UploadLimpetDataEvent;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.LimpetAPIRequests;
import com.pridelio.limpet.service.event.ResponseEvent;
import com.pridelio.limpet.service.location.LocationHelper;
import com.pridelio.limpet.service.location.UserLocationHelper;
import com.pridelio.limpet.service.model.LimpetData;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.util.BluetoothHelper;
import com.pridelio.limpet.util.BytesToHex;
import com.pridelio.limpet.util.InteractionHelper;
import com.pridelio.limpet.util.Log;
import com.pridelio.limpet.util.Util;
import com.snatik.storage.Storage;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Generates ReaderFragmentPermissionsDispatcher, and the permission-checked calls in this class go
 * through it.
 */
@RuntimePermissions
public class ReaderFragment extends BaseFragment {

    private static final String TAG = "ReaderFragment";
    /**
     * Set in onCreateView and released in onDestroyView; after unbinding, the bound view fields
     * may be null, which is why view access is null-guarded.
     */
    Unbinder unbinder;

    /**
     * Taken from DataHolder in onViewCreated. Its request object collects header fields, location
     * and device details, and it is what uploadLimpetData sends.
     */
    LimpetData limpetData;

    /**
     * Rotated by 180 degrees in onCreate and applied to each stored 160x120 crop.
     */
    Matrix matrix = new Matrix();
    List<Bitmap> individualImages = new ArrayList<>();
    /**
     * Stored frames keyed by the camera number in the frame header (1 to 6). Which keys are
     * present decides which camera is requested next and when collection ends; resetImageViews
     * clears the map.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, Bitmap> limpetImages = new HashMap<>();
    /**
     * Name of the last requested camera, "cam1" to "cam6", set by requestStream; the UI runnable
     * in onDataReceived maps it to the ImageView and spinner for an incoming frame.
     */
    String cameraSelected = "";
    /**
     * On tablets it can be set before the view is created; otherwise the first matching scan
     * result sets it. Null means no limpet has been found, which updateBLEScanner reports when a
     * scan ends.
     */
    BluetoothDevice device;
    BluetoothGatt bluetoothGatt;
    BluetoothGattCallback bluetoothGattCallback;
    boolean isTablet = false;
    /**
     * Holds either 0 or 180. rotateImages toggles it from readerImage1's current rotation, and
     * rotateBitmap reads it.
     */
    float angle = 0;
    /**
     * Created together in initHandlers; onStop removes their pending runnables.
     */
    Handler handlerCam, handlerContinueButton, handlerAutoConnect, handlerRetryCamera;
    /**
     * Zero means not yet located; onLocateUserEvent keeps only the first fix.
     */
    double latitude = 0, longitude = 0;

    /**
     * Marker that starts each image frame in the TX notification stream. It is nine characters
     * long, so the header-size byte sits right after it.
     */
    public static final String BTIMAGE = "##BTIMAGE";
    private static final UUID IMAGE_SERVICE_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    private static final UUID SPS_SERVER_TX = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    private static final UUID SPS_SERVER_RX = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    private static final UUID SPS_SERVER_FLOW = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb9");

    /**
     * Resolved by readDeviceCharacteristic after service discovery; commands are written to RX,
     * and frame data arrives as TX notifications.
     */
    private BluetoothGattCharacteristic SPS_SERVER_RX_Characteristic, SPS_SERVER_TX_Characteristic, SPS_SERVER_FLOW_Characteristic;
    /**
     * State of the frame being rebuilt in onDataReceived. preambleTriggered is true from the
     * marker packet until the packet that completes headerSize + imageSize bytes, and
     * imageByteCount counts bytes from the marker on.
     */
    private ByteArrayOutputStream imageStream;
    private boolean preambleTriggered;
    private int imageSize;
    private byte headerSize;
    private int imageByteCount;

    /**
     * Read in order by onDescriptorRead, which advances descListIndex after each completed read.
     */
    private List<BluetoothGattDescriptor> descriptors = new ArrayList<>();

    /**
     * Paired FIFO queues: entry i of commandQueue holds the response flag for the write at entry i
     * of characteristicWriteQueue, and the head of the latter is the write in flight.
     */
    private Queue<GattWriteCharacteristicQueue> characteristicWriteQueue = new LinkedList<>();
    private Queue<GATTCommandQueue> commandQueue = new LinkedList<>();
    private int descListIndex = 0;

    /**
     * Tick period of the connection timer in milliseconds.
     */
    public int COUNT_DOWN_INTERVAL = 1000;
    /**
     * Set by onCameraSetEvent. Until a camera command has been queued, incoming TX data is ignored
     * and write completions do not start the next write.
     */
    private boolean isSetCameraCommand = false;
    /**
     * Length of a connection in milliseconds; when the timer started on connect runs out, the
     * client is disconnected.
     */
    private static int CONNECTED_TIME = 100000;
    private boolean isConnected = false;
    /**
     * Set by goStepBack so that the next first-connection CONNECTED callback skips its scheduled
     * request for camera 1; that callback clears it again.
     */
    private boolean isCanGoBackPressed = false;

    /**
     * Stages of the progress bar. Stages 1 to 4 are remembered in progressCurrentState for try
     * again, while ERROR and SUCCESS are only shown.
     */
    private static final int PROGRESS_SCANNING = 1;
    private static final int PROGRESS_CONNECTING = 2;
    private static final int PROGRESS_COLLECTING_IMAGES = 3;
    private static final int PROGRESS_UPLOADING_TO_SERVER = 4;
    private static final int PROGRESS_ERROR = 5;
    private static final int PROGRESS_SUCCESS = 6;


    //BLE FIELDS
    private static final long SCAN_PERIOD = 30000; //in miliseconds
    private BluetoothAdapter bluetoothAdapter;
    private boolean isScanning;
    Handler handlerBLEScanner;
    Runnable runnableBLEScanner;
    ScanCallback scanCallback;
    private BluetoothLeScanner bluetoothLeScanner;
    /**
     * Built in prepareAndScanDevices as a low-latency setting and an empty filter list, so every
     * advertiser is reported and onScanResult does all matching.
     */
    private List<ScanFilter> filters;
    private ScanSettings settings;

    //UI FIELDS
    int imageMergeCounter = 0;
    /**
     * Parsed header of the latest completed frame. addInfoFromImageHeader and readOnClick read it,
     * so they use whichever camera's header arrived last.
     */
    DeviceInfo deviceInfo = null;
    int frameCounter = 0;
    private Bitmap bmp;
    /**
     * The head is the descriptor write in flight; onDescriptorWrite pops it and starts the next
     * one.
     */
    private Queue<BluetoothGattDescriptor> descriptorWriteQueue = new LinkedList<>();

    Runnable runnableCam;
    Runnable runnableContinueButton;
    Runnable runnableAutoConnect;
    Runnable runnableRetryCamera;

    CountDownTimer countDownTimer;

    /**
     * Retry count for each camera 1 to 6, filled by initCameraRetryCounter; retryCamera gives up
     * on a camera once its count reaches 6.
     */
    HashMap<Integer, Integer> cameraRetryCounter;

    /**
     * Number of matching limpets accepted in the current scan. Only a result seen while it is 0 is
     * used, and tryAgainOnClick resets it so a new scan can accept a device.
     */
    int limpetsFoundCounter = 0;
    private int progressCurrentState = 0;
    /**
     * Expected address of the work order's limpet, compared with scan results after removing ':'
     * and '-' from both.
     */
    String workLimpetMacAddress;

    @Nullable
    @BindView(R.id.readerImageContainer)
    ConstraintLayout readerImageContainer;

    @Nullable
    @BindView(R.id.buttons_container)
    ConstraintLayout buttonsContainer;

    @Nullable
    @BindView(R.id.readerImage1)
    ImageView readerImage1;
    @Nullable
    @BindView(R.id.readerImage2)
    ImageView readerImage2;
    @Nullable
    @BindView(R.id.readerImage3)
    ImageView readerImage3;
    @Nullable
    @BindView(R.id.readerImage4)
    ImageView readerImage4;
    @Nullable
    @BindView(R.id.readerImage5)
    ImageView readerImage5;
    @Nullable
    @BindView(R.id.readerImage6)
    ImageView readerImage6;

    @Nullable
    @BindView(R.id.readerImageText1)
    TextView readerImageText1;
    @Nullable
    @BindView(R.id.readerImageText2)
    TextView readerImageText2;
    @Nullable
    @BindView(R.id.readerImageText3)
    TextView readerImageText3;
    @Nullable
    @BindView(R.id.readerImageText4)
    TextView readerImageText4;
    @Nullable
    @BindView(R.id.readerImageText5)
    TextView readerImageText5;
    @Nullable
    @BindView(R.id.readerImageText6)
    TextView readerImageText6;

    @Nullable
    @BindView(R.id.readerProgress1)
    AVLoadingIndicatorView readerProgress1;
    @Nullable
    @BindView(R.id.readerProgress2)
    AVLoadingIndicatorView readerProgress2;
    @Nullable
    @BindView(R.id.readerProgress3)
    AVLoadingIndicatorView readerProgress3;
    @Nullable
    @BindView(R.id.readerProgress4)
    AVLoadingIndicatorView readerProgress4;
    @Nullable
    @BindView(R.id.readerProgress5)
    AVLoadingIndicatorView readerProgress5;
    @Nullable
    @BindView(R.id.readerProgress6)
    AVLoadingIndicatorView readerProgress6;

    @Nullable
    @BindView(R.id.readerContinue)
    Button readerContinue;

    @Nullable
    @BindView(R.id.continueAfter6ImageButton)
    Button continueAfter6ImageButton;


    @Nullable
    @BindView(R.id.readerConnectStatus)
    TextView readerConnectStatus;
    @Nullable
    @BindView(R.id.readerConnectButtonContainer)
    ConstraintLayout readerConnectButtonContainer;
    @Nullable
    @BindView(R.id.readerConnectTimer)
    TextView readerConnectTimer;

    @Nullable
    @BindView(R.id.reader_meter_number)
    TextView readerMeterTextView;
    @Nullable
    @BindView(R.id.reader_mac_address)
    TextView readerMacAddressTextView;
    @Nullable
    @BindView(R.id.progress_bar_background)
    RelativeLayout progressBarBackground;

    @Nullable
    @BindView(R.id.progress_part_1)
    View progressPart1;
    @Nullable
    @BindView(R.id.progress_part_2)
    View progressPart2;
    @Nullable
    @BindView(R.id.progress_part_3)
    View progressPart3;
    @Nullable
    @BindView(R.id.progress_part_4)
    View progressPart4;

    @Nullable
    @BindView(R.id.progressTextView)
    TextView progressTextView;

    @Nullable
    @BindView(R.id.progressImageView)
    ImageView progressImageView;

    @Nullable
    @BindView(R.id.button_progress_bar)
    MaterialProgressBar uploadingProgress;

    @Nullable
    @BindView(R.id.abort_reading_process_button)
    Button abortProcessButton;
    @Nullable
    @BindView(R.id.done_reading_process_button)
    Button doneButton;
    @Nullable
    @BindView(R.id.try_again_reading_process_button)
    Button tryAgainButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rotation is set up once here and reused for every crop in the frame handler.
        matrix.postRotate(180);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader, container, false);
        unbinder = ButterKnife.bind(this, view);
        isTablet = Util.isTablet(getActivity());

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showRefreshButton(false);
            ((BaseActivity) getActivity()).updateToolbarCaption(getString(R.string.reading), true);
        }
        // Tablet setup happens here. With a device already set, the handlers and timer are
        // prepared and the user connects with the button; otherwise a scan starts for the work
        // order's address. Phones start scanning later, in invokeImageSavePermission, once the
        // storage permission is granted.
        if (isTablet) {
            if (device != null) {
                initHandlers();
                setTimer();

                String connectText = getResources().getString(R.string.connect_to_device_now) + " " + device.getAddress();
                if (readerConnectStatus != null)
                    readerConnectStatus.setText(connectText);

                setImagesNotClickable();

            } else {
                // The connect button stays disabled until onScanResult accepts a device.
                if (readerConnectButtonContainer != null)
                    readerConnectButtonContainer.setEnabled(false);
                //Get the limpet mac address
                workLimpetMacAddress = DataHolder.getInstance().getWorkLimpetMacAddress();
                initHandlerBLEScanner();
                initScanCallBacks();
                scanDevices();

                if (readerConnectStatus != null)
                    readerConnectStatus.setText(R.string.scanning_reader_status);
            }
        }

        // Needed on both paths before any requestStream, because retryCamera reads these counts.
        initCameraRetryCounter();

        Util.synchroniseDB(getActivity());
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null)
            ((BaseActivity) getActivity()).setToolbarName(getString(R.string.headline_reading_limpet_reader));
        UserLocationHelper userLocationHelper = new UserLocationHelper(getActivity());
        userLocationHelper.locateUser();
        // limpetData must be set before frames arrive, since the frame handler reads its rotation
        // flag.
        limpetData = DataHolder.getInstance().getLimpetData();

        // Calls invokeImageSavePermission once storage write permission is granted; denial or
        // never-ask shows a toast and goes back.
        ReaderFragmentPermissionsDispatcher.invokeImageSavePermissionWithPermissionCheck(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Optional
    @OnClick(R.id.abort_reading_process_button)
    public void abortOnClick() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Optional
    @OnClick(R.id.done_reading_process_button)
    public void doneProcessOnClick() {
        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.INSTALLER_HOME));
    }

    @Optional
    @OnClick(R.id.try_again_reading_process_button)
    public void tryAgainOnClick() {
        // Resets the found counter so a new scan can accept a device, then resumes the last stage
        // held in progressCurrentState. 0 means no stage was reached and is treated as scanning.
        limpetsFoundCounter = 0;
        switch (progressCurrentState) {
            case 0:
            case PROGRESS_SCANNING:
                scanDevices();
                updateProgress(PROGRESS_SCANNING);
                break;
            case PROGRESS_CONNECTING:
                connectNow();
                updateProgress(PROGRESS_CONNECTING);
                break;
            case PROGRESS_COLLECTING_IMAGES:
                // Collecting restarts at camera 1 while still connected; otherwise the device is
                // reconnected first.
                if (isConnected) {
                    requestStream(1, readerImageText1, readerProgress1);

                    updateProgress(PROGRESS_COLLECTING_IMAGES);
                } else {
                    connectNow();
                    updateProgress(PROGRESS_CONNECTING);
                }
                break;
            case PROGRESS_UPLOADING_TO_SERVER:
                uploadLimpetData();
                updateProgress(PROGRESS_UPLOADING_TO_SERVER);
                break;
        }
    }

    public void connect(BluetoothDevice device) {
        // A new callback is built for each connection; the state it changes lives in the
        // fragment's fields.
        bluetoothGattCallback = createGattCallback();
        // The callback is called directly with STATE_CONNECTING so the connecting UI and progress
        // appear before connectGatt returns; that branch reads neither gatt nor status.
        // autoConnect is false, so the stack tries a direct connection.
        bluetoothGattCallback.onConnectionStateChange(bluetoothGatt, 8, BluetoothProfile.STATE_CONNECTING);
        bluetoothGatt = device.connectGatt(getActivity(), false, bluetoothGattCallback);
    }

    public void disconnect() {
        // Disconnects and closes the client but leaves the field set, unlike close(), which also
        // clears it so later calls return early.
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.disconnect();
        bluetoothGatt.close();
    }

    public void close() {
        if (bluetoothGatt == null) {
            return;
        }

        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    public BluetoothGattCallback createGattCallback() {
        return new BluetoothGattCallback() {

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Discovery is started only after STATE_CONNECTED. If it fails, no characteristics
                // are resolved and no commands can be written to RX.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    readDeviceCharacteristic(bluetoothGatt.getServices());
                } else {
                    Log.debug(TAG, "Service Error: " + status);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.debug(TAG, "Callback: Wrote GATT Descriptor successfully.");
                } else {
                    Log.debug(TAG, "Callback: Error writing GATT Descriptor: " + status);
                }
                // Pops the finished write whether it succeeded or not, then starts the next, so
                // one failed descriptor does not stall the rest.
                if (descriptorWriteQueue.size() > 0)
                    descriptorWriteQueue.remove();
                if (descriptorWriteQueue.size() > 0)
                    bluetoothGatt.writeDescriptor(descriptorWriteQueue.element());
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic, int status) {

                try {
                    // On success the write is passed on as status 5, which onDataReceived only
                    // logs. On failure both queues are dropped, so every pending command is lost.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Log.debug(TAG, "Characteristic Write Callback: Command: " + String.format("%02X:", characteristic.getValue()[0]));
                        onDataReceived(new DataReceivedEvent(5, characteristic.getValue()));
                    } else {
                        Log.debug(TAG, "Callback: Error writing GATT Characteristic: " + status);
                        commandQueue.clear();
                        characteristicWriteQueue.clear();
                    }
                    // A head command that expects no response is finished by its write completion,
                    // and the paired heads are popped together. The next write starts here only
                    // once isSetCameraCommand is set. Commands that need a response are popped in
                    // onCharacteristicChanged instead.
                    if (commandQueue.size() > 0) {
                        if (!commandQueue.element().isResponseRequired()) {
                            //Response not expected.
                            commandQueue.remove();
                            Log.debug(TAG, "Removing WQ");
                            characteristicWriteQueue.remove();
                            if (isSetCameraCommand) {
                                Log.debug(TAG, "Sending Next");
                                sendNextCharacteristic();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.error(TAG, "Char Write Error:" + e.getMessage());
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt,
                                             BluetoothGattCharacteristic characteristic,
                                             int status) {
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt,
                                                BluetoothGattCharacteristic characteristic) {
                // Only TX notifications carry frame data, and they are passed on as status 3.
                if (characteristic.equals(SPS_SERVER_TX_Characteristic)) {

                    onDataReceived(new DataReceivedEvent(3, characteristic.getValue()));
                }
                // Any notification counts as the response to a head command that needs one; the
                // pair is popped and the next queued write is sent.
                if (commandQueue.size() > 0) {

                    if (commandQueue.element().isResponseRequired()) {
                        commandQueue.remove();
                        characteristicWriteQueue.remove();
                        if (characteristicWriteQueue.size() > 0) {
                            characteristicWriteQueue.element().getCharacteristic().setValue(characteristicWriteQueue.element().getData());
                            bluetoothGatt.writeCharacteristic(characteristicWriteQueue.element().getCharacteristic());
                        }
                    }
                }
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt,
                                         BluetoothGattDescriptor descriptor,
                                         int status) {

                String desc = new String(descriptor.getValue());


                Log.debug(TAG, "Desc Read:" + descriptor.getUuid().toString() + "---" + desc);

                // Chains descriptor reads one at a time: each completed read starts the next at
                // descListIndex until the last index of descriptors is reached.
                if (descListIndex < descriptors.size() - 1) {
                    descListIndex++;

                    BluetoothGattDescriptor descriptorNext = descriptors.get(descListIndex);

                    if (!bluetoothGatt.readDescriptor(descriptorNext)) {
                        Log.debug("GATT", "Error Reading Char: " + descriptors.get(descListIndex).getUuid().toString());
                    }
                }

            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // isAdded() && isVisible() skips all work when the fragment is not on screen. In
                // that case a CONNECTED event neither starts discovery nor sets isConnected, and a
                // DISCONNECTED event does not clear the queues.
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        if (isAdded() && isVisible()) {
                            Log.debug("onConnectionStateChange", "CONNECTED");

                            if (getActivity() != null) {
                                // When camera 1 is already stored, this is a reconnect. The
                                // connect timer restarts, and checkAllImages resumes at the first
                                // missing stage 1.5 s after streaming is cleared.
                                if (isFirstImagePresent()) {
                                    countDownTimer.start();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (readerConnectStatus != null)
                                                readerConnectStatus.setText(R.string.connected);

                                            if (readerConnectTimer != null)
                                                readerConnectTimer.setVisibility(View.VISIBLE);
                                            if (readerConnectButtonContainer != null)
                                                readerConnectButtonContainer.setSelected(true);

                                            if (readerConnectButtonContainer != null)
                                                readerConnectButtonContainer.setEnabled(false);

                                            if (isFirstImagePresent()) {
                                                InteractionHelper.setCamera((short) 0);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        checkAllImages();
                                                    }
                                                }, 1500);
                                            }
                                        }
                                    });
                                } else {
                                    // First connection for this collection: it shows the images
                                    // and starts the timer, and after 1500 ms runnableCam sets
                                    // mask 0 and requests camera 1 a further 1500 ms later.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (readerConnectStatus != null)
                                                    readerConnectStatus.setText(R.string.connected);
                                                if (readerImageContainer != null)
                                                    readerImageContainer.setVisibility(View.VISIBLE);

                                                if (readerConnectButtonContainer != null)
                                                    readerConnectButtonContainer.setSelected(true);
                                                if (readerConnectTimer != null)
                                                    readerConnectTimer.setVisibility(View.VISIBLE);

                                                countDownTimer.start();

                                                if (readerConnectButtonContainer != null)
                                                    readerConnectButtonContainer.setEnabled(false);
                                                if (isFirstAndLastImagesPresent()) {
                                                    //Show Continue buttons

                                                    if (continueAfter6ImageButton != null)
                                                        continueAfter6ImageButton.setVisibility(View.VISIBLE);
                                                    if (readerContinue != null)
                                                        readerContinue.setVisibility(View.VISIBLE);

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                    if (!isCanGoBackPressed) {
                                        handlerCam.postDelayed(runnableCam, 1500);
                                    }
                                    isCanGoBackPressed = false;
                                }
                            }
                            // Discovery is requested after the UI work is posted. Its result
                            // arrives in onServicesDiscovered, which resolves the characteristics
                            // that commands need.
                            gatt.discoverServices();

                            // retryCamera does nothing until this is true, so a request posted
                            // before this point is not retried.
                            isConnected = true;
                        }

                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        if (isAdded() && isVisible()) {

                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stops the timer. On tablets the screen returns to the
                                        // connect state; images are kept when camera 1 is stored,
                                        // so a reconnect can resume, and cleared otherwise. Phones
                                        // show the error stage with try again.
                                        countDownTimer.cancel();
                                        if (isTablet) {
                                            if (isFirstImagePresent()) {
                                                if (readerConnectTimer != null)
                                                    readerConnectTimer.setText(String.valueOf(CONNECTED_TIME));

                                                if (readerConnectTimer != null)
                                                    readerConnectTimer.setVisibility(View.GONE);

                                                String connectText = getResources().getString(R.string.connect_to_device_now) + " " + device.getAddress();
                                                if (readerConnectStatus != null)
                                                    readerConnectStatus.setText(connectText);

                                                if (readerConnectButtonContainer != null)
                                                    readerConnectButtonContainer.setSelected(false);

                                                if (readerConnectButtonContainer != null)
                                                    readerConnectButtonContainer.setEnabled(true);

                                                if (readerContinue != null)
                                                    readerContinue.setVisibility(View.GONE);
                                                if (continueAfter6ImageButton != null)
                                                    continueAfter6ImageButton.setVisibility(View.GONE);

                                            } else {

                                                if (readerImageContainer != null)
                                                    readerImageContainer.setVisibility(View.GONE);
                                                if (readerConnectButtonContainer != null)
                                                    readerConnectButtonContainer.setSelected(false);
                                                if (readerConnectTimer != null)
                                                    readerConnectTimer.setText(String.valueOf(CONNECTED_TIME));

                                                if (readerConnectTimer != null)
                                                    readerConnectTimer.setVisibility(View.GONE);

                                                String connectText = getResources().getString(R.string.connect_to_device_now) + " " + device.getAddress();
                                                if (readerConnectStatus != null)
                                                    readerConnectStatus.setText(connectText);

                                                readerConnectButtonContainer.setEnabled(true);
                                                if (readerContinue != null)
                                                    readerContinue.setVisibility(View.GONE);
                                                // Clearing the images and imageMergeCounter lets a
                                                // later connection collect and finish a full set
                                                // again.
                                                resetImageViews();
                                                imageMergeCounter = 0;

                                                readerContinue.setText(R.string.home_reader_continue);
                                                if (continueAfter6ImageButton != null)
                                                    continueAfter6ImageButton.setVisibility(View.GONE);


                                            }
                                            hideAllProgressBars();
                                        } else {
                                            updateErrorMessage(PROGRESS_ERROR, "Disconnected");
                                        }

                                    }
                                });
                            }

                            Log.debug("onConnectionStateChange", "DISCONNECTED");
                            // Runs off the UI thread right after the UI work is posted: pending
                            // commands are dropped and the client is closed, so reconnecting needs
                            // connect() to build a new client.
                            isConnected = false;

                            commandQueue.clear();
                            characteristicWriteQueue.clear();
                            disconnect();

                        }
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        if (isAdded() && isVisible()) {

                            // connect() reaches this branch directly, so the bar shows connecting
                            // before the stack reports anything.
                            updateProgress(PROGRESS_CONNECTING);

                            Log.debug("onConnectionStateChange", "CONNECTING");
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (isFirstImagePresent()) {

                                                if (readerConnectButtonContainer != null)
                                                    readerConnectButtonContainer.setSelected(true);

                                                if (readerConnectButtonContainer != null)
                                                    readerConnectButtonContainer.setEnabled(false);

                                                if (readerConnectStatus != null)
                                                    readerConnectStatus.setText(R.string.connecting);

                                            } else {

                                                if (readerConnectStatus != null)
                                                    readerConnectStatus.setText(R.string.connecting);
                                                if (readerConnectButtonContainer != null)
                                                    readerConnectButtonContainer.setSelected(true);
                                                if (readerConnectButtonContainer != null)
                                                    readerConnectButtonContainer.setEnabled(false);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        }
                        break;
                    default:
                        // Any other state, such as disconnecting, only shows an unknown-state
                        // label and unselects the connect button.
                        if (isAdded() && isVisible()) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (readerConnectStatus != null)
                                                readerConnectStatus.setText(R.string.unknown_state);
                                            if (readerConnectButtonContainer != null)
                                                readerConnectButtonContainer.setSelected(false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                        break;
                }
            }


            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.debug("RSSI", String.valueOf(rssi));
                }
            }
        };
    }

    private void sendNextCharacteristic() {
        // Writes the head of characteristicWriteQueue, which is the next pending write once the
        // caller has popped the previous head; this method pops nothing itself.
        if (characteristicWriteQueue.size() > 0) {
            if (commandQueue.size() > 0) {
                Log.debug(TAG, "Writing Next: " + BytesToHex.bytesToHex(commandQueue.element().getData()));
            }
            characteristicWriteQueue.element().getCharacteristic().setValue(characteristicWriteQueue.element().getData());
            bluetoothGatt.writeCharacteristic(characteristicWriteQueue.element().getCharacteristic());

        } else {
            Log.debug(TAG, "Command Queue Empty");
        }
    }

    public void onDataReceived(DataReceivedEvent event) {
        byte data[] = event.getData();
        int status = event.getStatus();

        // Status 3 means notification data from TX, and status 5 means a completed write.
        switch (status) {

            // data received from the device
            case 3:
                // Data is ignored until a camera command has been queued. Outside a frame, each
                // packet is searched for the marker; inside one, whole packets are appended until
                // the declared size is reached.
                if (isSetCameraCommand) {
                    if (!preambleTriggered) {
                        // One character per byte, so the marker's index is its byte offset.
                        String strData = new String(data, StandardCharsets.ISO_8859_1);
                        if (strData.contains(BTIMAGE)) {
                            try {

                                // Example: a marker at index 4 of a 20-byte packet gives
                                // bufferSize 16, the header size is data[13], and the image size
                                // is data[14] + 256 * data[15], so bytes 0x10 and 0x02 give 0x0210
                                // = 528. The header-size byte is signed, so values above 127
                                // become negative. A marker fewer than 12 bytes from the packet
                                // end makes the indexing throw, and no frame is started.
                                int preambleIndex = strData.indexOf(BTIMAGE);
                                int bufferSize = data.length - preambleIndex;

                                headerSize = data[preambleIndex + 9];
                                imageSize = data[preambleIndex + 10] & 0xff;
                                imageSize |= data[preambleIndex + 11] << 8 & 0xffff;

                                imageStream = new ByteArrayOutputStream();
                                // The stream starts at the marker, so the header is the first
                                // headerSize bytes and includes the marker itself.
                                imageStream.write(Arrays.copyOfRange(data, preambleIndex, data.length));
                                imageByteCount = bufferSize;
                                preambleTriggered = true;
                            } catch (Exception e) {
                                Log.error(TAG, "Exception: " + e.getMessage());
                            }
                        }
                    } else {
                        try {

                            imageStream.write(data);
                            imageByteCount += data.length;
                            // The byte count starts at the marker. For example, headerSize 40 and
                            // imageSize 528 complete once 568 bytes have arrived, and any later
                            // bytes in that packet are dropped with the stream.
                            if (imageByteCount >= (imageSize + headerSize)) {
                                byte imageByte[] = imageStream.toByteArray();
                                byte header[] = Arrays.copyOfRange(imageByte, 0, headerSize);
                                // The slice runs from headerSize to one past header plus image.
                                // Where that end lies beyond the received bytes, copyOfRange pads
                                // the slice with zeros.
                                byte jpeg[] = Arrays.copyOfRange(imageByte, headerSize, (imageSize + headerSize) + 1);
                                deviceInfo = new DeviceInfo(header);
                                // The buffer is sized for the prefix and the slice together, so
                                // the array that is decoded is exactly the prefix followed by the
                                // JPEG slice.
                                ByteBuffer jpegBB = ByteBuffer.allocate(InteractionHelper.JPEG_PREFIX.length + jpeg.length);
                                jpegBB.put(InteractionHelper.JPEG_PREFIX);
                                jpegBB.put(jpeg);
                                byte jpegPlusPrefix[] = jpegBB.array();


                                try {
                                    // decodeByteArray returns null for data it cannot decode, and
                                    // the UI runnable skips a null bitmap.
                                    bmp = BitmapFactory.decodeByteArray(jpegPlusPrefix, 0, jpegPlusPrefix.length);
                                } catch (Exception e) {
                                    preambleTriggered = false;
                                    imageSize = 0;
                                    headerSize = 0;
                                } finally {
                                    // The finally block clears the frame state whether decoding
                                    // worked or not, so the next packet is searched for a new
                                    // marker.
                                    preambleTriggered = false;
                                    imageSize = 0;
                                    headerSize = 0;
                                    imageByteCount = 0;
                                }

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        // This frame's bitmap and header, taken now: the next frame
                                        // may be decoded into the fields before this runs.
                                        Bitmap bmp = ReaderFragment.this.bmp;
                                        final DeviceInfo deviceInfo = ReaderFragment.this.deviceInfo;

                                        @Override
                                        public void run() {
                                            try {
                                                if (bmp != null) {
                                                    ImageView readerImage = null;
                                                    AVLoadingIndicatorView progressCircle = null;
                                                    int camNum = 0;
                                                    // The target view comes from the requested camera
                                                    // name. Storing also needs the header's selected
                                                    // camera to match it; a frame from another camera
                                                    // clears that view instead.
                                                    switch (cameraSelected) {
                                                        case "cam1":
                                                            readerImage = readerImage1;
                                                            progressCircle = readerProgress1;
                                                            camNum = 1;
                                                            break;
                                                        case "cam2":
                                                            readerImage = readerImage2;
                                                            progressCircle = readerProgress2;
                                                            camNum = 2;
                                                            break;
                                                        case "cam3":
                                                            readerImage = readerImage3;
                                                            progressCircle = readerProgress3;
                                                            camNum = 3;
                                                            break;
                                                        case "cam4":
                                                            readerImage = readerImage4;
                                                            progressCircle = readerProgress4;
                                                            camNum = 4;
                                                            break;
                                                        case "cam5":
                                                            readerImage = readerImage5;
                                                            progressCircle = readerProgress5;
                                                            camNum = 5;
                                                            break;
                                                        case "cam6":
                                                            readerImage = readerImage6;
                                                            progressCircle = readerProgress6;
                                                            camNum = 6;
                                                            break;
                                                    }
                                                    // Views are turned 180 degrees unless the request
                                                    // marks the unit as rotated.
                                                    boolean checkIsImageRotated = limpetData.getInstallReadLimpetRequest().isRotated();
                                                    if (readerImage != null && !checkIsImageRotated) {
                                                        readerImage.setRotation(180);
                                                    }

                                                    updateCollectionImagesProgress(PROGRESS_COLLECTING_IMAGES, String.valueOf(camNum));
                                                    // Tablets need the ImageView to exist. Phones store
                                                    // frames without one, matching only on the header's
                                                    // camera number.
                                                    if (readerImage != null || !isTablet) {
                                                        if ((progressCircle != null && camNum == deviceInfo.getSelectedCamera()) ||
                                                                (!isTablet && camNum == deviceInfo.getSelectedCamera())) {
                                                            if (progressCircle != null)
                                                                progressCircle.setVisibility(View.GONE);

                                                            // skip the first frames of the stream
                                                            if (frameCounter > 4) {
                                                                // frameCounter is reset to 0 by requestStream and
                                                                // counts every decoded frame. The first five (0..4)
                                                                // after a request are therefore never stored.
                                                                // Crops the top-left 160x120 area and applies the
                                                                // 180-degree matrix from onCreate. A decoded bitmap
                                                                // smaller than that makes createBitmap throw, and
                                                                // the outer catch swallows it.
                                                                Bitmap bitmapResized = Bitmap.createBitmap(bmp, 0, 0, 160, 120, matrix, true);


                                                                if (bitmapResized != null) {
                                                                    if (readerImage != null)
                                                                        readerImage.setImageBitmap(bitmapResized);
                                                                    // Keyed by the header's camera, which equals camNum
                                                                    // here, so a later stored frame for the same camera
                                                                    // replaces the earlier one.
                                                                    limpetImages.put(deviceInfo.getSelectedCamera(), bitmapResized);
                                                                    Log.debug("Camera selected", "Afted add: " + deviceInfo.getSelectedCamera());

                                                                }
                                                                // Each stored camera requests the next: 1 leads to
                                                                // 6, 2 to 3, 3 to 4 and 4 to 5, and 5 ends the
                                                                // chain. After 6, phones go on to camera 2 at once,
                                                                // while tablets show the button that
                                                                // continueAfter6ImageOnClick handles.
                                                                switch (deviceInfo.getSelectedCamera()) {
                                                                    case 1:
                                                                        requestStream(6, readerImageText6, readerProgress6);
                                                                        break;
                                                                    case 2:
                                                                        requestStream(3, readerImageText3, readerProgress3);
                                                                        break;
                                                                    case 3:
                                                                        requestStream(4, readerImageText4, readerProgress4);
                                                                        break;
                                                                    case 4:
                                                                        requestStream(5, readerImageText5, readerProgress5);
                                                                        break;
                                                                    case 5:
                                                                        break;
                                                                    case 6:
                                                                        //Disable camera selection
                                                                        if (isTablet)
                                                                            InteractionHelper.setCamera((short) 0);
                                                                        if (readerConnectButtonContainer != null)
                                                                            readerConnectButtonContainer.setEnabled(false);

                                                                        if (limpetImages.containsKey(1) && limpetImages.containsKey(6)) {
                                                                            if (!isTablet)
                                                                                requestStream(2, readerImageText2, readerProgress2);
                                                                            if (continueAfter6ImageButton != null)
                                                                                continueAfter6ImageButton.setVisibility(View.VISIBLE);
                                                                        }

                                                                        break;
                                                                }
                                                            }

                                                        } else if (camNum != deviceInfo.getSelectedCamera()) {
                                                            // The frame's header names a different camera from
                                                            // the one requested, so it is dropped and the view
                                                            // emptied.
                                                            bmp = null;
                                                            if (readerImage != null)
                                                                readerImage.setImageDrawable(null);
                                                        }
                                                    }
                                                    // Counts every non-null decoded frame for this
                                                    // camera, including skipped and mismatched ones;
                                                    // null bitmaps are not counted.
                                                    frameCounter++;
                                                }
                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }

                                // limpetImages is filled by the posted UI runnables, so this check
                                // sees only frames whose runnables have already run.
                                // imageMergeCounter lets the finishing step run once, until a
                                // reset sets it back to 0.
                                if (areAllImagesPresent() && imageMergeCounter == 0) {
                                    imageMergeCounter++;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (continueAfter6ImageButton != null)
                                                continueAfter6ImageButton.setVisibility(View.GONE);

                                        }
                                    });
                                    // Header fields come from the frame just completed. The camera
                                    // is then set to mask 0; phones continue at once, and tablets
                                    // click continue after 1500 ms.
                                    addInfoFromImageHeader();
                                    InteractionHelper.setCamera((short) 0);
                                    if (!isTablet) {
                                        continueAfter6ImageOnClick();
                                    } else {
                                        handlerContinueButton.postDelayed(runnableContinueButton, 1500);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.error(TAG, "Exception: " + e.getMessage());
                        }
                    }
                }
                break;
            // characteristic written on the device
            case 5:
                Log.info(TAG, "We are notified that characteristics are written on device");
                break;


        }
    }

    void addInfoFromImageHeader() {
        // The year is appended after a literal "20", and month, day, hour and minute go through
        // Util.getTwoNumber, joined by '/', ' ' and ':' with seconds fixed at ":00". An lc year of
        // 0 is replaced by an all-zero date string.
        String iLimpetDate = "20" + deviceInfo.getIYear() + "/" + Util.getTwoNumber(deviceInfo.getIMonth()) + "/" + Util.getTwoNumber(deviceInfo.getIDay()) + " " +
                Util.getTwoNumber(deviceInfo.getIHour()) + ":" + Util.getTwoNumber(deviceInfo.getIMinute()) + ":00";
        String lcLimpetDate = "20" + deviceInfo.getLcYear() + "/" + Util.getTwoNumber(deviceInfo.getLcMonth()) + "/" + Util.getTwoNumber(deviceInfo.getLcDay()) + " " +
                Util.getTwoNumber(deviceInfo.getLcHour()) + ":" + Util.getTwoNumber(deviceInfo.getLcMinute()) + ":00";

        if (deviceInfo.getLcYear() == 0) {
            lcLimpetDate = "0000/00/00 00:00:00";
        }
        limpetData.getInstallReadLimpetRequest().setFwVersion(String.valueOf(deviceInfo.getFirmwareVersion()));
        limpetData.getInstallReadLimpetRequest().setHardSerialNumber(deviceInfo.getHardSerialNumber());
        limpetData.getInstallReadLimpetRequest().setSoftSerialNumber(deviceInfo.getSoftSerialNumber());
        // The address comes from the connected device; the header's own address is only logged.
        limpetData.getInstallReadLimpetRequest().setMacAddress(device.getAddress());
        limpetData.getInstallReadLimpetRequest().setDetectedCamera(deviceInfo.getDetectCamera());
        limpetData.getInstallReadLimpetRequest().setBleConnects(deviceInfo.getConnectsTotal());
        limpetData.getInstallReadLimpetRequest().setBleImagesSends(deviceInfo.getBLEImageSends());
        limpetData.getInstallReadLimpetRequest().setLcUserId(deviceInfo.getLCUserId());
        limpetData.getInstallReadLimpetRequest().setLcDate(lcLimpetDate);
        limpetData.getInstallReadLimpetRequest().setInstallationUserId(deviceInfo.getIHostUserId());
        limpetData.getInstallReadLimpetRequest().setInstallationDate(iLimpetDate);
        limpetData.getInstallReadLimpetRequest().setLcRssi(String.valueOf(deviceInfo.getLCRssi()));
        int cutPoints[] = deviceInfo.getxStartCutPoints();

        StringBuilder cutPointsText = new StringBuilder();
        int i = 0;
        // Joins the cut points with commas and none after the last: {12, 40, 77} gives "12,40,77",
        // and an empty array gives an empty string.
        for (int cut : cutPoints) {
            if (i == cutPoints.length - 1) {
                cutPointsText.append(cut);
            } else {
                cutPointsText.append(cut);
                cutPointsText.append(",");
            }
            i++;
        }
        limpetData.getInstallReadLimpetRequest().setCutPoints(cutPointsText.toString());

        Log.debug("DATA", "=====================================================================================");
        Log.debug("DATA", "=====================================================================================");
        Log.debug("DATA", "================================== I M A G E   H E A D E R ==========================");
        Log.debug("DATA", "=====================================================================================");
        Log.debug("DATA-FIRMWARE-VERSION", String.valueOf(deviceInfo.getFirmwareVersion()));
        Log.debug("DATA-HARD-SERIAL", String.valueOf(deviceInfo.getHardSerialNumber()));
        Log.debug("DATA-SOFT-SERIAL", String.valueOf(deviceInfo.getSoftSerialNumber()));
        Log.debug("DATA-MAC", String.valueOf(deviceInfo.getMacAddress()));
        Log.debug("DATA-DETECTED-CAMERA", String.valueOf(deviceInfo.getDetectCamera()));
        Log.debug("DATA-BLE-CONNECTS", String.valueOf(deviceInfo.getConnectsTotal()));
        Log.debug("DATA-BLE-IMAGE-SENDS", String.valueOf(deviceInfo.getBLEImageSends()));
        Log.debug("DATA-LC_USER-ID", String.valueOf(deviceInfo.getLCUserId()));
        Log.debug("DATA-LC-DATE", lcLimpetDate);
        Log.debug("DATA-LC_RSSI", String.valueOf(deviceInfo.getLCRssi()));
        Log.debug("DATA-I-USER-ID", String.valueOf(deviceInfo.getIHostUserId()));
        Log.debug("DATA-I-DATE", iLimpetDate);
        Log.debug("DATA-I-CUTPOINTS-AS-STRING", cutPointsText.toString());
        Log.debug("DATA", "=====================================================================================");
    }

    private void readDeviceCharacteristic(final List<BluetoothGattService> services) {
        for (BluetoothGattService gattService : services) {
            // Only the image service is inspected. TX and FLOW get notifications enabled through
            // their descriptor writes, which queue behind each other in writeGattDescriptor.
            if (gattService.getUuid().compareTo(IMAGE_SERVICE_UUID) == 0) {

                List<BluetoothGattCharacteristic> chars = gattService
                        .getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : chars) {
                    UUID uuid = characteristic.getUuid();
                    if (SPS_SERVER_RX.compareTo(uuid) == 0) {
                        Log.debug(TAG, "SPS RX Char Assigned");
                        SPS_SERVER_RX_Characteristic = characteristic;
                    }
                    if (SPS_SERVER_TX.compareTo(uuid) == 0) {
                        Log.debug(TAG, "SPS TX Char Assigned");
                        SPS_SERVER_TX_Characteristic = characteristic;
                        notifyGattDescriptor(SPS_SERVER_TX_Characteristic);
                    }
                    if (SPS_SERVER_FLOW.compareTo(uuid) == 0) {
                        Log.debug(TAG, "SPS FLOW Char Assigned");
                        SPS_SERVER_FLOW_Characteristic = characteristic;
                        notifyGattDescriptor(SPS_SERVER_FLOW_Characteristic);
                    }
                }
            }
        }
        // This only changes local notification delivery for RX; no descriptor is written for it.
        bluetoothGatt.setCharacteristicNotification(SPS_SERVER_RX_Characteristic, true);
    }

    private void notifyGattDescriptor(BluetoothGattCharacteristic gattChar) {
        if (bluetoothGatt != null && gattChar != null) {
            bluetoothGatt.setCharacteristicNotification(gattChar, true);
            List<BluetoothGattDescriptor> descriptorList = gattChar.getDescriptors();

            for (BluetoothGattDescriptor descriptor : descriptorList) {

                String descriptorUUID = descriptor.getUuid().toString();
                // Matches the Client Characteristic Configuration descriptor (0x2902) by substring
                // of the full UUID string and writes the enable-notification value to it.
                if (descriptorUUID.contains("2902")) {
                    Log.debug(TAG, "Notify Desc UUID: " + descriptorUUID);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    writeGattDescriptor(descriptor);
                }

            }
        }
    }

    public void writeGattDescriptor(BluetoothGattDescriptor descriptor) {
        //put the descriptor into the write queue
        descriptorWriteQueue.add(descriptor);
        //if there is only 1 item in the queue, then write it.  If more than 1, we handle asynchronously in the callback above
        if (descriptorWriteQueue.size() == 1) {
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void resetImageViews() {
        // Each group of six views is reset only when all six are bound. limpetImages is cleared
        // regardless, and that is what makes the next collection start again at camera 1.
        if (readerImage1 != null && readerImage2 != null && readerImage3 != null && readerImage4 != null &&
                readerImage5 != null && readerImage6 != null) {
            readerImage1.setImageDrawable(null);
            readerImage2.setImageDrawable(null);
            readerImage3.setImageDrawable(null);
            readerImage4.setImageDrawable(null);
            readerImage5.setImageDrawable(null);
            readerImage6.setImageDrawable(null);
        }
        if (readerImageText1 != null && readerImageText2 != null && readerImageText3 != null && readerImageText4 != null &&
                readerImageText5 != null && readerImageText6 != null) {

            readerImageText1.setText(R.string.press_to_read_camera_1);
            readerImageText2.setText(R.string.press_to_read_camera_2);
            readerImageText3.setText(R.string.press_to_read_camera_3);
            readerImageText4.setText(R.string.press_to_read_camera_4);
            readerImageText5.setText(R.string.press_to_read_camera_5);
            readerImageText6.setText(R.string.press_to_read_camera_6);
        }
        if (readerProgress1 != null && readerProgress2 != null && readerProgress3 != null && readerProgress4 != null &&
                readerProgress5 != null && readerProgress6 != null) {
            readerProgress1.setVisibility(View.GONE);
            readerProgress2.setVisibility(View.GONE);
            readerProgress3.setVisibility(View.GONE);
            readerProgress4.setVisibility(View.GONE);
            readerProgress5.setVisibility(View.GONE);
            readerProgress6.setVisibility(View.GONE);
        }
        limpetImages.clear();
    }

    /**
     * Each camera command is queued as a write to RX and sets isSetCameraCommand, which turns on
     * frame handling and the start of the next write on write completion. Runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraSetEvent(SetCameraEvent cameraEvent) {
        WriteSPS_RX(cameraEvent.getBuffer(), cameraEvent.response());
        setLastCommand(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocateUserEvent(LocateUserEvent locateUserEvent) {
        // Only the first location is kept: once both coordinates are nonzero, later events are
        // ignored. A coordinate of exactly 0 counts as unset.
        if (latitude == 0 || longitude == 0) {
            latitude = locateUserEvent.getLocation().getLatitude();
            longitude = locateUserEvent.getLocation().getLongitude();
            if (limpetData != null && limpetData.getInstallReadLimpetRequest() != null) {
                limpetData.getInstallReadLimpetRequest().setLatitude(latitude);
                limpetData.getInstallReadLimpetRequest().setLongitude(longitude);
            }
        }
    }

    public void setLastCommand(boolean isLastCommand) {
        this.isSetCameraCommand = isLastCommand;
    }


    /**
     * Each command adds one entry to commandQueue and one to characteristicWriteQueue. The
     * callbacks always remove them in pairs, so the two queues must stay the same length. value
     * must be array-backed, because array() is used for both entries.
     */
    public void WriteSPS_RX(ByteBuffer value, boolean responseRequired) {
        try {
            Log.debug(TAG, "Send DTLR Command:" + String.valueOf(value.get(0)) + " Data = " + BytesToHex.ToString(value.array()));
            commandQueue.add(new GATTCommandQueue(value.array(), responseRequired));
            // The command entry is queued first, so the paired head exists before
            // writeGattCharacteristic may start the write.
            writeGattCharacteristic(new GattWriteCharacteristicQueue(SPS_SERVER_RX_Characteristic, value.array()));
        } catch (Exception e) {
            e.printStackTrace();
            // A command that could not be written, e.g. with no client, drops both queues, so a
            // later command starts a new queue.
            commandQueue.clear();
            characteristicWriteQueue.clear();
        }

    }

    public void writeGattCharacteristic(GattWriteCharacteristicQueue characteristic) {
        Log.debug(TAG, "Adding gq:" + BytesToHex.ToString(characteristic.getData()));
        characteristicWriteQueue.add(characteristic);
        // Only a write that finds the queue empty starts here; later ones wait until a callback
        // pops the head and sends the next.
        if (characteristicWriteQueue.size() == 1) {
            characteristic.getCharacteristic().setValue(characteristic.getData());
            bluetoothGatt.writeCharacteristic(characteristic.getCharacteristic());
        }
    }

    public void setTimer() {
        // Counts down CONNECTED_TIME (100 s) in 1 s ticks; for example, 57,400 ms left shows "57
        // seconds" because the division truncates. On finish it only disconnects, and the
        // STATE_DISCONNECTED callback updates the screen.
        countDownTimer = new CountDownTimer(CONNECTED_TIME, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timeLeft = String.valueOf((int) (millisUntilFinished / 1000)) + " seconds";
                if (readerConnectTimer != null)
                    readerConnectTimer.setText(timeLeft);
            }

            @Override
            public void onFinish() {
                if (bluetoothGatt != null)
                    bluetoothGatt.disconnect();
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer and handlers are created by setTimer and initHandlers, so this block runs only
        // after those setup calls; handlerRetryCamera is created alongside the checked handlers.
        if (countDownTimer != null && handlerCam != null && handlerContinueButton != null && handlerAutoConnect != null) {
            countDownTimer.cancel();
            handlerCam.removeCallbacks(runnableCam);
            handlerContinueButton.removeCallbacks(runnableContinueButton);
            handlerAutoConnect.removeCallbacks(runnableAutoConnect);
            handlerRetryCamera.removeCallbacks(runnableRetryCamera);

            // The client is closed and cleared directly, so no disconnect callback is relied on
            // while stopped. The state and queues that callback would reset are reset here.
            close();
            isConnected = false;
            commandQueue.clear();
            characteristicWriteQueue.clear();
            if (bluetoothGatt != null)
                bluetoothGatt = null;
            // Puts the tablet screen back to the connect state, or shows the phone error stage.
            updateUIWhenDisconnected();
        }

        //Stop the Bluetooth Scanner
        if (bluetoothLeScanner != null)
            bluetoothLeScanner.stopScan(scanCallback);
        isScanning = false;
        // Removing the pending stop runnable keeps the "no limpet" report from appearing after the
        // screen is left.
        if (handlerBLEScanner != null && runnableBLEScanner != null) {
            handlerBLEScanner.removeCallbacks(runnableBLEScanner);
        }
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void invokeImageSavePermission() {
        if (!isTablet && device == null) {
            initHandlers();
            setTimer();
            //Get the limpet mac address
            workLimpetMacAddress = DataHolder.getInstance().getWorkLimpetMacAddress();
            initHandlerBLEScanner();
            initScanCallBacks();
            scanDevices();
            // Phone-only start of the flow: getData() must hold the meter number at index 0 and
            // the limpet address at index 1.
            List<String> meterAndMacAddresses = (List) getData();
            initialReadingUISetup(meterAndMacAddresses.get(0), meterAndMacAddresses.get(1));
        }
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDeniedForStorage() {
        Toast.makeText(getContext(), R.string.permission_storage_denied, Toast.LENGTH_SHORT).show();
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskForStorage() {
        Toast.makeText(getContext(), R.string.permission_storage_never_ask_again, Toast.LENGTH_SHORT).show();
        if (getActivity() != null)
            getActivity().onBackPressed();
    }


    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showDeniedForLocation() {
        // Tablets stay on screen without scanning when location is denied; phones show a message
        // and go back.
        if (!isTablet) {
            Toast.makeText(getContext(), R.string.permission_location_denied, Toast.LENGTH_SHORT).show();
            if (getActivity() != null)
                getActivity().onBackPressed();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the generated dispatcher calls the matching @NeedsPermission or
        // denial method.
        ReaderFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void updateUIWhenDisconnected() {
        if (getActivity() != null) {
            // Runs the reset on the UI thread. imageMergeCounter is reset on both device kinds,
            // but images are cleared only on tablets, since onStop closes the client without
            // waiting for the disconnect callback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        imageMergeCounter = 0;
                        countDownTimer.cancel();
                        //Reset all image views

                        if (isTablet) {
                            if (readerImageContainer != null)
                                readerImageContainer.setVisibility(View.GONE);
                            if (readerConnectButtonContainer != null)
                                readerConnectButtonContainer.setSelected(false);
                            if (readerConnectTimer != null)
                                readerConnectTimer.setText(String.valueOf(CONNECTED_TIME));
                            if (readerConnectTimer != null)
                                readerConnectTimer.setVisibility(View.GONE);

                            String connectText = getResources().getString(R.string.connect_to_device_now) + " " + device.getAddress();
                            if (readerConnectStatus != null)
                                readerConnectStatus.setText(connectText);

                            readerConnectButtonContainer.setEnabled(true);

                            if (readerContinue != null)
                                readerContinue.setVisibility(View.GONE);
                            resetImageViews();
                            readerContinue.setText(R.string.home_reader_continue);
                            if (continueAfter6ImageButton != null)
                                continueAfter6ImageButton.setVisibility(View.GONE);
                        } else {
                            updateErrorMessage(PROGRESS_ERROR, "Disconnected");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Optional
    @OnClick(R.id.continueAfter6ImageButton)
    public void continueAfter6ImageOnClick() {
        // With 1 and 6 already stored, this finishes when 2 to 5 are all present; otherwise it
        // requests the first camera missing from the chain 2, 3, 4, 5. The checks are cumulative,
        // so with only camera 3 stored it still requests 2. The button is hidden either way.
        if (limpetImages.containsKey(2) && limpetImages.containsKey(3) && limpetImages.containsKey(4) && limpetImages.containsKey(5)) {
            if (readerContinue != null)
                readerContinue.setVisibility(View.VISIBLE);
            if (!isTablet) {
                // Phones post ContinueOnClickEvent directly; tablets go through the continue
                // button's click handler.
                continueOnClick();
            } else {
                if (readerContinue != null)
                    readerContinue.performClick();
            }
        } else if (limpetImages.containsKey(2) && limpetImages.containsKey(3) && limpetImages.containsKey(4)) {
            requestStream(5, readerImageText5, readerProgress5);
        } else if (limpetImages.containsKey(2) && limpetImages.containsKey(3)) {
            requestStream(4, readerImageText4, readerProgress4);
        } else if (limpetImages.containsKey(2)) {
            requestStream(3, readerImageText3, readerProgress3);
        } else {
            requestStream(2, readerImageText2, readerProgress2);
        }
        if (continueAfter6ImageButton != null)
            continueAfter6ImageButton.setVisibility(View.GONE);
    }

    public Bitmap rotateBitmap(Bitmap bitmap) {
        // Returns a rotated copy only when angle is 180; for 0 it returns the same bitmap.
        Bitmap rotatedBitmap = null;
        Matrix m = new Matrix();
        m.postRotate(angle);
        if (angle == 180)
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        else
            rotatedBitmap = bitmap;
        return rotatedBitmap;
    }

    private void rotateImages() {
        // The new angle depends only on readerImage1: at rotation 0 all six views turn to 180,
        // otherwise they go back to 0.
        if (readerImage1 != null) {
            if (readerImage1.getRotation() == 0) {
                angle = 180;
            } else angle = 0;
        }
        if (readerImage1 != null && readerImage2 != null && readerImage3 != null && readerImage4 != null &&
                readerImage5 != null && readerImage6 != null) {
            readerImage1.setRotation(angle);
            readerImage2.setRotation(angle);
            readerImage3.setRotation(angle);
            readerImage4.setRotation(angle);
            readerImage5.setRotation(angle);
            readerImage6.setRotation(angle);
        }
    }

    @Optional
    @OnClick(R.id.readerImage7)
    public void rotateImagesOnClick() {
        rotateImages();
    }

    private void setImagesNotClickable() {
        setImagesClickable(false);
    }

    private void setImagesClickable(boolean isClickable) {
        if (readerImage1 != null && readerImage2 != null && readerImage3 != null && readerImage4 != null &&
                readerImage5 != null && readerImage6 != null) {
            readerImage1.setClickable(isClickable);
            readerImage2.setClickable(isClickable);
            readerImage3.setClickable(isClickable);
            readerImage4.setClickable(isClickable);
            readerImage5.setClickable(isClickable);
            readerImage6.setClickable(isClickable);
        }
    }

    private void requestStream(int camNum, TextView readerImageText, AVLoadingIndicatorView readerProgress) {
        // Camera n maps to bit n-1, so camera 4 becomes 8 and camera 6 becomes 32. Any other
        // number leaves mask 0 and an empty name.
        int selectedCamera = 0;
        String selectedCameraName = "";
        // camera selection is a bit mask
        switch (camNum) {
            case 1:
                selectedCamera = 1;
                selectedCameraName = "cam1";
                break;
            case 2:
                selectedCamera = 2;
                selectedCameraName = "cam2";
                break;
            case 3:
                selectedCamera = 4;
                selectedCameraName = "cam3";
                break;
            case 4:
                selectedCamera = 8;
                selectedCameraName = "cam4";
                break;
            case 5:
                selectedCamera = 16;
                selectedCameraName = "cam5";
                break;
            case 6:
                selectedCamera = 32;
                selectedCameraName = "cam6";
                break;
        }
        InteractionHelper.setCamera((short) selectedCamera);
        cameraSelected = selectedCameraName;

        if (readerImageText != null)
            readerImageText.setText("");
        if (readerProgress != null)
            readerProgress.setVisibility(View.VISIBLE);

        // Resetting frameCounter restarts the frame skip for the new camera, and retryCamera then
        // schedules a re-request in case no frame is stored.
        frameCounter = 0;
        retryCamera(camNum, readerImageText, readerProgress);
    }

    private void initHandlers() {
        handlerCam = new Handler();
        handlerRetryCamera = new Handler();
        handlerContinueButton = new Handler();
        handlerAutoConnect = new Handler();
        // runnableCam gives the first request after connecting: mask 0 first, then camera 1 after
        // a further 1500 ms.
        runnableCam = new Runnable() {
            public void run() {

                InteractionHelper.setCamera((short) 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestStream(1, readerImageText1, readerProgress1);
                    }
                }, 1500);

                Log.debug("runnableCam", "EXECUTED");
            }
        };
        // Requests camera 1 only while it is still missing, so a late run cannot restart a
        // collection in progress.
        runnableAutoConnect = new Runnable() {

            public void run() {
                if (!limpetImages.containsKey(1)) {
                    requestStream(1, readerImageText1, readerProgress1);
                }
                Log.debug("runnableAutoConnect", "EXECUTED");
            }
        };
        runnableContinueButton = new Runnable() {

            // Same finishing path as continueAfter6ImageOnClick once all six images exist: phones
            // post the continue event, and tablets click and show the continue button.
            public void run() {
                if (!isTablet)
                    continueOnClick();
                else {
                    if (readerContinue != null)
                        readerContinue.performClick();
                    if (readerContinue != null)
                        readerContinue.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void hideAllProgressBars() {
        if (readerProgress1 != null) {
            readerProgress1.setVisibility(View.GONE);
        }
        if (readerProgress2 != null) {
            readerProgress2.setVisibility(View.GONE);
        }
        if (readerProgress3 != null) {
            readerProgress3.setVisibility(View.GONE);
        }
        if (readerProgress4 != null) {
            readerProgress4.setVisibility(View.GONE);
        }
        if (readerProgress5 != null) {
            readerProgress5.setVisibility(View.GONE);
        }
        if (readerProgress6 != null) {
            readerProgress6.setVisibility(View.GONE);
        }
    }

    /**
     * A stored camera 1 marks a collection in progress; the connection callbacks use it to tell a
     * reconnect from a first connection.
     */
    private boolean isFirstImagePresent() {
        return limpetImages.containsKey(1);
    }

    private boolean isFirstAndLastImagesPresent() {
        return limpetImages.containsKey(1) && limpetImages.containsKey(6);
    }


    private void initHandlerBLEScanner() {
        handlerBLEScanner = new Handler();
        // Ends a scan after SCAN_PERIOD through updateBLEScanner(false), which reports when no
        // limpet was found.
        runnableBLEScanner = new Runnable() {
            public void run() {
                updateBLEScanner(false);
            }
        };
    }

    @Optional
    @OnClick(R.id.readerConnectButtonContainer)
    public void connectNow() {
        // The scan is stopped before connecting. The stop also passes through
        // updateBLEScanner(false), but its no-limpet report stays silent because device is set;
        // device must not be null here.
        if (isScanning)
            scanLeDevice(false);
        connect(device);
    }

    @Optional
    @OnClick(R.id.backReading)
    public void goStepBack() {
        // Marks back as pressed and resets the retry counts. When connected with camera 1 stored,
        // collection restarts at camera 1 on the same connection and the back count grows;
        // otherwise the client is closed and the screen is left.
        isCanGoBackPressed = true;
        resetCameraRetryCounter();
        if (getActivity() != null) {
            if (isConnected && isFirstImagePresent()) {
                DataHolder.getInstance().increaseBackCount();
                InteractionHelper.setCamera((short) 0);
                if (readerContinue != null) {
                    readerContinue.setVisibility(View.GONE);
                }
                resetImageViews();
                imageMergeCounter = 0;
                readerContinue.setText(R.string.home_reader_continue);
                if (continueAfter6ImageButton != null)
                    continueAfter6ImageButton.setVisibility(View.GONE);
                requestStream(1, readerImageText1, readerProgress1);

            } else {
                close();
                getActivity().onBackPressed();
            }
        }
    }


    @Optional
    @OnClick(R.id.reportWorkButton)
    public void reportWork() {
        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.REPORT_WORK));
    }


    public void scanDevices() {
        // Acts as a toggle: a running scan is stopped. Otherwise the flow continues through
        // Bluetooth enabling (request 1122) and the location permission to invokeLocation and
        // prepareAndScanDevices.
        if (isScanning) {
            scanLeDevice(false);
        } else {
            if (getActivity() != null) {
                if (BluetoothHelper.isBLESupported(getActivity())) {
                    initBluetoothAdapter();
                    if (isBluetoothEnabled()) {
                        ReaderFragmentPermissionsDispatcher.invokeLocationWithPermissionCheck(this);
                    } else { //Bluetooth not enabled show the permission dialog
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // The result comes back in onActivityResult, which goes on to the location
                        // permission on RESULT_OK.
                        startActivityForResult(enableBtIntent, 1122);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                }
            }

        }

    }


    void scanLeDevice(final boolean enable) {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // Starting replaces any earlier stop runnable, so a scan ends SCAN_PERIOD (30 s) after
            // its latest start. With no adapter, or Bluetooth off, nothing happens.
            if (enable) {

                // Stops scanning after a pre-defined scan period.
                if (handlerBLEScanner != null && runnableBLEScanner != null) {
                    handlerBLEScanner.removeCallbacks(runnableBLEScanner);
                    handlerBLEScanner.postDelayed(runnableBLEScanner, SCAN_PERIOD);
                }
                updateBLEScanner(true);
            } else {
                updateBLEScanner(false);
            }

        }

    }

    void updateBLEScanner(boolean scan) {
        // bluetoothLeScanner must already be set by initBluetoothAdapter or prepareAndScanDevices.
        // A stop with no device found is reported: tablets get a dialog whose OK goes back, and
        // phones get the error stage with try again.
        if (scan) {
            bluetoothLeScanner.startScan(filters, settings, scanCallback);
            isScanning = true;
        } else {
            bluetoothLeScanner.stopScan(scanCallback);
            isScanning = false;
            if (isTablet) {
                if (device == null && getActivity() != null) {
                    Util.alertDialogWithButtons(getActivity(), "Warning", "There's no limpet detected!",
                            getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    goStepBack();
                                }
                            }, null);
                }
            } else {
                if (device == null) {
                    updateErrorMessage(PROGRESS_ERROR, "There's no limpet detected!");
                }
            }
        }
    }

    private boolean isLimpet(byte[] scannedByteArray) {
        // Compares bytes 5 and 6 of the raw scan record, formatted as hex, with "55" and "AA",
        // ignoring case; a record shorter than seven bytes makes the indexing throw.
        String companyRegisteredMark = BytesToHex.ToString(scannedByteArray[5]);
        String productCode = BytesToHex.ToString(scannedByteArray[6]);
        return (companyRegisteredMark.equalsIgnoreCase("55") && productCode.equalsIgnoreCase("AA"));
    }

    public void initScanCallBacks() {
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // A result is accepted only if it is a BLE device with a scan record, passes
                // isLimpet, is not a virgin unit, and its address equals workLimpetMacAddress once
                // ':' and '-' are removed from both, so "01-23" and "01:23" both reduce to "0123"
                // while letter case still matters. Only the first accepted result is used, because
                // limpetsFoundCounter then becomes 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BluetoothDevice foundDevice = result.getDevice();
                    if (BluetoothHelper.isBLEDevice(foundDevice.getType())) {
                        if (result.getScanRecord() != null) {
                            byte[] scannedByteArray = result.getScanRecord().getBytes();

                            if (isLimpet(scannedByteArray)) {

                                //Check for a "Virgin" limpet
                                boolean isVirgin = Util.isVirginUnit(getActivity(), result);
                                if (!isVirgin) {
                                    if (workLimpetMacAddress.replaceAll(":", "").replaceAll("-", "").equals(foundDevice.getAddress().replaceAll(":", "").replaceAll("-", ""))) {
                                        if (limpetsFoundCounter == 0) {
                                            initHandlers();
                                            device = foundDevice;
                                            setTimer();

                                            // Phones connect straight away; tablets enable the
                                            // connect button and wait for the user. The scan keeps
                                            // running until connectNow or the scan timeout stops
                                            // it.
                                            if (!isTablet) {
                                                connectNow();
                                            }
                                            limpetsFoundCounter++;
                                            String connectText = getResources().getString(R.string.connect_to_device_now) + " " + device.getAddress();
                                            if (readerConnectStatus != null)
                                                readerConnectStatus.setText(connectText);

                                            if (isTablet)
                                                setImagesNotClickable();

                                            if (readerConnectButtonContainer != null)
                                                readerConnectButtonContainer.setEnabled(true);

                                        }
                                    }
                                }

                            }
                        }
                    }
                }

            }

            @Override
            public void onScanFailed(int errorCode) {
                Log.debug("Scan Failed", "Error Code: " + errorCode);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
            }
        };
    }

    public void initBluetoothAdapter() {
        if (getActivity() != null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }

            // The scanner is taken from the adapter only on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
        }
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void prepareAndScanDevices() {
        // With Bluetooth on, the bar moves to scanning and a 30 s scan starts; with it off, the
        // enable request is made again.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                ScanSettings.Builder builder = new ScanSettings.Builder();
                builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                settings = builder.build();
                filters = new ArrayList<ScanFilter>();
            }
            updateProgress(PROGRESS_SCANNING);

            scanLeDevice(true);
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1122);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues. Request 1122 (Bluetooth enabled) leads to the location
        // permission, and the location-enabling request starts the scan if GPS is now on; a
        // cancelled request leaves the screen idle.
        if (resultCode == Activity.RESULT_OK) {
            if (1122 == requestCode)
                ReaderFragmentPermissionsDispatcher.invokeLocationWithPermissionCheck(this);
            if (LocationHelper.REQUEST_ENABLE_LOCATION == requestCode && getActivity() != null) {
                if (LocationHelper.isGpsEnabled(getActivity()))
                    prepareAndScanDevices();
                else
                    Toast.makeText(getActivity(), R.string.location_must_be_enabled, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void invokeLocation() {
        // Runs once the location permission is granted. Without GPS, noGpsDialog is shown and its
        // outcome arrives in onActivityResult.
        if (getActivity() != null) {
            if (LocationHelper.isGpsEnabled(getActivity()))
                prepareAndScanDevices();
            else
                LocationHelper.noGpsDialog(getActivity(), this);
        }

    }

    void initialReadingUISetup(String meter, String limpetMacAddress) {
        if (readerMeterTextView != null && readerMacAddressTextView != null && getActivity() != null) {
            String meterNumberLabel = "Meter Number: ";
            String meterNumberText = meterNumberLabel + meter;
            String macAddressLabel = "Limpet Mac Address: ";
            String macAddressText = macAddressLabel + limpetMacAddress;

            Spannable meterNo = new SpannableString(meterNumberText);
            Spannable limpetMac = new SpannableString(macAddressText);

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // Only the value after the label is coloured and bolded: "Meter Number: " is 14
            // characters, so for meter "123" the spans cover indices 14 to 17. The address label
            // is 20 characters.
            meterNo.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.orange)), meterNumberLabel.length(), meterNumberText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            meterNo.setSpan(styleSpan, meterNumberLabel.length(), meterNumberText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            limpetMac.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.orange)), macAddressLabel.length(), macAddressText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            limpetMac.setSpan(styleSpan, macAddressLabel.length(), macAddressText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            readerMeterTextView.setText(meterNo, TextView.BufferType.SPANNABLE);
            readerMacAddressTextView.setText(limpetMac, TextView.BufferType.SPANNABLE);
        }
    }

    void updateProgress(int current) {
        updateProgress(current, "", "");
    }

    void updateErrorMessage(int current, String msg) {
        updateProgress(current, msg, "");
    }

    void updateCollectionImagesProgress(int current, String cameraNumber) {
        updateProgress(current, "", cameraNumber);
    }


    void updateProgress(int current, String errorMessage, String cameraNumber) {
        // Once the done button is visible, the screen is final and later calls are ignored;
        // without a bound done button no update happens at all.
        if (doneButton == null || doneButton.getVisibility() == View.VISIBLE) {
            return;
        }
        // ERROR and SUCCESS are shown without replacing the stage, so tryAgainOnClick resumes at
        // the stage where the failure happened.
        if (!(current == PROGRESS_ERROR || current == PROGRESS_SUCCESS))
            progressCurrentState = current;

        String message = "";
        int icon = 0;

        if (tryAgainButton != null)
            tryAgainButton.setVisibility(View.GONE);
        // Each stage colours its own segment and the ones before it green, and the rest grey.
        switch (current) {
            case PROGRESS_SCANNING:
                icon = R.drawable.ic_step_1;
                message = "Scanning...";
                updateProgressUI(progressPart1, true);
                updateProgressUI(progressPart2, false);
                updateProgressUI(progressPart3, false);
                updateProgressUI(progressPart4, false);

                break;
            case PROGRESS_CONNECTING:
                icon = R.drawable.ic_step_2;
                message = "Connecting to device...";
                updateProgressUI(progressPart1, true);
                updateProgressUI(progressPart2, true);
                updateProgressUI(progressPart3, false);
                updateProgressUI(progressPart4, false);
                break;
            case PROGRESS_COLLECTING_IMAGES:
                icon = R.drawable.ic_step_3;
                message = "Collecting images...\nFrom camera: " + cameraNumber;
                updateProgressUI(progressPart1, true);
                updateProgressUI(progressPart2, true);
                updateProgressUI(progressPart3, true);
                updateProgressUI(progressPart4, false);
                break;
            case PROGRESS_UPLOADING_TO_SERVER:
                icon = R.drawable.ic_step_4;
                message = "Uploading to server...";
                updateProgressUI(progressPart1, true);
                updateProgressUI(progressPart2, true);
                updateProgressUI(progressPart3, true);
                updateProgressUI(progressPart4, true);

                if (progressBarBackground != null)
                    progressBarBackground.setVisibility(View.VISIBLE);


                if (abortProcessButton != null)
                    abortProcessButton.setVisibility(View.INVISIBLE);
                break;
            case PROGRESS_ERROR:
                icon = R.drawable.ic_error;
                message = errorMessage;

                if (tryAgainButton != null)
                    tryAgainButton.setVisibility(View.VISIBLE);
                if (abortProcessButton != null)
                    abortProcessButton.setVisibility(View.VISIBLE);
                if (progressBarBackground != null)
                    progressBarBackground.setVisibility(View.GONE);
                break;
            case PROGRESS_SUCCESS:
                icon = R.drawable.ic_success;
                message = "Success! Information has been processed.";

                //Hide the progress lines
                setProgressLinesVisibility(View.INVISIBLE);

                if (doneButton != null)
                    doneButton.setVisibility(View.VISIBLE);
                break;
        }

        ConstraintSet constrains = new ConstraintSet();
        if (buttonsContainer != null)
            constrains.clone(buttonsContainer);
        // The abort button's end is rebuilt on every call: on error it ends at the centre
        // guideline, leaving room for try again, and otherwise at the container's end.
        constrains.clear(R.id.abort_reading_process_button, ConstraintSet.END);

        if (current == PROGRESS_ERROR) {
            if (tryAgainButton != null)
                tryAgainButton.setVisibility(View.VISIBLE);
            constrains.connect(R.id.abort_reading_process_button, ConstraintSet.END, R.id.guideline_center_vertical, ConstraintSet.END, 0);
        } else {
            constrains.connect(R.id.abort_reading_process_button, ConstraintSet.END, R.id.buttons_container, ConstraintSet.END, 0);
        }

        constrains.applyTo(buttonsContainer);

        if (abortProcessButton != null)
            abortProcessButton.requestLayout();

        if (progressImageView != null && progressTextView != null) {
            progressImageView.setBackgroundResource(icon);
            progressTextView.setText(message);
        }

    }

    void updateProgressUI(View part, boolean completed) {
        // Colours cannot be resolved without an activity, so nothing changes then.
        if (getActivity() == null || part == null) return;

        if (completed) {
            part.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_medium_dark));
        } else {
            part.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.greyColorMobile));
        }
    }

    void setProgressLinesVisibility(int visibility) {
        if (progressPart1 == null || progressPart2 == null || progressPart3 == null || progressPart4 == null)
            return;

        progressPart1.setVisibility(visibility);
        progressPart2.setVisibility(visibility);
        progressPart3.setVisibility(visibility);
        progressPart4.setVisibility(visibility);
    }

    @SuppressLint("CheckResult")
    @Optional
    @OnClick(R.id.readerContinue)
    public void readerContinueOnClick(Button readBtn) {
        // The same button means continue or read depending on its text. onContinueClick sets the
        // read text on tablets, so the first click continues and the second reads. device and
        // deviceInfo must be set, since the address is copied into them and into the request
        // first.
        String readString = getResources().getString(R.string.read_this_limpet_reader);
        String mac = device.getAddress();
        deviceInfo.setMacAddress(mac);
        limpetData.getInstallReadLimpetRequest().setLimpetMacAddress(mac);
        DataHolder.getInstance().getDeviceInfo().setMacAddress(device.getAddress());
        if (readBtn.getText().toString().equals(readString)) {
            readOnClick();
        } else {
            continueOnClick();
        }
    }

    @SuppressLint("CheckResult")
    void readOnClick() {
        User user = DataStore.getInstance().getSignedUser();

        // Device readings and phone details are filled only when a header was parsed, and a signed
        // user must exist. The request and header are then handed over through DataHolder; tablets
        // go to the installation details screen, and phones upload.
        if (deviceInfo != null) {
            limpetData.getInstallReadLimpetRequest().setLatitude(deviceInfo.getLatitude());
            limpetData.getInstallReadLimpetRequest().setLongitude(deviceInfo.getLongitude());
            limpetData.getInstallReadLimpetRequest().setDate(Util.getCurrentParsedDateUTC());
            limpetData.getInstallReadLimpetRequest().setTemperature(deviceInfo.getTemperature());
            limpetData.getInstallReadLimpetRequest().setVoltage(deviceInfo.getBatteryVoltage());
            limpetData.getInstallReadLimpetRequest().setApplicationVersion(Util.getAppVersion());
            limpetData.getInstallReadLimpetRequest().setModel(Util.getPhoneModel());
            limpetData.getInstallReadLimpetRequest().setPlatform(Util.getPlatform());
            limpetData.getInstallReadLimpetRequest().setOsVersion(Util.getOsVersion());
            limpetData.getInstallReadLimpetRequest().setWorkerId(user.getUserId());


        }
        DataHolder.getInstance().setLimpetData(limpetData);
        DataHolder.getInstance().setDeviceInfo(deviceInfo);
        if (isTablet) {
            EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.INSTALLATION_DETAILS));
        } else {
            EventBus.getDefault().post(new UploadLimpetDataEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUploadLimpetData(UploadLimpetDataEvent uploadLimpetDataEvent) {
        // Stops camera retries and sets mask 0 before uploading, so no retry runnable requests
        // streams during the upload.
        if (isConnected) {
            handlerRetryCamera.removeCallbacks(runnableRetryCamera);
            resetCameraRetryCounter();
            InteractionHelper.setCamera((short) 0);
        }
        uploadLimpetData();
    }

    @SuppressLint("CheckResult")
    void uploadLimpetData() {
        // The stage is set first so that try again after an error repeats the upload. Without an
        // activity or a signed user nothing is sent.
        updateProgress(PROGRESS_UPLOADING_TO_SERVER);
        User user = DataStore.getInstance().getSignedUser();
        if (getActivity() == null || user == null) return;



        String token = user.getToken();

        limpetData.getInstallReadLimpetRequest().setNote("");

        // Two checks run: a network must be available, and the reachability Observable, subscribed
        // on an io thread and observed on the main thread, must emit true. Either failure stores
        // the request offline. With connectivity but a null or empty token, nothing is sent.
        if (Util.isNetworkAvailable(getActivity())) {

            Util.isConnectedToInternet()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                if (token != null && !TextUtils.isEmpty(token)) {
                                    // The result arrives as a ResponseEvent, handled in
                                    // onResponseEvent, which hides this progress bar.
                                    LimpetAPIRequests.readLimpet(token, limpetData.getInstallReadLimpetRequest(),
                                            limpetData.getReadImages(), limpetData.getIndividualImages());
                                    showWaitingProgressBar(true);
                                }
                            } else {
                                handleRequestNoInternet();
                            }
                        }
                    });


        } else {

            handleRequestNoInternet();
        }
    }


    boolean areAllImagesPresent() {
        return limpetImages.containsKey(1) && limpetImages.containsKey(2) && limpetImages.containsKey(3)
                && limpetImages.containsKey(4) && limpetImages.containsKey(5) && limpetImages.containsKey(6);
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onContinueClick(ContinueOnClickEvent continueOnClickEvent) {
        // Runs on an EventBus background thread (ASYNC), so file writes and multipart building
        // stay off the main thread, and view changes are posted to the UI thread. bitmapsArray is
        // in camera order 1 to 6, because getIndividualImages adds them that way.
        InteractionHelper.setCamera((short) 0);
        if (areAllImagesPresent()) {
            individualImages = getIndividualImages();
            Bitmap[] bitmapsArray = individualImages.toArray(new Bitmap[0]);
            Storage storage = new Storage(getContext());
            String path = storage.getInternalFilesDirectory() + File.separator + "Limpet";
            storage.createDirectory(path, false);
            path = path + File.separator + String.valueOf(System.currentTimeMillis()) + "_";
            storage.createFile(path + "bitmap1.png", bitmapsArray[0]);
            storage.createFile(path + "bitmap2.png", bitmapsArray[1]);
            storage.createFile(path + "bitmap3.png", bitmapsArray[2]);
            storage.createFile(path + "bitmap4.png", bitmapsArray[3]);
            storage.createFile(path + "bitmap5.png", bitmapsArray[4]);
            storage.createFile(path + "bitmap6.png", bitmapsArray[5]);

            limpetData.setIndividualImages(LimpetAPIRequests.imagesToMultipartBody(getActivity(), individualImages, "individual_images[]", "IndividualImage"));
            limpetData.setImagesName("file:///" + path);
        }
        // Phones read right away, on this background thread. Tablets show the button with the read
        // text, so the next click of it reads.
        if (!isTablet)
            readOnClick();
        else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readerContinue.setVisibility(View.VISIBLE);
                    readerContinue.setText(R.string.read_this_limpet_reader);
                }
            });
        }
    }

    void continueOnClick() {
        // Posting rather than calling directly lets onContinueClick run on a background thread.
        EventBus.getDefault().post(new ContinueOnClickEvent());
    }


    public List<Bitmap> getIndividualImages() {
        // Returns six entries in camera order, with null for any camera that is missing.
        List<Bitmap> imagesHolder = new ArrayList<>();
        imagesHolder.add(getBitmap(1));
        imagesHolder.add(getBitmap(2));
        imagesHolder.add(getBitmap(3));
        imagesHolder.add(getBitmap(4));
        imagesHolder.add(getBitmap(5));
        imagesHolder.add(getBitmap(6));
        return imagesHolder;
    }

    private void handleRequestNoInternet() {
        // Stores the request in the local database, removes the work item and shows success, so a
        // missing connection still completes the screen; a signed user must exist.
        showWaitingProgressBar(false);
        User user = DataStore.getInstance().getSignedUser();
        String username = DataStore.getInstance().getSignedUser().getEmail();

        DataStore.getInstance().addInstallReadLimpetRequestToDB(limpetData.getInstallReadLimpetRequest(),
                username, false, user.getUserId());
        DataStore.getInstance().deleteWorkFromDB(limpetData.getInstallReadLimpetRequest().getWorkId());
        updateProgress(PROGRESS_SUCCESS);
    }

    private void showWaitingProgressBar(boolean isVisible) {
        if (getActivity() == null || uploadingProgress == null) return;

        if (isVisible) {
            uploadingProgress.setVisibility(View.VISIBLE);
        } else {
            uploadingProgress.setVisibility(View.GONE);
        }
    }

    Bitmap getBitmap(int selectedCam) {
        // Linear scan with the same result as limpetImages.get: the Integer key is unboxed for the
        // comparison, so equal numbers match, and a missing camera gives null.
        for (Map.Entry<Integer, Bitmap> entry : limpetImages.entrySet()) {
            if (entry.getKey() == selectedCam) {
                return entry.getValue();
            }
        }
        return null;
    }


    /**
     * SERVER RESPONSE EVENTS
     */

    @Subscribe
    public void onResponseEvent(ResponseEvent responseEvent) {
        // With no thread mode given, this runs on the thread that posted the event. Only
        // READ_LIMPET responses are handled: success deletes the saved images and the stored
        // request for the work id and shows success, and failure shows the server's message or a
        // default one.
        showWaitingProgressBar(false);
        String msg = getString(R.string.something_went_wrong_data_saved);
        if (responseEvent.getRequestType() == ResponseEvent.RequestType.READ_LIMPET) {
            if (responseEvent.isSuccess()) {
                int workId = limpetData.getInstallReadLimpetRequest().getWorkId();

                deleteIndividualImages(limpetData.getInstallReadLimpetRequest());
                DataStore.getInstance().deleteRequest(workId);
                updateProgress(PROGRESS_SUCCESS);
            } else {
                if (responseEvent.getMessage() != null && !responseEvent.getMessage().isEmpty()) {
                    msg = responseEvent.getMessage();
                }
                updateErrorMessage(PROGRESS_ERROR, msg);
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    void initCameraRetryCounter() {
        // Builds a fresh map with cameras 1 to 6 each at 0. retryCamera unboxes these counts, so
        // it needs a camera number in that range.
        cameraRetryCounter = new HashMap<>();
        cameraRetryCounter.put(1, 0);
        cameraRetryCounter.put(2, 0);
        cameraRetryCounter.put(3, 0);
        cameraRetryCounter.put(4, 0);
        cameraRetryCounter.put(5, 0);
        cameraRetryCounter.put(6, 0);
    }

    void resetCameraRetryCounter() {
        cameraRetryCounter.clear();
        initCameraRetryCounter();
    }

    void retryCamera(int camNum, TextView readerImageText, AVLoadingIndicatorView readerProgress) {
        // Does nothing while disconnected or once the camera's image is stored. Otherwise it
        // counts the attempt and schedules one re-request 4 s later, replacing any pending retry;
        // since requestStream calls back here, retries repeat until a frame is stored. Counts 0 to
        // 5 pass, so six retries are scheduled, and the next call closes the client and shows a
        // dialog whose abort button goes back.
        if (isConnected) {
            if (!limpetImages.containsKey(camNum)) {
                if (cameraRetryCounter.get(camNum) < 6) {
                    if (cameraRetryCounter.containsKey(camNum))
                        cameraRetryCounter.put(camNum, cameraRetryCounter.get(camNum) + 1);
                    handlerRetryCamera.removeCallbacks(runnableRetryCamera);
                    runnableRetryCamera = createRetryCameraRunnable(camNum, readerImageText, readerProgress);
                    handlerRetryCamera.postDelayed(runnableRetryCamera, 4000);
                } else {

                    handlerRetryCamera.removeCallbacks(runnableRetryCamera);
                    close();
                    Util.alertDialogWithButtons(getActivity(), getString(R.string.error),
                            getString(R.string.could_not_get_image_from_limpet), getString(R.string.abort), "",
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    getActivity().onBackPressed();
                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            });

                }

            }
        }

    }

    private Runnable createRetryCameraRunnable(int camNum, TextView readerImageText, AVLoadingIndicatorView readerProgress) {
        return new Runnable() {
            public void run() {
                // The image is checked again when the runnable fires, so a frame stored during the
                // 4 s wait cancels the request.
                if (!limpetImages.containsKey(camNum)) {
                    requestStream(camNum, readerImageText, readerProgress);
                    Log.debug("STREAM-REQEST ", "camNum: " + camNum);
                }
            }
        };
    }


    void checkAllImages() {
        // Resumes a reconnect at the first gap in the order 1, 6, 2 to 5. All present continues; 1
        // and 6 present leads to the step for cameras 2 to 5, as a button on tablets; only 1
        // requests 6; none requests 1.
        if (areAllImagesPresent()) {
            continueOnClick();
        } else if (isFirstAndLastImagesPresent()) {
            if (isTablet) {
                if (continueAfter6ImageButton != null)
                    continueAfter6ImageButton.setVisibility(View.VISIBLE);
            } else {
                continueAfter6ImageOnClick();
            }
        } else if (isFirstImagePresent()) {
            requestStream(6, readerImageText6, readerProgress6);
        } else {
            requestStream(1, readerImageText1, readerProgress1);
        }
    }
}
