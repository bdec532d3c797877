/*
 * Abstract database base for this package, adding nothing to DBFlowDatabase.
 */
package evreren.repertory_en;

import com.cybenia.config.DBFlowDatabase;

public abstract class db_rep_en extends DBFlowDatabase {
}
