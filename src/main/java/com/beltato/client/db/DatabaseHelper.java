package com.beltato.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's local database and creates the tables DatabaseService uses.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	private static final String[] TABLES = {"app_consult_message_count", "app_consult_guide", "app_consult_record",
			"app_quick_phrases", "app_new_articleid", "app_draft_list"};

	private static DatabaseHelper instance;
	private final Context mContext;

	private DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
		mContext = context;
	}

	/**
	 * One helper per application (a new application, as in each test run, opens its own).
	 */
	public static synchronized DatabaseHelper getInstance(Context context, String name) {
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new DatabaseHelper(context.getApplicationContext(), name);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// unread messages per consult and account; consult_id is kept as text
		db.execSQL("CREATE TABLE app_consult_message_count (consult_id TEXT, count INTEGER, account TEXT)");
		// accounts that have seen the consult list guide
		db.execSQL("CREATE TABLE app_consult_guide (account TEXT)");
		// cached chat messages
		db.execSQL("CREATE TABLE app_consult_record (consult_id INTEGER, msg_id INTEGER, content TEXT, "
				+ "update_time TEXT, account TEXT, msg_type TEXT)");
		db.execSQL("CREATE TABLE app_quick_phrases (id INTEGER PRIMARY KEY AUTOINCREMENT, phrases_text TEXT, "
				+ "update_time TEXT)");
		db.execSQL("CREATE TABLE app_new_articleid (articleid INTEGER)");
		db.execSQL("CREATE TABLE app_draft_list (consult_id TEXT, draft_text TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}
