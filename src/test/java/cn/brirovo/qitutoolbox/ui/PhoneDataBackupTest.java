/*
 * Checks the phone data backup screen against content providers registered by PhoneProviders, with
 * backups written to Constants.PHONE_DATA_DIR. setUp marks storage as mounted, empties that folder
 * and saves the infokey K9, which becomes the prefix of each backup file name. The round-trip test
 * fills contacts, SMS and the call log, backs up, registers a fresh set of providers and restores
 * twice. It compares phoneRows snapshots and requires every cursor the app opened to be closed.
 * The other tests cover deleting a backup together with its journal, and refusing to back up
 * without a card.
 */
package cn.brirovo.qitutoolbox.ui;

import static cn.brirovo.qitutoolbox.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.data.PhoneDataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubphone.PhoneProviders;

/** The tools page's "backup data" screen: back up, restore, delete, and no card. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDataBackupTest {

	/**
	 * Contacts are written through the people URI but read back through CONTACTS and PHONES, so a
	 * restore is judged by what both views show.
	 */
	private static final Uri PEOPLE = Uri.parse("content://contacts/people");
	private static final Uri SMS = Uri.parse("content://sms/");
	private static final Uri CALLS = Uri.parse("content://call_log/calls");
	private static final Uri CONTACTS = Uri.parse("content://com.android.contacts/contacts");
	private static final Uri PHONES = Uri.parse("content://com.android.contacts/data/phones");

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final File card = new File(Constants.PHONE_DATA_DIR);

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		card.mkdirs();
		// Emptying the folder keeps files from earlier tests out of the single backup each test
		// expects.
		for (File f : card.listFiles()) {
			f.delete();
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("savemodel", 0).edit().putString("infokey", "K9").commit();
	}

	@Test
	public void backupThenRestoreIntoAnEmptyPhoneAndAgainAddsNothing() {
		PhoneProviders backedUp = PhoneProviders.register();
		addContact("Alice", "13800000001");
		addContact("Bob", "13900000002");
		insert(SMS, "address", "10086", "body", "hello", "date", 1000L, "type", 1, "read", 1);
		insert(SMS, "address", "10010", "body", "bye", "date", 2000L, "type", 2, "read", 0);
		insert(CALLS, "number", "13800000001", "name", "Alice", "date", 3000L, "duration", 60L, "type", 1, "new", 0);
		insert(CALLS, "number", "95555", "name", "", "date", 4000L, "duration", 5L, "type", 2, "new", 1);
		// Snapshot taken before the backup; the restored phone has to match it exactly.
		List<String> phone = phoneRows();

		BackupPhoneDataActivity activity = Robolectric.buildActivity(BackupPhoneDataActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.local_listview);
		activity.findViewById(R.id.btn_backup).performClick();
		// The dialog is checked right after the click and again after the wait, by which time it
		// must have closed.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		until(() -> "手机数据备份成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1, 20000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertAllClosed(backedUp);
		PhoneDataInfo info = (PhoneDataInfo) list.getAdapter().getItem(0);
		// File names are the infokey, a space, digits and .db, for example K9 1231.db.
		assertTrue(info.getFileName(), info.getFileName().matches("K9 \\d+\\.db"));
		assertEquals("[SD卡根目录找到1个备份文件]", ((TextView) activity.findViewById(R.id.count_item)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		// The row title is the file name with its .db extension replaced by a label.
		assertEquals(info.getFileName().replace(".db", " 备份资料"), ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The size is shown in whole KB by integer division, so a 5000-byte file shows 4KB; only
		// the prefix is compared.
		assertTrue(((TextView) row.findViewById(R.id.size)).getText().toString().startsWith("文件大小 : " + new File(card, info.getFileName()).length() / 1024 + "KB"));

		// A new registration gives the empty phone that the restore writes into; the cursors of
		// backedUp were already checked above.
		PhoneProviders restored = PhoneProviders.register();
		row.findViewById(R.id.rec_btn).performClick();
		// The toast count tracks progress: one after the backup, two after the first restore and
		// three after the second.
		until(() -> ShadowToast.shownToastCount() == 2, 20000);
		assertEquals("恢复完成", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, phoneRows());

		row.findViewById(R.id.rec_btn).performClick();
		until(() -> ShadowToast.shownToastCount() == 3, 20000);
		// Restoring the same file a second time must not duplicate any row.
		assertEquals(phone, phoneRows());
		assertAllClosed(restored); // the second restore read each stored contact's numbers
	}

	private static void assertAllClosed(PhoneProviders providers) {
		// Every cursor the providers handed out, including those the app opened, has to be closed.
		for (Cursor c : providers.cursors) {
			assertTrue("a cursor the app queried is still open", c.isClosed());
		}
	}

	@Test
	public void deleteAsksFirstThenRemovesTheBackupAndItsJournal() throws Exception {
		File db = new File(card, "K9 1231.db");
		File journal = new File(card, "K9 1231.db-journal");
		// Empty files are enough for the screen to list one backup.
		new FileOutputStream(db).close();
		new FileOutputStream(journal).close();
		BackupPhoneDataActivity activity = Robolectric.buildActivity(BackupPhoneDataActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.local_listview);
		until(() -> list.getAdapter().getCount() == 1, 10000);
		View row = list.getAdapter().getView(0, null, list);

		row.findViewById(R.id.del_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The right button cancels, so the file is still there.
		confirm.findViewById(R.id.dialog_right_btn).performClick();
		assertTrue(db.exists());

		row.findViewById(R.id.del_btn).performClick();
		// The left button confirms, and the journal is removed along with the .db file.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		until(() -> list.getAdapter().getCount() == 0, 10000);
		assertFalse(db.exists());
		assertFalse(journal.exists());
		assertEquals("[SD卡根目录找到0个备份文件]", ((TextView) activity.findViewById(R.id.count_item)).getText().toString());
	}

	@Test
	public void withoutACardNothingIsBackedUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		BackupPhoneDataActivity activity = Robolectric.buildActivity(BackupPhoneDataActivity.class).setup().get();
		activity.findViewById(R.id.btn_backup).performClick();
		// An always-true condition with no time limit, so nothing is awaited; the toast is
		// expected straight after the click.
		until(() -> true, 0);
		assertEquals("找不到SD卡", ShadowToast.getTextOfLatestToast());
		assertEquals(0, card.listFiles().length);
	}

	private void addContact(String name, String number) {
		Uri person = insert(PEOPLE, "name", name);
		// Each number goes under its person's phones path with type 2.
		insert(Uri.withAppendedPath(person, "phones"), "number", number, "type", 2);
	}

	/**
	 * pairs alternates column names and values. Every value is stored as its String.valueOf text,
	 * and an odd count throws ArrayIndexOutOfBoundsException on the missing value.
	 */
	private Uri insert(Uri uri, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return resolver.insert(uri, values);
	}

	/** What the phone holds: each contact with its number, each message, each call. */
	private List<String> phoneRows() {
		List<String> rows = new ArrayList<String>();
		rows.addAll(read(CONTACTS, "display_name", "has_phone_number"));
		rows.addAll(read(PHONES, "data1"));
		rows.addAll(read(SMS, "address", "body", "date", "type", "read"));
		rows.addAll(read(CALLS, "number", "name", "date", "duration", "type", "new"));
		return rows;
	}

	private List<String> read(Uri uri, String... columns) {
		List<String> rows = new ArrayList<String>();
		// Ordering by the first and last column gives the same row order on both phones even if
		// the restore inserts rows in another order; for PHONES the ordering is data1 twice.
		Cursor c = resolver.query(uri, columns, null, null, columns[0] + ", " + columns[columns.length - 1]);
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder(uri.toString());
			for (int i = 0; i < columns.length; i++) {
				row.append(' ').append(c.getString(i));
			}
			rows.add(row.toString());
		}
		c.close();
		return rows;
	}
}
