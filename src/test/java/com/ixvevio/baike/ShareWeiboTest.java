/*
 * Tests the ShareWeibo screen against the shared backend: user u1 opens it with a title and an
 * optional picture, picks the Sina or Tencent channel and sends. Authorisation comes first,
 * through a stored Sina token or the Tencent Authorize screen, and each sent post lands in
 * backend.posts as a field map whose path and fields the tests read.
 */
package com.ixvevio.baike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareWeiboTest extends AppTest {
	@Before
	public void login() {
		app().c_pub_cur_user = "u1";
		backend.posts.clear();
	}

	private ShareWeibo share(String title, String pic) {
		return open(ShareWeibo.class, extras("c_user", "u1", "c_title", title, "c_pic", pic));
	}

	/**
	 * A 20x20 JPEG in the app's sdcard folder, created with its parent folders, whose path is
	 * passed as c_pic.
	 */
	private String picture() throws Exception {
		File file = new File(app().pub_cur_sdcard, "share.jpg");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	private void keepSinaToken() {
		// Expires a minute from now, so the token reads as a valid session.
		AccessTokenKeeper.writeAccessToken(app(), new Oauth2AccessToken("tok", "123", System.currentTimeMillis() + 60000));
	}

	private Map<String, String> lastPost() {
		// Throws IndexOutOfBoundsException when nothing was posted.
		return backend.posts.get(backend.posts.size() - 1);
	}

	@Test
	public void notLoggedInGoesToLoginElseShowsTheCallersText() {
		app().c_pub_cur_user = "";
		// Only create() runs, since the page is expected to start the login screen and finish
		// during it.
		ShareWeibo closed = controller(ShareWeibo.class, extras("c_user", "", "c_title", "t", "c_pic", "")).create().get();
		assertEquals(".UserLogin", pageOf(next(closed)));
		assertTrue(closed.isFinishing());
		app().c_pub_cur_user = "u1";
		ShareWeibo share = share("hello", "");
		assertEquals("hello", ((EditText) share.findViewById(R.id.txt_shareweibo_info)).getText().toString());
		assertEquals(View.GONE, share.findViewById(R.id.img_shareweibo_pic).getVisibility());
	}

	@Test
	public void counterShowsRemainingCharactersUpTo140() {
		ShareWeibo share = share("", "");
		EditText info = share.findViewById(R.id.txt_shareweibo_info);
		TextView counter = share.findViewById(R.id.txt_char_expries);
		// 100 of 140 characters leaves 40; after 150 the counter is expected still to read 40.
		info.setText("x".repeat(100));
		assertEquals("还可写40个字", counter.getText().toString());
		info.setText("x".repeat(150));
		assertEquals("还可写40个字", counter.getText().toString());
	}

	@Test
	public void sendChecksLoginAndTextAndSendsNothing() {
		ShareWeibo share = share("", "");
		click(share, R.id.btn_shareweibo_send);
		assertEquals("对不起，请输入您想分享的内容！", toast());
		((EditText) share.findViewById(R.id.txt_shareweibo_info)).setText("hi");
		app().c_pub_cur_user = "";
		click(share, R.id.btn_shareweibo_send);
		assertEquals("对不起，您没有登陆不能发送微博！", toast());
		assertTrue(backend.posts.isEmpty());
	}

	@Test
	public void sinaAuthorizesThenSendsTextAndPicture() throws Exception {
		ShareWeibo share = share("sina text", picture());
		// Without a stored token the first send authorises, saving the token and a name starting
		// "weibo_"; the second send posts text and picture to upload.json.
		click(share, R.id.btn_shareweibo_sina);
		assertEquals("分享到新浪微博", ((TextView) share.findViewById(R.id.txt_shareweibo_title)).getText().toString());
		click(share, R.id.btn_shareweibo_send);
		assertEquals("新浪微博认证成功！", toast());
		assertTrue(AccessTokenKeeper.readAccessToken(app()).isSessionValid());
		assertTrue(app().c_pub_cur_swb_name.startsWith("weibo_"));
		click(share, R.id.btn_shareweibo_send);
		assertEquals("新浪微博发送成功！", toast());
		assertEquals("/2/statuses/upload.json", lastPost().get("path"));
		assertEquals("sina text", lastPost().get("status"));
	}

	@Test
	public void sinaClientInstalledSharesThroughTheShareApi() {
		PackageInfo sina = new PackageInfo();
		sina.packageName = "com.sina.weibo";
		// With the Sina client package installed and a token stored, a single send posts the text.
		shadowOf(app().getPackageManager()).installPackage(sina);
		keepSinaToken();
		ShareWeibo share = share("via client", "");
		click(share, R.id.btn_shareweibo_sina);
		click(share, R.id.btn_shareweibo_send);
		assertEquals("via client", lastPost().get("status"));
	}

	@Test
	public void tencentAuthorizesOnTheAuthorizeScreenThenSends() throws Exception {
		ShareWeibo share = share("tea & cake", "");
		click(share, R.id.btn_shareweibo_qq);
		click(share, R.id.btn_shareweibo_send);
		Intent authorize = next(share);
		assertEquals(Authorize.class.getName(), authorize.getComponent().getClassName());
		// Creating the Authorize activity yields the result code that is then fed back to
		// ShareWeibo.
		Activity auth = Robolectric.buildActivity(Authorize.class, authorize).create().get();
		CountDownLatch release = new CountDownLatch(1);
		List<String> answered = new CopyOnWriteArrayList<String>();
		// The profile lookup goes to a server that holds its reply until release.
		HttpServer profile = holding(release, answered, "{\"errcode\":0,\"msg\":\"ok\",\"data\":{\"head\":\"\",\"name\":\"t_slow\",\"nick\":\"slow\"}}");
		app().c_qq_weibo_domain = "http://localhost:" + profile.getAddress().getPort();
		shadowOf(share).receiveResult(authorize, shadowOf(auth).getResultCode(), null);
		// answered is still empty, so receiving the result did not wait on the profile request.
		assertTrue("the result returns while the profile server holds its reply", answered.isEmpty());
		release.countDown();
		waitFor(() -> !backend.posts.isEmpty());
		profile.stop(0);
		assertEquals("腾讯微博认证成功！", toast());
		// The profile request carries the saved OPEN_ID, and the first post sends the default text
		// from c_pub_moren_wb_info.
		assertTrue(answered.get(0).contains("&openid=" + Util.getSharePersistent(app(), "OPEN_ID") + "&"));
		assertEquals("t_slow", app().c_pub_cur_qwb_user);
		assertEquals(app().c_pub_moren_wb_info, lastPost().get("content"));
		// A latch already at zero lets this server answer at once, always with 500.
		HttpServer failing = holding(new CountDownLatch(0), answered, null);
		System.setProperty("baike.server", "http://localhost:" + failing.getAddress().getPort());
		click(share, R.id.btn_shareweibo_send);
		// Restored before asserting so the retry below, and later tests, reach the backend again.
		System.setProperty("baike.server", "http://localhost:" + backend.port());
		failing.stop(0);
		assertEquals("腾讯微博发送失败！", toast());
		assertFalse(share.isFinishing());
		// After the failure the page stays open, and a retry posts the typed text, ampersand
		// included, as one content field.
		click(share, R.id.btn_shareweibo_send);
		assertEquals("腾讯微博发送成功！", toast());
		assertEquals("tea & cake", lastPost().get("content"));
	}

	@Test
	public void deletedPictureIsNotSent() throws Exception {
		keepSinaToken();
		ShareWeibo share = share("no picture", picture());
		assertTrue(((ImageView) share.findViewById(R.id.img_shareweibo_pic)).getDrawable() instanceof BitmapDrawable);
		// Deleting the picture hides it, and the send then goes to update.json with no pic field.
		click(share, R.id.img_shareweibo_del);
		assertEquals(View.GONE, share.findViewById(R.id.img_shareweibo_pic).getVisibility());
		click(share, R.id.btn_shareweibo_sina);
		click(share, R.id.btn_shareweibo_send);
		assertEquals("/2/statuses/update.json", lastPost().get("path"));
		assertFalse(lastPost().containsKey("pic"));
	}
}
