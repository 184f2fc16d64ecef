/*
 * Creates and owns the SQLite file that AlbumDao works on, as one shared instance. onCreate builds
 * the album and history tables with identical columns: an autoincrement main key plus the eight
 * columns AlbumDao reads and writes. The schema is at version 1 and onUpgrade does nothing, so
 * raising the version would leave the existing tables as they are.
 */
package com.soldaren.duoduoenglish.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String createTablePrefix = "CREATE TABLE IF NOT EXISTS ";
	public static DatabaseHelper mHelper;
	public static final String DATABASE_NAME = "duo_database";
	public static final int DATABASE_VERSION = 1;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The method is already synchronized on the class, so the inner block takes the same lock
	 * again. The first caller's context builds the only helper.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {

		if (mHelper == null) {
			synchronized (DatabaseHelper.class) {
				if (mHelper == null) {
					mHelper = new DatabaseHelper(context);
				}
			}
		}

		return mHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// main is the row key, while id is an ordinary integer column. The same id can therefore
		// sit in several rows, which is why AlbumDao checks with hasAlbum or hasHistory before
		// inserting.
		String sql = createTablePrefix
				+ AlbumDao.TABLE_NAME
				+ "("
				+ AlbumDao.D_KEY_MAIN
				+ " integer primary key autoincrement, "
				+ AlbumDao.D_KEY_ID
				+ " integer, "
				+ AlbumDao.D_KEY_NAME
				+ " varchar(20), "
				+ AlbumDao.D_KEY_TYPE
				+ " integer, "
				+ AlbumDao.D_KEY_DOWNURL
				+ " varchar(300), "
				+ AlbumDao.D_KEY_PIC
				+ " varchar(200), "
				+ AlbumDao.D_KEY_RESTYPE
				+ " varchar(20), "
				+ AlbumDao.D_KEY_PLAYCNT + " integer, " + AlbumDao.D_KEY_COL_TIME + " integer" + ")";
		db.execSQL(sql);

		// The history table has the same column layout as the album table, so AlbumDao uses one
		// column list and one insert shape for both.
		sql = createTablePrefix
				+ AlbumDao.TABLE_HISTORY
				+ "("
				+ AlbumDao.D_KEY_MAIN
				+ " integer primary key autoincrement, "
				+ AlbumDao.D_KEY_ID
				+ " integer, "
				+ AlbumDao.D_KEY_NAME
				+ " varchar(20), "
				+ AlbumDao.D_KEY_TYPE
				+ " integer, "
				+ AlbumDao.D_KEY_DOWNURL
				+ " varchar(300), "
				+ AlbumDao.D_KEY_PIC
				+ " varchar(200), "
				+ AlbumDao.D_KEY_RESTYPE
				+ " varchar(20), "
				+ AlbumDao.D_KEY_PLAYCNT + " integer, " + AlbumDao.D_KEY_COL_TIME + " integer" + ")";
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
