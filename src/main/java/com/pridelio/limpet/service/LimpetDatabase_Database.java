/*
 * Connects the LimpetDatabase declaration to DBFlow. The constructor first registers the
 * migrations, each keyed by the version it upgrades to. It then adds one model adapter per table,
 * each built with this definition and registered with the holder. Name and version come from
 * LimpetDatabase constants, so raising VERSION there is what lets DBFlow apply a newly added
 * migration to an existing database file.
 */
package com.pridelio.limpet.service;

import com.pridelio.limpet.service.model.UserPasscode_Table;
import com.pridelio.limpet.service.model.User_Table;
import com.pridelio.limpet.service.model.database.AdHocRow_Table;
import com.pridelio.limpet.service.model.database.AdditionalImageRow_Table;
import com.pridelio.limpet.service.model.database.AdhocReadingRow_Table;
import com.pridelio.limpet.service.model.database.AdhocSiteRow_Table;
import com.pridelio.limpet.service.model.database.InstallReadLimpetRequestRow;
import com.pridelio.limpet.service.model.database.InstallReadLimpetRequestRow_Table;
import com.pridelio.limpet.service.model.database.LimpetRow_Table;
import com.pridelio.limpet.service.model.database.OrganisationInfo_Table;
import com.pridelio.limpet.service.model.database.PreInstallImageRow_Table;
import com.pridelio.limpet.service.model.database.ReportDefectRow_Table;
import com.pridelio.limpet.service.model.database.ReportWorkRow_Table;
import com.pridelio.limpet.service.model.database.SiteRow_Table;
import com.pridelio.limpet.service.model.database.WorkRow;
import com.pridelio.limpet.service.model.database.WorkRow_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Generated definition of LimpetDatabase: its 14 table adapters and its migrations, each under the
 * version it upgrades to.
 */
public final class LimpetDatabase_Database extends DatabaseDefinition {

    public LimpetDatabase_Database(DatabaseHolder holder) {
        // Key 2 upgrades a version 1 file; Migration3 and Migration4 both work on
        // InstallReadLimpetRequestRow, so a file at version 2 gets both in turn.
        addMigration(2, new LimpetDatabase.Migration2(WorkRow.class));
        addMigration(3, new LimpetDatabase.Migration3(InstallReadLimpetRequestRow.class));
        addMigration(4, new LimpetDatabase.Migration4(InstallReadLimpetRequestRow.class));
        // A table whose adapter is not added here cannot be read or saved through DBFlow with this
        // database.
        addModelAdapter(new AdHocRow_Table(this), holder);
        addModelAdapter(new AdditionalImageRow_Table(this), holder);
        addModelAdapter(new AdhocReadingRow_Table(this), holder);
        addModelAdapter(new AdhocSiteRow_Table(this), holder);
        addModelAdapter(new InstallReadLimpetRequestRow_Table(this), holder);
        addModelAdapter(new LimpetRow_Table(this), holder);
        addModelAdapter(new OrganisationInfo_Table(this), holder);
        addModelAdapter(new PreInstallImageRow_Table(this), holder);
        addModelAdapter(new ReportDefectRow_Table(this), holder);
        addModelAdapter(new ReportWorkRow_Table(this), holder);
        addModelAdapter(new SiteRow_Table(this), holder);
        addModelAdapter(new UserPasscode_Table(this), holder);
        addModelAdapter(new User_Table(this), holder);
        addModelAdapter(new WorkRow_Table(this), holder);
    }

    @Override
    public final Class<?> getAssociatedDatabaseClassFile() {
        return LimpetDatabase.class;
    }

    @Override
    public final String getDatabaseName() {
        return LimpetDatabase.NAME;
    }

    @Override
    public final int getDatabaseVersion() {
        // Must be at least 4, the highest migration key, or Migration4 is never reached.
        return LimpetDatabase.VERSION;
    }
}
