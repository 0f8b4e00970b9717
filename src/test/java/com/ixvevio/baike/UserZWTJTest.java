/*
 * Tests UserZWTJ against the shared backend: seed stores a user's saved fields and opened state,
 * zwtj logs in and opens the page, and loaded waits for the page's background load to show either
 * the open button or the opened flag. Tests then drive the page's pickers, payment, save, contacts
 * import and delete, checking backend.users, backend.pictures, the app's database and the content
 * resolver afterwards. PayClient's static paid flag is set by reflection and reset after each
 * test.
 */
package com.ixvevio.baike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ixvevio.baike.photo.activity.AlbumSelPhoto;
import com.ixvevio.baike.tools.ClipPicture;
import com.ixvevio.baike.tools.RoundProgressBar;
import com.ixvevio.billing.PayClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserZWTJTest extends AppTest {
	/**
	 * Stores a field map for uid with c_uid plus the given key, value pairs; opened also records
	 * uid in backend.opened.
	 */
	private static void seed(String uid, boolean opened, String... keyValues) {
		Map<String, String> user = new HashMap<String, String>();
		user.put("c_uid", uid);
		for (int i = 0; i < keyValues.length; i += 2) {
			user.put(keyValues[i], keyValues[i + 1]);
		}
		backend.users.put(uid, user);
		if (opened) {
			backend.opened.add(uid);
		}
	}

	/**
	 * Kept so a test can later move the same page through pause, stop, restart and resume.
	 */
	private ActivityController<UserZWTJ> controller;

	private UserZWTJ zwtj(String user) throws Exception {
		// Set before setup, since the page reads the current user while it is created.
		app().c_pub_cur_user = user;
		controller = controller(UserZWTJ.class, null).setup();
		return loaded(controller.get());
	}

	private static UserZWTJ loaded(final UserZWTJ page) throws Exception {
		// Either view becoming visible means the load has answered; after about five seconds
		// loaded returns anyway.
		waitFor(() -> page.findViewById(R.id.btn_userzwtj_kt).getVisibility() == View.VISIBLE
				|| page.findViewById(R.id.lay_userzwtj_flag).getVisibility() == View.VISIBLE);
		return page;
	}

	private static String text(UserZWTJ page, int id) {
		return ((android.widget.TextView) page.findViewById(id)).getText().toString();
	}

	private static void clickChild(FormPage page, int index) {
		((LinearLayout) page.layout).getChildAt(index).performClick();
		idle();
	}

	private String jpeg() throws Exception {
		// A 600x500 JPEG in the cache folder, larger than the 400x400 picture the clip step
		// produces.
		File file = new File(app().getCacheDir(), "qr.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	@After
	public void unpaid() throws Exception {
		setPaid(false);
	}

	private static void setPaid(boolean paid) throws Exception {
		// paid is a private static field, so it is opened with setAccessible and set with a null
		// target.
		Field field = PayClient.class.getDeclaredField("paid");
		field.setAccessible(true);
		field.set(null, paid);
	}

	@Test
	public void notLoggedInGoesToLogin() {
		app().c_pub_cur_user = "";
		// create() only, since the page is expected to send a logged-out user to login and finish.
		UserZWTJ page = controller(UserZWTJ.class, null).create().get();
		assertEquals(".UserLogin", pageOf(next(page)));
		assertTrue(page.isFinishing());
	}

	@Test
	public void loadsTheSavedSettings() throws Exception {
		// c_f "2" is expected to check the b radio button, and stored coordinates tick the
		// location box.
		seed("z1", true, "c_text", "我的推荐", "c_mob", "13800000001", "c_f", "2", "c_classname", "餐饮", "c_glat", "30.1", "c_glng", "120.2");
		UserZWTJ page = zwtj("z1");
		assertEquals("我的推荐", text(page, R.id.txt_userzwtj_tjtext));
		assertEquals("13800000001", text(page, R.id.txt_userzwtj_mob));
		assertEquals("餐饮", text(page, R.id.txt_userzwtj_class));
		assertTrue(((CheckBox) page.findViewById(R.id.chk_userzwtj_glaglng)).isChecked());
		assertTrue(((RadioButton) page.findViewById(R.id.rdo_userzwtj_b)).isChecked());
		assertEquals(View.GONE, page.findViewById(R.id.lay_userzwtj_zwtjinfo).getVisibility());
		// After loading, no thread may still be running code of a UserZWTJ nested class.
		waitFor(() -> !workerRunning());
		assertFalse("the load's worker thread ends", workerRunning());
	}

	private static boolean workerRunning() {
		// Matches any stack frame whose class name starts with UserZWTJ's name followed by "$",
		// covering its inner and anonymous classes.
		return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(UserZWTJ.class.getName() + "$")));
	}

	@Test
	public void switchingUserReadsTheNewUsersSettings() throws Exception {
		// ua is opened and has saved text; ub is never seeded.
		seed("ua", true, "c_text", "做外贸的小李", "c_pic", "http://localhost:" + backend.port() + "/upload/pic/ua.jpg", "c_f", "1");
		UserMain main = open(UserMain.class, null);
		assertEquals("做外贸的小李", text(logInAndOpen(main, "ua"), R.id.txt_userzwtj_tjtext));
		// As ub the page must show empty text, the open button and the info panel, none of ua's
		// data.
		UserZWTJ b = logInAndOpen(main, "ub");
		assertEquals("", text(b, R.id.txt_userzwtj_tjtext));
		assertEquals(View.VISIBLE, b.findViewById(R.id.btn_userzwtj_kt).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.lay_userzwtj_flag).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.lay_userzwtj_zwtjinfo).getVisibility());
		// Back as ua, the saved text and flag return, so each open reads the current user's
		// settings afresh.
		UserZWTJ a = logInAndOpen(main, "ua");
		assertEquals("做外贸的小李", text(a, R.id.txt_userzwtj_tjtext));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_userzwtj_flag).getVisibility());
	}

	private UserZWTJ logInAndOpen(UserMain main, String user) throws Exception {
		// UserMain child 0 opens login; the login screen's child 0 is the user field and child 1
		// submits; UserMain child 1 then opens this page.
		clickChild(main, 0);
		UserLogin login = openFrom(next(main), UserLogin.class);
		((EditText) login.layout.getChildAt(0)).setText(user);
		clickChild(login, 1);
		clickChild(main, 1);
		return loaded(openFrom(next(main), UserZWTJ.class));
	}

	@Test
	public void picturesAreChosenClippedShownAndSaved() throws Exception {
		UserZWTJ page = zwtj("z2");
		click(page, R.id.btn_userzwtj_save);
		// Saving with neither picture nor text is refused with a toast.
		assertEquals("请先上传二维码图片或自我推荐说明！", toast());
		click(page, R.id.imt_userzwtj_camera);
		// The picture dialog's second item opens the album screen for one picture, which starts
		// the selector; the selector's result finishes the album screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = next(page);
		assertEquals(1, album.getIntExtra("c_num", 0));
		AlbumSelPhoto albumPage = openFrom(album, AlbumSelPhoto.class);
		Intent select = next(albumPage);
		shadowOf(albumPage).receiveResult(select, -1,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(jpeg()))));
		assertTrue(albumPage.isFinishing());
		// The page goes to the background and back, after which it has started the clip screen for
		// the chosen file.
		controller.pause().stop().restart().resume();
		Intent clip = next(page);
		ClipPicture clipPage = openFrom(clip, ClipPicture.class);
		// The clip screen's child 1 confirms, and the page then shows a 400x400 bitmap on the
		// camera button.
		clickChild(clipPage, 1);
		shadowOf(page).receiveResult(clip, shadowOf(clipPage).getResultCode(), null);
		Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.imt_userzwtj_camera)).getDrawable()).getBitmap();
		assertEquals(400, shown.getWidth());
		assertEquals(400, shown.getHeight());
		((EditText) page.findViewById(R.id.txt_userzwtj_tjtext)).setText("加我好友");
		// A successful save finishes the page and opens UserAdDZ.
		click(page, R.id.btn_userzwtj_save);
		waitFor(() -> page.isFinishing());
		assertEquals(".UserAdDZ", pageOf(next(page)));
		Map<String, String> saved = backend.users.get("z2");
		assertEquals("加我好友", saved.get("c_text"));
		// The saved c_pic's file name, taken after its last '/', must be a key of
		// backend.pictures, which shows the picture was uploaded.
		assertTrue(backend.pictures.containsKey(saved.get("c_pic").substring(saved.get("c_pic").lastIndexOf('/') + 1)));
	}

	@Test
	public void saveAnswerOtherThanOneIsAnError() throws Exception {
		seed("z3", true, "c_text", "旧的", "c_f", "1");
		// Points the save at another backend path, whose reply is not "1".
		app().c_save_pubdata_m_url = "/wenzhang/list.asp";
		UserZWTJ page = zwtj("z3");
		click(page, R.id.btn_userzwtj_save);
		click(page, R.id.btn_userzwtj_save);
		// The failure toast appears once the background save answers, and the page stays open.
		waitFor(() -> "对不起，保存失败！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("对不起，保存失败！", toast());
		assertFalse(page.isFinishing());
	}

	@Test
	public void tagLocationAndCityPickersFillTheForm() throws Exception {
		seed("z4", true, "c_f", "1");
		UserZWTJ page = zwtj("z4");
		click(page, R.id.btn_userzwtj_save);
		click(page, R.id.txt_userzwtj_class);
		Intent tag = next(page);
		// The tag screen's child 0 takes the text and child 1 returns it.
		SelectTag tagPage = openFrom(tag, SelectTag.class);
		((EditText) ((LinearLayout) tagPage.layout).getChildAt(0)).setText("美食");
		clickChild(tagPage, 1);
		shadowOf(page).receiveResult(tag, shadowOf(tagPage).getResultCode(), null);
		assertEquals("美食", text(page, R.id.txt_userzwtj_class));
		click(page, R.id.img_userzwtj_glatlng);
		Intent map = next(page);
		maploc mapPage = openFrom(map, maploc.class);
		// The map screen's child 2 returns a location, which ticks the location box.
		clickChild(mapPage, 2);
		shadowOf(page).receiveResult(map, shadowOf(mapPage).getResultCode(), null);
		assertTrue(((CheckBox) page.findViewById(R.id.chk_userzwtj_glaglng)).isChecked());
		click(page, R.id.btn_userzwtj_areaname);
		// Confirming the area dialog opens the city list; its first child returns 北京 with code
		// 110000, and the clear button appears.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent city = next(page);
		citylist cityPage = openFrom(city, citylist.class);
		clickChild(cityPage, 0);
		shadowOf(page).receiveResult(city, shadowOf(cityPage).getResultCode(), null);
		assertEquals("北京", text(page, R.id.btn_userzwtj_areaname));
		assertEquals("110000", text(page, R.id.edt_userzwtj_area));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_userzwtj_clear).getVisibility());
	}

	@Test
	public void payStaysClosedUntilBillingAnswersPaid() throws Exception {
		UserZWTJ page = zwtj("z5");
		click(page, R.id.btn_userzwtj_kt);
		Intent pay = next(page);
		// Opening costs 30, passed as c_go_price.
		assertEquals("30", pay.getStringExtra("c_go_price"));
		UserAdDZ payPage = openFrom(pay, UserAdDZ.class);
		// While PayClient reports unpaid, the pay screen's child 1 shows a toast and keeps the
		// screen open; once paid it finishes.
		clickChild(payPage, 1);
		assertEquals("支付未完成，暂时不能开通！", toast());
		assertFalse(payPage.isFinishing());
		setPaid(true);
		clickChild(payPage, 1);
		assertTrue(payPage.isFinishing());
		shadowOf(page).receiveResult(pay, shadowOf(payPage).getResultCode(), null);
		// The paid result hides the info panel and shows the import panel.
		assertEquals(View.GONE, page.findViewById(R.id.lay_userzwtj_zwtjinfo).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.lay_userzwtj_drfs).getVisibility());
	}

	@Test
	public void openWechatOnlyWhenOpened() throws Exception {
		UserZWTJ closed = zwtj("z6");
		// A user who has not opened the feature is refused with a toast.
		click(closed, R.id.btn_userzwtj_openwx);
		assertEquals("您还没有开通超级加粉功能，开通后才能操作！", toast());
		seed("z7", true, "c_f", "1");
		UserZWTJ page = zwtj("z7");
		click(page, R.id.btn_userzwtj_openwx);
		// For an opened user the account name goes to the clipboard, and the dialog's negative
		// button starts the launcher activity in a new task.
		assertEquals("sampleaccount", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent launcher = next(page);
		assertEquals("com.tencent.mm/com.tencent.mm.ui.LauncherUI", launcher.getComponent().flattenToString());
		assertEquals(Intent.ACTION_MAIN, launcher.getAction());
		assertTrue(launcher.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void importsFansIntoContactsCountsTheDayAndDeletesThem() throws Exception {
		seed("f1", true, "c_f", "1", "c_mob", "13900000001", "c_username", "粉丝一");
		seed("f2", true, "c_f", "1", "c_mob", "13900000002", "c_username", "粉丝二");
		// f3 has c_f "2", so only f1 and f2 are imported and the dialog reports 2 added.
		seed("f3", true, "c_f", "2", "c_mob", "13900000003", "c_username", "不公开");
		seed("z8", true, "c_f", "1");
		UserZWTJ page = zwtj("z8");
		click(page, R.id.btn_userzwtj_drfs);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> message(dialog()).contains("本次共添加了"));
		assertTrue(message(dialog()).contains("本次共添加了2个粉丝用户"));
		// The finished import leaves the ring at 100 and the button's count for the day at 1.
		assertEquals(100, ((RoundProgressBar) page.findViewById(R.id.loadprogressshow_round)).getProgress());
		assertEquals("批量加粉(1)\n导入用户到微信通讯录", text(page, R.id.btn_userzwtj_drfs));
		// The imported numbers are kept in wyx_jfmobuser, one row each.
		Cursor imported = app().pub_mOpenHelper.getReadableDatabase().rawQuery("SELECT cMob FROM wyx_jfmobuser ORDER BY cMob", null);
		assertEquals(2, imported.getCount());
		imported.close();
		// Reloading the day's data reads back one import.
		app().readuserdatedrdata();
		assertEquals(1, app().c_cur_jfdr_num);
		// Of the two contacts only the first has a phone, and its number matches an imported fan,
		// so deleting removes 1.
		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(Arrays.asList("_id", "display_name", "has_phone_number"));
		contacts.setResults(new Object[][] { { "7", "粉丝一", 1 }, { "8", "朋友", 0 } });
		RoboCursor phones = new RoboCursor();
		phones.setColumnNames(Arrays.asList("data1"));
		phones.setResults(new Object[][] { { "13900000001" } });
		shadowOf(app().getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, contacts);
		shadowOf(app().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
		click(page, R.id.btn_userzwtj_scfs);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("本次共删除了"));
		assertEquals("本次共删除了1个粉丝用户！", toast());
		// With 3 imports already counted for the day, a further import is refused in a dialog.
		app().c_cur_jfdr_num = 3;
		click(page, R.id.btn_userzwtj_drfs);
		assertTrue(message(dialog()).startsWith("对不起，您今天已经导入3次用户"));
	}

	@Test
	public void existingContactsGroupIsNotAddedAgain() throws Exception {
		// The groups query returns the app's existing group id.
		RoboCursor groups = new RoboCursor();
		groups.setColumnNames(Arrays.asList("_id"));
		groups.setResults(new Object[][] { { app().app_groupId } });
		shadowOf(app().getContentResolver()).setCursor(ContactsContract.Groups.CONTENT_URI, groups);
		zwtj("z10");
		// Opening the page must then insert nothing and leave the id at 9001.
		assertTrue(shadowOf(app().getContentResolver()).getInsertStatements().isEmpty());
		assertEquals(9001, app().app_groupId);
	}

	@Test
	public void feedbackAndExitDialog() throws Exception {
		seed("z9", true, "c_f", "1");
		app().c_cur_jf_drfs = "1";
		UserZWTJ opened = zwtj("z9");
		click(opened, R.id.txt_userzwtj_drhint);
		// For an opened, loaded page the hint opens feedback and return closes the page at once.
		assertEquals(".UserYjfk", pageOf(next(opened)));
		click(opened, R.id.btn_userzwtj_return);
		assertTrue(opened.isFinishing());
		// A page made with create() only, never loaded, asks in a dialog before closing on return.
		UserZWTJ fresh = controller(UserZWTJ.class, null).create().get();
		click(fresh, R.id.btn_userzwtj_return);
		assertFalse(fresh.isFinishing());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(fresh.isFinishing());
	}
}
