/*
 * Keeps one helper per application context and hands out the writable database. On first creation
 * it builds the schema by running the statements of an asset file one by one; upgrades do nothing.
 */
package com.allevan.android.goevent.goframework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

import android.support.v4.content.AppHelper;

/**
 * The app's one SQLite database. Its tables are created from assets/schema.sql.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	private static final String NAME = "goevent.db";

	private static final int VERSION = 1;

	/**
	 * Singleton instance
	 */
	private static DatabaseHelper instance;

	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
		this.context = context;
	}

	/**
	 * Get the instance.
	 * 
	 * @param context
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		// Falls back to the given context when it has no application context.
		Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// One database per application.
		if (instance == null || instance.context != application) {
			if (instance != null) {
				// The old helper is closed before it is replaced, so its open database is
				// released.
				instance.close();
			}
			instance = new DatabaseHelper(application);
		}
		return instance;
	}

	/**
	 * The open database.
	 */
	public SQLiteDatabase getDatabase() {
		// The first call creates the database file if needed, which runs onCreate.
		return getWritableDatabase();
	}

	/**
	 * Run each statement of assets/schema.sql (statements end with ';' at the end of a line).
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String schema;
		try {
			schema = AppHelper.fromInputStream(context.getAssets().open("schema.sql"));
		} catch (IOException e) {
			// A missing asset aborts creation with an unchecked exception.
			throw new IllegalStateException("schema.sql is missing", e);
		}
		// Whole-line -- comments are removed first. A split at each ';' that ends a line then
		// turns "CREATE TABLE A (x);\nCREATE TABLE B (y);" into two statements, while a ';' in the
		// middle of a line does not split.
		for (String statement : schema.replaceAll("(?m)^\\s*--.*$", "").split(";\\s*(\\n|$)")) {
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
