/*
 * Runs one reader session over Bluetooth LE: it connects to a GATT server, turns on notifications,
 * asks for camera images one at a time, rebuilds each image from notification packets and shows up
 * to six thumbnails, then sends install data and checks it with a final camera 5 image. Connection
 * events from the callback built in callBack drive the views and start delayed runnables.
 * requestStream sends a camera mask, records the requested camera and schedules a retry check.
 * onDataReceived turns each complete image into a header record and a bitmap, which can start the
 * request for the next camera. Commands from EventBus events go through two queues that move
 * together, so writes start one after another from callbacks, and descriptor writes are queued the
 * same way. The keys of limpetImages decide whether a connection resumes or starts over, when the
 * continue buttons appear and when the six images are saved and attached to limpetData.
 */
package com.pridelio.limpet.fragment.instance;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.entity.DeviceInfo;
import com.pridelio.limpet.entity.GATTCommandQueue;
import com.pridelio.limpet.entity.GattWriteCharacteristicQueue;
import com.pridelio.limpet.event.ClearSensorCountersEvent;
import com.pridelio.limpet.event.ContinueOnClickEvent;
import com.pridelio.limpet.event.DataReceivedEvent;
import com.pridelio.limpet.event.DeviceInstallDataEvent;
import com.pridelio.limpet.event.LocateUserEvent;
import com.pridelio.limpet.event.SetCameraEvent;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.LimpetAPIRequests;
import com.pridelio.limpet.service.location.UserLocationHelper;
import com.pridelio.limpet.service.model.LimpetData;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.util.BytesToHex;
import com.pridelio.limpet.util.InteractionHelper;
import com.pridelio.limpet.util.Log;
import com.pridelio.limpet.util.Util;
import com.snatik.storage.Storage;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class InstallerFragment extends BaseFragment {

    private static final String TAG = "InstallerFragment";
    /**
     * Marker searched for in each notification while no image is being assembled; it is nine
     * characters long, so offsets 9, 10 and 11 from its start hold the header-size byte and the
     * two image-size bytes read in onDataReceived.
     */
    public static final String BTIMAGE = "##BTIMAGE";

    /**
     * Length in milliseconds of the countdown built by setTimer; when it runs out the link is
     * dropped. The same number is written into the timer text whenever the session view is reset.
     */
    private static int CONNECTED_TIME = 100000;

    @BindView(R.id.readerProgress1) AVLoadingIndicatorView readerProgress1;
    @BindView(R.id.readerProgress2) AVLoadingIndicatorView readerProgress2;
    @BindView(R.id.readerProgress3) AVLoadingIndicatorView readerProgress3;
    @BindView(R.id.readerProgress4) AVLoadingIndicatorView readerProgress4;
    @BindView(R.id.readerProgress5) AVLoadingIndicatorView readerProgress5;
    @BindView(R.id.readerProgress6) AVLoadingIndicatorView readerProgress6;
    @BindView(R.id.readerContinue) Button readerContinue;
    @BindView(R.id.readerConnectButtonContainer) ConstraintLayout readerConnectButtonContainer;
    @BindView(R.id.readerConnectTimer) TextView readerConnectTimer;
    @BindView(R.id.readerConnectStatus) TextView readerConnectStatus;
    @BindView(R.id.continueAfter6ImageButton) Button continueAfter6ImageButton;
    @BindView(R.id.horizontalRedLine) View horizontalRedLine;
    @BindView(R.id.readerImage1) ImageView readerImage1;
    @BindView(R.id.readerImage2) ImageView readerImage2;
    @BindView(R.id.readerImage3) ImageView readerImage3;
    @BindView(R.id.readerImage4) ImageView readerImage4;
    @BindView(R.id.readerImage5) ImageView readerImage5;
    @BindView(R.id.readerImage6) ImageView readerImage6;
    @BindView(R.id.readerImageText1) TextView readerImageText1;
    @BindView(R.id.readerImageText2) TextView readerImageText2;
    @BindView(R.id.readerImageText3) TextView readerImageText3;
    @BindView(R.id.readerImageText4) TextView readerImageText4;
    @BindView(R.id.readerImageText5) TextView readerImageText5;
    @BindView(R.id.readerImageText6) TextView readerImageText6;
    @BindView(R.id.readerImageContainer) ConstraintLayout readerImageContainer;
    @BindView(R.id.rotateImagesButton) Button rotateImagesButton;

    Unbinder unbinder;

    /**
     * Name of the camera last requested, "cam1" to "cam6", or empty when requestStream got a
     * number outside 1 to 6; onDataReceived uses it to pick the view and progress indicator for a
     * decoded frame.
     */
    String cameraSelected = "";
    /**
     * Set to "click" only by the image tap handlers, after requestStream has cleared it, so a
     * frame from a tapped camera is stored without starting the next camera in the automatic
     * order.
     */
    String clickSelected = "";

    /**
     * Transform applied when each stored frame is cropped; onCreate gives it a rotation of angle
     * plus 180 degrees, which is 180 because angle is still 0 then, and later changes to angle do
     * not touch it.
     */
    Matrix matrix = new Matrix();
    private Bitmap bmp;
    /**
     * Display rotation of the six thumbnails, toggled between 0 and 180 by rotateImages;
     * installOnClick reports the reader as not rotated when it is 180.
     */
    float angle = 0;

    @SuppressLint("UseSparseArrays")
    HashMap<Integer, Bitmap> limpetImages = new HashMap<>();
    /**
     * Reader handed in as the fragment's data; connect, the status texts and
     * addInfoFromImageHeader all read its address, so it must be set before any of them runs.
     */
    BluetoothDevice device;
    /**
     * Live GATT client, or null after close.
     */
    BluetoothGatt bluetoothGatt;
    BluetoothGattCallback bluetoothGattCallback;
    /**
     * Coordinates sent with the install; filled from UserLocationHelper in installOnClick or from
     * the first LocateUserEvent, and left at 0 when neither has a fix.
     */
    double latitude = 0d, longitude = 0d;
    MaterialDialog installDialog;
    String macAddress;
    /**
     * True from the post-install camera 5 request until its frame arrives; while set, the camera 5
     * frame is read as the installation result.
     */
    private boolean isInstallationCheck = false;

    /**
     * Each handler serves one delayed action (handlerCam both steps of the camera-1 start), so
     * removeCallbacks on one never cancels another.
     */
    Handler handlerCam, handlerRetryCamera, handlerAutoConnect, handlerReconnect, handlerCheckInstallation;
    Runnable runnableCam, runnableRetryCamera, runnableAutoConnect, runnableReconnect, runnableCheckInstallation;

    /**
     * Six thumbnails in camera order, built from limpetImages once all six are present and turned
     * into the upload body.
     */
    List<Bitmap> individualImages = new ArrayList<>();
    private UserLocationHelper userLocationHelper;
    /**
     * Descriptors walked one by one by onDescriptorRead, with descListIndex pointing at the one
     * read last.
     */
    private List<BluetoothGattDescriptor> descriptors = new ArrayList<>();
    /**
     * Pending characteristic writes. The head is the write in progress and stays queued until its
     * write callback or, for commands that expect a reply, until a notification arrives.
     */
    private Queue<GattWriteCharacteristicQueue> characteristicWriteQueue = new LinkedList<>();
    /**
     * Runs in step with characteristicWriteQueue: entry n describes the same command as write n,
     * including whether it waits for a reply. In this class both queues gain, lose and clear
     * entries together.
     */
    private Queue<GATTCommandQueue> commandQueue = new LinkedList<>();

    /**
     * Characteristics of the image service found by readDeviceCharacteristic: commands are written
     * to RX, image data arrives as notifications on TX, and FLOW also gets notifications turned
     * on. They stay null until service discovery finds them.
     */
    private BluetoothGattCharacteristic SPS_SERVER_TX_Characteristic,
            SPS_SERVER_RX_Characteristic, SPS_SERVER_FLOW_Characteristic;

    /**
     * Identifiers compared with the discovered services and characteristics in
     * readDeviceCharacteristic.
     */
    private static final UUID IMAGE_SERVICE_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    private static final UUID SPS_SERVER_TX = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    private static final UUID SPS_SERVER_RX = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    private static final UUID SPS_SERVER_FLOW = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb9");

    /**
     * Image assembly state. imageSize and headerSize come from the marker packet, imageByteCount
     * counts the bytes buffered since the marker, and preambleTriggered tells onDataReceived
     * whether a packet is image data or a place to look for the next marker. All four are reset
     * after each decode attempt.
     */
    private int imageSize;
    private boolean preambleTriggered;
    private int imageByteCount;
    private byte headerSize;
    private ByteArrayOutputStream imageStream;

    private int descListIndex = 0;
    /**
     * Tick period of the countdown in milliseconds, so the timer text changes once a second.
     */
    public int COUNT_DOWN_INTERVAL = 1000;
    CountDownTimer countDownTimer;

    /**
     * Kind of the last command written, set together by setLastCommand. isSetCameraCommand lets
     * notifications be parsed as images and lets the write callback start the next queued write.
     * isConnected becomes true on a connection event and false on disconnect or onStop.
     */
    private boolean isInstallCommand = false, isSetCameraCommand = false, isClearSensorCommand = false, isConnected = false;
    /**
     * Set by goStepBack; the next connection without a camera 1 image skips the automatic camera 1
     * start once and clears the flag.
     */
    private boolean isCanGoBackPressed = false;
    /**
     * Stays 0 until all six images are first found after a reset, so the save step starts only
     * once per image set.
     */
    int imageMergeCounter = 0;
    /**
     * Parsed from the header of the latest complete image; null until the first image has been
     * assembled.
     */
    DeviceInfo deviceInfo = null;

    LimpetData limpetData;
    /**
     * Retry count per camera 1 to 6, read and raised by retryCamera.
     */
    HashMap<Integer, Integer> cameraRetryCounter;
    /**
     * Frames decoded since the last requestStream; a frame is stored only after five earlier
     * frames have been counted.
     */
    int frameCounter = 0;
    private Queue<BluetoothGattDescriptor> descriptorWriteQueue = new LinkedList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rotation is fixed here once: postRotate(0 + 180) turns every cropped frame upside
        // down before it is shown.
        matrix.postRotate(angle+180);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_installer, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The handlers and runnables must exist before any connection callback or click can post
        // to them.
        initHandlers();

        if (getActivity() != null)
            ((BaseActivity) getActivity()).showRefreshButton(false);

        // Images 2 to 5 can't be tapped; images 1 and 6 keep whatever clickability the layout
        // gives them.
        setImagesClickable(false);

        Util.synchroniseDB(getActivity());
        // Every camera starts at zero retries; retryCamera unboxes these entries, so they must
        // exist before the first request.
        initCameraRetryCounter();

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When present, the fragment's data is the reader to connect to. The countdown is built
        // only in this case, and the later code that starts or cancels countDownTimer relies on
        // it.
        if (hasData()) {
            device = (BluetoothDevice) getData();
            setTimer();
            String connectNowText = getResources().getString(R.string.connect_to_device_now) + " " + device.getAddress();
            readerConnectStatus.setText(connectNowText);
        }

        if (getActivity() != null) {
            if (DataStore.getInstance().getSignedUser().isInstaller()) {
                ((BaseActivity) getActivity()).setToolbarName(getString(R.string.headline_installing_limpet_reader));
            } else {
                ((BaseActivity) getActivity()).setToolbarName(getString(R.string.headline_reading_limpet_reader));
            }
        }


        // Location lookup starts early so that a fix may be ready when installOnClick reads it.
        userLocationHelper = new UserLocationHelper(getActivity());
        userLocationHelper.locateUser();
        limpetData = DataHolder.getInstance().getLimpetData();

        // Asks for storage write permission through the generated dispatcher; a denial or a
        // never-ask answer leaves the screen through the handlers further down.
        InstallerFragmentPermissionsDispatcher.invokeImageSavePermissionWithPermissionCheck(this);
        initInstallDialog();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handlerReconnect.removeCallbacks(runnableReconnect);
        // handlerCam is cleared of all messages rather than one runnable, because runnableCam
        // posts a second, anonymous runnable on it that removeCallbacks(runnableCam) cannot
        // target.
        handlerCam.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }


    /**
     * Indeterminate progress dialog shown from installOnClick until the camera 5 check frame
     * arrives.
     */
    void initInstallDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.installing);
        builder.content(R.string.please_wait);
        builder.progress(true, 0);
        builder.titleColor(ContextCompat.getColor(getActivity(), R.color.main_green));

        installDialog = builder.build();
    }


    void showInstallDialog(boolean shouldShow) {
        if (shouldShow)
            installDialog.show();
        else
            installDialog.dismiss();
    }


    @OnClick(R.id.readerConnectButtonContainer)
    public void connectNow() {
        connect(device);
    }


    @OnClick(2131231026)
    public void goStepBack() {
        // There are two outcomes: while connected with camera 1 stored, all images are dropped and
        // camera 1 is requested again over the same link; otherwise the link is closed and the
        // screen is left.
        isCanGoBackPressed = true;
        // A pending reconnect restore is cancelled so it cannot change the buttons while the
        // images are being reset.
        handlerReconnect.removeCallbacks(runnableReconnect);
        // Counters go back to zero so that each camera gets a fresh set of retries on the new
        // pass.
        resetCameraRetryCounter();

        if (getActivity() != null) {
            if (isConnected && isImagesPresent()) {
                DataHolder.getInstance().increaseBackCount();
                // Mask 0 is sent before the new camera 1 request, the same order runnableCam uses.
                InteractionHelper.setCamera((short) 0);
                readerContinue.setVisibility(View.GONE);
                resetImageViews();
                imageMergeCounter = 0;
                continueAfter6ImageButton.setVisibility(View.GONE);
                horizontalRedLine.setVisibility(View.GONE);
                requestStream(1, readerImageText1, readerProgress1);
            } else {
                close();
                getActivity().onBackPressed();
            }
        }
    }


    @OnClick(R.id.reportWorkButton)
    public void reportWork() {
        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.REPORT_WORK));
    }


    @OnClick(2131231025)
    public void installerContinueOnClick() {
        // Uses deviceInfo from the latest decoded image header, so at least one image must have
        // arrived first. The MAC address is copied into each record that is sent or kept.
        macAddress = device.getAddress();
        deviceInfo.setMacAddress(macAddress);
        limpetData.getInstallReadLimpetRequest().setLimpetMacAddress(macAddress);
        DataHolder.getInstance().getDeviceInfo().setMacAddress(device.getAddress());
        //show alert, if installation was success or abort
        //if success goto second screen
        installOnClick();
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onContinueClick(ContinueOnClickEvent event) {
        InteractionHelper.setCamera((short) 0);
        if (areAllImagesPresent()) {
            individualImages = getIndividualImages();
            Bitmap[] bitmaps = individualImages.toArray(new Bitmap[0]);

            Storage storage = new Storage(getContext());
            String directoryPath = storage.getInternalFilesDirectory() + File.separator + "Limpet";
            storage.createDirectory(directoryPath, false);
            // All files share one prefix made of the directory and the current time in
            // milliseconds; a clock reading of 42 gives 42_bitmap1.png to 42_bitmap6.png plus
            // 42_preInstallImage.png.
            String filePath = directoryPath + File.separator + String.valueOf(System.currentTimeMillis()) + "_";
            // bitmaps holds cameras 1 to 6 in order, each present because areAllImagesPresent
            // passed.
            storage.createFile(filePath + "bitmap1.png", bitmaps[0]);
            storage.createFile(filePath + "bitmap2.png", bitmaps[1]);
            storage.createFile(filePath + "bitmap3.png", bitmaps[2]);
            storage.createFile(filePath + "bitmap4.png", bitmaps[3]);
            storage.createFile(filePath + "bitmap5.png", bitmaps[4]);
            storage.createFile(filePath + "bitmap6.png", bitmaps[5]);
            Bitmap preinstall = DataHolder.getInstance().getPreInstallBitmap();
            storage.createFile(filePath + "preInstallImage.png", preinstall);

            limpetData.setIndividualImages(LimpetAPIRequests.imagesToMultipartBody(getActivity(), individualImages, "individual_images[]", "IndividualImage"));
            // The stored name is the shared prefix as a file URI, not a single file; the bitmap
            // and pre-install names are formed by appending to it.
            limpetData.setImagesName("file:///" + filePath);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readerContinue.setVisibility(View.VISIBLE);
                    readerContinue.setText(R.string.install_this_limpet_reader);
                }
            });
        }
    }



    /**
     * Hands the save step to onContinueClick through EventBus, so it runs off the calling thread.
     */
    public void continueOnClick() {
        EventBus.getDefault().post(new ContinueOnClickEvent());
    }


    /**
     * Fills the install request, sends the install data and, 1500 ms later, starts the camera 5
     * check that decides success or failure. The wait dialog stays up until that frame arrives.
     */
    public void installOnClick() {
        User user = DataStore.getInstance().getSignedUser();
        int workerId = DataStore.getInstance().getSignedUser().getUserId();

        // Without a current fix from the helper, the fields keep any value set by
        // onLocateUserEvent, or 0.
        if (userLocationHelper.getUserLocation() != null) {
            latitude = userLocationHelper.getUserLocation().getLatitude();
            longitude = userLocationHelper.getUserLocation().getLongitude();
            deviceInfo.setLatitude(latitude);
            deviceInfo.setLongitude(longitude);
        }

        limpetData.getInstallReadLimpetRequest().setLatitude(latitude);
        limpetData.getInstallReadLimpetRequest().setLongitude(longitude);
        limpetData.getInstallReadLimpetRequest().setDate(Util.getCurrentParsedDateUTC());
        limpetData.getInstallReadLimpetRequest().setTemperature(deviceInfo.getTemperature());
        limpetData.getInstallReadLimpetRequest().setVoltage(deviceInfo.getBatteryVoltage());
        limpetData.getInstallReadLimpetRequest().setApplicationVersion(Util.getAppVersion());
        limpetData.getInstallReadLimpetRequest().setModel(Util.getPhoneModel());
        limpetData.getInstallReadLimpetRequest().setPlatform(Util.getPlatform());
        limpetData.getInstallReadLimpetRequest().setOsVersion(Util.getOsVersion());
        limpetData.getInstallReadLimpetRequest().setWorkerId(user.getUserId());
        int [] ids = new int[0];
        InteractionHelper.setInstallData(macAddress, 674178, workerId,  latitude, longitude, ids);
        // angle is 180 after one tap of the rotate button, so that state is reported as not
        // rotated and 0 as rotated.
        if (angle == 180) {
            limpetData.getInstallReadLimpetRequest().setRotated(false);
        } else {
            limpetData.getInstallReadLimpetRequest().setRotated(true);
        }
        handlerCheckInstallation.postDelayed(runnableCheckInstallation, 1500);
        showInstallDialog(true);
    }


    /**
     * Only requestStream leads to retryCamera, so no retry is scheduled for this request; if no
     * camera 5 frame arrives, the wait dialog stays up.
     */
    public void checkIfInstallationSuccessful() {
        isInstallationCheck = true;
        InteractionHelper.setCamera((short) 16);
        cameraSelected = "cam5";

    }


    void installationSuccessful() {
        // Publishes the success event and stores limpetData and deviceInfo in DataHolder, then
        // clears the thumbnails and limpetImages.
        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.SUCCESSFUL_DEVICE_INSTALL));

        DataHolder.getInstance().setLimpetData(limpetData);
        DataHolder.getInstance().setDeviceInfo(deviceInfo);

        resetImageViews();
    }


    /**
     * Returns a rotated copy only when angle is 180; for any other angle the input object itself
     * comes back.
     */
    public Bitmap rotateBitmap(Bitmap imageBitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        if (angle == 180) {
            return Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(),
                    matrix, true);
        }
        return imageBitmap;
    }


    @OnClick(R.id.readerImage1)
    public void image1OnClick() {
        // requestStream clears clickSelected, so it must run before the flag is set here; swapping
        // the two lines would let the automatic camera order go on after a tapped image.
        requestStream(1, readerImageText1, readerProgress1);
        clickSelected = "click";
    }


    @OnClick(R.id.readerImage2)
    public void image2OnClick() {
        requestStream(2, readerImageText2, readerProgress2);
        clickSelected = "click";
    }


    @OnClick(R.id.readerImage3)
    public void image3OnClick() {
        requestStream(3, readerImageText3, readerProgress3);
        clickSelected = "click";
    }


    @OnClick(R.id.readerImage4)
    public void image4OnClick() {
        requestStream(4, readerImageText4, readerProgress4);
        clickSelected = "click";
    }


    @OnClick(R.id.readerImage5)
    public void image5OnClick() {
        requestStream(5, readerImageText5, readerProgress5);
        clickSelected = "click";
    }


    @OnClick(R.id.readerImage6)
    public void image6OnClick() {
        requestStream(6, readerImageText6, readerProgress6);
        clickSelected = "click";
    }


    private void hideAllProgressBars() {
        readerProgress1.setVisibility(View.GONE);
        readerProgress2.setVisibility(View.GONE);
        readerProgress3.setVisibility(View.GONE);
        readerProgress4.setVisibility(View.GONE);
        readerProgress5.setVisibility(View.GONE);
        readerProgress6.setVisibility(View.GONE);
    }


    public void connect(final BluetoothDevice device) {
        // close() comes first so that only one GATT client is open, and callBack() must build the
        // callback before connectGatt receives it. With autoConnect false, a direct connection
        // attempt is made.
        close();
        callBack();

        // We are interested in watching the success of connection to the remote GATT server, so we provide a BluetoothGattCallback being notified of these events
        // This a asynchronous call
        this.bluetoothGatt = device.connectGatt(getActivity(), false, bluetoothGattCallback);
    }


    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result is reported asynchronously through the {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} callback.
     */
    public void disconnect() {
        if (bluetoothGatt == null) {
            Log.warrning(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }


    /**
     * After using a given BLE device, the app must call this method to ensure resources are released properly.
     */
    public void close() {
        // Clearing the field lets the null checks in disconnect, onFinish and notifyGattDescriptor
        // see that the client is closed.
        if (bluetoothGatt == null)
            return;

        bluetoothGatt.close();
        bluetoothGatt = null;
    }


    /**
     * Builds a fresh callback for each connect. Its methods run on a Binder thread, so every view
     * change inside is posted with runOnUiThread, and the view work is skipped when the fragment
     * is detached or hidden.
     */
    public void callBack() {
        bluetoothGattCallback = new BluetoothGattCallback() {

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                // Only TX notifications carry image data; they are passed on with status 3.
                if (characteristic.equals(SPS_SERVER_TX_Characteristic)) {
                    onDataReceived(new DataReceivedEvent(3, characteristic.getValue()));
                }

                // A command that waits for a reply stays at the head until any notification
                // arrives; then it and its write are dropped and the next queued write starts.
                if (commandQueue.size() > 0) {
                    if (commandQueue.element().isResponseRequired()) {
                        commandQueue.remove();
                        characteristicWriteQueue.remove();

                        if (characteristicWriteQueue.size() > 0) {
                            characteristicWriteQueue.element().getCharacteristic().setValue(characteristicWriteQueue.element()
                                    .getData());
                            bluetoothGatt.writeCharacteristic(characteristicWriteQueue.element().getCharacteristic());
                        }
                    }
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            }


            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, final int status, int newState) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        if (isAdded() && isVisible()) {
                            Log.debug("onConnectionStateChange", "CONNECTED");
                            if (getActivity() != null) {
                                // A stored camera 1 image means this is a reconnect: the images
                                // are kept, and runnableReconnect restores the buttons 1500 ms
                                // later instead of starting a new camera sequence.
                                if (isImagesPresent()) {
                                    countDownTimer.start();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            readerConnectStatus.setText(R.string.connected);
                                            readerConnectTimer.setVisibility(View.VISIBLE);
                                            countDownTimer.start();
                                        }
                                    });
                                    handlerReconnect.postDelayed(runnableReconnect, 1500);
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                readerConnectStatus.setText(R.string.connected);
                                                readerImageContainer.setVisibility(View.VISIBLE);
                                                readerConnectButtonContainer.setSelected(true);
                                                readerConnectTimer.setVisibility(View.VISIBLE);
                                                countDownTimer.start();
                                                readerConnectButtonContainer.setEnabled(false);
                                                if (isFirstAndLastImagesPresent()) {
                                                    continueAfter6ImageButton.setVisibility(View.VISIBLE);
                                                    if (isFirstAndLastImagesPresent())
                                                        readerContinue.setVisibility(View.VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // In a fresh session, runnableCam sends mask 0 after 1500 ms
                                    // and asks for camera 1 another 1500 ms later, so the first
                                    // image request goes out about 3000 ms after connecting,
                                    // unless goStepBack set the flag.
                                    if (!isCanGoBackPressed)
                                        handlerCam.postDelayed(runnableCam, 1500);
                                    isCanGoBackPressed = false;
                                }
                            }

                            // Service discovery starts on both paths, and the characteristics it
                            // finds are needed before WriteSPS_RX can send anything. isConnected
                            // is set here, before the delayed camera request checks it in
                            // retryCamera.
                            gatt.discoverServices();
                            isConnected = true;
                        }
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        if (isAdded() && isVisible()) {
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With camera 1 stored, the thumbnails are kept for a
                                        // later reconnect; otherwise they are cleared along with
                                        // imageMergeCounter so the next session starts from
                                        // scratch.
                                        if (isImagesPresent()) {
                                            countDownTimer.cancel();
                                            readerConnectTimer.setText(String.valueOf(CONNECTED_TIME));
                                            readerConnectTimer.setVisibility(View.GONE);
                                            String connectNowText = getResources().getString(R.string.connect_to_device_now) + " " + device.getAddress();
                                            readerConnectStatus.setText(connectNowText);
                                            readerConnectButtonContainer.setSelected(false);
                                            readerConnectButtonContainer.setEnabled(true);
                                            readerContinue.setVisibility(View.GONE);
                                            continueAfter6ImageButton.setVisibility(View.GONE);
                                        } else {
                                            readerImageContainer.setVisibility(View.GONE);
                                            countDownTimer.cancel();
                                            readerConnectButtonContainer.setSelected(false);
                                            readerConnectTimer.setText(String.valueOf(CONNECTED_TIME));
                                            readerConnectTimer.setVisibility(View.GONE);
                                            String connectNowText = getResources().getString(R.string.connect_to_device_now) + " " + device.getAddress();
                                            readerConnectStatus.setText(connectNowText);
                                            readerConnectButtonContainer.setEnabled(true);
                                            readerContinue.setVisibility(View.GONE);
                                            resetImageViews();
                                            imageMergeCounter = 0;
                                            continueAfter6ImageButton.setVisibility(View.GONE);
                                        }
                                        hideAllProgressBars();
                                    }
                                });
                            Log.debug("onConnectionStateChange", "DISCONNECTED");
                            isConnected = false;
                            // Queued writes belong to the dropped link. If they stayed,
                            // writeGattCharacteristic would find a non-empty queue on the next
                            // connection and never start its first write.
                            commandQueue.clear();
                            characteristicWriteQueue.clear();
                        }
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        if (isAdded() && isVisible()) {
                            Log.debug("onConnectionStateChange", "CONNECTING");
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Both branches set the same status text, selected
                                            // state and disabled connect button.
                                            if (isImagesPresent()) {
                                                readerConnectButtonContainer.setSelected(true);
                                                readerConnectButtonContainer.setEnabled(false);
                                                readerConnectStatus.setText(R.string.connecting);
                                            } else {
                                                readerConnectStatus.setText(R.string.connecting);
                                                readerConnectButtonContainer.setSelected(true);
                                                readerConnectButtonContainer.setEnabled(false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        }
                        break;
                    default:
                        if (isAdded() && isVisible()) {
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            readerConnectStatus.setText(R.string.unknown_state);
                                            readerConnectButtonContainer.setSelected(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        }
                        break;
                }
            }


            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Notified of complete discovery of remote services on the peer device so that remote service  information can be retrieved
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    readDeviceCharacteristic(bluetoothGatt.getServices());
                } else {
                    Log.warrning(TAG, "Service Error: " + status);
                }
            }


            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                try {
                    // Each successful write is reported with status 5, which onDataReceived only
                    // logs. A failed write empties both queues, dropping every pending command.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Log.debug(TAG, "Characteristic Write Callback: Command: " + String.format("%02X:", characteristic.getValue()[0]));
                        onDataReceived(new DataReceivedEvent(5, characteristic.getValue()));
                    } else {
                        Log.debug(TAG, "Callback: Error writing GATT Characteristic: " + status);
                        commandQueue.clear();
                        characteristicWriteQueue.clear();
                    }
                    // Commands that need no reply leave the queues as soon as their write
                    // completes; the next write is started from here only when the last command
                    // kind was set-camera.
                    if (commandQueue.size() > 0) {
                        if (!commandQueue.element().isResponseRequired()) {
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
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // Reads run as a chain: each finished read starts the read of the next descriptor
                // in descriptors until the last index is reached.
                String desc = new String(descriptor.getValue());
                Log.debug(TAG, "Desc Read:" + descriptor.getUuid().toString() + "---" + desc);
                if (descListIndex < descriptors.size() - 1) {
                    descListIndex++;
                    BluetoothGattDescriptor descriptorNext = descriptors.get(descListIndex);
                    if (!bluetoothGatt.readDescriptor(descriptorNext))
                        Log.debug("GATT", "Error Reading Char: " + descriptors.get(descListIndex).getUuid().toString());
                }
            }


            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // The head of descriptorWriteQueue is the descriptor just written; it is removed
                // whatever the status and the next one is written, so a failed descriptor write is
                // not retried.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.debug(TAG, "Callback: Wrote GATT Descriptor successfully.");
                } else {
                    Log.debug(TAG, "Callback: Error writing GATT Descriptor: " + status);
                }

                if (descriptorWriteQueue.size() > 0) {
                    descriptorWriteQueue.remove();
                }

                if (descriptorWriteQueue.size() > 0) {
                    bluetoothGatt.writeDescriptor(descriptorWriteQueue.element());
                }
            }


            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.debug("RSSI", String.valueOf(rssi));
                }
            }

        };

        // Report the connecting state right away so the UI shows it
        bluetoothGattCallback.onConnectionStateChange(bluetoothGatt, 8, BluetoothProfile.STATE_CONNECTING);

    }



    /**
     * Posts the toast to the main looper so it can be called from a GATT callback thread.
     */
    public void showRSSI(final int rssi) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(getContext(), "'Rssi is " + rssi, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Writes the current head without removing it; callers remove the finished head first. The log
     * shows the head of commandQueue, which describes the same command because both queues move
     * together.
     */
    private void sendNextCharacteristic() {
        if (characteristicWriteQueue.size() > 0) {
            if (commandQueue.size() > 0)
                Log.debug(TAG, "Writing Next: " + BytesToHex.bytesToHex(commandQueue.element().getData()));

            // Set the value and write it
            characteristicWriteQueue.element().getCharacteristic().setValue(characteristicWriteQueue.element().getData());
            bluetoothGatt.writeCharacteristic(characteristicWriteQueue.element().getCharacteristic());
        } else {
            Log.debug(TAG, "Command Queue Empty");
        }
    }


    /**
     * Handle the data received from the GATT callback
     */
    public void onDataReceived(DataReceivedEvent event) {
        // Status 3 packets build an image in two phases: while preambleTriggered is false each
        // packet is searched for the marker, and after it is found every later packet is appended
        // until imageSize + headerSize bytes are buffered. Packets are ignored unless the last
        // command was set-camera. Status 5 is only logged.
        byte[] value = event.getData();

        switch (event.getStatus()) {
            case 3: {
                if (isSetCameraCommand) {
                    if (preambleTriggered) {
                        try {
                            imageStream.write(value);
                            imageByteCount += value.length;
                            // The count starts at the marker. With headerSize 40 and imageSize
                            // 4660, assembly ends on the packet that brings the count to 4700 or
                            // more; bytes past the copied ranges are dropped with the stream.
                            if (imageByteCount >= imageSize + headerSize) {
                                byte[] buf = imageStream.toByteArray();
                                // partOne is the header beginning with the marker and is parsed
                                // into deviceInfo; partTwo holds the image bytes, and
                                // Arrays.copyOfRange pads with zeros when buf is shorter than the
                                // end index.
                                byte[] partOne = Arrays.copyOfRange(buf, 0, headerSize);
                                byte[] partTwo = Arrays.copyOfRange(buf, headerSize, imageSize + headerSize + 1);
                                deviceInfo = new DeviceInfo(partOne);
                                // The decoder sees InteractionHelper.JPEG_PREFIX followed by the
                                // image bytes from the device.
                                ByteBuffer bb = ByteBuffer.allocate(InteractionHelper.JPEG_PREFIX.length + partTwo.length);
                                bb.put(InteractionHelper.JPEG_PREFIX);
                                bb.put(partTwo);
                                byte[] jpegBuffer = bb.array();
                                try {
                                    // decodeByteArray returns null for data it cannot decode, and
                                    // the UI step below skips a null frame.
                                    bmp = BitmapFactory.decodeByteArray(jpegBuffer, 0, jpegBuffer.length);
                                } catch (Exception e) {
                                    Log.error(TAG, "Exception :" + e);
                                } finally {
                                    // The reset runs even when decoding throws, so the next packet
                                    // is searched for a new marker rather than appended.
                                    preambleTriggered = false;
                                    imageSize = 0;
                                    headerSize = 0;
                                    imageByteCount = 0;
                                }

                                // The decoded frame reaches the UI thread through the bmp field.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (bmp != null) {
                                                    ImageView imageView = null;
                                                    AVLoadingIndicatorView progressBar = null;
                                                    int camNum = 0;
                                                    // cameraSelected picks the view the frame is meant
                                                    // for; an empty name leaves imageView null, and the
                                                    // frame is only counted.
                                                    switch (cameraSelected) {
                                                        case "cam1":
                                                            camNum = 1;
                                                            imageView = readerImage1;
                                                            progressBar = readerProgress1;
                                                            break;
                                                        case "cam2":
                                                            camNum = 2;
                                                            imageView = readerImage2;
                                                            progressBar = readerProgress2;
                                                            break;
                                                        case "cam3":
                                                            camNum = 3;
                                                            imageView = readerImage3;
                                                            progressBar = readerProgress3;
                                                            break;
                                                        case "cam4":
                                                            camNum = 4;
                                                            imageView = readerImage4;
                                                            progressBar = readerProgress4;
                                                            break;
                                                        case "cam5":
                                                            camNum = 5;
                                                            imageView = readerImage5;
                                                            progressBar = readerProgress5;
                                                            break;
                                                        case "cam6":
                                                            camNum = 6;
                                                            imageView = readerImage6;
                                                            progressBar = readerProgress6;
                                                            break;
                                                    }
                                                    if (imageView != null) {
                                                        // A frame is used only when the camera in its header
                                                        // matches the camera requested, and only after five
                                                        // frames were counted since the request. For
                                                        // example, after requestStream(3) the frames seen at
                                                        // counts 0 to 4 are skipped and the sixth, seen at
                                                        // count 5, is stored.
                                                        if (progressBar != null && camNum == deviceInfo.getSelectedCamera()) {
                                                            progressBar.setVisibility(View.GONE);
                                                            if (frameCounter > 4) {
                                                                // Crops the 160 by 120 region at the top left of the
                                                                // frame and applies matrix; a smaller source makes
                                                                // createBitmap throw, which the catch below logs.
                                                                Bitmap bitmapResized = Bitmap.createBitmap(bmp, 0, 0, 160, 120, matrix, true);

                                                                if (bitmapResized != null) {
                                                                    imageView.setImageBitmap(bitmapResized);
                                                                }
                                                                limpetImages.put(deviceInfo.getSelectedCamera(), bitmapResized);
                                                                // The automatic order after a stored frame, unless
                                                                // the user tapped the image, is 1 to 6, then 2 to 3
                                                                // to 4 to 5. Camera 6 ends the first pass and camera
                                                                // 5 ends the second, which
                                                                // continueAfter6ImageOnClick starts.
                                                                switch (deviceInfo.getSelectedCamera()) {
                                                                    case 1:
                                                                        if (!clickSelected.equals("click")) {
                                                                            requestStream(6, readerImageText6, readerProgress6);
                                                                        }
                                                                        break;
                                                                    case 2:
                                                                        if (!clickSelected.equals("click")) {
                                                                            requestStream(3, readerImageText3, readerProgress3);
                                                                        }
                                                                        break;
                                                                    case 3:
                                                                        if (!clickSelected.equals("click")) {
                                                                            requestStream(4, readerImageText4, readerProgress4);
                                                                        }
                                                                        break;
                                                                    case 4:
                                                                        if (!clickSelected.equals("click")) {
                                                                            requestStream(5, readerImageText5, readerProgress5);
                                                                        }
                                                                        break;
                                                                    case 5:
                                                                        // Camera 5 is treated as the post-install check only
                                                                        // while isInstallationCheck is set.
                                                                        // checkIfInstallationSuccessful asks for mask 16 and
                                                                        // sets cameraSelected to "cam5" without going through
                                                                        // requestStream, so frameCounter is not reset.
                                                                        if (isInstallationCheck) {
                                                                            showInstallDialog(false);
                                                                            isInstallationCheck = false;
                                                                            InteractionHelper.setCamera((short) 0);
                                                                            if (deviceInfo.getIYear() == 0) {
                                                                                // An IYear of 0 in the camera 5 header counts as
                                                                                // failure. Try again repeats installOnClick, which
                                                                                // sends the install data and schedules the check
                                                                                // again; abort leaves the screen.
                                                                                Util.alertDialogWithButtons(getActivity(),
                                                                                        getString(R.string.error),
                                                                                        "Installation failed!",
                                                                                        getString(R.string.try_again),
                                                                                        getString(R.string.abort),
                                                                                        new MaterialDialog.SingleButtonCallback() {
                                                                                            @Override
                                                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                                                installOnClick();
                                                                                            }
                                                                                        },
                                                                                        new MaterialDialog.SingleButtonCallback() {
                                                                                            @Override
                                                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                                                getActivity().onBackPressed();
                                                                                            }
                                                                                        }
                                                                                );
                                                                            } else {
                                                                                Log.debug("HEADER", String.valueOf(partOne));
                                                                                addInfoFromImageHeader();
                                                                                installationSuccessful();
                                                                            }
                                                                        }
                                                                        break;
                                                                    case 6:
                                                                        if (!clickSelected.equals("click")) {
                                                                            // Stops streaming, blinks the red line and locks the
                                                                            // connect button; the continue-after-6 button
                                                                            // appears only if image 1 is stored too.
                                                                            InteractionHelper.setCamera((short) 0);
                                                                            horizontalRedLine.setVisibility(View.VISIBLE);
                                                                            manageBlinkEffect();
                                                                            readerConnectButtonContainer.setEnabled(false);
                                                                            if (isFirstAndLastImagesPresent())
                                                                                continueAfter6ImageButton.setVisibility(View.VISIBLE);
                                                                        }
                                                                        break;
                                                                }
                                                            }
                                                        } else if (camNum != deviceInfo.getSelectedCamera()) {
                                                            bmp = null;
                                                            imageView.setImageDrawable(null);
                                                        }
                                                    }
                                                    // Every decoded frame is counted, matched or not, so
                                                    // mismatched frames also use up the five-frame skip.
                                                    frameCounter++;
                                                }
                                            } catch (Exception e) {
                                                Log.error(TAG, "Exception: " + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                // Runs on the callback thread after the UI step was posted;
                                // imageMergeCounter lets the save step start only once until
                                // something resets it to 0.
                                if (areAllImagesPresent() && imageMergeCounter == 0) {
                                    imageMergeCounter++;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            continueAfter6ImageButton.setVisibility(View.GONE);
                                        }
                                    });
                                        InteractionHelper.setCamera((short) 0);
                                        continueOnClick();
                                }

                            }
                        } catch (Exception e) {
                            Log.error(TAG, "Exception: " + e.getMessage());
                        }
                    } else {
                        // One character per byte, so the marker's index is its byte offset.
                        String strData = new String(value, StandardCharsets.ISO_8859_1);
                        if (strData.contains(BTIMAGE)) {
                            // When the packet is too short to hold the three bytes after the
                            // marker, the index exception is caught and logged and
                            // preambleTriggered stays false.
                            try {
                                int headerIndex = strData.indexOf(BTIMAGE);
                                int dataLength = value.length - headerIndex;
                                // The header-size byte comes right after the nine-character
                                // marker; it is a signed byte, so values above 127 read as
                                // negative.
                                headerSize = value[headerIndex + 9];
                                // The image size is two bytes, low byte first, and the masks drop
                                // sign extension: bytes 0x34 then 0x92 give 0x34 | 0x9200 =
                                // 0x9234, which is 37428.
                                imageSize = (value[headerIndex + 10]) & 0xff;
                                imageSize |= ((value[headerIndex + 11] << 8) & 0xffff);
                                imageStream = new ByteArrayOutputStream();
                                // The buffered stream starts at the marker, and imageByteCount
                                // starts at dataLength, so partOne later begins with the marker
                                // itself and any bytes before it are dropped.
                                imageStream.write(Arrays.copyOfRange(value, headerIndex, value.length));
                                imageByteCount = dataLength;
                                preambleTriggered = true;
                            } catch (Exception e) {
                                Log.error(TAG, "Exception: " + e.getMessage());
                            }
                        }
                    }
                }
                break;
            }
            case 5: {
                Log.info(TAG, "We are notified that characteristics are written on device");
                break;
            }
        }
    }


    void addInfoFromImageHeader() {
        // Dates are built as "20", then the year, then month, day, hour and minute through
        // Util.getTwoNumber and ":00"; a year of 21 gives a string that starts with "2021/".
        String iDate = "20" + deviceInfo.getIYear() +"/" + Util.getTwoNumber(deviceInfo.getIMonth()) + "/"
                + Util.getTwoNumber(deviceInfo.getIDay()) + " " + Util.getTwoNumber(deviceInfo.getIHour()) +
                ":" + Util.getTwoNumber(deviceInfo.getIMinute()) + ":00";

        String lcDate = "20" + deviceInfo.getLcYear() +"/" + Util.getTwoNumber(deviceInfo.getLcMonth()) + "/"
                + Util.getTwoNumber(deviceInfo.getLcDay()) + " " + Util.getTwoNumber(deviceInfo.getLcHour()) +
                ":" + Util.getTwoNumber(deviceInfo.getLcMinute()) + ":00";
        // A last-contact year of 0 is sent as an all-zero date string instead of the built one.
        if (deviceInfo.getLcYear() == 0) {
            lcDate = "0000/00/00 00:00:00";
        }

        // Copies the header fields of the camera 5 check frame into the install request before
        // installationSuccessful stores it.
        limpetData.getInstallReadLimpetRequest().setFwVersion(String.valueOf(deviceInfo.getFirmwareVersion()));
        limpetData.getInstallReadLimpetRequest().setHardSerialNumber(deviceInfo.getHardSerialNumber());
        limpetData.getInstallReadLimpetRequest().setSoftSerialNumber(deviceInfo.getSoftSerialNumber());
        limpetData.getInstallReadLimpetRequest().setMacAddress(device.getAddress());
        limpetData.getInstallReadLimpetRequest().setDetectedCamera(deviceInfo.getDetectCamera());
        limpetData.getInstallReadLimpetRequest().setBleConnects(deviceInfo.getConnectsTotal());
        limpetData.getInstallReadLimpetRequest().setBleImagesSends(deviceInfo.getBLEImageSends());
        limpetData.getInstallReadLimpetRequest().setLcUserId(deviceInfo.getLCUserId());
        limpetData.getInstallReadLimpetRequest().setLcDate(lcDate);
        limpetData.getInstallReadLimpetRequest().setInstallationUserId(deviceInfo.getIHostUserId());
        limpetData.getInstallReadLimpetRequest().setInstallationDate(iDate);
        limpetData.getInstallReadLimpetRequest().setLcRssi(String.valueOf(deviceInfo.getLCRssi()));

        Log.debug("DATA", "=====================================================================================");
        Log.debug("DATA", "================================== I M A G E   H E A D E R ==========================");
        Log.debug("DATA", "=====================================================================================");
        Log.debug("DATA-FIRMWARE-VERSION", String.valueOf(deviceInfo.getFirmwareVersion()));
        Log.debug("DATA-HARD-SERIAL", String.valueOf(deviceInfo.getHardSerialNumber()));
        Log.debug("DATA-SOFT-SERIAL", String.valueOf(deviceInfo.getSoftSerialNumber()));
        Log.debug("DATA-MAC", deviceInfo.getMacAddress());
        Log.debug("DATA-DETECTED-CAMERA", String.valueOf(deviceInfo.getDetectCamera()));
        Log.debug("DATA-BLE-CONNECTS", String.valueOf(deviceInfo.getConnectsTotal()));
        Log.debug("DATA-BLE-IMAGE-SENDS", String.valueOf(deviceInfo.getBLEImageSends()));
        Log.debug("DATA-LC_USER-ID", String.valueOf(deviceInfo.getLCUserId()));
        Log.debug("DATA-LC-DATE", lcDate);
        Log.debug("DATA-LC_RSSI", String.valueOf(deviceInfo.getLCRssi()));
        Log.debug("DATA-I-USER-ID", String.valueOf(deviceInfo.getIHostUserId()));
        Log.debug("DATA-I-DATE", iDate);
        Log.debug("DATA", "=====================================================================================");
    }


    /**
     * Match the discovered {@link BluetoothGattCharacteristic} with known Serial characteristics to read their properties.
     */
    private void readDeviceCharacteristic(List<BluetoothGattService> gattServices) {
        // Loop through available GATT Services
        for (BluetoothGattService gattService : gattServices) {
            // Only the image service is searched; characteristics of other services are ignored.
            if (gattService.getUuid().compareTo(IMAGE_SERVICE_UUID) == 0) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    // Retrieve the UUID associated to the current characteristic, in order to compare it against the UUID available as class member
                    final UUID uuid = gattCharacteristic.getUuid();
                    if (SPS_SERVER_RX.compareTo(uuid) == 0) {
                        Log.debug(TAG, "SPS RX Char Assigned");
                        SPS_SERVER_RX_Characteristic = gattCharacteristic;
                    }

                    if (SPS_SERVER_TX.compareTo(uuid) == 0) {
                        Log.debug(TAG, "SPS TX Char Assigned");
                        SPS_SERVER_TX_Characteristic = gattCharacteristic;
                        // TX and FLOW get notifications turned on at the device through their
                        // configuration descriptors; RX only gets the local flag after the loop.
                        notifyGattDescriptor(SPS_SERVER_TX_Characteristic);
                    }

                    if (SPS_SERVER_FLOW.compareTo(uuid) == 0) {
                        Log.debug(TAG, "SPS FLOW Char Assigned");
                        SPS_SERVER_FLOW_Characteristic = gattCharacteristic;
                        notifyGattDescriptor(SPS_SERVER_FLOW_Characteristic);
                    }
                }
            }
        }
        // Runs after the loop, so it uses whichever RX characteristic the loop found.
        bluetoothGatt.setCharacteristicNotification(SPS_SERVER_RX_Characteristic, true);
    }


    private void notifyGattDescriptor(BluetoothGattCharacteristic characteristic) {
        // Check if characteristic is valid
        if (bluetoothGatt == null || characteristic == null) {
            Log.error(TAG, "bluetoothGatt NULL");
            return;
        }

        // Enable notification locally
        bluetoothGatt.setCharacteristicNotification(characteristic, true);
        List<BluetoothGattDescriptor> list = characteristic.getDescriptors();
        Iterator<BluetoothGattDescriptor> iterator = list.iterator();
        while (iterator.hasNext()) {
            BluetoothGattDescriptor desc = iterator.next();
            String descUuid = desc.getUuid().toString();
            // Matches the Client Characteristic Configuration descriptor, standard UUID 0x2902, by
            // a substring of the UUID text; writing ENABLE_NOTIFICATION_VALUE there asks the
            // device to send notifications.
            if (descUuid.contains("2902")) {
                Log.debug(TAG, "Notify Desc UUID: " + descUuid);
                desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                writeGattDescriptor(desc);
            }
        }
    }


    public void writeGattDescriptor(BluetoothGattDescriptor descriptor) {
        //put the descriptor into the write queue
        descriptorWriteQueue.add(descriptor);
        //if there is only 1 item in the queue, then write it.  If more than 1, we handle asynchronously in the callback above
        if (descriptorWriteQueue.size() == 1) {
            // Android runs one GATT operation at a time, so later descriptors wait in the queue
            // until onDescriptorWrite writes them.
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }


    public void resetImageViews() {
        readerImage1.setImageDrawable(null);
        readerImage2.setImageDrawable(null);
        readerImage3.setImageDrawable(null);
        readerImage4.setImageDrawable(null);
        readerImage5.setImageDrawable(null);
        readerImage6.setImageDrawable(null);
        readerImageText1.setText(R.string.press_to_read_camera_1);
        readerImageText2.setText(R.string.press_to_read_camera_2);
        readerImageText3.setText(R.string.press_to_read_camera_3);
        readerImageText4.setText(R.string.press_to_read_camera_4);
        readerImageText5.setText(R.string.press_to_read_camera_5);
        readerImageText6.setText(R.string.press_to_read_camera_6);
        readerProgress1.setVisibility(View.GONE);
        readerProgress2.setVisibility(View.GONE);
        readerProgress3.setVisibility(View.GONE);
        readerProgress4.setVisibility(View.GONE);
        readerProgress5.setVisibility(View.GONE);
        readerProgress6.setVisibility(View.GONE);
        // Clearing limpetImages also makes isImagesPresent false, so a later connection or
        // disconnect is handled as a fresh session.
        limpetImages.clear();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraSetEvent(SetCameraEvent event) {
        // Each command is queued for writing on RX and then recorded as the last command kind,
        // which decides whether later notifications are parsed as images.
        WriteSPS_RX(event.getBuffer(), event.response());
        setLastCommand(false, true, false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceInstallDataEvent(DeviceInstallDataEvent event) {
        Log.debug("onDeviceInstallDataEvent", "send: " + Arrays.toString(event.getBuffer().array()));
        WriteSPS_RX(event.getBuffer(), event.response());
        setLastCommand(true, false, false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearSensorCountersEvent(ClearSensorCountersEvent event) {
        WriteSPS_RX(event.getBuffer(), event.response());
        setLastCommand(false, false, true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocateUserEvent(LocateUserEvent event) {
        // Coordinates are filled only while one of them is still 0, so the first fix is kept and
        // later ones are ignored; an exact 0 coordinate leaves the slot open.
        if (latitude == 0 || longitude == 0) {
            latitude = event.getLocation().getLatitude();
            longitude = event.getLocation().getLongitude();
            if (limpetData != null && limpetData.getInstallReadLimpetRequest() != null) {
                limpetData.getInstallReadLimpetRequest().setLatitude(latitude);
                limpetData.getInstallReadLimpetRequest().setLongitude(longitude);
            }
        }
    }


    /**
     * Remembers which kind of command was sent last
     */
    public void setLastCommand(boolean install, boolean camera, boolean clearCounters) {
        isInstallCommand = install;
        isSetCameraCommand = camera;
        isClearSensorCommand = clearCounters;
    }


    public void WriteSPS_RX(ByteBuffer value, boolean expectResponse) {
        try {
            // value.array() is the whole backing array of the buffer, not just its remaining
            // bytes, and the same array goes into both queues. Any exception is printed and the
            // call returns.
            Log.debug(TAG, "Send DTLR Command:" + String.valueOf(value.get(0)) + " Data = " + BytesToHex.ToString(value.array()));
            commandQueue.add(new GATTCommandQueue(value.array(), expectResponse));
            writeGattCharacteristic(new GattWriteCharacteristicQueue(SPS_SERVER_RX_Characteristic, value.array()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void writeGattCharacteristic(GattWriteCharacteristicQueue characteristic) {
        Log.debug(TAG, "Adding gq:" + BytesToHex.ToString(characteristic.getData()));
        characteristicWriteQueue.add(characteristic);
        // A write starts here only when the queue was empty before this add; otherwise it waits
        // until a write or notification callback reaches it.
        if (characteristicWriteQueue.size() == 1) {
            characteristic.getCharacteristic().setValue(characteristic.getData());
            bluetoothGatt.writeCharacteristic(characteristic.getCharacteristic());
        }
    }


    public void setTimer() {
        countDownTimer = new CountDownTimer(CONNECTED_TIME, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated: 99500 ms left shows "99 seconds".
                String timeLeft = String.valueOf((int) (millisUntilFinished / 1000)) + " seconds";
                readerConnectTimer.setText(timeLeft);
            }

            @Override
            public void onFinish() {
                // The disconnect is reported through the callback's disconnect branch, which
                // resets the views.
                if (bluetoothGatt != null)
                    bluetoothGatt.disconnect();
            }
        };
    }


    @Override
    public void onStop() {
        super.onStop();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Pending camera, retry and auto-connect runnables are dropped so that none fire after the
        // screen stops.
        handlerCam.removeCallbacks(runnableCam);
        handlerRetryCamera.removeCallbacks(runnableRetryCamera);
        handlerAutoConnect.removeCallbacks(runnableAutoConnect);

        // No disconnect callback follows close, so the state and queues it resets are reset here.
        close();
        isConnected = false;
        commandQueue.clear();
        characteristicWriteQueue.clear();

        if (bluetoothGatt != null) {
            bluetoothGatt = null;
        }

        // No disconnect branch runs after close, so the same view reset is done here directly.
        updateUIWhenDisconnected();

    }


    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDeniedForStorage() {
        Toast.makeText(getContext(), R.string.permission_storage_denied, Toast.LENGTH_SHORT).show();
        // Storage permission is required, so a denial leaves the screen.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }


    /**
     * The body is empty; the annotation lets the generated dispatcher ask for the permission
     * before calling it.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void invokeImageSavePermission() {
    }


    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskForStorage() {
        Toast.makeText(getContext(), R.string.permission_storage_never_ask_again, Toast.LENGTH_SHORT).show();
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher reads the result and calls the annotated method for a grant, a
        // denial or a never-ask answer.
        InstallerFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    private void updateUIWhenDisconnected() {
        // Does the same view reset as the disconnect branch for a session without camera 1; it
        // needs device and countDownTimer set, and a missing one ends in the catch.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        readerImageContainer.setVisibility(View.GONE);
                        countDownTimer.cancel();
                        readerConnectButtonContainer.setSelected(false);
                        readerConnectTimer.setText(String.valueOf(CONNECTED_TIME));
                        readerConnectTimer.setVisibility(View.GONE);
                        String connectNowText = getResources().getString(R.string.connect_to_device_now) + " " + device.getAddress();
                        readerConnectStatus.setText(connectNowText);
                        readerConnectButtonContainer.setEnabled(true);
                        readerContinue.setVisibility(View.GONE);
                        resetImageViews();
                        imageMergeCounter = 0;
                        continueAfter6ImageButton.setVisibility(View.GONE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
    }


    private void manageBlinkEffect() {
        // With a single value, ObjectAnimator starts from the view's current background colour and
        // blends to red over 1500 ms with ArgbEvaluator, then reverses, without end.
        ObjectAnimator anim = ObjectAnimator.ofInt(horizontalRedLine, "backgroundColor", Color.RED);
        anim.setDuration(1500);
        anim.setEvaluator(new ArgbEvaluator());
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.start();
    }


    @OnClick(R.id.continueAfter6ImageButton)
    public void continueAfter6ImageOnClick() {
        // Resumes the second pass at the first missing camera in the order 2, 3, 4, 5; with 2 and
        // 3 stored it asks for 4. When all four are stored no request is made, and the button
        // hides either way.
        if (!limpetImages.containsKey(2) || !limpetImages.containsKey(3) || !limpetImages.containsKey(4) || !limpetImages.containsKey(5)) {
            if (limpetImages.containsKey(2) && limpetImages.containsKey(3) && limpetImages.containsKey(4)) {
                requestStream(5, readerImageText5, readerProgress5);
            } else if (limpetImages.containsKey(2) && limpetImages.containsKey(3)) {
                requestStream(4, readerImageText4, readerProgress4);
            } else if (limpetImages.containsKey(2)) {
                requestStream(3, readerImageText3, readerProgress3);
            } else {
                requestStream(2, readerImageText2, readerProgress2);
            }
        }
        continueAfter6ImageButton.setVisibility(View.GONE);
    }


    private boolean isImagesPresent() {
        // A stored camera 1 image marks a session that already has images; the connection
        // callbacks use it to choose between keeping and clearing the views.
        return limpetImages.containsKey(1);
    }


    private boolean isFirstAndLastImagesPresent() {
        return limpetImages.containsKey(1) && limpetImages.containsKey(6);
    }


    private void rotateImages() {
        // The state is read from view 1 only and applied to all six: rotation 0 becomes 180,
        // anything else becomes 0.
        if (readerImage1.getRotation() == 0) {
            angle = 180;
        } else {
            angle = 0;
        }
        readerImage1.setRotation(angle);
        readerImage2.setRotation(angle);
        readerImage3.setRotation(angle);
        readerImage4.setRotation(angle);
        readerImage5.setRotation(angle);
        readerImage6.setRotation(angle);
    }


    @OnClick(R.id.rotateImagesButton)
    public void rotateImagesOnClick() {
        rotateImages();
    }


    private void setImagesClickable(boolean shouldBeClickable) {
        readerImage2.setClickable(shouldBeClickable);
        readerImage3.setClickable(shouldBeClickable);
        readerImage4.setClickable(shouldBeClickable);
        readerImage5.setClickable(shouldBeClickable);
    }


    private void initHandlers() {
        // The no-argument constructor binds each handler to the looper of the thread running
        // onCreateView, the main one, so their runnables may touch views.
        handlerCam = new Handler();
        handlerRetryCamera = new Handler();
        handlerAutoConnect = new Handler();
        handlerReconnect = new Handler();
        handlerCheckInstallation = new Handler();
        runnableCam = new Runnable() {
            @Override
            public void run() {
                // Sends mask 0 first, then asks for camera 1 1500 ms later.
                InteractionHelper.setCamera((short) 0);
                handlerCam.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestStream(1, readerImageText1, readerProgress1);
                    }
                }, 1500);
                Log.debug("runnableCam", "EXECUTED");
            }
        };
        runnableAutoConnect = new Runnable() {
            @Override
            public void run() {
                    // Asks for camera 1 only if it is still missing.
                    if (!limpetImages.containsKey(1))
                        requestStream(1, readerImageText1, readerProgress1);
                Log.debug("runnableAutoConnect", "EXECUTED");
            }
        };
        runnableReconnect = new Runnable() {
            @Override
            public void run() {
                    // Restores a resumed session: mask 0, the connect button locked as connected,
                    // and both continue buttons shown when images 1 and 6 are stored.
                    InteractionHelper.setCamera((short) 0);
                    if (isFirstAndLastImagesPresent()) {
                        continueAfter6ImageButton.setVisibility(View.VISIBLE);
                    }
                    readerConnectButtonContainer.setSelected(true);
                    readerConnectButtonContainer.setEnabled(false);
                    if (isFirstAndLastImagesPresent())
                        readerContinue.setVisibility(View.VISIBLE);
                    if (isFirstAndLastImagesPresent())
                        continueAfter6ImageButton.setVisibility(View.VISIBLE);
            }
        };
        runnableCheckInstallation = new Runnable() {
            @Override
            public void run() {
                checkIfInstallationSuccessful();
            }
        };
    }


    private void requestStream(int camNum, TextView camName, AVLoadingIndicatorView progressBar) {
        // Camera n maps to mask 1 << (n - 1), giving 1, 2, 4, 8, 16 and 32. A number outside 1 to
        // 6 sends mask 0 with an empty name. Every call, retries included, resets frameCounter, so
        // the five-frame skip starts over.
        clickSelected = "";
        short cameraMask = 0;
        String requestCam = "";
        switch (camNum) {
            case 1:
                cameraMask = 1;
                requestCam = "cam1";
                break;
            case 2:
                cameraMask = 2;
                requestCam = "cam2";
                break;
            case 3:
                cameraMask = 4;
                requestCam = "cam3";
                break;
            case 4:
                cameraMask = 8;
                requestCam = "cam4";
                break;
            case 5:
                cameraMask = 16;
                requestCam = "cam5";
                break;
            case 6:
                cameraMask = 32;
                requestCam = "cam6";
                break;
        }
        InteractionHelper.setCamera(cameraMask);
        cameraSelected = requestCam;
        if (camName != null) camName.setText("");
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        frameCounter = 0;
        retryCamera(camNum, camName, progressBar);
    }


    /**
     * Each request schedules one check 4000 ms later. Only one check is pending at a time, because
     * the previous one is removed first. A camera gets its first request plus six retries. On the
     * seventh request the counter is at 6, so it is reset, the device is disconnected and an error
     * is shown.
     */
    void retryCamera(int camNum, TextView camName, AVLoadingIndicatorView progressBar) {
        // Nothing is scheduled while disconnected or once the camera's image is stored.
        if (isConnected) {
            if (!limpetImages.containsKey(camNum)) {
                // Counters are per camera and are not reset when an image arrives, only by
                // goStepBack, onCreateView and the camera's own last retry. camNum must be 1 to 6,
                // because any other key has no entry to unbox.
                if (cameraRetryCounter.get(camNum) < 6) {
                    if (cameraRetryCounter.containsKey(camNum)) {
                        cameraRetryCounter.put(camNum, cameraRetryCounter.get(camNum) + 1);
                    }
                    handlerRetryCamera.removeCallbacks(runnableRetryCamera);
                    runnableRetryCamera = createRetryCameraRunnable(camNum, camName, progressBar);
                    handlerRetryCamera.postDelayed(runnableRetryCamera, 4000);
                } else {
                    handlerRetryCamera.removeCallbacks(runnableRetryCamera);
                    cameraRetryCounter.put(camNum, 0);
                    // The disconnect leads to the callback's disconnect branch, which resets the
                    // views.
                    disconnect();
                    Util.alertDialogWithButtons(
                            getActivity(),
                            getString(R.string.error),
                            getString(R.string.could_not_get_image_from_limpet),
                            getString(R.string.ok),
                            "",
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                }
                            },
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                }
                            }
                    );
                }
            }
        }
    }


    @SuppressLint("UseSparseArrays")
    void initCameraRetryCounter() {
        cameraRetryCounter = new HashMap<>();
        cameraRetryCounter.put(1, 0);
        cameraRetryCounter.put(2, 0);
        cameraRetryCounter.put(3, 0);
        cameraRetryCounter.put(4, 0);
        cameraRetryCounter.put(5, 0);
        cameraRetryCounter.put(6, 0);
    }


    void resetCameraRetryCounter() {
        // All six keys are put back at 0, the same state onCreateView sets up.
        cameraRetryCounter.clear();
        initCameraRetryCounter();
    }


    private Runnable createRetryCameraRunnable(final int camNum, final TextView camName, final AVLoadingIndicatorView progressBar) {
        // Captures the camera and its views so the delayed check asks for exactly that camera
        // again, and only if its image is still missing by then.
        return new Runnable() {
            @Override
            public void run() {
                if (!limpetImages.containsKey(camNum)) {
                    requestStream(camNum, camName, progressBar);
                    Log.debug("STREAM-REQUEST ", "camNum: " + camNum);
                }
            }
        };
    }


    boolean areAllImagesPresent() {
        if (limpetImages.containsKey(1) &&
                limpetImages.containsKey(2) &&
                limpetImages.containsKey(3) &&
                limpetImages.containsKey(4) &&
                limpetImages.containsKey(5) &&
                limpetImages.containsKey(6)) {
            return true;
        }
        return false;
    }


    public List<Bitmap> getIndividualImages() {

        // Cameras 1 to 6 in order; a camera without an image gives a null entry.
        List<Bitmap> individualImages = new ArrayList<>();
        individualImages.add(getBitmap(1));
        individualImages.add(getBitmap(2));
        individualImages.add(getBitmap(3));
        individualImages.add(getBitmap(4));
        individualImages.add(getBitmap(5));
        individualImages.add(getBitmap(6));

        return individualImages;
    }


    Bitmap getBitmap (int camNum) {
        // Walks the entries instead of calling get; the Integer key is unboxed for the comparison,
        // and null is returned when the camera has no image.
        Iterator<Map.Entry<Integer, Bitmap>> iterator = limpetImages.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Bitmap> entry = iterator.next();
            if (entry.getKey() == camNum) {
                return entry.getValue();
            }
        }
        return null;
    }
}
