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
 * Adapter between AdHocRow and the `AdHocRow` table, keyed by (meterId, workerId, userOwnerEmail).
 * One column order runs through the creation query, ALL_COLUMN_PROPERTIES, the insert and update
 * SQL and every bind method. Adding or moving a column means changing all of them together.
 */
public final class AdHocRow_Table extends ModelAdapter<AdHocRow> {

    public static final Property<Integer> meterId = new Property<>(AdHocRow.class, "meterId");

    public static final Property<Integer> workerId = new Property<>(AdHocRow.class, "workerId");

    public static final Property<String> meterSerialNum = new Property<>(AdHocRow.class, "meterSerialNum");

    public static final Property<String> jobMethodObservations = new Property<>(AdHocRow.class, "jobMethodObservations");

    public static final Property<String> siteName = new Property<>(AdHocRow.class, "siteName");

    public static final Property<String> organisationName = new Property<>(AdHocRow.class, "organisationName");

    public static final Property<String> userOwnerEmail = new Property<>(AdHocRow.class, "userOwnerEmail");

    public static final Property<String> macAddress = new Property<>(AdHocRow.class, "macAddress");

    public static final Property<Integer> limpetId = new Property<>(AdHocRow.class, "limpetId");

    public static final Property<String> latitude = new Property<>(AdHocRow.class, "latitude");

    public static final Property<String> longitude = new Property<>(AdHocRow.class, "longitude");

    public static final Property<Integer> isRotated = new Property<>(AdHocRow.class, "isRotated");

    public static final Property<String> clientLocationAccessDetails = new Property<>(AdHocRow.class, "clientLocationAccessDetails");

    /**
     * Creates a new instance of {@link AdHocRow_Table} for the specified {@link DatabaseDefinition}
     * @param databaseDefinition The enclosing database for this table.
     */
    public AdHocRow_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * @return The model class associated to this table.
     */
    @Override
    public final Class<AdHocRow> getModelClass() {
        return AdHocRow.class;
    }

    /**
     * @return The {@link Property} that represents this column.
     */
    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "meterId" and "`meterId`" both match.
        // Any other name throws rather than returning null.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`meterId`":
                return meterId;
            case "`workerId`":
                return workerId;
            case "`meterSerialNum`":
                return meterSerialNum;
            case "`jobMethodObservations`":
                return jobMethodObservations;
            case "`siteName`":
                return siteName;
            case "`organisationName`":
                return organisationName;
            case "`userOwnerEmail`":
                return userOwnerEmail;
            case "`macAddress`":
                return macAddress;
            case "`limpetId`":
                return limpetId;
            case "`latitude`":
                return latitude;
            case "`longitude`":
                return longitude;
            case "`isRotated`":
                return isRotated;
            case "`clientLocationAccessDetails`":
                return clientLocationAccessDetails;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * @return The name of the main database table being used.
     */
    @Override
    public final String getTableName() {
        return "`AdHocRow`";
    }

    /**
     * This method returns a new instance of the model class.
     *
     * @return The new instance.
     */
    @Override
    public final AdHocRow newInstance() {
        return new AdHocRow();
    }

    /**
     * @return All of the columns in this table
     */
    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Same order as the columns in getCreationQuery and the insert placeholders.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {meterId, workerId, meterSerialNum, jobMethodObservations, siteName, organisationName, userOwnerEmail, macAddress, limpetId, latitude, longitude, isRotated, clientLocationAccessDetails};

    /**
     * Binds the fields of the specified model to the {@link ContentValues}. Does not bind to the rowId.
     *
     * @param contentValues The values to bind to.
     * @param adHocRow The model to get data from
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, AdHocRow adHocRow) {
        // Keys carry the backtick quoting used in the SQL strings. A null string getter puts a
        // null value for that column.
        contentValues.put("`meterId`", adHocRow.getMeterId());
        contentValues.put("`workerId`", adHocRow.getWorkerId());
        contentValues.put("`meterSerialNum`", adHocRow.getMeterSerialNum());
        contentValues.put("`jobMethodObservations`", adHocRow.getJobMethodObservations());
        contentValues.put("`siteName`", adHocRow.getSiteName());
        contentValues.put("`organisationName`", adHocRow.getOrganisationName());
        contentValues.put("`userOwnerEmail`", adHocRow.getUserOwnerEmail());
        contentValues.put("`macAddress`", adHocRow.getMacAddress());
        contentValues.put("`limpetId`", adHocRow.getLimpetId());
        contentValues.put("`latitude`", adHocRow.getLatitude());
        contentValues.put("`longitude`", adHocRow.getLongitude());
        contentValues.put("`isRotated`", adHocRow.getIsRotated());
        contentValues.put("`clientLocationAccessDetails`", adHocRow.getClientLocationAccessDetails());
    }

    /**
     * Binds the fields of the specified model to the {@link DatabaseStatement}
     *
     * @param sqLiteStatement The statement to bind to.
     * @param adHocRow The model to get data from.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, AdHocRow adHocRow, int start) {
        // Parameter indexes are 1-based, and start shifts them all when other parameters come
        // first. Positions 1 to 13 follow the column order of getCompiledStatementQuery.
        // bindStringOrNull binds SQL NULL for a null string.
        sqLiteStatement.bindLong(1 + start, adHocRow.getMeterId());
        sqLiteStatement.bindLong(2 + start, adHocRow.getWorkerId());
        sqLiteStatement.bindStringOrNull(3 + start, adHocRow.getMeterSerialNum());
        sqLiteStatement.bindStringOrNull(4 + start, adHocRow.getJobMethodObservations());
        sqLiteStatement.bindStringOrNull(5 + start, adHocRow.getSiteName());
        sqLiteStatement.bindStringOrNull(6 + start, adHocRow.getOrganisationName());
        sqLiteStatement.bindStringOrNull(7 + start, adHocRow.getUserOwnerEmail());
        sqLiteStatement.bindStringOrNull(8 + start, adHocRow.getMacAddress());
        sqLiteStatement.bindLong(9 + start, adHocRow.getLimpetId());
        sqLiteStatement.bindStringOrNull(10 + start, adHocRow.getLatitude());
        sqLiteStatement.bindStringOrNull(11 + start, adHocRow.getLongitude());
        sqLiteStatement.bindLong(12 + start, adHocRow.getIsRotated());
        sqLiteStatement.bindStringOrNull(13 + start, adHocRow.getClientLocationAccessDetails());
    }

    /**
     * Binds the fields of the specified model to an <code>UPDATE</code> statement, followed by its
     * primary key values for the <code>WHERE</code> clause.
     *
     * @param sqLiteStatement The statement to bind to.
     * @param adHocRow The model to get data from.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, AdHocRow adHocRow) {
        // Indexes 1 to 13 fill the SET list in column order, and 14 to 16 fill the WHERE key. Both
        // come from the same model, so the update only reaches a row whose key already equals the
        // model's current meterId, workerId and userOwnerEmail.
        sqLiteStatement.bindLong(1, adHocRow.getMeterId());
        sqLiteStatement.bindLong(2, adHocRow.getWorkerId());
        sqLiteStatement.bindStringOrNull(3, adHocRow.getMeterSerialNum());
        sqLiteStatement.bindStringOrNull(4, adHocRow.getJobMethodObservations());
        sqLiteStatement.bindStringOrNull(5, adHocRow.getSiteName());
        sqLiteStatement.bindStringOrNull(6, adHocRow.getOrganisationName());
        sqLiteStatement.bindStringOrNull(7, adHocRow.getUserOwnerEmail());
        sqLiteStatement.bindStringOrNull(8, adHocRow.getMacAddress());
        sqLiteStatement.bindLong(9, adHocRow.getLimpetId());
        sqLiteStatement.bindStringOrNull(10, adHocRow.getLatitude());
        sqLiteStatement.bindStringOrNull(11, adHocRow.getLongitude());
        sqLiteStatement.bindLong(12, adHocRow.getIsRotated());
        sqLiteStatement.bindStringOrNull(13, adHocRow.getClientLocationAccessDetails());
        sqLiteStatement.bindLong(14, adHocRow.getMeterId());
        sqLiteStatement.bindLong(15, adHocRow.getWorkerId());
        sqLiteStatement.bindStringOrNull(16, adHocRow.getUserOwnerEmail());
    }

    /**
     * Binds the primary key values of the model to the delete statement.
     *
     * @param sqLiteStatement The statement to bind to
     * @param adHocRow The model to get data from.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, AdHocRow adHocRow) {
        // Order follows the WHERE clause of getDeleteStatementQuery: meterId, workerId, then
        // userOwnerEmail.
        sqLiteStatement.bindLong(1, adHocRow.getMeterId());
        sqLiteStatement.bindLong(2, adHocRow.getWorkerId());
        sqLiteStatement.bindStringOrNull(3, adHocRow.getUserOwnerEmail());
    }

    /**
     * This method gets the creation SQL string.
     *
     * @return The SQL that creates the table for this model.
     */
    @Override
    public final String getCreationQuery() {
        // Composite key of two INTEGER columns and one TEXT column. SQLite accepts NULL in a
        // non-INTEGER key column like userOwnerEmail, but `userOwnerEmail`=? never matches NULL. A
        // row stored with a null email is therefore not reached by the update or delete
        // statements.
        return "CREATE TABLE IF NOT EXISTS `AdHocRow`(`meterId` INTEGER, `workerId` INTEGER, `meterSerialNum` TEXT, `jobMethodObservations` TEXT, `siteName` TEXT, `organisationName` TEXT, `userOwnerEmail` TEXT, `macAddress` TEXT, `limpetId` INTEGER, `latitude` TEXT, `longitude` TEXT, `isRotated` INTEGER, `clientLocationAccessDetails` TEXT, PRIMARY KEY(`meterId`, `workerId`, `userOwnerEmail`))";
    }

    /**
     * Loads data from the cursor.
     *
     * @param cursor The cursor
     * @param adHocRow The model to put the data in.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, AdHocRow adHocRow) {
        // A column that is NULL, or absent from the cursor, reads back as 0 for ints and null for
        // strings.
        adHocRow.setMeterId(cursor.getIntOrDefault("meterId"));
        adHocRow.setWorkerId(cursor.getIntOrDefault("workerId"));
        adHocRow.setMeterSerialNum(cursor.getStringOrDefault("meterSerialNum"));
        adHocRow.setJobMethodObservations(cursor.getStringOrDefault("jobMethodObservations"));
        adHocRow.setSiteName(cursor.getStringOrDefault("siteName"));
        adHocRow.setOrganisationName(cursor.getStringOrDefault("organisationName"));
        adHocRow.setUserOwnerEmail(cursor.getStringOrDefault("userOwnerEmail"));
        adHocRow.setMacAddress(cursor.getStringOrDefault("macAddress"));
        adHocRow.setLimpetId(cursor.getIntOrDefault("limpetId"));
        adHocRow.setLatitude(cursor.getStringOrDefault("latitude"));
        adHocRow.setLongitude(cursor.getStringOrDefault("longitude"));
        adHocRow.setIsRotated(cursor.getIntOrDefault("isRotated"));
        adHocRow.setClientLocationAccessDetails(cursor.getStringOrDefault("clientLocationAccessDetails"));
    }

    /**
     * Returns true if this model exists in the database.
     *
     * @param adHocRow The model
     * @param wrapper The database
     */
    @Override
    public final boolean exists(AdHocRow adHocRow, DatabaseWrapper wrapper) {
        // Only the three key columns are compared. A stored row with the same key but different
        // other values still counts as existing.
        return SQLite.selectCountOf()
        .from(AdHocRow.class).where(getPrimaryConditionClause(adHocRow))
        .hasData(wrapper);
    }

    /**
     * Creates the primary key conditions based on the model's properties.
     *
     * @return The primary key of the model, which uniquely identifies it.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(AdHocRow adHocRow) {
        // These three conditions must name the same columns as the PRIMARY KEY in
        // getCreationQuery.
        OperatorGroup clause = OperatorGroup.clause();clause.and(meterId.eq(adHocRow.getMeterId()));
        clause.and(workerId.eq(adHocRow.getWorkerId()));
        clause.and(userOwnerEmail.eq(adHocRow.getUserOwnerEmail()));
        return clause;
    }

    /**
     * @return The SQL string for the compiled statement to insert the model.
     */
    @Override
    public final String getCompiledStatementQuery() {
        // Thirteen placeholders, bound by bindToInsertStatement in this order.
        return "INSERT INTO `AdHocRow`(`meterId`,`workerId`,`meterSerialNum`,`jobMethodObservations`,`siteName`,`organisationName`,`userOwnerEmail`,`macAddress`,`limpetId`,`latitude`,`longitude`,`isRotated`,`clientLocationAccessDetails`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * @return The SQL string used for an UPDATE statement.
     */
    @Override
    public final String getUpdateStatementQuery() {
        // Sixteen placeholders: thirteen for SET and three for the key in WHERE.
        return "UPDATE `AdHocRow` SET `meterId`=?,`workerId`=?,`meterSerialNum`=?,`jobMethodObservations`=?,`siteName`=?,`organisationName`=?,`userOwnerEmail`=?,`macAddress`=?,`limpetId`=?,`latitude`=?,`longitude`=?,`isRotated`=?,`clientLocationAccessDetails`=? WHERE `meterId`=? AND `workerId`=? AND `userOwnerEmail`=?";
    }

    /**
     * @return The SQL string used for a DELETE statement.
     */
    @Override
    public final String getDeleteStatementQuery() {
        // Parameter order is fixed by bindToDeleteStatement.
        return "DELETE FROM `AdHocRow` WHERE `meterId`=? AND `workerId`=? AND `userOwnerEmail`=?";
    }
}
