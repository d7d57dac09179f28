/*
 * Stores and reads download records in the download_info table, which DownloadDbHelper creates.
 * getInstance hands out one shared instance, and every public instance method is synchronized on
 * it, so these calls run one at a time. Each method opens the database, runs its statement or
 * query, logs any exception instead of throwing it, and closes the database before returning. Rows
 * are matched by the dowloadUrl column, so the url serves as the record's key.
 */
package cn.brirovo.qitutoolbox.download.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DownloadDao {
	private Context context;
	private static DownloadDao instance = null;

	private DownloadDao(Context context) {
		this.context = context;
	}

	/**
	 * The Context from the first call is kept. Later calls return the same instance whatever they
	 * pass.
	 */
	public static DownloadDao getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDao(context);
		}
		return instance;
	}

	/**
	 * Returns null if the helper throws. The caller's first db call then throws, and its catch
	 * block logs that.
	 */
	private SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		try {
			db = new DownloadDbHelper(context).getReadableDatabase();
		} catch (Exception e) {
			db = null;
		}
		return db;
	}

	public final synchronized List queryAll() {
		List downloadInfos = new ArrayList();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		try {
			// Rows come back in id order, which is insertion order. gameId and downloadState are
			// parsed with Integer.valueOf, so a non-numeric value throws; the catch logs it, and
			// the rows read so far are returned.
			cursor = db.rawQuery("select * from download_info order by id asc", null);
			while (cursor.moveToNext()) {
				DownloadInfo downloadInfo = new DownloadInfo();
				downloadInfo.setGameId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("gameId"))));
				downloadInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				downloadInfo.setFileLength(cursor.getLong(cursor.getColumnIndex("fileLength")));
				downloadInfo.setTmpFileLength(cursor.getLong(cursor.getColumnIndex("tmpFileLength")));
				downloadInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				downloadInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex("dowloadUrl")));
				downloadInfo.setDownloadPercent(cursor.getLong(cursor.getColumnIndex("downloadPercent")));
				downloadInfo.setDownloadState(Integer.valueOf(cursor.getString(cursor.getColumnIndex("downloadState"))));
				downloadInfo.setFiletime(cursor.getString(cursor.getColumnIndex("filetime")));
				downloadInfo.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
				downloadInfo.setFilesize(cursor.getString(cursor.getColumnIndex("filesize")));
				downloadInfos.add(downloadInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return downloadInfos;
	}

	public final synchronized void updateProgress(long tmpFileLength, long fileLength, String url, long downloadPercent, String state) {
		SQLiteDatabase db = openDatabase();
		try {
			// The array follows the placeholders, not the parameter list: tmpFileLength,
			// fileLength, downloadPercent, state, then url. Every row with this url is updated.
			db.execSQL("update download_info set tmpFileLength=?,fileLength=?,downloadPercent=?,downloadState=? where dowloadUrl=?", 
					new Object[] { Long.valueOf(tmpFileLength), Long.valueOf(fileLength), Long.valueOf(downloadPercent), state, url});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public final synchronized void updateField(final String field, Object value, String url) {
		SQLiteDatabase db = openDatabase();
		try {
			// field is pasted into the SQL as a column name, so it must name a download_info
			// column. Only value and url are bound.
			db.execSQL("update download_info set " + field + "=? where dowloadUrl=?", new Object[] { value, url });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public final synchronized void insertAll(List list) {
		SQLiteDatabase db = openDatabase();
		try {
			// Each item is a separate insert. If one fails, the earlier rows stay and the later
			// items are skipped.
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
				// Through String.valueOf, a null filesize is stored as the text "null".
				db.execSQL("insert into download_info(name,fileLength, tmpFileLength,dowloadUrl,icon,downloadPercent,downloadState,gameId, filetime, alias, filesize) values (?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { downloadInfo.getName(), Long.valueOf(downloadInfo.getFileLength()),
								Long.valueOf(downloadInfo.getTmpFileLength()),
								downloadInfo.getDownloadUrl(),
								downloadInfo.getIcon(),
								Long.valueOf(downloadInfo.getDownloadPercent()),
								Integer.valueOf(downloadInfo.getDownloadState()),
								Integer.valueOf(downloadInfo.getGameId()),
								downloadInfo.getFiletime(), downloadInfo.getAlias(), String.valueOf(downloadInfo.getFilesize()) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// Returns true only when no row has this url; false when one does or the query fails.
	public final synchronized boolean isAbsent(String url) {
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		int count = -1;
		try {
			cursor = db.rawQuery("select count(*)  from download_info where dowloadUrl=?", new String[]{url});
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return count != 0 ? false : true;
	}
	
	public final synchronized DownloadInfo findByUrl(String url) {
		// Reads the whole table and returns the first row in id order whose url matches, or null
		// if none does. Calling queryAll here while holding the lock works because Java monitors
		// are reentrant.
		List downloadInfos = queryAll();
		for(int i = 0; i < downloadInfos.size(); i ++) {
			DownloadInfo downloadInfo = (DownloadInfo) downloadInfos.get(i);
			if(downloadInfo.getDownloadUrl().equals(url)) {
				return downloadInfo;
			}
		}
		return null;
	}
	
	public final synchronized void deleteByUrl(String url) {
		SQLiteDatabase db = openDatabase();
		try {
			// Removes every row with this url.
			db.delete("download_info", "dowloadUrl=?", new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
