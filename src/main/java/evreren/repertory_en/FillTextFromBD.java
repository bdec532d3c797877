/*
 * Wraps one SQLite database, opened through ExternalDbOpenHelper with the application context, and
 * offers read helpers that flatten cursor rows into strings or two-column arrays, plus write
 * helpers for a case and symptom model. Symptom rows in the repertory table carry comma-separated
 * remedy names in three columns, prp3, prp2 and prp1. Adding a symptom to a case raises freq by 1
 * and rate by 3, 2 or 1 on the matching "short" rows of a work table. Removing one lowers them or
 * resets every row to 0. getSympOnDate rebuilds those totals from scratch, and save_case_from_work
 * moves the working symptoms stored under case_id '0' onto a real case and date.
 */
package evreren.repertory_en;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Every method reads and writes through the database field set in the constructor, so one instance
 * always works against the same handle.
 */
public class FillTextFromBD {

    /**
     * Assigned only in the constructor and used there to obtain the helper; several read methods
     * set it to null after closing their cursor, and no method reads it afterwards.
     */
    Context context;

    /**
     * File name handed to ExternalDbOpenHelper.getInstance together with the context.
     */
    private final String DB_NAME = "db_rep_en.db";
    /**
     * Symptom table keyed by _id with prp3, prp2 and prp1 remedy lists; del_data_from_db and
     * getSympOnDate always look symptoms up here, whatever table names they receive as arguments.
     */
    final String TableRep = "full_rep_en";

    private ExternalDbOpenHelper localHelper;
    private SQLiteDatabase database;

    /**
     * Must complete before any other call, because every method dereferences database, which is
     * only assigned here.
     */
    public FillTextFromBD() {
        context = MyData.getAppContext();
        localHelper = ExternalDbOpenHelper.getInstance(context, DB_NAME);
        database = localHelper.getDb();
    }

    //выбор строки из БД
    String[] get_data_from_db(String SQL_expr) {

        // Runs raw SQL and returns one string per row: the first column is lower-cased, trimmed
        // and has its first character upper-cased, then each later column is appended after a
        // single space. For example, the row ("ACONITUM ", "x", "y") becomes "aconitum", then
        // "Aconitum", then "Aconitum x y". A null in a later column is appended as the text "null"
        // by string concatenation.
        ArrayList<String> returnArrList = new ArrayList<String>();

        Cursor cursorS = database.rawQuery(SQL_expr, null);
        // On an empty result the cursor has no first row and isAfterLast is true, so the loop is
        // skipped and an empty array is returned.
        cursorS.moveToFirst();

        if (!cursorS.isAfterLast()) {
            do {
                String SummString = "";

                for (int i = 0; i <= cursorS.getColumnCount() - 1; i++) {

                    //Collect all fields from one recordset ---------------------------------------------------
                    if (i == 0) {
                        SummString = cursorS.getString(i).toLowerCase().trim();
                        SummString = SummString.replaceFirst(SummString.substring(0, 1), SummString.toUpperCase().substring(0, 1));
                    }
                    if (i > 0) {
                        SummString = SummString + " " + cursorS.getString(i);
                    }

                }
                returnArrList.add(SummString);
            } while (cursorS.moveToNext());
        }
        cursorS.close();
        context = null;

        // convert to string array
        return returnArrList.toArray(new String[returnArrList.size()]);
    }

    //выбор данных из БД
    String[] get_data_from_db(boolean distinct, String table, String[] columns, String selection, String[]
            selectionArgs, String groupBy, String having, String orderBy, String limit) {

        // Returns every column value of every row in row-major order, nulls included, so 2 rows of
        // 3 columns give 6 entries; callers must know the column count to regroup them.
        ArrayList<String> returnArrList = new ArrayList<String>();

        Cursor cursorS = database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        cursorS.moveToFirst();
        if (!cursorS.isAfterLast()) {
            do {
                for (int i = 0; i <= cursorS.getColumnCount() - 1; i++) {
                    //Collect all fields from one recordset ---------------------------------------------------
                    returnArrList.add(cursorS.getString(i));
                }
            } while (cursorS.moveToNext());
        }

        cursorS.close();
        context = null;

        // convert to string array
        return returnArrList.toArray(new String[returnArrList.size()]);
    }

    //удаление симптомов из БД
    void del_data_from_db(String table, String tableCasesSymp, String whereClause, String[] whereArgs, String[] ArrIdSympDel, String mode) {

        // симптомы удаляются, только если задано условие
        if (whereClause != null && whereClause.length() > 0) {
            // The delete runs only with a non-empty condition, so a null or empty whereClause
            // never clears tableCasesSymp.
            database.delete(tableCasesSymp, whereClause, whereArgs);
        }

        // After the delete, mode chooses how freq and rate in table are adjusted: a null mode
        // zeros them on every row, and any non-null mode instead subtracts, for each id in
        // ArrIdSympDel, the weights that adding that symptom contributed.
        ContentValues cv = new ContentValues();
        //если дел на дату нет нужно скинуть вес и частоту всех надьток до 0

        if (mode == null) {
            cv.put("freq", 0);
            cv.put("rate", 0);

            // A null where clause makes the update apply to all rows of table.
            database.update(table, cv, null, null);
        } else {

            //если на эту дату остались дела, то скидываем вес в соответствии с количеством использованных симптомов

            String[] columns = {"prp3", "prp2", "prp1"};
            String selection = "_id=?";
            String[] selectionArgs;
            String shortPrepName;

            //берем препараты симптомов
            //и в основной таблице по каждому препарату отнимаем частоту 1 и вес 3, 2, 1 по столбцам

            for (int i = 0; i < ArrIdSympDel.length; i++) {
                // Each symptom id is looked up by _id in TableRep to recover its three remedy
                // lists.
                selectionArgs = new String[]{ArrIdSympDel[i]};

                // Columns come back in the order prp3, prp2, prp1, so index 0 carries weight 3,
                // index 1 weight 2 and index 2 weight 1.
                Cursor cursorP = database.query(false, TableRep, columns, selection, selectionArgs, null, null, null, null);
                cursorP.moveToFirst();

                if (!cursorP.isAfterLast()) {
                    do {
                        if (cursorP.getString(0) != null) {
                            String[] ArrPrp3;

                            // Here the list is split on ", " (comma and space), so "acon, bell"
                            // gives "acon" and "bell"; a name joined by a bare comma stays one
                            // piece.
                            if (cursorP.getString(0).contains(",")) {
                                ArrPrp3 = cursorP.getString(0).split(", ");
                            } else {
                                ArrPrp3 = new String[1];
                                ArrPrp3[0] = cursorP.getString(0).trim();
                            }

                            // Produces a parenthesised clause, for example "acon, bell" becomes
                            // WHERE(short ='Acon' or short ='Bell').
                            String whereClause3 = "WHERE";

                            for (int k = 0; k <= ArrPrp3.length - 1; k++) {
                                shortPrepName = ArrPrp3[k].toLowerCase().trim();
                                // Lower-casing, trimming and upper-casing the first letter turn
                                // "ACON " into "Acon", which is compared exactly against short.
                                shortPrepName = shortPrepName.replaceFirst(shortPrepName.substring(0, 1), shortPrepName.toUpperCase().substring(0, 1));

                                if (k == 0) {
                                    whereClause3 = whereClause3 + "(short ='" + shortPrepName + "'";
                                } else {
                                    whereClause3 = whereClause3 + " or short ='" + shortPrepName + "'";
                                }

                            }
                            whereClause3 = whereClause3 + ")";
                            // Every row matching any listed name loses freq 1 and rate 3 once per
                            // statement, so a name repeated in the list is still decremented only
                            // once.
                            database.execSQL("UPDATE " + table + " SET freq = freq-1, rate=rate-3 " + whereClause3);
                        }

                        // Same clause building for prp2, subtracting rate 2.
                        if (cursorP.getString(1) != null) {
                            String[] ArrPrp2;

                            if (cursorP.getString(1).contains(",")) {
                                ArrPrp2 = cursorP.getString(1).split(", ");
                            } else {
                                ArrPrp2 = new String[1];
                                ArrPrp2[0] = cursorP.getString(1).trim();
                            }
                            String whereClause2 = "WHERE";

                            for (int k = 0; k <= ArrPrp2.length - 1; k++) {
                                shortPrepName = ArrPrp2[k].toLowerCase().trim();
                                shortPrepName = shortPrepName.replaceFirst(shortPrepName.substring(0, 1), shortPrepName.toUpperCase().substring(0, 1));

                                if (k == 0) {
                                    whereClause2 = whereClause2 + " (short ='" + shortPrepName + "'";
                                } else {
                                    whereClause2 = whereClause2 + " or short ='" + shortPrepName + "'";
                                }
                            }
                            whereClause2 = whereClause2 + ")";
                            database.execSQL("UPDATE " + table + " SET freq = freq-1, rate=rate-2 " + whereClause2);
                        }

                        // Same clause building for prp1, subtracting rate 1.
                        if (cursorP.getString(2) != null) {
                            String[] ArrPrp1;

                            if (cursorP.getString(2).contains(",")) {
                                ArrPrp1 = cursorP.getString(2).split(", ");
                            } else {
                                ArrPrp1 = new String[1];
                                ArrPrp1[0] = cursorP.getString(2).trim();
                            }

                            String whereClause1 = "WHERE";

                            for (int k = 0; k <= ArrPrp1.length - 1; k++) {
                                shortPrepName = ArrPrp1[k].toLowerCase().trim();
                                shortPrepName = shortPrepName.replaceFirst(shortPrepName.substring(0, 1), shortPrepName.toUpperCase().substring(0, 1));

                                if (k == 0) {
                                    whereClause1 = whereClause1 + " (short ='" + shortPrepName + "'";
                                } else {
                                    whereClause1 = whereClause1 + " or short ='" + shortPrepName + "'";
                                }
                            }
                            whereClause1 = whereClause1 + ")";
                            database.execSQL("UPDATE " + table + " SET freq = freq-1, rate=rate-1 " + whereClause1);
                        }
                    }
                    while (cursorP.moveToNext());
                    // Closed inside the non-empty branch once all rows of this symptom are
                    // processed.
                    cursorP.close();
                }
            }
        }

    };

    //получить количество записей
    Integer get_count_from_db(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Integer count;
        // Returns the number of rows the query yields, which is the number of groups when groupBy
        // is given and 0 when nothing matches.
        Cursor cursorC = database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        count = cursorC.getCount();

        cursorC.close();

        return count;
    };

    void put_data_to_db(String tableWorkPrep, String tableCaseSymp, Integer idCase, String dateCase, String sympID, String prp3, String prp2, String prp1) {

        // Inserts the link row (case_id, date, symp_id) into tableCaseSymp, then for each
        // non-empty remedy list adds freq 1 and rate 3, 2 or 1 on rows of tableWorkPrep whose
        // short name matches. Each step runs in its own transaction, so a failure in a later
        // update leaves the earlier ones committed.
        ContentValues cv = new ContentValues();
        cv.put("case_id", idCase);
        cv.put("date", dateCase);
        cv.put("symp_id", sympID);

        //добавление симптома к делу
        database.beginTransaction();
        // endTransaction in finally always closes the transaction; if insert throws,
        // setTransactionSuccessful is skipped and the insert is rolled back.
        try {
            database.insert(tableCaseSymp, null, cv);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        String shortPrepName;
        if (prp3 != null && prp3.length() > 0) {
            String[] ArrPrp3;

            // Splits on a bare comma and trims each piece in the loop below, so "Acon, Bell" and
            // "Acon,Bell" both yield Acon and Bell.
            if (prp3.contains(",")) {
                ArrPrp3 = prp3.split(",");
            } else {
                ArrPrp3 = new String[1];
                ArrPrp3[0] = prp3.trim();
            }

            // Builds an unparenthesised list such as " WHERE  short ='Acon' or short ='Bell'"; no
            // other condition is combined with it, so no grouping is needed.
            String whereClause3 = " WHERE ";

            for (int i = 0; i <= ArrPrp3.length - 1; i++) {
                shortPrepName = ArrPrp3[i].toLowerCase().trim();
                // Normalises each name to lower case with an upper-case first letter, so "BELL" is
                // matched as "Bell".
                shortPrepName = shortPrepName.replaceFirst(shortPrepName.substring(0, 1), shortPrepName.toUpperCase().substring(0, 1));

                if (i == 0) {
                    whereClause3 = whereClause3 + " short ='" + shortPrepName + "'";
                } else {
                    whereClause3 = whereClause3 + " or short ='" + shortPrepName + "'";
                }
            }

            database.beginTransaction();
            try {
                // Each matching remedy gains one occurrence and 3 rate points for a prp3 listing.
                database.execSQL("UPDATE " + tableWorkPrep + " SET freq = freq+1, rate=rate+3 " + whereClause3);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        // Same as the prp3 block but adds rate 2.
        if (prp2 != null && prp2.length() > 0) {
            String[] ArrPrp2;

            if (prp2.contains(",")) {
                ArrPrp2 = prp2.split(",");
            } else {
                ArrPrp2 = new String[1];
                ArrPrp2[0] = prp2.trim();
            }

            String whereClause2 = " WHERE ";

            for (int i = 0; i <= ArrPrp2.length - 1; i++) {
                shortPrepName = ArrPrp2[i].toLowerCase().trim();
                shortPrepName = shortPrepName.replaceFirst(shortPrepName.substring(0, 1), shortPrepName.toUpperCase().substring(0, 1));

                if (i == 0) {
                    whereClause2 = whereClause2 + " short ='" + shortPrepName + "'";
                } else {
                    whereClause2 = whereClause2 + " or short ='" + shortPrepName + "'";
                }
            }

            database.beginTransaction();
            try {
                database.execSQL("UPDATE " + tableWorkPrep + " SET freq = freq+1, rate=rate+2 " + whereClause2);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        // Same again for prp1 with rate 1.
        if (prp1 != null && prp1.length() > 0) {
            String[] ArrPrp1;

            if (prp1.contains(",")) {
                ArrPrp1 = prp1.split(",");
            } else {
                ArrPrp1 = new String[1];
                ArrPrp1[0] = prp1.trim();
            }

            String whereClause1 = " WHERE ";

            for (int i = 0; i <= ArrPrp1.length - 1; i++) {
                shortPrepName = ArrPrp1[i].toLowerCase().trim();
                shortPrepName = shortPrepName.replaceFirst(shortPrepName.substring(0, 1), shortPrepName.toUpperCase().substring(0, 1));

                if (i == 0) {
                    whereClause1 = whereClause1 + " short ='" + shortPrepName + "'";
                } else {
                    whereClause1 = whereClause1 + " or short ='" + shortPrepName + "'";
                }
            }

            database.beginTransaction();
            try {
                database.execSQL("UPDATE " + tableWorkPrep + " SET freq = freq+1, rate=rate+1 " + whereClause1);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    //получение данных из БД
    String get_string_from_db(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {

        // Concatenates values column by column: the outer loop picks a column and the inner loop
        // walks all rows, so rows (a, b) and (c, d) give " a c b d". Each non-null value is
        // preceded by a space, and an empty string is returned when there are no rows or all
        // values are null.
        String returnString = "";

        Cursor cursorS = database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

        for (int i = 0; i <= cursorS.getColumnCount() - 1; i++) {

            // Rewinds to the first row for each column, because the previous column's pass left
            // the cursor past the last row.
            cursorS.moveToFirst();
            if (!cursorS.isAfterLast()) {
                do {

                    //Collect all fields from one recordset ---------------------------------------------------
                    if (cursorS.getString(i) != null) {
                        returnString = returnString + " " + cursorS.getString(i);
                    }

                } while (cursorS.moveToNext());
            }
        }

        cursorS.close();
        context = null;

        return returnString;
    };

    //выбор массива из БД
    String[][] get_array_from_db(String SQL_expr) {

        // Returns an n-by-2 array with one entry per row: [i][0] is the first column unchanged,
        // possibly null, and [i][1] joins the non-null later columns, each preceded by a space.
        // For example, ("5", "x", null, "y") becomes {"5", " x y"}.
        ArrayList<String> ArrListFirst = new ArrayList<String>();
        ArrayList<String> ArrListNext = new ArrayList<String>();

        Cursor cursorS = database.rawQuery(SQL_expr, null);
        cursorS.moveToFirst();

        if (!cursorS.isAfterLast()) {
            do {
                String SummString = "";

                for (int i = 0; i <= cursorS.getColumnCount() - 1; i++) {

                    //Collect all fields from one recordset ---------------------------------------------------
                    if (i == 0) {
                        ArrListFirst.add(cursorS.getString(i));
                    }
                    if ((i > 0)) {
                        if ((cursorS.getString(i) != null)) {
                            SummString = SummString + " " + cursorS.getString(i);
                        }
                    }

                }
                ArrListNext.add(SummString);
            } while (cursorS.moveToNext());
        }

        cursorS.close();
        context = null;

        // convert to string array

        String[][] returnArr = new String[ArrListFirst.size()][2];
        // Both lists grow by exactly one entry per row, so their sizes are equal and index i
        // refers to the same row in each.
        for (int i = 0; i < ArrListFirst.size(); i++) {
            returnArr[i][0] = ArrListFirst.get(i);
            returnArr[i][1] = ArrListNext.get(i);
        }

        return returnArr;
    }

    //выбор массива из БД с разделителем запятая
    String[][] get_array_multy_from_db(String SQL_start, String SQL_body, String Table) {

        ArrayList<String> ArrListFirst = new ArrayList<String>();
        ArrayList<String> ArrListNext = new ArrayList<String>();

        // The SQL is SQL_start, Table and SQL_body joined with no separator, so the caller's
        // fragments must supply any spaces around the table name.
        Cursor cursorS = database.rawQuery(SQL_start + Table + SQL_body, null);
        cursorS.moveToFirst();

        if (!cursorS.isAfterLast()) {
            do {
                String SummString = "";

                for (int i = 0; i <= cursorS.getColumnCount() - 1; i++) {

                    //Collect all fields from one recordset ---------------------------------------------------
                    if (i == 0) {
                        ArrListFirst.add(cursorS.getString(i));
                    }
                    if ((i > 0)) {
                        if ((cursorS.getString(i) != null)) {

                            // The first non-null value after column 0 is preceded by a space;
                            // later ones get ", " except the literal "...", which gets a space.
                            // For example, ("1", "a", "b", "...") builds " a", then " a, b", then
                            // " a, b ...".
                            if (((SummString.length() > 0) & (!(cursorS.getString(i).equals("...")))))
                                SummString = SummString + ", " + cursorS.getString(i);
                            else
                                SummString = SummString + " " + cursorS.getString(i);
                        }
                    }

                }
                ArrListNext.add(SummString);
            } while (cursorS.moveToNext());
        }

        cursorS.close();

        context = null;

        // convert to string array

        String[][] returnArr = new String[ArrListFirst.size()][2];
        for (int i = 0; i < ArrListFirst.size(); i++) {
            returnArr[i][0] = ArrListFirst.get(i);
            returnArr[i][1] = ArrListNext.get(i);
        }

        return returnArr;
    }

    //удаление
    void delSQL_data_from_db(String SQL_expr) {

        // rawQuery returns a cursor whose statement is executed when the cursor is first moved, so
        // moveToFirst is what makes the delete run; the cursor is closed right away because it
        // holds no rows of interest.
        Cursor CursorDel = database.rawQuery(SQL_expr, null);
        CursorDel.moveToFirst();
        CursorDel.close();
    }

    //редактирование строки
    void update_string_to_db(String tableName, String[] fields, String[] data, String WhereCl, String[] WhereArg) {

        // Pairs fields[i] with data[i] as string values; nothing is written when the arrays are
        // empty or differ in length. A field name given twice keeps its last value, since
        // ContentValues overwrites by key.
        if ((fields.length > 0) && (fields.length == data.length)) {

            ContentValues updates = new ContentValues();

            for (int i = 0; i < fields.length; i++) {
                updates.put(fields[i], data[i]);
            }

            //редактирование строки

            database.beginTransaction();
            // A null WhereCl updates every row of tableName.
            database.update(tableName, updates, WhereCl, WhereArg);
            database.setTransactionSuccessful();
            database.endTransaction();
        }

    }

    //добавление строки
    void insert_string_to_db(String tableName, String[] fields, String[] data) {

        // Same guard as the update: empty or mismatched arrays insert nothing.
        if ((fields.length > 0) && (fields.length == data.length)) {

            ContentValues updates = new ContentValues();

            for (int i = 0; i < fields.length; i++) {
                updates.put(fields[i], data[i]);
            }

            //добавление строки
            database.beginTransaction();
            database.insert(tableName, null, updates);
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    //выбор строки из БД разделитель |
    String[] get_data_from_db_split(String SQL_expr) {

        // Same row handling as get_data_from_db(String) but joins columns with "|", so ("BELL ",
        // "2", "x") becomes "Bell|2|x" and callers can split on the bar.
        ArrayList<String> returnArrList = new ArrayList<String>();

        Cursor cursorS = database.rawQuery(SQL_expr, null);
        cursorS.moveToFirst();

        if (!cursorS.isAfterLast()) {
            do {
                String SummString = "";

                for (int i = 0; i <= cursorS.getColumnCount() - 1; i++) {

                    //Collect all fields from one recordset ---------------------------------------------------
                    if (i == 0) {
                        SummString = cursorS.getString(i).toLowerCase().trim();
                        SummString = SummString.replaceFirst(SummString.substring(0, 1), SummString.toUpperCase().substring(0, 1));
                    }
                    if (i > 0) {
                        SummString = SummString + "|" + cursorS.getString(i);
                    }

                }
                returnArrList.add(SummString);
            } while (cursorS.moveToNext());
        }
        cursorS.close();
        context = null;

        // convert to string array
        return returnArrList.toArray(new String[returnArrList.size()]);
    }

    //удаление дела из БД
    void del_case_from_db(String TableWork, String idCase, String dateDel) {

        String whereClauseCase;
        String[] CaseDateId;
        String[] CaseId;

        //если дата передана то удаляем только на дату
        //удаляем дела из cases, cases_symp, cases_text

        String tableCases, tableCaseText, tableCaseSymp;

        // Without a date the whole case goes: its row in cases by _id, then all its rows in
        // cases_symp and cases_text by case_id.
        if (dateDel == null) {

            tableCases = "cases";
            whereClauseCase = "_id=?";
            CaseId = new String[]{idCase};

            database.delete(tableCases, whereClauseCase, CaseId);

            tableCaseSymp = "cases_symp";
            whereClauseCase = "case_id=?";
            database.delete(tableCaseSymp, whereClauseCase, CaseId);

            tableCaseText = "cases_text";
            database.delete(tableCaseText, whereClauseCase, CaseId);

        } else {

            // With a date only that day's rows in cases_symp and cases_text are removed, and the
            // cases row itself is kept.
            CaseDateId = new String[]{idCase, dateDel};
            tableCaseSymp = "cases_symp";
            whereClauseCase = "case_id=? and date=?";
            database.delete(tableCaseSymp, whereClauseCase, CaseDateId);

            tableCaseText = "cases_text";
            database.delete(tableCaseText, whereClauseCase, CaseDateId);

        }

        //скидываем вес и частоту всех надьток до 0
        ContentValues cv = new ContentValues();
        // In both branches freq and rate are zeroed on every row of TableWork, so the totals must
        // be rebuilt afterwards, for example by getSympOnDate.
        cv.put("freq", 0);
        cv.put("rate", 0);

        database.update(TableWork, cv, null, null);

    }

    //получение симптомов и пересчет надьток за этот день
    void getSympOnDate(String TableWorkC, String TableCasesC, String idCase, String dateC) {

        //получаем id всех симптомов в этот день
        ArrayList<String> ArrSymp;
        String[] columns;
        String selection;
        String[] selectionArgs;

        ArrSymp = new ArrayList<String>();
        columns = new String[]{"symp_id"};

        // A null date selects the working set stored under case_id '0' and ignores idCase;
        // otherwise the case id and date, both trimmed, select one day of a stored case.
        if (dateC == null) {
            selection = "case_id=?";
            selectionArgs = new String[]{"0"};
        } else {
            selection = "case_id=? and date=?";
            selectionArgs = new String[]{idCase.trim(), dateC.trim()};
        }

        ContentValues cv = new ContentValues();
        cv.put("freq", 0);
        cv.put("rate", 0);
        // Totals are zeroed first, so after the replay below they reflect only the selected
        // symptoms.
        database.update(TableWorkC, cv, null, null);

        Cursor cursorSymp = database.query(false, TableCasesC, columns, selection, selectionArgs, null, null, null, null);

        // Only symp_id is requested, so this outer loop runs once and collects one id per row.
        for (int i = 0; i <= cursorSymp.getColumnCount() - 1; i++) {

            cursorSymp.moveToFirst();

            if (!cursorSymp.isAfterLast()) {
                do {

                    //Collect all fields from one recordset ---------------------------------------------------
                    ArrSymp.add(cursorSymp.getString(i));

                } while (cursorSymp.moveToNext());
            }
        }
        cursorSymp.close();

        //сохраняем и пересчитываем в базе веса надьток

        for (int j = 0; j < ArrSymp.size(); j++) {

            columns = new String[]{"prp3", "prp2", "prp1"};
            selection = "_id=?";
            selectionArgs = new String[]{ArrSymp.get(j)};

            // Each collected id is looked up in TableRep to get its three remedy lists.
            Cursor cursorOneSymp = database.query(false, TableRep, columns, selection, selectionArgs, null, null, null, null);

            String prp3 = "";
            String prp2 = "";
            String prp1 = "";

            cv = new ContentValues();

            cursorOneSymp.moveToFirst();

            // Null columns stay "", so the length checks below skip them.
            if (cursorOneSymp.getString(0) != null) {
                prp3 = cursorOneSymp.getString(0);
            }
            if (cursorOneSymp.getString(1) != null) {
                prp2 = cursorOneSymp.getString(1);
            }
            if (cursorOneSymp.getString(2) != null) {
                prp1 = cursorOneSymp.getString(2);
            }

            cursorOneSymp.close();

            String shortPrepName;
            // Uses the same split, normalisation and weights as put_data_to_db, so replaying gives
            // the same totals as adding the symptoms one by one. For example, a symptom with prp3
            // "Acon" and prp1 "Acon, Bell" leaves Acon at freq 2 and rate 4, and Bell at freq 1
            // and rate 1.
            if (prp3 != null && prp3.length() > 0) {
                String[] ArrPrp3;

                if (prp3.contains(",")) {
                    ArrPrp3 = prp3.split(",");
                } else {
                    ArrPrp3 = new String[1];
                    ArrPrp3[0] = prp3.trim();
                }

                String whereClause3 = " WHERE ";

                for (int i = 0; i <= ArrPrp3.length - 1; i++) {
                    shortPrepName = ArrPrp3[i].toLowerCase().trim();
                    shortPrepName = shortPrepName.replaceFirst(shortPrepName.substring(0, 1), shortPrepName.toUpperCase().substring(0, 1));

                    if (i == 0) {
                        whereClause3 = whereClause3 + " short ='" + shortPrepName + "'";
                    } else {
                        whereClause3 = whereClause3 + " or short ='" + shortPrepName + "'";
                    }
                }

                database.beginTransaction();
                try {
                    database.execSQL("UPDATE " + TableWorkC + " SET freq = freq+1, rate=rate+3 " + whereClause3);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }

            // prp2 names gain freq 1 and rate 2.
            if (prp2 != null && prp2.length() > 0) {
                String[] ArrPrp2;

                if (prp2.contains(",")) {
                    ArrPrp2 = prp2.split(",");
                } else {
                    ArrPrp2 = new String[1];
                    ArrPrp2[0] = prp2.trim();
                }

                String whereClause2 = " WHERE ";

                for (int i = 0; i <= ArrPrp2.length - 1; i++) {
                    shortPrepName = ArrPrp2[i].toLowerCase().trim();
                    shortPrepName = shortPrepName.replaceFirst(shortPrepName.substring(0, 1), shortPrepName.toUpperCase().substring(0, 1));

                    if (i == 0) {
                        whereClause2 = whereClause2 + " short ='" + shortPrepName + "'";
                    } else {
                        whereClause2 = whereClause2 + " or short ='" + shortPrepName + "'";
                    }
                }

                database.beginTransaction();
                try {
                    database.execSQL("UPDATE " + TableWorkC + " SET freq = freq+1, rate=rate+2 " + whereClause2);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }

            // prp1 names gain freq 1 and rate 1.
            if (prp1 != null && prp1.length() > 0) {
                String[] ArrPrp1;

                if (prp1.contains(",")) {
                    ArrPrp1 = prp1.split(",");
                } else {
                    ArrPrp1 = new String[1];
                    ArrPrp1[0] = prp1.trim();
                }

                String whereClause1 = " WHERE ";

                for (int i = 0; i <= ArrPrp1.length - 1; i++) {
                    shortPrepName = ArrPrp1[i].toLowerCase().trim();
                    shortPrepName = shortPrepName.replaceFirst(shortPrepName.substring(0, 1), shortPrepName.toUpperCase().substring(0, 1));

                    if (i == 0) {
                        whereClause1 = whereClause1 + " short ='" + shortPrepName + "'";
                    } else {
                        whereClause1 = whereClause1 + " or short ='" + shortPrepName + "'";
                    }
                }

                database.beginTransaction();
                try {
                    database.execSQL("UPDATE " + TableWorkC + " SET freq = freq+1, rate=rate+1 " + whereClause1);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }
    };

    //сохранение симптомов на дату
    void save_case_from_work(String tableSympCase, String id, String dateSave) {
        //рабочие симптомы (case_id = '0') привязываются к делу и дате одним запросом
        database.beginTransaction();
        // One statement reassigns every working row with case_id '0' to the given id and date,
        // whatever its symptom; id and dateSave are bound as parameters.
        database.execSQL("UPDATE " + tableSympCase + " SET case_id =? , date =? where case_id=" + "'" + "0" + "'",
                new Object[]{id, dateSave});
        database.setTransactionSuccessful();
        database.endTransaction();
    };

    //выбор массива из БД
    String[][] get_array_multy_from_db(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {

        // Query-based form of get_array_from_db(String): the first column goes to [i][0], and the
        // non-null later columns are joined after spaces into [i][1].
        ArrayList<String> ArrListFirst = new ArrayList<String>();
        ArrayList<String> ArrListNext = new ArrayList<String>();
        String SummString;

        Cursor cursorS = database.query(distinct, table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
        cursorS.moveToFirst();

        if (!cursorS.isAfterLast()) {
            do {
                SummString = "";

                for (int i = 0; i <= cursorS.getColumnCount() - 1; i++) {

                    //Collect all fields from one recordset ---------------------------------------------------
                    if (i == 0) {
                        ArrListFirst.add(cursorS.getString(i));
                    }
                    if ((i > 0)) {
                        if ((cursorS.getString(i) != null)) {


                            SummString = SummString + " " + cursorS.getString(i);
                        }
                    }

                }
                ArrListNext.add(SummString);

            } while (cursorS.moveToNext());
        }

        cursorS.close();
        context = null;

        // convert to string array

        String[][] returnArr = new String[ArrListFirst.size()][2];
        for (int i = 0; i < ArrListFirst.size(); i++) {
            returnArr[i][0] = ArrListFirst.get(i);
            returnArr[i][1] = ArrListNext.get(i);
        }

        return returnArr;
    }

    //выбор строки из БД дела

    String[] get_cases_data_from_db(String SQL_expr) {

        // Raw-SQL form of the flat query reader: every value of every row in row-major order,
        // nulls kept, with no name normalisation.
        ArrayList<String> returnArrList = new ArrayList<String>();

        Cursor cursorS = database.rawQuery(SQL_expr, null);
        cursorS.moveToFirst();

        if (!cursorS.isAfterLast()) {
            do {
                for (int i = 0; i <= cursorS.getColumnCount() - 1; i++) {
                    //Collect all fields from one recordset ---------------------------------------------------
                    returnArrList.add(cursorS.getString(i));
                }
            } while (cursorS.moveToNext());
        }

        cursorS.close();
        context = null;

        // convert to string array
        return returnArrList.toArray(new String[returnArrList.size()]);
    }
}
