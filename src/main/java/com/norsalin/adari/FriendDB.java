/*
 * Keeps friends in a local SQLite table of four text columns. open must run before createNote or
 * fetchAllNotes, because it creates the helper and sets mDb; close releases it through the helper.
 */
package com.norsalin.adari;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of friends. fetchAllNotes returns the columns id, nickname, avatar, nclass in that
 * order.
 */
public class FriendDB {
	private static final String DATABASE_NAME = "friend.db";
	private static final String DATABASE_TABLE = "friend";
	private static final int DATABASE_VERSION = 1;

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// No column is a key, so inserting the same id twice leaves two rows.
			db.execSQL("create table friend (id text, nickname text, avatar text, nclass text)");
		}

		/**
		 * With DATABASE_VERSION at 1, there are no schema steps between versions.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public FriendDB(Context ctx) {
		mCtx = ctx;
	}

	public void open() {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
	}

	public void close() {
		mDbHelper.close();
	}

	public void createNote(String id, String nickname, String avatar, String nclass) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("nickname", nickname);
		values.put("avatar", avatar);
		values.put("nclass", nclass);
		// The id is not checked for duplicates before the row is added.
		mDb.insert(DATABASE_TABLE, null, values);
	}

	public Cursor fetchAllNotes() {
		// A null selection and order return every row, in whatever order SQLite gives.
		return mDb.query(DATABASE_TABLE, new String[] {"id", "nickname", "avatar", "nclass"}, null, null, null, null, null);
	}
}
