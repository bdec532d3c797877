/*
 * Maps full_rep_en objects to the SQLite table `full_rep_en`, whose twelve columns are an integer
 * key and eleven text fields. Property constants name the columns for queries, fixed SQL strings
 * define the table and every write, and the bind methods fill each statement's placeholders in
 * that SQL's column order, while loadFromCursor rebuilds a model from a row by column name. The
 * caller supplies _id: inserts bind it as given with no nullif mapping, so a model with _id 0 is
 * stored under key 0.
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

public final class full_rep_en_Table extends ModelAdapter<full_rep_en> {
  /**
   * Key column; getPrimaryConditionClause compares it with eq() to address one row.
   */
  public static final Property<Integer> _id = new Property<>(full_rep_en.class, "_id");

  public static final Property<String> section_main = new Property<>(full_rep_en.class, "section_main");

  public static final Property<String> section1 = new Property<>(full_rep_en.class, "section1");

  public static final Property<String> section2 = new Property<>(full_rep_en.class, "section2");

  public static final Property<String> section3 = new Property<>(full_rep_en.class, "section3");

  public static final Property<String> section4 = new Property<>(full_rep_en.class, "section4");

  public static final Property<String> section5 = new Property<>(full_rep_en.class, "section5");

  public static final Property<String> section6 = new Property<>(full_rep_en.class, "section6");

  public static final Property<String> section7 = new Property<>(full_rep_en.class, "section7");

  public static final Property<String> prp3 = new Property<>(full_rep_en.class, "prp3");

  public static final Property<String> prp2 = new Property<>(full_rep_en.class, "prp2");

  public static final Property<String> prp1 = new Property<>(full_rep_en.class, "prp1");

  /**
   * Order follows the table's columns, ending prp3, prp2, prp1 in that reverse order; the insert,
   * save and update SQL list columns the same way.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,section_main,section1,section2,section3,section4,section5,section6,section7,prp3,prp2,prp1};

  public full_rep_en_Table(DBFlowDatabase database) {
    super(database);
  }

  @Override
  public final Class<full_rep_en> getTable() {
    return full_rep_en.class;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * Insert skips a row whose key already exists (OR IGNORE), so inserting again under existing ids
   * leaves the stored rows unchanged; the save SQL uses INSERT OR REPLACE to overwrite them
   * instead.
   */
  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.IGNORE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backtick quoting lets plain and quoted names reach the same case; any name outside the
    // twelve columns throws IllegalArgumentException.
    columnName = StringUtils.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`prp1`": {
        return prp1;
      }
      case "`prp2`": {
        return prp2;
      }
      case "`prp3`": {
        return prp3;
      }
      case "`_id`": {
        return _id;
      }
      case "`section_main`": {
        return section_main;
      }
      case "`section1`": {
        return section1;
      }
      case "`section2`": {
        return section2;
      }
      case "`section3`": {
        return section3;
      }
      case "`section4`": {
        return section4;
      }
      case "`section5`": {
        return section5;
      }
      case "`section6`": {
        return section6;
      }
      case "`section7`": {
        return section7;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, full_rep_en model) {
    // Slot numbers must follow the column list of the insert and save SQL, including prp3 at 10
    // and prp1 at 12; swapping them would store one field's text in another column. _id binds as
    // given, so 0 is a real key here.
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.section_main);
    statement.bindStringOrNull(3, model.section1);
    statement.bindStringOrNull(4, model.section2);
    statement.bindStringOrNull(5, model.section3);
    statement.bindStringOrNull(6, model.section4);
    statement.bindStringOrNull(7, model.section5);
    statement.bindStringOrNull(8, model.section6);
    statement.bindStringOrNull(9, model.section7);
    statement.bindStringOrNull(10, model.prp3);
    statement.bindStringOrNull(11, model.prp2);
    statement.bindStringOrNull(12, model.prp1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, full_rep_en model) {
    // Slots 1 to 12 fill the SET list in the same order as the insert.
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.section_main);
    statement.bindStringOrNull(3, model.section1);
    statement.bindStringOrNull(4, model.section2);
    statement.bindStringOrNull(5, model.section3);
    statement.bindStringOrNull(6, model.section4);
    statement.bindStringOrNull(7, model.section5);
    statement.bindStringOrNull(8, model.section6);
    statement.bindStringOrNull(9, model.section7);
    statement.bindStringOrNull(10, model.prp3);
    statement.bindStringOrNull(11, model.prp2);
    statement.bindStringOrNull(12, model.prp1);
    // Slot 13 is the WHERE key; with the same _id in both places, the update rewrites the row's
    // text columns in place.
    statement.bindLong(13, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, full_rep_en model) {
    statement.bindLong(1, model._id);
  }

  @Override
  public final full_rep_en loadFromCursor(FlowCursor cursor, DatabaseWrapper wrapper) {
    full_rep_en model = new full_rep_en();
    // Columns are read by name, so the select's column order need not match the model's.
    model._id = cursor.getIntOrDefault("_id");
    model.section_main = cursor.getStringOrDefault("section_main");
    model.section1 = cursor.getStringOrDefault("section1");
    model.section2 = cursor.getStringOrDefault("section2");
    model.section3 = cursor.getStringOrDefault("section3");
    model.section4 = cursor.getStringOrDefault("section4");
    model.section5 = cursor.getStringOrDefault("section5");
    model.section6 = cursor.getStringOrDefault("section6");
    model.section7 = cursor.getStringOrDefault("section7");
    model.prp3 = cursor.getStringOrDefault("prp3");
    model.prp2 = cursor.getStringOrDefault("prp2");
    model.prp1 = cursor.getStringOrDefault("prp1");
    return model;
  }

  @Override
  public final boolean exists(full_rep_en model, DatabaseWrapper wrapper) {
    // No guard on the key value: every call runs a COUNT query, so even _id 0 is looked up as a
    // real row.
    return SQLite.selectCountOf()
    .from(full_rep_en.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(full_rep_en model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // _id is INTEGER with a table-level PRIMARY KEY and no AUTOINCREMENT, matching the plain ? for
    // _id in the insert SQL.
    return "CREATE TABLE IF NOT EXISTS `full_rep_en`(`_id` INTEGER, `section_main` TEXT, `section1` TEXT, `section2` TEXT, `section3` TEXT, `section4` TEXT, `section5` TEXT, `section6` TEXT, `section7` TEXT, `prp3` TEXT, `prp2` TEXT, `prp1` TEXT, PRIMARY KEY(`_id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Single placeholder, filled by bindToDeleteStatement with model._id.
    return "DELETE FROM `full_rep_en` WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Twelve placeholders filled by bindToInsertStatement; _id is stored exactly as bound.
    return "INSERT OR IGNORE INTO `full_rep_en`(`_id`,`section_main`,`section1`,`section2`,`section3`,`section4`,`section5`,`section6`,`section7`,`prp3`,`prp2`,`prp1`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getSaveStatementQuery() {
    return "INSERT OR REPLACE INTO `full_rep_en`(`_id`,`section_main`,`section1`,`section2`,`section3`,`section4`,`section5`,`section6`,`section7`,`prp3`,`prp2`,`prp1`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`full_rep_en`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Thirteen placeholders: twelve SET values, then the WHERE key, matching
    // bindToUpdateStatement.
    return "UPDATE OR REPLACE `full_rep_en` SET `_id`=?,`section_main`=?,`section1`=?,`section2`=?,`section3`=?,`section4`=?,`section5`=?,`section6`=?,`section7`=?,`prp3`=?,`prp2`=?,`prp1`=? WHERE `_id`=?";
  }
}
