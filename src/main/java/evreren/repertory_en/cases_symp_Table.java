/*
 * Maps cases_symp objects to and from the cases_symp SQLite table. The static Property constants
 * name the columns that cases_symp's query builders filter on and set. The bind methods fill the
 * positional ? parameters of the insert, save and update SQL strings, and loadFromCursor builds a
 * model from a result row. Conflicts on insert are resolved with IGNORE and on update with
 * REPLACE, matching the OR clauses in those statements.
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

public final class cases_symp_Table extends ModelAdapter<cases_symp> {
  public static final Property<Integer> _id = new Property<Integer>(cases_symp.class, "_id");

  public static final Property<String> case_id = new Property<String>(cases_symp.class, "case_id");

  public static final Property<String> symp_id = new Property<String>(cases_symp.class, "symp_id");

  public static final Property<String> date = new Property<String>(cases_symp.class, "date");

  public static final Property<String> symp_folder = new Property<String>(cases_symp.class, "symp_folder");

  public static final Property<Integer> symp_weight = new Property<Integer>(cases_symp.class, "symp_weight");

  public static final Property<Integer> symp_elemin = new Property<Integer>(cases_symp.class, "symp_elemin");

  /**
   * The column order here matches bind indices 1 to 7 and the column lists in the SQL strings
   * below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,case_id,symp_id,date,symp_folder,symp_weight,symp_elemin};

  public cases_symp_Table(DBFlowDatabase database) {
    super(database);
  }

  @Override
  public final Class<cases_symp> getTable() {
    return cases_symp.class;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.IGNORE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is brought into the backticked form that the case labels use; an unknown column
    // throws instead of returning null.
    String name = StringUtils.quoteIfNeeded(columnName);
    switch (name) {
      case "`symp_folder`": {
        return symp_folder;
      }
      case "`case_id`": {
        return case_id;
      }
      case "`date`": {
        return date;
      }
      case "`symp_weight`": {
        return symp_weight;
      }
      case "`symp_id`": {
        return symp_id;
      }
      case "`_id`": {
        return _id;
      }
      case "`symp_elemin`": {
        return symp_elemin;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(cases_symp model, Number id) {
    // Writes back the row id the database assigned, so the model can later be updated or deleted
    // by _id.
    model._id = id.intValue();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, cases_symp model) {
    // Index 1 feeds nullif(?, 0): an unsaved model with _id 0 is stored with NULL and gets a fresh
    // autoincrement id, while a nonzero _id is kept as it is.
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.case_id);
    statement.bindStringOrNull(3, model.symp_id);
    statement.bindStringOrNull(4, model.date);
    statement.bindStringOrNull(5, model.symp_folder);
    statement.bindLong(6, model.symp_weight);
    statement.bindLong(7, model.symp_elemin);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, cases_symp model) {
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.case_id);
    statement.bindStringOrNull(3, model.symp_id);
    statement.bindStringOrNull(4, model.date);
    statement.bindStringOrNull(5, model.symp_folder);
    statement.bindLong(6, model.symp_weight);
    statement.bindLong(7, model.symp_elemin);
    // The eighth ? is the WHERE `_id`=? of the update statement, so _id is bound twice: once as a
    // new value and once to find the row.
    statement.bindLong(8, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, cases_symp model) {
    statement.bindLong(1, model._id);
  }

  @Override
  public final cases_symp loadFromCursor(FlowCursor cursor, DatabaseWrapper wrapper) {
    cases_symp model = new cases_symp();
    model._id = cursor.getIntOrDefault("_id");
    model.case_id = cursor.getStringOrDefault("case_id");
    model.symp_id = cursor.getStringOrDefault("symp_id");
    model.date = cursor.getStringOrDefault("date");
    model.symp_folder = cursor.getStringOrDefault("symp_folder");
    model.symp_weight = cursor.getIntOrDefault("symp_weight");
    model.symp_elemin = cursor.getIntOrDefault("symp_elemin");
    return model;
  }

  @Override
  public final boolean exists(cases_symp model, DatabaseWrapper wrapper) {
    // A model with an _id of 0 or less is reported as absent without running a query; otherwise a
    // count query on its primary key decides.
    return model._id > 0 && SQLite.selectCountOf()
    .from(cases_symp.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(cases_symp model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Only _id is constrained, so nothing stops several rows from sharing the same case, symptom
    // and date. Because of this, cases_symp checks for duplicates itself where it needs to.
    return "CREATE TABLE IF NOT EXISTS `cases_symp`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `case_id` TEXT, `symp_id` TEXT, `date` TEXT, `symp_folder` TEXT, `symp_weight` INTEGER, `symp_elemin` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `cases_symp` WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR IGNORE INTO `cases_symp`(`_id`,`case_id`,`symp_id`,`date`,`symp_folder`,`symp_weight`,`symp_elemin`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
  }

  @Override
  public final String getSaveStatementQuery() {
    return "INSERT OR REPLACE INTO `cases_symp`(`_id`,`case_id`,`symp_id`,`date`,`symp_folder`,`symp_weight`,`symp_elemin`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`" + "cases_symp" + "`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `cases_symp` SET `_id`=?,`case_id`=?,`symp_id`=?,`date`=?,`symp_folder`=?,`symp_weight`=?,`symp_elemin`=? WHERE `_id`=?";
  }
}
