/*
 * Creates and upgrades the local SQLite database holding favorite courses in a single table.
 */
package com.miradex.teetimes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The favorite courses database. The column order is the one TeeTimesFavorite reads. */
public class MySQLiteHelper1 extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "teetimes.db";
	private static final int DATABASE_VERSION = 1;

	public MySQLiteHelper1(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// desc is quoted because DESC is an SQL keyword; every column except _id is stored as
		// TEXT.
		db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, course_id TEXT, title TEXT, yard TEXT, price TEXT, picurl TEXT, \"desc\" TEXT, rating TEXT, sys_id TEXT, full_desc TEXT, currency TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION drops all saved favorites and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS favorite");
		onCreate(db);
	}
}
