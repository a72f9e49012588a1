/*
 * Shows the signed-in user's home screen as two expandable lists: one of sites with their works,
 * and one of ad-hoc sites with their entries. A RefreshWorkflowsEvent is posted on every resume.
 * It either synchronises pending install/read requests or, through getWorksAndLimpets, fetches
 * workflows and unused limpets when the device has internet, and loads stored organisations when
 * it does not. Server replies arrive as ResponseEvents in onResponse. There, stored entries
 * missing online are deleted, the online data is saved, both adapters are rebuilt and the
 * empty-state text is toggled. On failure the stored data is shown instead. All storage and the
 * signed-in user come from the DataStore singleton.
 */
package com.pridelio.limpet.fragment.instance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.BaseActivity;
import com.pridelio.limpet.adapter.AdHocItemsAdapter;
import com.pridelio.limpet.adapter.OrganisationsSitesItemsAdapter;
import com.pridelio.limpet.fragment.BaseFragment;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.LimpetAPIRequests;
import com.pridelio.limpet.service.event.RefreshWorkflowsEvent;
import com.pridelio.limpet.service.event.ResponseEvent;
import com.pridelio.limpet.service.event.WorkFlowNoInternetEvent;
import com.pridelio.limpet.service.model.AdHoc;
import com.pridelio.limpet.service.model.AdHocInfo;
import com.pridelio.limpet.service.model.AdhocReading;
import com.pridelio.limpet.service.model.AdhocSite;
import com.pridelio.limpet.service.model.Limpet;
import com.pridelio.limpet.service.model.Organisation;
import com.pridelio.limpet.service.model.Site;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.service.model.Work;
import com.pridelio.limpet.service.model.WorkInfo;
import com.pridelio.limpet.service.request.InstallReadLimpetRequest;
import com.pridelio.limpet.service.response.UnusedLimpetsResponse;
import com.pridelio.limpet.service.response.WorkflowResponse;
import com.pridelio.limpet.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InstallerHomeFragment extends BaseFragment {

    /**
     * Set in onCreateView and released in onDestroyView; unbinding sets all four bound views to
     * null, which is why later code checks progressBar and the lists for null before using them.
     */
    Unbinder unbinder;
    /**
     * Replaced by a new adapter on every call to prepareDataAndSetAdapter; adHocAdapter below is
     * replaced the same way by prepareDataAndSetAdhocReadingsAdapter.
     */
    OrganisationsSitesItemsAdapter adapter;
    AdHocItemsAdapter adHocAdapter;

    @BindView(R.id.expandable_list)
    RecyclerView expandableListView;
    @BindView(R.id.expandable_list_adhoc)
    RecyclerView expandableAdHocListView;

    @BindView(R.id.noWorksText)
    TextView noWorksText;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_installer_home, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Both lists have nested scrolling off and a variable size, as their item count changes
        // with every expansion and every refresh.
        expandableListView.setNestedScrollingEnabled(false);
        expandableListView.setHasFixedSize(false);

        expandableAdHocListView.setNestedScrollingEnabled(false);
        expandableAdHocListView.setHasFixedSize(false);

        // Toolbar set up for a top-level screen: refresh and logout shown, back hidden, and on
        // tablets the caption is cleared.
        if (getActivity() != null){
            ((BaseActivity)getActivity()).showRefreshButton(true);
            ((BaseActivity)getActivity()).showToolbarLogoutButton(true);
            ((BaseActivity)getActivity()).showToolbarBackButton(false);
            if (isTablet()){
                ((BaseActivity) getActivity()).updateToolbarCaption("", false);
            }
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume starts a refresh through the event bus; refreshWorkflowsEvent below handles
        // it while this fragment is subscribed.
        EventBus.getDefault().post(new RefreshWorkflowsEvent());
    }

    /**
     * Chooses between an online fetch and stored data, and does nothing without an activity or a
     * signed-in user. A local network check and a non-empty token gate a real internet probe. The
     * probe runs on an io thread and delivers its result on the main thread, since the callback
     * touches views. If either check fails, handleRequestsNoInternet shows stored data.
     */
    @SuppressLint("CheckResult")
    private void getWorksAndLimpets() {
        if (getActivity() != null) {
            User signedUser = DataStore.getInstance().getSignedUser();
            if (signedUser != null) {
                final String token = signedUser.getToken();

                // A missing or empty token is handled exactly like having no network.
                if (Util.isNetworkAvailable(getActivity()) && (token != null) && token.length() > 0) {
                    Util.isConnectedToInternet().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean isConnectedToInternet) throws Exception {
                                    if (isConnectedToInternet) {
                                        if (progressBar != null) {
                                            // The bar is hidden again when onResponse receives a
                                            // reply.
                                            progressBar.setVisibility(View.VISIBLE);
                                        }
                                        // Both requests return at once; their results come back as
                                        // ResponseEvents, one per request type, handled in
                                        // onResponse.
                                        LimpetAPIRequests.getWorkflows(token);

                                        // get unused limpets
                                        LimpetAPIRequests.getUnusedLimpets(token);
                                    } else {
                                        handleRequestsNoInternet();
                                    }
                                }
                            });
                } else {
                    handleRequestsNoInternet();
                }
            }
        }
    }

    /**
     * Offline path that shows the stored organisations for the signed-in user's email and starts
     * location tracking, but only when at least one organisation is stored. Stored ad-hoc entries
     * are not loaded here. The progress bar is hidden in every case.
     */
    private void handleRequestsNoInternet() {
        User signedUser = DataStore.getInstance().getSignedUser();
        if (signedUser != null) {
            String email = signedUser.getEmail();
            if (email != null) {
                List<Organisation> organisations = DataStore.getInstance().getOrganisationsFromDB(email);
                if (organisations != null && organisations.size() > 0) {
                    prepareDataAndSetAdapter(organisations);
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).startLocationService();
                    }
                }
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes from the local DB every work whose id is stored but absent from the online list,
     * then returns the online list unchanged. Example: DB ids {1, 2, 3} and online ids {2, 3, 4}
     * delete only work 1. Work 4 is not inserted here; addOrganisationsToDB does that afterwards.
     * A null online list is taken, and returned, as an empty one.
     */
    private List<Organisation> compareOrganisations(List<Organisation> organisationsOnline, List<Organisation> organisationsFromDb) {
        if (organisationsOnline == null) {
            organisationsOnline = new ArrayList<>();
        }
        List<Integer> compareOrganisationsFromDb = new ArrayList<>();
        List<Integer> workIdsWhereMatchedFound = new ArrayList<>();

        // Collect every stored work id, flattened across organisations and sites.
        for (Organisation organisationDb : organisationsFromDb) {
            List<Site> sites = organisationDb.getSites();
            for (Site siteDb : sites) {
                List<Work> works = siteDb.getWorks();

                for (Work workDb : works) {
                    compareOrganisationsFromDb.add(workDb.getId());
                }
            }
        }

        // Each online work id is checked against the whole stored list, so the cost is online
        // works times stored works, and an id stored twice is matched twice.
        for (Organisation organisationsOl : organisationsOnline) {
            List<Site> sites = organisationsOl.getSites();
            for (Site siteOl : sites) {
                List<Work> works = siteOl.getWorks();

                for (Work workOl : works) {
                    // compare
                    for (Integer id : compareOrganisationsFromDb) {
                        if (id == workOl.getId()) {
                            workIdsWhereMatchedFound.add(id);
                        }
                    }
                }
            }
        }

        // With an empty online list nothing is matched, so every stored work id stays in the list
        // and is deleted below; for example, stored ids {1, 2} with no online organisations delete
        // both.
        if (!organisationsOnline.isEmpty()) {
            // remove all match found works
            compareOrganisationsFromDb.removeAll(workIdsWhereMatchedFound);
        }

        // remaining ids are workIds that are in the db but not in online list
        for (Integer id : compareOrganisationsFromDb) {
            // remove those workIds from db.
            DataStore.getInstance().deleteWorkFromDB(id);
        }

        return organisationsOnline;
    }

    /**
     * Same reconciliation as compareOrganisations, keyed on meter id. Stored ad-hoc entries whose
     * meter id is absent online are deleted, and the online list is returned unchanged (a null
     * one as an empty list).
     */
    private List<AdhocReading> compareAdhocReadings(List<AdhocReading> adhocReadingsOnline, List<AdhocReading> adhocReadingsFromDb) {
        if (adhocReadingsOnline == null) {
            adhocReadingsOnline = new ArrayList<>();
        }
        List<Integer> compareAdhocReadingsFromDb = new ArrayList<>();
        List<Integer> meterIdsWhereMatchedFound = new ArrayList<>();

        // Same flattening as for works: every stored meter id across readings and sites.
        for (AdhocReading adhocReadingDb : adhocReadingsFromDb) {
            List<AdhocSite> sites = adhocReadingDb.getSites();
            for (AdhocSite siteDb : sites) {
                List<AdHoc> adhocs = siteDb.getAdHocs();
                for (AdHoc adhocDb : adhocs) {
                    compareAdhocReadingsFromDb.add(adhocDb.getMeterId());
                }
            }
        }

        for (AdhocReading adhocReadingsOl : adhocReadingsOnline) {
            List<AdhocSite> sites = adhocReadingsOl.getSites();
            for (AdhocSite siteOl : sites) {
                List<AdHoc> adhocs = siteOl.getAdHocs();
                for (AdHoc adhocOl : adhocs) {
                    // compare
                    for (Integer meterId : compareAdhocReadingsFromDb) {
                        if (meterId == adhocOl.getMeterId()) {
                            meterIdsWhereMatchedFound.add(meterId);
                        }
                    }
                }
            }
        }

        // An empty online list leaves every stored meter id in place, so all of them are deleted.
        if (!adhocReadingsOnline.isEmpty()) {
            // remove all match found meterIds
            compareAdhocReadingsFromDb.removeAll(meterIdsWhereMatchedFound);
        }

        // remaining ids are meterIds that are in the db but not in online list
        for (Integer meterId : compareAdhocReadingsFromDb) {
            // remove those meterIds from db.
            DataStore.getInstance().deleteAdHocFromDB(meterId);
        }

        return adhocReadingsOnline;
    }

    /**
     * Handles replies to the two requests sent by getWorksAndLimpets, told apart by request type;
     * any other request type only hides the progress bar.
     */
    @Subscribe
    public void onResponse(ResponseEvent responseEvent) {

        progressBar.setVisibility(View.GONE);

        if (responseEvent.getRequestType() == ResponseEvent.RequestType.GET_WORKFLOWS) {
            WorkflowResponse workflowResponse =(WorkflowResponse) responseEvent.getData();

            // On success the steps run in order: stored works missing online are deleted first,
            // the list is rebuilt from the online data, and only then is the online data saved.
            if (responseEvent.isSuccess()) {
                List<Organisation> organisationsOnline = workflowResponse.getOrganisations();
                List<Organisation> organisationsFromDB = DataStore.getInstance().getOrganisationsFromDB();
                organisationsOnline = compareOrganisations(organisationsOnline, organisationsFromDB);

                // An empty online list still resets the adapter, so sites from an earlier load
                // disappear; whether noWorksText shows is decided only after both lists are
                // handled.
                if (organisationsOnline != null && organisationsOnline.size() > 0) {
                    prepareDataAndSetAdapter(organisationsOnline);
                    noWorksText.setVisibility(View.GONE);
                } else {
                    if (organisationsOnline != null && organisationsOnline.isEmpty()) {
                        prepareDataAndSetAdapter(organisationsOnline);
                    } else if (organisationsOnline == null) {
                        prepareDataAndSetAdapter(new ArrayList<Organisation>());
                    }
                }

                // Saved under the signed-in user's email, the same key that
                // handleRequestsNoInternet and the failure branch below read with.
                DataStore.getInstance().addOrganisationsToDB(organisationsOnline, DataStore.getInstance().getSignedUser().getEmail());


                // Ad-hoc entries go through the same delete, display and save sequence, keyed on
                // meter id.
                List<AdhocReading> adhocReadingsOnline = workflowResponse.getAdhocReadings();
                List<AdhocReading> adhocReadingsFromDB = DataStore.getInstance().getAdhocReadingsFromDB();
                adhocReadingsOnline = compareAdhocReadings(adhocReadingsOnline, adhocReadingsFromDB);

                if (adhocReadingsOnline != null && adhocReadingsOnline.size() > 0) {
                    prepareDataAndSetAdhocReadingsAdapter(adhocReadingsOnline);
                    noWorksText.setVisibility(View.GONE);
                } else {
                    if (adhocReadingsOnline != null && adhocReadingsOnline.isEmpty()) {
                        prepareDataAndSetAdhocReadingsAdapter(adhocReadingsOnline);
                    } else if (adhocReadingsOnline == null) {
                        prepareDataAndSetAdhocReadingsAdapter(new ArrayList<AdhocReading>());
                    }
                }

                DataStore.getInstance().addAdhocReadingToDB(adhocReadingsOnline, DataStore.getInstance().getSignedUser().getEmail());

                // Show the noWorks view when neither online list has entries
                if ((organisationsOnline == null || organisationsOnline.isEmpty()) && (adhocReadingsOnline == null || adhocReadingsOnline.isEmpty())) {
                    noWorksText.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure both lists come from the store for the signed-in email. Each list is
                // only replaced when something is stored, so an empty store leaves the previous
                // contents on screen, and noWorksText appears only when both stored lists are
                // empty.
                User signedUser = DataStore.getInstance().getSignedUser();
                if (signedUser != null) {
                    String email = signedUser.getEmail();
                    if (email != null) {
                        List<Organisation> organisations = DataStore.getInstance().getOrganisationsFromDB(email);
                        if (organisations != null && organisations.size() > 0) {
                            prepareDataAndSetAdapter(organisations);
                            noWorksText.setVisibility(View.GONE);
                        }

                        List<AdhocReading> adhocReadings = DataStore.getInstance().getAdhocReadingsFromDB(email);
                        if (adhocReadings != null && adhocReadings.size() > 0) {
                            prepareDataAndSetAdhocReadingsAdapter(adhocReadings);
                            noWorksText.setVisibility(View.GONE);
                        }
                        // Will show noWorks view if both works not available in DB too
                        if ((organisations == null || organisations.isEmpty()) && (adhocReadings == null || adhocReadings.isEmpty()))
                            noWorksText.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Location tracking starts after every workflow reply, whether it succeeded or failed.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).startLocationService();
            }
        } else if (responseEvent.getRequestType() == ResponseEvent.RequestType.GET_UNUSED_LIMPETS) {
            UnusedLimpetsResponse unusedLimpetsResponse =(UnusedLimpetsResponse) responseEvent.getData();

            // A successful but empty reply leaves the previous unused limpets in place, both in
            // memory and in the store.
            if (responseEvent.isSuccess()) {
                List<Limpet> unusedLimpets = unusedLimpetsResponse.getLimpets();
                if (unusedLimpets != null && unusedLimpets.size() > 0) {
                    DataStore.getInstance().setUnusedLimpet(unusedLimpets);
                    DataStore.getInstance().addUnusedLimpetsToDB(unusedLimpets);
                }
            } else {
                // On failure the stored unused limpets for the signed-in email are loaded into
                // memory, if there are any.
                List<Limpet> unusedLimpetsFromDB = DataStore.getInstance().getUnusedLimpetsFromDB(DataStore.getInstance().getSignedUser().getEmail());
                if (unusedLimpetsFromDB != null && unusedLimpetsFromDB.size() > 0)
                    DataStore.getInstance().setUnusedLimpet(unusedLimpetsFromDB);
            }
        }
    }

    /**
     * Builds the three-level structure: site, then its works, then one WorkInfo per work. Each
     * site is renamed in place with its organisation's name in front, so organisation "North" and
     * site "Depot" give "North Depot". Sites from all organisations are merged and sorted ignoring
     * case, so "north Annex" comes before "North Depot".
     */
    private void prepareDataAndSetAdapter(List<Organisation> organisationList) {
        ArrayList<MultiItemEntity> siteItems = new ArrayList<>();
        ArrayList<Site> sites = new ArrayList<>();

        for(Organisation organisation : organisationList) {
            for (Site site : organisation.getSites()) {
                site.setName(organisation.getName() + " " + site.getName());
            }
            sites.addAll(organisation.getSites());
        }
        if (sites != null && sites.size() > 0) {
            // Sort sites alphabetically by name.
            Collections.sort(sites, new Comparator<Site>() {
                @Override
                public int compare(Site site1, Site site2) {
                    return site1.getName().compareToIgnoreCase(site2.getName());
                }
            });

            // Only sites become top-level items; works and their WorkInfo rows are attached as
            // sub-items for the adapter to expand.
            for (Site site : sites) {
                for (Work work : site.getWorks()) {
                    site.addSubItem(work);
                    WorkInfo workInfo = new WorkInfo(work);
                    work.addSubItem(workInfo);
                }
                siteItems.add(site);
            }
        }

        // A fresh layout manager and adapter are made on each call, and auto-measure lets the list
        // size itself to its expanded content; nothing is set once the view has been unbound.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        if (expandableListView != null) {
            expandableListView.setLayoutManager(layoutManager);

            adapter = new OrganisationsSitesItemsAdapter(getContext(), siteItems);
            expandableListView.setAdapter(adapter);
        }
    }

    /**
     * Ad-hoc version of prepareDataAndSetAdapter: sites are prefixed with their reading's name,
     * merged and sorted ignoring case, and each AdHoc gets one AdHocInfo sub-item under its site.
     */
    private void prepareDataAndSetAdhocReadingsAdapter(List<AdhocReading> adhocReadings) {
        ArrayList<MultiItemEntity> adhocReadingsItemsEntity = new ArrayList<>();
        ArrayList<AdhocSite> sites = new ArrayList<>();

        for(AdhocReading adhocReading : adhocReadings) {
            for (AdhocSite site : adhocReading.getSites()) {
                site.setName(adhocReading.getName() + " " + site.getName());
            }
            sites.addAll(adhocReading.getSites());
        }
        if (sites != null && sites.size() > 0) {
            // Sort sites alphabetically by name.
            Collections.sort(sites, new Comparator<AdhocSite>() {
                @Override
                public int compare(AdhocSite site1, AdhocSite site2) {
                    return site1.getName().compareToIgnoreCase(site2.getName());
                }
            });

            for (AdhocSite site : sites) {
                for (AdHoc adhoc : site.getAdHocs()) {
                    site.addSubItem(adhoc);
                    AdHocInfo adHocInfo = new AdHocInfo(adhoc);
                    adhoc.addSubItem(adHocInfo);
                }
                adhocReadingsItemsEntity.add(site);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        if (expandableAdHocListView != null) {
            expandableAdHocListView.setLayoutManager(layoutManager);

            adHocAdapter = new AdHocItemsAdapter(getContext(), adhocReadingsItemsEntity);
            expandableAdHocListView.setAdapter(adHocAdapter);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title depends on the role: installers get the installer headline and all other users
        // get the reader headline.
        User signedUser = DataStore.getInstance().getSignedUser();
        if (getActivity() != null && signedUser != null) {
            String toolbarName = signedUser.isInstaller() ? getString(R.string.headline_installer_home) : getString(R.string.headline_reader_home);
            ((BaseActivity) getActivity()).setToolbarName(toolbarName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the internet probe callback can still run afterwards and find
        // them null, hence the null checks there.
        unbinder.unbind();
    }

    /**
     * Locally stored install/read requests take precedence: when any exist they are synchronised
     * and no fetch starts here, otherwise works and limpets are fetched.
     */
    @Subscribe
    public void refreshWorkflowsEvent(RefreshWorkflowsEvent event) {

        List<InstallReadLimpetRequest> installReadLimpetRequests = DataStore.getInstance().getInstallReadLimpetRequestFromDB();
        if (installReadLimpetRequests != null && !installReadLimpetRequests.isEmpty()) {
            Util.synchroniseDB(getActivity());
        } else {
            getWorksAndLimpets();
        }
    }

    /**
     * Another fetch attempt, which again falls back to stored data if the device is still offline.
     */
    @Subscribe
    public void workFlowNoInternetEvent(WorkFlowNoInternetEvent event) {
        getWorksAndLimpets();
    }
}
