/*
 * Calls each ToolboxApi action against a ToolboxServer started before each test and stopped after
 * it, checking both the parsed answer and, through server.received, the fields each request sent.
 * received takes an action name and returns that action's requests in the order made, so an index
 * such as get(2) means the third such call. Some actions also write shared preferences, which the
 * tests read back: the platform under "plantform" and recovery display names under "RecoveryName".
 * The last two tests cover failure. A result other than one gives empty lists, null, 0 or empty
 * strings. A stopped server reached through the proxy properties gives null for most list and
 * object actions. tearDown clears those properties.
 */
package cn.brirovo.qitutoolbox.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.brirovo.qitutoolbox.data.AppInfo;
import cn.brirovo.qitutoolbox.data.DistinguishPhoneInfo;
import cn.brirovo.qitutoolbox.data.MarketRomInfo;
import cn.brirovo.qitutoolbox.data.ModelInfo;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.data.VersionLogInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ToolboxServer;

/** ToolboxApi's actions against the server stand-in, and the answers the jobs rest on when it fails. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxApiTest {

	private ToolboxServer server;
	private Context context;

	@Before
	public void setUp() {
		server = ToolboxServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * The server-down test stops the server itself and nulls the field, so there is nothing left
	 * to stop.
	 */
	@After
	public void tearDown() {
		if (server != null)
			server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * "" when no recovery list call has stored a platform, which the server-down test relies on.
	 */
	private String platform() {
		return context.getSharedPreferences("plantform", 0).getString("plantform", "");
	}

	@Test
	public void modelKeyAndModelList() throws Exception {
		// getInfoKey gives only the key, and "" for a model the server does not know;
		// getInfoKeyObject gives the whole record, here found by a brand written in Chinese.
		assertEquals("RB1001", ToolboxApi.getInfoKey("robolectric", "robolectric"));
		JSONObject key = ToolboxApi.getInfoKeyObject("A820", "联想");
		assertEquals("LN2001", key.getString("InfoKey"));
		assertEquals("Lenovo A820", key.getString("Model"));
		assertEquals("", ToolboxApi.getInfoKey("Nokia 3310", "Nokia"));

		// The raw List holds ModelInfo items; each brand keeps its models as JSON text with their
		// infokeys.
		List models = ToolboxApi.getModelList();
		assertEquals(3, models.size());
		ModelInfo lenovo = (ModelInfo) models.get(1);
		assertEquals("Lenovo", lenovo.getEnglishName());
		assertTrue(lenovo.getModelListJson().contains("\"InfoKey\":\"LN2002\""));
	}

	@Test
	public void recoveryListPagesAndFallsBackToModelWithItsPlatform() throws Exception {
		// 23 recoveries for RB1001 come in pages of 20, so page 1 has 20 and page 2 has 3, and the
		// pages do not overlap.
		List first = ToolboxApi.getRecoveryList(context, "RB1001", 1);
		List second = ToolboxApi.getRecoveryList(context, "RB1001", 2);
		assertEquals(20, first.size());
		assertEquals(3, second.size());
		RecoveryInfo newest = (RecoveryInfo) first.get(0);
		assertEquals(1, newest.getIconType());
		assertEquals(5767168, newest.getSize());
		// The download path carries the same size as getSize, 5767168.
		assertEquals("http://toolbox.example/files/qitu_recovery_rb_123.img?size=5767168", newest.getPath());
		assertNotEquals(((RecoveryInfo) first.get(19)).getRId(), ((RecoveryInfo) second.get(0)).getRId());
		// Each recovery list call overwrites the stored platform: MTK after the RB1001 lists, GT
		// after the lookup by model.
		assertEquals("MTK", platform());
		assertEquals(newest.getName(), context.getSharedPreferences("RecoveryName", 0).getString(newest.getFileName(), ""));

		List byModel = ToolboxApi.getRecoveryListByModel(context, "MI 2S", "Xiaomi", 1);
		assertEquals(2, byModel.size());
		assertEquals("GT", platform());
		// Index 2 is the third GetRecoveryList request in this test, the one by model; the space
		// in the model is sent as '+' inside the JSON param.
		assertEquals("MI+2S", new JSONObject(server.received("GetRecoveryList").get(2).get("param")).getString("model"));
	}

	@Test
	public void encryptedRomListAndSdCardAreas() throws Exception {
		List roms = ToolboxApi.getRomList(context, "RB1001");
		assertEquals(3, roms.size());
		MarketRomInfo rom = (MarketRomInfo) roms.get(0);
		assertEquals("toolbox_RB100111ROM.zip", rom.getNativeFileName());
		assertEquals("QituROM RB 4.4.zip", rom.getFileName());
		// The size comes back as display text, not a number of bytes.
		assertEquals("384KB", rom.getSize());
		// The request's data field is encrypted, and "plain" holds the JSON text that the server
		// recorded for it.
		assertEquals("{\"Infokey\":\"RB1001\"}", server.received("getRomList").get(0).get("plain"));

		// Three storage paths in a fixed order; one the server does not give comes back as "".
		assertArrayEquals(new String[] { "/sdcard", "/data/media", "/sdcard2" }, ToolboxApi.getSdCardInfo("RB1001"));
		assertArrayEquals(new String[] { "", "/data/media", "" }, ToolboxApi.getSdCardInfo("XM3001"));
		// Index 1 is the second GetSDCardInfo request, the one for XM3001.
		assertEquals("{\"Infokey\":\"XM3001\"}", server.received("GetSDCardInfo").get(1).get("plain"));
	}

	@Test
	public void newestVersionAndLog() {
		// With version code 1 the newest is code 2; with code 0 the same release reports
		// getCompleUpdate 1 instead of 0; with code 2 there is nothing newer, so the answer is
		// null.
		VersionLogInfo newer = ToolboxApi.getMostNewVersion(1, 0);
		assertEquals(2, newer.getVersionCode());
		assertEquals("1.1", newer.getVersion());
		assertEquals("http://toolbox.example/files/QituToolbox_1.1.apk?size=65536", newer.getUpdateUrl());
		assertEquals(0, newer.getCompleUpdate());
		assertEquals(1, ToolboxApi.getMostNewVersion(0, 0).getCompleUpdate());
		assertNull(ToolboxApi.getMostNewVersion(2, 0));

		// The log lists three versions with the newest first.
		List log = ToolboxApi.getVersionLogList();
		assertEquals(3, log.size());
		assertEquals("1.1", ((VersionLogInfo) log.get(0)).getVersion());
	}

	@Test
	public void appCenterList() throws Exception {
		// The imei goes out as its own field, and the paging JSON always asks for 50 items per
		// page.
		List apps = ToolboxApi.getExtOrderAppList(1, "860000000000001", 7);
		assertEquals(6, apps.size());
		AppInfo app = (AppInfo) apps.get(0);
		assertEquals("com.example.filemanager", app.getPackageName());
		assertEquals(81920, app.getSize());
		assertEquals("http://appcenter.example/files/com.example.filemanager.apk?size=81920", app.getPath());
		Map<String, String> sent = server.received("extOrderAppList").get(0);
		assertEquals("860000000000001", sent.get("imei"));
		assertEquals(50, new JSONObject(sent.get("paging")).getInt("pageItemCount"));
	}

	@Test
	public void profilesAndReportsReachTheServer() throws Exception {
		// The profile's dpi is text as the server gives it; XM3001's profile has no frequency,
		// which reads back as 0.0.
		DistinguishPhoneInfo genuine = ToolboxApi.distinguishPhone(1, 7, "RB1001", "860000000000001");
		assertEquals("320*470", genuine.getDpi());
		assertEquals(2, genuine.getPartInfoList().size());
		assertEquals(0.0, ToolboxApi.distinguishPhone(1, 7, "XM3001", "860000000000001").getHighestFreq(), 0);

		// 1 means the report was accepted; the Param JSON carries the key and the result as the
		// string "2".
		assertEquals(1, ToolboxApi.getDistinguishInfo(1, 7, "LN2001", "860000000000001", 2));
		JSONObject report = new JSONObject(server.received("DistinguishReport").get(0).get("Param"));
		assertEquals("LN2001", report.getString("Infokey"));
		assertEquals("2", report.getString("Result"));
		// Only the second argument changes, from 7 to 8, yet the ValidateCode differs.
		ToolboxApi.getDistinguishInfo(1, 8, "LN2001", "860000000000001", 2);
		String otherCode = new JSONObject(server.received("DistinguishReport").get(1).get("Param")).getString("ValidateCode");
		assertNotEquals(report.getString("ValidateCode"), otherCode); // the signature covers the ids

		DistinguishPhoneInfo details = new DistinguishPhoneInfo();
		details.setDpi("320*470");
		// An empty infokey is accepted; MODEL comes from the model argument and BaseInfo.dpi from
		// the details object.
		assertEquals(1, ToolboxApi.uploadModelInfo(1, 7, "", "860000000000001", "Meizu", "MX 3", "my phone", details));
		JSONObject upload = new JSONObject(server.received("ModelInfoReport").get(0).get("Param"));
		assertEquals("MX 3", upload.getString("MODEL"));
		assertEquals("320*470", upload.getJSONObject("BaseInfo").getString("dpi"));

		// The server accepts the Xiaomi model but not the Meizu one, and the call returns 1 and 0
		// for them.
		assertEquals(1, ToolboxApi.addPhoneInfo("860000000000001", "MI 2S", "Xiaomi"));
		JSONObject added = new JSONObject(server.received("AddPhoneInfo").get(0).get("param"));
		assertEquals("MI+2S", added.getString("model"));
		assertEquals(0, ToolboxApi.addPhoneInfo("860000000000001", "MX 3", "Meizu"));
	}

	@Test
	public void resultOtherThanOneGivesEmptyAnswers() {
		// Here the server answers but with a result other than one: list actions return empty
		// lists rather than null, and distinguishPhone returns null.
		assertEquals(0, ToolboxApi.getRecoveryList(context, "NOPE", 1).size());
		assertEquals(0, ToolboxApi.getRecoveryListByModel(context, "MX 3", "Meizu", 1).size());
		assertNull(ToolboxApi.distinguishPhone(1, 7, "NOPE", "860000000000001"));
		assertEquals(0, ToolboxApi.getRomList(context, "NOPE").size());
		assertArrayEquals(new String[] { "", "", "" }, ToolboxApi.getSdCardInfo("NOPE"));
		assertEquals(0, ToolboxApi.getDistinguishInfo(1, 7, "NOPE", "860000000000001", 1));
	}

	@Test
	public void serverDownGivesEmptyResults() {
		// Stopping the server and proxying to its old port makes every request fail at connection.
		int port = server.port();
		server.stop();
		server = null;
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		assertEquals("", ToolboxApi.getInfoKey("robolectric", "robolectric"));
		assertNull(ToolboxApi.getInfoKeyObject("robolectric", "robolectric"));
		assertNull(ToolboxApi.getModelList());
		assertNull(ToolboxApi.getRecoveryList(context, "RB1001", 1));
		assertNull(ToolboxApi.getRecoveryListByModel(context, "robolectric", "robolectric", 1));
		assertNull(ToolboxApi.getRomList(context, "RB1001"));
		assertArrayEquals(new String[] { "", "", "" }, ToolboxApi.getSdCardInfo("RB1001"));
		assertNull(ToolboxApi.getMostNewVersion(1, 0));
		assertNull(ToolboxApi.getVersionLogList());
		assertNull(ToolboxApi.distinguishPhone(1, 7, "RB1001", "860000000000001"));
		// Unlike the other list actions, the app list gives an empty list when the server is down,
		// not null.
		assertEquals(0, ToolboxApi.getExtOrderAppList(1, "860000000000001", 7).size());
		assertEquals(0, ToolboxApi.getDistinguishInfo(1, 7, "RB1001", "860000000000001", 1));
		assertEquals(0, ToolboxApi.addPhoneInfo("860000000000001", "robolectric", "robolectric"));
		assertEquals(0, ToolboxApi.uploadModelInfo(1, 7, "RB1001", "860000000000001", "robolectric", "robolectric", "", new DistinguishPhoneInfo()));
		// No recovery list call succeeded, so no platform was stored.
		assertEquals("", platform());
	}
}
