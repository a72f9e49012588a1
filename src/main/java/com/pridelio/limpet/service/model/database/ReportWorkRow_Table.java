/*
 * Maps ReportWorkRow objects to and from the SQLite table `ReportWorkRow` for DBFlow's
 * ModelAdapter, which calls these methods to insert, update, delete, check and load rows. Here the
 * primary key is workId alone, and userOwnerEmail is an ordinary column. Updates, deletes and
 * existence checks therefore match on workId only, and two rows cannot share a workId even with
 * different owners. The bind methods fill the `?` placeholders of the query strings in their
 * listed column order, so the SQL text, the bind calls and ALL_COLUMN_PROPERTIES must change
 * together.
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

public final class ReportWorkRow_Table extends ModelAdapter<ReportWorkRow> {
  /**
   * An ordinary column outside the key: it is rewritten on update but never used to find a row.
   */
  public static final Property<String> userOwnerEmail = new Property<String>(ReportWorkRow.class, "userOwnerEmail");

  /**
   * Primary Key
   */
  public static final Property<Integer> workId = new Property<Integer>(ReportWorkRow.class, "workId");

  public static final Property<String> time = new Property<String>(ReportWorkRow.class, "time");

  public static final Property<String> description = new Property<String>(ReportWorkRow.class, "description");

  public static final Property<Integer> workerId = new Property<Integer>(ReportWorkRow.class, "workerId");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{userOwnerEmail,workId,time,description,workerId};

  public ReportWorkRow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ReportWorkRow> getModelClass() {
    return ReportWorkRow.class;
  }

  @Override
  public final ReportWorkRow newInstance() {
    return new ReportWorkRow();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks to a bare name, so "workId" matches the `workId` case; unknown
    // names throw IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`userOwnerEmail`": {
        return userOwnerEmail;
      }
      case "`workId`": {
        return workId;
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
  public final void bindToInsertValues(ContentValues contentValues, ReportWorkRow model) {
    contentValues.put("`userOwnerEmail`", model.getUserOwnerEmail());
    contentValues.put("`workId`", model.getWorkId());
    contentValues.put("`time`", model.getTime());
    contentValues.put("`description`", model.getDescription());
    contentValues.put("`workerId`", model.getWorkerId());
  }

  /**
   * Fills five INSERT slots in column order, each offset by start: with start 0, workId lands in
   * slot 2 and workerId in slot 5.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, ReportWorkRow model, int start) {
    sqLiteStatement.bindStringOrNull(1 + start, model.getUserOwnerEmail());
    sqLiteStatement.bindLong(2 + start, model.getWorkId());
    sqLiteStatement.bindStringOrNull(3 + start, model.getTime());
    sqLiteStatement.bindStringOrNull(4 + start, model.getDescription());
    sqLiteStatement.bindLong(5 + start, model.getWorkerId());
  }

  /**
   * Slots 1 to 5 set every column, workId included, and slot 6 binds workId again for the WHERE
   * clause. Because the same value fills both, the key never changes through this statement.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, ReportWorkRow model) {
    sqLiteStatement.bindStringOrNull(1, model.getUserOwnerEmail());
    sqLiteStatement.bindLong(2, model.getWorkId());
    sqLiteStatement.bindStringOrNull(3, model.getTime());
    sqLiteStatement.bindStringOrNull(4, model.getDescription());
    sqLiteStatement.bindLong(5, model.getWorkerId());
    sqLiteStatement.bindLong(6, model.getWorkId());
  }

  /**
   * Only workId is bound, matching the single placeholder of getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, ReportWorkRow model) {
    sqLiteStatement.bindLong(1, model.getWorkId());
  }

  /**
   * Columns are read by name, so their order in the cursor does not matter.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, ReportWorkRow model) {
    model.setUserOwnerEmail(cursor.getStringOrDefault("userOwnerEmail"));
    model.setWorkId(cursor.getIntOrDefault("workId"));
    model.setTime(cursor.getStringOrDefault("time"));
    model.setDescription(cursor.getStringOrDefault("description"));
    model.setWorkerId(cursor.getIntOrDefault("workerId"));
  }

  @Override
  public final boolean exists(ReportWorkRow model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(ReportWorkRow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Holds one equality on workId, and exists builds its count query from it, so a stored row with
   * the same workId but a different userOwnerEmail still counts as existing.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(ReportWorkRow model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(workId.eq(model.getWorkId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ReportWorkRow`(`userOwnerEmail`,`workId`,`time`,`description`,`workerId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ReportWorkRow`(`userOwnerEmail` TEXT, `workId` INTEGER, `time` TEXT, `description` TEXT, `workerId` INTEGER, PRIMARY KEY(`workId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ReportWorkRow` WHERE `workId`=?";
  }

  @Override
  public final String getTableName() {
    return "`ReportWorkRow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ReportWorkRow` SET `userOwnerEmail`=?,`workId`=?,`time`=?,`description`=?,`workerId`=? WHERE `workId`=?";
  }
}
