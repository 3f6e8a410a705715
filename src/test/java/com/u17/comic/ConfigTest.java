/*
 * Checks that Config's saved fields survive a round trip. Values are set and saved, the test waits
 * until the "config" preferences hold the saved userId, then every field is overwritten and
 * readConfig must bring the saved values back.
 */
package com.u17.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest
{
	@Test
	public void savedSettingsReadBack() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Config config = Config.getInstance();
		config.initConfig(context);
		config.loginKey = "k1";
		config.loginSite = "sdo";
		config.userId = 42;
		config.isFirst = false;
		config.isTucaoVisible = Boolean.FALSE;
		config.screenOrientation = "landspace";
		config.tucaoTextSize = 20.2f;
		config.saveConfig();
		// The loop polls the preferences file for up to five seconds, so a write that lands after
		// saveConfig returns is still seen. If it times out, the asserts below still run.
		long end = System.currentTimeMillis() + 5000;
		while (context.getSharedPreferences("config", 0).getInt("userId", 0) != 42 && System.currentTimeMillis() < end)
			Thread.sleep(20);

		// Each field gets a value that differs from the saved one, so an assert passes only if
		// readConfig really reloads that field.
		config.loginKey = "";
		config.loginSite = "";
		config.userId = 0;
		config.isFirst = true;
		config.isTucaoVisible = Boolean.TRUE;
		config.screenOrientation = "portrait";
		config.tucaoTextSize = 12.2f;
		config.readConfig();

		assertEquals("k1", config.loginKey);
		assertEquals("sdo", config.loginSite);
		assertEquals(42, config.userId);
		assertFalse(config.isFirst);
		assertFalse(config.isTucaoVisible);
		assertEquals("landspace", config.screenOrientation);
		assertEquals(20.2f, config.tucaoTextSize, 0.001f);
	}
}
