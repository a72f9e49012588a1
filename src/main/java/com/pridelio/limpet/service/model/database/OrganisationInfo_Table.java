/*
 * Maps OrganisationInfo objects to the SQLite table `OrganisationInfo` for DBFlow's ModelAdapter,
 * using three text columns: id, name and userOwnerEmail. The key is the pair (id, userOwnerEmail),
 * so the same organisation id can be stored once per owner email. getPrimaryConditionClause,
 * exists, the update WHERE and the delete statement all match on that pair. Unlike
 * LimpetRow_Table, every value passes through the model's getters and setters. Bind methods fill
 * `?` markers in the order of their SQL strings, so column changes must be kept in step across the
 * SQL, the binds, loadFromCursor and ALL_COLUMN_PROPERTIES.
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

public final class OrganisationInfo_Table extends ModelAdapter<OrganisationInfo> {
  public static final Property<String> id = new Property<>(OrganisationInfo.class, "id");

  public static final Property<String> name = new Property<>(OrganisationInfo.class, "name");

  public static final Property<String> userOwnerEmail = new Property<>(OrganisationInfo.class, "userOwnerEmail");

  /**
   * Order matches the INSERT column list and the creation query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,userOwnerEmail};

  public OrganisationInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<OrganisationInfo> getModelClass() {
    return OrganisationInfo.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // For example, "name" becomes "`name`" before matching; an unknown name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
      return id;

      case "`name`":
      return name;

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
    return "`OrganisationInfo`";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, OrganisationInfo organisationInfo, int start) {
    // With start 0 these fill the three markers of getCompiledStatementQuery in column order; a
    // non-zero start shifts them behind earlier parameters.
    databaseStatement.bindStringOrNull(1 + start, organisationInfo.getId());
    databaseStatement.bindStringOrNull(2 + start, organisationInfo.getName());
    databaseStatement.bindStringOrNull(3 + start, organisationInfo.getUserOwnerEmail());
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, OrganisationInfo organisationInfo) {
    contentValues.put("`id`", organisationInfo.getId());
    contentValues.put("`name`", organisationInfo.getName());
    contentValues.put("`userOwnerEmail`", organisationInfo.getUserOwnerEmail());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, OrganisationInfo organisationInfo) {
    databaseStatement.bindStringOrNull(1, organisationInfo.getId());
    databaseStatement.bindStringOrNull(2, organisationInfo.getName());
    databaseStatement.bindStringOrNull(3, organisationInfo.getUserOwnerEmail());
    databaseStatement.bindStringOrNull(4, organisationInfo.getId());
    databaseStatement.bindStringOrNull(5, organisationInfo.getUserOwnerEmail());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, OrganisationInfo organisationInfo) {
    databaseStatement.bindStringOrNull(1, organisationInfo.getId());
    databaseStatement.bindStringOrNull(2, organisationInfo.getUserOwnerEmail());
  }

  @Override
  public final String getCreationQuery() {
    // id is TEXT here, unlike the INTEGER id of LimpetRow.
    return "CREATE TABLE IF NOT EXISTS `OrganisationInfo`(`id` TEXT, `name` TEXT, `userOwnerEmail` TEXT, PRIMARY KEY(`id`, `userOwnerEmail`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, OrganisationInfo organisationInfo) {
    // Reads each column by name through the setters; absent or NULL columns give the cursor's
    // default value.
    organisationInfo.setId(flowCursor.getStringOrDefault("id"));
    organisationInfo.setName(flowCursor.getStringOrDefault("name"));
    organisationInfo.setUserOwnerEmail(flowCursor.getStringOrDefault("userOwnerEmail"));
  }

  @Override
  public final boolean exists(OrganisationInfo organisationInfo, DatabaseWrapper databaseWrapper) {
    return SQLite.selectCountOf()
    .from(OrganisationInfo.class).where(getPrimaryConditionClause(organisationInfo)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(OrganisationInfo organisationInfo) {
    OperatorGroup clause = OperatorGroup.clause();
    // Both parts are required: an organisation id "o1" stored under two emails is two rows, and
    // this clause picks only the one for this object's email.
    clause.and(id.eq(organisationInfo.getId()));
    clause.and(userOwnerEmail.eq(organisationInfo.getUserOwnerEmail()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `OrganisationInfo`(`id`,`name`,`userOwnerEmail`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `OrganisationInfo` SET `id`=?,`name`=?,`userOwnerEmail`=? WHERE `id`=? AND `userOwnerEmail`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `OrganisationInfo` WHERE `id`=? AND `userOwnerEmail`=?";
  }

  @Override
  public final OrganisationInfo newInstance() {
    return new OrganisationInfo();
  }
}
