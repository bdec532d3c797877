/*
 * Database table of typed text entries, each with a title and HTML-ready content. getTextByType
 * wraps a single-row lookup by type in an Observable. The query runs when the Observable is
 * subscribed, on the subscriber's scheduler.
 */
package evreren.repertory_en;

import com.cybenia.annotation.Column;
import com.cybenia.annotation.PrimaryKey;
import com.cybenia.annotation.Table;
import com.cybenia.config.FlowManager;
import com.cybenia.query.SQLite;

import rx.Observable;

@Table(name = "add_text", database = db_rep_en.class)
public class add_text {
    @PrimaryKey(autoincrement = true) int _id;
    @Column String type;
    @Column String title;
    @Column String cont;
    //------------------------------------Events-------------------------------------------------------
    static Observable<add_text> getTextByType(String Type){
       // Emits one value per subscription: the row whose type column equals Type.
       return Observable.create(subscriber -> subscriber.onNext(
               SQLite.select()
                       .from(add_text.class)
                       .where(add_text_Table.type.eq(Type))
                       .querySingle(FlowManager.getDatabase(db_rep_en.class))
       ));
    }
}
