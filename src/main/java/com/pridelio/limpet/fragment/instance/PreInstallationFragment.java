/*
 * Lets the user take a photo before installation, shows it as a thumbnail and hands it on when
 * Continue is pressed. Tapping the image goes through the permissions dispatcher to
 * invokeImageCapture(), which sends the camera app an output file; onActivityResult then turns
 * that path into imageFullPath and displays it. Continue turns the image into a multipart part,
 * stores it in LimpetData and DataHolder, and posts an INSTALL_LIMPET_READER event carrying the
 * Bluetooth device received as fragment data. imageFullPath is the shared state: empty means no
 * image, and it is read in onViewCreated, onActivityResult, removeImageOnClick and
 * continueOnClick.
 */
package com.pridelio.limpet.fragment.instance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.LimpetAPIRequests;
import com.pridelio.limpet.service.model.LimpetData;
import com.pridelio.limpet.util.ImageHelper;
import com.pridelio.limpet.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PreInstallationFragment extends BaseFragment {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * camera result from a gallery pick.
     */
    public static final int REQUEST_CODE_IMAGE_CAPTURE = 645;
    public static final int REQUEST_CODE_IMAGE_PICK = 655;
    /**
     * Prepended to local file paths to build the image string that ImageLoader displays and that
     * is later stored in DataHolder.
     */
    private static final String PREFIX_IMAGE_CAPTURE = "file:///";

    Unbinder unbinder;

    BluetoothDevice device;

    /**
     * Absolute path of the file handed to the camera app; it is set before the capture starts and
     * read once the result comes back.
     */
    String currentPath;

    @BindView(R.id.image_layout)
    ConstraintLayout imageLayout;

    @BindView(R.id.rowImage)
    ImageView rowImage;

    @BindView(R.id.rowRemoveButton)
    ImageButton rowRemoveButton;

    LimpetData limpetData = null;
    /**
     * Empty means no image is chosen. Because it is a fragment field, not a view, it outlives
     * onDestroyView, so onViewCreated can show the earlier photo again when the view is rebuilt.
     */
    String imageFullPath = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pre_installation, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setToolbarName("Pre Installation Screen");
        }

        limpetData = DataHolder.getInstance().getLimpetData();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showRefreshButton(false);
        }

        // The image box is a square 12% of the display width; on a 1080-pixel-wide screen that is
        // (int) 129.6, so 129 by 129 pixels.
        int size = (int) (Util.getDisplayWidth(getActivity()) * 0.12);
        imageLayout.getLayoutParams().width = size;
        imageLayout.getLayoutParams().height = size;

        if (!imageFullPath.isEmpty()) {
            ImageLoader.getInstance().displayImage(imageFullPath, rowImage, Util.imageOptionsImageLoader());
            rowRemoveButton.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_add_image, rowImage, Util.imageOptionsImageLoader());
            rowRemoveButton.setVisibility(View.GONE);
        }

        // The device is kept only so continueOnClick can attach it to the event it posts; without
        // data it stays null.
        if (hasData()) {
            device = (BluetoothDevice) getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the view bindings; the fields stay null until onCreateView binds again.
        unbinder.unbind();
    }

    @OnClick(R.id.goBackButton)
    public void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @OnClick(R.id.rowImage)
    public void selectImageOnClick() {
        // Only capture is offered here; the call runs invokeImageCapture at once if the
        // permissions are held, otherwise it asks for them first.
        PreInstallationFragmentPermissionsDispatcher.invokeImageCaptureWithPermissionCheck(this);
    }

    @OnClick(R.id.rowRemoveButton)
    public void removeImageOnClick() {

        // Both paths are reset, so Continue shows its error until a new image is taken.
        imageFullPath = "";
        currentPath = "";
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_add_image, rowImage, Util.imageOptionsImageLoader());
        rowRemoveButton.setVisibility(View.GONE);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void invokeImageCapture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle the capture intent, so nothing is
        // started on such devices.
        if (getActivity() != null && takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                if (getContext() != null) {
                    photoFile = ImageHelper.createImageFile(getContext());
                    currentPath = photoFile.getAbsolutePath();
                }
            } catch (IOException ex) {
                // the capture is not started without an output file
            }
            if (photoFile != null) {
                // getUriForFile needs an authority that matches a FileProvider declared for the
                // app, otherwise it throws IllegalArgumentException.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.pridelio.limpetreader.fileprovider", photoFile));
                startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE_CAPTURE);
            }
        }
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void invokeImageSelection() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_IMAGE_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled or failed capture keeps whatever image was shown
        // before.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_IMAGE_CAPTURE: {
                        // currentPath is null when no capture file was created in this fragment
                        // instance, and then the result is ignored.
                        if (currentPath != null) {
                            imageFullPath = PREFIX_IMAGE_CAPTURE + currentPath;
                            ImageLoader.getInstance().displayImage(imageFullPath, rowImage, Util.imageOptionsImageLoader());
                            rowRemoveButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case REQUEST_CODE_IMAGE_PICK: {
                        Uri contentUri = data.getData();
                        // Leaves without changing the image when the fragment is detached or the
                        // pick returned no URI.
                        if (getActivity() == null || contentUri == null) {
                            return;
                        }
                        String picturePath = ImageHelper.getRealPathFromURI(getActivity(), contentUri);
                        // A URI that ImageHelper cannot resolve to a file path leaves the current
                        // image unchanged.
                        if (picturePath != null) {
                            imageFullPath = PREFIX_IMAGE_CAPTURE + picturePath;
                            ImageLoader.getInstance().displayImage(imageFullPath, rowImage, Util.imageOptionsImageLoader());
                            rowRemoveButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
                break;
        }
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.continueButton)
    public void continueOnClick() {
        // An empty path means no photo, so the user gets an alert and no event is posted.
        if (imageFullPath.isEmpty()) {
            Util.alertDialogWithOk(getActivity(), "Error", "Please take image !");
        } else {
            // The same bitmap is both sent as the "pre_installation" upload part and cached in
            // DataHolder together with its path, for later screens to use.
            Bitmap bitmap = ImageHelper.populateBitmap(imageFullPath);
            MultipartBody.Part fileBody = LimpetAPIRequests.imageToMultipartBody(getActivity(), bitmap, "pre_installation");
            limpetData.setPreInstallImage(fileBody);
            DataHolder.getInstance().setPreInstallBitmap(bitmap);
            DataHolder.getInstance().setPreInstallImagePath(imageFullPath);
            FragmentEvent event = new FragmentEvent(FragmentEvent.Type.INSTALL_LIMPET_READER);
            // device may be null here if the fragment was opened without data.
            event.setData(device);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to the dispatcher lets a granted camera permission go on straight
        // into the capture.
        PreInstallationFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
