/*
 * Shows one level of a nested heading list: the region, header and subheader strings from the
 * launching intent select which distinct next-level entries are loaded from full_rep_en on an IO
 * thread and then listed with a search filter. Tapping an entry queries all rows for the four-part
 * path: several rows open SHeader3Activity with that path, and exactly one row opens
 * FullSimpActivity with its id. The three breadcrumb views reopen the earlier levels with the path
 * trimmed to their depth. Shared preferences supply the current case id, name, date, symptom
 * counter and text-size flag. Every resume recounts the case's symptoms, which updates the Start
 * button and the counter that gates the delete dialog.
 */
package evreren.repertory_en;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SHeader2Activity extends AppCompatActivity {

	/**
	 * TextHeaders holds the breadcrumb last tapped so the delayed runnable can reset its
	 * background; a quick second tap reassigns it, and both runnables then reset that latest view.
	 */
	TextView TextHeaders, region, hdr, shdr1, SheaderSearch;
	/**
	 * Path of the current level: index 0 region, 1 header, 2 subheader; from the "ArrRet" extra
	 * index 3 is the entry to scroll back to. Click handlers and onBackPressed read indices 0 to
	 * 2, so they rely on it holding at least three elements.
	 */
	String [] ArrHdr;
	ArrayAdapter<String> adapter;
	ListView lvHeader;
	/**
	 * List index of SHeader2Ret found in makeHeaderList; null means the list is not scrolled.
	 */
	Integer ShdrPos = null;
	/**
	 * Set only from ArrRet[3]; stays null on forward navigation, so no position is restored then.
	 */
	String SHeader2Ret=null;
	// диалоги
	AlertDialog.Builder builder;
	/**
	 * ad is the exit confirmation and adTrunk the clear-list confirmation; both are built once in
	 * onCreate.
	 */
	AlertDialog ad;
	AlertDialog adTrunk;

	/**
	 * Preference file name and keys; the counter is stored as an int, the other values as strings.
	 */
	public static final String APP_PREFERENCES = "rep_settings";
	public static final String APP_PREFERENCES_COUNTER = "counter";
	public static final String APP_PREFERENCES_IDCASE="idCase";
	public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
	public static final String APP_PREFERENCES_DATECASE = "dateCase";
	public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
	SharedPreferences mSettings;
	/**
	 * Cached symptom count of the current case; ChangeContSym rewrites it, and it decides whether
	 * Start is shown and whether the delete dialog may open.
	 */
	Integer mCounter;
	RelativeLayout CaseLayout;
	String idCaseH2, surnameH2, dateH2;
	TextView CaseName, CaseDate, CaseSymp;
	ImageView imageStart;
	/**
	 * XLTxtSize is compared with "Yes" and "No"; any other stored value gets the base sizes but
	 * leaves imageStart's picture unset.
	 */
	String Subscribed, XLTxtSize;

	// дата
	Calendar calander;
	/**
	 * Today's date in the device's short date format; it becomes the new case date after the list
	 * is cleared.
	 */
	String TodayDate;
	DateFormat df;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sheader2);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		// дата
		context=this;
		calander = Calendar.getInstance();
		df = android.text.format.DateFormat.getDateFormat(context);
		TodayDate = df.format(calander.getTime());
		// поиск последнего пациента и номер счетчика
		mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
		mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
		// Defaults when nothing is stored: id "0", the no_name string, and an empty date.
		idCaseH2 = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
		surnameH2 = mSettings.getString(APP_PREFERENCES_SURNAMECASE, getResources().getString(R.string.no_name));
		dateH2 = mSettings.getString(APP_PREFERENCES_DATECASE, "");
        CaseSymp = findViewById(R.id.CaseSymp);
		Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
		XLTxtSize = mSettings.getString("XLTxtSize", "No");

		CaseName = findViewById(R.id.CaseName_h2);
		CaseDate = findViewById(R.id.CaseDate_h2);
		CaseName.setText(surnameH2);
		CaseDate.setText(dateH2);

		// ссылка на историю назначенй
		CaseLayout=findViewById(R.id.CaseLayout_h2);
		// Tapping the case panel opens CasesActivity with ModeSave "0"; CLEAR_TOP brings an
		// existing instance forward and closes the activities above it.
		CaseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(SHeader2Activity.this, CasesActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.putExtra("ModeSave", "0");
				startActivity(intent1);
			}
		});

		// формируем названия областей
		region = findViewById(R.id.region_h2);
		hdr = findViewById(R.id.hdr_h2);
		shdr1 = findViewById(R.id.shdr1_h2);
		SheaderSearch = findViewById(R.id.SheaderSearch_h2);
		if (XLTxtSize.equals("Yes")){
			region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
			hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
			shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
			SheaderSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
		}else{
			region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
			hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
			shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
			SheaderSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
		}

		// диалог очистки списка
		prepareAdTrank();
		// диалог выхода
		prepareAlertDialogue();

		// возврат с более глубокого уровня
		if (getIntent().hasExtra("ArrRet")) {
			// Return from a deeper level: the array must carry a fourth element, the entry to
			// scroll back to, because ArrHdr[3] is read unconditionally.
			ArrHdr = getIntent().getStringArrayExtra("ArrRet");
			if (!(ArrHdr == null)) {
				SHeader2Ret=ArrHdr[3];
				region.setText(ArrHdr[0]);
				region.setOnClickListener(viewClickListener);
				hdr.setText(ArrHdr[1]);
				hdr.setOnClickListener(viewClickListener);
				shdr1.setText(ArrHdr[2]);
				shdr1.setOnClickListener(viewClickListener);
				setTitle(ArrHdr[2]);
			}
		}

		// переход с предыдущего уровня
		if (getIntent().hasExtra("ArrHdr")) {
			// Forward navigation passes only three elements; if both extras were present this
			// array replaces the first, while SHeader2Ret keeps the value taken from ArrRet.
			ArrHdr = getIntent().getStringArrayExtra("ArrHdr");
			if (!(ArrHdr == null)) {
				region.setText(ArrHdr[0]);
				region.setOnClickListener(viewClickListener);
				hdr.setText(ArrHdr[1]);
				hdr.setOnClickListener(viewClickListener);
				shdr1.setText(ArrHdr[2]);
				shdr1.setOnClickListener(viewClickListener);
				setTitle(ArrHdr[2]);
			}
		}
		// Loading is asynchronous and makeHeaderList runs later on the main thread; without either
		// extra ArrHdr stays null and no list is loaded.
		if (ArrHdr !=null) getSHeaderList2(ArrHdr[0], ArrHdr[1], ArrHdr[2]);

		// если за списком избранными есть препараты/симптомы, то показываем кнопку Start
		imageStart = findViewById(R.id.imageStart);
		// Initial Start state comes from the stored counter; the recount started in onResume may
		// change it soon after through ChangeContSym.
		if (mCounter>0){
			imageStart.setVisibility(View.VISIBLE);
			if (XLTxtSize.equals("No")){
				imageStart.setImageResource(android.R.drawable.ic_media_play);
			}
			if (XLTxtSize.equals("Yes")){
				imageStart.setImageResource(R.mipmap.play);
			}
			imageStart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent1 = new Intent(SHeader2Activity.this, SympListActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent1);
				}
			});
		}else{
			imageStart.setVisibility(View.INVISIBLE);
		}

	}

	// обработчик нажатий на заголовки
	View.OnClickListener viewClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			if (v instanceof TextView) {
				// The pressed breadcrumb is tinted for 200 ms while navigation starts at once.
				TextHeaders=(TextView) v;
				TextHeaders.setBackgroundResource(R.color.table_background);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						TextHeaders.setBackgroundResource(R.color.white);    // возвращаем цвет выделения
					}
				}, 200);   // 0.2 секунды
				int id=TextHeaders.getId();
				switch (id) {
					// Region goes back to MainActivity with the region text in the "ShdrPos"
					// extra.
					case R.id.region_h2:
						Intent intent1 = new Intent(SHeader2Activity.this, MainActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent1.putExtra("ShdrPos", ArrHdr[0]);
						startActivity(intent1);
						break;
					// Header reopens HeaderActivity with a two-element ArrRet so that level can
					// rebuild itself.
					case R.id.hdr_h2:
						String[] ArrPar = {ArrHdr[0],ArrHdr[1]};
						Intent intent4 = new Intent(SHeader2Activity.this, HeaderActivity.class);
						intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent4.putExtra("ArrRet", ArrPar);
						startActivity(intent4);
						break;
					// Subheader reopens SHeader1Activity with the three-element ArrRet.
					case R.id.shdr1_h2:
						String[] ArrP = {ArrHdr[0],ArrHdr[1],ArrHdr[2]};
						Intent intent6 = new Intent(SHeader2Activity.this, SHeader1Activity.class);
						intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent6.putExtra("ArrRet", ArrP);
						startActivity(intent6);
						break;
				}
			}
		}
	};

	/**
	 * Runs on the main thread from getSHeaderList2's onNext: hides the keyboard, finds the
	 * position to restore, builds the adapter, wires filtering and clicks, then scrolls.
	 */
	void makeHeaderList(String[] arr) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (!(SheaderSearch == null)) {
			SheaderSearch.clearFocus();
		}
		if (!(SHeader2Ret == null)){
			if (!(arr == null)) {
				// The loop keeps the last match, so with duplicates the last index wins: arr
				// {"a","b","a"} and SHeader2Ret "a" give ShdrPos 2.
				for (int i = 0; i < arr.length; i++) { // находим номер позиции списка repertory_en, который возвращаем на экран
					if (arr[i].equals(SHeader2Ret)){
						ShdrPos=i;
					}
				}
			}
		}
		lvHeader = findViewById(R.id.listHeader_h2);
		// When arr is null the adapter field keeps its previous value, which is null on the first
		// call.
		if (!(arr == null)) {
			if (XLTxtSize.equals("Yes")){
				adapter = new ArrayAdapter<String>(this, R.layout.item_listvew_xl, arr);
			}else{
				adapter = new ArrayAdapter<String>(this, R.layout.item_listvew, arr);
			}
		}

		// Each call adds another watcher to the same view; every watcher filters whatever adapter
		// the field holds when the text changes.
		SheaderSearch.addTextChangedListener(new TextWatcher() { // фильтруем список по тексту поиска
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// ArrayAdapter's built-in filter runs asynchronously and keeps items whose text,
				// or any space-separated word in it, starts with the typed text, ignoring case.
				adapter.getFilter().filter(s);
			}
			public void afterTextChanged(Editable s) {
			}
		});

		lvHeader.setAdapter(adapter);
		OnItemClickListener itemListener = new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The text of the tapped row is used rather than its position, so the choice stays
				// correct after filtering has shifted positions.
				String text = ((TextView) view).getText().toString(); // извлекаем текст из выделенной в списке позиции
				checkFullSymph(ArrHdr[0], ArrHdr[1], ArrHdr[2], text);
			}
		};
		// добавляем обработчик нажатия
		lvHeader.setOnItemClickListener(itemListener);
		// setSelection scrolls the list so the restored entry appears at the top.
		if (!(ShdrPos == null)) lvHeader.setSelection(ShdrPos); // возвращаем список в нужную позицию
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounting on each resume picks up symptoms added or removed on other screens; idCaseH2
		// and dateH2 still hold the values read in onCreate.
		getCountSymp(idCaseH2, dateH2);
		mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen; SHeader1Activity is then started with the
		// three-element path so the previous level reopens restored.
		super.onBackPressed();
		setResult(RESULT_CANCELED, new Intent());
		finish();

		String[] ArrP = {ArrHdr[0],ArrHdr[1],ArrHdr[2]};
		Intent intent3 = new Intent(SHeader2Activity.this, SHeader1Activity.class);
		intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent3.putExtra("ArrRet", ArrP);
		startActivity(intent3);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// The dialog's message and buttons exist only after show(), so their text is resized
		// afterwards.
		if (id == R.id.action_settings) {
			ad.show();
			changeAlerDialogueTextSize(ad);
			return true;
		}

		if (id == R.id.action_info) {
			String IdYou=getResources().getString(R.string.idYouTube_about);
			// The YouTube app scheme is tried first; when no activity handles it, the
			// ActivityNotFoundException leads to the web URL instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+IdYou));
			Intent webIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.youtube.com/watch?v="+IdYou));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				startActivity(webIntent);
			}
			return true;
		}

		if (id == R.id.action_subscribe) {
			Intent intentSubscribe = new Intent(SHeader2Activity.this, PopDonateActivity.class);
			intentSubscribe.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentSubscribe);
			return true;
		}

		// This branch and the search branch do not return, so control continues through the
		// remaining checks to the final super call.
		if (id == R.id.action_cases) {
			Intent intent1 = new Intent(SHeader2Activity.this, CasesActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("ModeSave", "0");
			startActivity(intent1);
		}
		if (id == R.id.action_search) {
			Intent intent2 = new Intent(SHeader2Activity.this, SearchActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
		}

		// меню - "Удалить список"
		if (id == R.id.action_delete) {
			// Clearing is offered only while the counter is positive.
			if (!(mCounter<=0)){
				adTrunk.show();
				changeAlerDialogueTextSize(adTrunk);
			}
		}

		if (id == R.id.action_rem) {
			Intent intent3 = new Intent(SHeader2Activity.this, RemediesActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			return true;
		}

		// меню-"Другие приложения"
		if (id == R.id.action_new_app) {
			// The store app link is tried first, with the web store page as the fallback when
			// nothing handles the market scheme.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ getPackageName())));
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// перезапуск Activity
	@Override
	public void onRestart(){
		// Coming back to this stopped screen finishes it and relaunches it with the same intent,
		// so onCreate rereads preferences and reloads the list from the original extras.
		super.onRestart();
		finish();
		startActivity(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	// диалог удаления
	void prepareAdTrank() {
		// инициализируем диалог
		builder = new AlertDialog.Builder(context);
		// The message includes dateH2 as it was at creation; clearing saves TodayDate to
		// preferences but does not change dateH2.
		builder.setTitle(getResources().getString(R.string.TitleD))
				.setMessage(getResources().getString(R.string.PromptTrank) + " on " + dateH2)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(getResources().getString(R.string.ButtonOkD),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton){
								// deleteAllSymptoms already starts one recount; this adds a
								// second, and neither waits for the deletion to complete.
								deleteAllSymptoms(idCaseH2, dateH2);
								getCountSymp(idCaseH2, dateH2);
							}
						})
				.setNegativeButton(getResources().getString(R.string.ButtonNoD),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton){
							}
						})
				.setCancelable(true)
				.setOnCancelListener(
						new DialogInterface.OnCancelListener()
						{
							public void onCancel(DialogInterface dialog){
							}
						});
		adTrunk = builder.create();
	}

	/**
	 * Must run after show(): before that, findViewById and getButton return null.
	 */
	void changeAlerDialogueTextSize(AlertDialog dialog){
		TextView tv = dialog.findViewById(android.R.id.message);
		Button b2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button b1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (XLTxtSize.equals("Yes")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
			b1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
			b2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
		}else{
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
			b2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
			b1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
		}
	}

	// диалог выхода из приложения
	void prepareAlertDialogue() {
		// инициализируем диалог
		builder = new AlertDialog.Builder(context);
		// Confirming calls AppExit; cancelling or the negative button only closes the dialog.
		builder.setTitle(getResources().getString(R.string.TitleD))
				.setMessage(getResources().getString(R.string.PromptD))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(getResources().getString(R.string.ButtonOkD),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton){
								AppExit();
							}
						})
				.setNegativeButton(getResources().getString(R.string.ButtonNoD),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton){
							}
						})
				.setCancelable(true)
				.setOnCancelListener(
						new DialogInterface.OnCancelListener()
						{
							public void onCancel(DialogInterface dialog){
							}
						});
		ad = builder.create();
	}

	/**
	 * CLEAR_TOP returns to an existing MainActivity, closing everything above it, and passes the
	 * "EXIT" extra for it to read.
	 */
	public void AppExit() {
		Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
		//Intent.FLAG_ACTIVITY_CLEAR_TOP- если нужная Activity есть в стеке, то все Activity,
		// котоыре выше в стеке закрываются, и она появляется на вершине стека, а Intent
		// доставляется вызовом метода onNewIntent(Intent).
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent1.putExtra("EXIT", "exit");
		startActivity(intent1);
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The toolbar's up arrow behaves exactly like the back button.
		onBackPressed();
		return true;
	}

	// удаление всех симптомов из текущего дела
	private void deleteAllSymptoms(String idCase, String dateCase){
		// Deletion runs asynchronously; the stored case date is then reset to today, while the
		// recount below still uses the old dateCase argument.
		delSympCaseIdDate(idCase, dateCase);
		if(!(CaseDate==null)) {
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
			editor.apply();
			CaseDate.setText(TodayDate);
		}
		getCountSymp(idCase,dateCase); // обновляем текстовое поле CaseSymp
	}

	// получение списка подзаголовков
	private void getSHeaderList2(String reg, String hdr1, String hdr2){
		// The query runs on the IO scheduler and results arrive on the main thread; each row's
		// section3 becomes one list entry, and errors are only logged.
		full_rep_en.getDistinctSHeader2(reg, hdr1, hdr2).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<full_rep_en>>(){
					@Override
					public void onCompleted() {
					}
					@Override
					public void onError(Throwable e) {
						Log.e("Ошибка SHeaderList1===", "Данные не получены");
					}
					@Override
					public void onNext(List<full_rep_en> listRub) {
						// Removes every null element, e.g. [x, null, y] becomes [x, y]; the
						// returned list must be modifiable.
						listRub.removeAll(Collections.singleton(null));
						makeHeaderList(listToArr(listRub));
					}
				});
	}

	// удаление симптомов дела с таким id и датой
	private void delSympCaseIdDate(String idCase, String dateCase){
		// The returned Integer is ignored, and failures are only logged.
		cases_symp.delSympCaseIdDate(idCase, dateCase).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Integer>(){
					@Override
					public void onCompleted() {
					}
					@Override
					public void onError(Throwable e) {
						Log.e("Ошибка delSympCasedate=", "Данные не получены");
					}
					@Override
					public void onNext(Integer idSympVal) {
					}
				});
	}

	//Функция проверяет есть ли полный симптом
	void checkFullSymph(final String reg, final String hdr1, final String hdr2, final String hdr3){
		// Fetches every row matching all four path parts; NextDo decides where to go from the
		// number of rows.
		full_rep_en.getSympFromSHeader2(reg, hdr1, hdr2, hdr3).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<full_rep_en>>(){
					@Override
					public void onCompleted() {
					}
					@Override
					public void onError(Throwable e) {
						Log.e("Ошибка checkFullSH===", "Данные не получены");
					}
					@Override
					public void onNext(List<full_rep_en> sympRows) {
						NextDo(sympRows, reg, hdr1, hdr2, hdr3);
					}
				});
	}

	/**
	 * The array has the same size and order as the list, holding each row's section3 value.
	 */
	private String[] listToArr (List<full_rep_en> listRub){
		String[] arrayRub = new String[listRub.size()];
		for(int i=0;i<listRub.size();i++){
			arrayRub[i]=listRub.get(i).section3;
		}
		return arrayRub;
	}

	// считываем количество строк
	private void getCountSymp(String idCase, String dateCase){
		// The count is the size of the case's symptom list for this id and date, e.g. 4 rows give
		// 4.
		cases_symp.getSympCaseList(idCase, dateCase).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<cases_symp>>(){
					@Override
					public void onCompleted() {
					}
					@Override
					public void onError(Throwable e) {
						Log.e("Ошибка getCountSymp====", "Данные не получены");
					}
					@Override
					public void onNext(List<cases_symp> sympList) {
						ChangeContSym(sympList.size());
					}
				});
	}

	/**
	 * The count is saved to preferences and read back into mCounter, then shown in CaseSymp; the
	 * Start button is set up as in onCreate, with its listener attached again on each call.
	 */
	void ChangeContSym(Integer c){
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(APP_PREFERENCES_COUNTER, c);
		editor.apply();
		mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
		CaseSymp.setText(getString(R.string.ShowSimButtonTextS, String.valueOf(mCounter)));
		// делаем кнопку видимой
		if (mCounter>0){
			imageStart.setVisibility(View.VISIBLE);
			if (XLTxtSize.equals("No")){
				imageStart.setImageResource(android.R.drawable.ic_media_play);
			}
			if (XLTxtSize.equals("Yes")){
				imageStart.setImageResource(R.mipmap.play);
			}
			imageStart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent1 = new Intent(SHeader2Activity.this, SympListActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent1);
				}
			});
		}else{
			imageStart.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Zero rows do nothing; e.g. 3 rows open SHeader3Activity with the four-part path as "ArrHdr",
	 * and 1 row with _id 57 opens FullSimpActivity with SympID {"57"}.
	 */
	void NextDo (List<full_rep_en> sympRows, String reg, String hdr1, String hdr2, String hdr3){
		if (sympRows.size()>1){
			// переходим дальше за вариантами
			String[] ArrP = {reg, hdr1, hdr2, hdr3};
			Intent intent7 = new Intent(SHeader2Activity.this, SHeader3Activity.class);
			intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent7.putExtra("ArrHdr", ArrP);
			startActivity(intent7);
		}
		if (sympRows.size()==1){
			// показываем готовый результат
			String[] ArrSid={String.valueOf(sympRows.get(0)._id)};
			Intent intent5 = new Intent(SHeader2Activity.this, FullSimpActivity.class);
			intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent5.putExtra("SympID", ArrSid);
			startActivity(intent5);
		}
	}

}
