/*
 * Names the DBFlow database and its schema version, and holds AlterTableMigration classes that add
 * columns to the existing WorkRow and InstallReadLimpetRequestRow tables, so stored rows survive
 * an upgrade.
 */
package com.pridelio.limpet.service;

import com.pridelio.limpet.service.model.database.InstallReadLimpetRequestRow;
import com.pridelio.limpet.service.model.database.WorkRow;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class LimpetDatabase {

    public static final String NAME = "LimpetDatabase";
    /**
     * Raising this number is what makes DBFlow run migrations registered for versions above the
     * one already installed.
     */
    public static final int VERSION = 7;


    public static class Migration2 extends AlterTableMigration<WorkRow> {

        public Migration2(Class<WorkRow> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The column name must match the column the WorkRow model maps, or the new field will
            // not be read back.
            addColumn(SQLiteType.INTEGER, "isRotated");
        }
    }

    public static class Migration3 extends AlterTableMigration<InstallReadLimpetRequestRow> {

        public Migration3(Class<InstallReadLimpetRequestRow> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Adds the device and installation columns to stored request rows. Rows saved before
            // this migration get NULL in each new column.
            addColumn(SQLiteType.INTEGER, "isRotated");
            addColumn(SQLiteType.TEXT, "fwVersion");
            addColumn(SQLiteType.INTEGER, "hardSerialNumber");
            addColumn(SQLiteType.INTEGER, "softSerialNumber");
            addColumn(SQLiteType.TEXT, "macAddress");
            addColumn(SQLiteType.INTEGER, "detectedCamera");
            addColumn(SQLiteType.INTEGER, "bleConnects");
            addColumn(SQLiteType.INTEGER, "bleImagesSends");
            addColumn(SQLiteType.INTEGER, "lcUserId");
            addColumn(SQLiteType.TEXT, "lcDate");
            addColumn(SQLiteType.INTEGER, "installationUserId");
            addColumn(SQLiteType.TEXT, "installationDate");
            addColumn(SQLiteType.INTEGER, "lcRssi");
            addColumn(SQLiteType.TEXT, "cutPoints");
        }
    }

    public static class Migration4 extends AlterTableMigration<InstallReadLimpetRequestRow> {

        public Migration4(Class<InstallReadLimpetRequestRow> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Adds meterId, which readLimpet checks against -1; rows saved earlier hold NULL here.
            addColumn(SQLiteType.INTEGER, "meterId");
        }
    }

}
