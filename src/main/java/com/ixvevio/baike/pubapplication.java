/*
 * Application singleton whose public fields hold app-wide state: server addresses, current-user
 * data, feature switches and parsed follower settings. Screens read and change these fields
 * directly through app() or getInstance. onCreate must run first, because it sets the instance,
 * the storage paths and the SQLite helper that the weibo and import-count methods query. The other
 * methods are helpers: main-thread toasts, device checks, date strings, bitmap files, contact
 * inserts, weibo posts, and server calls through pubfunc or a hand-built multipart upload. Most
 * network and file helpers report failure as an empty string or false.
 */
package com.ixvevio.baike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.ixvevio.baike.tools.MD5;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// 全局应用：当前用户、开关设置、服务器地址、数据库及公用函数
public class pubapplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static pubapplication instance;
	/**
	 * Activities registered through addActivity, which exitmain finishes together.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	// 服务器地址设置，默认指向本机
	private final String SERVER = System.getProperty("baike.server", "http://localhost:8090");
	/**
	 * SERVER comes from the baike.server system property, with the local default as fallback; the
	 * relative paths below are joined to one of these domain fields.
	 */
	public String c_pub_webdomain_m = SERVER;
	public String c_pub_cur_webmain_m = "";
	public String c_cur_wby_domain = SERVER;
	public String c_cur_wzshow_domain = "";
	public String c_cur_user_domain = "";
	public String c_qq_weibo_domain = SERVER;
	/**
	 * Each path starts with "/" and is joined by plain concatenation, e.g. c_pub_webdomain_m +
	 * "/upload/uploadpic.asp" + query for uploads.
	 */
	public String c_read_pubxml_url = "/wyx/readpubxml.asp";
	public String c_save_pubdata_m_url = "/wyx/savepubdata.asp";
	public String c_upload_pic_url = "/upload/uploadpic.asp";
	public String c_wyx_help_cjjf = "/help/cjjf.html";
	public String c_wyx_help_cjjfsm = "/help/cjjfsm.html";
	public String c_wyx_help_hyfwb = "/help/hyfw.html";
	public String c_wyx_mpmob_zsewm = "/mpmob/zsewm.asp";
	// 微博应用参数
	public String mSina_Weibo_KEY = "2045436852";
	public String mSina_Weibo_URL = SERVER + "/oauth2/default.html";
	public String mSina_Weibo_SCOPE = "all";
	public String mQQ_Weibo_KEY = "801058005";
	public String mQQ_Weibo_SECRET = "baike_qq_secret";
	// 当前用户
	public String c_pub_cur_user = "";
	public String c_pub_cur_name = "";
	public String c_pub_cur_pic = "";
	public String c_pub_cur_sex = "";
	public String c_pub_cur_mob = "";
	public String c_pub_cur_uservip = "0";
	public String c_pub_cur_ismp = "0";
	public String c_pub_cur_isweibo = "0;0";
	public String c_pub_moren_wb_info = "我在用百科，推荐给大家！";
	/**
	 * Passes a bitmap between screens; ClipPicture reads it and replaces it with the cropped,
	 * scaled copy.
	 */
	public Bitmap c_pub_cur_main_bitmap = null;
	public String c_pub_cur_swb_uid = "";
	public String c_pub_cur_swb_user = "";
	public String c_pub_cur_swb_name = "";
	public String c_pub_cur_qwb_user = "";
	public String c_pub_cur_qwb_name = "";
	// 菜单及功能开关
	public String c_pub_hbhint_flag = "1";
	public String c_cur_show_isalcj = "1";
	public String c_cur_show_iscyq = "1";
	public String c_cur_cjcj_issj = "1";
	public String c_cur_cjcj_isys = "1";
	public String c_cur_dhcd_flag = "|mp|wz|xsp|ewmsc|wlqsp|";
	public String c_cur_jf_isktsy = "0";
	public String c_cur_jf_drcs = "3";
	public String c_cur_jf_drfs = "0";
	/**
	 * Today's import count, set by readuserdatedrdata; 0 when no row exists.
	 */
	public int c_cur_jfdr_num = 0;
	public String c_cur_hyfy_cjjf = "30";
	public String c_cur_hyfy_pthy = "10";
	public String c_cur_tz_flag_a = "0";
	public String c_cur_tz_pic_a = "";
	public String c_cur_tz_azurl_a = "";
	// 读取到的加粉设置
	public String c_tmp_jfval_grpic = "";
	public String c_tmp_jfval_qunpic = "";
	public String c_tmp_jfval_text = "";
	public String c_tmp_jfval_classno = "";
	public String c_tmp_jfval_classname = "";
	public String c_tmp_jfval_glat = "";
	public String c_tmp_jfval_glng = "";
	public String c_tmp_jfval_mob = "";
	/**
	 * Set by readuserzwtjdatatoxml, where an empty or missing c_flag also becomes "0".
	 */
	public String c_tmp_jfval_flag = "0";
	public int app_groupId = 9001;
	public String pub_cur_sdcard = "";
	/**
	 * Both set in onCreate: a baike/temp/ folder under external storage, and the app cache
	 * directory with a trailing slash.
	 */
	public String PIC_TEMP_PATH = "";
	public String PIC_TEMP_PATH_MOB = "";
	/**
	 * Created in onCreate; SQLiteOpenHelper opens or creates the database file on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public SQLiteOpenHelper pub_mOpenHelper;

	public static pubapplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		pub_cur_sdcard = Environment.getExternalStorageDirectory().getPath();
		PIC_TEMP_PATH = pub_cur_sdcard + "/baike/temp/";
		PIC_TEMP_PATH_MOB = getCacheDir().getPath() + "/";
		// Version 1. The inner onCreate runs only when the file does not exist yet. Of its three
		// tables, wyx_weibo and wyx_userdatedr are the ones this class reads and writes.
		pub_mOpenHelper = new SQLiteOpenHelper(this, "baike.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table wyx_jfmobuser (clb text, cUid text, cMob text, cDate text, cRemark text)");
				db.execSQL("create table wyx_userdatedr (clb text, cUid text, cMob text, cDate text, iDRNum integer, cRemark text)");
				db.execSQL("create table wyx_weibo (iLb integer, cUser text, cToken text, cExpires text, cUid text, cOpenKey text, cWbUser text, cWbName text, cDate text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 退出程序：关闭所有打开的页面
	public void exitmain() {
		// Finishes each registered Activity that is not already finishing, then empties the list
		// so it holds none of them.
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	public void showpubToast(final String msg) {
		// Posting to the main looper lets background threads, such as the weibo listener
		// callbacks, call this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(pubapplication.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showpubDialog(Context context, String title, String msg) {
		// Needs an Activity context to show the dialog; its only button just closes it.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(R.string.ok_btn, null).show();
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isBlueEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public boolean gethasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public boolean checkApkExist(Context context, String packageName) {
		try {
			// An absent package throws NameNotFoundException, which the catch turns into false.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isHuaweiMobileServicesAvailable(Context context) {
		return checkApkExist(context, "com.huawei.hwid");
	}

	// 本机的IP地址（非回环的IPv4），取不到时返回空串
	public String getPsdnIp() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					// Only a 4-byte address is IPv4, so IPv6 addresses are skipped; the first
					// match in interface order is returned.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	// 1：日期，2：日期时间
	public String GetNowDate(int lb) {
		// lb 1 gives the yyyy-MM-dd pattern, and any other value adds HH:mm:ss.
		return new SimpleDateFormat(lb == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public String Bitmaptofile(Bitmap bmp, String path, int quality) {
		if (bmp == null) {
			return "";
		}
		try {
			File file = new File(path);
			// Creates missing parent folders first; for a bare file name getParentFile is null,
			// and the catch returns "".
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// Always JPEG, whatever the path's extension; quality runs from 0 to 100.
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return path;
		} catch (Exception e) {
			return "";
		}
	}

	public Bitmap Filepictobitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	// 添加联系人到通讯录的分组中
	public boolean insertmobtxl(String name, String mob, String email, String groupName, String company, String remark, String groupId) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// The first operation creates a raw contact with no account; each later row points to it
		// by back reference to operation index 0.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mob)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
		// Membership is added only for a non-empty id other than "0". A non-numeric id makes
		// Long.valueOf throw here, outside the try, before the batch runs.
		if (groupId.length() > 0 && !groupId.equals("0")) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, Long.valueOf(groupId)).build());
		}
		try {
			// Any exception from the provider returns false.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 读取当前用户保存的微博帐号（lb 1：新浪，2：腾讯）
	public void readweibodata(int lb, String user) {
		Cursor cursor = pub_mOpenHelper.getReadableDatabase().rawQuery(
				"SELECT cUid, cWbUser, cWbName FROM wyx_weibo WHERE iLb=? AND cUser=? LIMIT 1",
				new String[] { String.valueOf(lb), user });
		// With no matching row the current fields keep their values.
		if (cursor.moveToFirst()) {
			// lb 1 fills the three swb fields; any other value fills the two qwb fields and leaves
			// cUid unused.
			if (lb == 1) {
				c_pub_cur_swb_uid = cursor.getString(0);
				c_pub_cur_swb_user = cursor.getString(1);
				c_pub_cur_swb_name = cursor.getString(2);
			} else {
				c_pub_cur_qwb_user = cursor.getString(1);
				c_pub_cur_qwb_name = cursor.getString(2);
			}
		}
		cursor.close();
	}

	public void updateweibodata(int lb, String user, String token, String expires, String uid, String openKey, String wbUser, String wbName, String date) {
		SQLiteDatabase db = pub_mOpenHelper.getWritableDatabase();
		// Delete, then insert, keeps one row per pair of iLb and cUser.
		db.execSQL("DELETE FROM wyx_weibo WHERE iLb=? AND cUser=?", new Object[] { lb, user });
		db.execSQL("INSERT INTO wyx_weibo (iLb,cUser,cToken,cExpires,cUid,cOpenKey,cWbUser,cWbName,cDate) VALUES (?,?,?,?,?,?,?,?,?)",
				new Object[] { lb, user, token, expires, uid, openKey, wbUser, wbName, date });
	}

	// 通过新浪微博接口发送微博，有图片时带图上传
	public void sina_wb_update(Oauth2AccessToken token, String pic, String text, String lon, String lat) {
		RequestListener listener = new RequestListener() {
			public void onComplete(String response) {
				// An empty response counts as failure.
				showpubToast(response.length() > 0 ? "新浪微博发送成功！" : "新浪微博发送失败！");
			}

			public void onWeiboException(WeiboException e) {
				showpubToast("新浪微博发送异常出错，请稍后再试！" + e.getMessage());
			}
		};
		// Posts text only when pic is empty or does not decode.
		Bitmap bmp = pic.length() > 0 ? Filepictobitmap(pic) : null;
		if (bmp != null) {
			new StatusesAPI(token).upload(text, bmp, lon, lat, listener);
		} else {
			new StatusesAPI(token).update(text, lon, lat, listener);
		}
	}

	// 打开会员开通页面（1：普通会员，其他：VIP会员）
	public void readjumpuservip(Activity activity, String lb) {
		Intent intent = new Intent(activity, UserAdDZ.class);
		Bundle bundle = new Bundle();
		// c_go_lb is always 9; c_go_grade is "1" when lb is "1" and "2" for anything else, e.g.
		// "3".
		bundle.putInt("c_go_lb", 9);
		bundle.putString("c_go_grade", lb.equals("1") ? "1" : "2");
		bundle.putString("c_go_price", c_cur_hyfy_pthy);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	// 读取今天已经导入粉丝的次数
	public void readuserdatedrdata() {
		Cursor cursor = pub_mOpenHelper.getReadableDatabase().rawQuery(
				"SELECT iDRNum FROM wyx_userdatedr WHERE clb='1' AND cUid=? AND cDate=? LIMIT 1",
				new String[] { c_pub_cur_user, GetNowDate(1) });
		// The row is matched on clb '1', the current user and GetNowDate(1). On a new day no row
		// matches, so the count starts again from 0.
		c_cur_jfdr_num = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
	}

	private String xmlValue(Element root, String tag) {
		NodeList list = root.getElementsByTagName(tag);
		// getElementsByTagName searches all descendants, so a tag nested anywhere is found; the
		// first match wins, and a missing tag gives "".
		return list.getLength() > 0 ? list.item(0).getTextContent() : "";
	}

	// 解析加粉设置XML
	public boolean readuserzwtjdatatoxml(String xml) {
		try {
			// On a parse error the method returns false before any field is assigned, so the
			// previous values stay.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
			c_tmp_jfval_grpic = xmlValue(root, "c_pic");
			c_tmp_jfval_qunpic = xmlValue(root, "c_qunpic");
			c_tmp_jfval_text = xmlValue(root, "c_text");
			c_tmp_jfval_classno = xmlValue(root, "c_classno");
			c_tmp_jfval_classname = xmlValue(root, "c_classname");
			c_tmp_jfval_glat = xmlValue(root, "c_glat");
			c_tmp_jfval_glng = xmlValue(root, "c_glng");
			c_tmp_jfval_mob = xmlValue(root, "c_mob");
			String flag = xmlValue(root, "c_flag");
			c_tmp_jfval_flag = flag.length() > 0 ? flag : "0";
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 从服务器读取用户数据XML
	public String readwebuserzwtjdata(String lb, String user) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", lb);
		map.put("c_uid", user);
		map.put("c_acdate", GetNowDate(1));
		// Check value from MD5.lowMD5 of a fixed prefix plus today's date. It changes daily and
		// uses the same date as c_acdate.
		map.put("c_ac", MD5.lowMD5("PUB_DATA_SALT_PLACEHOLDER_" + GetNowDate(1)));
		// c_cur_user_domain is used when set; otherwise the main domain.
		String domain = c_cur_user_domain.length() > 0 ? c_cur_user_domain : c_pub_webdomain_m;
		// Six seconds for both connect and read.
		String xml = pubfunc.sendPostRequest(domain + c_read_pubxml_url, map, "utf-8", 6);
		// A non-200 answer comes back as "http_error_400" and becomes "" here, so callers get ""
		// for both HTTP and connection failures.
		return xml.startsWith("http_error_") ? "" : xml;
	}

	// 上传图片（有位图用位图，否则读本地文件），按宽高缩放后返回服务器上的图片地址，失败返回空串
	public String uploadPicFile_b(String user, String name, int lb, Bitmap bmp, String path, String title, String remark,
			int width, int height, int quality, int fs, int type, String ext) {
		// A given bitmap is used first; the file at path is decoded only when bmp is null.
		if (bmp == null) {
			bmp = Filepictobitmap(path);
		}
		if (bmp == null) {
			return "";
		}
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			// Scaled to exactly width by height, with aspect ratio ignored; a zero or negative
			// size throws and the method returns "".
			Bitmap.createScaledBitmap(bmp, width, height, true).compress(Bitmap.CompressFormat.JPEG, quality, jpg);
			// The timestamp makes the boundary differ on each upload.
			String boundary = "----baike" + System.currentTimeMillis();
			// Only the user is URL-encoded; lb and type are integers.
			String query = "?c_uid=" + URLEncoder.encode(user, "UTF-8") + "&c_lb=" + lb + "&c_type=" + type;
			conn = (HttpURLConnection) new URL(c_pub_webdomain_m + c_upload_pic_url + query).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			// A single part named file, with filename user_type.jpg, e.g. "u1_2.jpg" for user u1
			// and type 2.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + user + "_" + type
					+ ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			out.write(jpg.toByteArray());
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			// The trimmed response body is returned as the address of the uploaded picture.
			return pubfunc.readBody(conn, "UTF-8").trim();
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				// Runs on every exit, early returns included.
				conn.disconnect();
			}
		}
	}
}
