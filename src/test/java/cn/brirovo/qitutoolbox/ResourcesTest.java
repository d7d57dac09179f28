package cn.brirovo.qitutoolbox;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.brirovo.qitutoolbox.util.RomUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fails when the manifest is broken: its launcher entry and channel number. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void launcherOpensAppStartAndChannelIsANumber() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		assertEquals(AppStart.class.getName(), found.get(0).activityInfo.name);
		// The server threads send the channel as Integer.parseInt of this meta-data.
		Integer.parseInt(RomUtils.getMetaDataString(app, "BaiduMobAd_CHANNEL"));
	}
}
