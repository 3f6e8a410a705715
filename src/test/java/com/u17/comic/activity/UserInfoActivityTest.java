/*
 * Tests the user screen's sign-up, sign-in, sign-out and record tabs. setUp clears the static
 * U17Comic.user so each test starts signed out, builds one activity kept in controller and
 * activity, and waits for its mode switch. registerAndLogin fills the own-account forms,
 * registers, then signs in and waits for the top-bar nickname. The tests use a different account
 * name each, uia1 to uia5, and read record rows through firstRecord.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.fragment.RecordsFragment;

import stubs.ComicServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest
{
	private ActivityController<UserInfoActivity> controller;
	private UserInfoActivity activity;

	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
		// U17Comic.user is static and survives between tests, so it is reset before the screen is
		// built.
		U17Comic.user = null;
		controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
		activity = controller.get();
		// The switch view may appear only once the layout has loaded, so setUp waits for it; the
		// result is not asserted.
		Host.idleUntil(() -> activity.findViewById(R.id.user_info_switch_login_mode) != null, 10000);
	}

	private void type(int id, String text)
	{
		((TextView) activity.findViewById(id)).setText(text);
	}

	private void registerAndLogin(String name) throws Exception
	{
		// The default nickname is the name with a fixed prefix, so callers can predict it.
		registerAndLogin(name, "昵" + name);
	}

	private void registerAndLogin(String name, String nick) throws Exception
	{
		// the form opens in passport mode; the switch gives the own-account forms
		activity.findViewById(R.id.user_info_switch_login_mode).performClick();
		type(R.id.user_info_form_register_account, name);
		type(R.id.user_info_form_register_name, nick);
		type(R.id.user_info_form_register_password, "pw1");
		// The register button must be shown, which proves the switch really brought up the
		// own-account forms.
		assertTrue(activity.findViewById(R.id.user_info_from_register_button).isShown());
		activity.findViewById(R.id.user_info_from_register_button).performClick();
		// Registration is done once the static user is set; the toast then confirms success.
		assertTrue(Host.idleUntil(() -> U17Comic.user != null, 10000));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// The sign-in uses the account and password just registered.
		type(R.id.user_info_form_login_account, name);
		type(R.id.user_info_form_login_password, "pw1");
		activity.findViewById(R.id.user_info_form_login_button).performClick();
		TextView nickname = (TextView) activity.findViewById(R.id.topbar).findViewById(R.id.nickname);
		// Sign-in is done when the top-bar nickname equals the expected nickname, compared whole.
		assertTrue(Host.idleUntil(() -> nickname.getText().toString().equals(nick), 10000));
	}

	@Test
	public void nicknameWithSpaceAndAmpersandIsRegisteredWhole() throws Exception
	{
		// The nickname holds a space and an ampersand. The nickname wait passes only if it comes
		// back unchanged, so neither character may be split off or altered.
		registerAndLogin("uia5", "小 明&猫");
	}

	@Test
	public void loginFormKeepsItsModeOnResumeAndReturnsToPassportAfterLogout() throws Exception
	{
		TextView title = (TextView) activity.findViewById(R.id.user_info_login_title);
		assertEquals("盛大会员登录", title.getText().toString());
		// A pause followed by a resume must not move the title away from passport mode.
		controller.pause().resume();
		assertEquals("盛大会员登录", title.getText().toString());
		registerAndLogin("uia4");
		activity.findViewById(R.id.user_info_logout_button).performClick();
		// After logout the title is back in passport mode, even though the own-account forms were
		// used.
		assertEquals("盛大会员登录", title.getText().toString());
	}

	@Test
	public void registerThenLoginSetsUserAndTopBar() throws Exception
	{
		registerAndLogin("uia1");
		assertEquals("uia1", U17Comic.user.getUsername());
		// A non-empty loginKey in Config shows that the sign-in was stored.
		assertTrue(Config.getInstance().loginKey.length() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_logged_in_layout).getVisibility());
		// A new account gets the plain-user group tag.
		assertEquals("[普通用户]", ((TextView) activity.findViewById(R.id.user_info_logged_in_group_tag)).getText().toString());
	}

	@Test
	public void logoutClearsUser() throws Exception
	{
		registerAndLogin("uia2");
		activity.findViewById(R.id.user_info_logout_button).performClick();
		assertNull(U17Comic.user);
		// Logout sets loginKey to the empty string, not to null.
		assertEquals("", Config.getInstance().loginKey);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_logged_in_identifier).getVisibility());
	}

	/** The first row of the records list that the tab shows, once loaded. */
	private String firstRecord(String tag) throws Exception
	{
		// Waits until the tagged list fragment exists, is visible and has at least one row. The
		// result is not asserted, so a timeout shows up as a failure on the lines below.
		Host.idleUntil(() -> {
			ListFragment f = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.isVisible() && f.getListAdapter() != null && f.getListAdapter().getCount() > 0;
		}, 10000);
		ListFragment f = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		// A row view is built straight from the adapter, and its record_txt text is taken as the
		// row's text.
		View row = f.getListAdapter().getView(0, null, f.getListView());
		return ((TextView) row.findViewById(R.id.record_txt)).getText().toString();
	}

	@Test
	public void recordTabsListTicketAndCoinHistory() throws Exception
	{
		activity.findViewById(R.id.bt_userinfo_tabs_ticket).performClick();
		// Before sign-in, the ticket tab only gives the not-signed-in toast.
		assertEquals("你还没有登录呢", ShadowToast.getTextOfLatestToast());
		registerAndLogin("uia3");
		// The new account is marked as VIP and as paid before the tabs are used again.
		ComicServer.setVip("uia3", true);
		ComicServer.setPaid("uia3", true);

		activity.findViewById(R.id.bt_userinfo_tabs_ticket).performClick();
		// The first load of the ticket tab shows the error layout with the no-ticket text; the
		// wait's result is not asserted.
		Host.idleUntil(() -> activity.findViewById(R.id.show_error_layout) != null && activity.findViewById(R.id.show_error_layout).isShown(), 10000);
		assertEquals("暂无月票投递记录!", ((TextView) activity.findViewById(R.id.histroy_record_text)).getText().toString());
		// Retry loads again, and the list then has a VIP ticket row.
		activity.findViewById(R.id.btn_retry).performClick();
		assertTrue(firstRecord(UserInfoActivity.TAG_FRAGMENT_TICKET).contains("VIP月票"));

		activity.findViewById(R.id.bt_userinfo_tabs_consume).performClick();
		// The consume tab lists recharge records, whose text starts with the order-number label.
		assertTrue(firstRecord(UserInfoActivity.TAG_FRAGMENT_CONSUME).startsWith("充值单号"));
	}
}
