/*
 * Maps LimpetRow objects to and from the SQLite table `LimpetRow` through DBFlow's ModelAdapter,
 * which calls these methods to build insert, update, delete and existence queries. A row is
 * identified by the pair (macAddress, userOwnerEmail), not by id: the creation query declares that
 * composite key, and getPrimaryConditionClause, the update WHERE and the delete statement all use
 * the same two columns. Each bind method writes values in the order of the `?` markers in its
 * matching SQL string. A column added or reordered in one place must therefore be mirrored in the
 * SQL, the bind methods, loadFromCursor and ALL_COLUMN_PROPERTIES.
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

public final class LimpetRow_Table extends ModelAdapter<LimpetRow> {
  /**
   * Typed column handles used to build conditions such as macAddress.eq(...); id is stored as an
   * INTEGER but is not part of the key.
   */
  public static final Property<Integer> id = new Property<>(LimpetRow.class, "id");

  public static final Property<String> clientId = new Property<>(LimpetRow.class, "clientId");

  public static final Property<String> macAddress = new Property<>(LimpetRow.class, "macAddress");

  public static final Property<String> userOwnerEmail = new Property<>(LimpetRow.class, "userOwnerEmail");

  /**
   * Same order as the column list in getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,clientId,macAddress,userOwnerEmail};

  public LimpetRow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LimpetRow> getModelClass() {
    return LimpetRow.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "macAddress" and "`macAddress`" reach
    // the same case; any other name, including a column of another table, throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
      return id;

      case "`clientId`":
      return clientId;

      case "`macAddress`":
      return macAddress;

      case "`userOwnerEmail`":
      return userOwnerEmail;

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
    return "`LimpetRow`";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, LimpetRow limpetRow, int start) {
    databaseStatement.bindLong(1 + start, limpetRow.id);
    databaseStatement.bindStringOrNull(2 + start, limpetRow.clientId);
    databaseStatement.bindStringOrNull(3 + start, limpetRow.macAddress);
    databaseStatement.bindStringOrNull(4 + start, limpetRow.getUserOwnerEmail());
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, LimpetRow limpetRow) {
    contentValues.put("`id`", limpetRow.id);
    contentValues.put("`clientId`", limpetRow.clientId);
    contentValues.put("`macAddress`", limpetRow.macAddress);
    contentValues.put("`userOwnerEmail`", limpetRow.getUserOwnerEmail());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, LimpetRow limpetRow) {
    databaseStatement.bindLong(1, limpetRow.id);
    databaseStatement.bindStringOrNull(2, limpetRow.clientId);
    databaseStatement.bindStringOrNull(3, limpetRow.macAddress);
    databaseStatement.bindStringOrNull(4, limpetRow.getUserOwnerEmail());
    databaseStatement.bindStringOrNull(5, limpetRow.macAddress);
    databaseStatement.bindStringOrNull(6, limpetRow.getUserOwnerEmail());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, LimpetRow limpetRow) {
    databaseStatement.bindStringOrNull(1, limpetRow.macAddress);
    databaseStatement.bindStringOrNull(2, limpetRow.getUserOwnerEmail());
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table without raising an
    // error.
    return "CREATE TABLE IF NOT EXISTS `LimpetRow`(`id` INTEGER, `clientId` TEXT, `macAddress` TEXT, `userOwnerEmail` TEXT, PRIMARY KEY(`macAddress`, `userOwnerEmail`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, LimpetRow limpetRow) {
    // Columns are read by name, so the cursor's column order does not matter; a column that is
    // absent or NULL yields the cursor's default value.
    limpetRow.id = flowCursor.getIntOrDefault("id");
    limpetRow.clientId = flowCursor.getStringOrDefault("clientId");
    limpetRow.macAddress = flowCursor.getStringOrDefault("macAddress");
    limpetRow.setUserOwnerEmail(flowCursor.getStringOrDefault("userOwnerEmail"));
  }

  @Override
  public final boolean exists(LimpetRow limpetRow, DatabaseWrapper databaseWrapper) {
    // Counts stored rows holding this object's macAddress and userOwnerEmail; hasData turns that
    // count into the existence answer.
    return SQLite.selectCountOf()
    .from(LimpetRow.class).where(getPrimaryConditionClause(limpetRow)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LimpetRow limpetRow) {
    // Both conditions are ANDed, so with macAddress "aa" and email "x" only a row holding exactly
    // that pair matches, and rows sharing just one of the two values do not.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(macAddress.eq(limpetRow.macAddress));
    clause.and(userOwnerEmail.eq(limpetRow.getUserOwnerEmail()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LimpetRow`(`id`,`clientId`,`macAddress`,`userOwnerEmail`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `LimpetRow` SET `id`=?,`clientId`=?,`macAddress`=?,`userOwnerEmail`=? WHERE `macAddress`=? AND `userOwnerEmail`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LimpetRow` WHERE `macAddress`=? AND `userOwnerEmail`=?";
  }

  @Override
  public final LimpetRow newInstance() {
    return new LimpetRow();
  }
}
