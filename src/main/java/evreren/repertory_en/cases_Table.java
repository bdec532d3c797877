/*
 * Maps cases objects to the `cases` SQLite table, which has an autoincrementing integer _id and
 * nine text columns for personal and contact details. The static Property constants name the
 * columns for the query builders in cases and for getProperty. The insert, save, update and delete
 * query strings fix the placeholder order, and the bind methods fill those placeholders by index
 * in the same order. A model with _id 0 is inserted with a NULL key through nullif(?, 0); SQLite
 * assigns the next key, and updateAutoIncrement copies it back into the model. loadFromCursor
 * turns rows into models by column name, and exists and getPrimaryConditionClause identify a row
 * by _id alone.
 */
package evreren.repertory_en;

import com.cybenia.StringUtils;
import com.cybenia.adapter.ModelAdapter;
import com.cybenia.annotation.ConflictAction;
import com.cybenia.config.DBFlowDatabase;
import com.cybenia.database.DatabaseStatement;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.database.FlowCursor;
import com.cybenia.query.OperatorGroup;
import com.cybenia.query.SQLite;
import com.cybenia.query.property.IProperty;
import com.cybenia.query.property.Property;

/**
 * This is generated code. Please do not modify
 */
public final class cases_Table extends ModelAdapter<cases> {
  /**
   * Primary Key
   */
  public static final Property<Integer> _id  = new Property<>(cases.class, "_id");

  public static final Property<String> surname  = new Property<>(cases.class, "surname");

  public static final Property<String> name  = new Property<>(cases.class, "name");

  public static final Property<String> birth  = new Property<>(cases.class, "birth");

  public static final Property<String> sex  = new Property<>(cases.class, "sex");

  public static final Property<String> married  = new Property<>(cases.class, "married");

  public static final Property<String> addres  = new Property<>(cases.class, "addres");

  public static final Property<String> occupation  = new Property<>(cases.class, "occupation");

  public static final Property<String> mobile  = new Property<>(cases.class, "mobile");

  public static final Property<String> email  = new Property<>(cases.class, "email");

  /**
   * Same order as the column lists in the creation, insert, save and update queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,surname,name,birth,sex,married,addres,occupation,mobile,email};

  @Override
  public final Class<cases> getTable() {
    return cases.class;
  }

  /**
   * Use this as the table name to prevent obfuscation-based errors.
   */
  @Override
  public final String getTableName() {
    return "`cases`";
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // Matches UPDATE OR REPLACE: if an update sets _id to a key that another row holds, SQLite
    // deletes that other row.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Matches INSERT OR IGNORE: inserting an _id that already exists is skipped without an error.
    return ConflictAction.IGNORE;
  }

  /**
   * Used to bind the {@link com.cybenia.annotation.AutoIncrement} column after insert.
   */
  @Override
  public final void updateAutoIncrement(cases model, Number id) {
    model._id = id.intValue();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Labels are backtick-quoted, so the lookup quotes the name first. An unknown name throws
    // IllegalArgumentException rather than returning null.
    final String quoted = StringUtils.quoteIfNeeded(columnName);
    switch (quoted) {
      case "`_id`":
        return _id;
      case "`surname`":
        return surname;
      case "`name`":
        return name;
      case "`birth`":
        return birth;
      case "`sex`":
        return sex;
      case "`married`":
        return married;
      case "`addres`":
        return addres;
      case "`occupation`":
        return occupation;
      case "`mobile`":
        return mobile;
      case "`email`":
        return email;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, cases model) {
    // Indexes 1 to 10 follow the insert and save column lists, with surname at 2 and name at 3. An
    // _id of 0 becomes NULL through nullif in those queries.
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.surname);
    statement.bindStringOrNull(3, model.name);
    statement.bindStringOrNull(4, model.birth);
    statement.bindStringOrNull(5, model.sex);
    statement.bindStringOrNull(6, model.married);
    statement.bindStringOrNull(7, model.addres);
    statement.bindStringOrNull(8, model.occupation);
    statement.bindStringOrNull(9, model.mobile);
    statement.bindStringOrNull(10, model.email);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, cases model) {
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.surname);
    statement.bindStringOrNull(3, model.name);
    statement.bindStringOrNull(4, model.birth);
    statement.bindStringOrNull(5, model.sex);
    statement.bindStringOrNull(6, model.married);
    statement.bindStringOrNull(7, model.addres);
    statement.bindStringOrNull(8, model.occupation);
    statement.bindStringOrNull(9, model.mobile);
    statement.bindStringOrNull(10, model.email);
    // Index 11 fills WHERE `_id`=? with the same _id used in the SET, so a model with _id 12
    // rewrites row 12 in place under key 12.
    statement.bindLong(11, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, cases model) {
    statement.bindLong(1, model._id);
  }

  @Override
  public final cases loadFromCursor(FlowCursor cursor, DatabaseWrapper databaseWrapper) {
    cases model = new cases();
    // Values are read by column name, so the column order of the result set does not matter here.
    model._id = cursor.getIntOrDefault("_id");
    model.surname = cursor.getStringOrDefault("surname");
    model.name = cursor.getStringOrDefault("name");
    model.birth = cursor.getStringOrDefault("birth");
    model.sex = cursor.getStringOrDefault("sex");
    model.married = cursor.getStringOrDefault("married");
    model.addres = cursor.getStringOrDefault("addres");
    model.occupation = cursor.getStringOrDefault("occupation");
    model.mobile = cursor.getStringOrDefault("mobile");
    model.email = cursor.getStringOrDefault("email");
    return model;
  }

  @Override
  public final boolean exists(cases model, DatabaseWrapper wrapper) {
    // Because of the short-circuit, a model with an _id of 0 or below is reported absent without a
    // query.
    return model._id > 0 && SQLite.selectCountOf()
    .from(cases.class)
    .where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(cases model) {
    final OperatorGroup clause = OperatorGroup.clause();
    // Only _id goes into the clause, so two models with equal _id match the same row whatever
    // their other fields hold.
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this statement run against a database that already has the table without
    // failing.
    return "CREATE TABLE IF NOT EXISTS `cases`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `surname` TEXT, `name` TEXT, `birth` TEXT, `sex` TEXT, `married` TEXT, `addres` TEXT, `occupation` TEXT, `mobile` TEXT, `email` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `cases` WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // nullif(?, 0) turns a bound _id of 0 into NULL, and the AUTOINCREMENT primary key then takes
    // the next unused key.
    return "INSERT OR IGNORE INTO `cases`(`_id`,`surname`,`name`,`birth`,`sex`,`married`,`addres`,`occupation`,`mobile`,`email`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getSaveStatementQuery() {
    // Uses the same placeholders as the insert query, but OR REPLACE overwrites an existing row
    // with the same _id instead of skipping it.
    return "INSERT OR REPLACE INTO `cases`(`_id`,`surname`,`name`,`birth`,`sex`,`married`,`addres`,`occupation`,`mobile`,`email`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `cases` SET `_id`=?,`surname`=?,`name`=?,`birth`=?,`sex`=?,`married`=?,`addres`=?,`occupation`=?,`mobile`=?,`email`=? WHERE `_id`=?";
  }

  public cases_Table(DBFlowDatabase db) {
    super(db);
  }
}
