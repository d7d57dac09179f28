package stubphone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's own contacts, SMS and call-log providers (the host's; Robolectric has
 * none). Tests and the start example call {@link #register()} to put a fresh, empty one behind the
 * authorities the app uses: "com.android.contacts" (read), "contacts" (the old People API the
 * restore writes through), "sms" and "call_log". Rows live in an in-memory SQLite database and
 * queries are answered from it with the caller's own projection, selection and sort order.
 */
public class PhoneProviders extends ContentProvider {

	private SQLiteDatabase db;

	/** Every cursor the queries handed out, so a test can see that the app closed each one. */
	public final List<Cursor> cursors = new ArrayList<Cursor>();

	/** Registers a new, empty stand-in under the four authorities and returns it. */
	public static PhoneProviders register() {
		return Robolectric.setupContentProvider(PhoneProviders.class, "com.android.contacts;contacts;sms;call_log");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, sort_key TEXT)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, person_id INTEGER, type INTEGER, number TEXT)");
		db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, sort_key,"
				+ " EXISTS (SELECT 1 FROM phones WHERE person_id = people._id) AS has_phone_number FROM people");
		db.execSQL("CREATE VIEW data AS SELECT _id, person_id AS contact_id, person_id AS raw_contact_id,"
				+ " 'vnd.android.cursor.item/phone_v2' AS mimetype, number AS data1, type AS data2 FROM phones");
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person TEXT,"
				+ " date INTEGER, protocol INTEGER, read INTEGER, status INTEGER, type INTEGER, body TEXT, service_center TEXT)");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, type INTEGER,"
				+ " date INTEGER, duration INTEGER, new INTEGER)");
		return true;
	}

	/** The table or view a uri reads: contacts, data (also data/phones), sms or calls. */
	private static String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		switch (uri.getAuthority()) {
			case "sms":
				return "sms";
			case "call_log":
				return "calls";
			case "contacts":
				return path.size() == 3 ? "phones" : "people";
			default:
				return path.get(0);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The phone's own providers know the LOCALIZED collation; plain ordering stands in for it.
		String order = sortOrder == null ? null : sortOrder.replaceAll("(?i)COLLATE LOCALIZED", "");
		Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, order);
		cursors.add(cursor);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		String table = table(uri);
		if (table.equals("people")) {
			// The old People API names the column "name"; the new API reads it as display_name.
			row.remove("name");
			row.put("display_name", values.getAsString("name"));
			row.put("sort_key", values.getAsString("name"));
		} else if (table.equals("phones")) {
			row.put("person_id", Long.parseLong(uri.getPathSegments().get(1)));
		}
		long id = db.insert(table, null, row);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app does not update these providers");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app does not delete from these providers");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
