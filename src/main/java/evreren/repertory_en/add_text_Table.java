/*
 * Maps add_text objects to the `add_text` SQLite table, which holds an autoincrementing integer
 * _id and three text columns. The static Property constants name the columns for query building
 * and for getProperty lookups. The query strings fix the order of placeholders, and each bind
 * method fills them by index in that same order. An insert binds _id through nullif(?, 0), so a
 * model with _id 0 gets a new key from SQLite, which updateAutoIncrement copies back into the
 * model. loadFromCursor builds models from rows, and exists and getPrimaryConditionClause identify
 * a row by _id alone.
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
public final class add_text_Table extends ModelAdapter<add_text> {
  /**
   * Primary Key
   */
  public static final Property<Integer> _id  = new Property<>(add_text.class, "_id");

  public static final Property<String> type  = new Property<>(add_text.class, "type");

  public static final Property<String> title  = new Property<>(add_text.class, "title");

  public static final Property<String> cont  = new Property<>(add_text.class, "cont");

  /**
   * Column order here matches the column lists of the creation, insert and save queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,type,title,cont};

  @Override
  public final Class<add_text> getTable() {
    return add_text.class;
  }

  /**
   * Use this as the table name to prevent obfuscation-based errors.
   */
  @Override
  public final String getTableName() {
    return "`add_text`";
  }

  /**
   * REPLACE agrees with the UPDATE OR REPLACE query below: if an update sets _id to a key that
   * another row holds, SQLite deletes that other row.
   */
  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * IGNORE agrees with INSERT OR IGNORE: inserting an _id that already exists is skipped without
   * an error.
   */
  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.IGNORE;
  }

  /**
   * Used to bind the {@link com.cybenia.annotation.AutoIncrement} column after insert.
   */
  @Override
  public final void updateAutoIncrement(add_text model, Number id) {
    model._id = id.intValue();
  }

  @Override
  public final Property getProperty(String name) {
    // Every case label is backtick-quoted, so the name goes through quoteIfNeeded before matching.
    // A name that matches no column throws instead of returning null.
    final String quoted = StringUtils.quoteIfNeeded(name);
    switch (quoted) {
      case "`_id`":
        return _id;
      case "`type`":
        return type;
      case "`title`":
        return title;
      case "`cont`":
        return cont;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, add_text model) {
    // Indexes 1 to 4 follow the column list of the insert and save queries. An _id of 0 becomes
    // NULL through nullif, which lets SQLite pick the key.
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.type);
    statement.bindStringOrNull(3, model.title);
    statement.bindStringOrNull(4, model.cont);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, add_text model) {
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.type);
    statement.bindStringOrNull(3, model.title);
    statement.bindStringOrNull(4, model.cont);
    // Index 5 fills the WHERE `_id`=? placeholder with the same value as the SET. A model with _id
    // 7 therefore rewrites row 7 and keeps its key.
    statement.bindLong(5, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, add_text model) {
    statement.bindLong(1, model._id);
  }

  @Override
  public final add_text loadFromCursor(FlowCursor cursor, DatabaseWrapper databaseWrapper) {
    add_text model = new add_text();
    // Values are read by column name, so the column order of the result set does not matter here.
    model._id = cursor.getIntOrDefault("_id");
    model.type = cursor.getStringOrDefault("type");
    model.title = cursor.getStringOrDefault("title");
    model.cont = cursor.getStringOrDefault("cont");
    return model;
  }

  @Override
  public final boolean exists(add_text model, DatabaseWrapper wrapper) {
    // An _id of 0 or below counts as never stored, so the count query is skipped and the result is
    // false.
    return model._id > 0 && SQLite.selectCountOf()
    .from(add_text.class)
    .where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(add_text model) {
    final OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `add_text`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `title` TEXT, `cont` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `add_text` WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // nullif(?, 0) turns a bound 0 into NULL, and an INTEGER PRIMARY KEY AUTOINCREMENT column
    // replaces that NULL with the next key.
    return "INSERT OR IGNORE INTO `add_text`(`_id`,`type`,`title`,`cont`) VALUES (nullif(?, 0),?,?,?)";
  }

  @Override
  public final String getSaveStatementQuery() {
    return "INSERT OR REPLACE INTO `add_text`(`_id`,`type`,`title`,`cont`) VALUES (nullif(?, 0),?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `add_text` SET `_id`=?,`type`=?,`title`=?,`cont`=? WHERE `_id`=?";
  }

  public add_text_Table(DBFlowDatabase db) {
    super(db);
  }
}
