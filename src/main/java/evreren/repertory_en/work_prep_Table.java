/*
 * Maps work_prep objects to the `work_prep` SQLite table for the query builder. The static
 * Property fields name the columns for WHERE, SET and ORDER BY clauses, and the overrides bind
 * model fields to statements and read them back from cursors. Rows are keyed by `_id`. The insert,
 * save and update SQL strings and the bind methods all use the column order short, full_en,
 * full_ru, freq, rate, _id, so bind indexes 1 to 6 must follow that order.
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

public final class work_prep_Table extends ModelAdapter<work_prep> {

  /**
   * Refers to the column `short`, which the model holds in short_name. work_prep uses this
   * property for lookups by name.
   */
  public static final Property<String> short_ = new Property<String>(work_prep.class, "short");

  public static final Property<String> full_en = new Property<String>(work_prep.class, "full_en");

  public static final Property<String> full_ru = new Property<String>(work_prep.class, "full_ru");

  public static final Property<Integer> freq = new Property<Integer>(work_prep.class, "freq");

  public static final Property<Integer> rate = new Property<Integer>(work_prep.class, "rate");

  public static final Property<Integer> _id = new Property<Integer>(work_prep.class, "_id");

  /**
   * Keeps the same column order as the SQL strings below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{short_,full_en,full_ru,freq,rate,_id};

  public work_prep_Table(DBFlowDatabase database) {
    super(database);
  }

  @Override
  public final Class<work_prep> getTable() {
    return work_prep.class;
  }

  @Override
  @androidx.annotation.NonNull
  public final ConflictAction getUpdateOnConflictAction() {
          // Matches the UPDATE OR REPLACE statement, so an update that hits a constraint replaces
          // the conflicting row.
          return ConflictAction.REPLACE;}

  @Override
  @androidx.annotation.NonNull
  public final ConflictAction getInsertOnConflictAction() {
          // An insert whose `_id` already exists leaves the stored row as it was. The save
          // statement, INSERT OR REPLACE, overwrites the row instead.
          return ConflictAction.IGNORE;}

  @Override
  @androidx.annotation.NonNull
  @SuppressWarnings("unchecked")
  public final Property getProperty(String name) {
    // The name is quoted first, so both "freq" and "`freq`" resolve here. Any other name throws
    // IllegalArgumentException.
    final String quoted = StringUtils.quoteIfNeeded(name);
    switch (quoted) {
      case "`short`": {
        return short_;
      }
      case "`full_en`": {
        return full_en;
      }
      case "`full_ru`": {
        return full_ru;
      }
      case "`freq`": {
        return freq;
      }
      case "`rate`": {
        return rate;
      }
      case "`_id`": {
        return _id;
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
  public final void bindToInsertStatement(@androidx.annotation.NonNull DatabaseStatement statement,
      @androidx.annotation.NonNull work_prep model) {
    statement.bindStringOrNull(1, model.short_name);
    statement.bindStringOrNull(2, model.full_en);
    statement.bindStringOrNull(3, model.full_ru);
    statement.bindNumberOrNull(4, model.freq);
    statement.bindNumberOrNull(5, model.rate);
    // _id is a primitive int and is always bound as a number, while the other fields may be bound
    // as NULL.
    statement.bindLong(6, model._id);
  }

  @Override
  public final void bindToUpdateStatement(@androidx.annotation.NonNull DatabaseStatement statement,
      @androidx.annotation.NonNull work_prep model) {
    statement.bindStringOrNull(1, model.short_name);
    statement.bindStringOrNull(2, model.full_en);
    statement.bindStringOrNull(3, model.full_ru);
    statement.bindNumberOrNull(4, model.freq);
    statement.bindNumberOrNull(5, model.rate);
    statement.bindLong(6, model._id);
    // Index 7 fills WHERE `_id`=? after the six SET values, so the row is found by the model's
    // current id.
    statement.bindLong(7, model._id);
  }

  @Override
  public final void bindToDeleteStatement(@androidx.annotation.NonNull DatabaseStatement statement,
      @androidx.annotation.NonNull work_prep model) {
    statement.bindLong(1, model._id);
  }

  @Override
  @androidx.annotation.NonNull
  public final work_prep loadFromCursor(@androidx.annotation.NonNull FlowCursor cursor,
      @androidx.annotation.NonNull DatabaseWrapper wrapper) {
    work_prep model = new work_prep();
    model.short_name = cursor.getStringOrDefault("short");
    model.full_en = cursor.getStringOrDefault("full_en");
    model.full_ru = cursor.getStringOrDefault("full_ru");
    // freq and rate stay null when the column is NULL, so code that reads them must handle null
    // before unboxing.
    model.freq = cursor.getIntOrDefault("freq", null);
    model.rate = cursor.getIntOrDefault("rate", null);
    model._id = cursor.getIntOrDefault("_id");
    return model;
  }

  @Override
  public final boolean exists(@androidx.annotation.NonNull work_prep model,
      @androidx.annotation.NonNull DatabaseWrapper wrapper) {
    // A row exists when another row has the same `_id`, using the clause built below.
    return SQLite.selectCountOf().from(work_prep.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  @androidx.annotation.NonNull
  public final OperatorGroup getPrimaryConditionClause(@androidx.annotation.NonNull work_prep model) {
    final OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  @androidx.annotation.NonNull
  public final String getCreationQuery() {
    // Creates the table only when it is missing, so an existing table keeps its current schema.
    return "CREATE TABLE IF NOT EXISTS `work_prep`(`short` TEXT, `full_en` TEXT, `full_ru` TEXT, `freq` INTEGER, `rate` INTEGER, `_id` INTEGER, PRIMARY KEY(`_id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `work_prep` WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR IGNORE INTO `work_prep`(`short`,`full_en`,`full_ru`,`freq`,`rate`,`_id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getSaveStatementQuery() {
    return "INSERT OR REPLACE INTO `work_prep`(`short`,`full_en`,`full_ru`,`freq`,`rate`,`_id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`work_prep`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `work_prep` SET `short`=?,`full_en`=?,`full_ru`=?,`freq`=?,`rate`=?,`_id`=? WHERE `_id`=?";
  }
}
