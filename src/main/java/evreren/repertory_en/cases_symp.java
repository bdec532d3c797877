/*
 * Stores and queries symptom rows for each case and date in the cases_symp table. Each row links a
 * case_id and a date to one symp_id, with a weight and a symp_elemin flag that the code sets to 0
 * or 1. The read methods wrap their query in Observable.create, so the query runs on each
 * subscription and emits its result once through onNext. getAllCaseSymp and every write method run
 * their SQL as soon as they are called and return Observable.just(1) to signal completion. All
 * queries use the column properties of cases_symp_Table, and insertSympFromArr either rebuilds the
 * table or merges into it from ";"-separated records.
 */
package evreren.repertory_en;

import android.util.Log;

import com.cybenia.annotation.Column;
import com.cybenia.annotation.PrimaryKey;
import com.cybenia.annotation.Table;
import com.cybenia.config.FlowManager;
import com.cybenia.query.OperatorGroup;
import com.cybenia.query.SQLOperator;
import com.cybenia.query.SQLite;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

@Table(database = db_rep_en.class)
public class cases_symp {
    /**
     * Set by the database on insert: the insert statement in cases_symp_Table turns a 0 here into
     * NULL, so a fresh autoincrement id is assigned.
     */
    @PrimaryKey(autoincrement = true)
    int _id;

    @Column
    String case_id;
    @Column
    String symp_id;
    @Column
    String date;
    @Column
    String symp_folder;
    @Column
    int symp_weight;
    /**
     * Selection flag: setSelected and unselectAll write 0 or 1 here, and getSympCaseListSel
     * returns only the rows that hold 1.
     */
    @Column
    int symp_elemin;

    /**
     * Runs on subscribe and emits every row that matches the case, symptom and date together; an
     * empty list means that symptom is not yet stored for that case and date.
     */
    static Observable<List<cases_symp>> checkSymExist(final String case_id, final String date, final String sym_id) {
        return Observable.create(new Observable.OnSubscribe<List<cases_symp>>() {
            @Override
            public void call(Subscriber<? super List<cases_symp>> subscriber) {

                List<cases_symp> listSymp = SQLite.select()
                        .from(cases_symp.class)
                        .where(cases_symp_Table.case_id.eq(case_id))
                        .and(cases_symp_Table.symp_id.eq(sym_id))
                        .and(cases_symp_Table.date.eq(date))
                        .queryList(FlowManager.getDatabase(db_rep_en.class));
                subscriber.onNext(listSymp);
            }
        });
    }

    /**
     * The query runs here, when the method is called, so every later subscriber receives this same
     * snapshot rather than a fresh read.
     */
    static Observable<List<cases_symp>> getAllCaseSymp() {
        return Observable.just(SQLite.select()
                .from(cases_symp.class)
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    static Observable<List<cases_symp>> getSympCaseList(final String case_id, final String date) {
        return Observable.create(new Observable.OnSubscribe<List<cases_symp>>() {
            @Override
            public void call(Subscriber<? super List<cases_symp>> subscriber) {

                List<cases_symp> listSymp = SQLite.select()
                        .from(cases_symp.class)
                        .where(cases_symp_Table.case_id.eq(case_id))
                        .and(cases_symp_Table.date.eq(date))
                        .queryList(FlowManager.getDatabase(db_rep_en.class));
                subscriber.onNext(listSymp);
            }
        });
    }

    /**
     * Only symp_id is selected, so the model built from the first matching row has its other
     * fields left at the cursor defaults.
     */
    static Observable<cases_symp> checkSymExistCaseDate(final String case_id, final String date) {
        return Observable.create(new Observable.OnSubscribe<cases_symp>() {
            @Override
            public void call(Subscriber<? super cases_symp> subscriber) {

                cases_symp caseSymp = SQLite.select(cases_symp_Table.symp_id)
                        .from(cases_symp.class)
                        .where(cases_symp_Table.case_id.eq(case_id))
                        .and(cases_symp_Table.date.eq(date))
                        .querySingle(FlowManager.getDatabase(db_rep_en.class));
                subscriber.onNext(caseSymp);
            }
        });
    }

    /**
     * DISTINCT on the date column yields one model per stored date of the case, and each model
     * carries only its date. Example: rows (5,d1), (5,d1) and (5,d2) give two models, d1 and d2.
     */
    static Observable<List<cases_symp>> getDatesForCaseId(final String caseId) {
        return Observable.create(new Observable.OnSubscribe<List<cases_symp>>() {
            @Override
            public void call(Subscriber<? super List<cases_symp>> subscriber) {

                List<cases_symp> case_value = SQLite.select(cases_symp_Table.date)
                        .distinct()
                        .from(cases_symp.class)
                        .where(cases_symp_Table.case_id.eq(caseId))
                        .queryList(FlowManager.getDatabase(db_rep_en.class));
                subscriber.onNext(case_value);
            }
        });
    }

    /**
     * Uses the same filter as getSympCaseList plus symp_elemin = 1, so it returns only the rows
     * that setSelected marked.
     */
    static Observable<List<cases_symp>> getSympCaseListSel(final String case_id, final String date) {
        return Observable.create(new Observable.OnSubscribe<List<cases_symp>>() {
            @Override
            public void call(Subscriber<? super List<cases_symp>> subscriber) {

                List<cases_symp> listSymp = SQLite.select()
                        .from(cases_symp.class)
                        .where(cases_symp_Table.case_id.eq(case_id))
                        .and(cases_symp_Table.date.eq(date))
                        .and(cases_symp_Table.symp_elemin.eq(1))
                        .queryList(FlowManager.getDatabase(db_rep_en.class));
                subscriber.onNext(listSymp);
            }
        });
    }

    /**
     * Both updates run when the method is called, before the Observable is returned.
     */
    static Observable<Integer> setSelected(final String case_id, final String date, final ArrayList<String> selectedSymps) {

        ArrayList<SQLOperator> conditions = new ArrayList<>();
        for (String symp_id : selectedSymps) {

            conditions.add(cases_symp_Table.symp_id.eq(symp_id));
        }
        // Builds a single OR group (symp_id = a OR symp_id = b ...), which the second update then
        // ANDs with the case and date.
        OperatorGroup ong = OperatorGroup.clause().orAll(conditions);
        // Clearing every row of the case and date first is what makes this call replace the whole
        // selection. With rows A, B and C and selectedSymps [A, C], A and C end at 1 and B ends at
        // 0, even if B was 1 before. Running the two updates in the other order would wipe the new
        // marks. The date is matched with LIKE, so % or _ in the argument act as wildcards.
        SQLite.update(cases_symp.class)
                .set(cases_symp_Table.symp_elemin.eq(0))
                .where(cases_symp_Table.case_id.eq(case_id))
                .and(cases_symp_Table.date.like(date))
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));

        SQLite.update(cases_symp.class)
                .set(cases_symp_Table.symp_elemin.eq(1))
                .where(cases_symp_Table.case_id.eq(case_id))
                .and(cases_symp_Table.date.like(date))
                .and(ong)
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));

        return Observable.just(1);
    }

    /**
     * Removes every symptom row of one case and date; the returned 1 does not reflect how many
     * rows were deleted.
     */
    static Observable<Integer> delSympCaseIdDate(String case_id, String date) {

        SQLite.delete()
                .from(cases_symp.class)
                .where(cases_symp_Table.case_id.eq(case_id))
                .and(cases_symp_Table.date.eq(date))
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
        return Observable.just(1);
    }

    /**
     * Removes the case's symptom rows for all of its dates.
     */
    static Observable<Integer> delSympCaseId(String case_id) {

        SQLite.delete()
                .from(cases_symp.class)
                .where(cases_symp_Table.case_id.eq(case_id))
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
        return Observable.just(1);
    }

    /**
     * Sets symp_elemin to 0 on every row of the case and date, matching the date with LIKE as
     * setSelected does.
     */
    static Observable<Integer> unselectAll(final String case_id, final String date) {
        SQLite.update(cases_symp.class)
                .set(cases_symp_Table.symp_elemin.eq(0))
                .where(cases_symp_Table.case_id.eq(case_id))
                .and(cases_symp_Table.date.like(date))
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
        return Observable.just(1);
    }

    /**
     * Moves every row whose case_id is "0" to the given case and date in one update; rows stored
     * under any other case_id are left untouched.
     */
    static Observable<Integer> saveCaseFromWork(final String caseId, final String date) {
        SQLite.update(cases_symp.class)
                .set(cases_symp_Table.case_id.eq(caseId), cases_symp_Table.date.eq(date))
                .where(cases_symp_Table.case_id.eq("0"))
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
        return Observable.just(1);
    }

    /**
     * Writes only case_id, date and symp_id, so symp_weight and symp_elemin take their column
     * defaults; no duplicate check is made here.
     */
    static Observable<Integer> addSympToList(final String caseId, final String date, final String sympId) {
        SQLite.insert(cases_symp.class)
                .columns(cases_symp_Table.case_id, cases_symp_Table.date, cases_symp_Table.symp_id)
                .values(caseId, date, sympId)
                .executeInsert(FlowManager.getDatabase(db_rep_en.class));
        return Observable.just(1);
    }

    /**
     * For each id in sympId, scans allSymp by symp_id alone and inserts a row only when no element
     * matches. The caller therefore decides, through what it passes in allSymp, which rows count
     * as existing. Example: if allSymp holds 12 and sympId is [12, 34], only 34 is inserted.
     */
    static Observable<Integer> addSympListToList(final String caseId, final String date, final String[] sympId, List<cases_symp> allSymp) {

        for (String addedSym : sympId) {
            boolean symExist = false;
            for (cases_symp checkCaseSymp : allSymp) {
                if (checkCaseSymp.symp_id.equals(addedSym)) {
                    symExist = true;
                    break;
                }
            }
            if (!symExist) {
                // Builds the same insert query only to log its SQL text before the real insert
                // runs.
                Log.i("SaveForCaseSQL===", SQLite.insert(cases_symp.class).columns(cases_symp_Table.case_id, cases_symp_Table.date, cases_symp_Table.symp_id).values(caseId, date, addedSym).getQuery());
                SQLite.insert(cases_symp.class)
                        .columns(cases_symp_Table.case_id, cases_symp_Table.date, cases_symp_Table.symp_id)
                        .values(caseId, date, addedSym)
                        .executeInsert(FlowManager.getDatabase(db_rep_en.class));
            }
        }
        return Observable.just(1);
    }

    /**
     * A null array changes nothing and returns 0; otherwise the rows whose ids are in the array
     * are deleted and 1 is returned.
     */
    static Observable<Integer> delListSympCase(final String caseId, final String date, final String[] sympId) {

        if(sympId != null) {

            ArrayList<SQLOperator> conditions = new ArrayList<>();
            for (String symp_id : sympId) {

                conditions.add(cases_symp_Table.symp_id.eq(symp_id));
            }

            OperatorGroup ong = OperatorGroup.clause().orAll(conditions);
            SQLite.delete()
                    .from(cases_symp.class)
                    .where(cases_symp_Table.date.like(date))
                    .and(cases_symp_Table.case_id.eq(caseId))
                    .and(ong)
                    .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
            return Observable.just(1);
        }
        else
            return Observable.just(0);
    }

    /**
     * A cleanDB of 0 empties the whole table, for every case, and then inserts each record. Any
     * other value keeps the stored rows and adds only new records. Each record needs at least four
     * ";"-separated fields, or indexing splitedVal[3] throws.
     */
    static Observable<Integer> insertSympFromArr(final String[] sympFromNet, final int cleanDB) {

        if(cleanDB == 0) {

            SQLite.delete()
                    .from(cases_symp.class)
                    .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
            for (String valueToInsert : sympFromNet) {
                // Field 0 is ignored. Fields 1..3 go to case_id, symp_id and date, and the literal
                // text "null" is stored as "". Example: "x;12;345;d1" gives case 12, symptom 345,
                // date d1. The limit -1 keeps trailing empty fields, so "x;12;345;" stores an
                // empty date.
                String splitedVal[] = valueToInsert.split(";", -1);

                SQLite.insert(cases_symp.class)
                        .columns(cases_symp_Table.case_id,
                                cases_symp_Table.symp_id,
                                cases_symp_Table.date)
                        .values((splitedVal[1].equals("null")) ? "" : splitedVal[1],
                                (splitedVal[2].equals("null")) ? "" : splitedVal[2],
                                (splitedVal[3].equals("null")) ? "" : splitedVal[3])
                        .executeInsert(FlowManager.getDatabase(db_rep_en.class));
            }
        }
        else {
            // The stored rows are read once before the loop and are compared in memory against
            // each incoming record.
            List<cases_symp> allSymp = SQLite.select()
                    .from(cases_symp.class)
                    .queryList(FlowManager.getDatabase(db_rep_en.class));

            for (String valueToInsert : sympFromNet) {
                String splitedVal[] = valueToInsert.split(";", -1);
                // A record is inserted once, unless a stored row has the same case, symptom and date.
                boolean symExist = false;
                for(cases_symp checkCaseSymp : allSymp)
                    if(checkCaseSymp.case_id.equals(splitedVal[1]) & checkCaseSymp.symp_id.equals(splitedVal[2]) & checkCaseSymp.date.equals(splitedVal[3]))
                        symExist = true;
                if (!symExist)
                    SQLite.insert(cases_symp.class)
                            .columns(cases_symp_Table.case_id,
                                    cases_symp_Table.symp_id,
                                    cases_symp_Table.date)
                            .values((splitedVal[1].equals("null")) ? "" : splitedVal[1],
                                    (splitedVal[2].equals("null")) ? "" : splitedVal[2],
                                    (splitedVal[3].equals("null")) ? "" : splitedVal[3])
                            .executeInsert(FlowManager.getDatabase(db_rep_en.class));
            }
        }
        return Observable.just(1);
    }

    /**
     * Sets symp_weight on the rows of one symptom in a case and date; the date is matched with
     * LIKE.
     */
    static Observable<Integer> setWeight(final String caseId, final String date, final String symId, final int weight) {

        SQLite.update(cases_symp.class)
                .set(cases_symp_Table.symp_weight.eq(weight))
                .where(cases_symp_Table.case_id.eq(caseId))
                .and(cases_symp_Table.date.like(date))
                .and(cases_symp_Table.symp_id.eq(symId))
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
        return Observable.just(1);
    }
}
