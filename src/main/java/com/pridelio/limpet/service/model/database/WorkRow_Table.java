/*
 * Maps WorkRow objects to and from the SQLite table `WorkRow` through a DBFlow ModelAdapter. The
 * static Property fields name the twenty columns and are used by getProperty and
 * getPrimaryConditionClause to build queries. The bind methods fill the `?` placeholders of the
 * SQL strings returned further down, so the column order in each bind method must match its SQL
 * string exactly. loadFromCursor copies a result row back into a model. A row is identified by the
 * composite key id, workerId and userOwnerEmail, which drives the update and delete WHERE clauses,
 * exists and getPrimaryConditionClause.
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
 * DBFlow calls these overrides when it inserts, updates, deletes, checks or loads a WorkRow. The
 * constructor only passes on the DatabaseDefinition that owns the table.
 */
public final class WorkRow_Table extends ModelAdapter<WorkRow> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(WorkRow.class, "id");

  public static final Property<String> meterId = new Property<String>(WorkRow.class, "meterId");

  /**
   * Primary Key
   */
  public static final Property<String> workerId = new Property<String>(WorkRow.class, "workerId");

  /**
   * The creation query stores this column as TEXT, so the value is kept exactly as the model's
   * string, in whatever format it has.
   */
  public static final Property<String> completitionDate = new Property<String>(WorkRow.class, "completitionDate");

  /**
   * This Boolean column, and the two after it, are stored as INTEGER 1 or 0 by the bind methods
   * and are read back as false when missing or NULL.
   */
  public static final Property<Boolean> isDone = new Property<Boolean>(WorkRow.class, "isDone");

  public static final Property<Boolean> isInstall = new Property<Boolean>(WorkRow.class, "isInstall");

  public static final Property<Boolean> isNotificationActive = new Property<Boolean>(WorkRow.class, "isNotificationActive");

  public static final Property<String> note = new Property<String>(WorkRow.class, "note");

  public static final Property<String> meterSerialNum = new Property<String>(WorkRow.class, "meterSerialNum");

  public static final Property<String> clientId = new Property<String>(WorkRow.class, "clientId");

  public static final Property<String> jobMethodObservations = new Property<String>(WorkRow.class, "jobMethodObservations");

  public static final Property<String> siteName = new Property<String>(WorkRow.class, "siteName");

  public static final Property<String> organisationName = new Property<String>(WorkRow.class, "organisationName");

  /**
   * Primary Key
   */
  public static final Property<String> userOwnerEmail = new Property<String>(WorkRow.class, "userOwnerEmail");

  public static final Property<String> macAddress = new Property<String>(WorkRow.class, "macAddress");

  public static final Property<String> limpetId = new Property<String>(WorkRow.class, "limpetId");

  /**
   * Latitude and longitude are TEXT columns, so they cannot be compared numerically in SQL without
   * a cast.
   */
  public static final Property<String> latitude = new Property<String>(WorkRow.class, "latitude");

  public static final Property<String> longitude = new Property<String>(WorkRow.class, "longitude");

  /**
   * Unlike the flags above, this is an Integer column bound with bindLong. Any int value is
   * stored, not just 0 or 1.
   */
  public static final Property<Integer> isRotated = new Property<Integer>(WorkRow.class, "isRotated");

  public static final Property<String> clientLocationAccessDetails = new Property<String>(WorkRow.class, "clientLocationAccessDetails");

  /**
   * The order here follows the column order of the INSERT and CREATE statements below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,meterId,workerId,completitionDate,isDone,isInstall,isNotificationActive,note,meterSerialNum,clientId,jobMethodObservations,siteName,organisationName,userOwnerEmail,macAddress,limpetId,latitude,longitude,isRotated,clientLocationAccessDetails};

  public WorkRow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WorkRow> getModelClass() {
    return WorkRow.class;
  }

  @Override
  public final WorkRow newInstance() {
    return new WorkRow();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backticks are added when missing, so "id" and "`id`" both reach the "`id`" case. Matching is
    // case-sensitive, so "ID" falls to the default.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`meterId`": {
        return meterId;
      }
      case "`workerId`": {
        return workerId;
      }
      case "`completitionDate`": {
        return completitionDate;
      }
      case "`isDone`": {
        return isDone;
      }
      case "`isInstall`": {
        return isInstall;
      }
      case "`isNotificationActive`": {
        return isNotificationActive;
      }
      case "`note`": {
        return note;
      }
      case "`meterSerialNum`": {
        return meterSerialNum;
      }
      case "`clientId`": {
        return clientId;
      }
      case "`jobMethodObservations`": {
        return jobMethodObservations;
      }
      case "`siteName`": {
        return siteName;
      }
      case "`organisationName`": {
        return organisationName;
      }
      case "`userOwnerEmail`": {
        return userOwnerEmail;
      }
      case "`macAddress`": {
        return macAddress;
      }
      case "`limpetId`": {
        return limpetId;
      }
      case "`latitude`": {
        return latitude;
      }
      case "`longitude`": {
        return longitude;
      }
      case "`isRotated`": {
        return isRotated;
      }
      case "`clientLocationAccessDetails`": {
        return clientLocationAccessDetails;
      }
      // An unknown column name fails loudly here instead of returning null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WorkRow model) {
    // The keys carry backticks to match the quoted column names. Each flag is turned into 1 or 0
    // because SQLite has no boolean type.
    values.put("`id`", model.getId());
    values.put("`meterId`", model.getMeterId());
    values.put("`workerId`", model.getWorkerId());
    values.put("`completitionDate`", model.getCompletitionDate());
    values.put("`isDone`", model.isDone() ? 1 : 0);
    values.put("`isInstall`", model.isInstall() ? 1 : 0);
    values.put("`isNotificationActive`", model.isNotificationActive() ? 1 : 0);
    values.put("`note`", model.getNote());
    values.put("`meterSerialNum`", model.getMeterSerialNum());
    values.put("`clientId`", model.getClientId());
    values.put("`jobMethodObservations`", model.getJobMethodObservations());
    values.put("`siteName`", model.getSiteName());
    values.put("`organisationName`", model.getOrganisationName());
    values.put("`userOwnerEmail`", model.getUserOwnerEmail());
    values.put("`macAddress`", model.getMacAddress());
    values.put("`limpetId`", model.getLimpetId());
    values.put("`latitude`", model.getLatitude());
    values.put("`longitude`", model.getLongitude());
    values.put("`isRotated`", model.getIsRotated());
    values.put("`clientLocationAccessDetails`", model.getClientLocationAccessDetails());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WorkRow model, int start) {
    // Each placeholder index is offset by start, so these values can follow arguments already
    // bound earlier in the same statement. With start 0, id goes to placeholder 1 and
    // clientLocationAccessDetails to 20, matching the twenty `?` in getCompiledStatementQuery. A
    // null string is bound as SQL NULL.
    statement.bindLong(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getMeterId());
    statement.bindStringOrNull(3 + start, model.getWorkerId());
    statement.bindStringOrNull(4 + start, model.getCompletitionDate());
    statement.bindLong(5 + start, model.isDone() ? 1L : 0L);
    statement.bindLong(6 + start, model.isInstall() ? 1L : 0L);
    statement.bindLong(7 + start, model.isNotificationActive() ? 1L : 0L);
    statement.bindStringOrNull(8 + start, model.getNote());
    statement.bindStringOrNull(9 + start, model.getMeterSerialNum());
    statement.bindStringOrNull(10 + start, model.getClientId());
    statement.bindStringOrNull(11 + start, model.getJobMethodObservations());
    statement.bindStringOrNull(12 + start, model.getSiteName());
    statement.bindStringOrNull(13 + start, model.getOrganisationName());
    statement.bindStringOrNull(14 + start, model.getUserOwnerEmail());
    statement.bindStringOrNull(15 + start, model.getMacAddress());
    statement.bindStringOrNull(16 + start, model.getLimpetId());
    statement.bindStringOrNull(17 + start, model.getLatitude());
    statement.bindStringOrNull(18 + start, model.getLongitude());
    statement.bindLong(19 + start, model.getIsRotated());
    statement.bindStringOrNull(20 + start, model.getClientLocationAccessDetails());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WorkRow model) {
    // Placeholders 1 to 20 fill the SET list in column order, and 21 to 23 fill the WHERE clause
    // with the key. Both come from the same model, so if a key field on the model was changed, the
    // WHERE searches for the new key and the row stored under the old key is left untouched.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getMeterId());
    statement.bindStringOrNull(3, model.getWorkerId());
    statement.bindStringOrNull(4, model.getCompletitionDate());
    statement.bindLong(5, model.isDone() ? 1L : 0L);
    statement.bindLong(6, model.isInstall() ? 1L : 0L);
    statement.bindLong(7, model.isNotificationActive() ? 1L : 0L);
    statement.bindStringOrNull(8, model.getNote());
    statement.bindStringOrNull(9, model.getMeterSerialNum());
    statement.bindStringOrNull(10, model.getClientId());
    statement.bindStringOrNull(11, model.getJobMethodObservations());
    statement.bindStringOrNull(12, model.getSiteName());
    statement.bindStringOrNull(13, model.getOrganisationName());
    statement.bindStringOrNull(14, model.getUserOwnerEmail());
    statement.bindStringOrNull(15, model.getMacAddress());
    statement.bindStringOrNull(16, model.getLimpetId());
    statement.bindStringOrNull(17, model.getLatitude());
    statement.bindStringOrNull(18, model.getLongitude());
    statement.bindLong(19, model.getIsRotated());
    statement.bindStringOrNull(20, model.getClientLocationAccessDetails());
    statement.bindLong(21, model.getId());
    statement.bindStringOrNull(22, model.getWorkerId());
    statement.bindStringOrNull(23, model.getUserOwnerEmail());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WorkRow model) {
    // The order id, workerId, userOwnerEmail matches the three placeholders of
    // getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getWorkerId());
    statement.bindStringOrNull(3, model.getUserOwnerEmail());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WorkRow model) {
    // Values are looked up by column name, not position, so a cursor from a query that selects
    // columns in any order still loads correctly.
    model.setId(cursor.getIntOrDefault("id"));
    model.setMeterId(cursor.getStringOrDefault("meterId"));
    model.setWorkerId(cursor.getStringOrDefault("workerId"));
    model.setCompletitionDate(cursor.getStringOrDefault("completitionDate"));
    // A column index of -1 means the cursor lacks the column. That case and a NULL value both set
    // the flag to false rather than throw.
    int index_isDone = cursor.getColumnIndex("isDone");
    if (index_isDone != -1 && !cursor.isNull(index_isDone)) {
      model.setDone(cursor.getBoolean(index_isDone));
    } else {
      model.setDone(false);
    }
    int index_isInstall = cursor.getColumnIndex("isInstall");
    if (index_isInstall != -1 && !cursor.isNull(index_isInstall)) {
      model.setInstall(cursor.getBoolean(index_isInstall));
    } else {
      model.setInstall(false);
    }
    int index_isNotificationActive = cursor.getColumnIndex("isNotificationActive");
    if (index_isNotificationActive != -1 && !cursor.isNull(index_isNotificationActive)) {
      model.setNotificationActive(cursor.getBoolean(index_isNotificationActive));
    } else {
      model.setNotificationActive(false);
    }
    model.setNote(cursor.getStringOrDefault("note"));
    model.setMeterSerialNum(cursor.getStringOrDefault("meterSerialNum"));
    model.setClientId(cursor.getStringOrDefault("clientId"));
    model.setJobMethodObservations(cursor.getStringOrDefault("jobMethodObservations"));
    model.setSiteName(cursor.getStringOrDefault("siteName"));
    model.setOrganisationName(cursor.getStringOrDefault("organisationName"));
    model.setUserOwnerEmail(cursor.getStringOrDefault("userOwnerEmail"));
    model.setMacAddress(cursor.getStringOrDefault("macAddress"));
    model.setLimpetId(cursor.getStringOrDefault("limpetId"));
    model.setLatitude(cursor.getStringOrDefault("latitude"));
    model.setLongitude(cursor.getStringOrDefault("longitude"));
    // isRotated is read as an int, the same type it is bound with.
    model.setIsRotated(cursor.getIntOrDefault("isRotated"));
    model.setClientLocationAccessDetails(cursor.getStringOrDefault("clientLocationAccessDetails"));
  }

  @Override
  public final boolean exists(WorkRow model, DatabaseWrapper wrapper) {
    // This counts the rows that match the three-column key clause and reports whether any data
    // came back.
    return SQLite.selectCountOf()
    .from(WorkRow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WorkRow model) {
    // The three key columns are joined with AND, so a row matches only when id, workerId and
    // userOwnerEmail are all equal.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    clause.and(workerId.eq(model.getWorkerId()));
    clause.and(userOwnerEmail.eq(model.getUserOwnerEmail()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The twenty placeholders follow the column order that bindToInsertStatement fills, counting
    // from start + 1.
    return "INSERT INTO `WorkRow`(`id`,`meterId`,`workerId`,`completitionDate`,`isDone`,`isInstall`,`isNotificationActive`,`note`,`meterSerialNum`,`clientId`,`jobMethodObservations`,`siteName`,`organisationName`,`userOwnerEmail`,`macAddress`,`limpetId`,`latitude`,`longitude`,`isRotated`,`clientLocationAccessDetails`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Flags and isRotated are INTEGER and the other non-id columns are TEXT, with no NOT NULL
    // constraints. Because of IF NOT EXISTS, editing this string does not change a table that
    // already exists on a device.
    return "CREATE TABLE IF NOT EXISTS `WorkRow`(`id` INTEGER, `meterId` TEXT, `workerId` TEXT, `completitionDate` TEXT, `isDone` INTEGER, `isInstall` INTEGER, `isNotificationActive` INTEGER, `note` TEXT, `meterSerialNum` TEXT, `clientId` TEXT, `jobMethodObservations` TEXT, `siteName` TEXT, `organisationName` TEXT, `userOwnerEmail` TEXT, `macAddress` TEXT, `limpetId` TEXT, `latitude` TEXT, `longitude` TEXT, `isRotated` INTEGER, `clientLocationAccessDetails` TEXT, PRIMARY KEY(`id`, `workerId`, `userOwnerEmail`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // The WHERE clause has the same key order that bindToDeleteStatement binds.
    return "DELETE FROM `WorkRow` WHERE `id`=? AND `workerId`=? AND `userOwnerEmail`=?";
  }

  @Override
  public final String getTableName() {
    // The name is returned in backticks so it can be dropped straight into SQL text.
    return "`WorkRow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // SET has twenty placeholders and WHERE has three key placeholders, for twenty-three in all,
    // matching the indices used in bindToUpdateStatement.
    return "UPDATE `WorkRow` SET `id`=?,`meterId`=?,`workerId`=?,`completitionDate`=?,`isDone`=?,`isInstall`=?,`isNotificationActive`=?,`note`=?,`meterSerialNum`=?,`clientId`=?,`jobMethodObservations`=?,`siteName`=?,`organisationName`=?,`userOwnerEmail`=?,`macAddress`=?,`limpetId`=?,`latitude`=?,`longitude`=?,`isRotated`=?,`clientLocationAccessDetails`=? WHERE `id`=? AND `workerId`=? AND `userOwnerEmail`=?";
  }
}
