/*
 * Maps Sms objects to rows of an SMS table with eleven nullable columns and no primary key, as a
 * greenDAO AbstractDao. createTable and dropTable build the schema SQL, bindValues writes an
 * entity into a prepared statement, and readEntity reads one back from a cursor. The Properties
 * ordinals, the CREATE column order, the bind indexes and the cursor offsets all follow one column
 * order, so a change to it must be made in all four. With no key column, the key methods return
 * null.
 */
package cn.brirovo.qitutoolbox.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Uses the raw AbstractDao type, so entities reach this class as Object, and each Object override
 * casts to Sms and calls its typed overload.
 */
public class SmsDao extends AbstractDao {

    public static final String TABLENAME = "SMS";

    /**
     * Properties of entity Sms.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable and its cursor offset in
         * readEntity. bindValues uses the ordinal plus one because SQLite parameters count from 1.
         * The false flag marks no column as a primary key.
         */
        public final static Property Id = new Property(0, Integer.class, "id", false, "ID");
        public final static Property Thread_id = new Property(1, Integer.class, "thread_id", false, "THREAD_ID");
        public final static Property Protocol = new Property(2, Integer.class, "protocol", false, "PROTOCOL");
        public final static Property Read = new Property(3, Integer.class, "read", false, "READ");
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Date = new Property(6, Long.class, "date", false, "DATE");
        public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
        public final static Property Person = new Property(8, String.class, "person", false, "PERSON");
        public final static Property Body = new Property(9, String.class, "body", false, "BODY");
        public final static Property Service_center = new Property(10, String.class, "service_center", false, "SERVICE_CENTER");
    }


    public SmsDao(DaoConfig config) {
        super(config);
    }

    public SmsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this builds CREATE TABLE IF NOT EXISTS 'SMS' (...), so a repeat
        // call on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" +
                "SMS" + "' (" +
                "'ID' INTEGER," + // 0: id
                "'THREAD_ID' INTEGER," + // 1: thread_id
                "'PROTOCOL' INTEGER," + // 2: protocol
                "'READ' INTEGER," + // 3: read
                "'STATUS' INTEGER," + // 4: status
                "'TYPE' INTEGER," + // 5: type
                "'DATE' INTEGER," + // 6: date
                "'ADDRESS' TEXT," + // 7: address
                "'PERSON' TEXT," + // 8: person
                "'BODY' TEXT," + // 9: body
                "'SERVICE_CENTER' TEXT);"); // 10: service_center
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + "SMS" + "'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, Sms entity) {
        // Null fields are skipped below, so clearing first makes them NULL instead of leaving
        // values bound for an earlier entity on a reused statement.
        stmt.clearBindings();

        Integer id = entity.getId();
        if (id != null) {
            // id is ordinal 0, so it binds to parameter 1.
            stmt.bindLong(1, id.intValue());
        }

        Integer thread_id = entity.getThread_id();
        if (thread_id != null) {
            stmt.bindLong(2, thread_id.intValue());
        }

        Integer protocol = entity.getProtocol();
        if (protocol != null) {
            stmt.bindLong(3, protocol.intValue());
        }

        Integer read = entity.getRead();
        if (read != null) {
            stmt.bindLong(4, read.intValue());
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status.intValue());
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type.intValue());
        }

        Long date = entity.getDate();
        if (date != null) {
            // The null check above keeps the Long from being unboxed while null.
            stmt.bindLong(7, date);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }

        String person = entity.getPerson();
        if (person != null) {
            stmt.bindString(9, person);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(10, body);
        }

        String service_center = entity.getService_center();
        if (service_center != null) {
            stmt.bindString(11, service_center);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        // Passing anything other than an Sms throws ClassCastException.
        bindValues(stmt, (Sms) entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Sms readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so with offset 2 the body comes from column 11.
        // isNull is checked first because the primitive getters cannot return null.
        Sms entity = new Sms(
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // thread_id
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // protocol
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // read
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // date
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // person
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // body
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // service_center
        );
        return entity;
    }

    /**
     * Refills an existing Sms in place, using the same column order as the constructor call above.
     */
    public void readEntity(Cursor cursor, Sms entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setThread_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setProtocol(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setRead(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPerson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBody(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setService_center(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (Sms) entity, offset);
    }

    /**
     * The rowId that SQLite assigns is dropped, since no field holds a key.
     */
    protected Void updateKeyAfterInsert(Sms entity, long rowId) {
        // The table has no primary key
        return null;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((Sms) entity, rowId);
    }

    public Void getKey(Sms entity) {
        return null;
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((Sms) entity);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


}
