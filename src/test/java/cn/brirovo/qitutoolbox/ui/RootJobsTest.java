/*
 * Runs the tools page's root actions through RootShell and the screens against a phone root built
 * for each test. setUp inflates view_tool_layout with PhoneToolsPanel on a bare host activity, so
 * clicking a tool entry either opens a confirmation dialog or starts a screen, which open then
 * builds from the captured intent. The phone is described by files. proc/dumchar_info (written by
 * mtk) or proc/emmc decides the partition layout, dev files act as partitions, su-denied makes su
 * fail, and reboot records what a reboot asked for. Backups land in the card folder, and each
 * screen's count label shows how many files it lists.
 */
package cn.brirovo.qitutoolbox.ui;

import static cn.brirovo.qitutoolbox.TestSupport.dialogSays;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.TestSupport;
import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.ui.tools.PhoneToolsPanel;
import cn.brirovo.qitutoolbox.util.CommandResult;
import cn.brirovo.qitutoolbox.util.RootShell;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The root jobs of the tools page, run through the phone stand-in (stubs/phone) on a $PHONE_ROOT
 * each test builds: reboot, engineer mode, recovery and IMEI backup, local recovery flash.
 */
@RunWith(RobolectricTestRunner.class)
public class RootJobsTest {
	/**
	 * A partition table with preloader, recovery and nvram lines; tests write it to take the
	 * dumchar path, and supply dev/recovery and dev/nvram separately.
	 */
	private static final String DUMCHAR = "Part_Name\tSize\tStartAddr\tType\tMapTo\n"
			+ "preloader    0x0000000000040000   0x0000000000000000   2   /dev/misc-sd\n"
			+ "recovery     0x0000000000a00000   0x0000000000d20000   2   /dev/block/mmcblk0\n"
			+ "nvram        0x0000000000500000   0x0000000001e20000   2   /dev/block/mmcblk0\n";
	/**
	 * Gives mmcblk0p5 the name recovery, which is where the eMMC test puts its recovery bytes.
	 */
	private static final String EMMC = "dev:        size     erasesize name\n"
			+ "mmcblk0p5: 00a00000 00000200 \"recovery\"\n";

	private File phone;
	private File card;
	private Activity host;
	private View tools;

	@Before
	public void setUp() {
		phone = TestSupport.freshPhoneRoot();
		// Constants fixed the card root when first loaded: the card is that folder in every test.
		card = new File(Constants.downloadPath);
		card.mkdirs();
		for (File f : card.listFiles()) {
			f.delete();
		}
		// External storage is pointed at the same folder, so card checks and
		// Constants.downloadPath agree.
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		host.getSharedPreferences("savemodel", 0).edit().putString("infokey", "K1").commit();
		tools = LayoutInflater.from(host).inflate(R.layout.view_tool_layout, null);
		// initViews wires up the tool entries that the tests click.
		new PhoneToolsPanel(tools, host).initViews();
	}

	@Test(timeout = 30000)
	public void commandsWithMoreOutputThanAPipeHoldsEnd() {
		// seq 1 30000 writes 168,894 bytes to each stream, more than a 64 KiB Linux pipe buffer
		// holds, so the call returns only if both streams are drained while the command runs; the
		// 30-second timeout turns a hang into a failure.
		CommandResult both = RootShell.execute("seq 1 30000; seq 1 30000 >&2", true, true);
		assertEquals(0, both.exitCode);
		// Output lines are joined without separators, so the last two numbers read 2999930000.
		assertTrue(both.successMsg.endsWith("2999930000") && both.errorMsg.endsWith("2999930000"));
		// The same output with both flags false also has to finish with exit code 0.
		assertEquals(0, RootShell.execute("seq 1 30000", false, false).exitCode);
	}

	@Test
	public void rebootAndRebootToRecoveryAfterConfirm() throws IOException {
		tools.findViewById(R.id.tool_reset).performClick();
		// The right button declines, so no reboot is recorded.
		choose(R.id.dialog_right_btn);
		assertFalse(new File(phone, "reboot").exists());
		tools.findViewById(R.id.tool_reset).performClick();
		choose(R.id.dialog_left_btn);
		tools.findViewById(R.id.tool_restart).performClick();
		choose(R.id.dialog_left_btn);
		// Both confirmed reboots leave their requests in the reboot file, which is checked as a
		// whole here.
		assertEquals("recovery\n\n", text(new File(phone, "reboot")));
	}

	@Test
	public void rootRefusedRebootsNothingAndBackupShowsToast() throws IOException {
		mtk();
		phoneFile("dev/recovery", 4096);
		new File(phone, "su-denied").createNewFile();
		tools.findViewById(R.id.tool_restart).performClick();
		choose(R.id.dialog_left_btn);
		// A refused reboot shows no toast at all.
		assertNull(ShadowToast.getLatestToast());
		Activity backup = open(R.id.tool_cpy, BUAndRecvActivity.class);
		// Clears earlier toasts so the check below sees only the backup's toast.
		ShadowToast.reset();
		backup.findViewById(R.id.btn_backup).performClick();
		assertTrue(ShadowToast.showedToast("操作失败，请开启示例工具箱root授权"));
		assertFalse(new File(phone, "reboot").exists());
		assertFalse(new File(card, "recovery.img").exists());
	}

	@Test
	public void engineerModeOpensMtkEngineerModeOnDumcharPhone() {
		mtk();
		tools.findViewById(R.id.tool_eng_md).performClick();
		// The start does not happen during the click itself, so it is polled for.
		until(() -> shadowOf(host).peekNextStartedActivity() != null);
		assertEquals("com.mediatek.engineermode.EngineerMode",
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void engineerModeUnsupportedWithoutDumchar() {
		tools.findViewById(R.id.tool_eng_md).performClick();
		until(() -> ShadowToast.showedToast("暂不支持该机型"));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void recoveryBackupCopiesMtkRecoveryToCardAndListsIt() throws IOException {
		mtk();
		byte[] recovery = phoneFile("dev/recovery", 64 * 1024);
		BUAndRecvActivity a = open(R.id.tool_cpy, BUAndRecvActivity.class);
		// The zero count shows the list has loaded before the backup is clicked.
		until(() -> count(a).equals("[SD卡根目录找到0个Recovery]"));
		a.findViewById(R.id.btn_backup).performClick();
		until(() -> ShadowToast.showedToast("Recovery备份成功"));
		// The 64 KiB dev/recovery is copied byte for byte to recovery.img on the card.
		assertArrayEquals(recovery, Files.readAllBytes(new File(card, "recovery.img").toPath()));
		until(() -> count(a).equals("[SD卡根目录找到1个Recovery]"));
	}

	@Test
	public void recoveryBackupOnEmmcPhoneReadsItsRecoveryPartition() throws IOException {
		write("proc/emmc", EMMC);
		// proc/emmc points the recovery name at mmcblk0p5, so the backup reads that file instead
		// of dev/recovery.
		byte[] recovery = phoneFile("dev/block/mmcblk0p5", 32 * 1024);
		BUAndRecvActivity a = open(R.id.tool_cpy, BUAndRecvActivity.class);
		a.findViewById(R.id.btn_backup).performClick();
		until(() -> ShadowToast.showedToast("Recovery备份成功"));
		assertArrayEquals(recovery, Files.readAllBytes(new File(card, "recovery.img").toPath()));
	}

	@Test
	public void recoveryBackupUnsupportedFailedAndNoCard() {
		BUAndRecvActivity a = open(R.id.tool_cpy, BUAndRecvActivity.class);
		a.findViewById(R.id.btn_backup).performClick();
		until(() -> ShadowToast.showedToast("不支持此机型"));
		mtk(); // a dumchar table but no recovery partition to read
		a.findViewById(R.id.btn_backup).performClick();
		// dev/recovery is absent, so reading it fails.
		until(() -> ShadowToast.showedToast("Recovery备份失败"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		a.findViewById(R.id.btn_backup).performClick();
		// This is checked without waiting, so the missing card has to be detected on the click
		// itself.
		assertEquals("找不到SD卡", ShadowToast.getTextOfLatestToast());
		// None of the three attempts produced recovery.img.
		assertFalse(new File(card, "recovery.img").exists());
	}

	@Test
	public void imeiBackupThenRestoreAndReboot() throws IOException {
		mtk();
		byte[] nvram = phoneFile("dev/nvram", 32 * 1024);
		BUAndRecvIMEIActivity a = open(R.id.tool_imei, BUAndRecvIMEIActivity.class);
		until(() -> count(a).equals("[SD卡根目录找到0个串号]"));
		a.findViewById(R.id.btn_backup).performClick();
		until(() -> ShadowToast.showedToast("备份成功"));
		// dev/nvram is copied to NVRAM on the card.
		assertArrayEquals(nvram, Files.readAllBytes(new File(card, "NVRAM").toPath()));
		until(() -> count(a).equals("[SD卡根目录找到1个串号]"));

		// Overwrites the phone's nvram with 16 zero bytes so the restore has something to undo.
		Files.write(new File(phone, "dev/nvram").toPath(), new byte[16]);
		row(a, 0).findViewById(R.id.down_btn).performClick();
		until(() -> dialogSays("恢复成功，重启后生效，是否重启手机"));
		// After the restore, dev/nvram holds the original 32 KiB again.
		assertArrayEquals(nvram, Files.readAllBytes(new File(phone, "dev/nvram").toPath()));
		choose(R.id.dialog_left_btn);
		assertEquals("recovery\n", text(new File(phone, "reboot")));
	}

	@Test
	public void imeiBackupMadeAndListedOnlyOnMtk() throws IOException {
		write("proc/emmc", EMMC);
		// An 8-byte NVRAM file is already on the card, so a count of zero shows that the screen
		// left it out rather than found nothing.
		Files.write(new File(card, "NVRAM").toPath(), new byte[8]);
		BUAndRecvIMEIActivity a = open(R.id.tool_imei, BUAndRecvIMEIActivity.class);
		a.findViewById(R.id.btn_backup).performClick();
		until(() -> ShadowToast.showedToast("不支持此机型"));
		// busybox is in place now, so the list's probe finds the eMMC phone: NVRAM is not listed
		BUAndRecvIMEIActivity again = open(R.id.tool_imei, BUAndRecvIMEIActivity.class);
		until(() -> count(again).equals("[SD卡根目录找到0个串号]"));
	}

	@Test
	public void localRecoveryFlashRebootAndDelete() throws IOException {
		mtk();
		phoneFile("dev/recovery", 1024);
		// 6 MiB of seeded random bytes, which the flash accepts; the 5 MiB image in the next test
		// is refused.
		byte[] image = random(6 * 1024 * 1024);
		File img = new File(card, "twrp.img");
		Files.write(img.toPath(), image);
		LocalRecoveryActivity a = open(R.id.tool_sel, LocalRecoveryActivity.class);
		until(() -> count(a).equals("[SD卡根目录找到1个Recovery]"));
		row(a, 0).findViewById(R.id.down_btn).performClick();
		until(() -> dialogSays("操作成功，重启后生效。是否将手机重启到Recovery模式"));
		// The flash replaces the 1 KiB dev/recovery with the whole image.
		assertArrayEquals(image, Files.readAllBytes(new File(phone, "dev/recovery").toPath()));
		choose(R.id.dialog_left_btn);
		assertEquals("recovery\n", text(new File(phone, "reboot")));

		row(a, 0).findViewById(R.id.del_btn).performClick();
		choose(R.id.dialog_left_btn);
		// Deleting empties the list and removes the image from the card.
		until(() -> count(a).equals("[SD卡根目录找到0个Recovery]"));
		assertFalse(img.exists());
	}

	@Test
	public void localRecoveryRefusesImageOutsideSizeBounds() throws IOException {
		mtk();
		byte[] old = phoneFile("dev/recovery", 1024);
		// A zero-filled 5 MiB image.
		Files.write(new File(card, "small.img").toPath(), new byte[5 * 1024 * 1024]);
		LocalRecoveryActivity a = open(R.id.tool_sel, LocalRecoveryActivity.class);
		until(() -> count(a).equals("[SD卡根目录找到1个Recovery]"));
		row(a, 0).findViewById(R.id.down_btn).performClick();
		until(() -> ShadowToast.showedToast("Recovery不合法"));
		// A refused image leaves the partition as it was.
		assertArrayEquals(old, Files.readAllBytes(new File(phone, "dev/recovery").toPath()));
	}

	/** Clicks the tools page entry and starts the screen it asks for. */
	private <T extends Activity> T open(int entry, Class<T> screen) {
		tools.findViewById(entry).performClick();
		// getNextStartedActivity consumes the intent, so each entry click is paired with exactly
		// one open call.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The screen is built with the captured intent, so any extras reach it as they would on a
		// real start.
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private static View row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.local_listview);
		// Calling getView without a convertView builds a new row bound to the same adapter item,
		// so clicks on it reach the adapter's handlers.
		return list.getAdapter().getView(position, null, list);
	}

	private static String count(Activity a) {
		return ((TextView) a.findViewById(R.id.count_item)).getText().toString();
	}

	private static void choose(int button) {
		// Clicks the given button on the most recently shown dialog.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static void until(BooleanSupplier condition) {
		// Every wait here allows 20 seconds.
		TestSupport.until(condition, 20000);
	}

	private void mtk() {
		write("proc/dumchar_info", DUMCHAR);
	}

	private void write(String path, String content) {
		try {
			File f = new File(phone, path);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Wrapping the IOException lets mtk and other callers without a throws clause use
			// write.
			throw new AssertionError(e);
		}
	}

	/** A partition of the stand-in phone filled with random bytes. */
	private byte[] phoneFile(String path, int size) throws IOException {
		File f = new File(phone, path);
		f.getParentFile().mkdirs();
		byte[] data = random(size);
		Files.write(f.toPath(), data);
		return data;
	}

	private static byte[] random(int size) {
		byte[] data = new byte[size];
		// Seeding with the size makes the bytes repeat from run to run, so random(1024) always
		// returns the same 1024 bytes.
		new Random(size).nextBytes(data);
		return data;
	}

	private static String text(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
