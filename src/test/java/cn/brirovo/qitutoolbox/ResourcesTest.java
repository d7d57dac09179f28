package cn.brirovo.qitutoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.brirovo.qitutoolbox.util.RomUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Fails when the resources or the manifest are broken: the splash inflated and animated the way
 * AppStart does it, and the manifest's launcher entry and channel number.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void splashInflatesWithItsAnimation() {
		Application app = RuntimeEnvironment.getApplication();
		View root = LayoutInflater.from(app).inflate(R.layout.start_up, null);
		RelativeLayout container = (RelativeLayout) root.findViewById(R.id.load_container);
		ImageView loadingImage = (ImageView) container.findViewById(R.id.load_img);
		AnimationDrawable animation = (AnimationDrawable) loadingImage.getBackground();
		animation.start();
		assertTrue(animation.isRunning());
		assertTrue(animation.getNumberOfFrames() > 1);
	}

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
