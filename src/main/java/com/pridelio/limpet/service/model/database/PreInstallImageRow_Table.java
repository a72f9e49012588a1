/*
 * Maps PreInstallImageRow objects to the SQLite table `PreInstallImageRow` through DBFlow's
 * ModelAdapter. Every column is part of the primary key (imagePath, userOwnerEmail, workId), so a
 * row carries no non-key data and is identified by its full content. The same image path can be
 * stored once for each combination of owner and work id. Update, delete, exists and
 * getPrimaryConditionClause all match on the three columns, and each bind method fills `?` markers
 * in the order of its SQL string.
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

public final class PreInstallImageRow_Table extends ModelAdapter<PreInstallImageRow> {
  public static final Property<String> imagePath = new Property<>(PreInstallImageRow.class, "imagePath");

  public static final Property<String> userOwnerEmail = new Property<>(PreInstallImageRow.class, "userOwnerEmail");

  /**
   * workId is an INTEGER column, bound with bindLong after the int is widened to long.
   */
  public static final Property<Integer> workId = new Property<>(PreInstallImageRow.class, "workId");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{imagePath,userOwnerEmail,workId};

  public PreInstallImageRow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PreInstallImageRow> getModelClass() {
    return PreInstallImageRow.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // For example, "workId" is quoted to "`workId`" before the switch; names outside these three
    // columns throw.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`imagePath`":
      return imagePath;

      case "`userOwnerEmail`":
      return userOwnerEmail;

      case "`workId`":
      return workId;

      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`PreInstallImageRow`";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, PreInstallImageRow preInstallImageRow, int start) {
    databaseStatement.bindStringOrNull(1 + start, preInstallImageRow.getImagePath());
    databaseStatement.bindStringOrNull(2 + start, preInstallImageRow.getUserOwnerEmail());
    databaseStatement.bindLong(3 + start, preInstallImageRow.getWorkId());
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, PreInstallImageRow preInstallImageRow) {
    contentValues.put("`imagePath`", preInstallImageRow.getImagePath());
    contentValues.put("`userOwnerEmail`", preInstallImageRow.getUserOwnerEmail());
    contentValues.put("`workId`", preInstallImageRow.getWorkId());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, PreInstallImageRow preInstallImageRow) {
    databaseStatement.bindStringOrNull(1, preInstallImageRow.getImagePath());
    databaseStatement.bindStringOrNull(2, preInstallImageRow.getUserOwnerEmail());
    databaseStatement.bindLong(3, preInstallImageRow.getWorkId());
    databaseStatement.bindStringOrNull(4, preInstallImageRow.getImagePath());
    databaseStatement.bindStringOrNull(5, preInstallImageRow.getUserOwnerEmail());
    databaseStatement.bindLong(6, preInstallImageRow.getWorkId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, PreInstallImageRow preInstallImageRow) {
    databaseStatement.bindStringOrNull(1, preInstallImageRow.getImagePath());
    databaseStatement.bindStringOrNull(2, preInstallImageRow.getUserOwnerEmail());
    databaseStatement.bindLong(3, preInstallImageRow.getWorkId());
  }

  @Override
  public final String getCreationQuery() {
    // With every column in the key, inserting an identical row a second time violates the key's
    // uniqueness.
    return "CREATE TABLE IF NOT EXISTS `PreInstallImageRow`(`imagePath` TEXT, `userOwnerEmail` TEXT, `workId` INTEGER, PRIMARY KEY(`imagePath`, `userOwnerEmail`, `workId`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, PreInstallImageRow preInstallImageRow) {
    // Reads each column by name through the setters; a NULL or absent workId becomes the cursor's
    // default int.
    preInstallImageRow.setImagePath(flowCursor.getStringOrDefault("imagePath"));
    preInstallImageRow.setUserOwnerEmail(flowCursor.getStringOrDefault("userOwnerEmail"));
    preInstallImageRow.setWorkId(flowCursor.getIntOrDefault("workId"));
  }

  @Override
  public final boolean exists(PreInstallImageRow preInstallImageRow, DatabaseWrapper databaseWrapper) {
    // Existence means a stored row with exactly this path, email and work id.
    return SQLite.selectCountOf()
    .from(PreInstallImageRow.class).where(getPrimaryConditionClause(preInstallImageRow)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PreInstallImageRow preInstallImageRow) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(imagePath.eq(preInstallImageRow.getImagePath()));
    clause.and(userOwnerEmail.eq(preInstallImageRow.getUserOwnerEmail()));
    clause.and(workId.eq(preInstallImageRow.getWorkId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PreInstallImageRow`(`imagePath`,`userOwnerEmail`,`workId`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PreInstallImageRow` SET `imagePath`=?,`userOwnerEmail`=?,`workId`=? WHERE `imagePath`=? AND `userOwnerEmail`=? AND `workId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PreInstallImageRow` WHERE `imagePath`=? AND `userOwnerEmail`=? AND `workId`=?";
  }

  @Override
  public final PreInstallImageRow newInstance() {
    return new PreInstallImageRow();
  }
}
