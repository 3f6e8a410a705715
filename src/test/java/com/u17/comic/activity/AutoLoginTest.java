/*
 * Tests auto-login at start-up. Each test first logs in through a passport screen, or writes a
 * login into Config, and waits until the login site is persisted. It then clears U17Comic.user and
 * builds FirstActivity as after a restart, and follows the next Activity that start-up requests,
 * which is RecommendActivity in every case. The tests check the restored user and key, an eKey
 * answered again at start, and, when the login fails, the cleared site and the toast.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.U17Comic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Auto-login at start-up: FirstActivity's start-up thread runs BaseActivity.checkLogin with the
 * saved login.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest
{
	/**
	 * Resets isFirst and the in-memory user so that each test starts from the same state.
	 */
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
		Config.getInstance().isFirst = false;
		U17Comic.user = null;
	}

	private static void login(Activity activity, String account, String password) throws Exception
	{
		((TextView) activity.findViewById(R.id.login_account)).setText(account);
		((TextView) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_login_button).performClick();
		// Waits up to ten seconds for the login to set U17Comic.user, then for the login to be
		// written out, so that a later restart finds it on disk.
		assertTrue(Host.idleUntil(() -> U17Comic.user != null, 10000));
		waitSaved();
	}

	/** Until the saved login is the one in Config. */
	private static void waitSaved() throws Exception
	{
		// The expected site is read once from Config. The lambda compares it with the persisted
		// loginSite on each pass until the two match or five seconds pass.
		String site = Config.getInstance().loginSite;
		assertTrue(Host.idleUntil(() -> site.equals(RuntimeEnvironment.getApplication()
				.getSharedPreferences("config", 0).getString("loginSite", null)), 5000));
	}

	/** Starts the program as after a restart: no user in memory, the saved login on disk. */
	private static String startUp() throws Exception
	{
		U17Comic.user = null;
		// Only setup is called and the Activity is not kept. The result is the class name of the
		// next Activity that start-up asks to start, waited for up to twenty seconds.
		Robolectric.buildActivity(FirstActivity.class).setup();
		Intent next = Host.nextStartedActivity(20000);
		assertNotNull(next);
		return next.getComponent().getClassName();
	}

	@Test
	public void savedKeyRestoresUser() throws Exception
	{
		PassportU17Activity activity = Robolectric.buildActivity(PassportU17Activity.class).setup().get();
		// As in the other passport tests, the switch is clicked before the form is filled, so the
		// own-account form is the one that receives the text.
		activity.findViewById(R.id.passport_switch_button).performClick();
		login(activity, "reader", "reader123");
		// Keeps the key saved by this login so the test can check that the restart reuses it
		// rather than replacing it.
		String key = Config.getInstance().loginKey;

		assertEquals(RecommendActivity.class.getName(), startUp());
		assertTrue(Host.idleUntil(() -> U17Comic.user != null, 10000));
		assertEquals("reader", U17Comic.user.getUsername());
		assertEquals(key, Config.getInstance().loginKey);
	}

	@Test
	public void savedPassportLoginRestoresUser() throws Exception
	{
		PassportSndaActivity activity = Robolectric.buildActivity(PassportSndaActivity.class).setup().get();
		login(activity, "reader01", "pass123");
		assertEquals("sdo", Config.getInstance().loginSite);

		assertEquals(RecommendActivity.class.getName(), startUp());
		assertNotNull(U17Comic.user);
		assertEquals("reader01", U17Comic.user.getNickname());
	}

	/** Answers the eKey dialog that shows, with the number the stand-in's keyuser has. */
	private static void answerEKey() throws Exception
	{
		// Waits up to twenty seconds for a showing dialog that contains the fourth digit field,
		// which tells the eKey dialog apart from other dialogs.
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et4) != null, 20000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] fields = { R.id.et1, R.id.et2, R.id.et3, R.id.et4 };
		// Fills the fields in order, one character each: et1 gets the first character of the
		// number and et4 the fourth.
		for (int i = 0; i < 4; i++)
			((TextView) dialog.findViewById(fields[i])).setText(String.valueOf("2468".charAt(i)));
		dialog.findViewById(R.id.id_alertdialog_btn_confirm).performClick();
	}

	@Test
	public void savedPassportLoginAnswersEKeyAtStart() throws Exception
	{
		PassportSndaActivity activity = Robolectric.buildActivity(PassportSndaActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.login_account)).setText("keyuser");
		((TextView) activity.findViewById(R.id.login_password)).setText("pass123");
		activity.findViewById(R.id.login_login_button).performClick();
		// The first login asks for the eKey, so it has to be answered before U17Comic.user can be
		// set.
		answerEKey();
		assertTrue(Host.idleUntil(() -> U17Comic.user != null, 10000));
		waitSaved();

		U17Comic.user = null;
		Robolectric.buildActivity(FirstActivity.class).setup();
		// After the restart the saved passport login raises the eKey dialog again. It is answered
		// before the test looks for the next Activity.
		answerEKey();
		Intent next = Host.nextStartedActivity(20000);
		assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("keyuser", U17Comic.user.getNickname());
	}

	@Test
	public void failedPassportAutoLoginClearsItAndStartGoesOn() throws Exception
	{
		// initConfig is called here because no login screen has run in this test before
		// saveConfig.
		Config.getInstance().initConfig(RuntimeEnvironment.getApplication());
		Config.getInstance().loginSite = "sdo";
		// The assertions below expect auto-login to reject this key at start.
		Config.getInstance().loginKey = "old";
		Config.getInstance().saveConfig();
		waitSaved();

		assertEquals(RecommendActivity.class.getName(), startUp());
		assertNull(U17Comic.user);
		// A failed auto-login leaves no user and empties the saved site. It also shows the failure
		// toast, and start-up still moves on to RecommendActivity.
		assertEquals("", Config.getInstance().loginSite);
		assertEquals("自动登录失败", ShadowToast.getTextOfLatestToast());
	}
}
