package cn.brirovo.qitutoolbox.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens model.db at schema version 1.
 */
public class ModelDBHelpr extends SQLiteOpenHelper {
    public ModelDBHelpr(Context context) {
        super(context, "model.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        // Must match the statement in ModelDB.createTable.
        db.execSQL("create table model_info(id integer PRIMARY KEY AUTOINCREMENT, brandName String, englishName String, modelList String)");
    }

    /**
     * Empty, so raising the version keeps the old table unchanged.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
