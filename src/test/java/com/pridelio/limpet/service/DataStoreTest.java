/*
 * Exercises DataStore against the app's DBFlow database: a sign-in fills the store from the
 * server's work list, and each test then writes rows and reads them back through DataStore's own
 * getters. Writes run as asynchronous DBFlow transactions, so each write is followed by flush(),
 * which waits for them to finish before anything is asserted. Lists are compared as WorkLists'
 * one-line renderings, so a change in what is stored or how it is nested shows up as a changed
 * string. The upgrade test builds an older table by hand before DataStore first opens the
 * database.
 */
package com.pridelio.limpet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.pridelio.limpet.LimpetTestCase;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.service.model.Work;
import com.pridelio.limpet.service.model.database.InstallReadLimpetRequestRow;
import com.pridelio.limpet.service.request.InstallReadLimpetRequest;
import com.pridelio.limpet.service.response.LoginResponse;
import com.pridelio.limpet.service.response.WorkflowResponse;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/** DataStore called as the screens call it, on the DBFlow stand-in's SQLite database. */
public class DataStoreTest extends LimpetTestCase {

    /**
     * The account signIn uses; stored rows are looked up by this email, so the getters must be
     * given the same value.
     */
    private static final String READER = "reader@example.com";

    @Test
    public void signInAndWorkListAreStoredAndReadBack() {
        signIn(READER);
        DataStore store = DataStore.getInstance();
        // Sign-in stores its results asynchronously, so the test waits for both lists; a null
        // unused-limpet list counts as not yet stored.
        waitUntil("work list and limpets stored", () -> store.getUnusedLimpetsFromDB(READER) != null
                && !store.getAdhocReadingsFromDB(READER).isEmpty());
        User user = store.getSignedUser();
        InstallReadLimpetRequest request = new InstallReadLimpetRequest(201, 1, "2024/05/01 10:00:00", 3.61,
                21.5, "Lid stiff", 51.495, -0.11, "Android", "15", "1.0", "Pixel", "C0:FF:EE:00:00:01", 2);
        // Cut points are set apart from the constructor and must come back as the same
        // comma-separated text.
        request.setCutPoints("12,40,200");
        // The signed user's email, role and id are stored with the request; the row's owner email
        // is checked at the end by work id.
        store.addInstallReadLimpetRequestToDB(request, user.getEmail(), user.isInstaller(), user.getUserId());
        flush();

        // Fields are joined into one string so a single failure shows every stored value at once.
        User stored = store.getUserFromDB(READER);
        assertEquals("2 Rita 12345 false", stored.getUserId() + " " + stored.getUserFirstName() + " "
                + stored.getPasscode() + " " + stored.isInstaller());
        assertEquals(user.getToken(), stored.getToken());
        assertEquals("12345", store.getUserPasscodeFromDB(READER).getPasscode());

        // Works 201 and 202 sit under the first organisation's only site, and the second
        // organisation has one work.
        assertEquals("1 Harbour Water: South Pumping Station[201, 202]; 2 Riverside Estates: Block A[302]; ",
                WorkLists.organisations(store.getOrganisationsFromDB(READER)));
        // Index 1 is the second work of that site, which is 202 by the order asserted just above.
        Work work = store.getOrganisationsFromDB(READER).get(0).getSites().get(0).getWorks().get(1);
        assertEquals("C0:FF:EE:00:00:02 2 1 51.495400 Open access", work.getMacAddress() + " "
                + work.getLimpetId() + " " + work.getIsRotated() + " " + work.getLatitude() + " "
                + work.getClientLocationAccessDetails());
        assertEquals("1 Harbour Water: Ad Hoc Meters[9001]; ",
                WorkLists.adhocReadings(store.getAdhocReadingsFromDB(READER)));
        assertEquals(Arrays.asList("C0:FF:EE:00:00:10", "C0:FF:EE:00:00:11", "C0:FF:EE:00:00:12"),
                WorkLists.macs(store.getUnusedLimpetsFromDB(READER)));

        InstallReadLimpetRequest queued = store.getInstallReadLimpetRequestFromDB().get(0);
        // No meter id was ever set on this request, and the stored request gives back -1 for it.
        assertEquals("201 1 C0:FF:EE:00:00:01 3.61 -0.11 12,40,200 -1", queued.getWorkId() + " "
                + queued.getLimpetId() + " " + queued.getLimpetMacAddress() + " " + queued.getVoltage() + " "
                + queued.getLongitude() + " " + queued.getCutPoints() + " " + queued.getMeterId());
        // Reads the raw row by work id to check it recorded the signed user's email as owner.
        assertEquals(READER, store.getInstallReadLimpetRequestRowFromDB(201).getUserOwnerEmail());
    }

    @Test
    public void adhocReadingsComeBackOncePerReadingAndSite() {
        DataStore store = DataStore.getInstance();
        // Sets the signed user directly instead of signing in, so no server reply writes to the
        // database in this test.
        store.setSignedUser(new User(new LoginResponse(2, "Rita", "Reader", "t", false), READER, "Passw0rd1"));
        // Site names as InstallerHomeFragment hands them on after showing them: "reading site".
        String json = "{'adhoc_readings': ["
                + "{'id': '7', 'name': 'Harbour', 'sites': ["
                + "{'name': 'Harbour East', 'adhocs': [{'id': 1, 'organisation_name': 'Harbour', 'site_name': 'East'}]},"
                + "{'name': 'Harbour West', 'adhocs': [{'id': 2, 'organisation_name': 'Harbour', 'site_name': 'West'}]}]},"
                + "{'id': '8', 'name': 'River', 'sites': ["
                + "{'name': 'River Mill', 'adhocs': [{'id': 3, 'organisation_name': 'River', 'site_name': 'Mill'},"
                + "{'id': 4, 'organisation_name': 'River', 'site_name': 'Mill'}]}]}]}";
        // Gson accepts the single-quoted JSON. The expected string shows each organisation once
        // with its id, each site named by its readings' site_name rather than the longer site
        // name, and both readings of one site under that site.
        store.addAdhocReadingToDB(new Gson().fromJson(json, WorkflowResponse.class).getAdhocReadings(), READER);
        flush();

        assertEquals("7 Harbour: East[1] West[2]; 8 River: Mill[3, 4]; ",
                WorkLists.adhocReadings(store.getAdhocReadingsFromDB(READER)));
    }

    @Test
    public void upgradeFromVersion2AddsTheRequestColumnsAndKeepsQueuedRows() {
        // Cutting the current creation query before the isRotated column and closing the primary
        // key leaves a table without the columns the upgrade is meant to add.
        String creation = FlowManager.getModelAdapter(InstallReadLimpetRequestRow.class).getCreationQuery();
        // Opens the file under the name DBFlow uses, so the later DataStore call opens this same
        // file and upgrades it.
        SQLiteDatabase old = context().openOrCreateDatabase(LimpetDatabase.NAME + ".db", 0, null);
        old.execSQL(creation.substring(0, creation.indexOf("`isRotated`")) + "PRIMARY KEY(`workId`))");
        ContentValues install = new ContentValues();
        install.put("workId", 101);
        install.put("limpetMacAddress", "C0:FF:EE:00:00:10");
        install.put("isInstaller", 1);
        old.insert("InstallReadLimpetRequestRow", null, install);
        // SQLite stores this version in the file; DBFlow compares it with the database's current
        // version on the next open and runs the migrations between them.
        old.setVersion(2);
        old.close();

        // Cut points and a meter id are only stored if the upgrade has added their columns.
        InstallReadLimpetRequest read = new InstallReadLimpetRequest();
        read.setWorkId(201);
        read.setCutPoints("12,40,200");
        read.setMeterId(9001);
        DataStore.getInstance().addInstallReadLimpetRequestToDB(read, READER, false, 2);
        flush();

        InstallReadLimpetRequestRow stored = DataStore.getInstance().getInstallReadLimpetRequestRowFromDB(201);
        assertEquals("12,40,200", stored.getCutPoints());
        assertEquals(9001, stored.getMeterId());
        // The row written before the upgrade must still be readable, with its isInstaller value of
        // 1 read back as an install.
        InstallReadLimpetRequest kept = DataStore.getInstance().getInstallReadLimpetRequestFromDB().get(0);
        assertEquals("C0:FF:EE:00:00:10", kept.getLimpetMacAddress());
        assertTrue(kept.isInstall());
    }

    /** Waits for the transactions queued so far: the stand-in runs them in order on one queue. */
    private static void flush() {
        // Set only when the empty transaction succeeds; since queued transactions run in order,
        // every earlier write has finished by then.
        AtomicBoolean done = new AtomicBoolean();
        FlowManager.getDatabase(LimpetDatabase.class).beginTransactionAsync(database -> { })
                .success(transaction -> done.set(true)).build().execute();
        waitUntil("queued database writes", done::get);
    }
}
