/*
 * Drives two model screens against a local ToolboxServer and checks what each sends and saves.
 * setUp starts the server, gives the shadow TelephonyManager a device ID, opens the savemodel
 * preferences and clears ModelDB, so every test starts with no cached models. Spinner choices go
 * through choose, which polls until the asynchronously filled adapters contain the wanted labels
 * before selecting them.
 */
package cn.brirovo.qitutoolbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.TestSupport;
import cn.brirovo.qitutoolbox.data.ModelDB;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ToolboxServer;

/** Model correction (the tools page's JustResetModelActivity) and the free-text upload of ResetAndCheckModelActivity. */
@RunWith(RobolectricTestRunner.class)
public class ModelCorrectionTest {
	private ToolboxServer server;
	private SharedPreferences saved;

	@Before
	public void setUp() {
		server = ToolboxServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// The first test expects this ID back as the imei field of the AddPhoneInfo request.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		saved = app.getSharedPreferences("savemodel", 0);
		// With the cache cleared, the first screen has to fetch the list, which is why exactly one
		// GetModelList request is expected.
		ModelDB.getInstance(app).deleteDB();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Linear scan over the adapter that returns -1 when the label is absent; choose uses that as
	 * its wait condition, so selecting before the wait would pass -1 to setSelection.
	 */
	private static int position(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			if (text.equals(spinner.getAdapter().getItem(i)))
				return i;
		return -1;
	}

	/** Waits for the brand list, picks the brand, then (once its models are listed) the model. */
	static void choose(Spinner brands, String brand, Spinner models, String model) {
		TestSupport.until(() -> position(brands, brand) >= 0, 10000);
		brands.setSelection(position(brands, brand));
		TestSupport.until(() -> position(models, model) >= 0, 5000);
		models.setSelection(position(models, model));
		// Runs the selection callbacks queued on the main looper before the caller clicks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void correctionFromTheServersListIsSavedAndFlagsTheTutorialReload() throws Exception {
		saved.edit().putString("brand", "联想").putString("model", "K900").commit();
		JustResetModelActivity activity = Robolectric.buildActivity(JustResetModelActivity.class).setup().get();
		// The saved brand and model can only be preselected once the list has arrived, hence the
		// wait.
		TestSupport.until(() -> "K900".equals(activity.modelSpinner.getSelectedItem()), 10000);
		assertEquals("联想", activity.brandSpinner.getSelectedItem());
		assertEquals(1, server.received("GetModelList").size());
		// The fetched list is cached in ModelDB; the server's list gives three records.
		assertEquals(3, ModelDB.getInstance(activity).getInfos().size());

		choose(activity.brandSpinner, "联想", activity.modelSpinner, "A820");
		activity.findViewById(R.id.upload_btn).performClick();
		TestSupport.until(activity::isFinishing, 10000);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject sent = new JSONObject(server.received("AddPhoneInfo").get(0).get("param"));
		assertEquals("860000000000001", sent.getString("imei"));
		// The brand is sent under the server's own spelling, not the label the spinner shows.
		assertEquals("Lenovo", sent.getString("brand"));
		// After the upload, the infokey, model and brand in savemodel are all replaced.
		assertEquals("LN2001", saved.getString("infokey", ""));
		assertEquals("A820", saved.getString("model", ""));
		assertEquals("联想", saved.getString("brand", ""));
		assertTrue(saved.getBoolean("webreload", false));
	}

	@Test
	public void emptySelectionIsRefused() {
		JustResetModelActivity activity = Robolectric.buildActivity(JustResetModelActivity.class).setup().get();
		// Four entries mean the brand list has loaded; the first, a placeholder, stays selected.
		TestSupport.until(() -> activity.brandAdapter.getCount() == 4, 10000);
		assertEquals("请选择", activity.brandSpinner.getSelectedItem());
		activity.findViewById(R.id.upload_btn).performClick();
		// The refusal is checked without waiting, so it has to happen synchronously on the click,
		// before any request is made.
		assertEquals("机型不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("AddPhoneInfo").isEmpty());
		assertTrue(saved.getString("infokey", "").isEmpty());
	}

	@Test
	public void freeTextIsUploadedWithTheCollectedDetails() throws Exception {
		// This preset infokey has to come back in the report's Infokey field.
		saved.edit().putString("infokey", "LN2002").commit();
		ResetAndCheckModelActivity activity = Robolectric.buildActivity(ResetAndCheckModelActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit)).setText("红米 Note 增强版");
		activity.findViewById(R.id.upload_btn).performClick();
		TestSupport.until(() -> activity.submitted, 10000);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// This endpoint's form field is Param, capitalised, unlike the lower-case param of
		// AddPhoneInfo.
		JSONObject sent = new JSONObject(server.received("ModelInfoReport").get(0).get("Param"));
		// CustomModel is URL-encoded before sending, so it is decoded as UTF-8 before the
		// comparison.
		assertEquals("红米 Note 增强版", URLDecoder.decode(sent.getString("CustomModel"), "utf-8"));
		assertEquals("LN2002", sent.getString("Infokey"));
		assertEquals(Build.MODEL, sent.getString("MODEL"));
		// 320*470 matches the default display size Robolectric uses when no qualifiers are set.
		assertEquals("320*470", sent.getJSONObject("BaseInfo").getString("dpi"));
	}
}
