/*
 * Runs the genuine-phone check of DiscriminatePhoneActivity against ToolboxServer's profiles, and
 * the infokey saved before the screen is built picks the model. Each test taps the check button
 * and then reads what the screen shows, its per-item marks and the JSON Param of the reports the
 * server received. The check runs asynchronously, so the tests wait for those reports. The
 * fake-phone test also drives the model correction screen and feeds its result back, which must
 * rerun the check. The last test checks the tolerance rule directly.
 */
package cn.brirovo.qitutoolbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.TestSupport;
import cn.brirovo.qitutoolbox.data.CheckData;
import cn.brirovo.qitutoolbox.data.ModelDB;
import cn.brirovo.qitutoolbox.update.CpuInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.ToolboxServer;

/**
 * The genuine-phone check against the server stand-in's profiles (stubs/server/data/profiles.json):
 * RB1001 is the Robolectric phone, LN2001 another phone, LN2002 a model without a profile.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscriminateTest {
	private ToolboxServer server;
	/**
	 * The preferences the app reads the infokey from; the correction screen writes back to them.
	 */
	private SharedPreferences saved;

	@Before
	public void setUp() {
		server = ToolboxServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// The fixed device id is what the report must carry as IMEI.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		saved = app.getSharedPreferences("savemodel", 0);
		// Clears the local model database so each test starts without stored models.
		ModelDB.getInstance(app).deleteDB();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private DiscriminatePhoneActivity check(String infokey) {
		// An empty infokey lets the check fill it in; a set one forces that model's profile.
		saved.edit().putString("infokey", infokey).commit();
		DiscriminatePhoneActivity activity = Robolectric.buildActivity(DiscriminatePhoneActivity.class).setup().get();
		activity.findViewById(R.id.check_btn).performClick();
		return activity;
	}

	private JSONObject lastParam(String action, int count) throws Exception {
		// Waits until the server holds at least count requests for the action, then parses the
		// newest one's Param; a count of 2 waits for a rerun's report.
		TestSupport.until(() -> server.received(action).size() >= count, 20000);
		List<Map<String, String>> requests = server.received(action);
		return new JSONObject(requests.get(requests.size() - 1).get("Param"));
	}

	private static String marks(DiscriminatePhoneActivity activity) {
		// Builds "item=original;" for each row, e.g. "屏幕分辩率：320*470=true;", so a single
		// contains("=false") finds any failed item.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			CheckData row = (CheckData) activity.adapter.getItem(i);
			text.append(row.getCheckItemInfo()).append('=').append(row.getOriginal()).append(';');
		}
		return text.toString();
	}

	@Test
	public void genuineCheckFromTheModelsKeyIsReported() throws Exception {
		DiscriminatePhoneActivity activity = check("");
		JSONObject report = lastParam("DistinguishReport", 1);
		// The check saves the infokey of the phone it detected.
		assertEquals("RB1001", saved.getString("infokey", ""));
		assertEquals("RB1001", report.getString("Infokey"));
		assertEquals("860000000000001", report.getString("IMEI"));
		// Result "1" reports a genuine phone and "2" a fake one, as the next test shows.
		assertEquals("1", report.getString("Result"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.original).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.fake).getVisibility());
		String marks = marks(activity);
		// 320*470 is the screen size the RB1001 profile expects.
		assertTrue(marks, marks.contains("屏幕分辩率：320*470=true") && marks.contains("附加识别信息（飞鱼独家高级识别）=true"));
		assertFalse(marks, marks.contains("=false"));
	}

	@Test
	public void fakeCheckIsReportedAndTheModelCorrectionRerunsIt() throws Exception {
		DiscriminatePhoneActivity activity = check("LN2001");
		assertEquals("2", lastParam("DistinguishReport", 1).getString("Result"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fake).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.original).getVisibility());
		assertTrue(marks(activity), marks(activity).contains("屏幕分辩率：320*470=false"));

		// The correction screen saves the Robolectric phone and answers 20: the check runs again.
		activity.findViewById(R.id.correct_btn).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ResetAndCheckModelActivity.class.getName(), opened.intent.getComponent().getClassName());
		// 100 is the request code for the correction screen, and 20 is the result code that reruns
		// the check.
		assertEquals(100, opened.requestCode);
		ResetAndCheckModelActivity correction = Robolectric.buildActivity(ResetAndCheckModelActivity.class, opened.intent).setup().get();
		// Picking the Robolectric model makes the saved infokey RB1001 again.
		ModelCorrectionTest.choose(correction.brandSpinner, "Robolectric", correction.modelSpinner, "Robolectric 模拟机");
		correction.findViewById(R.id.check_btn).performClick();
		TestSupport.until(correction::isFinishing, 10000);
		assertEquals(20, shadowOf(correction).getResultCode());
		assertEquals("RB1001", saved.getString("infokey", ""));
		assertTrue(saved.getBoolean("webreload", false));
		// Hands the correction's result to the check screen as the system would; the rerun sends a
		// second report.
		shadowOf(activity).receiveResult(opened.intent, 20, shadowOf(correction).getResultIntent());
		assertEquals("1", lastParam("DistinguishReport", 2).getString("Result"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.original).getVisibility());
		assertFalse(marks(activity), marks(activity).contains("=false"));
	}

	@Test
	public void unsupportedModelUploadsItsDetails() throws Exception {
		DiscriminatePhoneActivity activity = check("LN2002");
		// LN2002 has no profile, so its details are uploaded instead of a verdict.
		JSONObject upload = lastParam("ModelInfoReport", 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.unsupport).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.correct_btn2).getVisibility());
		assertEquals("LN2002", upload.getString("Infokey"));
		assertEquals(Build.MODEL, upload.getString("MODEL"));
		JSONObject details = upload.getJSONObject("BaseInfo");
		// BaseInfo sends the screen size as dpi and the CPU core count as core.
		assertEquals("320*470", details.getString("dpi"));
		assertEquals(CpuInfo.getCoreCount(), details.getInt("core"));
		// No DistinguishReport is sent for a model without a profile.
		assertTrue(server.received("DistinguishReport").isEmpty());
	}

	@Test
	public void withoutNetworkOnlyAToast() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		DiscriminatePhoneActivity activity = check("RB1001");
		assertEquals("网络连接异常，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.check_container).getVisibility());
		assertTrue(server.received("DistinguishPhone").isEmpty());
	}

	@Test
	public void toleranceBoundsAreExclusiveButAnExactValueMatches() {
		// A value matches when it is strictly closer than the tolerance or exactly equal: 1499 and
		// 1301 differ from 1400 by 99 < 100 and match, 1500 and 1300 differ by exactly 100 and
		// fail, and 1400 at tolerance 0 matches only by equality.
		assertTrue(DiscriminatePhoneActivity.withinTolerance(1400, 1400, 0));
		assertTrue(DiscriminatePhoneActivity.withinTolerance(1499, 1400, 100));
		assertFalse(DiscriminatePhoneActivity.withinTolerance(1500, 1400, 100));
		assertFalse(DiscriminatePhoneActivity.withinTolerance(1300, 1400, 100));
		assertTrue(DiscriminatePhoneActivity.withinTolerance(1301, 1400, 100));
	}
}
