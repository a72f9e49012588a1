/*
 * Keeps the signed-in user and a cached limpet list in memory, and saves the app's field data to a
 * DBFlow SQLite database. It turns domain objects into row classes tagged with an owner email, and
 * turns those rows back into domain objects. Add and delete methods queue asynchronous
 * transactions or deletes and return before any row changes, while reads query synchronously on
 * the calling thread. Several writers and the JSON helpers take the owner email from signedUser,
 * so it must be set before they run. Reads rebuild organisation and ad hoc reading trees by
 * matching work or ad hoc rows to site rows through organisation and site names.
 */
package com.pridelio.limpet.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridelio.limpet.service.model.AdHoc;
import com.pridelio.limpet.service.model.AdhocReading;
import com.pridelio.limpet.service.model.AdhocSite;
import com.pridelio.limpet.service.model.Limpet;
import com.pridelio.limpet.service.model.Organisation;
import com.pridelio.limpet.service.model.Site;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.service.model.UserPasscode;
import com.pridelio.limpet.service.model.UserPasscode_Table;
import com.pridelio.limpet.service.model.User_Table;
import com.pridelio.limpet.service.model.Work;
import com.pridelio.limpet.service.model.database.AdHocRow;
import com.pridelio.limpet.service.model.database.AdHocRow_Table;
import com.pridelio.limpet.service.model.database.AdditionalImageRow;
import com.pridelio.limpet.service.model.database.AdditionalImageRow_Table;
import com.pridelio.limpet.service.model.database.AdhocReadingRow;
import com.pridelio.limpet.service.model.database.AdhocReadingRow_Table;
import com.pridelio.limpet.service.model.database.AdhocSiteRow;
import com.pridelio.limpet.service.model.database.AdhocSiteRow_Table;
import com.pridelio.limpet.service.model.database.InstallReadLimpetRequestRow;
import com.pridelio.limpet.service.model.database.InstallReadLimpetRequestRow_Table;
import com.pridelio.limpet.service.model.database.LimpetRow;
import com.pridelio.limpet.service.model.database.LimpetRow_Table;
import com.pridelio.limpet.service.model.database.OrganisationInfo;
import com.pridelio.limpet.service.model.database.PreInstallImageRow;
import com.pridelio.limpet.service.model.database.PreInstallImageRow_Table;
import com.pridelio.limpet.service.model.database.ReportDefectRow;
import com.pridelio.limpet.service.model.database.ReportDefectRow_Table;
import com.pridelio.limpet.service.model.database.ReportWorkRow;
import com.pridelio.limpet.service.model.database.ReportWorkRow_Table;
import com.pridelio.limpet.service.model.database.SiteRow;
import com.pridelio.limpet.service.model.database.SiteRow_Table;
import com.pridelio.limpet.service.model.database.WorkRow;
import com.pridelio.limpet.service.model.database.WorkRow_Table;
import com.pridelio.limpet.service.request.InstallReadLimpetRequest;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance is reached through getInstance. It holds the DBFlow database definition plus
 * two pieces of session state that live only in memory and are lost on resetDataStore.
 */
public class DataStore {

    private static final String TAG = "Data Store";
    /**
     * Created lazily by getInstance and replaced by resetDataStore; callers holding an earlier
     * reference keep using the old object and its state.
     */
    private static DataStore instance;
    /**
     * Holds the list last passed to setUnusedLimpet or addUnusedLimpetsToDB; the caller's list
     * reference is stored as is, so later changes by the caller show through getLimpets.
     */
    private List<Limpet> limpets;

    /**
     * Used to start every asynchronous transaction in this class; the SQLite select and delete
     * builders pick their table from the model class instead.
     */
    private DatabaseDefinition database;
    /**
     * Set by setSignedUser or, once its transaction body runs, by addUserToDB;
     * addOrganisationsToDB, addUnusedLimpetsToDB, addAdhocReadingToDB and the JSON helpers call
     * getEmail on it, so it must not be null when they run.
     */
    private User signedUser;


    /**
     * Looks up the registered LimpetDatabase through FlowManager, so DBFlow has to be initialised
     * before the first instance is created.
     */
    public DataStore() {
        database = FlowManager.getDatabase(LimpetDatabase.class);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, until
     * resetDataStore swaps it.
     */
    public static DataStore getInstance() {

        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    /**
     * The fresh instance starts with no signed user and no cached limpets; rows already in the
     * database are untouched.
     */
    public static void resetDataStore() {
        instance = new DataStore();
    }


    /******************DB FUNCTIONS*********************/

    public void addUserToDB(User user) {

        // Saves the user inside an asynchronous transaction; signedUser is assigned only when that
        // body runs on DBFlow's transaction queue, so it can still hold the previous value right
        // after this method returns.
        Transaction.Builder transactionBuilder = database.beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                user.save(databaseWrapper);
                signedUser = user;
            }
        });

        // Both callbacks are no-ops, so the caller gets no signal of when the save finished or
        // whether it failed.
        transactionBuilder.success(new Transaction.Success() {
            @Override
            public void onSuccess(@NonNull Transaction transaction) {
            }
        });


        transactionBuilder.error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
            }
        });

        final Transaction transaction = transactionBuilder.build();
        // execute only queues the transaction and returns without waiting for the save.
        transaction.execute();

    }

    /**
     * Same asynchronous save pattern as addUserToDB, but signedUser is left unchanged.
     */
    public void addUserPasscodeToDB(UserPasscode userPasscode) {

        Transaction.Builder transactionBuilder = database.beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                userPasscode.save(databaseWrapper);
            }
        });

        transactionBuilder.success(new Transaction.Success() {
            @Override
            public void onSuccess(@NonNull Transaction transaction) {
            }
        });


        transactionBuilder.error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
            }
        });

        final Transaction transaction = transactionBuilder.build();
        transaction.execute();

    }

    public UserPasscode getUserPasscodeFromDB(String email){

        // querySingle gives the first row whose email matches, or null when there is none.
        return SQLite.select().from(UserPasscode.class).where(UserPasscode_Table.email.eq(email)).querySingle();
    }

    public void deleteUserPasscodeFromDB(String email){
		// Queued as an asynchronous delete, so a getUserPasscodeFromDB call made right after this
		// may still find the row.
		SQLite.delete(UserPasscode.class).where(UserPasscode_Table.email.is(email)).async().execute();
    }

    /**
     * Flattens organisations into site, work and organisation-info rows, each tagged with
     * signedUser's email. Each kind is saved in its own asynchronous transaction, so the three
     * groups are not written atomically together.
     */
    public void addOrganisationsToDB(List<Organisation> organisations,String signedEmail) {

        List<SiteRow> siteRowsToDB = new ArrayList<>();
        List<Site> sites = new ArrayList<>();
        List<Work> works = new ArrayList<>();
        List<WorkRow> workRowsToDB = new ArrayList<>();
        List<OrganisationInfo> organisationInfos = new ArrayList<>();

        // This email becomes the userOwnerEmail that getOrganisationsFromDB(email) later filters
        // site and work rows on.
        String signedUserEmail = signedUser.getEmail();

        for (Organisation organisation: organisations) {
            sites.addAll(organisation.getSites());
            for (Site site: sites){
                works.addAll(site.getWorks());
            }
            // Storing the id together with the name lets getOrganisationsFromDB restore each
            // organisation's id by matching names.
            organisationInfos.add(new OrganisationInfo(organisation.getId(),organisation.getName(),signedUserEmail));

        }

        for (Site site: sites){
            SiteRow siteRow = new SiteRow(site, signedUserEmail);
            siteRowsToDB.add(siteRow);
        }

        // An empty site or work list skips its transaction entirely, whereas the organisation-info
        // transaction below is queued even for an empty list.
        if(!siteRowsToDB.isEmpty()) {
            ProcessModelTransaction.Builder<SiteRow> processModelBuilder = new ProcessModelTransaction.Builder<>(
                    new ProcessModelTransaction.ProcessModel<SiteRow>() {
                        @Override
                        public void processModel(SiteRow siteRow, DatabaseWrapper wrapper) {
                            siteRow.save();
                        }
                    }).addAll(siteRowsToDB);

            ProcessModelTransaction siteTransaction = processModelBuilder.build();

				// Queued asynchronously; this method returns before any site row is saved.
				database.beginTransactionAsync(siteTransaction)
					.build()
					.execute();

        }

        for (Work work: works) {
            WorkRow workRow = new WorkRow(work,signedUserEmail);
            workRowsToDB.add(workRow);
        }
        if(!workRowsToDB.isEmpty()) {
            ProcessModelTransaction.Builder<WorkRow> processModelBuilder = new ProcessModelTransaction.Builder<>(
                    new ProcessModelTransaction.ProcessModel<WorkRow>() {
                        @Override
                        public void processModel(WorkRow workRow, DatabaseWrapper wrapper) {
                            workRow.save();
                        }
                    }).addAll(workRowsToDB);

            ProcessModelTransaction workTransaction = processModelBuilder.build();
			database.beginTransactionAsync(workTransaction)
					.build()
					.execute();
        }

        ProcessModelTransaction.Builder<OrganisationInfo> processModelBuilder = new ProcessModelTransaction.Builder<>(
                new ProcessModelTransaction.ProcessModel<OrganisationInfo>() {
                    @Override
                    public void processModel(OrganisationInfo organisationInfo, DatabaseWrapper wrapper) {
                        organisationInfo.save();
                    }
                }).addAll(organisationInfos);

        ProcessModelTransaction organisationInfoTransaction = processModelBuilder.build();

		database.beginTransactionAsync(organisationInfoTransaction)
				.build()
				.execute();
					
    }


    /**
     * Reads rows of every owner, because the empty email skips the owner filter.
     */
    public List<Organisation> getOrganisationsFromDB() {
        return getOrganisationsFromDB("");
    }


    /**
     * Rebuilds Organisation, Site and Work trees from three tables. Sites with no matching work
     * rows are dropped, and an organisation appears only when at least one of its sites has works.
     */
    public List<Organisation> getOrganisationsFromDB(String email){

        List<SiteRow> sitesFromDb;
        List<WorkRow> worksFromDb;
        List<OrganisationInfo> organisationInfosFromDb;

        // An empty email means no owner filter; any other value limits the site and work queries
        // to rows with that userOwnerEmail.
        if(email.equals("")){
            sitesFromDb = SQLite.select().from(SiteRow.class).queryList();
            worksFromDb = SQLite.select().from(WorkRow.class).queryList();
            organisationInfosFromDb = SQLite.select().from(OrganisationInfo.class).queryList();
        } else {
            sitesFromDb = SQLite.select().from(SiteRow.class).where(SiteRow_Table.userOwnerEmail.eq(email)).queryList();
            worksFromDb = SQLite.select().from(WorkRow.class).where(WorkRow_Table.userOwnerEmail.eq(email)).queryList();
            organisationInfosFromDb = SQLite.select().from(OrganisationInfo.class).where(WorkRow_Table.userOwnerEmail.eq(email)).queryList();
        }

        List<Site> availableSites = new ArrayList<>();

        for (SiteRow siteRowFromDb: sitesFromDb) {
            List<Work> worksOnSite = new ArrayList<>();
            for (WorkRow workRowFromDb: worksFromDb) {
                // Work rows join a site row by string: the work's organisation name, one space,
                // then its site name must equal the site row's name. For example, organisation
                // Acme with site North matches a site row named Acme North.
                if ((workRowFromDb.getOrganisationName() + " " +
                        workRowFromDb.getSiteName()).equals(siteRowFromDb.getName())) {
                    worksOnSite.add(new Work(workRowFromDb));
                }
            }

            // The site takes its name from the first matched work when that name is set, and
            // otherwise from the site row's combined name.
            if (worksOnSite.size() > 0) {
                if (worksOnSite.get(0) != null && worksOnSite.get(0).getSiteName() != null) {
                    Site site = new Site(worksOnSite.get(0).getSiteName(), worksOnSite);
                    availableSites.add(site);
                } else {
                    Site site = new Site(siteRowFromDb.getName(), worksOnSite);
                    availableSites.add(site);
                }
            }
        }

        List<Organisation> organisations = new ArrayList<>();
        for (Site site :availableSites) {

            if(site.getWorks().size() > 0){

                if(site.getWorks().get(0) != null){
                    Work singleWork = site.getWorks().get(0);

                    // Organisations are keyed by the first work's organisation name and created
                    // with a null second argument; their sites are attached in the last loop.
                    Organisation organisation = new Organisation(singleWork.getOrganisationName(),null);

                    if(organisations.size() > 0 ){
                        // add each organisation name only once
                        boolean alreadyAdded = false;
                        for (Organisation organisationFromList: organisations) {
                            if(organisationFromList.getName().equals(organisation.getName())){
                                alreadyAdded = true;
                                break;
                            }

                        }
                        if(!alreadyAdded){
                            organisations.add(organisation);
                        }
                    } else {
                        organisations.add(organisation);
                    }

                }
            }
        }

        // Each organisation takes the id of the OrganisationInfo row with the same name, the last
        // such row winning when several match. It then gets every site whose first work names it
        // as the organisation.
        for (Organisation organisation : organisations) {

            for(OrganisationInfo organisationInfo : organisationInfosFromDb){

                if(organisationInfo.getName().equals(organisation.getName()))
                    organisation.setId(organisationInfo.getId());

            }
            for(Site site: availableSites) {


                if(site.getWorks().size() > 0){

                    if(site.getWorks().get(0) != null){

                        if(organisation.getName().equals(site.getWorks().get(0).getOrganisationName())){

                            organisation.addSite(site);

                        }
                    }
                }

            }

        }
        return organisations;
    }

    /**
     * Returns the first stored user with that email, or null.
     */
    public User getUserFromDB(String email) {

        return SQLite.select().from(User.class).where(User_Table.email.eq(email)).querySingle();
    }

    /******************GETTERS AND SETTERS*********************/


    public User getSignedUser() {
        return signedUser;
    }

    public void setSignedUser(User signedUser) {
        this.signedUser = signedUser;
    }

    /**
     * Only replaces the in-memory list; nothing is written to the database.
     */
    public void setUnusedLimpet(List<Limpet> limpets) {
        this.limpets = limpets;
    }

    public List<Limpet> getLimpets() {
        return this.limpets;
    }

    /**
     * Updates the in-memory list at once, then saves one LimpetRow per limpet in a single
     * asynchronous transaction, each owned by signedUser's email. An empty list still queues an
     * empty transaction.
     */
    public void addUnusedLimpetsToDB(List<Limpet> limpets) {

        this.limpets = limpets;

        List<LimpetRow> limpetRows = new ArrayList<>();

        for (Limpet limpet: limpets) {
            LimpetRow limpetRow = new LimpetRow(limpet,signedUser.getEmail());
            limpetRows.add(limpetRow);
        }


        ProcessModelTransaction.Builder<LimpetRow> processModelBuilder = new ProcessModelTransaction.Builder<>(
                new ProcessModelTransaction.ProcessModel<LimpetRow>() {
                    @Override
                    public void processModel(LimpetRow limpetRow, DatabaseWrapper wrapper) {
                        limpetRow.save();
                    }
                }).addAll(limpetRows);

        ProcessModelTransaction limpetTransaction = processModelBuilder.build();

			database.beginTransactionAsync(limpetTransaction)
			.build()
			.execute();
    }

    /**
     * Filters by owner and returns null rather than an empty list when that owner has no stored
     * limpets, so callers need a null check.
     */
    public List<Limpet> getUnusedLimpetsFromDB(String email) {

        List<LimpetRow> limpetRows = SQLite.select().from(LimpetRow.class).where(LimpetRow_Table.userOwnerEmail.eq(email)).queryList();

        List<Limpet> limpetList = new ArrayList<>();

        if (limpetRows != null) {
            if (limpetRows.size() > 0) {
                for (LimpetRow limpetRowFromDb : limpetRows) {
                    limpetList.add(new Limpet(limpetRowFromDb));
                }
                return limpetList;
            }
        }

        return null;
    }


    /**
     * The row is built on the calling thread from the request, image flag, install/read flag and
     * work id. It is then saved asynchronously with no-op callbacks, as in addUserToDB.
     */
    public void addInstallReadLimpetRequestToDB(InstallReadLimpetRequest request,String imagePathsFlag,boolean isInstall,int workId) {

        final InstallReadLimpetRequestRow installReadLimpetRequestRow =
                new InstallReadLimpetRequestRow(request,imagePathsFlag,isInstall,workId);

        Transaction.Builder transactionBuilder = database.beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                installReadLimpetRequestRow.save(databaseWrapper);
            }
        });

        transactionBuilder.success(new Transaction.Success() {
            @Override
            public void onSuccess(@NonNull Transaction transaction) {
            }


        });


        transactionBuilder.error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
            }
        });

        final Transaction transaction = transactionBuilder.build();
        transaction.execute();

    }

    /**
     * Reads every stored request regardless of owner; returns null, not an empty list, when the
     * table is empty.
     */
    public List<InstallReadLimpetRequest> getInstallReadLimpetRequestFromDB() {

        List<InstallReadLimpetRequestRow> installReadRequestRows = SQLite.select().from(InstallReadLimpetRequestRow.class).queryList();

        List<InstallReadLimpetRequest> installReadLimpetRequestList = new ArrayList<>();

        if (installReadRequestRows != null) {
            if (installReadRequestRows.size() > 0) {
                for (InstallReadLimpetRequestRow requestRow : installReadRequestRows) {
                    installReadLimpetRequestList.add(new InstallReadLimpetRequest(requestRow));
                }
                return installReadLimpetRequestList;
            }
        }

        return null;
    }



    /**
     * Returns the first request row stored for the work id, or null when there is none.
     */
    @Nullable
    public InstallReadLimpetRequestRow getInstallReadLimpetRequestRowFromDB(int workId) {

        InstallReadLimpetRequestRow row = SQLite.select().from(InstallReadLimpetRequestRow.class).where(InstallReadLimpetRequestRow_Table.workId.eq(workId)).querySingle();

        if(row != null){
            return row;
        }

        return null;
    }

    /**
     * Stores one AdditionalImageRow per path for the given work and limpet; a null or empty list
     * still queues an empty transaction.
     */
    public void addAdditionalImagesPathToDB(List<String> imagePaths,String signedUserEmail,int workid ,int limpetId) {

        final List<AdditionalImageRow> additionalImageRows = new ArrayList<>();

        if (imagePaths!= null){
            if (imagePaths.size() > 0) {
                for (String imagePath : imagePaths){
                    additionalImageRows.add(new AdditionalImageRow(imagePath,signedUserEmail,workid,limpetId));
                }
            }
        }


        ProcessModelTransaction.Builder<AdditionalImageRow> processModelBuilder = new ProcessModelTransaction.Builder<>(
                new ProcessModelTransaction.ProcessModel<AdditionalImageRow>() {
                    @Override
                    public void processModel(AdditionalImageRow additionalImageRow, DatabaseWrapper wrapper) {
                        additionalImageRow.save();
                    }
                }).addAll(additionalImageRows);

        ProcessModelTransaction processModelTransaction = processModelBuilder.build();


			database.beginTransactionAsync(processModelTransaction)
					.build()
					.execute();
    }

    /**
     * Collects image paths for the work across all owners, and returns null rather than an empty
     * list when there are none.
     */
    public List<String> getAdditionalImagesPathFromDB(int workId) {

        List<AdditionalImageRow> additionalImagesFromDb = SQLite.select().from(AdditionalImageRow.class).where(AdditionalImageRow_Table.workId.eq(workId)).queryList();

        List<String> additionalImagesPaths = new ArrayList<>();

        if (additionalImagesFromDb != null) {
            if (additionalImagesFromDb.size() > 0) {
                for (AdditionalImageRow image : additionalImagesFromDb) {
                    additionalImagesPaths.add(image.getImagePath());
                }
                return additionalImagesPaths;
            }
        }

        return null;
    }

    /**
     * A null path stores nothing; otherwise a one-row asynchronous transaction saves it.
     */
    public void addPreInstallImagePathToDB(String imagePath,String signedUserEmail,int workId) {

        if(imagePath != null) {

            final PreInstallImageRow preInstallImageRow = new PreInstallImageRow(imagePath, signedUserEmail, workId);

            ProcessModelTransaction.Builder<PreInstallImageRow> processModelBuilder = new ProcessModelTransaction.Builder<>(
                    new ProcessModelTransaction.ProcessModel<PreInstallImageRow>() {
                        @Override
                        public void processModel(PreInstallImageRow preInstallImageRow, DatabaseWrapper wrapper) {
                            preInstallImageRow.save();
                        }
                    }).add(preInstallImageRow);

            ProcessModelTransaction processModelTransaction = processModelBuilder.build();

				database.beginTransactionAsync(processModelTransaction)
					.build()
					.execute();
        }
    }

    /**
     * Returns the path of the first pre-install image row for the work, or null.
     */
    public String getPreInstallImagePathFromDB(int workId) {

        PreInstallImageRow preInstallImageRow = SQLite.select().from(PreInstallImageRow.class).where(PreInstallImageRow_Table.workId.eq(workId)).querySingle();

        if (preInstallImageRow != null) {
            return preInstallImageRow.getImagePath();
        }

        return null;
    }



    /**
     * Queues an asynchronous delete of every pre-install image row for the work, whatever its
     * owner.
     */
    public void deletePreInstallImagesRows(int workId) {

        SQLite.delete(PreInstallImageRow.class).where(PreInstallImageRow_Table.workId.is(workId)).async().execute();

    }

    /**
     * Removes the queued install/read request rows for the work for every owner, so
     * getInstallReadRequestsAsJson no longer lists them once the delete runs.
     */
    public void deleteRequest(int workId) {

        SQLite.delete(InstallReadLimpetRequestRow.class).where(InstallReadLimpetRequestRow_Table.workId.is(workId)).async().execute();

    }

    /**
     * Queues an asynchronous delete of every additional image row with this work id.
     */
    public void deleteAdditionalImagesRows(String signedUserEmail, int workId) {

        SQLite.delete(AdditionalImageRow.class).where(AdditionalImageRow_Table.workId.is(workId)).async().execute();

    }

    /**
     * Saves one report row asynchronously with no-op callbacks.
     */
    public void addReportWorkToDB(String userOwnerEmail, int workId, String description,String time,int workerId) {

        // ReportWorkRow takes time before description, the reverse of this method's parameter
        // order.
        final ReportWorkRow reportWorkRow = new ReportWorkRow(userOwnerEmail,workId,time,description,workerId);

        Transaction.Builder transactionBuilder = database.beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                reportWorkRow.save(databaseWrapper);
            }
        });

        transactionBuilder.success(new Transaction.Success() {
            @Override
            public void onSuccess(@NonNull Transaction transaction) {
            }


        });


        transactionBuilder.error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
            }
        });

        final Transaction transaction = transactionBuilder.build();
        transaction.execute();
    }

    /**
     * Returns every ReportWorkRow in the table.
     */
    public List<ReportWorkRow> getReportedWorksFromDB(String email) {
        return SQLite.select().from(ReportWorkRow.class).queryList();
    }

    /**
     * Queues removal of all report rows for the work id.
     */
    public void deleteReportedWorkFromDB(int workId) {

        SQLite.delete(ReportWorkRow.class).where(ReportWorkRow_Table.workId.is(workId)).async().execute();
    }

    /**
     * Saves one defect report row asynchronously with no-op callbacks.
     */
    public void addReportDefectToDB(String userOwnerEmail, int limpetId, String description,String time,int workerId) {

		// ReportDefectRow takes time before description, the reverse of this method's parameter
		// order.
		final ReportDefectRow reportDefectRow = new ReportDefectRow(userOwnerEmail,limpetId,time,description,workerId);

		Transaction.Builder transactionBuilder = database.beginTransactionAsync(new ITransaction() {
			@Override
			public void execute(DatabaseWrapper databaseWrapper) {
				reportDefectRow.save(databaseWrapper);
			}
		});

		transactionBuilder.success(new Transaction.Success() {
			@Override
			public void onSuccess(@NonNull Transaction transaction) {
			}


		});


		transactionBuilder.error(new Transaction.Error() {
			@Override
			public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
			}
		});

		final Transaction transaction = transactionBuilder.build();
		transaction.execute();
    }

	/**
	 * Returns every ReportDefectRow in the table.
	 */
	public List<ReportDefectRow> getReportedDefectsFromDB(String email) {
		return SQLite.select().from(ReportDefectRow.class).queryList();
	}

	/**
	 * Only rows matching both owner and limpet id are removed, so reports on the same limpet under
	 * other owners stay.
	 */
	public void deleteReportedDefectFromDB(String userOwner,int limpetId) {

		SQLite.delete(ReportDefectRow.class).where(ReportDefectRow_Table.userOwnerEmail.is(userOwner)).
				and(ReportDefectRow_Table.limpetId.is(limpetId)).
				async().execute();
	}

    /**
     * Deletes the work row whose id equals workId, leaving site and organisation rows in place;
     * getOrganisationsFromDB then drops a site once it has no works left.
     */
    public void deleteWorkFromDB(int workId){
    	SQLite.delete(WorkRow.class).where(WorkRow_Table.id.is(workId)).async().execute();
    }

    /**
     * Removes only the user row; that owner's data rows stay.
     */
    public void deleteUserFromDB(String email){
        SQLite.delete(User.class).where(User_Table.email.is(email)).async().execute();
    }

    /**
     * Clears the user row and that owner's works, sites, reports, defects, limpets, install/read
     * requests and additional images. Each delete is a separate asynchronous query with no shared
     * transaction.
     */
    public void deleteUserAndHisDataFromDB(String email){
        SQLite.delete(User.class).where(User_Table.email.is(email)).async().execute();
        SQLite.delete(WorkRow.class).where(WorkRow_Table.userOwnerEmail.is(email)).async().execute();
        SQLite.delete(SiteRow.class).where(SiteRow_Table.userOwnerEmail.is(email)).async().execute();
        SQLite.delete(ReportWorkRow.class).where(ReportWorkRow_Table.userOwnerEmail.is(email)).async().execute();
		SQLite.delete(ReportDefectRow.class).where(ReportDefectRow_Table.userOwnerEmail.is(email)).async().execute();
        SQLite.delete(LimpetRow.class).where(LimpetRow_Table.userOwnerEmail.is(email)).async().execute();
        SQLite.delete(InstallReadLimpetRequestRow.class).where(InstallReadLimpetRequestRow_Table.userOwnerEmail.is(email)).async().execute();
        SQLite.delete(AdditionalImageRow.class).where(AdditionalImageRow_Table.userOwnerEmail.is(email)).async().execute();

    }


    /**
     * Builds a text dump with three newline-terminated blocks per stored request. The blocks are
     * the request as JSON, the signed user's additional image rows for its work as a JSON array,
     * and the image summary from getIndividualAndCompositeImage. With no stored requests the
     * result is an empty string.
     */
    public String getInstallReadRequestsAsJson (){

        List<InstallReadLimpetRequest> installReadLimpetRequests = getInstallReadLimpetRequestFromDB();

        StringBuilder builder = new StringBuilder();

        if (installReadLimpetRequests != null){
            if (!installReadLimpetRequests.isEmpty()){
                for (InstallReadLimpetRequest request : installReadLimpetRequests){
                    Gson gson = new Gson();
                    builder.append(gson.toJson(request));
					builder.append("\n");

                    int workId = request.getWorkId();
                    int limpetId = request.getLimpetId();

                    builder.append(getReadInstallImagePaths(workId,limpetId));
                    builder.append("\n");

                    builder.append(getIndividualAndCompositeImage(workId,limpetId));
                    builder.append("\n");
                }
            }
        }

        return builder.toString();
    }

    /**
     * Serialises the stored row for the signed user's email; Gson turns a missing row into the
     * text null.
     */
    public String getUserAsJson (){

        User user = getUserFromDB(getSignedUser().getEmail());

        Gson gson = new Gson();

        return gson.toJson(user);
    }

    /**
     * The two where conditions are combined with AND, so only the signed user's rows for this work
     * are returned; an empty result serialises as [].
     */
    public String getReadInstallImagePaths (int workId, int limpetId){

        String userOwner = getSignedUser().getEmail();

        List<AdditionalImageRow> additionalImageRows = SQLite.select().from(AdditionalImageRow.class).
                where(AdditionalImageRow_Table.userOwnerEmail.eq(userOwner),
                AdditionalImageRow_Table.workId.eq(workId)).queryList();

        Gson gson = new Gson();

        return gson.toJson(additionalImageRows);
    }

    /**
     * Takes the timestamp prefix from the last stored request whose work id matches. It then names
     * the six individual images bitmap1.png to bitmap6.png and the pre-install image under that
     * prefix; for example, prefix 123_ gives 123_bitmap1.png and 123_preInstallImage.png.
     */
    public String getIndividualAndCompositeImage (int workId, int limpetId){

        getSignedUser().getEmail();

        String timestampImagesName = null;

        List<InstallReadLimpetRequest> installReadRequests= getInstallReadLimpetRequestFromDB();

        for (InstallReadLimpetRequest request : installReadRequests){
            if (request.getWorkId() == workId){
               timestampImagesName = request.getTimestampImagesName();
            }
        }

        List<String> individualImages = new ArrayList<>();

        individualImages.add(timestampImagesName+ "bitmap1.png");
        individualImages.add(timestampImagesName+ "bitmap2.png");
        individualImages.add(timestampImagesName+ "bitmap3.png");
        individualImages.add(timestampImagesName+ "bitmap4.png");
        individualImages.add(timestampImagesName+ "bitmap5.png");
        individualImages.add(timestampImagesName+ "bitmap6.png");

        String preInstallImagePaths = timestampImagesName + "preInstallImage.png";

        Gson gson = new Gson();

        // The three sections are separated by blank lines; the work images part is the list from
        // getAdditionalImagesPathFromDB, printed through string concatenation.
        return "***Individual Images*** " + gson.toJson(individualImages)
                + "\n\n***Pre Install Image*** " + preInstallImagePaths
                + "\n\n***WORK IMAGES*** " + getAdditionalImagesPathFromDB(workId);

    }

	/**
	 * Queues removal of every ad hoc row for the meter id, whatever its owner.
	 */
	public void deleteAdHocFromDB(int meterId) {

		SQLite.delete(AdHocRow.class).where(AdHocRow_Table.meterId.is(meterId)).async().execute();
	}

	/**
	 * Reads rows of every owner, because the empty email skips the owner filter.
	 */
	public List<AdhocReading> getAdhocReadingsFromDB() {
		return getAdhocReadingsFromDB("");
	}

	/**
	 * Mirrors getOrganisationsFromDB for ad hoc data. Ad hoc rows join site rows on organisation
	 * name, a space and site name, and sites without ad hocs are dropped. Each reading is named
	 * after a first ad hoc's organisation, takes its id from a reading row of the same name, and
	 * collects every site whose first ad hoc belongs to it.
	 */
	public List<AdhocReading> getAdhocReadingsFromDB(String signedEmail) {

		List<AdhocSiteRow> sitesFromDb;
		List<AdHocRow> adHocRowsFromDb;
		List<AdhocReadingRow> adhocReadingRowsFromDb;

		if(signedEmail.equals("")){
			sitesFromDb = SQLite.select().from(AdhocSiteRow.class).queryList();
			adHocRowsFromDb = SQLite.select().from(AdHocRow.class).queryList();
			adhocReadingRowsFromDb = SQLite.select().from(AdhocReadingRow.class).queryList();
		} else {
			sitesFromDb = SQLite.select().from(AdhocSiteRow.class).where(AdhocSiteRow_Table.userOwnerEmail.eq(signedEmail)).queryList();
			adHocRowsFromDb = SQLite.select().from(AdHocRow.class).where(AdHocRow_Table.userOwnerEmail.eq(signedEmail)).queryList();
			adhocReadingRowsFromDb = SQLite.select().from(AdhocReadingRow.class).where(AdhocReadingRow_Table.userOwnerEmail.eq(signedEmail)).queryList();
		}

		List<AdhocSite> availableSites = new ArrayList<>();

		for (AdhocSiteRow siteRowFromDb: sitesFromDb) {
			List<AdHoc> adHocsOnSite = new ArrayList<>();
			for (AdHocRow adHocRowFromDb: adHocRowsFromDb) {
				if ((adHocRowFromDb.getOrganisationName() + " " +
						adHocRowFromDb.getSiteName()).equals(siteRowFromDb.getName())) {
					adHocsOnSite.add(new AdHoc(adHocRowFromDb));
				}
			}

			if (adHocsOnSite.size() > 0) {
				if (adHocsOnSite.get(0) != null && adHocsOnSite.get(0).getSiteName() != null) {
					AdhocSite site = new AdhocSite(adHocsOnSite.get(0).getSiteName(), adHocsOnSite);
					availableSites.add(site);
				} else {
					AdhocSite site = new AdhocSite(siteRowFromDb.getName(), adHocsOnSite);
					availableSites.add(site);
				}
			}
		}

		List<AdhocReading> readings = new ArrayList<>();
		for (AdhocSite site :availableSites) {

			if(site.getAdHocs().size() > 0){

				if(site.getAdHocs().get(0) != null){
					AdHoc singleAdhoc = site.getAdHocs().get(0);

					AdhocReading reading = new AdhocReading(singleAdhoc.getOrganisationName(),null);

					// A name already in readings is not added again, so each organisation name
					// yields one reading.
					if(readings.size() > 0 ){
						boolean alreadyAdded = false;
						for (AdhocReading readingFromList: readings) {
							if(readingFromList.getName().equals(reading.getName())){
								alreadyAdded = true;
							}

						}
						if(!alreadyAdded){
							readings.add(reading);
						}
					} else {
						readings.add(reading);
					}

				}
			}
		}

		for (AdhocReading reading : readings) {

			for(AdhocReadingRow readingRowFromDB : adhocReadingRowsFromDb){
				if(readingRowFromDB.getName().equals(reading.getName()))
					reading.setId(readingRowFromDB.getId());
			}
			for(AdhocSite site: availableSites) {
				if(site.getAdHocs().size() > 0){

					if(site.getAdHocs().get(0) != null){

						if(reading.getName().equals(site.getAdHocs().get(0).getOrganisationName())){

							reading.addSite(site);

						}
					}
				}
			}
		}
		return readings;
	}

	/**
	 * Flattens readings the same way addOrganisationsToDB does and saves them in three separate
	 * asynchronous transactions, with signedUser's email as the owner of every site, ad hoc and
	 * reading row.
	 */
	public void addAdhocReadingToDB(List<AdhocReading> readings,String signedEmail) {

		List<AdhocSiteRow> siteRowsToDB = new ArrayList<>();
		List<AdhocSite> sites = new ArrayList<>();
		List<AdHoc> adHocs = new ArrayList<>();
		List<AdHocRow> adHocRowsToDB = new ArrayList<>();
		List<AdhocReadingRow> readingRows = new ArrayList<>();

		String signedUserEmail = signedUser.getEmail();

		for (AdhocReading reading: readings) {
			sites.addAll(reading.getSites());
			for (AdhocSite site: sites){
				adHocs.addAll(site.getAdHocs());
			}
			// Storing the id together with the name lets getAdhocReadingsFromDB restore each
			// reading's id by matching names.
			readingRows.add(new AdhocReadingRow(reading.getId(),reading.getName(),signedUserEmail));

		}

		for (AdhocSite site: sites){
			AdhocSiteRow siteRow = new AdhocSiteRow(site, signedUserEmail);
			siteRowsToDB.add(siteRow);
		}

		// An empty site or ad hoc list skips its transaction, but the reading rows below are
		// queued even when empty.
		if(!siteRowsToDB.isEmpty()) {
			ProcessModelTransaction.Builder<AdhocSiteRow> processModelBuilder = new ProcessModelTransaction.Builder<>(
					new ProcessModelTransaction.ProcessModel<AdhocSiteRow>() {
						@Override
						public void processModel(AdhocSiteRow siteRow, DatabaseWrapper wrapper) {
							siteRow.save();
						}
					}).addAll(siteRowsToDB);

			ProcessModelTransaction siteTransaction = processModelBuilder.build();

			database.beginTransactionAsync(siteTransaction)
			        .build()
			        .execute();

		}

		for (AdHoc adHoc: adHocs) {
			AdHocRow adHocRow = new AdHocRow(adHoc,signedUserEmail);
			adHocRowsToDB.add(adHocRow);
		}
		if(!adHocRowsToDB.isEmpty()) {
			ProcessModelTransaction.Builder<AdHocRow> processModelBuilder = new ProcessModelTransaction.Builder<>(
					new ProcessModelTransaction.ProcessModel<AdHocRow>() {
						@Override
						public void processModel(AdHocRow adHocRow, DatabaseWrapper wrapper) {
							adHocRow.save();
						}
					}).addAll(adHocRowsToDB);

			ProcessModelTransaction adHocTransaction = processModelBuilder.build();
			database.beginTransactionAsync(adHocTransaction)
					.build()
					.execute();
		}

		ProcessModelTransaction.Builder<AdhocReadingRow> processModelBuilder = new ProcessModelTransaction.Builder<>(
				new ProcessModelTransaction.ProcessModel<AdhocReadingRow>() {
					@Override
					public void processModel(AdhocReadingRow readingRow, DatabaseWrapper wrapper) {
						readingRow.save();
					}
				}).addAll(readingRows);

		ProcessModelTransaction readingTransaction = processModelBuilder.build();
		// Queued asynchronously; this method returns before any reading row is saved.
		database.beginTransactionAsync(readingTransaction)
				.build()
				.execute();


	}

}
