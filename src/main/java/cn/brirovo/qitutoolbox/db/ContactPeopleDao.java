/*
 * Maps ContactPeople entities to the three TEXT columns of CONTACT_PEOPLE: bindValues writes one
 * into a statement, the readEntity overloads build or refill one from a cursor, and createTable
 * and dropTable manage the table. The key methods all return null, so no row can be found by key
 * through this DAO. Each Object overload casts to ContactPeople and forwards, so any other type
 * throws ClassCastException.
 */
package cn.brirovo.qitutoolbox.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for the CONTACT_PEOPLE table. Like SmsDao, the table has no primary key, so no entity ever
 * carries a key.
 */
public class ContactPeopleDao extends AbstractDao {

    public static final String TABLENAME = "CONTACT_PEOPLE";

    /**
     * Properties of entity ContactPeople, in the order of the columns in createTable.
     */
    public static class Properties {
        /**
         * Even the id is a String column, so a contact id is stored as text, not as an integer.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Display_name = new Property(1, String.class, "display_name", false, "DISPLAY_NAME");
        public final static Property PhonesNumber = new Property(2, String.class, "phonesNumber", false, "PHONES_NUMBER");
    }


    public ContactPeopleDao(DaoConfig config) {
        super(config);
    }

    public ContactPeopleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true, as DBMgr passes, reopening a backup leaves the table and its rows
        // in place.
        db.execSQL("CREATE TABLE " + constraint + "'" +
                TABLENAME + "' (" +
                "'ID' TEXT," + // 0: id
                "'DISPLAY_NAME' TEXT," + // 1: display_name
                "'PHONES_NUMBER' TEXT);"); // 2: phonesNumber
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, ContactPeople entity) {
        // Clears the last row's values so that a null field below binds as NULL, not as what the
        // previous contact held.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based: ordinal 0 (id) binds at 1, ordinal 2 (phonesNumber) at 3.
            stmt.bindString(1, id);
        }

        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(2, display_name);
        }

        String phonesNumber = entity.getPhonesNumber();
        if (phonesNumber != null) {
            stmt.bindString(3, phonesNumber);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (ContactPeople) entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public ContactPeople readEntity(Cursor cursor, int offset) {
        // Columns are read from offset on: with offset 0, index 2 is PHONES_NUMBER; a NULL column
        // gives a null field.
        ContactPeople entity = new ContactPeople(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // display_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // phonesNumber
        );
        return entity;
    }

    /**
     * Refills an existing entity in place; all three fields are overwritten, a NULL column setting
     * null.
     */
    public void readEntity(Cursor cursor, ContactPeople entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDisplay_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhonesNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (ContactPeople) entity, offset);
    }

    /**
     * No key column, so the rowId from the insert is dropped.
     */
    protected Void updateKeyAfterInsert(ContactPeople entity, long rowId) {
        // The table has no primary key
        return null;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((ContactPeople) entity, rowId);
    }

    public Void getKey(ContactPeople entity) {
        return null;
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((ContactPeople) entity);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


}
