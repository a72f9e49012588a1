/*
 * Wraps every screen's layout in a shared frame, adds a navigation drawer on tablets, schedules
 * the recurring location job and uploads work that was queued while offline. setContentView
 * inflates the shared base layout, puts the screen's own layout inside its content container,
 * binds the views and creates the Storage that the image-deleting helpers use. A synchronise pass,
 * started directly or by a SynchroniseEvent, reads queued install/read requests, work reports and
 * defect reports from DataStore. It sends install/reads one after another and fires the reports
 * together, counting each outcome against totalRequests. Each outcome posts a
 * SynchronisedFinishedEvent whose message is gathered in finishedResponse until the last one, when
 * a single alert lists them all and the dialog is dismissed. The event handlers only run between
 * onResume and onPause, while the activity is registered on EventBus.
 */
package com.pridelio.limpet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridelio.limpet.LimpetApplication;
import com.pridelio.limpet.R;
import com.pridelio.limpet.adapter.NavigationDrawerAdapter;
import com.pridelio.limpet.event.LogoutEvent;
import com.pridelio.limpet.event.SynchronisedFinishedEvent;
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.LimpetAPIRequests;
import com.pridelio.limpet.service.LocationJobDispatcherService;
import com.pridelio.limpet.service.event.RefreshWorkflowsEvent;
import com.pridelio.limpet.service.event.SynchroniseEvent;
import com.pridelio.limpet.service.event.WorkFlowNoInternetEvent;
import com.pridelio.limpet.service.location.OrganisationLocationDetails;
import com.pridelio.limpet.service.model.Organisation;
import com.pridelio.limpet.service.model.Site;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.service.model.Work;
import com.pridelio.limpet.service.model.database.InstallReadLimpetRequestRow;
import com.pridelio.limpet.service.model.database.ReportDefectRow;
import com.pridelio.limpet.service.model.database.ReportWorkRow;
import com.pridelio.limpet.service.request.InstallReadLimpetRequest;
import com.pridelio.limpet.service.request.ReportDefectRequest;
import com.pridelio.limpet.service.request.ReportWorkRequest;
import com.pridelio.limpet.util.ImageHelper;
import com.pridelio.limpet.util.Log;
import com.pridelio.limpet.util.Util;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;
import com.snatik.storage.Storage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created by the first pass that has anything to upload and reused by later passes. It cannot
     * be cancelled by the user; it closes only when a SynchroniseEvent(false) reaches
     * onSynchroniseDialogEvent.
     */
    MaterialDialog synhroniseDialog;
    /**
     * Loaded by synchronise and walked by prepareAndSendRequests, with sendCounter as the index.
     * It must be loaded before the chain starts, because prepareAndSendRequests reads its size
     * first.
     */
    List<InstallReadLimpetRequest> installReadLimpetRequests;
    /**
     * Created in setContentView, so every delete helper below needs that call to have run first.
     */
    Storage storage;
    /**
     * Set only by startLocationDispatcherService. logoutEvent cancels the job through it and skips
     * the cancel while it is still null.
     */
    FirebaseJobDispatcher dispatcher;
    /**
     * Set at the start of setContentView. It decides the cast of the base layout root and whether
     * the drawer is built.
     */
    private boolean isTablet;
    /**
     * Index of the install/read request now being sent. It is reset to 0 before each chain starts
     * and raised by sendNextRequest after every outcome.
     */
    int sendCounter = 0;

    /**
     * Wraps the base context before anything is inflated, so Calligraphy can apply its font
     * handling to every view this activity creates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The drawer's working list. Its width is set to a fifth of the display, and it fades in as
     * the drawer slides open.
     */
    @Nullable
    @BindView(R.id.navigationRecyclerView)
    RecyclerView navigationRecyclerView;
    /**
     * A second list holding the same items but built with no drawer handle. It also starts
     * invisible and fades in with the slide.
     */
    @Nullable
    @BindView(R.id.navigationRecyclerViewFake)
    RecyclerView navigationRecyclerViewFake;
    @Nullable
    @BindView(R.id.navigationLogo)
    ImageView navigationLogo;
    /**
     * Moved sideways as the drawer slides, and hidden while the drawer is locked closed.
     */
    @Nullable
    @BindView(R.id.navigationHeaderContainer)
    RelativeLayout navigationHeaderContainer;
    @Nullable
    @BindView(R.id.navigationMenuButton)
    ImageView navigationMenuButton;
    @Nullable
    @BindView(R.id.refreshButton)
    ImageView refreshButton;
    /**
     * Built with the drawer, so it can act on it; stays null on phones.
     */
    @Nullable
    NavigationDrawerAdapter navigationDrawerAdapter;
    /**
     * Built with false and a null drawer, and bound to the second list.
     */
    @Nullable
    NavigationDrawerAdapter navigationDrawerAdapterFake;

    @Nullable
    @BindView(R.id.toolbarName)
    TextView toolbarName;
    @Nullable
    @BindView(R.id.appVersionNumber)
    TextView appVersionNumber;
    /**
     * Found in setUpNaviagationDrawer, so it stays null on phones, and every use outside that
     * method depends on the tablet setup.
     */
    @Nullable
    DrawerLayout drawer;
    @Nullable
    @BindView(R.id.toolbar_back_button)
    ImageButton toolbarBackButton;
    @Nullable
    @BindView(R.id.toolbar_logout_button)
    ImageButton toolbarLogoutButton;
    @Nullable
    @BindView(R.id.toolbar_caption)
    TextView toolbarCaption;
    @Nullable
    @BindView(R.id.toolbar_logo)
    ImageView toolbarLogo;

    /**
     * Number of outcomes expected in the current pass, summed over the three queues in
     * synchronise. It is compared with requestCounter after each response, failure or kept
     * request.
     */
    int totalRequests;
    /**
     * Raised once per response, transport failure or kept request. For example, 2 install/reads, 1
     * work report and 1 defect give totalRequests 4, and the fourth increment posts the
     * dialog-closing event and marks its message as the last.
     */
    int requestCounter;//this variable is used to hide the synchronise dialog

    //CALLED FOR ALL ACTIVITIES
    @Override
    public void setContentView(int layoutResID) {
        // Read before inflating, because the root type of the base layout and the drawer setup
        // both depend on it.
        isTablet = Util.isTablet(this);

        // The cast requires the base layout's root to be a DrawerLayout on tablets and a
        // ConstraintLayout otherwise. A root of the other type throws ClassCastException.
        if (isTablet) {
            DrawerLayout baseLayout = (DrawerLayout)
                    getLayoutInflater().inflate(R.layout.activity_base, null);

            RelativeLayout container = baseLayout.findViewById(R.id.activityContent);
            // The screen's layout is attached inside the activityContent container, so its views
            // become children of the shared frame.
            getLayoutInflater().inflate(layoutResID, container, true);

            // Only the combined tree is handed to the framework, which is why findViewById and the
            // bindings see both the base views and the screen's own views.
            super.setContentView(baseLayout);
        } else {
            ConstraintLayout baseLayout = (ConstraintLayout)
                    getLayoutInflater().inflate(R.layout.activity_base, null);

            RelativeLayout container = baseLayout.findViewById(R.id.activityContent);
            getLayoutInflater().inflate(layoutResID, container, true);

            super.setContentView(baseLayout);
        }

        // Binding runs after the tree is set so both the frame's views and the screen's views can
        // be found. The @Nullable fields stay null where a view is absent.
        ButterKnife.bind(this);
        if (isTablet) {
            // Drawer setup comes after binding because it uses the bound lists and header
            // container.
            setUpNaviagationDrawer();
            showAppNameVersion();
        }
        // Created here, so a subclass that never calls setContentView has no storage for the image
        // deletes.
        storage = new Storage(this);

        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //TABLETS ONLY
    public void setUpNaviagationDrawer() {
        // Expects the tablet base layout to hold drawer_layout. navigationHeaderContainer and both
        // lists must also be bound, since the slide listener and the setup below use them without
        // null checks.
        drawer = findViewById(R.id.drawer_layout);
        // The toggle is registered as a drawer listener and synced once, so its state matches
        // whether the drawer starts open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();


        // No scrim and no elevation, so the drawer neither darkens nor shadows the content it
        // slides over.
        drawer.setScrimColor(Color.TRANSPARENT);
        drawer.setDrawerElevation(0f);
        // A second listener, added next to the toggle, moves and fades the drawer's own views as
        // it slides.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 (closed) to 1 (open). With a 256 px wide list and offset
                // 0.5, the header moves to x = 128 and both lists are at half opacity.
                navigationHeaderContainer.setX(navigationRecyclerView.getWidth() * slideOffset);
                navigationRecyclerViewFake.setAlpha(slideOffset);
                navigationRecyclerView.setAlpha(slideOffset);
            }
        });

        // The same list instance is passed to both adapters, so a change to it reaches both. The
        // entries keep this order: logout, Send DB, report defect.
        List<String> drawerItems = new ArrayList<>();
        drawerItems.add(getString(R.string.logout));
        drawerItems.add("Send DB");
        drawerItems.add(getString(R.string.report_defect));

        // This adapter gets true and the drawer; the second one below gets false and null.
        navigationDrawerAdapter = new NavigationDrawerAdapter(BaseActivity.this,
                drawerItems, true, drawer);

        navigationRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        navigationRecyclerView.setAdapter(navigationDrawerAdapter);
        // Fixes the list width at 20% of the display. A 1280 px wide display gives 256 px, which
        // is also how far the header travels when the drawer is fully open.
        navigationRecyclerView.getLayoutParams().width = (int) (Util.getDisplayWidth(this) * 0.2);

        // Starts invisible; the slide listener raises its alpha as the drawer opens.
        navigationRecyclerView.setAlpha(0);

        navigationDrawerAdapterFake = new NavigationDrawerAdapter(BaseActivity.this,
                drawerItems, false, null);

        navigationRecyclerViewFake.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        navigationRecyclerViewFake.setAdapter(navigationDrawerAdapterFake);

        navigationRecyclerViewFake.setAlpha(0);

    }


    //TABLETS ONLY
    private void showAppNameVersion() {
        appVersionNumber.setText("version: 11.0");
    }

    /**
     * Builds one location entry per work and hands the list to the job scheduler. It does nothing
     * without a signed user or email.
     */
    public void startLocationService() {
        List<OrganisationLocationDetails> organisationLocationDetailsList = new ArrayList<>();
        User signedUser = DataStore.getInstance().getSignedUser();
        if (signedUser != null) {
            String email = signedUser.getEmail();
            if (email != null) {
                List<Organisation> organisationsFromDB = DataStore.getInstance().getOrganisationsFromDB(email);
                // Each work of each site of each organisation yields one entry. A user with two
                // organisations, each holding one site with three works, gives six entries.
                for (Organisation organisation : organisationsFromDB) {
                    for (Site site : organisation.getSites()) {
                        for (Work work : site.getWorks()) {
                            OrganisationLocationDetails organisationLocationDetails =
                                    new OrganisationLocationDetails(work.getId(),
                                            work.getLatitudeAsDouble(),
                                            work.getLongitudeAsDouble());
                            organisationLocationDetailsList.add(organisationLocationDetails);
                        }
                    }
                }

                // Only MainActivity schedules the job; other subclasses build the list and drop
                // it. An empty list is still scheduled.
                if (this instanceof MainActivity) {
                    startLocationDispatcherService(organisationLocationDetailsList);
                }
            }
        }
    }

    /**
     * Hands the location list to a recurring background job. The list travels as JSON in the job
     * extras and is also kept in DataHolder.
     */
    public void startLocationDispatcherService(List<OrganisationLocationDetails> organisationLocationDetailsList) {
        //Create Bundle with LOCATION_ORGANIZATION_KEY, in LOCATION_ORGANIZATION_KEY we put List<OrganisationLocationDetails> json representation
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson serialises a list of
        // OrganisationLocationDetails rather than a raw list.
        Type type = new TypeToken<List<OrganisationLocationDetails>>() {
        }.getType();
        String organisations = gson.toJson(organisationLocationDetailsList, type);
        Bundle starterBundle = new Bundle();
        starterBundle.putString("LOCATION_ORGANIZATION_KEY", organisations);
        // The same list is also kept in memory in DataHolder, alongside the JSON copy that travels
        // with the job.
        DataHolder.getInstance().setOrganisationLocationDetailsList(organisationLocationDetailsList);

        // A new dispatcher is created on each call and kept in the field, which logoutEvent later
        // uses for the cancel.
        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // The tag "location-service" is what logoutEvent cancels. setReplaceCurrent makes a second
        // call replace the scheduled job instead of adding one. The job recurs within a 30 to 60
        // second window and, with Lifetime.FOREVER, persists across device reboots.
        Job locationOrganisationJob = dispatcher.newJobBuilder().setService(LocationJobDispatcherService.class)
                .setTag("location-service")
                .setRecurring(true)
                .setLifetime(Lifetime.FOREVER)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setTrigger(Trigger.executionWindow(30, 60))
                .setReplaceCurrent(true)
                .setExtras(starterBundle)
                .build();
        // mustSchedule throws if the job cannot be scheduled, instead of returning an error code.
        dispatcher.mustSchedule(locationOrganisationJob);
    }

    //TABLETS ONLY
    public void lockNavigationDrawer(boolean lock) {
        // Both fields are null on phones, so the call does nothing there.
        if (drawer != null && navigationHeaderContainer != null) {
            if (lock) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                navigationHeaderContainer.setVisibility(View.GONE);
            } else {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                navigationHeaderContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    //ALL
    public void setToolbarName(String toolbarNameText) {
        if (toolbarName != null) {
            toolbarName.setText(toolbarNameText);
        }
    }

    //TABLETS ONLY
    @Optional
    @OnClick(R.id.navigationMenuButton)
    public void navigationMenuButtonOnClick() {
        // drawer is set only on tablets, so this relies on setUpNaviagationDrawer having run
        // before the button can be clicked.
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Uploads everything queued offline. Install/read requests go one at a time, each started from
     * the previous one's callback. Work and defect reports are fired together. totalRequests
     * counts all three kinds, requestCounter counts finished responses and requests kept for
     * later, and the dialog is dismissed when the two are equal. Precondition: a user is signed
     * in, since getSignedUser() is dereferenced without a check.
     */
    @SuppressLint("CheckResult")
    public void synchronise() {
        // Both counters restart at zero for each pass. The dialog check below reads the three
        // lists before totalRequests is filled in.
        requestCounter = 0;
        totalRequests = 0;
        User signedUser = DataStore.getInstance().getSignedUser();
        String userEmail = signedUser.getEmail();

        // The install/read queue is read without a user filter, while work and defect reports are
        // looked up by the signed user's email.
        installReadLimpetRequests = DataStore.getInstance().getInstallReadLimpetRequestFromDB();
        final List<ReportWorkRow> reportedWorks = DataStore.getInstance().getReportedWorksFromDB(userEmail);
        final List<ReportDefectRow> reportedDefects = DataStore.getInstance().getReportedDefectsFromDB(userEmail);

        // The dialog appears only when at least one queue has rows. With all three empty,
        // totalRequests stays 0, nothing is sent and no event is posted.
        if ((installReadLimpetRequests != null && installReadLimpetRequests.size() > 0)
                || (reportedWorks != null && reportedWorks.size() > 0)
                || (reportedDefects != null && reportedDefects.size() > 0)) {

            // The dialog is built once and reused. A later pass only re-shows it if it has been
            // dismissed.
            if (synhroniseDialog == null) {
                synhroniseDialog = new MaterialDialog.Builder(BaseActivity.this)
                        .title("Synchronising")
                        .content("Please wait...")
                        .progress(false, 150, false)
                        .cancelable(false)
                        .show();
            } else if (!synhroniseDialog.isShowing()) {
                synhroniseDialog.show();
            }
        }

        // A request kept for later (no network) is counted at once, so all three totals are in
        // before the first request is sent or kept.
        totalRequests = (installReadLimpetRequests != null ? installReadLimpetRequests.size() : 0)
                + (reportedWorks != null ? reportedWorks.size() : 0)
                + (reportedDefects != null ? reportedDefects.size() : 0);
        // Only the first install/read is started here. Each later one starts from the previous
        // one's callback or kept branch, so two install/reads never run at the same time.
        if (installReadLimpetRequests != null && installReadLimpetRequests.size() > 0) {
            sendCounter = 0;
            prepareAndSendRequests();
        }

        if (reportedWorks != null && reportedWorks.size() > 0) {
            final String token = signedUser.getToken();

            // Each row gets its own connectivity check and its own call. Reports are not chained,
            // so their callbacks can finish in any order relative to each other and to the
            // install/read chain.
            for (final ReportWorkRow row : reportedWorks) {
                // Two checks: isNetworkAvailable answers at once, and isConnectedToInternet runs
                // on an io thread and delivers its answer on the main thread, where the counters
                // are changed.
                if (Util.isNetworkAvailable(this)) {
                    Util.isConnectedToInternet()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean isConnected) throws Exception {
                                    // The token is checked inside the callback, so a null or empty
                                    // token counts the row as kept rather than sending it.
                                    if (isConnected && token != null && !TextUtils.isEmpty(token)) {
                                        ReportWorkRequest reportWorkRequest =
                                                new ReportWorkRequest(row.getWorkId(), row.getDescription(), row.getTime(), row.getWorkerId());
                                        reportWork(token, reportWorkRequest);
                                    } else {
                                        requestKept("Kept for later (Report Work) - WorkId: " + row.getWorkId());
                                    }
                                }
                            });
                } else {
                    requestKept("Kept for later (Report Work) - WorkId: " + row.getWorkId());
                }
            }
        }

        if (reportedDefects != null && reportedDefects.size() > 0) {
            final String token = signedUser.getToken();
            // Defect rows take the same path as work rows: one check per row, and a call or a kept
            // count per row.
            for (final ReportDefectRow row : reportedDefects) {

                if (Util.isNetworkAvailable(this)) {
                    Util.isConnectedToInternet()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean isConnected) throws Exception {
                                    if (isConnected && token != null && !TextUtils.isEmpty(token)) {
                                        ReportDefectRequest reportDefectRequest =
                                                new ReportDefectRequest(row.getLimpetId(), row.getDescription(), row.getTime(), row.getWorkerId());
                                        reportDefect(token, reportDefectRequest);
                                    } else {
                                        requestKept("Kept for later - Report Defect LimpetId: " + row.getLimpetId());
                                    }
                                }
                            });
                } else {
                    requestKept("Kept for later - Report Defect LimpetId: " + row.getLimpetId());
                }
            }
        }
    }

    /**
     * Moves the chain to the next install/read. It is called after every outcome, whether sent,
     * failed or kept, so the whole queue is always walked.
     */
    private void sendNextRequest() {
        sendCounter++;
        prepareAndSendRequests();
    }

    @SuppressLint("CheckResult")
    private void prepareAndSendRequests() {
        // Ends the chain once the index passes the last request. With 3 requests, the outcome of
        // the one at index 2 raises sendCounter to 3, and this returns.
        if (sendCounter >= installReadLimpetRequests.size()) {
            return;
        }
        User signedUser = DataStore.getInstance().getSignedUser();

        final InstallReadLimpetRequest installReadLimpetRequest = installReadLimpetRequests.get(sendCounter);
        // Extra photos stored per workId become the install or reading images below. With none,
        // readingBitmapsList stays null.
        List<String> additionalImagesPaths = DataStore.getInstance().getAdditionalImagesPathFromDB(installReadLimpetRequest.getWorkId());

        List<Bitmap> readingBitmapsList = null;
        if (additionalImagesPaths != null && additionalImagesPaths.size() > 0) {
            readingBitmapsList = ImageHelper.populateBitmaps(additionalImagesPaths, true);
        }

        // All image files of a request share its timestamp prefix. bitmap1 to bitmap6 are always
        // requested, whether or not each file exists.
        String timeStamp = installReadLimpetRequest.getTimestampImagesName();
        List<String> defaultImagesPaths = new ArrayList<>();
        defaultImagesPaths.add(timeStamp + "bitmap1.png");
        defaultImagesPaths.add(timeStamp + "bitmap2.png");
        defaultImagesPaths.add(timeStamp + "bitmap3.png");
        defaultImagesPaths.add(timeStamp + "bitmap4.png");
        defaultImagesPaths.add(timeStamp + "bitmap5.png");
        defaultImagesPaths.add(timeStamp + "bitmap6.png");
        final List<Bitmap> defaultBitmapsList = ImageHelper.populateBitmaps(defaultImagesPaths, false);
        String preInstallImagePath = timeStamp + "preInstallImage.png";

        Bitmap mergedImage = ImageHelper.populateBitmap(timeStamp + "mergedImage.png");

        MultipartBody.Part compositeImagePart = null;
        // For an install, the composite part prefers the merged image. If that is missing, the
        // pre-install image is sent under the name pre_installation, and if both are missing the
        // part stays null. A reading always passes the merged image as composite_image.
        if (installReadLimpetRequest.isInstall()) {
            if (mergedImage == null) {
                Bitmap preInstallBitmap = ImageHelper.populateBitmap(preInstallImagePath);
                if (preInstallBitmap != null) {
                    compositeImagePart = LimpetAPIRequests.imageToMultipartBody(this, preInstallBitmap, "pre_installation");
                }
            } else {
                compositeImagePart = LimpetAPIRequests.imageToMultipartBody(this, mergedImage, "composite_image");
            }
        } else {
            compositeImagePart = LimpetAPIRequests.imageToMultipartBody(this, mergedImage, "composite_image");
        }

        // A final copy is needed because the inner Consumer below captures it.
        final MultipartBody.Part finalCompositeImagePart = compositeImagePart;
        // If there is no signed user, no network, no internet or an empty token, nothing is sent:
        // this request stays queued for a later pass and the chain moves on to the next.
        if (signedUser != null) {
            final String token = signedUser.getToken();
            if (installReadLimpetRequest.isInstall()) {
                // Install extras are sent as install_images[] with the InstallImage prefix;
                // reading extras use reading_images[] and ReadImage.
                final List<MultipartBody.Part> installImages = LimpetAPIRequests.imagesToMultipartBody(this, readingBitmapsList, "install_images[]", "InstallImage");

                if (Util.isNetworkAvailable(BaseActivity.this)) {
                    Util.isConnectedToInternet()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean isConnected) throws Exception {
                                    if (isConnected && token != null && !TextUtils.isEmpty(token)) {
                                        // The individual images are turned into parts only after
                                        // the connection is confirmed, inside the callback.
                                        installLimpet(token, installReadLimpetRequest,
                                                LimpetAPIRequests.imagesToMultipartBody(BaseActivity.this, defaultBitmapsList, "individual_images[]", "IndividualImage"),
                                                finalCompositeImagePart,
                                                installImages);
                                    } else {
                                        keepAndSendNextRequest(installReadLimpetRequest);
                                    }
                                }
                            });
                } else {
                    keepAndSendNextRequest(installReadLimpetRequest);
                }
            } else {
                final List<MultipartBody.Part> readingImages = LimpetAPIRequests.imagesToMultipartBody(this, readingBitmapsList, "reading_images[]", "ReadImage");

                if (Util.isNetworkAvailable(BaseActivity.this)) {
                    Util.isConnectedToInternet()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean isConnected) throws Exception {
                                    if (isConnected && token != null && !TextUtils.isEmpty(token)) {
                                        // Built on the main thread once the connection check
                                        // passes, as in the install branch.
                                        List<MultipartBody.Part> individualImages = LimpetAPIRequests.imagesToMultipartBody(BaseActivity.this, defaultBitmapsList, "individual_images[]", "IndividualImage");
                                        readLimpet(token, installReadLimpetRequest,
                                                individualImages,
                                                finalCompositeImagePart,
                                                readingImages);
                                    } else {
                                        keepAndSendNextRequest(installReadLimpetRequest);
                                    }
                                }
                            });
                } else {
                    keepAndSendNextRequest(installReadLimpetRequest);
                }
            }
        } else {
            // Without a signed user the request is counted as kept and the chain moves on, so one
            // missing user never stalls the queue.
            keepAndSendNextRequest(installReadLimpetRequest);
        }
    }

    /** Counts a queued install/read left in the DB for a later pass, then moves the chain on. */
    private void keepAndSendNextRequest(InstallReadLimpetRequest installReadLimpetRequest) {
        // Counts the request as kept and advances the chain, so the chain keeps moving even when
        // nothing is sent.
        requestKept("Kept for later - WorkId: " + installReadLimpetRequest.getWorkId());
        sendNextRequest();
    }

    /** Counts an upload that this run leaves in the DB, as a response would be counted. */
    private void requestKept(String message) {
        // Counted the same way as a response, so the pass can still reach totalRequests. The row
        // itself is left in the DB for the next pass.
        requestCounter++;
        // The closing event is posted only if this activity has created a dialog.
        // onSynchroniseDialogEvent then dismisses it.
        if (requestCounter == totalRequests) {
            if (synhroniseDialog != null) {
                EventBus.getDefault().post(new SynchroniseEvent(false));
            }
        }
        // isLast tells onSynchronisedFinishedEvent to show the gathered messages.
        boolean isLast = requestCounter == totalRequests;
        EventBus.getDefault().post(new SynchronisedFinishedEvent(message, isLast));
    }

    @Subscribe
    public void logoutEvent(LogoutEvent logoutEvent) {
        // Every registered BaseActivity receives LogoutEvent, but only MainActivity acts on it, so
        // the user row is deleted and the login screen started just once.
        if (this instanceof MainActivity) {
            // Requires a signed user, since getSignedUser() is dereferenced without a check.
            DataStore.getInstance().deleteUserFromDB(DataStore.getInstance().getSignedUser().getEmail());

            // Clear the stored user email on logout
            Prefs.putString("USER_EMAIL", null);

            Intent loginIntent = new Intent(BaseActivity.this, LoginActivity.class);
            startActivity(loginIntent);
            // Finishing MainActivity removes it from the back stack, so the back key from the
            // login screen does not return here.
            finish();

            if (dispatcher != null) {
                // The tag must match the one set in startLocationDispatcherService, or the
                // recurring job keeps running after logout.
                dispatcher.cancel("location-service");
            }
            Util.removeAllNotifications(BaseActivity.this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Handlers only run between onResume and onPause. Events posted while this activity is
        // paused are not delivered to it, since everything here is sent with post, not postSticky.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so the two calls always alternate and a
        // second registration cannot happen.
        EventBus.getDefault().register(this);
    }

    private void installLimpet(final String token, final InstallReadLimpetRequest installReadLimpetRequest,
                               List<MultipartBody.Part> individualImages,
                               final MultipartBody.Part compositeImagePart,
                               List<MultipartBody.Part> installImages) {
        Call<String> call;
        // The full install call is chosen only when firmware version, MAC address and installation
        // date are all present. If any is null, the shorter old-installation call is used, and the
        // device fields are left out.
        if (installReadLimpetRequest.getFwVersion() != null && installReadLimpetRequest.getMacAddress() != null && installReadLimpetRequest.getInstallationDate() != null) {
            call = LimpetApplication.getLimpetAPI().installLimpet(token,
                    installReadLimpetRequest.getWorkId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getDate()),
                    installReadLimpetRequest.getVoltage(),
                    installReadLimpetRequest.getTemperature(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getNote()),
                    installReadLimpetRequest.getLatitude(),
                    installReadLimpetRequest.getLongitude(),
                    installReadLimpetRequest.getBackCount(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getLimpetMacAddress()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getPlatform()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getOsVersion()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getApplicationVersion()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getModel()),
                    individualImages,
                    compositeImagePart,
                    installImages,
                    installReadLimpetRequest.getWorkerId(),
                    installReadLimpetRequest.getIsRotated(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getFwVersion()),
                    installReadLimpetRequest.getHardSerialNumber(),
                    installReadLimpetRequest.getSoftSerialNumber(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getMacAddress()),
                    installReadLimpetRequest.getDetectedCamera(),
                    installReadLimpetRequest.getBleConnects(),
                    installReadLimpetRequest.getBleImagesSends(),
                    installReadLimpetRequest.getLcUserId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getLcDate()),
                    installReadLimpetRequest.getInstallationUserId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getInstallationDate()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getLcRssi()));
        } else {
            call = LimpetApplication.getLimpetAPI().installLimpetOldInstallation(token,
                    installReadLimpetRequest.getWorkId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getDate()),
                    installReadLimpetRequest.getVoltage(),
                    installReadLimpetRequest.getTemperature(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getNote()),
                    installReadLimpetRequest.getLatitude(),
                    installReadLimpetRequest.getLongitude(),
                    installReadLimpetRequest.getBackCount(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getLimpetMacAddress()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getPlatform()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getOsVersion()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getApplicationVersion()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getModel()),
                    individualImages,
                    compositeImagePart,
                    installImages,
                    installReadLimpetRequest.getWorkerId(),
                    installReadLimpetRequest.getIsRotated());
        }
        // Retrofit delivers these callbacks on the main thread, the same thread that updates the
        // counters in the connectivity callbacks.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                int workId = installReadLimpetRequest.getWorkId();
                // A success, or any error other than 401, removes the queued row and its image
                // files; a 401 keeps both, so the request is tried again in a later pass. The
                // files are deleted before deleteRequest because deleteIndividualImages reads the
                // row's timestamp prefix from the DB.
                if (response.isSuccessful()) {
                    deleteIndividualImages(workId);
                    deleteAdditionalImages(workId);
                    deletePreInstallImage(workId);
                    DataStore.getInstance().deleteRequest(workId);
                    Log.debug("installLimpet - SUCCESS and deleted from DB");
                } else if (response.code() == 401) {
                    // unauthorised: keep the stored request
                } else {
                    deleteIndividualImages(workId);
                    deleteAdditionalImages(workId);
                    deletePreInstallImage(workId);
                    DataStore.getInstance().deleteRequest(workId);
                }
                // Every response is counted and advances the chain, whatever its status.
                requestCounter++;
                if (requestCounter == totalRequests) {
                    if (synhroniseDialog != null) {
                        EventBus.getDefault().post(new SynchroniseEvent(false));
                    }
                }
                sendNextRequest();

                String message = "";
                String prefix = "Installation Work(" + workId + ") : ";
                if (response.isSuccessful()) {
                    message = prefix + "Success";
                } else {
                    try {
                        // The server's error body becomes the message. If reading it throws
                        // IOException, only "Fail" is reported.
                        message = prefix + response.errorBody().string();
                    } catch (IOException e) {
                        message = prefix + "Fail";
                        e.printStackTrace();
                    }
                }

                boolean isLast = requestCounter == totalRequests;
                EventBus.getDefault().post(new SynchronisedFinishedEvent(message, isLast));

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A transport failure deletes nothing, so the request stays queued for a later
                // pass, but it is still counted and the chain moves on.
                requestCounter++;
                if (requestCounter == totalRequests) {
                    if (synhroniseDialog != null) {
                        EventBus.getDefault().post(new SynchroniseEvent(false));
                    }
                }

                boolean isLast = requestCounter == totalRequests;
                EventBus.getDefault().post(new SynchronisedFinishedEvent("Failed - WorkId: " +
                        installReadLimpetRequest.getWorkId(), isLast));

                sendNextRequest();
            }
        });
    }


    private void readLimpet(final String token, final InstallReadLimpetRequest installReadLimpetRequest,
                            List<MultipartBody.Part> individualImages,
                            final MultipartBody.Part compositeImagePart,
                            List<MultipartBody.Part> readImages) {
        Call<String> call;
        // Endpoint choice: a composite part selects the old-installation reading. Otherwise a
        // meterId other than -1 selects the ad hoc reading, which also sends the meter id.
        // Otherwise the plain reading with the device fields is sent.
        if (compositeImagePart != null) {
            call = LimpetApplication.getLimpetAPI().readLimpetOldInstallation(token,
                    installReadLimpetRequest.getWorkId(),
                    installReadLimpetRequest.getLimpetId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getDate()),
                    installReadLimpetRequest.getVoltage(),
                    installReadLimpetRequest.getTemperature(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getNote()),
                    installReadLimpetRequest.getLatitude(),
                    installReadLimpetRequest.getLongitude(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getPlatform()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getOsVersion()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getApplicationVersion()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getModel()),
                    individualImages,
                    compositeImagePart,
                    readImages,
                    installReadLimpetRequest.getWorkerId());
        } else if (installReadLimpetRequest.getMeterId() != -1) {
            call = LimpetApplication.getLimpetAPI().readLimpetAdHoc(token,
                    installReadLimpetRequest.getWorkId(),
                    installReadLimpetRequest.getLimpetId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getDate()),
                    installReadLimpetRequest.getVoltage(),
                    installReadLimpetRequest.getTemperature(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getNote()),
                    installReadLimpetRequest.getLatitude(),
                    installReadLimpetRequest.getLongitude(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getPlatform()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getOsVersion()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getApplicationVersion()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getModel()),
                    individualImages,
                    readImages,
                    installReadLimpetRequest.getWorkerId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getFwVersion()),
                    installReadLimpetRequest.getHardSerialNumber(),
                    installReadLimpetRequest.getSoftSerialNumber(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getMacAddress()),
                    installReadLimpetRequest.getDetectedCamera(),
                    installReadLimpetRequest.getBleConnects(),
                    installReadLimpetRequest.getBleImagesSends(),
                    installReadLimpetRequest.getLcUserId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getLcDate()),
                    installReadLimpetRequest.getInstallationUserId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getInstallationDate()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getLcRssi()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getCutPoints()),
                    installReadLimpetRequest.getMeterId());
        } else {
            call = LimpetApplication.getLimpetAPI().readLimpet(token,
                    installReadLimpetRequest.getWorkId(),
                    installReadLimpetRequest.getLimpetId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getDate()),
                    installReadLimpetRequest.getVoltage(),
                    installReadLimpetRequest.getTemperature(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getNote()),
                    installReadLimpetRequest.getLatitude(),
                    installReadLimpetRequest.getLongitude(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getPlatform()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getOsVersion()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getApplicationVersion()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getModel()),
                    individualImages,
                    readImages,
                    installReadLimpetRequest.getWorkerId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getFwVersion()),
                    installReadLimpetRequest.getHardSerialNumber(),
                    installReadLimpetRequest.getSoftSerialNumber(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getMacAddress()),
                    installReadLimpetRequest.getDetectedCamera(),
                    installReadLimpetRequest.getBleConnects(),
                    installReadLimpetRequest.getBleImagesSends(),
                    installReadLimpetRequest.getLcUserId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getLcDate()),
                    installReadLimpetRequest.getInstallationUserId(),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getInstallationDate()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getLcRssi()),
                    LimpetAPIRequests.transformToRequestBody(installReadLimpetRequest.getCutPoints()));
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                int workId = installReadLimpetRequest.getWorkId();
                // Same keep/delete rule as an install, except that a reading leaves the
                // pre-install image and its rows alone.
                if (response.isSuccessful()) {
                    deleteIndividualImages(workId);
                    deleteAdditionalImages(workId);
                    DataStore.getInstance().deleteRequest(workId);
                    Log.debug("readLimpet - SUCCESS and deleted from DB");
                } else if (response.code() == 401) {
                    // unauthorised: keep the stored request
                } else {
                    deleteIndividualImages(workId);
                    deleteAdditionalImages(workId);
                    DataStore.getInstance().deleteRequest(workId);
                }

                // Counted before the message is built, so isLast below sees this response.
                requestCounter++;
                if (requestCounter == totalRequests) {
                    if (synhroniseDialog != null) {
                        EventBus.getDefault().post(new SynchroniseEvent(false));
                    }
                }

                String message = "";
                String prefix = "Reading Work(" + workId + ") : ";
                if (response.isSuccessful()) {
                    message = prefix + "Success";
                } else {
                    try {
                        message = prefix + response.errorBody().string();
                    } catch (IOException e) {
                        message = prefix + "Fail";
                        e.printStackTrace();
                    }
                }

                boolean isLast = requestCounter == totalRequests;
                EventBus.getDefault().post(new SynchronisedFinishedEvent(message, isLast));
                // Here the chain advances after this response's message is posted.
                sendNextRequest();
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.debug("installLimpet - ERROR");
                // Nothing is deleted on a transport failure, so the reading stays queued, but it
                // is still counted and the chain goes on.
                requestCounter++;
                if (requestCounter == totalRequests) {
                    if (synhroniseDialog != null) {
                        EventBus.getDefault().post(new SynchroniseEvent(false));
                    }
                }

                boolean isLast = requestCounter == totalRequests;
                EventBus.getDefault().post(new SynchronisedFinishedEvent("Failed - WorkId: " +
                        installReadLimpetRequest.getWorkId(), isLast));
                sendNextRequest();
            }
        });
    }

    /**
     * Only a success deletes the queued defect. Any error status or transport failure keeps it,
     * whereas work reports are dropped on errors other than 401. Defect reports do not advance the
     * install/read chain.
     */
    private void reportDefect(final String token, final ReportDefectRequest reportDefectRequest) {
        Call<String> call = LimpetApplication.getLimpetAPI().reportDefect(token, reportDefectRequest);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    // Requires a signed user; the row is found by that user's email and the limpet
                    // id.
                    String userEmail = DataStore.getInstance().getSignedUser().getEmail();
                    DataStore.getInstance().deleteReportedDefectFromDB(userEmail, reportDefectRequest.getLimpetId());
                }

                requestCounter++;
                if (requestCounter == totalRequests) {
                    if (synhroniseDialog != null) {
                        EventBus.getDefault().post(new SynchroniseEvent(false));
                    }
                }

                String message = "";
                String prefix = "Report Defect (" + reportDefectRequest.getLimpetId() + ") : ";
                if (response.isSuccessful()) {
                    message = prefix + "Success";
                } else {
                    try {
                        message = prefix + response.errorBody().string();
                    } catch (IOException e) {
                        message = prefix + "Fail";
                        e.printStackTrace();
                    }
                }

                boolean isLast = requestCounter == totalRequests;
                EventBus.getDefault().post(new SynchronisedFinishedEvent(message, isLast));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.debug("reportDefect - ERROR");
                requestCounter++;
                if (requestCounter == totalRequests) {
                    if (synhroniseDialog != null) {
                        EventBus.getDefault().post(new SynchroniseEvent(false));
                    }
                }

                boolean isLast = requestCounter == totalRequests;
                EventBus.getDefault().post(new SynchronisedFinishedEvent("Failed - Report Defect LimpetId: " +
                        reportDefectRequest.getLimpetId(), isLast));
            }
        });
    }

    /**
     * Sends one work report. Like a defect report, it is counted against totalRequests but does
     * not touch the install/read chain.
     */
    private void reportWork(final String token, final ReportWorkRequest reportWorkRequest) {
        Call<String> call = LimpetApplication.getLimpetAPI().reportWork(token, reportWorkRequest);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                int workId = reportWorkRequest.getWorkId();
                // A success, or any error status other than 401, removes the queued report; a 401
                // keeps it for the next pass.
                if (response.isSuccessful()) {
                    DataStore.getInstance().deleteReportedWorkFromDB(workId);
                    Log.debug("reportWork - delete from DB SUCCESS");
                } else if (response.code() == 401) {
                    // unauthorised: keep the stored report
                } else {
                    DataStore.getInstance().deleteReportedWorkFromDB(workId);
                }

                requestCounter++;
                if (requestCounter == totalRequests) {
                    if (synhroniseDialog != null) {
                        EventBus.getDefault().post(new SynchroniseEvent(false));
                    }
                }

                String message = "";
                String prefix = "Report Work(" + workId + ") : ";
                if (response.isSuccessful()) {
                    message = prefix + "Success";
                } else {
                    try {
                        message = prefix + response.errorBody().string();
                    } catch (IOException e) {
                        message = prefix + "Fail";
                        e.printStackTrace();
                    }
                }

                boolean isLast = requestCounter == totalRequests;
                EventBus.getDefault().post(new SynchronisedFinishedEvent(message, isLast));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A transport failure keeps the report in the DB and only counts it.
                Log.debug("reportWork - ERROR");
                requestCounter++;
                if (requestCounter == totalRequests) {
                    if (synhroniseDialog != null) {
                        EventBus.getDefault().post(new SynchroniseEvent(false));
                    }
                }

                boolean isLast = requestCounter == totalRequests;
                EventBus.getDefault().post(new SynchronisedFinishedEvent("Failed (Report Work) - WorkId: " +
                        reportWorkRequest.getWorkId(), isLast));
            }
        });
    }

    /**
     * Reorders "HH:mm dd/MM/yyyy" into "yyyy/MM/dd HH:mm:ss", with the seconds always written as
     * 00.
     */
    public static String formatTimeForRequest(String dateTime) {
        // The input is parsed with the UK locale; the output formatter uses the device's default
        // locale.
        DateFormat inputFormatter = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.UK);
        DateFormat outputFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        try {
            date = inputFormatter.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputFormatter.format(date);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynchroniseDialogEvent(final SynchroniseEvent synchroniseEvent) {
        // The handler already runs on the main thread (ThreadMode.MAIN), so runOnUiThread runs the
        // body at once. true starts a pass; false closes the dialog if one exists.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (synchroniseEvent.isShowWaiting()) {
                    synchronise();
                } else {
                    if (synhroniseDialog != null) {
                        synhroniseDialog.dismiss();
                    }
                }
            }
        });
    }

    @Optional
    @OnClick(R.id.refreshButton)
    public void onRefreshClick() {
        // Only posts the event; this activity has no handler for it, so any refresh happens in a
        // subscriber elsewhere.
        EventBus.getDefault().post(new RefreshWorkflowsEvent());
    }

    /**
     * refreshButton is used without a null check, so this must only be called where the layout
     * holds the button.
     */
    public void showRefreshButton(boolean show) {
        if (show) {
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * Gathers one line per outcome of a pass and is cleared when the last one arrives.
     */
    StringBuilder finishedResponse = new StringBuilder();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynchronisedFinishedEvent(SynchronisedFinishedEvent synchronisedFinishedEvent) {
        // After "Report Work(5) : Success" and then "Failed - WorkId: 7", the buffer holds both
        // lines. The event with isLast true shows them in one alert and empties the buffer for the
        // next pass.
        finishedResponse.append(synchronisedFinishedEvent.getMessage() + "\n");

        if (synchronisedFinishedEvent.isLast()) {
            Util.alertDialogWithOk(this, "Offline synchronisation", finishedResponse.toString());
            finishedResponse.setLength(0);
            // Reloads the list without synchronising again: a request kept after a 401 would loop.
            EventBus.getDefault().post(new WorkFlowNoInternetEvent());
        }
    }

    public void showToolbarBackButton(boolean show) {
        if (toolbarBackButton != null) {
            toolbarBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showToolbarLogoutButton(boolean show) {
        if (toolbarLogoutButton != null) {
            toolbarLogoutButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void updateToolbarCaption(String caption, boolean show) {
        // Caption and logo swap: showing a caption hides the logo, and hiding the caption brings
        // the logo back.
        if (toolbarCaption != null && toolbarLogo != null) {
            this.toolbarCaption.setText(show ? caption : "");
            this.toolbarCaption.setVisibility(show ? View.VISIBLE : View.GONE);
            this.toolbarLogo.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        // The logout button is shown exactly when the caption is hidden, and it is updated even
        // when the caption views are absent.
        showToolbarLogoutButton(!show);
    }

    @Optional
    @OnClick(R.id.toolbar_back_button)
    public void toolbarBackOnClick() {
        onBackPressed();
    }

    @Optional
    @OnClick(R.id.toolbar_logout_button)
    public void toolbarLogoutOnClick() {
        EventBus.getDefault().post(new LogoutEvent());
    }

    public boolean isTablet() {
        return isTablet;
    }

    public void deleteIndividualImages(int workId) {
        // Reads the queued row to get its prefix, so this must run before DataStore.deleteRequest
        // removes that row. Without a row, nothing is deleted.
        InstallReadLimpetRequestRow installReadLimpetRequestRowFromDB = DataStore.getInstance().getInstallReadLimpetRequestRowFromDB(workId);
        if (installReadLimpetRequestRowFromDB != null) {
            String timeStamp = installReadLimpetRequestRowFromDB.getTimestampImagesName();

            timeStamp = timeStamp.replace("file:////", "");

            // The six bitmaps are deleted without an existence check; the two optional images are
            // deleted only if present.
            storage.deleteFile(timeStamp + "bitmap1.png");
            storage.deleteFile(timeStamp + "bitmap2.png");
            storage.deleteFile(timeStamp + "bitmap3.png");
            storage.deleteFile(timeStamp + "bitmap4.png");
            storage.deleteFile(timeStamp + "bitmap5.png");
            storage.deleteFile(timeStamp + "bitmap6.png");

            String preInstallImagePath = timeStamp + "preInstallImage.png";
            String mergedImagePath = timeStamp + "mergedImage.png";

            if (storage.isFileExist(preInstallImagePath)) {
                storage.deleteFile(preInstallImagePath);
            }
            if (storage.isFileExist(mergedImagePath)) {
                storage.deleteFile(mergedImagePath);
            }
        }
    }

    public void deletePreInstallImage(int workId) {
        // Takes the path from the DB, deletes the file if it is present, then removes the
        // pre-install rows for the work. With no stored path, neither the file nor the rows are
        // touched.
        String preInstallImagePath = DataStore.getInstance().getPreInstallImagePathFromDB(workId);
        if (preInstallImagePath != null) {
            preInstallImagePath = preInstallImagePath.replace("file:////", "");
            if (storage.isFileExist(preInstallImagePath)) {
                storage.deleteFile(preInstallImagePath);
            }
            DataStore.getInstance().deletePreInstallImagesRows(workId);
        }
    }

    public void deleteAdditionalImages(int workId) {
        // Requires a signed user; rows are removed for that user's email and this work, and only
        // after their files are deleted.
        String userEmail = DataStore.getInstance().getSignedUser().getEmail();
        List<String> paths = DataStore.getInstance().getAdditionalImagesPathFromDB(workId);
        if (paths != null && paths.size() > 0) {
            for (String path : paths) {
                path = path.replace("file:////", "");
                if (storage.isFileExist(path)) {
                    storage.deleteFile(path);
                }
            }
            DataStore.getInstance().deleteAdditionalImagesRows(userEmail, workId);
        }
    }

    /**
     * Deletes only the file at the given path and leaves the DB rows in place, then logs whether
     * the file still exists.
     */
    public void deletePreInstallImage(String preInstallImagePath) {
        if (preInstallImagePath != null) {
            preInstallImagePath = preInstallImagePath.replace("file:////", "");
            if (storage.isFileExist(preInstallImagePath)) {
                storage.deleteFile(preInstallImagePath);
            }
            Log.debug("BITMAP-PRE:" + preInstallImagePath, String.valueOf(storage.isFileExist(preInstallImagePath)));
        }
    }

    /**
     * Deletes files only, leaving DB rows untouched. The second loop logs, for each path, whether
     * the file still exists after the deletes.
     */
    public void deleteAdditionalImages(List<String> paths) {
        if (paths != null && paths.size() > 0) {
            for (String path : paths) {
                path = path.replace("file:////", "");
                if (storage.isFileExist(path)) {
                    storage.deleteFile(path);
                }
            }

            for (String path : paths) {
                path = path.replace("file:////", "");
                Log.debug("BITMAP-path:" + path, String.valueOf(storage.isFileExist(path)));
            }
        }
    }

    /**
     * Same file set as the workId overload, but the prefix comes from the request object rather
     * than the DB, so it can run after the row is gone. The request's timestamp must be non-null.
     * It then logs which files remain.
     */
    public void deleteIndividualImages(InstallReadLimpetRequest installReadLimpetRequest) {
        if (installReadLimpetRequest != null) {
            String timeStamp =
                    installReadLimpetRequest.getTimestampImagesName();

            timeStamp = timeStamp.replace("file:////", "");

            storage.deleteFile(timeStamp + "bitmap1.png");
            storage.deleteFile(timeStamp + "bitmap2.png");
            storage.deleteFile(timeStamp + "bitmap3.png");
            storage.deleteFile(timeStamp + "bitmap4.png");
            storage.deleteFile(timeStamp + "bitmap5.png");
            storage.deleteFile(timeStamp + "bitmap6.png");

            String preInstallImagePath = timeStamp + "preInstallImage.png";
            String mergedImagePath = timeStamp + "mergedImage.png";

            if (storage.isFileExist(preInstallImagePath)) {
                storage.deleteFile(preInstallImagePath);
            }
            if (storage.isFileExist(mergedImagePath)) {
                storage.deleteFile(mergedImagePath);
            }

            Log.debug("BITMAP-EXIST-1", String.valueOf(storage.isFileExist(timeStamp + "bitmap1.png")));
            Log.debug("BITMAP-EXIST-2", String.valueOf(storage.isFileExist(timeStamp + "bitmap2.png")));
            Log.debug("BITMAP-EXIST-3", String.valueOf(storage.isFileExist(timeStamp + "bitmap3.png")));
            Log.debug("BITMAP-EXIST-4", String.valueOf(storage.isFileExist(timeStamp + "bitmap4.png")));
            Log.debug("BITMAP-EXIST-5", String.valueOf(storage.isFileExist(timeStamp + "bitmap5.png")));
            Log.debug("BITMAP-EXIST-6", String.valueOf(storage.isFileExist(timeStamp + "bitmap6.png")));
            Log.debug("BITMAP-EXIST-PRE", String.valueOf(storage.isFileExist(timeStamp + "preInstallImage.png")));
        }
    }
}
