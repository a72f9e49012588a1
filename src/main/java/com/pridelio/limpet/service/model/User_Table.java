/*
 * Maps the User model to the SQLite table `User` through DBFlow's ModelAdapter. Static Property
 * objects name each column, the bind methods copy model fields into insert, update and delete
 * statements, and loadFromCursor copies a query row back into a model. The column order userId,
 * userFirstName, userSurname, token, email, password, passcode, isInstaller is shared by
 * ALL_COLUMN_PROPERTIES, the insert and update SQL strings and the insert and update binders, so
 * all of them must change together. email is the primary key, and the existence check, the update
 * match and the delete all key on it alone.
 */
package com.pridelio.limpet.service.model;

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

public final class User_Table extends ModelAdapter<User> {
    /**
     * Column mapping between the column name and {@link IProperty} to use with this table.
     */
    public static final Property<Integer> userId = new Property<Integer>(User.class, "userId");

    public static final Property<String> userFirstName = new Property<String>(User.class, "userFirstName");

    public static final Property<String> userSurname = new Property<String>(User.class, "userSurname");

    public static final Property<String> token = new Property<String>(User.class, "token");

    public static final Property<String> email = new Property<String>(User.class, "email");

    public static final Property<String> password = new Property<String>(User.class, "password");

    public static final Property<String> passcode = new Property<String>(User.class, "passcode");

    public static final Property<Boolean> isInstaller = new Property<Boolean>(User.class, "isInstaller");

    /**
     * Order here matches the column order of the insert statement and of the bind methods, and
     * getAllColumnProperties hands back this same array instance.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{userId, userFirstName, userSurname, token, email, password, passcode, isInstaller};

    public User_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<User> getModelClass() {
        return User.class;
    }

    @Override
    public final User newInstance() {
        return new User();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both userId and `userId` reach the same
        // case below. A name from another table falls to the default and throws
        // IllegalArgumentException rather than returning null.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`userId`": {
                return userId;
            }
            case "`userFirstName`": {
                return userFirstName;
            }
            case "`userSurname`": {
                return userSurname;
            }
            case "`token`": {
                return token;
            }
            case "`email`": {
                return email;
            }
            case "`password`": {
                return password;
            }
            case "`passcode`": {
                return passcode;
            }
            case "`isInstaller`": {
                return isInstaller;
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
    public final void bindToInsertValues(ContentValues values, User model) {
        // Keys carry backticks to match the quoted column names. userId is an int, so it is never
        // stored as NULL, while a null string field is put as null.
        values.put("`userId`", model.userId);
        values.put("`userFirstName`", model.userFirstName);
        values.put("`userSurname`", model.userSurname);
        values.put("`token`", model.token);
        values.put("`email`", model.email);
        values.put("`password`", model.password);
        values.put("`passcode`", model.passcode);
        // isInstaller goes into an INTEGER column as 1 or 0, the same encoding the statement
        // binders use and loadFromCursor reads back.
        values.put("`isInstaller`", model.isInstaller ? 1 : 0);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, User model, int start) {
        // Indexes are 1-based and shifted by start, so a caller can place these eight values after
        // other bound parameters. With start 0, userId goes to placeholder 1 and isInstaller to
        // placeholder 8, matching getCompiledStatementQuery.
        statement.bindLong(1 + start, model.userId);
        statement.bindStringOrNull(2 + start, model.userFirstName);
        statement.bindStringOrNull(3 + start, model.userSurname);
        statement.bindStringOrNull(4 + start, model.token);
        statement.bindStringOrNull(5 + start, model.email);
        statement.bindStringOrNull(6 + start, model.password);
        statement.bindStringOrNull(7 + start, model.passcode);
        statement.bindLong(8 + start, model.isInstaller ? 1L : 0L);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, User model) {
        statement.bindLong(1, model.userId);
        statement.bindStringOrNull(2, model.userFirstName);
        statement.bindStringOrNull(3, model.userSurname);
        statement.bindStringOrNull(4, model.token);
        statement.bindStringOrNull(5, model.email);
        statement.bindStringOrNull(6, model.password);
        statement.bindStringOrNull(7, model.passcode);
        statement.bindLong(8, model.isInstaller ? 1L : 0L);
        // Placeholder 9 is the WHERE `email`=? of getUpdateStatementQuery and takes the model's
        // current email, the same value bound at placeholder 5. The update therefore reaches only
        // a row whose key already equals that email.
        statement.bindStringOrNull(9, model.email);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, User model) {
        // Binds the single placeholder of getDeleteStatementQuery, so the row is chosen by email
        // alone and the other model fields play no part.
        statement.bindStringOrNull(1, model.email);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, User model) {
        // The OrDefault readers fall back to 0 for userId and null for strings when the cursor
        // lacks the column or holds NULL, so a partial projection still loads.
        model.userId = cursor.getIntOrDefault("userId");
        model.userFirstName = cursor.getStringOrDefault("userFirstName");
        model.userSurname = cursor.getStringOrDefault("userSurname");
        model.token = cursor.getStringOrDefault("token");
        model.email = cursor.getStringOrDefault("email");
        model.password = cursor.getStringOrDefault("password");
        model.passcode = cursor.getStringOrDefault("passcode");
        // getColumnIndex gives -1 when the cursor lacks the column. Both that case and SQL NULL
        // leave isInstaller false; otherwise the stored 1 or 0 reads as true or false.
        int index_isInstaller = cursor.getColumnIndex("isInstaller");
        if (index_isInstaller != -1 && !cursor.isNull(index_isInstaller)) {
            model.isInstaller = cursor.getBoolean(index_isInstaller);
        } else {
            model.isInstaller = false;
        }
    }

    @Override
    public final boolean exists(User model, DatabaseWrapper wrapper) {
        // Counts rows matching getPrimaryConditionClause, so this is true when a row with the
        // model's email is present.
        return SQLite.selectCountOf().from(User.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(User model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(email.eq(model.email));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `User`(`userId`,`userFirstName`,`userSurname`,`token`,`email`,`password`,`passcode`,`isInstaller`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run without error when the table is already there. No column has
        // a NOT NULL constraint, so the email key is the only rule on which rows may coexist: two
        // rows cannot share an email.
        return "CREATE TABLE IF NOT EXISTS `User`(`userId` INTEGER, `userFirstName` TEXT, `userSurname` TEXT, `token` TEXT, `email` TEXT, `password` TEXT, `passcode` TEXT, `isInstaller` INTEGER, PRIMARY KEY(`email`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `User` WHERE `email`=?";
    }

    @Override
    public final String getTableName() {
        return "`User`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `User` SET `userId`=?,`userFirstName`=?,`userSurname`=?,`token`=?,`email`=?,`password`=?,`passcode`=?,`isInstaller`=? WHERE `email`=?";
    }
}
