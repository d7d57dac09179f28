package cn.brirovo.qitutoolbox.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelDB {
    private static ModelDB modelDb = null;
    private Context context;

    private ModelDB(Context c) {
        this.context = c;
    }

    /**
     * This method is not synchronized, and it keeps the first Context it is given; once the
     * instance exists, later arguments are ignored.
     */
    public static ModelDB getInstance(Context c) {
        if (modelDb == null) {
            modelDb = new ModelDB(c);
        }
        return modelDb;
    }

    /**
     * Fails silently if the table already exists, because the exception is caught without logging.
     */
    public synchronized void createTable() {
        SQLiteDatabase db = getConnection();
        try {
            db.execSQL("create table model_info(id integer PRIMARY KEY AUTOINCREMENT, brandName String, englishName String, modelList String)");
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    public synchronized void deleteDB() {
        SQLiteDatabase db = getConnection();
        try {
            db.execSQL("drop table model_info");
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Returns null when the helper cannot open the database. Each caller then throws on its first
     * use of the connection, and its catch block absorbs that.
     */
    public SQLiteDatabase getConnection() {
        try {
            return new ModelDBHelpr(this.context).getReadableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rows come back in ascending id order, which is insertion order. Each modelList value must be
     * a JSON array of objects holding ModelName, Alias and InfoKey. A bad row raises a JSON
     * exception that ends the loop, so the returned list holds only the rows before it. For
     * example, with three rows and a malformed second one, one ModelInfo is returned.
     */
    public synchronized List getInfos() {
        List deviList;
        deviList = new ArrayList();
        SQLiteDatabase db = getConnection();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from model_info order by id asc", null);
            while (cursor.moveToNext()) {
                ModelInfo deviInfo = new ModelInfo();
                deviInfo.setBrandName(cursor.getString(cursor.getColumnIndex("brandName")));
                deviInfo.setEnglishName(cursor.getString(cursor.getColumnIndex("englishName")));
                String oldModelListStr = cursor.getString(cursor.getColumnIndex("modelList"));
                JSONArray modelJsonArray = new JSONArray(oldModelListStr);
                for (int i = 0; i < modelJsonArray.length(); i++) {
                    JSONObject jsonObject = modelJsonArray.getJSONObject(i);
                    String s_model = jsonObject.getString("ModelName");
                    String s_alias = jsonObject.getString("Alias");
                    deviInfo.addModelItem(s_model, s_alias, jsonObject.getString("InfoKey"));
                }
                deviList.add(deviInfo);
            }
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return deviList;
    }

    /**
     * Dropping first makes this a full replace: the check below then finds no table and recreates
     * it, so the inserts start on an empty table. The nested calls reenter the same lock, so no
     * other ModelDB call can interleave.
     */
    public synchronized void saveDB(List deviList) {
        deleteDB();
        if (!tabIsExist()) {
            createTable();
        }
        saveInfos(deviList);
    }

    /**
     * Writes each item's getModelListJson string as it is, not its model list, so that string must
     * already hold the JSON array getInfos expects. An exception partway through stops the loop,
     * and the rows already inserted remain.
     */
    public synchronized void saveInfos(List deviList) {
        SQLiteDatabase db = getConnection();
        try {
            Iterator iterator = deviList.iterator();
            while (iterator.hasNext()) {
                ModelInfo deviInfo = (ModelInfo) iterator.next();
                db.execSQL("insert into model_info(brandName,englishName, modelList) values (?,?,?)", new Object[]{deviInfo.getBrandName(), deviInfo.getEnglishName(), deviInfo.getModelListJson()});
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    public synchronized boolean tabIsExist() {
        boolean result = false;
        SQLiteDatabase db = getConnection();
        try {
            Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type ='table' and name ='model_info' ", null);
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                result = true;
            }
            cursor.close();
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return result;
    }
}
