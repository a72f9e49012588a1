/*
 * Maps InstallReadLimpetRequestRow objects to and from one SQLite table of 33 columns keyed by
 * workId, on top of DBFlow's ModelAdapter. The static Property fields name each column for
 * building queries, and the SQL strings near the end define the table and the INSERT, UPDATE and
 * DELETE statements. The bind methods fill those statements' placeholders by position, in the
 * order the strings list the columns, while loadFromCursor reads a row back by column name. Every
 * delete, update WHERE and existence check goes through workId alone, so two objects with the same
 * workId address the same row.
 */
package com.pridelio.limpet.service.model.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * The column order is the same in ALL_COLUMN_PROPERTIES, getCreationQuery,
 * getCompiledStatementQuery, getUpdateStatementQuery and the bind methods; the binds depend on it
 * by position, so a column added or moved in one place has to move in all of them.
 */
public final class InstallReadLimpetRequestRow_Table extends ModelAdapter<InstallReadLimpetRequestRow> {

    /**
     * Primary Key
     */
    public static final Property<Integer> workId = new Property<>(InstallReadLimpetRequestRow.class, "workId");

    /**
     * Each Property pairs the model class with a raw column name, and its type parameter fixes the
     * Java type a comparison takes, as in workId.eq(int) inside getPrimaryConditionClause.
     */
    public static final Property<Integer> limpetId = new Property<>(InstallReadLimpetRequestRow.class, "limpetId");

    public static final Property<String> userOwnerEmail = new Property<>(InstallReadLimpetRequestRow.class, "userOwnerEmail");

    public static final Property<String> timestampImagesName = new Property<>(InstallReadLimpetRequestRow.class, "timestampImagesName");

    /**
     * date, like lcDate and installationDate, is a TEXT column, so comparing or ordering on it
     * goes by string, not by time.
     */
    public static final Property<String> date = new Property<>(InstallReadLimpetRequestRow.class, "date");

    public static final Property<Double> voltage = new Property<>(InstallReadLimpetRequestRow.class, "voltage");

    public static final Property<Double> temperature = new Property<>(InstallReadLimpetRequestRow.class, "temperature");

    public static final Property<String> note = new Property<>(InstallReadLimpetRequestRow.class, "note");

    public static final Property<Double> latitude = new Property<>(InstallReadLimpetRequestRow.class, "latitude");

    public static final Property<Double> longitude = new Property<>(InstallReadLimpetRequestRow.class, "longitude");

    public static final Property<Integer> backCount = new Property<>(InstallReadLimpetRequestRow.class, "backCount");

    public static final Property<String> platform = new Property<>(InstallReadLimpetRequestRow.class, "platform");

    public static final Property<String> limpetMacAddress = new Property<>(InstallReadLimpetRequestRow.class, "limpetMacAddress");

    public static final Property<String> osVersion = new Property<>(InstallReadLimpetRequestRow.class, "osVersion");

    public static final Property<String> applicationVersion = new Property<>(InstallReadLimpetRequestRow.class, "applicationVersion");

    public static final Property<String> model = new Property<>(InstallReadLimpetRequestRow.class, "model");

    /**
     * isInstaller is typed Boolean here, but the table column is INTEGER; the binds write 1 or 0,
     * and loadFromCursor turns the stored number back into a boolean.
     */
    public static final Property<Boolean> isInstaller = new Property<>(InstallReadLimpetRequestRow.class, "isInstaller");

    public static final Property<Integer> workerId = new Property<>(InstallReadLimpetRequestRow.class, "workerId");

    /**
     * Unlike isInstaller, isRotated is an Integer column and is bound and read as a plain number,
     * with no boolean conversion.
     */
    public static final Property<Integer> isRotated = new Property<>(InstallReadLimpetRequestRow.class, "isRotated");

    public static final Property<String> fwVersion = new Property<>(InstallReadLimpetRequestRow.class, "fwVersion");

    public static final Property<Integer> hardSerialNumber = new Property<>(InstallReadLimpetRequestRow.class, "hardSerialNumber");

    public static final Property<Integer> softSerialNumber = new Property<>(InstallReadLimpetRequestRow.class, "softSerialNumber");

    public static final Property<String> macAddress = new Property<>(InstallReadLimpetRequestRow.class, "macAddress");

    public static final Property<Integer> detectedCamera = new Property<>(InstallReadLimpetRequestRow.class, "detectedCamera");

    public static final Property<Integer> bleConnects = new Property<>(InstallReadLimpetRequestRow.class, "bleConnects");

    public static final Property<Integer> bleImagesSends = new Property<>(InstallReadLimpetRequestRow.class, "bleImagesSends");

    public static final Property<Integer> lcUserId = new Property<>(InstallReadLimpetRequestRow.class, "lcUserId");

    public static final Property<String> lcDate = new Property<>(InstallReadLimpetRequestRow.class, "lcDate");

    public static final Property<Integer> installationUserId = new Property<>(InstallReadLimpetRequestRow.class, "installationUserId");

    public static final Property<String> installationDate = new Property<>(InstallReadLimpetRequestRow.class, "installationDate");

    /**
     * lcRssi is stored as TEXT rather than as a number, so ordering on it follows text order: "-9"
     * sorts after "-10".
     */
    public static final Property<String> lcRssi = new Property<>(InstallReadLimpetRequestRow.class, "lcRssi");

    public static final Property<String> cutPoints = new Property<>(InstallReadLimpetRequestRow.class, "cutPoints");

    public static final Property<Integer> meterId = new Property<>(InstallReadLimpetRequestRow.class, "meterId");

    /**
     * Lists all 33 columns in the same order as the CREATE TABLE and INSERT column lists.
     * getAllColumnProperties returns this one static array, so a caller that writes into it
     * changes it for every later caller.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{workId, limpetId, userOwnerEmail, timestampImagesName, date, voltage, temperature, note, latitude, longitude, backCount, platform, limpetMacAddress, osVersion, applicationVersion, model, isInstaller, workerId, isRotated, fwVersion, hardSerialNumber, softSerialNumber, macAddress, detectedCamera, bleConnects, bleImagesSends, lcUserId, lcDate, installationUserId, installationDate, lcRssi, cutPoints, meterId};

    /**
     * Names the model type this adapter serves, the same class every Property above and the from()
     * in exists refer to.
     */
    @Override
    public final Class<InstallReadLimpetRequestRow> getModelClass() {
        return InstallReadLimpetRequestRow.class;
    }

    @Override
    public final String getTableName() {
        // Returned with backticks already around it, matching how every SQL string in this class
        // quotes the table name.
        return "`InstallReadLimpetRequestRow`";
    }

    /**
     * Resolves a column name given as a string to its typed Property.
     */
    @Override
    public final Property getProperty(String columnName) {
        // Every case label is backtick-quoted, so the name is first brought into that form; a
        // caller passing workId or `workId` reaches the same case.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`workId`": {
                return workId;
            }
            case "`limpetId`": {
                return limpetId;
            }
            case "`userOwnerEmail`": {
                return userOwnerEmail;
            }
            case "`timestampImagesName`": {
                return timestampImagesName;
            }
            case "`date`": {
                return date;
            }
            case "`voltage`": {
                return voltage;
            }
            case "`temperature`": {
                return temperature;
            }
            case "`note`": {
                return note;
            }
            case "`latitude`": {
                return latitude;
            }
            case "`longitude`": {
                return longitude;
            }
            case "`backCount`": {
                return backCount;
            }
            case "`platform`": {
                return platform;
            }
            case "`limpetMacAddress`": {
                return limpetMacAddress;
            }
            case "`osVersion`": {
                return osVersion;
            }
            case "`applicationVersion`": {
                return applicationVersion;
            }
            case "`model`": {
                return model;
            }
            case "`isInstaller`": {
                return isInstaller;
            }
            case "`workerId`": {
                return workerId;
            }
            case "`isRotated`": {
                return isRotated;
            }
            case "`fwVersion`": {
                return fwVersion;
            }
            case "`hardSerialNumber`": {
                return hardSerialNumber;
            }
            case "`softSerialNumber`": {
                return softSerialNumber;
            }
            case "`macAddress`": {
                return macAddress;
            }
            case "`detectedCamera`": {
                return detectedCamera;
            }
            case "`bleConnects`": {
                return bleConnects;
            }
            case "`bleImagesSends`": {
                return bleImagesSends;
            }
            case "`lcUserId`": {
                return lcUserId;
            }
            case "`lcDate`": {
                return lcDate;
            }
            case "`installationUserId`": {
                return installationUserId;
            }
            case "`installationDate`": {
                return installationDate;
            }
            case "`lcRssi`": {
                return lcRssi;
            }
            case "`cutPoints`": {
                return cutPoints;
            }
            case "`meterId`": {
                return meterId;
            }
            // Any name outside the 33 columns ends here, including a different letter case such as
            // WorkId, because a switch on String matches exactly.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * The database definition goes straight to ModelAdapter; beyond that, the class holds only the
     * static Property constants.
     */
    public InstallReadLimpetRequestRow_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Builds a key-value map for inserts made through ContentValues instead of the compiled
     * statement; the keys carry the same backtick quoting as the SQL strings.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, InstallReadLimpetRequestRow installReadLimpetRequestRow) {
        contentValues.put("`workId`", installReadLimpetRequestRow.getWorkId());
        contentValues.put("`limpetId`", installReadLimpetRequestRow.getLimpetId());
        contentValues.put("`userOwnerEmail`", installReadLimpetRequestRow.getUserOwnerEmail());
        // timestampImagesName is read from the field directly rather than through a getter, the
        // same way loadFromCursor writes it.
        contentValues.put("`timestampImagesName`", installReadLimpetRequestRow.timestampImagesName);
        contentValues.put("`date`", installReadLimpetRequestRow.getDate());
        contentValues.put("`voltage`", installReadLimpetRequestRow.getVoltage());
        contentValues.put("`temperature`", installReadLimpetRequestRow.getTemperature());
        contentValues.put("`note`", installReadLimpetRequestRow.getNote());
        contentValues.put("`latitude`", installReadLimpetRequestRow.getLatitude());
        contentValues.put("`longitude`", installReadLimpetRequestRow.getLongitude());
        contentValues.put("`backCount`", installReadLimpetRequestRow.getBackCount());
        contentValues.put("`platform`", installReadLimpetRequestRow.getPlatform());
        contentValues.put("`limpetMacAddress`", installReadLimpetRequestRow.getLimpetMacAddress());
        contentValues.put("`osVersion`", installReadLimpetRequestRow.getOsVersion());
        contentValues.put("`applicationVersion`", installReadLimpetRequestRow.getApplicationVersion());
        contentValues.put("`model`", installReadLimpetRequestRow.getModel());
        // ContentValues gets an int, not a boolean, so the stored value matches the 1 or 0 the
        // statement binds write.
        contentValues.put("`isInstaller`", installReadLimpetRequestRow.isInstaller() ? 1 : 0);
        contentValues.put("`workerId`", installReadLimpetRequestRow.getWorkerId());
        contentValues.put("`isRotated`", installReadLimpetRequestRow.getIsRotated());
        contentValues.put("`fwVersion`", installReadLimpetRequestRow.getFwVersion());
        contentValues.put("`hardSerialNumber`", installReadLimpetRequestRow.getHardSerialNumber());
        contentValues.put("`softSerialNumber`", installReadLimpetRequestRow.getSoftSerialNumber());
        contentValues.put("`macAddress`", installReadLimpetRequestRow.getMacAddress());
        contentValues.put("`detectedCamera`", installReadLimpetRequestRow.getDetectedCamera());
        contentValues.put("`bleConnects`", installReadLimpetRequestRow.getBleConnects());
        contentValues.put("`bleImagesSends`", installReadLimpetRequestRow.getBleImagesSends());
        contentValues.put("`lcUserId`", installReadLimpetRequestRow.getLcUserId());
        contentValues.put("`lcDate`", installReadLimpetRequestRow.getLcDate());
        contentValues.put("`installationUserId`", installReadLimpetRequestRow.getInstallationUserId());
        contentValues.put("`installationDate`", installReadLimpetRequestRow.getInstallationDate());
        contentValues.put("`lcRssi`", installReadLimpetRequestRow.getLcRssi());
        contentValues.put("`cutPoints`", installReadLimpetRequestRow.getCutPoints());
        contentValues.put("`meterId`", installReadLimpetRequestRow.getMeterId());
    }

    /**
     * Fills the 33 placeholders of getCompiledStatementQuery. start is added to each 1-based
     * position, so with start 0 workId goes to slot 1 and meterId to slot 33. Inserting, moving or
     * removing a bind here without the same edit to the INSERT column list shifts every later
     * value into the wrong column.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, InstallReadLimpetRequestRow installReadLimpetRequestRow, int start) {
        // String columns go through bindStringOrNull, so a null string field is bound as NULL,
        // while number columns use bindLong or bindDouble to match the INTEGER and REAL column
        // types.
        databaseStatement.bindLong(1 + start, installReadLimpetRequestRow.getWorkId());
        databaseStatement.bindLong(2 + start, installReadLimpetRequestRow.getLimpetId());
        databaseStatement.bindStringOrNull(3 + start, installReadLimpetRequestRow.getUserOwnerEmail());
        databaseStatement.bindStringOrNull(4 + start, installReadLimpetRequestRow.timestampImagesName);
        databaseStatement.bindStringOrNull(5 + start, installReadLimpetRequestRow.getDate());
        databaseStatement.bindDouble(6 + start, installReadLimpetRequestRow.getVoltage());
        databaseStatement.bindDouble(7 + start, installReadLimpetRequestRow.getTemperature());
        databaseStatement.bindStringOrNull(8 + start, installReadLimpetRequestRow.getNote());
        databaseStatement.bindDouble(9 + start, installReadLimpetRequestRow.getLatitude());
        databaseStatement.bindDouble(10 + start, installReadLimpetRequestRow.getLongitude());
        databaseStatement.bindLong(11 + start, installReadLimpetRequestRow.getBackCount());
        databaseStatement.bindStringOrNull(12 + start, installReadLimpetRequestRow.getPlatform());
        databaseStatement.bindStringOrNull(13 + start, installReadLimpetRequestRow.getLimpetMacAddress());
        databaseStatement.bindStringOrNull(14 + start, installReadLimpetRequestRow.getOsVersion());
        databaseStatement.bindStringOrNull(15 + start, installReadLimpetRequestRow.getApplicationVersion());
        databaseStatement.bindStringOrNull(16 + start, installReadLimpetRequestRow.getModel());
        // true becomes 1 and false becomes 0, matching the INTEGER type of the column.
        databaseStatement.bindLong(17 + start, installReadLimpetRequestRow.isInstaller() ? 1 : 0);
        databaseStatement.bindLong(18 + start, installReadLimpetRequestRow.getWorkerId());
        databaseStatement.bindLong(19 + start, installReadLimpetRequestRow.getIsRotated());
        databaseStatement.bindStringOrNull(20 + start, installReadLimpetRequestRow.getFwVersion());
        databaseStatement.bindLong(21 + start, installReadLimpetRequestRow.getHardSerialNumber());
        databaseStatement.bindLong(22 + start, installReadLimpetRequestRow.getSoftSerialNumber());
        databaseStatement.bindStringOrNull(23 + start, installReadLimpetRequestRow.getMacAddress());
        databaseStatement.bindLong(24 + start, installReadLimpetRequestRow.getDetectedCamera());
        databaseStatement.bindLong(25 + start, installReadLimpetRequestRow.getBleConnects());
        databaseStatement.bindLong(26 + start, installReadLimpetRequestRow.getBleImagesSends());
        databaseStatement.bindLong(27 + start, installReadLimpetRequestRow.getLcUserId());
        databaseStatement.bindStringOrNull(28 + start, installReadLimpetRequestRow.getLcDate());
        databaseStatement.bindLong(29 + start, installReadLimpetRequestRow.getInstallationUserId());
        databaseStatement.bindStringOrNull(30 + start, installReadLimpetRequestRow.getInstallationDate());
        databaseStatement.bindStringOrNull(31 + start, installReadLimpetRequestRow.getLcRssi());
        databaseStatement.bindStringOrNull(32 + start, installReadLimpetRequestRow.getCutPoints());
        databaseStatement.bindLong(33 + start, installReadLimpetRequestRow.getMeterId());
    }

    /**
     * Fills the 34 placeholders of getUpdateStatementQuery. Slots 1 to 33 follow the SET list in
     * the same order as the insert, and slot 34 is the WHERE key. There is no start offset here,
     * so every position is absolute.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, InstallReadLimpetRequestRow installReadLimpetRequestRow) {
        // workId appears in both SET and WHERE, bound both times from the same getter, so the key
        // is rewritten to the value it already has and this statement never moves a row to a new
        // key.
        databaseStatement.bindLong(1, installReadLimpetRequestRow.getWorkId());
        databaseStatement.bindLong(2, installReadLimpetRequestRow.getLimpetId());
        databaseStatement.bindStringOrNull(3, installReadLimpetRequestRow.getUserOwnerEmail());
        databaseStatement.bindStringOrNull(4, installReadLimpetRequestRow.timestampImagesName);
        databaseStatement.bindStringOrNull(5, installReadLimpetRequestRow.getDate());
        databaseStatement.bindDouble(6, installReadLimpetRequestRow.getVoltage());
        databaseStatement.bindDouble(7, installReadLimpetRequestRow.getTemperature());
        databaseStatement.bindStringOrNull(8, installReadLimpetRequestRow.getNote());
        databaseStatement.bindDouble(9, installReadLimpetRequestRow.getLatitude());
        databaseStatement.bindDouble(10, installReadLimpetRequestRow.getLongitude());
        databaseStatement.bindLong(11, installReadLimpetRequestRow.getBackCount());
        databaseStatement.bindStringOrNull(12, installReadLimpetRequestRow.getPlatform());
        databaseStatement.bindStringOrNull(13, installReadLimpetRequestRow.getLimpetMacAddress());
        databaseStatement.bindStringOrNull(14, installReadLimpetRequestRow.getOsVersion());
        databaseStatement.bindStringOrNull(15, installReadLimpetRequestRow.getApplicationVersion());
        databaseStatement.bindStringOrNull(16, installReadLimpetRequestRow.getModel());
        databaseStatement.bindLong(17, installReadLimpetRequestRow.isInstaller() ? 1 : 0);
        databaseStatement.bindLong(18, installReadLimpetRequestRow.getWorkerId());
        databaseStatement.bindLong(19, installReadLimpetRequestRow.getIsRotated());
        databaseStatement.bindStringOrNull(20, installReadLimpetRequestRow.getFwVersion());
        databaseStatement.bindLong(21, installReadLimpetRequestRow.getHardSerialNumber());
        databaseStatement.bindLong(22, installReadLimpetRequestRow.getSoftSerialNumber());
        databaseStatement.bindStringOrNull(23, installReadLimpetRequestRow.getMacAddress());
        databaseStatement.bindLong(24, installReadLimpetRequestRow.getDetectedCamera());
        databaseStatement.bindLong(25, installReadLimpetRequestRow.getBleConnects());
        databaseStatement.bindLong(26, installReadLimpetRequestRow.getBleImagesSends());
        databaseStatement.bindLong(27, installReadLimpetRequestRow.getLcUserId());
        databaseStatement.bindStringOrNull(28, installReadLimpetRequestRow.getLcDate());
        databaseStatement.bindLong(29, installReadLimpetRequestRow.getInstallationUserId());
        databaseStatement.bindStringOrNull(30, installReadLimpetRequestRow.getInstallationDate());
        databaseStatement.bindStringOrNull(31, installReadLimpetRequestRow.getLcRssi());
        databaseStatement.bindStringOrNull(32, installReadLimpetRequestRow.getCutPoints());
        databaseStatement.bindLong(33, installReadLimpetRequestRow.getMeterId());
        // Slot 34 feeds WHERE `workId`=?, so the row updated is the one whose key equals the
        // object's current workId; if no row has that key, the update changes nothing.
        databaseStatement.bindLong(34, installReadLimpetRequestRow.getWorkId());
    }

    /**
     * Binds the single placeholder of getDeleteStatementQuery, so a delete removes the row whose
     * workId equals the object's and ignores every other field.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, InstallReadLimpetRequestRow installReadLimpetRequestRow) {
        databaseStatement.bindLong(1, installReadLimpetRequestRow.getWorkId());
    }

    /**
     * Existence is judged by workId alone, through the same clause updates and deletes rely on; a
     * stored row with the same workId but different other values still counts as existing.
     */
    @Override
    public final boolean exists(InstallReadLimpetRequestRow installReadLimpetRequestRow, DatabaseWrapper databaseWrapper) {
        // Builds SELECT COUNT(*) over this table, restricted to the object's key, and runs it on
        // the given database wrapper.
        return SQLite.selectCountOf().from(InstallReadLimpetRequestRow.class).where(getPrimaryConditionClause(installReadLimpetRequestRow)).hasData(databaseWrapper);
    }

    /**
     * Reads each column by name rather than by position, so the cursor may list the columns in any
     * order; fields are set in the same sequence as the table columns.
     */
    @Override
    public final void loadFromCursor(FlowCursor flowCursor, InstallReadLimpetRequestRow installReadLimpetRequestRow) {
        // The getIntOrDefault, getStringOrDefault and getDoubleOrDefault helpers look a column up
        // by name and give a default (0 for numbers, null for strings) when it is absent or NULL,
        // the same fallback written out by hand for isInstaller below.
        installReadLimpetRequestRow.setWorkId(flowCursor.getIntOrDefault("workId"));
        installReadLimpetRequestRow.setLimpetId(flowCursor.getIntOrDefault("limpetId"));
        installReadLimpetRequestRow.setUserOwnerEmail(flowCursor.getStringOrDefault("userOwnerEmail"));
        // Assigned to the field directly, mirroring the direct field reads in the bind methods.
        installReadLimpetRequestRow.timestampImagesName = flowCursor.getStringOrDefault("timestampImagesName");
        installReadLimpetRequestRow.setDate(flowCursor.getStringOrDefault("date"));
        installReadLimpetRequestRow.setVoltage(flowCursor.getDoubleOrDefault("voltage"));
        installReadLimpetRequestRow.setTemperature(flowCursor.getDoubleOrDefault("temperature"));
        installReadLimpetRequestRow.setNote(flowCursor.getStringOrDefault("note"));
        installReadLimpetRequestRow.setLatitude(flowCursor.getDoubleOrDefault("latitude"));
        installReadLimpetRequestRow.setLongitude(flowCursor.getDoubleOrDefault("longitude"));
        installReadLimpetRequestRow.setBackCount(flowCursor.getIntOrDefault("backCount"));
        installReadLimpetRequestRow.setPlatform(flowCursor.getStringOrDefault("platform"));
        installReadLimpetRequestRow.setLimpetMacAddress(flowCursor.getStringOrDefault("limpetMacAddress"));
        installReadLimpetRequestRow.setOsVersion(flowCursor.getStringOrDefault("osVersion"));
        installReadLimpetRequestRow.setApplicationVersion(flowCursor.getStringOrDefault("applicationVersion"));
        installReadLimpetRequestRow.setModel(flowCursor.getStringOrDefault("model"));
        // getColumnIndex returns -1 when the cursor lacks this column, for example when a select
        // names only some of the columns.
        int columnIndex = flowCursor.getColumnIndex("isInstaller");
        // An absent column and a NULL value both leave isInstaller false; otherwise getBoolean
        // reads the stored integer, so a stored 1 gives true and a 0 gives false.
        if (columnIndex != -1 && !flowCursor.isNull(columnIndex)) {
            installReadLimpetRequestRow.setInstaller(flowCursor.getBoolean(columnIndex));
        } else {
            // Set explicitly rather than skipped, so an object passed in that already held true is
            // reset to false for a row without a value.
            installReadLimpetRequestRow.setInstaller(false);
        }
        installReadLimpetRequestRow.setWorkerId(flowCursor.getIntOrDefault("workerId"));
        installReadLimpetRequestRow.setIsRotated(flowCursor.getIntOrDefault("isRotated"));
        installReadLimpetRequestRow.setFwVersion(flowCursor.getStringOrDefault("fwVersion"));
        installReadLimpetRequestRow.setHardSerialNumber(flowCursor.getIntOrDefault("hardSerialNumber"));
        installReadLimpetRequestRow.setSoftSerialNumber(flowCursor.getIntOrDefault("softSerialNumber"));
        installReadLimpetRequestRow.setMacAddress(flowCursor.getStringOrDefault("macAddress"));
        installReadLimpetRequestRow.setDetectedCamera(flowCursor.getIntOrDefault("detectedCamera"));
        installReadLimpetRequestRow.setBleConnects(flowCursor.getIntOrDefault("bleConnects"));
        installReadLimpetRequestRow.setBleImagesSends(flowCursor.getIntOrDefault("bleImagesSends"));
        installReadLimpetRequestRow.setLcUserId(flowCursor.getIntOrDefault("lcUserId"));
        installReadLimpetRequestRow.setLcDate(flowCursor.getStringOrDefault("lcDate"));
        installReadLimpetRequestRow.setInstallationUserId(flowCursor.getIntOrDefault("installationUserId"));
        installReadLimpetRequestRow.setInstallationDate(flowCursor.getStringOrDefault("installationDate"));
        installReadLimpetRequestRow.setLcRssi(flowCursor.getStringOrDefault("lcRssi"));
        installReadLimpetRequestRow.setCutPoints(flowCursor.getStringOrDefault("cutPoints"));
        installReadLimpetRequestRow.setMeterId(flowCursor.getIntOrDefault("meterId"));
    }

    /**
     * Builds the condition that identifies a row, using only the object's key. For example, an
     * object with workId 7 gives `workId`=7, and exists uses this clause directly.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(InstallReadLimpetRequestRow installReadLimpetRequestRow) {
        // A new group is made on each call, so conditions one caller adds never leak into another
        // call's clause.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(workId.eq(installReadLimpetRequestRow.getWorkId()));
        return clause;
    }

    /**
     * CREATE TABLE IF NOT EXISTS does nothing when the table is already there, so editing this
     * string does not change the columns of an existing database. No column other than the key
     * carries a constraint or default; booleans are stored as INTEGER and decimals as REAL.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `InstallReadLimpetRequestRow`(`workId` INTEGER, `limpetId` INTEGER, `userOwnerEmail` TEXT, `timestampImagesName` TEXT, `date` TEXT, `voltage` REAL, `temperature` REAL, `note` TEXT, `latitude` REAL, `longitude` REAL, `backCount` INTEGER, `platform` TEXT, `limpetMacAddress` TEXT, `osVersion` TEXT, `applicationVersion` TEXT, `model` TEXT, `isInstaller` INTEGER, `workerId` INTEGER, `isRotated` INTEGER, `fwVersion` TEXT, `hardSerialNumber` INTEGER, `softSerialNumber` INTEGER, `macAddress` TEXT, `detectedCamera` INTEGER, `bleConnects` INTEGER, `bleImagesSends` INTEGER, `lcUserId` INTEGER, `lcDate` TEXT, `installationUserId` INTEGER, `installationDate` TEXT, `lcRssi` TEXT, `cutPoints` TEXT, `meterId` INTEGER, PRIMARY KEY(`workId`))";
    }

    /**
     * The SET order matches the insert column list, so bindToUpdateStatement can use slot numbers
     * 1 to 33 for the same columns, with the key repeated as slot 34 in WHERE.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `InstallReadLimpetRequestRow` SET `workId`=?,`limpetId`=?,`userOwnerEmail`=?,`timestampImagesName`=?,`date`=?,`voltage`=?,`temperature`=?,`note`=?,`latitude`=?,`longitude`=?,`backCount`=?,`platform`=?,`limpetMacAddress`=?,`osVersion`=?,`applicationVersion`=?,`model`=?,`isInstaller`=?,`workerId`=?,`isRotated`=?,`fwVersion`=?,`hardSerialNumber`=?,`softSerialNumber`=?,`macAddress`=?,`detectedCamera`=?,`bleConnects`=?,`bleImagesSends`=?,`lcUserId`=?,`lcDate`=?,`installationUserId`=?,`installationDate`=?,`lcRssi`=?,`cutPoints`=?,`meterId`=? WHERE `workId`=?";
    }

    /**
     * Has a single placeholder, bound by bindToDeleteStatement from the object's workId.
     */
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `InstallReadLimpetRequestRow` WHERE `workId`=?";
    }

    /**
     * A plain INSERT with no conflict clause, so inserting a workId that already exists fails on
     * the primary key instead of replacing the row; its 33 placeholders match the 33 binds in
     * bindToInsertStatement.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `InstallReadLimpetRequestRow`(`workId`,`limpetId`,`userOwnerEmail`,`timestampImagesName`,`date`,`voltage`,`temperature`,`note`,`latitude`,`longitude`,`backCount`,`platform`,`limpetMacAddress`,`osVersion`,`applicationVersion`,`model`,`isInstaller`,`workerId`,`isRotated`,`fwVersion`,`hardSerialNumber`,`softSerialNumber`,`macAddress`,`detectedCamera`,`bleConnects`,`bleImagesSends`,`lcUserId`,`lcDate`,`installationUserId`,`installationDate`,`lcRssi`,`cutPoints`,`meterId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Supplies a blank model, and loadFromCursor sets all 33 column-backed fields on the object it
     * gets, so a blank one from here ends up fully populated from the row.
     */
    @Override
    public final InstallReadLimpetRequestRow newInstance() {
        return new InstallReadLimpetRequestRow();
    }

    /**
     * Hands back the shared static array itself, not a copy.
     */
    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }
}
