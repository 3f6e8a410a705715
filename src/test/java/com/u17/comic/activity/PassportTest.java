/*
 * Tests both sign-in screens. The site's own account form must refuse bad input with a toast and
 * leave nobody signed in. The passport form signs in either directly or after a four-field key
 * challenge shown in a dialog. setUp clears U17Comic.user so each test starts signed out, and
 * success is detected by polling that static field.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassportTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
		U17Comic.user = null;
	}

	private static void type(Activity activity, int id, String text)
	{
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * The recorded toasts are reset first, so a toast from an earlier step cannot be taken for
	 * this button's answer. The result of idleUntil is ignored, so if no toast appears the method
	 * returns null and the caller's equality check fails.
	 */
	private static String toastAfter(Activity activity, int button) throws Exception
	{
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void ownAccountFormsRefuseWithTheMessage() throws Exception
	{
		PassportU17Activity activity = Robolectric.buildActivity(PassportU17Activity.class).setup().get();
		// Switches the form before the register fields are filled; the login fields of the same
		// activity are used afterwards.
		activity.findViewById(R.id.passport_switch_button).performClick();
		type(activity, R.id.register_account, "reader");
		type(activity, R.id.register_password, "pw");
		// With the nickname still empty, the register button must refuse with the nickname
		// message.
		assertEquals("昵称不能为空", toastAfter(activity, R.id.register_login_button));
		type(activity, R.id.register_nickname, "读者二");
		// Once a nickname is given, the account name "reader" must be refused as already
		// registered.
		assertEquals("用户名已被注册", toastAfter(activity, R.id.register_login_button));
		type(activity, R.id.login_account, "reader");
		type(activity, R.id.login_password, "wrong");
		// A wrong password on the login form is refused as well, and none of the three attempts
		// leaves a user signed in.
		assertEquals("用户名或密码错误", toastAfter(activity, R.id.login_login_button));
		assertNull(U17Comic.user);
	}

	@Test
	public void passportPasswordLoginEndsLoggedIn() throws Exception
	{
		PassportSndaActivity activity = Robolectric.buildActivity(PassportSndaActivity.class).setup().get();
		type(activity, R.id.login_account, "reader01");
		type(activity, R.id.login_password, "pass123");
		activity.findViewById(R.id.login_login_button).performClick();
		assertTrue(Host.idleUntil(() -> U17Comic.user != null, 10000));
		// The passport login records its site in Config, and the user's nickname equals the
		// account typed.
		assertEquals("sdo", Config.getInstance().loginSite);
		assertEquals("reader01", U17Comic.user.getNickname());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void passportEKeyChallengeEndsLoggedIn() throws Exception
	{
		PassportSndaActivity activity = Robolectric.buildActivity(PassportSndaActivity.class).setup().get();
		type(activity, R.id.login_account, "keyuser");
		type(activity, R.id.login_password, "pass123");
		activity.findViewById(R.id.login_login_button).performClick();
		// Waits for the challenge dialog specifically, recognised by its fourth digit field,
		// rather than for any dialog.
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et4) != null, 10000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] fields = { R.id.et1, R.id.et2, R.id.et3, R.id.et4 };
		// Each of the four fields gets one character of the code string; for example, i = 0 puts
		// its first character into et1.
		for (int i = 0; i < 4; i++)
			((TextView) dialog.findViewById(fields[i])).setText(String.valueOf("2468".charAt(i)));
		dialog.findViewById(R.id.id_alertdialog_btn_confirm).performClick();
		assertTrue(Host.idleUntil(() -> U17Comic.user != null, 10000));
		assertEquals("keyuser", U17Comic.user.getNickname());
		// Completing the challenge leaves a login key in Config as well as a signed-in user.
		assertNotNull(Config.getInstance().loginKey);
	}
}
