/*
 * Stores free-text diagnoses in the cases_text table, one per row, for each case and date. The
 * read methods query on each subscription and emit their result once through onNext. The write
 * methods run their SQL when called and return Observable.just(1). update_diagnosis changes only
 * rows that already exist for a case and date, while insert_diagnosis adds a row;
 * checkTextExistCaseDate and getQuantforDate report whether a row exists for that pair.
 * insert_diagnosisFromArr rebuilds the table or merges into it from ";"-separated lines, as its
 * cases_symp counterpart does.
 */
package evreren.repertory_en;

import com.cybenia.annotation.Column;
import com.cybenia.annotation.PrimaryKey;
import com.cybenia.annotation.Table;
import com.cybenia.config.FlowManager;
import com.cybenia.query.SQLite;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

@Table(database = db_rep_en.class)
public class cases_text {
    /**
     * Set by the database on insert.
     */
    @PrimaryKey(autoincrement = true)
    int _id;
    @Column
    String case_id;

    @Column
    String diagnosis;

    @Column
    String interview;

    @Column
    String date;

    /**
     * Emits the single row that querySingle returns for the case and date, which is the first
     * match even when several rows exist.
     */
    static Observable<cases_text> checkTextExistCaseDate(final String case_id, final String date) {
        return Observable.create(new Observable.OnSubscribe<cases_text>() {
            @Override
            public void call(Subscriber<? super cases_text> subscriber) {

                cases_text checkExistText = SQLite.select()
                        .from(cases_text.class)
                        .where(cases_text_Table.case_id.eq(case_id))
                        .and(cases_text_Table.date.eq(date))
                        .querySingle(FlowManager.getDatabase(db_rep_en.class));
                subscriber.onNext(checkExistText);
            }
        });
    }

    /**
     * The query runs when the method is called, not per subscription, so every subscriber gets the
     * same list.
     */
    static Observable<List<cases_text>> getAllCaseText() {

        return Observable.just(SQLite.select()
                .from(cases_text.class)
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Overwrites diagnosis in every row of the case and date; if no such row exists, nothing is
     * written.
     */
    static Observable<Integer> update_diagnosis(final String case_id, final String date, final String text) {
        SQLite.update(cases_text.class)
                .set(cases_text_Table.diagnosis.eq(text))
                .where(cases_text_Table.case_id.eq(case_id))
                .and(cases_text_Table.date.eq(date))
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
        return Observable.just(1);
    }

    /**
     * Deletes the case's text rows for that date, using the same filter as deleteTextByCaseIdDate.
     */
    static Observable<Integer> deleteDiagnosis(final String case_id, final String date) {
        SQLite.delete(cases_text.class)
                .where(cases_text_Table.case_id.eq(case_id))
                .and(cases_text_Table.date.eq(date))
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));

        return Observable.just(1);
    }

    /**
     * Writes only case_id, date and diagnosis, and makes no check for an existing row with the
     * same case and date.
     */
    static Observable<Integer> insert_diagnosis(final String case_id, final String date, final String text) {

        SQLite.insert(cases_text.class)
                .columns(cases_text_Table.case_id,
                        cases_text_Table.date,
                        cases_text_Table.diagnosis)
                .values(case_id, date, text)
                .executeInsert(FlowManager.getDatabase(db_rep_en.class));

        return Observable.just(1);
    }

    /**
     * Removes the case's text rows across all of its dates.
     */
    static Observable<Integer> deleteTextByCaseId(final String case_id) {
        SQLite.delete(cases_text.class)
                .where(cases_text_Table.case_id.eq(case_id))
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));

        return Observable.just(1);

    }

    static Observable<Integer> deleteTextByCaseIdDate(final String case_id, final String date) {
        SQLite.delete(cases_text.class)
                .where(cases_text_Table.case_id.eq(case_id))
                .and(cases_text_Table.date.eq(date))
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
        return Observable.just(1);
    }

    /**
     * Uses the same query as checkTextExistCaseDate and emits the first matching text row for the
     * case and date.
     */
    static Observable<cases_text> getTextForCaseToDate(final String case_id, final String date) {
        return Observable.create(new Observable.OnSubscribe<cases_text>() {
            @Override
            public void call(Subscriber<? super cases_text> subscriber) {

                cases_text result = SQLite.select()
                        .from(cases_text.class)
                        .where(cases_text_Table.case_id.eq(case_id))
                        .and(cases_text_Table.date.eq(date))
                        .querySingle(FlowManager.getDatabase(db_rep_en.class));
                subscriber.onNext(result);
            }
        });
    }

    /**
     * Emits one model per distinct date of the case, and each model holds only its date.
     */
    static Observable<List<cases_text>> getDateForCase(final String caseId) {
        return Observable.create(new Observable.OnSubscribe<List<cases_text>>() {
            @Override
            public void call(Subscriber<? super List<cases_text>> subscriber) {

                List<cases_text> case_value = SQLite.select(cases_text_Table.date)
                        .distinct()
                        .from(cases_text.class)
                        .where(cases_text_Table.case_id.eq(caseId))
                        .queryList(FlowManager.getDatabase(db_rep_en.class));
                subscriber.onNext(case_value);
            }
        });
    }

    /**
     * Emits the number of text rows for the case and date as a long; for example, it emits 0 when
     * no row matches.
     */
    static Observable<Long> getQuantforDate(final String caseId, final String date) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {

                long value = SQLite.selectCountOf()
                        .from(cases_text.class)
                        .where(cases_text_Table.case_id.eq(caseId))
                        .and(cases_text_Table.date.eq(date))
                        .longValue(FlowManager.getDatabase(db_rep_en.class));
                subscriber.onNext(value);
            }
        });
    }

    /**
     * A cleanDB of 0 deletes every text row of every case and then inserts all lines. Any other
     * value keeps the stored rows and inserts only lines that are not already present. Each line
     * needs at least four ";"-separated fields.
     */
    static Observable<Integer> insert_diagnosisFromArr(final String[] textFromNet, final int cleanDB) {

        if(cleanDB == 0) {

            SQLite.delete()
                    .from(cases_text.class)
                    .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
            for (String valueToInsert : textFromNet) {
                // Field 0 is ignored. Fields 1..3 go to case_id, date and diagnosis, which is a
                // different order from cases_symp. A diagnosis containing ";" is cut short:
                // "x;5;d1;a;b" stores diagnosis "a". The limit -1 keeps trailing empty fields, so
                // an empty diagnosis is stored as "".
                String split[] = valueToInsert.split(";", -1);
                SQLite.insert(cases_text.class)
                        .columns(cases_text_Table.case_id,
                                cases_text_Table.date,
                                cases_text_Table.diagnosis)
                        .values((split[1].equals("null")) ? "" : split[1],
                                (split[2].equals("null")) ? "" : split[2],
                                (split[3].equals("null")) ? "" : split[3])
                        .executeInsert(FlowManager.getDatabase(db_rep_en.class));
            }
        }
        else {

            // The stored texts are loaded once, before the loop, which compares each incoming line
            // against this snapshot.
            List<cases_text> allText = SQLite.select()
                    .from(cases_text.class)
                    .queryList(FlowManager.getDatabase(db_rep_en.class));
            for (String valueToInsert : textFromNet) {
                String split[] = valueToInsert.split(";", -1);
                // A line is inserted once, unless a stored text has the same case, date and diagnosis.
                boolean textExist = false;
                for (cases_text checkCaseText: allText) {
                    if(checkCaseText.case_id.equals(split[1]) & checkCaseText.date.equals(split[2]) & checkCaseText.diagnosis.equals(split[3]))
                        textExist = true;
                }
                if (!textExist) {
                    SQLite.insert(cases_text.class)
                            .columns(cases_text_Table.case_id,
                                    cases_text_Table.date,
                                    cases_text_Table.diagnosis)
                            .values((split[1].equals("null")) ? "" : split[1],
                                    (split[2].equals("null")) ? "" : split[2],
                                    (split[3].equals("null")) ? "" : split[3])
                            .executeInsert(FlowManager.getDatabase(db_rep_en.class));
                }
            }
        }
        return Observable.just(1);
    }
}
