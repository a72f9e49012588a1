/*
 * Maps ReportDefectRow objects to and from the SQLite table `ReportDefectRow` for DBFlow. DBFlow's
 * ModelAdapter base class calls these methods when a model is inserted, updated, deleted, checked
 * for existence or read back. The primary key is the pair userOwnerEmail and limpetId, so the
 * table holds one row per pair. Each bind method fills the `?` placeholders of the matching query
 * string in the column order that string lists. The bind calls, ALL_COLUMN_PROPERTIES, the cursor
 * loading and the SQL text must therefore all change together.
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

public final class ReportDefectRow_Table extends ModelAdapter<ReportDefectRow> {
  /**
   * Primary Key
   */
  public static final Property<String> userOwnerEmail = new Property<String>(ReportDefectRow.class, "userOwnerEmail");

  /**
   * Primary Key
   */
  public static final Property<Integer> limpetId = new Property<Integer>(ReportDefectRow.class, "limpetId");

  public static final Property<String> time = new Property<String>(ReportDefectRow.class, "time");

  public static final Property<String> description = new Property<String>(ReportDefectRow.class, "description");

  public static final Property<Integer> workerId = new Property<Integer>(ReportDefectRow.class, "workerId");

  /**
   * Lists every column in table order, matching the column order of the INSERT and CREATE
   * statements below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{userOwnerEmail,limpetId,time,description,workerId};

  public ReportDefectRow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ReportDefectRow> getModelClass() {
    return ReportDefectRow.class;
  }

  @Override
  public final ReportDefectRow newInstance() {
    return new ReportDefectRow();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "time" and "`time`" reach the `time`
    // case; any name outside the five columns throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`userOwnerEmail`": {
        return userOwnerEmail;
      }
      case "`limpetId`": {
        return limpetId;
      }
      case "`time`": {
        return time;
      }
      case "`description`": {
        return description;
      }
      case "`workerId`": {
        return workerId;
      }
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
  public final void bindToInsertValues(ContentValues contentValues, ReportDefectRow model) {
    contentValues.put("`userOwnerEmail`", model.getUserOwnerEmail());
    contentValues.put("`limpetId`", model.getLimpetId());
    contentValues.put("`time`", model.getTime());
    contentValues.put("`description`", model.getDescription());
    contentValues.put("`workerId`", model.getWorkerId());
  }

  /**
   * Binds the five INSERT placeholders in column order, each shifted by start: with start 0,
   * userOwnerEmail goes to slot 1 and workerId to slot 5. bindStringOrNull writes SQL NULL for a
   * null string, while the two integer fields go through bindLong.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, ReportDefectRow model, int start) {
    sqLiteStatement.bindStringOrNull(1 + start, model.getUserOwnerEmail());
    sqLiteStatement.bindLong(2 + start, model.getLimpetId());
    sqLiteStatement.bindStringOrNull(3 + start, model.getTime());
    sqLiteStatement.bindStringOrNull(4 + start, model.getDescription());
    sqLiteStatement.bindLong(5 + start, model.getWorkerId());
  }

  /**
   * Slots 1 to 5 fill the SET list of getUpdateStatementQuery, and slots 6 and 7 repeat the two
   * key values for its WHERE clause, so the row is found by its current userOwnerEmail and
   * limpetId.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, ReportDefectRow model) {
    sqLiteStatement.bindStringOrNull(1, model.getUserOwnerEmail());
    sqLiteStatement.bindLong(2, model.getLimpetId());
    sqLiteStatement.bindStringOrNull(3, model.getTime());
    sqLiteStatement.bindStringOrNull(4, model.getDescription());
    sqLiteStatement.bindLong(5, model.getWorkerId());
    sqLiteStatement.bindStringOrNull(6, model.getUserOwnerEmail());
    sqLiteStatement.bindLong(7, model.getLimpetId());
  }

  /**
   * Binds only the two key values, in the order userOwnerEmail then limpetId used by
   * getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, ReportDefectRow model) {
    sqLiteStatement.bindStringOrNull(1, model.getUserOwnerEmail());
    sqLiteStatement.bindLong(2, model.getLimpetId());
  }

  /**
   * Reads each column by name, so its position in the cursor does not matter; the OrDefault
   * getters yield a default instead of failing when a column is absent or null.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, ReportDefectRow model) {
    model.setUserOwnerEmail(cursor.getStringOrDefault("userOwnerEmail"));
    model.setLimpetId(cursor.getIntOrDefault("limpetId"));
    model.setTime(cursor.getStringOrDefault("time"));
    model.setDescription(cursor.getStringOrDefault("description"));
    model.setWorkerId(cursor.getIntOrDefault("workerId"));
  }

  /**
   * Runs a count query filtered by getPrimaryConditionClause, so the answer depends only on the
   * two key fields and never on time, description or workerId.
   */
  @Override
  public final boolean exists(ReportDefectRow model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(ReportDefectRow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ReportDefectRow model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(userOwnerEmail.eq(model.getUserOwnerEmail()));
    clause.and(limpetId.eq(model.getLimpetId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ReportDefectRow`(`userOwnerEmail`,`limpetId`,`time`,`description`,`workerId`) VALUES (?,?,?,?,?)";
  }

  /**
   * IF NOT EXISTS makes this statement do nothing when the table is already there.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ReportDefectRow`(`userOwnerEmail` TEXT, `limpetId` INTEGER, `time` TEXT, `description` TEXT, `workerId` INTEGER, PRIMARY KEY(`userOwnerEmail`, `limpetId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ReportDefectRow` WHERE `userOwnerEmail`=? AND `limpetId`=?";
  }

  @Override
  public final String getTableName() {
    return "`ReportDefectRow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ReportDefectRow` SET `userOwnerEmail`=?,`limpetId`=?,`time`=?,`description`=?,`workerId`=? WHERE `userOwnerEmail`=? AND `limpetId`=?";
  }
}
