/*
 * Maps SiteRow objects to and from the SQLite table `SiteRow` for DBFlow's ModelAdapter. Both
 * columns, name and userOwnerEmail, form the primary key, so every row is identified by all of its
 * data. Update, delete and exists all match on that same pair. Each bind method fills the `?`
 * slots of its query string in the listed order, so the SQL text and the bind calls must change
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

public final class SiteRow_Table extends ModelAdapter<SiteRow> {
  /**
   * Primary Key
   */
  public static final Property<String> name = new Property<String>(SiteRow.class, "name");

  /**
   * Primary Key
   */
  public static final Property<String> userOwnerEmail = new Property<String>(SiteRow.class, "userOwnerEmail");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{name,userOwnerEmail};

  public SiteRow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SiteRow> getModelClass() {
    return SiteRow.class;
  }

  @Override
  public final SiteRow newInstance() {
    return new SiteRow();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded puts backticks around a bare name, so "name" matches the `name` case; any
    // other name throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`name`": {
        return name;
      }
      case "`userOwnerEmail`": {
        return userOwnerEmail;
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
  public final void bindToInsertValues(ContentValues contentValues, SiteRow model) {
    contentValues.put("`name`", model.getName());
    contentValues.put("`userOwnerEmail`", model.getUserOwnerEmail());
  }

  /**
   * Fills two INSERT slots, shifted by start: with start 0, name goes to slot 1 and userOwnerEmail
   * to slot 2. A null string binds as SQL NULL.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, SiteRow model, int start) {
    sqLiteStatement.bindStringOrNull(1 + start, model.getName());
    sqLiteStatement.bindStringOrNull(2 + start, model.getUserOwnerEmail());
  }

  /**
   * Slots 1 and 2 fill the SET list and slots 3 and 4 the WHERE clause with the same two values,
   * so the statement writes the row's current key back and leaves it unchanged.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, SiteRow model) {
    sqLiteStatement.bindStringOrNull(1, model.getName());
    sqLiteStatement.bindStringOrNull(2, model.getUserOwnerEmail());
    sqLiteStatement.bindStringOrNull(3, model.getName());
    sqLiteStatement.bindStringOrNull(4, model.getUserOwnerEmail());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, SiteRow model) {
    sqLiteStatement.bindStringOrNull(1, model.getName());
    sqLiteStatement.bindStringOrNull(2, model.getUserOwnerEmail());
  }

  /**
   * Reads both columns by name, so their order in the cursor does not matter.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, SiteRow model) {
    model.setName(cursor.getStringOrDefault("name"));
    model.setUserOwnerEmail(cursor.getStringOrDefault("userOwnerEmail"));
  }

  /**
   * Counts rows that match both name and userOwnerEmail; a site with the same name but another
   * owner is a different row.
   */
  @Override
  public final boolean exists(SiteRow model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(SiteRow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SiteRow model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(name.eq(model.getName()));
    clause.and(userOwnerEmail.eq(model.getUserOwnerEmail()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SiteRow`(`name`,`userOwnerEmail`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `SiteRow`(`name` TEXT, `userOwnerEmail` TEXT, PRIMARY KEY(`name`, `userOwnerEmail`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SiteRow` WHERE `name`=? AND `userOwnerEmail`=?";
  }

  @Override
  public final String getTableName() {
    return "`SiteRow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SiteRow` SET `name`=?,`userOwnerEmail`=? WHERE `name`=? AND `userOwnerEmail`=?";
  }
}
