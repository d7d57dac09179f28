/*
 * Maps Calls entities to the seven-column CALLS table for greenDAO: createTable builds the table,
 * bindValues writes an entity into an insert statement, and the readEntity overloads build or
 * refill one from a cursor. Because no column is a key, readKey, getKey and updateKeyAfterInsert
 * all return null, so no row can be found by key through this DAO. Each Object overload only casts
 * and forwards to its typed twin, so passing any other type throws ClassCastException.
 */
package cn.brirovo.qitutoolbox.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for the CALLS table. Like SmsDao, the table has no primary key, so no entity ever carries a
 * key.
 */
public class CallsDao extends AbstractDao {

    public static final String TABLENAME = "CALLS";

    /**
     * Properties of entity Calls, in the order of the columns in createTable.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based ordinal, which is also what readEntity adds to the
         * cursor offset; false means the property is not a primary key.
         */
        public final static Property Id = new Property(0, Integer.class, "id", false, "ID");
        public final static Property Number = new Property(1, String.class, "number", false, "NUMBER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Date = new Property(4, Long.class, "date", false, "DATE");
        public final static Property Duration = new Property(5, Long.class, "duration", false, "DURATION");
        public final static Property C_new = new Property(6, Integer.class, "c_new", false, "C_NEW");
    }


    public CallsDao(DaoConfig config) {
        super(config);
    }

    /**
     * The constructor DaoSession uses, which ties this DAO to its session.
     */
    public CallsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // DBMgr passes true on every open, so an existing backup file keeps its rows instead of
        // failing on CREATE.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" +
                TABLENAME + "' (" +
                "'ID' INTEGER," + // 0: id
                "'NUMBER' TEXT," + // 1: number
                "'NAME' TEXT," + // 2: name
                "'TYPE' INTEGER," + // 3: type
                "'DATE' INTEGER," + // 4: date
                "'DURATION' INTEGER," + // 5: duration
                "'C_NEW' INTEGER);"); // 6: c_new
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, Calls entity) {
        // The statement may be reused for many rows; clearing first leaves every field skipped
        // below as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Integer id = entity.getId();
        if (id != null) {
            // SQLite bind indices start at 1, so property ordinal n binds at n + 1: id (ordinal 0)
            // goes to slot 1, c_new (ordinal 6) to slot 7.
            stmt.bindLong(1, id.intValue());
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type.intValue());
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(5, date);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
        }

        Integer c_new = entity.getC_new();
        if (c_new != null) {
            stmt.bindLong(7, c_new.intValue());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Calls) entity);
    }

    /**
     * Returns null for any cursor, since no column holds a key.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Calls readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; with offset 0, column 4 is
        // DATE, read as a Long, and a NULL there stays null.
        Calls entity = new Calls(
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // number
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // date
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // duration
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // c_new
        );
        return entity;
    }

    /**
     * Same reads as above, but into an existing entity; every field is overwritten, with null
     * where the column is NULL.
     */
    public void readEntity(Cursor cursor, Calls entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setC_new(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (Calls) entity, offset);
    }

    /**
     * Nothing to copy back: without a key column, the rowId SQLite returns is not stored on the
     * entity.
     */
    protected Void updateKeyAfterInsert(Calls entity, long rowId) {
        // The table has no primary key
        return null;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((Calls) entity, rowId);
    }

    public Void getKey(Calls entity) {
        return null;
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((Calls) entity);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


}
