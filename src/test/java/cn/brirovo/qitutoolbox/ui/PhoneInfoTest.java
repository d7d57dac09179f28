/*
 * Builds the phone information and engineer-code screens under Robolectric and reads their list
 * rows back through the adapters. The information screen is ready once its phoneReceiver field is
 * set. Battery values then come from an ACTION_BATTERY_CHANGED broadcast, and the root line is
 * rechecked on a signal strength update, with the su-denied file under the phone root deciding
 * whether su succeeds.
 */
package cn.brirovo.qitutoolbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.TestSupport;
import cn.brirovo.qitutoolbox.entity.ItemEntry;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone information cards and the engineer-code screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {

	private static String rowText(ListView list, int position) {
		// Inflates a fresh row through getView on each call, so the text reflects the adapter's
		// current data rather than a row already on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.sysspecText)).getText().toString();
	}

	@Test
	public void cardsShownAndBatteryBroadcastUpdatesItsCard() {
		PhoneInfomationActivity activity = Robolectric.buildActivity(PhoneInfomationActivity.class).setup().get();
		TestSupport.until(() -> activity.phoneReceiver != null, 10000);
		ListView list = activity.findViewById(R.id.sysspec_listview);
		// Seven cards, each ItemEntry carrying its icon's drawable id as its code, in the order
		// listed below.
		assertEquals(7, list.getAdapter().getCount());
		int[] icons = { R.drawable.sys_info, R.drawable.sys_cpu, R.drawable.sys_memory, R.drawable.sys_screen,
				R.drawable.sys_storage, R.drawable.sys_power, R.drawable.sys_wifi };
		for (int i = 0; i < icons.length; i++)
			assertEquals(icons[i], ((ItemEntry) list.getAdapter().getItem(i)).getCode());
		// 320 * 470 is Robolectric's default screen size when no qualifiers are set.
		assertTrue(rowText(list, 3), rowText(list, 3).contains("屏幕分辨率 : 320 * 470"));
		assertTrue(rowText(list, 6), rowText(list, 6).contains("WiFi名称") && rowText(list, 6).contains("蓝牙是否开启 : false"));

		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("voltage", 4012)
				.putExtra("temperature", 325).putExtra("technology", "Li-ion"));
		// Delivers the broadcast to the receiver before the battery card is read.
		shadowOf(Looper.getMainLooper()).idle();
		String battery = rowText(list, 5);
		// Raw extras are scaled for display: voltage 4012 becomes 4.012V, temperature 325 becomes
		// 32.5℃ and level 57 becomes 57%.
		assertTrue(battery, battery.contains("电量 : 57%") && battery.contains("电压 : 4.012V")
				&& battery.contains("温度 : 32.5℃") && battery.contains("电池类型 : Li-ion"));
	}

	@Test
	public void rootLineShowsWhetherSuRanTheCommand() throws Exception {
		File phone = TestSupport.freshPhoneRoot();
		PhoneInfomationActivity activity = Robolectric.buildActivity(PhoneInfomationActivity.class).setup().get();
		TestSupport.until(() -> activity.phoneReceiver != null, 10000);
		ListView list = activity.findViewById(R.id.sysspec_listview);
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		// A new signal strength makes the screen refresh its first card, which is how this test
		// runs the root check again.
		shadowOf(telephony).setSignalStrength(new SignalStrength());
		assertTrue(rowText(list, 0), rowText(list, 0).contains("是否已root : 已获取"));
		// Once su-denied exists, su fails and the root line flips.
		new File(phone, "su-denied").createNewFile();
		shadowOf(telephony).setSignalStrength(new SignalStrength());
		assertTrue(rowText(list, 0), rowText(list, 0).contains("是否已root : 未获取"));
		new File(phone, "su-denied").delete();
	}

	@Test
	public void engineerCodesShown() {
		EngModeActivity activity = Robolectric.buildActivity(EngModeActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.eng_mode_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("*#*#2846579#*#*", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
		assertEquals("*#063#", ((TextView) grid.getAdapter().getView(3, null, grid)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.count_item)).getText().toString().contains("共找到4种"));
	}
}
