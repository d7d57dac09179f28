/*
 * Opens download.db at schema version 1 and, on first use, creates download_info, whose
 * autoincrement id gives rows their insertion order. onUpgrade does nothing, so raising the
 * version leaves the table unchanged.
 */
package cn.brirovo.qitutoolbox.download.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper {

	public DownloadDbHelper(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table download_info(id integer PRIMARY KEY AUTOINCREMENT, name char, tmpFileLength long, fileLength long, dowloadUrl char,icon char,downloadPercent long,downloadState String,gameId String, filetime String, alias String, filesize String)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
