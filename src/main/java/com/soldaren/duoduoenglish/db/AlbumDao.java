/*
 * Stores collected albums and a play history in two SQLite tables through the shared
 * DatabaseHelper. Callers get the single instance with getInstance, call open before any query or
 * write, and pair each open with close. A counter keeps the database open while any caller still
 * holds it. The query methods return cursors over the same eight columns, filtered by the type
 * column and ordered newest first by coltime, and the caller must close them. addHistory caps the
 * history table at thirty rows by deleting the oldest ones before it inserts.
 */
package com.soldaren.duoduoenglish.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class AlbumDao {

	public static final String TABLE_NAME = "duo_album";
	public static final String TABLE_HISTORY = "duo_history";

	// col
	public static final String D_KEY_NAME = "name";
	public static final String D_KEY_PIC = "pic";
	public static final String D_KEY_DOWNURL = "downurl";
	public static final String D_KEY_RESTYPE = "restype";
	public static final String D_KEY_ID = "id";
	public static final String D_KEY_MAIN = "main";
	public static final String D_KEY_TYPE = "type";
	public static final String D_KEY_PLAYCNT = "playcnt";
	public static final String D_KEY_COL_TIME = "coltime";

	/**
	 * These values are stored in the type column, and the song, cartoon, single-cartoon and
	 * history queries each filter on one of them.
	 */
	public final static int TYPE_SONG = 0;
	public final static int TYPE_CARTOON = 1;
	public final static int TYPE_SINGLE_CARTOON = 2;
	public final static int TYPE_HISTORY = 3;

	private DatabaseHelper helper;
	private SQLiteDatabase database;
	private static AlbumDao instance = null;
	/**
	 * Counts open calls not yet matched by close. Only the open that raises it to 1 fetches the
	 * database, and only the close that brings it to 0 closes it.
	 */
	private AtomicInteger openCount = new AtomicInteger();

	private AlbumDao(Context context) {

		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * The first caller's context is the one passed to DatabaseHelper.getInstance.
	 */
	public static AlbumDao getInstance(Context context) {

		if (null == instance) {
			synchronized (AlbumDao.class) {
				if (null == instance) {
					instance = new AlbumDao(context);
				}
			}
		}

		return instance;
	}

	public synchronized AlbumDao open() {

		// For example, open, open, close, close takes the count through 1, 2, 1 and 0. The
		// database is fetched once and closed once.
		if (openCount.incrementAndGet() == 1 && (database == null || !database.isOpen())) {
			database = helper.getWritableDatabase();
		}

		return this;
	}

	public synchronized boolean deleteHistory(String id) {

		// Returns true when at least one row matched. All rows with that id are removed, not just
		// one.
		return database.delete(TABLE_HISTORY, D_KEY_ID + "=?", new String[] { id }) > 0;
	}

	public synchronized boolean hasHistory(String id) {

		Cursor cursor = null;
		try {
			// The id is compared with like rather than =, so % or _ in it act as wildcards. Any
			// exception during the query also gives false.
			cursor = database.query(TABLE_HISTORY, new String[] { D_KEY_ID, D_KEY_NAME, D_KEY_TYPE, D_KEY_DOWNURL,
					D_KEY_PIC, D_KEY_RESTYPE, D_KEY_PLAYCNT, D_KEY_COL_TIME }, D_KEY_ID + " like ?",
					new String[] { id }, null, null, null);

			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * Returns history rows whose type is TYPE_HISTORY, newest coltime first. The caller closes the
	 * cursor.
	 */
	public synchronized Cursor queryHistory() {

		return database.query(
				TABLE_HISTORY,
				new String[] { D_KEY_ID, D_KEY_NAME, D_KEY_TYPE, D_KEY_DOWNURL, D_KEY_PIC, D_KEY_RESTYPE, D_KEY_PLAYCNT,
						D_KEY_COL_TIME }, D_KEY_TYPE + " like ?", new String[] { String.valueOf(TYPE_HISTORY) },
				null, null, D_KEY_COL_TIME + " desc", null);
	}

	public synchronized Cursor querySingleCartoons() {

		return database.query(
				TABLE_NAME,
				new String[] { D_KEY_ID, D_KEY_NAME, D_KEY_TYPE, D_KEY_DOWNURL, D_KEY_PIC, D_KEY_RESTYPE, D_KEY_PLAYCNT,
						D_KEY_COL_TIME }, D_KEY_TYPE + " like ?", new String[] { String.valueOf(TYPE_SINGLE_CARTOON) },
				null, null, D_KEY_COL_TIME + " desc", null);
	}

	public synchronized Cursor querySongs() {

		return database.query(TABLE_NAME, new String[] { D_KEY_ID, D_KEY_NAME, D_KEY_TYPE, D_KEY_DOWNURL, D_KEY_PIC,
				D_KEY_RESTYPE, D_KEY_PLAYCNT, D_KEY_COL_TIME }, D_KEY_TYPE + " like ?",
				new String[] { String.valueOf(TYPE_SONG) }, null, null, D_KEY_COL_TIME + " desc", null);
	}

	/**
	 * Unlike the other queries, this one has no filter and no ordering.
	 */
	public synchronized Cursor queryAllAlbums() {

		return database.query(
				TABLE_NAME,
				new String[] { D_KEY_ID, D_KEY_NAME, D_KEY_TYPE, D_KEY_DOWNURL, D_KEY_PIC, D_KEY_RESTYPE, D_KEY_PLAYCNT,
						D_KEY_COL_TIME }, null, null, null, null, null);
	}

	public synchronized boolean addHistory(String id, String name, int type, String downUrl, String pic, String resType,
			long playCnt, String coltime) {

		// An existing entry is deleted first, so the re-added row gets a fresh coltime and moves
		// to the top of the history.
		if (hasHistory(id)) {
			if (!deleteHistory(id)) {
				return true;
			}
		}

		Cursor cursor = null;
		try {
			cursor = queryHistory();
			// move is relative to the start position before the first row, so move(29) lands on
			// index 28 and every row after it is deleted. For example, with 32 rows, indices 29 to
			// 31 go, 29 remain, and the insert brings the table back to 30.
			if (cursor.getCount() >= 30 && cursor.move(29)) {
				while (cursor.moveToNext()) {
					deleteHistory(cursor.getString(cursor.getColumnIndexOrThrow(D_KEY_ID)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// coltime is set from the current clock in milliseconds, which drives the newest-first
		// ordering. The result is confirmed by reading the row back with hasHistory.
		database.execSQL("insert into " + TABLE_HISTORY + "(" + D_KEY_ID + ", " + D_KEY_NAME + ", " + D_KEY_TYPE + ", " + D_KEY_DOWNURL + ", " + D_KEY_PIC + ", " + D_KEY_RESTYPE + ", " + D_KEY_PLAYCNT + ", " + D_KEY_COL_TIME + ") values(?,?,?,?,?,?,?,?)",
						new Object[] { id, name, type, downUrl, pic, resType, playCnt, System.currentTimeMillis() });

		return hasHistory(id);
	}

	public synchronized boolean addAlbum(String id, String name, int type, String downUrl, String pic, String resType,
			long playCnt, String coltime) {
		// An album already present by id is left unchanged and reported as added.
		if (hasAlbum(id)) {
			return true;
		}

		database.execSQL("insert into " + TABLE_NAME + "(" + D_KEY_ID + ", " + D_KEY_NAME + ", " + D_KEY_TYPE + ", " + D_KEY_DOWNURL + ", " + D_KEY_PIC + ", " + D_KEY_RESTYPE + ", " + D_KEY_PLAYCNT + ", " + D_KEY_COL_TIME + ") values(?,?,?,?,?,?,?,?)",
						new Object[] { id, name, type, downUrl, pic, resType, playCnt, System.currentTimeMillis() });

		return hasAlbum(id);
	}

	public synchronized Cursor queryCartoons() {

		return database.query(
				TABLE_NAME,
				new String[] { D_KEY_ID, D_KEY_NAME, D_KEY_TYPE, D_KEY_DOWNURL, D_KEY_PIC, D_KEY_RESTYPE, D_KEY_PLAYCNT,
						D_KEY_COL_TIME }, D_KEY_TYPE + " like ?", new String[] { String.valueOf(TYPE_CARTOON) },
				null, null, D_KEY_COL_TIME + " desc", null);
	}

	public synchronized boolean hasAlbum(String id) {

		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_NAME, new String[] { D_KEY_ID, D_KEY_NAME, D_KEY_TYPE, D_KEY_DOWNURL,
					D_KEY_PIC, D_KEY_RESTYPE, D_KEY_PLAYCNT, D_KEY_COL_TIME }, D_KEY_ID + " like ?",
					new String[] { id }, null, null, null);

			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	public synchronized void close() {

		// The helper and the handle are closed only when the last outstanding open is matched.
		if (openCount.decrementAndGet() == 0) {
			if (helper != null) {
				helper.close();
			}
			if (database != null) {
				database.close();
			}
		}
	}

	public synchronized boolean deleteAlbum(String id) {

		return database.delete(TABLE_NAME, D_KEY_ID + "=?", new String[] { id }) > 0;
	}

}
