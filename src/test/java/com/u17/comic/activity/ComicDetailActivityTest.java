/*
 * Drives ComicDetailActivity as a user would. open builds the screen for a comic id and waits for
 * its chapter list, register signs up and logs in a new own-account user, and readOnline taps a
 * chapter's read button by chapter id. The tests cover the chapter access checks, the shelf
 * button, the download panel that queues chapters and starts ComicLoadService, and monthly-ticket
 * voting with its login round trip. U17Comic.user is cleared before each test, and the download
 * test deletes what it queued.
 */
package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.u17.comic.Host;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.Comic;
import com.u17.comic.service.ComicLoadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ComicServer;

@RunWith(RobolectricTestRunner.class)
public class ComicDetailActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
		U17Comic.user = null;
	}

	private static ComicDetailActivity open(int comicId) throws Exception
	{
		// Only the id is set on the Comic passed as the "comic" extra. The screen loads everything
		// else, which is why open waits until the chapter adapter has rows.
		Comic comic = new Comic();
		comic.setComicId(comicId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDetailActivity.class).putExtra("comic", comic);
		ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class, intent).setup().get();
		assertTrue(Host.idleUntil(() -> detail.textListAdapter.getCount() > 0, 20000));
		return detail;
	}

	/** Registers a new user through the passport screen, as a person does. */
	private static void register(String name) throws Exception
	{
		PassportU17Activity passport = Robolectric.buildActivity(PassportU17Activity.class).setup().get();
		// The screen opens on the other sign-in; the switch button turns to this site's own.
		passport.findViewById(R.id.passport_switch_button).performClick();
		passport.regAccountEdit.setText(name);
		passport.regNicknameEdit.setText(name);
		passport.regPasswordEdit.setText("secret1");
		passport.findViewById(R.id.register_login_button).performClick();
		// Registering also logs the new user in, so the wait ends once U17Comic.user is set.
		assertTrue(Host.idleUntil(() -> U17Comic.user != null, 20000));
	}

	private static String text(ComicDetailActivity detail, int id)
	{
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** Taps the online read button of the chapter's row in the chapter list. */
	private static void readOnline(ComicDetailActivity detail, int chapterId)
	{
		ListView list = (ListView) detail.findViewById(R.id.chapter_list);
		// getView is called with no recycled view, so a fresh row is inflated for the matching
		// chapter and its button is clicked. A chapter id that is not in the list clicks nothing.
		for (int i = 0; i < detail.textListAdapter.getCount(); i++)
			if (((Chapter) detail.textListAdapter.getItem(i)).getChapterId() == chapterId)
				detail.textListAdapter.getView(i, null, list).findViewById(R.id.online_read).performClick();
	}

	@Test
	public void gatedChaptersStayBehindTheirChecks() throws Exception
	{
		// VIP-early without a user: the login prompt, no reader.
		ComicDetailActivity early = open(5);
		readOnline(early, 503);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(early).getNextStartedActivity());

		// With a user in place, comic 9 exercises the paid check: chapter 903 is refused with a
		// toast and starts nothing, while chapter 901 opens ReadActivity.
		register("browse_gate");
		ComicDetailActivity paid = open(9);
		readOnline(paid, 903);
		assertEquals("本章节是付费章节，需在示例漫画网站付费购买后才能阅读。", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(paid).getNextStartedActivity());
		readOnline(paid, 901);
		assertEquals(ReadActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void detailShowsChaptersAndAddsToShelf() throws Exception
	{
		register("browse_shelf");
		ComicDetailActivity detail = open(2);
		assertEquals("猫咪侦探社", text(detail, R.id.comic_name));
		// The status must end with the finished marker, and the total count text must match the
		// three rows in the adapter.
		assertTrue(text(detail, R.id.status_text).endsWith("已完结"));
		assertEquals(3, detail.textListAdapter.getCount());
		assertEquals("3", text(detail, R.id.total_count_text));

		detail.findViewById(R.id.add_to_shelf_btn).performClick();
		assertTrue(Host.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
		// A second tap on the same comic must get the already-shelved toast instead of a second
		// success.
		detail.findViewById(R.id.add_to_shelf_btn).performClick();
		assertTrue(Host.idleUntil(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()), 20000));
	}

	@Test
	public void downloadPanelQueuesSelectedChaptersAndStartsTheService() throws Exception
	{
		ComicDetailActivity detail = open(10);
		// Waits for coverData as well as for the chapters before opening the download panel, as
		// the queue helper in DownloadedActivityTest does.
		assertTrue(Host.idleUntil(() -> detail.coverData != null, 20000));
		detail.findViewById(R.id.download_btn).performClick();
		assertEquals(View.VISIBLE, detail.chapterSectionLayout.getVisibility());
		assertEquals(2, detail.loadListAdapter.getCount());
		// One chapter selected counts its size; then all.
		ListView loadList = (ListView) detail.findViewById(R.id.load_list);
		// Selecting row 0 makes the selected size a positive number. action_layout then selects
		// every chapter, so both of the two chapters end up selected.
		detail.loadListAdapter.getView(0, null, loadList).findViewById(R.id.load_item_selecet).performClick();
		assertTrue(Double.parseDouble(text(detail, R.id.selected_size_text)) > 0);
		detail.findViewById(R.id.action_layout).performClick();
		assertEquals(2, detail.loadListAdapter.getSelectedChapters().size());

		// chapter_layout confirms the download. Chapters 1001 and 1002 must then appear as load
		// tasks, the loading count must read 2, and a ComicLoadService intent with op "start" must
		// have been issued.
		detail.findViewById(R.id.chapter_layout).performClick();
		ComicLoadTaskManager tasks = ComicLoadTaskManager.getInstance();
		assertTrue(Host.idleUntil(() -> tasks.getComicLoadTask(1001) != null && tasks.getComicLoadTask(1002) != null, 20000));
		assertTrue(Host.idleUntil(() -> "2".equals(text(detail, R.id.loading_count_text)), 10000));
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ComicLoadService.class.getName(), service.getComponent().getClassName());
		assertEquals("start", service.getStringExtra("op"));
		// The queue is shared by the tests that follow: leave it as it was.
		final String[] deleted = new String[1];
		// The callback's message is stored in a one-element array because the lambda cannot assign
		// to a local variable.
		tasks.deleteComic(10, true, (ok, message) -> deleted[0] = message);
		assertTrue(Host.idleUntil(() -> "删除成功".equals(deleted[0]), 10000));
	}

	@Test
	public void ticketAsksForLoginThenCastsAndRefusesTooMany() throws Exception
	{
		ComicDetailActivity detail = open(4);
		detail.findViewById(R.id.vote_btn).performClick();
		// With no user logged in, confirming the prompt starts UserInfoActivity for a result, and
		// that request is captured for later.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_alertdialog_btn_confirm).performClick();
		Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(UserInfoActivity.class.getName(), login.getComponent().getClassName());

		register("browse_ticket");
		// The new user is made VIP on ComicServer before result code 500 is fed back to the
		// screen. The screen must then show ticketDialog with three tickets left.
		ComicServer.setVip("browse_ticket", true);
		shadowOf(detail).receiveResult(login, 500, null);
		assertTrue(Host.idleUntil(() -> detail.ticketDialog != null && detail.ticketDialog.isShowing(), 20000));
		TextView left = (TextView) detail.ticketDialog.findViewById(R.id.ticket_left);
		assertEquals("剩余3张月票", left.getText().toString());

		((RadioGroup) detail.ticketDialog.findViewById(R.id.ticket_group)).check(R.id.ticket_num_two);
		// Casting two of the three tickets leaves one, shown in the same TextView. A second
		// attempt to cast two is refused with a toast that names the one ticket left.
		detail.ticketDialog.findViewById(R.id.ticket_confirm).performClick();
		assertTrue(Host.idleUntil(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertEquals("剩余1张月票", left.getText().toString());

		((RadioGroup) detail.ticketDialog.findViewById(R.id.ticket_group)).check(R.id.ticket_num_two);
		detail.ticketDialog.findViewById(R.id.ticket_confirm).performClick();
		assertTrue(Host.idleUntil(() -> "月票不足，还剩1张".equals(ShadowToast.getTextOfLatestToast()), 20000));
	}
}
