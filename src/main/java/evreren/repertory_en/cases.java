/*
 * Reads and writes rows of the cases table through query builders, using the database that
 * FlowManager returns for db_rep_en and the cases_Table column constants. Most methods wrap their
 * query in Observable.create, so the work runs only when a subscriber subscribes, and it then
 * emits one value. UpdateCase and InsertCaseFromArr instead run their statements as soon as they
 * are called and return Observable.just(1). Case ids arrive as strings and are parsed with
 * Integer.valueOf, so a non-numeric id throws when the query runs. InsertCaseFromArr loads
 * semicolon-separated records, either replacing the whole table or adding only ids that are not
 * yet present.
 */
package evreren.repertory_en;

import com.cybenia.config.FlowManager;
import com.cybenia.query.SQLite;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class cases {

    /**
     * Fields are package-private so that cases_Table can read and set them when it binds
     * statements and loads cursor rows.
     */
    int _id;

    String surname;
    String name;
    String birth;
    String sex;
    String married;
    String addres;
    String occupation;
    String mobile;
    String email;

    static Observable<cases> getCaseById(String case_id) {

        return Observable.create(subscriber -> {
            subscriber.onNext(SQLite.select().from(cases.class).where(cases_Table._id.eq(Integer.valueOf(case_id))).querySingle(FlowManager.getDatabase(db_rep_en.class)));
        });

    }

    static Observable<List<cases>> getALLCases() {
        return Observable.create(subscriber -> {

            List<cases> cs = SQLite.select().from(cases.class).queryList(FlowManager.getDatabase(db_rep_en.class));
            subscriber.onNext(cs);
        });

    }

    static Observable<Integer> deleteCaseById(String case_id) {
        return Observable.create(subscriber -> {

            SQLite.delete()
                    .from(cases.class).where(cases_Table._id.eq(Integer.valueOf(case_id))).executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
            // Emits 1 whether or not any row matched the id.
            subscriber.onNext(1);
        });

    }

    static Observable<Integer> getMaxCaseId() {
        return Observable.create(subscriber -> {

            List<cases> cs = SQLite.select().from(cases.class).orderBy(cases_Table._id, true).orderBy(cases_Table._id, true).queryList(FlowManager.getDatabase(db_rep_en.class));
            // The next id is the last listed row's _id plus one. Rows with ids 3 and 7 in that
            // order give 8, and an empty table gives 1.
            int curid = cs.size() > 0 ? 1 + cs.get(cs.size() - 1)._id : 1;
            subscriber.onNext(curid);
        });

    }

    static Observable<Integer> InsertCase(int _id, String surname, String name, String birth, String sex, String married, String addres, String occupation, String mobile, String email) {
        return Observable.create(subscriber -> {

            // _id is passed as its decimal string, followed by the nine text values in the same
            // order as the column list.
            SQLite.insert(cases.class)
                    .columns(cases_Table._id, cases_Table.surname, cases_Table.name, cases_Table.birth, cases_Table.sex, cases_Table.married, cases_Table.addres, cases_Table.occupation, cases_Table.mobile, cases_Table.email)
                    .values(String.valueOf(_id), surname, name, birth, sex, married, addres, occupation, mobile, email)
                    .executeInsert(FlowManager.getDatabase(db_rep_en.class));
            subscriber.onNext(1);
        });

    }

    static Observable<Integer> UpdateCase(int _id, String surname, String name, String birth, String sex, String married, String addres, String occupation, String mobile, String email) {
        // Runs on the calling thread as soon as the method is called, not on subscription. The SET
        // includes _id with the same value as the WHERE, so the key stays unchanged.
        SQLite.update(cases.class)
                .set(cases_Table._id.eq(_id), cases_Table.surname.eq(surname), cases_Table.name.eq(name), cases_Table.birth.eq(birth), cases_Table.sex.eq(sex), cases_Table.married.eq(married), cases_Table.addres.eq(addres), cases_Table.occupation.eq(occupation), cases_Table.mobile.eq(mobile), cases_Table.email.eq(email))
                .where(cases_Table._id.eq(_id)).executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
        return Observable.just(1);
    }

    static Observable<Integer> InsertCaseFromArr(String[] cs, int fullup) {

        // A fullup of 0 empties the table first and then inserts every record; any other value
        // keeps the existing rows.
        if (fullup == 0) {
            SQLite.delete().from(cases.class).executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
            for (String ca : cs) {
                // The limit -1 keeps trailing empty fields, so a row ending in empty values still
                // has its ten parts.
                String[] c = ca.split(";", -1);
                // Field positions map as 0 _id, 1 name, 2 surname, 3 birth, 4 addres, 5 sex, 6
                // married, 7 occupation, 8 mobile and 9 email. The literal text "null" is stored
                // as an empty string, and a record with fewer than ten fields throws
                // ArrayIndexOutOfBoundsException.
                SQLite.insert(cases.class).columns(cases_Table._id, cases_Table.name, cases_Table.surname, cases_Table.birth, cases_Table.addres, cases_Table.sex, cases_Table.married, cases_Table.occupation, cases_Table.mobile, cases_Table.email)
                        .values(c[0], c[1].equals("null") ? "" : c[1], c[2].equals("null") ? "" : c[2], c[3].equals("null") ? "" : c[3], c[4].equals("null") ? "" : c[4], c[5].equals("null") ? "" : c[5], c[6].equals("null") ? "" : c[6], c[7].equals("null") ? "" : c[7], c[8].equals("null") ? "" : c[8], c[9].equals("null") ? "" : c[9])
                        .executeInsert(FlowManager.getDatabase(db_rep_en.class));

            }
        } else {

            List<cases> ct = SQLite.select().from(cases.class).queryList(FlowManager.getDatabase(db_rep_en.class));
            // Holds the ids present before the loop. Records inserted during the loop are not
            // added to it, so this check does not filter an id that repeats within cs.
            ArrayList<Integer> cli = new ArrayList<>();
            for (cases cr : ct) {
                cli.add(cr._id);
            }

            // An empty table takes every row.
            for (String ca : cs) {
                String[] c = ca.split(";", -1);
                // Integer.parseInt throws NumberFormatException if field 0 is not a whole number.
                if (!cli.contains(Integer.parseInt(c[0]))) {
                    SQLite.insert(cases.class).columns(cases_Table._id, cases_Table.name, cases_Table.surname, cases_Table.birth, cases_Table.addres, cases_Table.sex, cases_Table.married, cases_Table.occupation, cases_Table.mobile, cases_Table.email)
                            .values(c[0], c[1].equals("null") ? "" : c[1], c[2].equals("null") ? "" : c[2], c[3].equals("null") ? "" : c[3], c[4].equals("null") ? "" : c[4], c[5].equals("null") ? "" : c[5], c[6].equals("null") ? "" : c[6], c[7].equals("null") ? "" : c[7], c[8].equals("null") ? "" : c[8], c[9].equals("null") ? "" : c[9])
                            .executeInsert(FlowManager.getDatabase(db_rep_en.class));


                }

            }

        }

        return Observable.just(1);
    }
}
