/*
 * Drives the ListMore screen through AppTest: each test opens it with blank type, value and sort
 * extras, sets the app's flags or current user, taps rows and checks which screen each tap starts
 * with which extras, or which toast or dialog it shows. Watermark removal works on a background
 * thread, so its results are awaited with waitFor, and a holding server shows that the tap returns
 * before the reply arrives.
 */
package com.ixvevio.baike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ListMoreTest extends AppTest {
	private ListMore more() {
		return open(ListMore.class, extras("c_in_type", "", "c_in_value", "", "c_in_wzsort", ""));
	}

	@Test
	public void rowsFollowTheFlagsAndOpenTheirScreens() {
		// With only "wz" in the pipe-separated flag list and these two show settings, six rows are
		// expected hidden while the rw footer row stays visible.
		app().c_cur_dhcd_flag = "|wz|";
		app().c_cur_show_isalcj = "3";
		app().c_cur_show_iscyq = "0";
		ListMore hidden = more();
		for (int id : new int[] { R.id.lay_listmore_foot_mp, R.id.lay_listmore_zxsp, R.id.lay_listmore_ewmsc,
				R.id.lay_listmore_coopsy, R.id.lay_listmore_wcj, R.id.lay_listmore_cyq }) {
			assertEquals(View.GONE, hidden.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, hidden.findViewById(R.id.lay_listmore_foot_rw).getVisibility());
		// Adding ewmsc, mp, xsp and wlqsp to the list shows those rows again, checked here through
		// ewmsc.
		app().c_cur_dhcd_flag = "|ewmsc|mp|wz|xsp|wlqsp|";
		ListMore more = more();
		assertEquals(View.VISIBLE, more.findViewById(R.id.lay_listmore_ewmsc).getVisibility());
		// Each row holds the view id, the expected short class name, and an extra key and value to
		// check, or two nulls to skip the extra check.
		Object[][] rows = { { R.id.lay_listmore_foot_rw, ".ListmainQY", "c_in_tag", "7" },
				{ R.id.lay_listmore_foot_sj, ".ListmainQY", "c_in_yszt", "0" }, { R.id.lay_listmore_mpys, ".ListmainQY", "c_in_yszt", "1" },
				{ R.id.lay_listmore_foot_mp, ".ListmainMP", null, null }, { R.id.lay_listmore_foot_my, ".UserMain", null, null },
				{ R.id.lay_listmore_jcwz, ".Listmain", "c_in_wzsort", "aa" }, { R.id.lay_listmore_zwzsp, ".Listmain", "c_in_wzsort", "13" },
				{ R.id.lay_listmore_zxsp, ".ListmainXSP", null, null }, { R.id.lay_listmore_dzxsp, ".ListmainDZSP", null, null },
				{ R.id.lay_listmore_ewmsc, ".Ewmscq", null, null }, { R.id.lay_listmore_zdz, ".ListmainDZ", null, null },
				{ R.id.lay_listmore_card, ".UserCard", null, null }, { R.id.img_listmore_cyq, ".ListmainCYQ", "c_in_type", "1" },
				{ R.id.lay_listmore_qjyqh, ".ListmainHL", "c_in_tag", "3" }, { R.id.lay_listmore_qjlp, ".ListmainHL", "c_in_tag", "6" } };
		for (Object[] row : rows) {
			click(more, (Integer) row[0]);
			// next consumes the intent, so each loop round reads only the start caused by its own
			// click.
			Intent started = next(more);
			assertEquals(row[1], pageOf(started));
			if (row[2] != null) {
				assertEquals(row[3], started.getStringExtra((String) row[2]));
			}
		}
		assertEquals(View.GONE, more.findViewById(R.id.img_listmore_dzxsp_new).getVisibility());
		// Without VIP the picture watermark dialog offers one picture, and confirming passes
		// c_go_num 1.
		click(more, R.id.lay_listmore_tpsy);
		assertTrue(message(dialog()).contains("一次最多可以选1张图片(VIP会员可以选多张)"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, next(more).getIntExtra("c_go_num", 0));
	}

	@Test
	public void loginAndVipGates() {
		// The VIP dialog's positive button is expected to pass this value on as c_go_grade.
		app().c_cur_jf_isktsy = "2";
		ListMore more = more();
		// Not logged in, the share row only shows a login toast and the VIP-only row a dialog.
		click(more, R.id.lay_listmore_wxpyq);
		assertEquals("请先登录注册！", toast());
		click(more, R.id.lay_listmore_wsxy);
		assertEquals("对不起，必须升级成为VIP会员才能查看！", message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("2", next(more).getStringExtra("c_go_grade"));
		// Logged in, the share row opens with c_go_lb 3; with VIP level 5 the VIP row opens the
		// coop web page for lb=11 with the user's id.
		app().c_pub_cur_user = "u1";
		click(more, R.id.lay_listmore_wxpyq);
		assertEquals(3, next(more).getIntExtra("c_go_lb", 0));
		app().c_pub_cur_uservip = "5";
		click(more, R.id.lay_listmore_wsxy);
		Intent coop = next(more);
		assertEquals(".coopwebmain", pageOf(coop));
		assertTrue(coop.getStringExtra("c_cur_url").endsWith("/wenzhang/list.asp?lb=11&show=0&user=u1"));
	}

	@Test
	public void videoWatermarkAsksStoragePermissionThenOffersTheTypes() {
		ListMore more = more();
		click(more, R.id.lay_listmore_spsy);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The first tap only asks for storage permission; answering request 2001 with a denial
		// shows the no-permission dialog.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(more).getLastRequestedPermission().requestedPermissions[0]);
		more.onRequestPermissionsResult(2001, new String[] { "w" }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("对不起，没有权限是无法执行该功能。", message(dialog()));
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(more, R.id.lay_listmore_spsy);
		// With permission granted, the second item (index 1) of the type list opens ClipSYSP with
		// c_go_fs 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent clip = next(more);
		assertEquals(".ClipSYSP", pageOf(clip));
		assertEquals(2, clip.getIntExtra("c_go_fs", 0));
	}

	@Test
	public void coopEditBoxClearAndConfirm() {
		ListMore more = more();
		EditText edit = more.findViewById(R.id.edt_listmore_coopedit);
		View clear = more.findViewById(R.id.btn_listmore_coopclear);
		edit.setText("abc");
		// The clear button appears once the box has text and hides again after clearing.
		assertEquals(View.VISIBLE, clear.getVisibility());
		click(more, R.id.btn_listmore_coopclear);
		assertEquals("", edit.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		// Empty text and text without a link give two different dialog messages.
		click(more, R.id.btn_listmore_coopqr);
		assertEquals("请先输入的链接地址才能提取。", message(dialog()));
		edit.setText("no link here");
		click(more, R.id.btn_listmore_coopqr);
		assertEquals("您输入的链接地址不正确。", message(dialog()));
	}

	@Test
	public void cardExchangeChecksThenOpensNearbyFriends() {
		ListMore more = more();
		click(more, R.id.lay_listmore_zwtj);
		// Not logged in, confirming the exchange dialog opens the login screen.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(".UserLogin", pageOf(next(more)));
		app().c_pub_cur_user = "u1";
		click(more, R.id.lay_listmore_zwtj);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// A logged-in user without a card is told to make one first and is sent to UserCardInfo.
		assertEquals("您好，您先创建微名片，才能和别人进行交换名片！", toast());
		Intent cardInfo = next(more);
		// The card screen opens from that intent, and its third child marks the card as made,
		// which sets c_pub_cur_ismp to "1".
		UserCardInfo info = openFrom(cardInfo, UserCardInfo.class);
		((LinearLayout) info.layout).getChildAt(2).performClick();
		assertEquals("1", app().c_pub_cur_ismp);
		// Feeding the card screen's result back into ListMore brings up the Bluetooth and location
		// dialog, whose confirm opens the nearby friends screen with c_in_fs "1".
		shadowOf(more).receiveResult(cardInfo, shadowOf(info).getResultCode(), null);
		assertTrue(message(dialog()).contains("蓝牙和定位"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent friends = next(more);
		assertEquals("com.ixvevio.baike.hmsfriends.HMSNearbyFriends", friends.getComponent().getClassName());
		assertEquals("1", friends.getStringExtra("c_in_fs"));
	}

	@Test
	public void selectedPicturesBuildThePictureList() {
		ListMore more = more();
		click(more, R.id.lay_listmore_qwtp);
		Intent select = next(more);
		// The picture selector is asked for up to 9 pictures.
		assertEquals(9, select.getIntExtra("max_select_count", 0));
		// -1 is RESULT_OK; of the three paths the empty one is left out of the JSON list, while
		// c_in_num still counts all three.
		shadowOf(more).receiveResult(select, -1,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList("/a.jpg", "", "/b.jpg"))));
		Intent photo = next(more);
		assertEquals(".PhotoPTView", pageOf(photo));
		assertEquals(3, photo.getIntExtra("c_in_num", 0));
		assertEquals("[{\"url\":\"/a.jpg\",\"text\":\"\"},{\"url\":\"/b.jpg\",\"text\":\"\"}]", photo.getStringExtra("c_in_piclist"));
	}

	@Test
	public void promoBannerShowsAndOpensItsLink() {
		// Banner kind "4" is expected to show the banner and open its link in webmain, with both
		// xxx fields filled as abaike and local and the user id appended after uid=.
		app().c_cur_tz_flag_a = "4";
		app().c_cur_tz_pic_a = "http://localhost:" + backend.port() + "/none.jpg";
		app().c_cur_tz_azurl_a = "http://localhost/act?c_app=xxx&c_market=xxx&uid=";
		app().c_pub_cur_user = "u9";
		ListMore more = more();
		assertEquals(View.VISIBLE, more.findViewById(R.id.lay_listmore_tz).getVisibility());
		click(more, R.id.lay_listmore_tz);
		Intent web = next(more);
		assertEquals(".webmain", pageOf(web));
		assertEquals("http://localhost/act?c_app=abaike&c_market=local&uid=u9", web.getStringExtra("c_cur_url"));
		app().c_cur_tz_flag_a = "7";
		app().c_cur_tz_azurl_a = "app://x?lm=dzhk&lmid=12&tag=ab";
		click(more, R.id.lay_listmore_tz);
		Intent hl = next(more);
		assertEquals("4", hl.getStringExtra("c_in_tag"));
		assertEquals("12", hl.getStringExtra("c_in_xl"));
		assertEquals("ab", hl.getStringExtra("c_in_soutag"));
	}

	/**
	 * Remembers the current dialog, enters the link and taps confirm, then waits until a newer
	 * dialog or a started activity shows the background work has answered; peekNextStartedActivity
	 * leaves the intent for next to take.
	 */
	private AlertDialog removeWatermark(ListMore more, String text) throws Exception {
		AlertDialog before = dialog();
		((EditText) more.findViewById(R.id.edt_listmore_coopedit)).setText(text);
		click(more, R.id.btn_listmore_coopqr);
		waitFor(() -> dialog() != before || shadowOf(more).peekNextStartedActivity() != null);
		return dialog();
	}

	@Test
	public void watermarkRemovalAnswers() throws Exception {
		app().c_pub_cur_user = "u1";
		ListMore more = more();
		// A link with a query string is played with the query cut off, so ".../abc1/?x=1" gives
		// ".../abc1/".
		removeWatermark(more, "看 https://v.douyin.com/abc1/?x=1");
		Intent play = next(more);
		assertEquals(".UserVedioPlay", pageOf(play));
		assertEquals("https://v.douyin.com/abc1/", play.getStringExtra("c_go_spfile"));
		assertEquals("没有找到视频链接地址。", message(removeWatermark(more, "看 https:// 这个")));
		AlertDialog unsupported = removeWatermark(more, "http://example.com/v/1");
		assertEquals("暂不支持该平台的视频链接。", message(unsupported));
		press(unsupported, DialogInterface.BUTTON_POSITIVE);
		assertTrue(next(more).getStringExtra("c_cur_url").endsWith("/help/qsysm.html?c_app=abaike"));
		// For this host the dialog's confirm opens the feedback screen with the link at the end of
		// c_go_txt.
		press(removeWatermark(more, "https://v.kuaishou.com/"), DialogInterface.BUTTON_POSITIVE);
		Intent feedback = next(more);
		assertEquals(".UserYjfk", pageOf(feedback));
		assertTrue(feedback.getStringExtra("c_go_txt").endsWith("https://v.kuaishou.com/"));
		// A link put on the clipboard is offered in a dialog once the looper has run two seconds;
		// confirming extracts it like typed text.
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("", "复制 https://v.douyin.com/xyz/"));
		shadowOf(more.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		assertEquals("https://v.douyin.com/xyz/", next(more).getStringExtra("c_go_spfile"));
		// The extraction domain is switched to a server that answers 500, and only after release.
		CountDownLatch release = new CountDownLatch(1);
		List<String> answered = new CopyOnWriteArrayList<String>();
		HttpServer broken = holding(release, answered, null);
		app().c_cur_wby_domain = "http://localhost:" + broken.getAddress().getPort();
		AlertDialog before = dialog();
		((EditText) more.findViewById(R.id.edt_listmore_coopedit)).setText("https://v.douyin.com/abc2/");
		// performClick without idle; the still empty answered list then shows the tap returned
		// while the request was held.
		more.findViewById(R.id.btn_listmore_coopqr).performClick();
		assertTrue("the tap returns while the server holds its reply", answered.isEmpty());
		release.countDown();
		waitFor(() -> dialog() != before);
		// The 500 reply is reported as an incorrect link.
		assertEquals("您输入的链接地址不正确。", message(dialog()));
		broken.stop(0);
	}

	@Test
	public void doubleBackPressExits() throws Exception {
		ListMore more = more();
		// Three presses, each more than 2.3 seconds after the one before, each only show the exit
		// toast, so the window for a second press is shorter than that gap.
		for (int use = 0; use < 3; use++) {
			ShadowToast.reset();
			more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("再按一次退出程序", toast());
			assertTrue(!more.isFinishing());
			if (use < 2) Thread.sleep(2300);
		}
		// This press comes right after the third, inside the window, and finishes the page.
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(more.isFinishing());
	}
}
