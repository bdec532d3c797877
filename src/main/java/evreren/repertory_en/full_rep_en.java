/*
 * Maps rows of the full_rep_en table in the db_rep_en database and wraps static queries on it in
 * RxJava Observables. Most readers drill down a section path: one set of methods lists the
 * distinct values of the next section column under a chosen prefix, and another set returns the
 * full rows under that prefix. Other methods look rows up by id, run a keyword search, find rows
 * whose prp columns list a given id, and encode per-row grades for a case's preparations. Every
 * reader except search queries when it is called, because Observable.just receives a list that has
 * already been fetched. A few helpers update, delete or insert rows directly.
 */
package evreren.repertory_en;

import android.util.Log;

import com.cybenia.adapter.ModelAdapter;
import com.cybenia.annotation.Column;
import com.cybenia.annotation.PrimaryKey;
import com.cybenia.annotation.Table;
import com.cybenia.config.FlowManager;
import com.cybenia.query.OperatorGroup;
import com.cybenia.query.OrderBy;
import com.cybenia.query.SQLOperator;
import com.cybenia.query.SQLite;
import com.cybenia.query.StringQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

//full repertory

@Table(name = "full_rep_en", database = db_rep_en.class)
public class full_rep_en {
    /**
     * Primary key. The lookup and list queries compare it with an integer, while deleteSymp
     * matches it with LIKE against strings.
     */
    @Column
    @PrimaryKey
    int _id;
    /**
     * Top level of the section path. Every drill-down query tests it for equality, and
     * getDistinctMain lists its distinct non-null values.
     */
    @Column
    String section_main;
    /**
     * section1 to section7 are the deeper levels of the path. Each getDistinctSHeaderN lists level
     * N+1 for rows whose earlier levels equal the arguments, and the isNotNull filter leaves out
     * rows where that level is null.
     */
    @Column
    String section1;
    @Column
    String section2;
    @Column
    String section3;
    @Column
    String section4;
    @Column
    String section5;
    @Column
    String section6;
    @Column
    String section7;
    /**
     * prp3, prp2 and prp1 hold lists whose items are separated by ", ". The queries match prp3
     * against the upper-cased id, prp1 against the lower-cased id and prp2 against the id as
     * given, and getPrpArrByList reports these columns as grades 3, 2 and 1.
     */
    @Column
    String prp3;
    @Column
    String prp2;
    @Column
    String prp1;

    /**
     * The list is queried on the calling thread before Observable.just wraps it, so subscribers
     * only replay that result and never read the database again. Only section_main is selected, so
     * the other fields of the returned models are not filled from this query.
     */
    static Observable<List<full_rep_en>> getDistinctMain() {
        return Observable.just(SQLite.select(full_rep_en_Table.section_main).distinct()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.isNotNull())
                .orderBy(OrderBy.fromString("section_main"))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Returns the distinct, non-null section1 values under one section_main, sorted by section1.
     * This is the second step of the drill-down that getDistinctMain starts.
     */
    static Observable<List<full_rep_en>> getDistinctHeader(String section_main) {
        return Observable.just(SQLite.select(full_rep_en_Table.section1).distinct()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(section_main))
                .and(full_rep_en_Table.section1.isNotNull())
                .orderBy(OrderBy.fromString("section1"))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Example: for ("A", "B") it returns the distinct section2 values of rows where section_main =
     * 'A' and section1 = 'B', leaving out nulls and sorting by section2.
     */
    static Observable<List<full_rep_en>> getDistinctSHeader1(String mainSymptom, String symp) {
        return Observable.just(SQLite.select(full_rep_en_Table.section2).distinct()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.isNotNull())
                .orderBy(OrderBy.fromString("section2"))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Same pattern one level deeper: the three arguments fix section_main, section1 and section2,
     * and the method lists section3.
     */
    static Observable<List<full_rep_en>> getDistinctSHeader2(String mainSymptom, String symp, String symp1) {
        return Observable.just(SQLite.select(full_rep_en_Table.section3).distinct()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.eq(symp1))
                .and(full_rep_en_Table.section3.isNotNull())
                .orderBy(OrderBy.fromString("section3"))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * The four arguments fix the path down to section3, and the method returns the sorted distinct
     * section4 values.
     */
    static Observable<List<full_rep_en>> getDistinctSHeader3(String mainSymptom, String symp, String symp1, String symp2) {
        return Observable.just(SQLite.select(full_rep_en_Table.section4).distinct()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.eq(symp1))
                .and(full_rep_en_Table.section3.eq(symp2))
                .and(full_rep_en_Table.section4.isNotNull())
                .orderBy(OrderBy.fromString("section4"))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * The five arguments fix the path down to section4, and the method returns the sorted distinct
     * section5 values.
     */
    static Observable<List<full_rep_en>> getDistinctSHeader4(String mainSymptom, String symp, String symp1, String symp2, String symp3) {
        return Observable.just(SQLite.select(full_rep_en_Table.section5).distinct()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.eq(symp1))
                .and(full_rep_en_Table.section3.eq(symp2))
                .and(full_rep_en_Table.section4.eq(symp3))
                .and(full_rep_en_Table.section5.isNotNull())
                .orderBy(OrderBy.fromString("section5"))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * The six arguments fix the path down to section5, and the method returns the sorted distinct
     * section6 values.
     */
    static Observable<List<full_rep_en>> getDistinctSHeader5(String mainSymptom, String symp, String symp1, String symp2, String symp3, String symp4) {
        return Observable.just(SQLite.select(full_rep_en_Table.section6).distinct()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.eq(symp1))
                .and(full_rep_en_Table.section3.eq(symp2))
                .and(full_rep_en_Table.section4.eq(symp3))
                .and(full_rep_en_Table.section5.eq(symp4))
                .and(full_rep_en_Table.section6.isNotNull())
                .orderBy(OrderBy.fromString("section6"))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * The seven arguments fix the path down to section6. This method applies no orderBy, so the
     * section7 values come back in whatever order the database produces.
     */
    static Observable<List<full_rep_en>> getDistinctSHeader6(String mainSymptom, String symp, String symp1, String symp2, String symp3, String symp4, String symp5) {
        return Observable.just(SQLite.select(full_rep_en_Table.section7).distinct()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.eq(symp1))
                .and(full_rep_en_Table.section3.eq(symp2))
                .and(full_rep_en_Table.section4.eq(symp3))
                .and(full_rep_en_Table.section5.eq(symp4))
                .and(full_rep_en_Table.section6.eq(symp5))
                .and(full_rep_en_Table.section7.isNotNull())
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Returns whole rows rather than one column. Only the first two levels are constrained, so
     * rows from every sub-branch below section1 are included, whatever their deeper sections hold.
     */
    static Observable<List<full_rep_en>> getSympFromHeader(String section_main, String symp) {
        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(section_main))
                .and(full_rep_en_Table.section1.eq(symp))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Full rows whose first three levels equal the arguments, with deeper levels unconstrained.
     */
    static Observable<List<full_rep_en>> getSympFromSHeader1(String mainSymptom, String symp, String symp1) {
        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.eq(symp1))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Full rows whose path matches the arguments down to section3.
     */
    static Observable<List<full_rep_en>> getSympFromSHeader2(String mainSymptom, String symp, String symp1, String symp2) {
        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.eq(symp1))
                .and(full_rep_en_Table.section3.eq(symp2))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Full rows whose path matches the arguments down to section4.
     */
    static Observable<List<full_rep_en>> getSympFromSHeader3(String mainSymptom, String symp, String symp1, String symp2, String symp3) {
        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.eq(symp1))
                .and(full_rep_en_Table.section3.eq(symp2))
                .and(full_rep_en_Table.section4.eq(symp3))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Single-row lookup by primary key. What is emitted when no row has that id is whatever
     * querySingle returns.
     */
    static Observable<full_rep_en> checkSympExist(int sympId) {
        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(full_rep_en_Table._id.eq(sympId))
                .querySingle(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Full rows whose path matches the arguments down to section5.
     */
    static Observable<List<full_rep_en>> getSympFromSHeader4(String mainSymptom, String symp, String symp1, String symp2, String symp3, String symp4) {
        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.eq(symp1))
                .and(full_rep_en_Table.section3.eq(symp2))
                .and(full_rep_en_Table.section4.eq(symp3))
                .and(full_rep_en_Table.section5.eq(symp4))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Full rows whose path matches the arguments down to section6.
     */
    static Observable<List<full_rep_en>> getSympFromSHeader5(String mainSymptom, String symp, String symp1, String symp2, String symp3, String symp4, String symp5) {
        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.eq(symp1))
                .and(full_rep_en_Table.section3.eq(symp2))
                .and(full_rep_en_Table.section4.eq(symp3))
                .and(full_rep_en_Table.section5.eq(symp4))
                .and(full_rep_en_Table.section6.eq(symp5))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Full rows whose path matches all eight arguments down to section7.
     */
    static Observable<List<full_rep_en>> getSympFromSHeader6(String mainSymptom, String symp, String symp1, String symp2, String symp3, String symp4, String symp5, String symp6) {
        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(full_rep_en_Table.section_main.eq(mainSymptom))
                .and(full_rep_en_Table.section1.eq(symp))
                .and(full_rep_en_Table.section2.eq(symp1))
                .and(full_rep_en_Table.section3.eq(symp2))
                .and(full_rep_en_Table.section4.eq(symp3))
                .and(full_rep_en_Table.section5.eq(symp4))
                .and(full_rep_en_Table.section6.eq(symp5))
                .and(full_rep_en_Table.section7.eq(symp6))
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Integer.parseInt runs before the Observable exists, so an id that is not numeric throws
     * NumberFormatException from this call itself instead of signalling an error to subscribers.
     */
    static Observable<full_rep_en> getFullSympById(String fullpathId) {
        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(full_rep_en_Table._id.eq(Integer.parseInt(fullpathId)))
                .querySingle(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Builds one _id = symp_id condition per case entry and ORs them, so a repeated id still
     * yields its row once. The rows are sorted ascending by section_main through section5, the
     * same filter and order that getPrpArrByList uses.
     */
    static Observable<List<full_rep_en>> getFullSympListByList(List<cases_symp> sympsListCase) {
        List<SQLOperator> oper = new ArrayList<>();
        for (cases_symp symps : sympsListCase)
            oper.add(full_rep_en_Table._id.eq(symps.symp_id));
        OperatorGroup or = OperatorGroup.clause().orAll(oper);

        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(or)
                .orderBy(full_rep_en_Table.section_main, true)
                .orderBy(full_rep_en_Table.section1, true)
                .orderBy(full_rep_en_Table.section2, true)
                .orderBy(full_rep_en_Table.section3, true)
                .orderBy(full_rep_en_Table.section4, true)
                .orderBy(full_rep_en_Table.section5, true)
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Each entry of searchString must appear in at least one of section_main through section5;
     * section6 and section7 are not searched. The entries are combined with AND, so a row must
     * match every word.
     */
    static Observable<List<full_rep_en>> search(String[] searchString) {
        String search_text;
        List<SQLOperator> oper = new ArrayList<>();
        List<SQLOperator> global = new ArrayList<>();


        for (String s : searchString) {

            // Words longer than five characters lose their last character before matching, so a
            // trailing letter variation still hits. For example, "headache" (8 characters) becomes
            // "headach", while "pain" (4 characters) is kept as is.
            search_text = (s.length() > 5) ? s.substring(0, s.length() - 1) : s;

            oper.add(full_rep_en_Table.section_main.like("%" + search_text + "%"));
            oper.add(full_rep_en_Table.section1.like("%" + search_text + "%"));
            oper.add(full_rep_en_Table.section2.like("%" + search_text + "%"));
            oper.add(full_rep_en_Table.section3.like("%" + search_text + "%"));
            oper.add(full_rep_en_Table.section4.like("%" + search_text + "%"));
            // Recomputes the same truncation inline, giving the same text as search_text.
            oper.add(full_rep_en_Table.section5.like("%" + (s.length() > 5 ? s.substring(0, s.length() - 1) : s) + "%"));
            // Wraps this word's six LIKE conditions in one OR group. The list is cleared next so
            // that the following word starts its own group instead of inheriting these conditions.
            global.add(OperatorGroup.clause().orAll(oper));
            oper.clear();
        }

        // ANDs the per-word groups. For the input {"pain", "night"}, a row must contain "pain" in
        // some searched section and "nigh" in some searched section.
        OperatorGroup or = OperatorGroup.clause().andAll(global);

        // Unlike the other readers, Observable.create defers the query until subscription, and
        // each subscription runs it again on the subscribing thread.
        return Observable.create(subscriber -> {
            subscriber.onNext(SQLite.select()
                .from(full_rep_en.class)
                .where(or)
                .orderBy(full_rep_en_Table.section_main, true)
                .orderBy(full_rep_en_Table.section1, true)
                .orderBy(full_rep_en_Table.section2, true)
                .orderBy(full_rep_en_Table.section3, true)
                .orderBy(full_rep_en_Table.section4, true)
                .orderBy(full_rep_en_Table.section5, true)
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
            subscriber.onCompleted();
        });
    }

    /**
     * prpType chooses the columns to search by digit. A 1 selects prp1, a 2 selects prp2 and a 3
     * selects prp3, so "023" searches prp2 and prp3 and "123" searches all three. Each chosen
     * column adds four LIKE patterns, and all patterns are ORed together.
     */
    static Observable<List<full_rep_en>> getSympWithRemedy123(String remId, String prpType) {

        List<SQLOperator> oper = new ArrayList<>();
        switch (prpType) {
            // The four patterns find remId as the whole value, as the first item, as a middle item
            // or as the last item of a ", "-separated list. For remId "ab" they are "AB", "AB,%",
            // "%, AB,%" and "%, AB". Only the whole-value pattern trims the id.
            case "003":
                oper.add(full_rep_en_Table.prp3.like(remId.trim().toUpperCase()));
                oper.add(full_rep_en_Table.prp3.like(remId.toUpperCase() + ",%"));
                oper.add(full_rep_en_Table.prp3.like("%, " + remId.toUpperCase() + ",%"));
                oper.add(full_rep_en_Table.prp3.like("%, " + remId.toUpperCase()));
                break;
            case "020":
                // prp2 patterns use remId without any case change.
                oper.add(full_rep_en_Table.prp2.like(remId.trim()));
                oper.add(full_rep_en_Table.prp2.like(remId + ",%"));
                oper.add(full_rep_en_Table.prp2.like("%, " + remId + ",%"));
                oper.add(full_rep_en_Table.prp2.like("%, " + remId));
                break;
            case "023":
                oper.add(full_rep_en_Table.prp3.like(remId.trim().toUpperCase()));
                oper.add(full_rep_en_Table.prp3.like(remId.toUpperCase() + ",%"));
                oper.add(full_rep_en_Table.prp3.like("%, " + remId.toUpperCase() + ",%"));
                oper.add(full_rep_en_Table.prp3.like("%, " + remId.toUpperCase()));

                oper.add(full_rep_en_Table.prp2.like(remId.trim()));
                oper.add(full_rep_en_Table.prp2.like(remId + ",%"));
                oper.add(full_rep_en_Table.prp2.like("%, " + remId + ",%"));
                oper.add(full_rep_en_Table.prp2.like("%, " + remId));
                break;
            case "100":
                // prp1 patterns use the lower-cased id.
                oper.add(full_rep_en_Table.prp1.like(remId.toLowerCase()));
                oper.add(full_rep_en_Table.prp1.like(remId.toLowerCase() + ",%"));
                oper.add(full_rep_en_Table.prp1.like("%, " + remId.toLowerCase() + ",%"));
                oper.add(full_rep_en_Table.prp1.like("%, " + remId.toLowerCase()));
                break;
            case "103":
                oper.add(full_rep_en_Table.prp3.like(remId.trim().toUpperCase()));
                oper.add(full_rep_en_Table.prp3.like(remId.toUpperCase() + ",%"));
                oper.add(full_rep_en_Table.prp3.like("%, " + remId.toUpperCase() + ",%"));
                oper.add(full_rep_en_Table.prp3.like("%, " + remId.toUpperCase()));
                oper.add(full_rep_en_Table.prp1.like(remId.toLowerCase()));
                oper.add(full_rep_en_Table.prp1.like(remId.toLowerCase() + ",%"));
                oper.add(full_rep_en_Table.prp1.like("%, " + remId.toLowerCase() + ",%"));
                oper.add(full_rep_en_Table.prp1.like("%, " + remId.toLowerCase()));
                break;
            case "120":
                oper.add(full_rep_en_Table.prp2.like(remId.trim()));
                oper.add(full_rep_en_Table.prp2.like(remId + ",%"));
                oper.add(full_rep_en_Table.prp2.like("%, " + remId + ",%"));
                oper.add(full_rep_en_Table.prp2.like("%, " + remId));

                oper.add(full_rep_en_Table.prp1.like(remId.toLowerCase()));
                oper.add(full_rep_en_Table.prp1.like(remId.toLowerCase() + ",%"));
                oper.add(full_rep_en_Table.prp1.like("%, " + remId.toLowerCase() + ",%"));
                oper.add(full_rep_en_Table.prp1.like("%, " + remId.toLowerCase()));
                break;
            case "123":
                oper.add(full_rep_en_Table.prp3.like(remId.trim().toUpperCase()));
                oper.add(full_rep_en_Table.prp3.like(remId.toUpperCase() + ",%"));
                oper.add(full_rep_en_Table.prp3.like("%, " + remId.toUpperCase() + ",%"));
                oper.add(full_rep_en_Table.prp3.like("%, " + remId.toUpperCase()));

                oper.add(full_rep_en_Table.prp2.like(remId.trim()));
                oper.add(full_rep_en_Table.prp2.like(remId + ",%"));
                oper.add(full_rep_en_Table.prp2.like("%, " + remId + ",%"));
                oper.add(full_rep_en_Table.prp2.like("%, " + remId));

                oper.add(full_rep_en_Table.prp1.like(remId.toLowerCase()));
                oper.add(full_rep_en_Table.prp1.like(remId.toLowerCase() + ",%"));
                oper.add(full_rep_en_Table.prp1.like("%, " + remId.toLowerCase() + ",%"));
                oper.add(full_rep_en_Table.prp1.like("%, " + remId.toLowerCase()));
                break;
        }

        // Any single pattern match in any chosen column selects the row.
        OperatorGroup or = OperatorGroup.clause().orAll(oper);

        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(or)
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    /**
     * Matches remId in all three prp columns, as in case "123" above. The result is limited to
     * rows whose _id is listed in category.
     */
    static Observable<List<full_rep_en>> getSympWithRemedy(String remId, String[] category) {
        List<SQLOperator> oper = new ArrayList<>();
        List<SQLOperator> idoper = new ArrayList<>();

        oper.add(full_rep_en_Table.prp3.like(remId.trim().toUpperCase()));
        oper.add(full_rep_en_Table.prp3.like(remId.toUpperCase() + ",%"));
        oper.add(full_rep_en_Table.prp3.like("%, " + remId.toUpperCase() + ",%"));
        oper.add(full_rep_en_Table.prp3.like("%, " + remId.toUpperCase()));

        oper.add(full_rep_en_Table.prp2.like(remId.trim()));
        oper.add(full_rep_en_Table.prp2.like(remId + ",%"));
        oper.add(full_rep_en_Table.prp2.like("%, " + remId + ",%"));
        oper.add(full_rep_en_Table.prp2.like("%, " + remId));

        oper.add(full_rep_en_Table.prp1.like(remId.toLowerCase()));
        oper.add(full_rep_en_Table.prp1.like(remId.toLowerCase() + ",%"));
        oper.add(full_rep_en_Table.prp1.like("%, " + remId.toLowerCase() + ",%"));
        oper.add(full_rep_en_Table.prp1.like("%, " + remId.toLowerCase()));

        OperatorGroup or = OperatorGroup.clause().orAll(oper);

        // Each category entry is parsed as an integer id, so a non-numeric entry throws
        // NumberFormatException before any query runs.
        if (category.length > 0) {
            for (String s3 : category) {
                idoper.add(full_rep_en_Table._id.eq(Integer.parseInt(s3)));
            }
        }
        OperatorGroup or2 = OperatorGroup.clause().orAll(idoper);

        // The remedy OR group and the id OR group are joined with AND: a row must contain the id
        // and also be one of the listed rows.
        return Observable.just(SQLite.select()
                .from(full_rep_en.class)
                .where(or)
                .and(or2)
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }


    /**
     * Returns one string per row of the case's symptoms, in the same sorted order as
     * getFullSympListByList. Each string holds one comma-separated digit for each of the first
     * preparations in prepListCase, telling which prp column lists that preparation.
     */
    static Observable<ArrayList<String>> getPrpArrByList(List<cases_symp> sympsListCase, List<work_prep> prepListCase,
                                                         int sizelist) {
        List<SQLOperator> oper = new ArrayList<>();
        for (cases_symp symps : sympsListCase)
            oper.add(full_rep_en_Table._id.eq(symps.symp_id));
        OperatorGroup or = OperatorGroup.clause().orAll(oper);

        List<full_rep_en> fullTable = SQLite.select()
                .from(full_rep_en.class)
                .where(or)
                .orderBy(full_rep_en_Table.section_main, true)
                .orderBy(full_rep_en_Table.section1, true)
                .orderBy(full_rep_en_Table.section2, true)
                .orderBy(full_rep_en_Table.section3, true)
                .orderBy(full_rep_en_Table.section4, true)
                .orderBy(full_rep_en_Table.section5, true)
                .queryList(FlowManager.getDatabase(db_rep_en.class));

        // Only the first min(prepListCase.size(), sizelist) preparations are graded. For example,
        // 7 preparations with sizelist 5 gives 5 digits per row.
        int prpCount = prepListCase.size();
        if (prpCount >= sizelist)
            prpCount = sizelist;

        ArrayList<String> prpsectionids = new ArrayList<>();

        for (full_rep_en row : fullTable) {
            String value = "";
            for (int i = 0; i < prpCount; i++) {

                // Each digit is computed in three steps that overwrite each other. The row gets 3
                // if prp3 holds the upper-cased short_name, 2 if prp2 holds it as given, and 1 if
                // prp1 holds the lower-cased name. A later match replaces an earlier one, so prp1
                // wins over prp2, which wins over prp3. A value without a comma is treated as a
                // one-item list.
                String digit = row.prp3 != null && Arrays.asList((row.prp3.contains(",") ? row.prp3.split(", ") : new String[]{row.prp3}))
                        .contains(prepListCase.get(i).short_name.toUpperCase()) ? "3" : "";
                digit = row.prp2 != null && Arrays.asList((row.prp2.contains(",") ? row.prp2.split(", ") : new String[]{row.prp2}))
                        .contains(prepListCase.get(i).short_name) ? "2" : digit;
                digit = row.prp1 != null && Arrays.asList((row.prp1.contains(",") ? row.prp1.split(", ") : new String[]{row.prp1}))
                        .contains(prepListCase.get(i).short_name.toLowerCase()) ? "1" : digit;

                // Joins the digits with commas, writing 0 where no column matched. With short
                // names "Aa", "Bb" and "Cc", a row with prp3 "AA" and prp2 "Bb, Dd" yields
                // "3,2,0".
                if (value.length() == 0) {
                    value = digit.length() == 0 ? "0" : digit;
                } else {
                    value += digit.length() == 0 ? ",0" : "," + digit;
                }
            }
            // Rows with no graded preparations, for example when prpCount is 0, get an empty
            // string.
            prpsectionids.add(value);
        }
        return Observable.just(prpsectionids);
    }


    /**
     * row_to_update and value are parallel arrays, so value needs at least as many entries as
     * row_to_update. For ("5", {"section3"}, {"x"}), the statement is UPDATE full_rep_en SET
     * section3='x' where _id='5'. Each value is placed verbatim between single quotes.
     */
    private static void updateSympQuery(String sympid, String[] row_to_update, String[] value) {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE full_rep_en SET ");
        for (int i = 0; i < row_to_update.length; i++) {
            sb.append(row_to_update[i]);
            sb.append("='");
            sb.append(value[i]);
            sb.append("'");
            if (i < row_to_update.length - 1) {
                sb.append(",");
            }
        }
        sb.append(" where _id='");
        sb.append(sympid);
        sb.append("'");

        // Runs the raw statement through StringQuery against db_rep_en; the ORM model objects are
        // not involved.
        new StringQuery<>(full_rep_en.class, sb.toString()).executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
    }


    /**
     * A null array does nothing. Each id string becomes a LIKE condition on _id, so any % or _ in
     * it acts as a wildcard. All conditions are ORed into one DELETE statement.
     */
    public static void deleteSymp(String[] rowid) {
        if (rowid != null) {
            List<SQLOperator> oper = new ArrayList<>();
            for (String s : rowid)
                oper.add(full_rep_en_Table._id.like(s));
            OperatorGroup or = OperatorGroup.clause().orAll(oper);

            SQLite.delete()
                    .from(full_rep_en.class)
                    .where(or)
                    .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));

        }
    }

    /**
     * Expects at least twelve entries, in column order: _id, section_main, section1–section7,
     * prp3, prp2 and prp1. Entry 0 must parse as an integer.
     */
    private static void insertSymp(String[] row_to_insert) {
        if (row_to_insert != null) {
            full_rep_en model = new full_rep_en();
            ModelAdapter<full_rep_en> adapter = FlowManager.getModelAdapter(full_rep_en.class);

            model._id = Integer.parseInt(row_to_insert[0]);
            model.section_main = row_to_insert[1];
            // An empty string leaves the field null rather than empty. This keeps the isNotNull
            // filters in the drill-down queries skipping levels the row does not have.
            if (row_to_insert[2].length() > 0) model.section1 = row_to_insert[2];
            if (row_to_insert[3].length() > 0) model.section2 = row_to_insert[3];
            if (row_to_insert[4].length() > 0) model.section3 = row_to_insert[4];
            if (row_to_insert[5].length() > 0) model.section4 = row_to_insert[5];
            if (row_to_insert[6].length() > 0) model.section5 = row_to_insert[6];
            if (row_to_insert[7].length() > 0) model.section6 = row_to_insert[7];
            if (row_to_insert[8].length() > 0) model.section7 = row_to_insert[8];
            if (row_to_insert[9].length() > 0) model.prp3 = row_to_insert[9];
            if (row_to_insert[10].length() > 0) model.prp2 = row_to_insert[10];
            if (row_to_insert[11].length() > 0) model.prp1 = row_to_insert[11];

            // The same model is passed to the adapter's insert and then to its save on the same
            // database.
            adapter.insert(model, FlowManager.getDatabase(db_rep_en.class));
            adapter.save(model, FlowManager.getDatabase(db_rep_en.class));
        }
    }


    /**
     * Parses what_to_do as an integer. Values below 20221010 apply the fixed update to row 29253
     * and emit 1; other values change nothing and emit 0. A non-numeric argument throws
     * NumberFormatException.
     */
    static Observable<Integer> updatedDB(String what_to_do) {
        if (Integer.parseInt(what_to_do) < 20221010) {

            updateSympQuery("29253", new String[]{"section3"}, new String[]{"..."});


            return Observable.just(1);
        } else {
            return Observable.just(0);
        }
    }

    /**
     * Logs a start marker and emits 0 without reading or writing the database.
     */
    static Observable<Integer> insertDB() {

        Log.i("insertDB===", "START");

        return Observable.just(0);

    }
}
