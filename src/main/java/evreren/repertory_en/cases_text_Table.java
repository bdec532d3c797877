/*
 * Maps cases_text objects to rows of the SQLite table `cases_text` for the ORM's ModelAdapter. The
 * static Property constants name each column for query building, the SQL strings define the table
 * and each write statement, and the bind methods fill those statements' placeholders in the same
 * column order, while loadFromCursor turns a row back into a model. An _id of 0 marks a row with
 * no key yet: insert and save turn it into NULL so SQLite assigns one, which updateAutoIncrement
 * then writes back into the model.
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

public final class cases_text_Table extends ModelAdapter<cases_text> {
  /**
   * Integer key column; its eq() builds the WHERE clause in getPrimaryConditionClause.
   */
  public static final Property<Integer> _id = new Property<>(cases_text.class, "_id");

  public static final Property<String> interview = new Property<>(cases_text.class, "interview");

  public static final Property<String> diagnosis = new Property<>(cases_text.class, "diagnosis");

  public static final Property<String> date = new Property<>(cases_text.class, "date");

  public static final Property<String> case_id = new Property<>(cases_text.class, "case_id");

  /**
   * Listed in the table's column order, the same order the insert and save SQL use.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,interview,diagnosis,date,case_id};

  public cases_text_Table(DBFlowDatabase database) {
    super(database);
  }

  @Override
  public final Class<cases_text> getTable() {
    return cases_text.class;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * Pairs with the OR IGNORE in getInsertStatementQuery: an insert whose _id already exists is
   * skipped without error, while save and update replace the clashing row.
   */
  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.IGNORE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both date and `date` reach the same case; a name from another table falls
    // to the default and throws.
    columnName = StringUtils.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`case_id`": {
        return case_id;
      }
      case "`date`": {
        return date;
      }
      case "`_id`": {
        return _id;
      }
      case "`interview`": {
        return interview;
      }
      case "`diagnosis`": {
        return diagnosis;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(cases_text model, Number id) {
    // Receives the key SQLite assigned after an insert; e.g. a model inserted with _id 0 that
    // lands as row 7 gets _id 7. intValue keeps only the low 32 bits of a larger id.
    model._id = id.intValue();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, cases_text model) {
    // Slot 1 feeds nullif(?, 0) in the insert and save SQL, so 0 becomes NULL and AUTOINCREMENT
    // picks the key; a null string binds as SQL NULL.
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.interview);
    statement.bindStringOrNull(3, model.diagnosis);
    statement.bindStringOrNull(4, model.date);
    statement.bindStringOrNull(5, model.case_id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, cases_text model) {
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.interview);
    statement.bindStringOrNull(3, model.diagnosis);
    statement.bindStringOrNull(4, model.date);
    statement.bindStringOrNull(5, model.case_id);
    // Slot 6 is the WHERE `_id`=? after the five SET slots; both hold model._id, so the row keeps
    // its key.
    statement.bindLong(6, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, cases_text model) {
    statement.bindLong(1, model._id);
  }

  @Override
  public final cases_text loadFromCursor(FlowCursor cursor, DatabaseWrapper wrapper) {
    cases_text model = new cases_text();
    // Columns are read by name, so the select's column order need not match the model's.
    model._id = cursor.getIntOrDefault("_id");
    model.interview = cursor.getStringOrDefault("interview");
    model.diagnosis = cursor.getStringOrDefault("diagnosis");
    model.date = cursor.getStringOrDefault("date");
    model.case_id = cursor.getStringOrDefault("case_id");
    return model;
  }

  @Override
  public final boolean exists(cases_text model, DatabaseWrapper wrapper) {
    // Returns false for an _id of 0 or below without running the COUNT query; otherwise asks
    // whether a row with this key is present.
    return model._id > 0 && SQLite.selectCountOf()
    .from(cases_text.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(cases_text model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT stops SQLite from reusing keys of deleted rows; IF NOT EXISTS makes repeat
    // calls harmless.
    return "CREATE TABLE IF NOT EXISTS `cases_text`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `interview` TEXT, `diagnosis` TEXT, `date` TEXT, `case_id` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `cases_text` WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR IGNORE INTO `cases_text`(`_id`,`interview`,`diagnosis`,`date`,`case_id`) VALUES (nullif(?, 0),?,?,?,?)";
  }

  @Override
  public final String getSaveStatementQuery() {
    return "INSERT OR REPLACE INTO `cases_text`(`_id`,`interview`,`diagnosis`,`date`,`case_id`) VALUES (nullif(?, 0),?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`cases_text`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // OR REPLACE makes a uniqueness clash during the update remove the conflicting row instead of
    // failing.
    return "UPDATE OR REPLACE `cases_text` SET `_id`=?,`interview`=?,`diagnosis`=?,`date`=?,`case_id`=? WHERE `_id`=?";
  }
}
