/*
 * Collects optional notes and photos for a limpet install or reading, then either uploads them or
 * stores them locally for later. Chosen images live in the adapter as path strings. Tapping an
 * image offers camera or gallery, and the result comes back through onActivityResult. On continue,
 * images become multipart parts on the shared LimpetData along with the notes and back count, and
 * a reachability check chooses between the API call and offline storage. Server replies arrive as
 * ResponseEvents: a success deletes the local files, and a failure offers continue or retry.
 */
package com.pridelio.limpet.fragment.instance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.adapter.ImageAdapter;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.LimpetAPIRequests;
import com.pridelio.limpet.service.event.ResponseEvent;
import com.pridelio.limpet.service.model.LimpetData;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.util.ImageHelper;
import com.pridelio.limpet.util.LinearItemDecorator;
import com.pridelio.limpet.util.Util;
import com.snatik.storage.Storage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * RuntimePermissions pairs this class with AdditionalInfoFragmentPermissionsDispatcher, which
 * calls the NeedsPermission methods here once their permissions are held or granted.
 */
@RuntimePermissions
public class AdditionalInfoFragment extends BaseFragment {

    /**
     * Concatenated directly before absolute paths from both the camera and the gallery, so the
     * adapter always receives strings starting with this prefix.
     */
    private static final String PREFIX_IMAGE_CAPTURE = "file:///";

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result, so
     * the two values must differ.
     */
    public static final int REQUEST_CODE_IMAGE_CAPTURE = 645;
    public static final int REQUEST_CODE_IMAGE_PICK = 655;

    @BindView(R.id.imagesRecyclerView)
    RecyclerView imagesRecyclerView;

    @BindView(R.id.notesEditText)
    EditText notesEditText;

    /**
     * Holds the chosen image paths, which are read on continue and again on a successful response
     * to delete those files.
     */
    ImageAdapter imageAdapter;
    Unbinder unbinder;

    /**
     * Shared request state fetched from DataHolder in onViewCreated; continueOnClick and both
     * response paths read and change it, so it must be set before continue is tapped.
     */
    LimpetData limpetData = null;

    private MaterialDialog progressMaterial;

    /**
     * Absolute path of the file handed to the camera, set before the capture intent starts and
     * read back when its result arrives.
     */
    String currentPath;

    Storage storage;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_additional_info, container, false);
        // Kept so onDestroyView can release the bound view fields and click listeners.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setToolbarName(getString(R.string.headline_additional_information));

            storage = new Storage(getActivity());
        }
        // Needs imagesRecyclerView, which is bound in onCreateView, so it runs after that.
        initRecycler();
        // Re-read each time the view is created, so it reflects whatever DataHolder holds at that
        // moment.
        limpetData = DataHolder.getInstance().getLimpetData();
        initWaitingDialog();

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showRefreshButton(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; code that touches notesEditText or imagesRecyclerView after
        // this would hit null.
        unbinder.unbind();
    }

    @OnClick(R.id.goBackButton)
    public void goBack() {
        if (getActivity() != null) {
            // Incremented before leaving; continueOnClick later copies this count onto the request
            // via setBackCount.
            DataHolder.getInstance().increaseBackCount();
            getActivity().onBackPressed();
        }
    }

    private void initRecycler() {
        // Lays the images out in one horizontal row.
        imagesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        imageAdapter = new ImageAdapter(getActivity(), imageClickListener);
        imagesRecyclerView.addItemDecoration(new LinearItemDecorator(10, false, false));
        imagesRecyclerView.setAdapter(imageAdapter);
    }

    /**
     * Shared by the image items in the adapter. The camera button goes through the permission
     * dispatcher, which runs invokeImageCapture now or after a grant, while the gallery button
     * calls invokeImageSelection directly.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Util.alertDialogWithButtons(getActivity(), getString(R.string.choose), getString(R.string.image_picker_message), getString(R.string.camera), getString(R.string.gallery), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            AdditionalInfoFragmentPermissionsDispatcher.invokeImageCaptureWithPermissionCheck(AdditionalInfoFragment.this);
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            invokeImageSelection();
                        }
                    }
            );
        }
    };

    /**
     * Nothing happens when no app can handle the capture intent. If the file cannot be created,
     * the camera is not launched.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void invokeImageCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                if (getContext() != null) {
                    // currentPath is updated only when the file is created, so if creation throws
                    // it keeps any earlier capture's path.
                    photoFile = ImageHelper.createImageFile(getContext());
                    currentPath = photoFile.getAbsolutePath();
                }
            } catch (IOException ignored) {
            }

            if (photoFile != null) {
                // The content URI lets the camera app write into this app's file; the authority
                // must match a FileProvider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.pridelio.limpetreader.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT the camera writes straight to the file, so the capture result
                // is matched through currentPath rather than through the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE);
            }
        }
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void invokeImageSelection() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQUEST_CODE_IMAGE_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the image list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IMAGE_CAPTURE:
                    if (currentPath != null) {
                        imageAdapter.addImagePath(PREFIX_IMAGE_CAPTURE + currentPath);
                    }
                    break;
                case REQUEST_CODE_IMAGE_PICK:
                    // The gallery returns a content URI, which ImageHelper resolves to a
                    // filesystem path; a null URI or an unresolved path adds nothing.
                    Uri selectedImage = data.getData();
                    if (getActivity() != null && selectedImage != null) {
                        String picturePath = ImageHelper.getRealPathFromURI(getActivity(), selectedImage);
                        if (picturePath != null) {
                            imageAdapter.addImagePath(PREFIX_IMAGE_CAPTURE + picturePath);
                        }
                    }
                    break;
            }
        }
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.continueButton)
    public void continueOnClick() {
        // An empty field leaves notes as an empty string.
        String notes = notesEditText.getText().toString();
        if (notes.length() == 0 || notes == null) {
            notes = "";
        }

        final List<String> imagePaths = imageAdapter.getImagePathList();
        final List<Bitmap> imagesBitmapList = ImageHelper.populateBitmaps(imagePaths, true);

        // With no signed-in user or no attached activity, continue does nothing at all.
        final User signedUser = DataStore.getInstance().getSignedUser();

        if (getActivity() != null && signedUser != null) {
            final String token = signedUser.getToken();

            // The role picks the form field and part name: an installer's images go under
            // install_images[] on the install list, anyone else's go under reading_images[] on the
            // read list.
            if (signedUser.isInstaller()) {
                List<MultipartBody.Part> multipartImagesList = LimpetAPIRequests.imagesToMultipartBody(getActivity(), imagesBitmapList, "install_images[]", "InstallImage");
                limpetData.setInstallImages(multipartImagesList);
            } else {
                List<MultipartBody.Part> multipartImagesList = LimpetAPIRequests.imagesToMultipartBody(getActivity(), imagesBitmapList, "reading_images[]", "ReadImage");
                limpetData.setReadImages(multipartImagesList);
            }

            // Note and back count are put on the request before either sending it or saving it
            // offline, so both paths carry them.
            limpetData.getInstallReadLimpetRequest().setNote(notes);
            limpetData.getInstallReadLimpetRequest().setBackCount(DataHolder.getInstance().getBackCount());

            if (signedUser.isInstaller()) {
                // Two checks in turn: a local network check, then the isConnectedToInternet
                // observable run on the io scheduler, whose answer is delivered on the main thread
                // because the handler touches dialogs and fragment state.
                if (Util.isNetworkAvailable(getActivity())) {
                    Util.isConnectedToInternet().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean isServerAvailable) throws Exception {
                                    if (isServerAvailable) {
                                        // A null or empty token sends nothing, shows no dialog and
                                        // saves nothing offline.
                                        if (token != null && !TextUtils.isEmpty(token)) {
                                            LimpetAPIRequests.installLimpet(token, limpetData.getInstallReadLimpetRequest(), limpetData.getInstallImages(), limpetData.getPreInstallImage(), limpetData.getIndividualImages());
                                            // The dialog is dismissed again in onResponseEvent
                                            // when the reply arrives.
                                            showWaitingDialog(true);
                                        }
                                    } else {
                                        handleRequestNoInternet(true, imagePaths);
                                    }
                                }
                            });
                } else {
                    handleRequestNoInternet(true, imagePaths);
                }
            } else {
                // Same flow as the install branch, but it calls readLimpet with the read images
                // and passes false as the install flag when saving offline.
                if (Util.isNetworkAvailable(getActivity())) {
                    Util.isConnectedToInternet().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean isServerAvailable) throws Exception {
                                    if (isServerAvailable) {
                                        if (token != null && !TextUtils.isEmpty(token)) {
                                            LimpetAPIRequests.readLimpet(token, limpetData.getInstallReadLimpetRequest(), limpetData.getReadImages(), limpetData.getIndividualImages());
                                            showWaitingDialog(true);
                                        }
                                    } else {
                                        handleRequestNoInternet(false, imagePaths);
                                    }
                                }
                            });
                } else {
                    handleRequestNoInternet(false, imagePaths);
                }
            }
        }
    }

    /**
     * Saves the request, the additional image paths and, for installs, the pre-install image path
     * to the local database under the user's email and work id. It then deletes the work entry and
     * posts the same success event as a server success, so the screen moves on either way.
     */
    private void handleRequestNoInternet(boolean isInstallRequest, List<String> additionalImagesPathList) {
        showWaitingDialog(false);
        User signedUser = DataStore.getInstance().getSignedUser();
        // Needs a signed-in user; continueOnClick only reaches this after checking for one.
        String installerEmail = DataStore.getInstance().getSignedUser().getEmail();
        int currentLimpetId = limpetData.getInstallReadLimpetRequest().getLimpetId();

        DataStore.getInstance().addInstallReadLimpetRequestToDB(limpetData.getInstallReadLimpetRequest(), installerEmail, isInstallRequest, signedUser.getUserId());
        DataStore.getInstance().addAdditionalImagesPathToDB(additionalImagesPathList, installerEmail, limpetData.getInstallReadLimpetRequest().getWorkId(), currentLimpetId);

        if (isInstallRequest) {
            String preInstallImagePath = DataHolder.getInstance().getPreInstallImagePath();
            DataStore.getInstance().addPreInstallImagePathToDB(preInstallImagePath, installerEmail, limpetData.getInstallReadLimpetRequest().getWorkId());
        }

        DataStore.getInstance().deleteWorkFromDB(limpetData.getInstallReadLimpetRequest().getWorkId());

        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.SUCCESSFUL_SERVER_INSTALL));
    }

    /**
     * Dismisses the waiting dialog for every event, but only install and read replies are acted
     * on.
     */
    @Subscribe
    public void onResponseEvent(ResponseEvent responseEvent) {
        showWaitingDialog(false);
        final String somethingWrong = getString(R.string.something_went_wrong_data_saved);

        if (responseEvent.getRequestType() == ResponseEvent.RequestType.INSTALL_LIMPET
                || responseEvent.getRequestType() == ResponseEvent.RequestType.READ_LIMPET) {
            if (responseEvent.isSuccess()) {
                // The work id is read before anything is deleted so the matching stored request
                // can be removed afterwards.
                int currentWorkId = limpetData.getInstallReadLimpetRequest().getWorkId();

                // On success the local image files are deleted, and the pre-install image only for
                // installs.
                deleteIndividualImages(limpetData.getInstallReadLimpetRequest());
                deleteAdditionalImages(imageAdapter.getImagePathList());
                if (responseEvent.getRequestType() == ResponseEvent.RequestType.INSTALL_LIMPET) {
                    deletePreInstallImage(DataHolder.getInstance().getPreInstallImagePath());
                }

                DataStore.getInstance().deleteRequest(currentWorkId);

                EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.SUCCESSFUL_SERVER_INSTALL));
            } else {
                // Uses the server's message when it is non-empty, otherwise a fallback saying the
                // data was saved.
                String wrongMessage = (responseEvent.getMessage() != null && !responseEvent.getMessage().isEmpty()) ? responseEvent.getMessage() : somethingWrong;

                // Continue returns to the installer home; try again reruns continueOnClick, which
                // rebuilds the multipart parts from the adapter's current paths and the current
                // notes.
                Util.alertDialogWithButtons(getActivity(), getString(R.string.error), wrongMessage, getString(R.string.continue_button_dialog), getString(R.string.try_again), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.INSTALLER_HOME));
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        continueOnClick();
                    }
                });
            }
        }
    }

    /**
     * Indeterminate and not cancelable, so the user cannot close it during an upload; only
     * showWaitingDialog(false) does.
     */
    private void initWaitingDialog() {
        if (getActivity() != null) {
            progressMaterial = new MaterialDialog.Builder(getActivity())
                    .title(R.string.uploading)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(false)
                    .build();
        }
    }

    private void showWaitingDialog(boolean isShow) {
        // Does nothing if the activity is detached or the dialog was never built.
        if (getActivity() != null && progressMaterial != null) {
            if (isShow) {
                progressMaterial.show();
            } else {
                progressMaterial.dismiss();
            }
        }
    }
}
