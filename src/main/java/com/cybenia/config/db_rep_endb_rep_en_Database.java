/*
 * Builds a database definition based on db_rep_en. The constructor registers one model adapter for
 * each of six table classes with the given holder, and each adapter receives this database. The
 * overrides link the definition to db_rep_en.class, report version 26, and turn off foreign key
 * support, consistency checks and backup.
 */
package com.cybenia.config;

import evreren.repertory_en.add_text_Table;
import evreren.repertory_en.cases_Table;
import evreren.repertory_en.cases_symp_Table;
import evreren.repertory_en.cases_text_Table;
import evreren.repertory_en.db_rep_en;
import evreren.repertory_en.full_rep_en_Table;
import evreren.repertory_en.work_prep_Table;

public final class db_rep_endb_rep_en_Database extends db_rep_en {
  public db_rep_endb_rep_en_Database(DatabaseHolder holder) {
    addModelAdapter(new add_text_Table(this), holder);
    addModelAdapter(new cases_Table(this), holder);
    addModelAdapter(new cases_symp_Table(this), holder);
    addModelAdapter(new cases_text_Table(this), holder);
    addModelAdapter(new full_rep_en_Table(this), holder);
    addModelAdapter(new work_prep_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return db_rep_en.class;
  }

  @Override
  public final int getDatabaseVersion() {
    return 26;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }
}
