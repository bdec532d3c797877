/*
 * Keeps a per-remedy tally in the work_prep table and reads it back as RxJava observables. A run
 * starts with clearResult, which sets freq and rate to zero on every row. The list overload of
 * addSympPrepToWorkPrep then loads the chosen symptoms from full_rep_en, raises freq and rate for
 * each remedy those symptoms name, and returns the symptom texts. The getRemediesBy methods then
 * list the rows whose counters are both above zero, each in its own order. Methods built with
 * Observable.just run their query when called, while those built with Observable.create run it
 * only on subscription.
 */
package evreren.repertory_en;

import com.cybenia.config.FlowManager;
import com.cybenia.query.OperatorGroup;
import com.cybenia.query.SQLOperator;
import com.cybenia.query.SQLite;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class work_prep {

            /**
             * Primary key of the row; getPrimaryConditionClause in the adapter matches on it.
             */
            int _id;

            /**
             * Stored in the column `short`; every lookup by name in this class compares against
             * it.
             */
            String short_name;

            String full_en;

            String full_ru;

                /**
                 * Number of graded listings that named this remedy since the last clearResult.
                 */
                Integer freq;
               /**
                * Weighted score, raised by the symptom weight times the grade (1 to 3) for each
                * listing.
                */
               Integer rate;

    static
    Observable<List<work_prep>> getAllRemedies(){
        // The query runs now, on the caller's thread, because Observable.just receives a list that
        // has already been loaded.
        return Observable.just(SQLite.select()
                .from(work_prep.class)
                .queryList(FlowManager.getDatabase(db_rep_en.class)));
    }

    static
    Observable<String> getRemedyFullNameEn (String rep_short_name){
           work_prep remedy = SQLite.select()
                    .from(work_prep.class)
                    .where(work_prep_Table.short_.eq(rep_short_name))
                    .querySingle(FlowManager.getDatabase(db_rep_en.class));
           // Emits null when no row has that short name, so subscribers must handle a null value.
           return  Observable.just(remedy==null?null:remedy.full_en);

    }

    static
    Observable<String> getRemedyFullNameRu (String rep_short_name){
        // Unlike the English lookup, the query is deferred until subscription, so it runs on the
        // subscribing thread or the one set with subscribeOn.
        return    Observable.create(objectSubscriber -> {
            work_prep remedy = SQLite.select()
                    .from(work_prep.class)
                    .where(work_prep_Table.short_.eq(rep_short_name))
                    .querySingle(FlowManager.getDatabase(db_rep_en.class));

            objectSubscriber.onNext(remedy==null?null:remedy.full_ru);
            objectSubscriber.onCompleted();
        });
    }

    static
    Observable<Integer> clearResult(){
        // Must run before a new tally, because the add methods only increment freq and rate. The
        // emitted 1 is a fixed value, not a count of the rows changed.
        SQLite.update(work_prep.class)
                .set(work_prep_Table.freq.eq(0),work_prep_Table.rate.eq(0))
                .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
        return  Observable.just(1);
    }

    static
    Observable<ArrayList<String>> addSympPrepToWorkPrep(List<cases_symp>cases_symptoms){

// 1. получить все симптомы пациента из исходной

        ArrayList<SQLOperator> prepsQuery = new ArrayList<>();

        // Each symp_id string is parsed to an int here, so a non-numeric id throws
        // NumberFormatException before any query runs.
        for (cases_symp symptom: cases_symptoms){
            prepsQuery.add(full_rep_en_Table._id.eq(Integer.valueOf(symptom.symp_id)));
        }

        // The ids are ORed into one WHERE clause so all symptoms come back in one query, sorted by
        // section_main and then section1 to section5. The returned texts follow that order.
        OperatorGroup prepsToGet = OperatorGroup.clause().orAll(prepsQuery);

        List <full_rep_en> rep_full = SQLite.select()
                .from(full_rep_en.class)
                .where(prepsToGet)
                .orderBy(full_rep_en_Table.section_main, true)
                .orderBy(full_rep_en_Table.section1, true)
                .orderBy(full_rep_en_Table.section2, true)
                .orderBy(full_rep_en_Table.section3, true)
                .orderBy(full_rep_en_Table.section4, true)
                .orderBy(full_rep_en_Table.section5, true)
                .queryList(FlowManager.getDatabase(db_rep_en.class));

        ArrayList<String> symptoms_text = new ArrayList<>();

        // вывод перечня симптомов
        for ( full_rep_en reps: rep_full) {
            // The weight defaults to 1. A matching symptom with a weight above zero overrides it,
            // and if the same id appears twice, the later entry wins.
            int multiplicator = 1;

            for (cases_symp caseSymp: cases_symptoms){
                if (reps._id == Integer.parseInt(caseSymp.symp_id)) {if (caseSymp.symp_weight>0)  multiplicator = caseSymp.symp_weight; }
            }



            String [] prp3 = {};
            String [] prp2 = {};
            String [] prp1 = {};

            // section_main and section1 are always joined. section2 to section7 are added in turn
            // only while each earlier one is non-empty, so an empty section4 also drops section5
            // to section7.
            String symp_string = reps.section_main + ", " + reps.section1;

            if (reps.section2 != null && reps.section2.length() > 0) {symp_string += ", " + reps.section2;
                if (reps.section3 != null && reps.section3.length() > 0) {symp_string += ", " + reps.section3;
                    if (reps.section4 != null && reps.section4.length() > 0) {symp_string += ", " + reps.section4;
                        if (reps.section5 != null && reps.section5.length() > 0) {symp_string += ", " + reps.section5;
                            if (reps.section6 != null && reps.section6.length() > 0) {symp_string += ", " + reps.section6;
                                if (reps.section7 != null && reps.section7.length() > 0) {symp_string += ", " + reps.section7;}
                            }}}}}

            // Only weights 2 and 3 get a marker, for example "(III) Head, pain". Weight 1 or any
            // other value leaves the text unchanged.
            if (multiplicator == 2) symp_string = "(II) "+ symp_string;
            if (multiplicator == 3) symp_string = "(III) "+ symp_string;

            symptoms_text.add(symp_string);


            String prp3_list= "";
            if (reps.prp3 != null && reps.prp3.length()>0) prp3_list += reps.prp3;

            String prp2_list= "";
            if (reps.prp2 != null && reps.prp2.length()>0) prp2_list += reps.prp2;

            String prp1_list= "";
            if (reps.prp1 != null && reps.prp1.length()>0) prp1_list += reps.prp1;

            // Each grade's list is split on comma plus space, and a list without a comma becomes a
            // single item. A null or empty list stays an empty array, so its update block below is
            // skipped.
            if (prp3_list.length()>0){if (prp3_list.contains(",")) {prp3 = prp3_list.split(", ");}else {prp3 = new String[]{prp3_list};}}

            if (prp2_list.length()>0){if (prp2_list.contains(",")) {prp2 = prp2_list.split(", ");}else {prp2 = new String[]{prp2_list};}}

            if (prp1_list.length()>0){if (prp1_list.contains(",")) {prp1 = prp1_list.split(", ");}else {prp1 = new String[]{prp1_list};}}

//compare remedies to words in database

            if (prp1.length>0) {
                // Grade 1: each remedy named here gets freq +1 and rate + multiplicator × 1, so
                // weight 2 adds 2.
                int rank = 1;
                ArrayList<SQLOperator> prepsAssor = new ArrayList<>();

                for (String need_prep : prp1) {
                    String lowerName =need_prep.toLowerCase().trim();
                    // Lowercases and trims the name, then uppercases the first character to match
                    // the stored short form, for example " SULPH" becomes "sulph" and then
                    // "Sulph". An empty item makes substring throw.
                    String normalizedName = lowerName.replaceFirst(lowerName.substring(0,1),lowerName.toUpperCase().substring(0,1));
                    prepsAssor.add(work_prep_Table.short_.eq(normalizedName));
                }
                OperatorGroup allAssor = OperatorGroup.clause().orAll(prepsAssor);
                // A single UPDATE covers every name in this grade, so a row is raised only once
                // even if its name repeats in the list. Names that have no row are passed over
                // without error.
                SQLite.update(work_prep.class)
                        .set(work_prep_Table.freq.eq(work_prep_Table.freq.plus(1)),work_prep_Table.rate.eq(work_prep_Table.rate.plus(multiplicator *rank)))
                        .where(allAssor)
                        .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
            }

            if (prp2.length>0) {
                // Grade 2 adds multiplicator × 2 to rate, so a symptom with weight 3 adds 6.
                int rank = 2;
                ArrayList<SQLOperator> prepsAssor = new ArrayList<>();

                for (String need_prep : prp2) {
                    String lowerName =need_prep.toLowerCase().trim();
                    String normalizedName = lowerName.replaceFirst(lowerName.substring(0,1),lowerName.toUpperCase().substring(0,1));
                    prepsAssor.add(work_prep_Table.short_.eq(normalizedName));
                }
                OperatorGroup allAssor = OperatorGroup.clause().orAll(prepsAssor);
                SQLite.update(work_prep.class)
                        .set(work_prep_Table.freq.eq(work_prep_Table.freq.plus(1)),work_prep_Table.rate.eq(work_prep_Table.rate.plus(multiplicator *rank)))
                        .where(allAssor)
                        .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
            }

            if (prp3.length>0) {
                // Grade 3 adds multiplicator × 3, so a symptom with weight 3 adds 9 to rate for
                // each listing.
                int rank = 3;
                ArrayList<SQLOperator> prepsAssor = new ArrayList<>();

                for (String need_prep : prp3) {
                    String lowerName =need_prep.toLowerCase().trim();
                    String normalizedName = lowerName.replaceFirst(lowerName.substring(0,1),lowerName.toUpperCase().substring(0,1));
                    prepsAssor.add(work_prep_Table.short_.eq(normalizedName));
                }
                OperatorGroup allAssor = OperatorGroup.clause().orAll(prepsAssor);
                SQLite.update(work_prep.class)
                        .set(work_prep_Table.freq.eq(work_prep_Table.freq.plus(1)),work_prep_Table.rate.eq(work_prep_Table.rate.plus(multiplicator *rank)))
                        .where(allAssor)
                        .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
            }
        }

        // All updates above have already run by the time this is built, so subscribing only
        // delivers the texts.
        return  Observable.just(symptoms_text);

    }

    /**
     * In this variant the names are normalized and the clause is built at call time, but the
     * UPDATE waits for subscription. rate grows by symp_rank exactly as given, with no weight
     * factor.
     */
    static
    Observable<Integer> addSympPrepToWorkPrep(String[] prps, int symp_rank){

        ArrayList<SQLOperator> prepsAssor = new ArrayList<>();

        for (String need_prep : prps) {
            String lowerName =need_prep.toLowerCase().trim();
            String normalizedName = lowerName.replaceFirst(lowerName.substring(0,1),lowerName.toUpperCase().substring(0,1));
            prepsAssor.add(work_prep_Table.short_.eq(normalizedName));
        }
        OperatorGroup allAssor = OperatorGroup.clause().orAll(prepsAssor);

        return Observable.create(objectSubscriber -> {
            SQLite.update(work_prep.class)
                    .set(work_prep_Table.freq.eq(work_prep_Table.freq.plus(1)),work_prep_Table.rate.eq(work_prep_Table.rate.plus(symp_rank)))
                    .where(allAssor)
                    .executeUpdateDelete(FlowManager.getDatabase(db_rep_en.class));
            objectSubscriber.onNext(1);
            objectSubscriber.onCompleted();
        });
    }

    static
    Observable<List<work_prep>> getRemediesBySumm(){
        // Lists rows with freq and rate both above zero, highest freq + rate first. For example,
        // freq 2 and rate 5 (sum 7) ranks above freq 4 and rate 2 (sum 6).
        return  Observable.just(
        SQLite.select()
                .from(work_prep.class)
                .where(work_prep_Table.freq.greaterThan(0))
                .and(work_prep_Table.rate.greaterThan(0))
                .orderBy(work_prep_Table.freq.plus(work_prep_Table.rate),false)
                .queryList(FlowManager.getDatabase(db_rep_en.class))
        );

    }


    static
    Observable<List<work_prep>> getRemediesByFreq(){
        // Same filter as getRemediesBySumm, ordered by freq alone, highest first.
        return  Observable.just(
                SQLite.select()
                        .from(work_prep.class)
                        .where(work_prep_Table.freq.greaterThan(0))
                        .and(work_prep_Table.rate.greaterThan(0))
                        .orderBy(work_prep_Table.freq,false)
                .queryList(FlowManager.getDatabase(db_rep_en.class))
        );
    }

    static
    Observable<List<work_prep>> getRemediesByRate(){
        // Same filter again, ordered by the weighted rate alone, highest first.
        return  Observable.just(
                SQLite.select()
                        .from(work_prep.class)
                        .where(work_prep_Table.freq.greaterThan(0))
                        .and(work_prep_Table.rate.greaterThan(0))
                        .orderBy(work_prep_Table.rate,false)
                .queryList(FlowManager.getDatabase(db_rep_en.class))
        );
    }

    static
    Observable<List<work_prep>> getRemediesByLit(String lit){
        // Matches short names that begin with lit through LIKE "lit%", and emits a flowQueryList
        // result instead of a loaded list. The query waits for subscription.
        return  Observable.create(objectSubscriber -> objectSubscriber.onNext(
        SQLite.select()
                .from(work_prep.class)
                .where(work_prep_Table.short_.like(lit + "%"))
                .flowQueryList(FlowManager.getDatabase(db_rep_en.class))));
    }

    static
    Observable<String> queryList(String short_name){
        // Same lookup as getRemedyFullNameEn, but deferred until subscription. It emits null for
        // an unknown short name.
        return  Observable.create(objectSubscriber -> {
            work_prep remedy = SQLite.select()
                    .from(work_prep.class)
                    .where(work_prep_Table.short_.eq(short_name))
                    .querySingle(FlowManager.getDatabase(db_rep_en.class));

            objectSubscriber.onNext(remedy==null?null:remedy.full_en);
            objectSubscriber.onCompleted();
        });

    }

}
