/*
 * Robolectric tests of RegistrationParser.parse against AppConfig's static fields, with a real
 * application as appContext. Later parses in a test build on what earlier ones left, which shows
 * which fields are kept, reset or appended. The tests cover a full response, input that is not
 * JSON, and empty or missing keys.
 */
package com.prirovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirovio.c.parser.RegistrationParser;
import com.prirovio.core.AdTypes;
import com.prirovio.core.AppConfig;
import com.prirovio.core.SettingStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationParserTest {
	/**
	 * Codes arrive as strings. Banner "0" gives a disabled banner, Extra_Flag "TRUE" gives true,
	 * Extra_Mode "Full" is lowered to "full", and an empty RateAppLink means no rate link.
	 */
	private static final String FULL = "{\"Setting\":\"s1\",\"Splash_Code\":\"3\",\"Banner_Code\":\"0\","
			+ "\"Applist_Code\":\"7\",\"Extra_Code\":\"5\",\"Extra_Text\":\"hi\",\"Extra_Flag\":\"TRUE\","
			+ "\"Extra_Mode\":\"Full\",\"Spacial_AppList\":true,\"ShareAppLink\":\"http://share\","
			+ "\"RateAppLink\":\"\"}";

	@Before
	public void setUp() {
		AppConfig.appContext = RuntimeEnvironment.getApplication();
		// Extra_Text is appended to the existing text, so it is reset to keep each test's result
		// predictable.
		AppConfig.extraText = "";
	}

	@Test
	public void fullResponseSetsFieldsSettingsAndStoredSetting() {
		// parse returns the Setting value and also stores it in the prirovio_settings store
		// checked below.
		assertEquals("s1", RegistrationParser.parse(FULL));
		assertEquals(3, AppConfig.splashCode);
		assertTrue(AppConfig.splashEnabled);
		assertEquals(3, AppConfig.settings.Splash_Code);
		assertEquals(0, AppConfig.settings.Banner_Code);
		assertFalse(AppConfig.bannerEnabled);
		assertEquals(7, AppConfig.settings.Applist_Code);
		assertTrue(AppConfig.applistEnabled);
		assertEquals(5, AppConfig.extraCode);
		assertEquals("hi", AppConfig.extraText);
		assertTrue(AppConfig.extraFlag);
		assertEquals("full", AppConfig.extraMode);
		assertTrue(AppConfig.settings.Spacial_AppList);
		assertEquals("http://share", AppConfig.settings.ShareAppLink);
		assertTrue(AppConfig.hasShareLink);
		assertFalse(AppConfig.hasRateLink);
		assertTrue(AppConfig.splashRegistered && AppConfig.bannerRegistered && AppConfig.applistRegistered);
		assertEquals("s1", AppConfig.appContext.getSharedPreferences(AdTypes.SETTINGS_STORE_NAME,
				Context.MODE_PRIVATE).getString(SettingStore.KEY_VALUE, null));
	}

	@Test
	public void invalidJsonLeavesFieldsAndLogs1010() {
		RegistrationParser.parse(FULL);
		// Text that is not JSON and null both return "" and log an ERROR starting with 1010 under
		// EventLogger's tag.
		assertEquals("", RegistrationParser.parse("not json"));
		assertEquals("", RegistrationParser.parse(null));
		// The failed parses leave the values from the first parse in place.
		assertEquals(3, AppConfig.splashCode);
		assertTrue(ShadowLog.getLogsForTag(com.prirovio.util.EventLogger.TAG).stream()
				.anyMatch(l -> l.type == android.util.Log.ERROR && l.msg.startsWith("1010")));
	}

	@Test
	public void emptySplashCodeKeepsValuesMissingBannerResetsExtraTextAppends() {
		RegistrationParser.parse(FULL);
		// The empty Splash_Code keeps 3, the missing Banner_Code gives bannerCode 0 and
		// Settings.Banner_Code -1, and " there" is appended to "hi".
		RegistrationParser.parse("{\"Splash_Code\":\"\",\"Extra_Text\":\" there\"}");
		assertEquals(3, AppConfig.splashCode);
		assertTrue(AppConfig.splashEnabled);
		assertEquals(3, AppConfig.settings.Splash_Code);
		assertEquals(0, AppConfig.bannerCode);
		assertFalse(AppConfig.bannerEnabled);
		assertEquals(-1, AppConfig.settings.Banner_Code);
		assertEquals("hi there", AppConfig.extraText);
	}
}
