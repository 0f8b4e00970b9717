/*
 * Lets a logged-in user edit a profile entry (recommendation text, mobile, a tag, two QR-code
 * images and optional coordinates), post it to a server, and, once the server reports the feature
 * flag as non-zero, bulk-import other users' phone numbers into the device contacts or delete the
 * ones it imported. onCreate sends users with no login to UserLogin; otherwise onInit wires the
 * views and either fetches the saved entry from the server or reuses the values cached on
 * pubapplication. Network and contacts work runs in load_Thread on a worker thread, which then
 * posts a Message whose what equals the job number to load_handler on the main thread. Images flow
 * from the camera or album picker through ClipPicture, and the cropped bitmap lands in one of two
 * slots chosen by c_tmp_cur_iswhere. State is shared through pubapplication fields, the static
 * Bimp selection list and the local SQLite tables wyx_jfmobuser and wyx_userdatedr.
 */
package com.ixvevio.baike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.baike.photo.activity.AlbumSelPhoto;
import com.ixvevio.baike.photo.util.Bimp;
import com.ixvevio.baike.photo.util.ImageItem;
import com.ixvevio.baike.photo.util.PublicWay;
import com.ixvevio.baike.tools.ClipPicture;
import com.ixvevio.baike.tools.MD5;
import com.ixvevio.baike.tools.MMAlert;
import com.ixvevio.baike.tools.RoundProgressBar;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UserZWTJ extends Activity {
	ImageView btn_userzwtj_save;
	TextView txt_userzwtj_zwtjhint;
	TextView txt_userzwtj_hint;
	LinearLayout lay_userzwtj_zwtjinfo;
	LinearLayout lay_userzwtj_flag;
	RadioButton rdo_userzwtj_a;
	RadioButton rdo_userzwtj_b;
	ImageView imt_userzwtj_camera;
	ImageView imt_userzwtj_quncamera;
	EditText txt_userzwtj_tjtext;
	EditText txt_userzwtj_mob;
	EditText txt_userzwtj_class; 
	Button btn_userzwtj_areaname;
	Button btn_userzwtj_kt;
	Button btn_userzwtj_openwx;
	Button btn_userzwtj_scfs;
	Button btn_userzwtj_drfs;
	Button btn_userzwtj_sm;
	Button btn_userzwtj_smcjjf;
	ImageView img_userzwtj_areamore;
	TextView txt_userzwtj_drhint;
	ImageButton btn_userzwtj_clear;
	EditText edt_userzwtj_area;
	ImageView img_userzwtj_glatlng;
	CheckBox chk_userzwtj_glaglng;
	CheckBox chk_userzwtj_glws;
	CheckBox chk_userzwtj_sjcs;
	LinearLayout lay_userzwtj_glws;
	LinearLayout lay_userzwtj_sjcs;
	LinearLayout lay_userzwtj_drfs;
	private View loadshowFramelayout = null;
	private View loadprobarshowFramelayout = null;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 * RETURN_PAY_CODE is used both by the payment screen and by callopenweb when tmp_fh is 1, so a
	 * RESULT_OK from either marks the feature as enabled.
	 */
	private final int RETURN_CITY_CODE = 1001;
	private final int RETURN_MAP_DW_CODE = 1002;
	private final int RETURN_SELECTTAG_CODE = 1003;
	private final int RETURN_PHOTO_CODE = 1005;  
	private final int RETURN_CLIP_CODE = 1006; 
	private final int RETURN_PAY_CODE = 2000; 
	/**
	 * Coordinates kept as strings. An empty string means no location is known. They are filled by
	 * the map result or by a loaded entry, and saveuserinfodata overwrites both with "-0" when the
	 * location checkbox is unchecked.
	 */
	private String c_tmp_cur_lat = "";
	private String c_tmp_cur_lng = "";
    /**
     * The upload path fields are passed to uploadPicFile_b together with the cropped bitmaps. The
     * web fields hold the image URLs returned by the upload or read from a loaded entry and are
     * sent as c_pic and c_qunpic.
     */
    private String c_cur_upload_pic = "";
    private String c_cur_upload_qunpic = "";
    private String c_cur_web_pic = "";
    private String c_cur_web_qunpic = "";
    /**
     * Chooses which image slot the next crop result fills: 1 is the first QR image (tmp_jf_bitmap,
     * imt_userzwtj_camera) and anything else is the second (tmp_jq_bitmap,
     * imt_userzwtj_quncamera).
     */
    private int c_tmp_cur_iswhere = 1;
    /**
     * Stays 0 until readuserzwtjdatatoxml succeeds, then becomes 1. It makes saveuserinfodata send
     * c_mode "2" instead of "1" and lets chkexiteditdialog leave without asking.
     */
    private int c_tmp_cur_ismode = 0;
    /**
     * Parsed from the server flag c_tmp_jfval_flag, and set to 1 after a successful payment
     * result. 0 means the feature is not enabled and gates the import, delete, area and clipboard
     * actions; 1 checks the first radio button and any other non-zero value checks the second.
     */
    private int c_tmp_cur_isflag = 0;
    /**
     * Sent as c_f on save. It stays 0 until the user changes the radio group, then becomes 1 or 2
     * according to the checked button's label.
     */
    private int c_tmp_set_flag = 0;
	private int cur_pic_sel_num = 1;
	/**
	 * Written by the worker thread during an import or delete and read by load_handler after the
	 * job's message arrives. They are reset at the start of each job.
	 */
	private int c_tmp_addnum = 0;
	private int c_tmp_delnum = 0;
    /**
     * Re-inserted at index 0 of Bimp.tempSelectBitmap when a slot's upload path is non-empty, so
     * the album picker can show that slot's existing image.
     */
    ImageItem c_tmp_ImageItem_jf; 
    ImageItem c_tmp_ImageItem_jq; 
    private Bitmap tmp_jf_bitmap=null;
    private Bitmap tmp_jq_bitmap=null;
    /**
     * A full file path, not a directory. The camera intent writes its capture here and the
     * RETURN_PHOTO_CODE branch reads it back.
     */
    private String SD_CARD_TEMP_DIR; 
    private RoundProgressBar loadprogressshow_round;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userzwtj);
		final pubapplication myApp = (pubapplication) getApplication();
		pubapplication.getInstance().addActivity(this);
		// Applied only above API 10. The VM policy kills the process if a SQLite cursor or
		// database is leaked, so every cursor opened below is closed explicitly.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		// With no logged-in user the screen hands off to UserLogin and finishes without calling
		// onInit.
		if (myApp.c_pub_cur_user.length() == 0) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, UserLogin.class);
			startActivity(mainIntent);
			finish();
		} else {
			onInit();
			// Clears the static picker selection so that leftovers from another screen do not
			// trigger a crop in onRestart.
			Bimp.tempSelectBitmap.clear();
			Bimp.max = 0;
		}
	}
	private void onInit() {
		pubapplication myApp = (pubapplication) getApplication();
		lay_userzwtj_zwtjinfo = (LinearLayout) findViewById(R.id.lay_userzwtj_zwtjinfo);
		lay_userzwtj_flag = (LinearLayout) findViewById(R.id.lay_userzwtj_flag);
		// The flag radio row stays hidden until a loaded entry reports a non-zero flag.
		lay_userzwtj_flag.setVisibility(View.GONE);
		rdo_userzwtj_a = (RadioButton) findViewById(R.id.rdo_userzwtj_a);
		rdo_userzwtj_b = (RadioButton) findViewById(R.id.rdo_userzwtj_b);
		txt_userzwtj_zwtjhint = (TextView) findViewById(R.id.txt_userzwtj_zwtjhint);
		imt_userzwtj_camera = (ImageView) findViewById(R.id.imt_userzwtj_camera);
		imt_userzwtj_quncamera = (ImageView) findViewById(R.id.imt_userzwtj_quncamera);
		txt_userzwtj_tjtext = (EditText) findViewById(R.id.txt_userzwtj_tjtext);
		txt_userzwtj_mob = (EditText) findViewById(R.id.txt_userzwtj_mob);
		txt_userzwtj_mob.setText(myApp.c_pub_cur_mob);
		txt_userzwtj_class = (EditText) findViewById(R.id.txt_userzwtj_class); 
		txt_userzwtj_hint = (TextView) findViewById(R.id.txt_userzwtj_hint);
		txt_userzwtj_hint.setText("注：上传您的个人微信二维码图片，开通微信超级加粉功能，24小时加粉爽翻天，疯狂换群更是加粉不断，还有推广佣金赚不停。");
		// Two full-size overlays are stacked on the root layout and hidden. load_Thread shows the
		// spinner overlay for jobs 1, 2 and 4 and the round progress overlay for job 3, and
		// load_handler hides them again.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout userzwtj_RLayout = (RelativeLayout) findViewById(R.id.userzwtj_RLayout);
		userzwtj_RLayout.addView(loadshowFramelayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		loadshowFramelayout.setVisibility(View.GONE);
		loadprobarshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadprogressshow, null);
		userzwtj_RLayout.addView(loadprobarshowFramelayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		loadprobarshowFramelayout.setVisibility(View.GONE);
		loadprogressshow_round = (RoundProgressBar) findViewById(R.id.loadprogressshow_round);
		ImageView btn_userzwtj_return = (ImageView) findViewById(R.id.btn_userzwtj_return);
		btn_userzwtj_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chkexiteditdialog();
			}
		});
		btn_userzwtj_save = (ImageView) findViewById(R.id.btn_userzwtj_save);
		btn_userzwtj_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The save button has two states. While the info panel is visible it validates and
				// saves (job 1). Otherwise it only reveals the panel and switches to the done
				// icon, which is how an enabled user enters edit mode.
				if (lay_userzwtj_zwtjinfo.getVisibility() == View.VISIBLE) {
					// `&&` binds tighter than `||`, but the parentheses group the image and text
					// tests, so saving is blocked only when the flag is 0 and either no image
					// exists at all or the text has at most one character. For example, flag 0
					// with an image and text "a" is blocked, while any non-zero flag skips
					// validation.
					if (c_tmp_cur_isflag == 0 && (c_cur_web_pic.length() <= 1 && c_cur_upload_pic.length() <= 1 && tmp_jq_bitmap == null && tmp_jf_bitmap == null || txt_userzwtj_tjtext.getText().toString().length() <= 1)) {
						((pubapplication) getApplication()).showpubToast("请先上传二维码图片或自我推荐说明！");
						return;
					} else {
						load_Thread(1);
					}
				} else {
					lay_userzwtj_zwtjinfo.setVisibility(View.VISIBLE);
					btn_userzwtj_save.setImageResource(R.drawable.btn_done_selector);
					txt_userzwtj_zwtjhint.setText("加粉设置");
				}
				
			}
		});
		imt_userzwtj_camera = (ImageView) findViewById(R.id.imt_userzwtj_camera);
		imt_userzwtj_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The slot is recorded before the picker opens so the later crop result goes to
				// the right bitmap. A non-empty static selection is reset and re-seeded with this
				// slot's previous item only.
				c_tmp_cur_iswhere = 1;
				if (Bimp.tempSelectBitmap.size() > 0) {
					Bimp.tempSelectBitmap.clear();
					Bimp.max = 0;
					if (c_cur_upload_pic.length() > 0) {
						Bimp.tempSelectBitmap.add(0,c_tmp_ImageItem_jf);
					}
				}
				startTakeaPicture();
			}
		});
		imt_userzwtj_quncamera = (ImageView) findViewById(R.id.imt_userzwtj_quncamera);
		imt_userzwtj_quncamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				c_tmp_cur_iswhere = 2;
				if (Bimp.tempSelectBitmap.size() > 0) {
					Bimp.tempSelectBitmap.clear();
					Bimp.max = 0;
					if (c_cur_upload_qunpic.length() > 0) {
						Bimp.tempSelectBitmap.add(0,c_tmp_ImageItem_jq);
					}
				}
				startTakeaPicture();
			}
		});
		btn_userzwtj_kt = (Button) findViewById(R.id.btn_userzwtj_kt);
		btn_userzwtj_kt.setVisibility(View.GONE);
		// The label depends on c_cur_jf_isktsy being "1", and the same test picks the payment
		// parameters in the click handler.
		if (myApp.c_cur_jf_isktsy.equalsIgnoreCase("1")) {
			btn_userzwtj_kt.setText("开通普通会员");
		}
		btn_userzwtj_kt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only users without the feature reach payment. The isktsy "1" case sends lb 9,
				// grade "1" and the c_cur_hyfy_pthy price; otherwise it sends lb 4, grade "0" and
				// the c_cur_hyfy_cjjf price. The result returns on RETURN_PAY_CODE.
				if (c_tmp_cur_isflag == 0) {
	    			Intent intent = new Intent();
	    			intent.setClass(UserZWTJ.this, UserAdDZ.class);
	                Bundle bundle = new Bundle();
	        		if (((pubapplication) getApplication()).c_cur_jf_isktsy.equalsIgnoreCase("1")) {
	        			bundle.putInt("c_go_lb", 9);
	        			bundle.putString("c_go_grade", "1");
	        			bundle.putString("c_go_price", ((pubapplication) getApplication()).c_cur_hyfy_pthy);
	        		} else {
	        			bundle.putInt("c_go_lb", 4);
	        			bundle.putString("c_go_grade", "0");
	        			bundle.putString("c_go_price", ((pubapplication) getApplication()).c_cur_hyfy_cjjf);
	        		}
	                intent.putExtras(bundle);
	    			startActivityForResult(intent, RETURN_PAY_CODE);
				} else {
					((pubapplication) getApplication()).showpubToast("您已经开通超级加粉功能！");
				}
			}
		});
		final RadioGroup rdo_userzwtj_group = (RadioGroup) findViewById(R.id.rdo_userzwtj_group);
		rdo_userzwtj_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// The flag is chosen by substring match on the checked button's label. Any other
				// label leaves c_tmp_set_flag as it was.
				int radioButtonId = arg0.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) UserZWTJ.this.findViewById(radioButtonId);
				if (rb.getText().toString().indexOf("开通(公开)") >= 0) {
					c_tmp_set_flag = 1;
				}else if (rb.getText().toString().indexOf("开通(不公开)") >= 0) {
					c_tmp_set_flag = 2;
				}
			}
		});
		// Both the tag field and the icon below open SelectTag with the current text. The chosen
		// tag comes back through the "SelectTagText" preferences in onActivityResult.
		txt_userzwtj_class.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			Intent intent = new Intent();
    			intent.setClass(UserZWTJ.this, SelectTag.class);
                Bundle bundle = new Bundle();
                bundle.putInt("c_go_lb", 2); 
                bundle.putInt("c_go_num", 1); 
                bundle.putString("c_go_value", txt_userzwtj_class.getText().toString()); 
                intent.putExtras(bundle);
    			startActivityForResult(intent,RETURN_SELECTTAG_CODE);
			}
		});
		ImageView img_userzwtj_userzwtj = (ImageView) findViewById(R.id.img_userzwtj_userzwtj); 
		img_userzwtj_userzwtj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			Intent intent = new Intent();
    			intent.setClass(UserZWTJ.this, SelectTag.class);
                Bundle bundle = new Bundle();
                bundle.putInt("c_go_lb", 2); 
                bundle.putInt("c_go_num", 1); 
                bundle.putString("c_go_value", txt_userzwtj_class.getText().toString()); 
                intent.putExtras(bundle);
    			startActivityForResult(intent,RETURN_SELECTTAG_CODE);
			}
		});
		img_userzwtj_glatlng = (ImageView) findViewById(R.id.img_userzwtj_glatlng);
		img_userzwtj_glatlng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				readmaploc(); 
			}
		});
		chk_userzwtj_glaglng = (CheckBox) findViewById(R.id.chk_userzwtj_glaglng);
		chk_userzwtj_glaglng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checking the box without known coordinates unchecks it again and opens the map.
				// The RETURN_MAP_DW_CODE result then stores the coordinates and re-checks the box.
				if (chk_userzwtj_glaglng.isChecked()) {
	        		if (c_tmp_cur_lat.length() == 0 || c_tmp_cur_lng.length() == 0) {
	    				((pubapplication) getApplication()).showpubToast("请先定位当前您的位置坐标！");
	    				chk_userzwtj_glaglng.setChecked(false);
	    				readmaploc();
	        		} else {
						img_userzwtj_glatlng.setImageResource(R.drawable.icon_tpwz);
						((pubapplication) getApplication()).showpubToast("记录当前您的位置坐标！");
	        		}
				} else {
					img_userzwtj_glatlng.setImageResource(R.drawable.btn_local);
					((pubapplication) getApplication()).showpubToast("不记录当前您的位置坐标！");
				}
			}
		});
		btn_userzwtj_openwx = (Button) findViewById(R.id.btn_userzwtj_openwx);
		btn_userzwtj_openwx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only enabled users get this path. It copies a fixed account string to the
				// clipboard, shows instructions, and on confirm starts the launcher activity of
				// the named external package in a new task.
				if (c_tmp_cur_isflag != 0) {
					ClipboardManager c = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
					c.setText("sampleaccount");
					new AlertDialog.Builder(UserZWTJ.this).setTitle("提示：“sampleaccount”公众号已复制到剪切板中")
		    		.setMessage("批量加粉后请直接到微信通讯录中添加粉丝；如果按条件加粉请先关注微营销名片公众号(请添加朋友->公众号中搜索sampleaccount关注进入)，即可去体验超级加粉。")
		    		.setNegativeButton("确定", new  DialogInterface.OnClickListener() {  
			            public void onClick(DialogInterface arg0, int arg1) {  
							Intent intent=new Intent();     
							ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");     
							intent.setAction(Intent.ACTION_MAIN);    
							intent.addCategory(Intent.CATEGORY_LAUNCHER);    
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
							intent.setComponent(cmp);     
							startActivity(intent); 
			            }
		    		}).show(); 
				} else {
					((pubapplication) getApplication()).showpubToast("您还没有开通超级加粉功能，开通后才能操作！");
				}
			}
		});
		edt_userzwtj_area = (EditText) findViewById(R.id.edt_userzwtj_area);
		btn_userzwtj_areaname = (Button) findViewById(R.id.btn_userzwtj_areaname); 
		btn_userzwtj_areaname.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Area choice is open only to enabled users. Confirming opens citylist, whose
				// result fills edt_userzwtj_area with the code. Cancelling clears the code and
				// puts the R.string.txt_hz_qg text back on the button, which the feedback hint
				// later compares against.
				if (c_tmp_cur_isflag != 0) {
					Dialog dialog = new AlertDialog.Builder(UserZWTJ.this)
			              .setTitle("提示")
			              .setMessage("建议不要选地区，某些地区开通及绑定的用户相对来说会比较少，是否继续？")
			              .setPositiveButton(R.string.queren_btn,new DialogInterface.OnClickListener() {
			                  public void onClick(DialogInterface dialog, int which) {
			            		Intent intent = new Intent();
			            		intent.setClass(UserZWTJ.this, citylist.class);  
			            		Bundle bundle = new Bundle();
			            		bundle.putInt("c_go_lb", 2);
			            		intent.putExtras(bundle);
			            		startActivityForResult(intent, RETURN_CITY_CODE);
			                  }
			              })
			              .setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
			                  public void onClick(DialogInterface dialog,int whichButton)  {
			                	  edt_userzwtj_area.setText("");
			                	  btn_userzwtj_areaname.setText(UserZWTJ.this.getResources().getString(R.string.txt_hz_qg));
			                	  btn_userzwtj_clear.setVisibility(View.GONE);
			                	  img_userzwtj_areamore.setVisibility(View.VISIBLE);
			                  }
			              }).create();
			          dialog.show();  
				}else {
					((pubapplication) getApplication()).showpubToast("您还没有开通超级加粉功能，开通后才能操作！");
				}
			}
		});
		img_userzwtj_areamore = (ImageView) findViewById(R.id.img_userzwtj_areamore);
		img_userzwtj_areamore.setVisibility(View.VISIBLE);
		btn_userzwtj_clear = (ImageButton) findViewById(R.id.btn_userzwtj_clear);
		btn_userzwtj_clear.setVisibility(View.GONE); 
		btn_userzwtj_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
        	  	edt_userzwtj_area.setText("");
          	  	btn_userzwtj_areaname.setText(UserZWTJ.this.getResources().getString(R.string.txt_hz_qg));
          	  	btn_userzwtj_clear.setVisibility(View.GONE);
          	  	img_userzwtj_areamore.setVisibility(View.VISIBLE);
			}
		});
		lay_userzwtj_glws = (LinearLayout) findViewById(R.id.lay_userzwtj_glws);
		chk_userzwtj_glws = (CheckBox) findViewById(R.id.chk_userzwtj_glws);
		lay_userzwtj_sjcs = (LinearLayout) findViewById(R.id.lay_userzwtj_sjcs);
		chk_userzwtj_sjcs = (CheckBox) findViewById(R.id.chk_userzwtj_sjcs);
		// The checkbox starts checked when c_cur_jf_drfs is "0". During an import its state
		// becomes c_fs ("0" when checked, "1" otherwise).
		if (myApp.c_cur_jf_drfs.equalsIgnoreCase("0")) {
			chk_userzwtj_sjcs.setChecked(true);
		} else {
			chk_userzwtj_sjcs.setChecked(false);
		}
		// The two extra option rows appear only for uservip "1" or "2". The same VIP test raises
		// the import batch size from 20 to 40 in readwebuserzwtjmoblist.
		if (myApp.c_pub_cur_uservip.equalsIgnoreCase("1") || myApp.c_pub_cur_uservip.equalsIgnoreCase("2")) {
			lay_userzwtj_glws.setVisibility(View.VISIBLE);
			lay_userzwtj_sjcs.setVisibility(View.VISIBLE);
		} else {
			lay_userzwtj_glws.setVisibility(View.GONE);
			lay_userzwtj_sjcs.setVisibility(View.GONE);
		}
		lay_userzwtj_drfs = (LinearLayout) findViewById(R.id.lay_userzwtj_drfs);
		btn_userzwtj_drfs = (Button) findViewById(R.id.btn_userzwtj_drfs);
		btn_userzwtj_drfs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (c_tmp_cur_isflag != 0) {
					pubapplication myApp = (pubapplication) getApplication();
					// Daily limit: the import is offered only while today's count is below
					// c_cur_jf_drcs. For example, with a limit of "3" and a count of 3 the refusal
					// dialog is shown instead.
					if (myApp.c_cur_jfdr_num < Integer.valueOf(myApp.c_cur_jf_drcs)) {
						Dialog dialog = new AlertDialog.Builder(UserZWTJ.this)
			              .setTitle(R.string.hello)
			              .setMessage("批量导入粉丝用户可能会花很长时间(中间不能停止)，确认要导入用户到手机通讯录中吗(成功导入后请直接到微信通讯录中添加用户)？")
			              .setPositiveButton(R.string.queren_btn, new DialogInterface.OnClickListener() {
			                  public void onClick(DialogInterface dialog,int which) {
				                	  load_Thread(3);
			                  }
			              })
			              .setNegativeButton(R.string.quxiao_btn,  new DialogInterface.OnClickListener() {
			            	  public void onClick(DialogInterface dialog,int whichButton)  {
			            	  }
			              }).create();
			              dialog.show();
					} else {
						((pubapplication) getApplication()).showpubDialog(UserZWTJ.this,"提示","对不起，您今天已经导入"+myApp.c_cur_jf_drcs+"次用户，只能明后天再导了，每天导入太多可能会被微信限制，谢谢！");
					}
				} else {
					((pubapplication) getApplication()).showpubToast("您还没有开通超级加粉功能，开通后才能操作！");
				}
			}
		});
		btn_userzwtj_scfs = (Button) findViewById(R.id.btn_userzwtj_scfs);
		btn_userzwtj_scfs.setVisibility(View.GONE);
		btn_userzwtj_scfs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (c_tmp_cur_isflag != 0) {
					Dialog dialog = new AlertDialog.Builder(UserZWTJ.this)
			              .setTitle(R.string.hello)
			              .setMessage("确认要删除手机通讯录中之前导入的粉丝手机联系人吗？")
			              .setPositiveButton(R.string.queren_btn, new DialogInterface.OnClickListener() {
			                  public void onClick(DialogInterface dialog,int which) {
				                	  load_Thread(4);
			                  }
			              })
			              .setNegativeButton(R.string.quxiao_btn,  new DialogInterface.OnClickListener() {
			            	  public void onClick(DialogInterface dialog,int whichButton) {
			            		  
			            	  }
			              }).create();
			              dialog.show();
				}else {
					((pubapplication) getApplication()).showpubToast("您还没有开通超级加粉功能，开通后才能操作！");
				}
			}
		});
		btn_userzwtj_sm = (Button) findViewById(R.id.btn_userzwtj_sm);
		btn_userzwtj_sm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final pubapplication myApp = (pubapplication) getApplication();
				// The help page base is c_pub_cur_webmain_m, falling back to c_pub_webdomain_m
				// when that is empty. The other web buttons use the same fallback.
				String tmp_weburl = myApp.c_pub_cur_webmain_m;
				if (tmp_weburl.length() == 0) {
					tmp_weburl=myApp.c_pub_webdomain_m;
				}
				callopenwebtwo(tmp_weburl + myApp.c_wyx_help_cjjfsm + "?c_lm="+ UserZWTJ.this.getResources().getString(R.string.name_lm)+"&user="+myApp.c_pub_cur_user);
			}
		});
		btn_userzwtj_smcjjf = (Button) findViewById(R.id.btn_userzwtj_smcjjf);
		if (((pubapplication) getApplication()).c_cur_jf_isktsy.equalsIgnoreCase("1")) {
			btn_userzwtj_smcjjf.setText("会员说明");
		}
		btn_userzwtj_smcjjf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final pubapplication myApp = (pubapplication) getApplication();
				String tmp_weburl = myApp.c_pub_cur_webmain_m;
				if (tmp_weburl.length() == 0) {
					tmp_weburl=myApp.c_pub_webdomain_m;
				}
	        	// Three cases: with isktsy "1" and no feature the membership page is opened; in
	        	// every other case the feature page is opened with the current flag in c_ktjf.
	        	if (myApp.c_cur_jf_isktsy.equalsIgnoreCase("1")) {
	        		if (c_tmp_cur_isflag == 0) {
	        			callopenwebtwo(tmp_weburl + myApp.c_wyx_help_hyfwb + "?c_dj=2&c_app=a" + UserZWTJ.this.getResources().getString(R.string.name_lm)+"&user="+myApp.c_pub_cur_user);
	        		} else {
	        			callopenwebtwo(tmp_weburl + myApp.c_wyx_help_cjjf + "?c_lm="+UserZWTJ.this.getResources().getString(R.string.name_lm)+"&c_ktjf="+c_tmp_cur_isflag+"&user="+myApp.c_pub_cur_user);
	        		}
	        	} else {
	        		callopenwebtwo(tmp_weburl + myApp.c_wyx_help_cjjf + "?c_lm="+UserZWTJ.this.getResources().getString(R.string.name_lm)+"&c_ktjf="+c_tmp_cur_isflag+"&user="+myApp.c_pub_cur_user);
	        	}
			}
		});
		Button btn_userzwtj_zsewm = (Button) findViewById(R.id.btn_userzwtj_zsewm);
		btn_userzwtj_zsewm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final pubapplication myApp = (pubapplication) getApplication();
	            String tmp_weburl = myApp.c_pub_cur_webmain_m;
	            if (tmp_weburl.length() == 0) {
	            	tmp_weburl = myApp.c_pub_webdomain_m;
	            }
	            tmp_weburl = tmp_weburl + myApp.c_wyx_mpmob_zsewm + "?c_lm="+UserZWTJ.this.getResources().getString(R.string.name_lm)+"&open=7&user="+myApp.c_pub_cur_user;
	            // All-zero options and tmp_fh 0 make callopenweb start webmain without expecting a
	            // result.
	            callopenweb(tmp_weburl,0,0,"","","",0);
			}
		});
		txt_userzwtj_drhint = (TextView) findViewById(R.id.txt_userzwtj_drhint);
		txt_userzwtj_drhint.setText("每天可以导"+((pubapplication) getApplication()).c_cur_jf_drcs+"次，当天如果导完了第二天可继续导"+((pubapplication) getApplication()).c_cur_jf_drcs+"次，如果某地区没有用户可以反馈给我们，立即反馈>>");
		txt_userzwtj_drhint.setVisibility(View.GONE);
		txt_userzwtj_drhint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The feedback text is pre-filled only when a specific area is selected. With the
				// default label it is left empty.
				String tmp_txt = btn_userzwtj_areaname.getText().toString();
				if (tmp_txt.equalsIgnoreCase(getResources().getString(R.string.txt_hz_qg))) {
					tmp_txt = "";
				} else {
					tmp_txt = "目前没有(" + tmp_txt + ")地区的用户，请尽快更新处理一下，谢谢！";
				}
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			intent.setClass(UserZWTJ.this, UserYjfk.class);
    			bundle.putString("c_go_txt", tmp_txt);
    			intent.putExtras(bundle);
    			startActivity(intent);
			}
		});
		SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory()
        + File.separator + "wyx_android_tmpPhoto.jpg";
		// An empty cached first image means nothing is cached, so the entry is fetched (job 2).
		// Otherwise the cached pubapplication values are applied directly, and passing true skips
		// XML parsing.
		if (myApp.c_tmp_jfval_grpic.length() == 0) {
			load_Thread(2);
		} else {
			readuserzwtjdatatoxml("",true);
		}
		// The contacts group must exist before any import, because insertmobtxl receives
		// app_groupId. The daily count is reloaded before the import button label shows it.
		chklxrgroups();
		myApp.readuserdatedrdata();
		btn_userzwtj_drfs.setText("批量加粉("+myApp.c_cur_jfdr_num+")\n导入用户到微信通讯录");
	}
	/**
	 * Bumps today's import counter for the current user in wyx_userdatedr (clb '1', keyed by cUid
	 * and GetNowDate(1)). An existing row is incremented and a missing one is inserted with 1. SQL
	 * errors are swallowed, so the in-memory c_cur_jfdr_num can run ahead of the stored count.
	 */
	private void updatedatedrdata() {
		pubapplication myApp = (pubapplication) getApplication();
		SQLiteDatabase tmp_db = myApp.pub_mOpenHelper.getWritableDatabase();
		String strsql="SELECT iDRNum FROM wyx_userdatedr where clb='1' and cUid='"+myApp.c_pub_cur_user+"' and cDate='"+myApp.GetNowDate(1)+"' limit 1";
		Cursor myCursor_read = tmp_db.rawQuery(strsql,null);
		if (myCursor_read.moveToFirst()) {
			strsql = "UPDATE wyx_userdatedr set iDRNum=iDRNum+1 where clb='1' and cUid='"+myApp.c_pub_cur_user+"' and cDate='"+myApp.GetNowDate(1)+"'";
			try {
				tmp_db.execSQL(strsql);
			} catch (SQLException e) {
			}
		}else{
			strsql = "insert into wyx_userdatedr (clb,cUid,cMob,cDate,iDRNum,cRemark) values('1','"+myApp.c_pub_cur_user+"','','"+myApp.GetNowDate(1)+"',1,'');";
			try {
				tmp_db.execSQL(strsql);
			} catch (SQLException e) {
			}
		}
		myCursor_read.close();
	}
	/**
	 * Scans every contacts group for an _ID equal to app_groupId and inserts a group with that id
	 * and the app name as title when none matches. Any exception sets app_groupId to 0, which
	 * imports then pass on as "0".
	 */
	private void chklxrgroups() {
		try {
			pubapplication myApp = (pubapplication) getApplication();
			boolean tmp_group = false;
			Cursor groupCur = getContentResolver().query(Groups.CONTENT_URI, null, null,null, null);
			while (groupCur.moveToNext()) {
				if (myApp.app_groupId == groupCur.getInt(groupCur.getColumnIndex(Groups._ID))) {
					tmp_group = true;
				}
			}
			groupCur.close();
			if (!tmp_group) {
				ContentValues values = new ContentValues();
				values.put(Groups._ID,myApp.app_groupId);
				values.put(Groups.TITLE,getResources().getString(R.string.app_name));
				getContentResolver().insert(Groups.CONTENT_URI, values);
				values.clear();
			}
		} catch (Exception e) {
			((pubapplication) getApplication()).app_groupId=0;
		}
	}
	private void readmaploc(){
		String tmp_lat = "0";
		String tmp_lng = "0";
		// Empty coordinates are sent as "0". Values are parsed with Float.parseFloat and stored as
		// doubles in the bundle for maploc.
		if (c_tmp_cur_lat.length()>0) {
			tmp_lat =c_tmp_cur_lat;
		}
		if (c_tmp_cur_lng.length()>0) {
			tmp_lng =c_tmp_cur_lng;
		}
		Intent intent = new Intent();
		intent.setClass(UserZWTJ.this, maploc.class);
		Bundle bundle = new Bundle();
		bundle.putString("c_areano", "");
		bundle.putString("c_areaname", "");
		bundle.putDouble("c_lat", Float.parseFloat(tmp_lat));
		bundle.putDouble("c_lng", Float.parseFloat(tmp_lng));
		intent.putExtras(bundle);
		startActivityForResult(intent, RETURN_MAP_DW_CODE);
	}
	private void prevshowuseradpic() {
		String tmp_txt = txt_userzwtj_tjtext.getText().toString();
		pubapplication myApp = (pubapplication) getApplication();
		String tmp_domain=myApp.c_cur_wzshow_domain;
		if (tmp_domain.length() == 0) {
			tmp_domain=myApp.c_pub_webdomain_m;
		}
		String tmp_url = tmp_domain+"/mpmob/hytj.asp?mode=1"+"&user="+myApp.c_pub_cur_user+"&userpic="+myApp.c_pub_cur_pic+"&name="+myApp.c_pub_cur_name+"&txt="+tmp_txt+"&pic="+c_cur_web_pic+"&qunpic="+c_cur_web_qunpic;
		txt_userzwtj_hint.setVisibility(View.GONE);
	}
	/**
	 * Opens webmain only when the network is available. tmp_fh 1 starts it for RETURN_PAY_CODE, so
	 * a RESULT_OK from the page enables the feature here.
	 */
	private void callopenweb(String c_url,int tmp_z,int tmp_s,String tmp_s_url,String tmp_s_name,String tmp_s_text,int tmp_fh) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			Intent intent = new Intent();
			intent.setClass(this, webmain.class);
			Bundle bundle = new Bundle();
			bundle.putInt("c_zoom", tmp_z);
			bundle.putInt("c_share", tmp_s);
			bundle.putString("c_cur_url", c_url);
			bundle.putString("c_share_url", tmp_s_url);
			bundle.putString("c_share_name", tmp_s_name);
			bundle.putString("c_share_text", tmp_s_text);
			intent.putExtras(bundle);
			if (tmp_fh == 1) {
				startActivityForResult(intent, RETURN_PAY_CODE);
			} else { 
				startActivity(intent);
			}
		}else{
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}
	/**
	 * Opens coopwebmain with blank user fields, sharing turned on and the user's picture as the
	 * share image. Without a network connection it only shows a toast.
	 */
	private void callopenwebtwo(String c_url) {
    	if (((pubapplication) getApplication()).isNetworkAvailable()) {
			Intent intent = new Intent();
			intent.setClass(this, coopwebmain.class);
			Bundle bundle = new Bundle();
			bundle.putString("c_cur_url", c_url);
			bundle.putString("c_cur_user", ""); 
			bundle.putString("c_cur_username", "");
			bundle.putString("c_cur_userpic", "");
			bundle.putString("c_cur_usersex", "");
			bundle.putString("c_cur_area", "");
			bundle.putString("c_cur_areaname", "");
			bundle.putString("c_cur_wzgrade", "0");
			bundle.putInt("c_share", 1);
			bundle.putString("c_share_pic", ((pubapplication) getApplication()).c_pub_cur_pic);
			bundle.putInt("c_share_sort", 0);
			bundle.putInt("c_share_ms", 0);
			intent.putExtras(bundle);
			startActivity(intent);
    	}else{
    		((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
    	}
	}
	/**
	 * Runs on the load_Thread worker (job 1). Each image slot with a cropped bitmap or an upload
	 * path is uploaded, and the returned value replaces that slot's web URL. The two calls differ
	 * only in bitmap, path and the 9/10 argument. The entry is then posted with the URLs that
	 * result.
	 */
	private void savewebdata() {
		if (c_cur_upload_pic.length() != 0 || tmp_jf_bitmap != null) {
			c_cur_web_pic = ((pubapplication) getApplication()).uploadPicFile_b(((pubapplication) getApplication()).c_pub_cur_user,"",2,tmp_jf_bitmap,c_cur_upload_pic,"","",200,200,100,1,9,"");
		}
		if (c_cur_upload_qunpic.length() != 0 || tmp_jq_bitmap != null) {
			c_cur_web_qunpic = ((pubapplication) getApplication()).uploadPicFile_b(((pubapplication) getApplication()).c_pub_cur_user,"",2,tmp_jq_bitmap,c_cur_upload_qunpic,"","",200,200,100,1,10,"");
		}
		saveuserinfodata();
	}
	private void saveuserinfodata() {
		String tmp_lb = "21";
		// The c_ac token is the lower-case MD5 of a fixed prefix, the lb value and today's
		// GetNowDate(1) string, so it changes with the date.
		String c_ac = MD5.lowMD5("SAVE_DATA_SALT_PLACEHOLDER_" + tmp_lb + ((pubapplication) getApplication()).GetNowDate(1));
		String tmp_mode = "1";
		if (c_tmp_cur_ismode == 1) {
			tmp_mode = "2";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", tmp_lb);
		map.put("c_mode", tmp_mode);
		map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user);
		map.put("c_username", ((pubapplication) getApplication()).c_pub_cur_name);
		map.put("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic);
		map.put("c_usersex", ((pubapplication) getApplication()).c_pub_cur_sex);
		map.put("c_text", txt_userzwtj_tjtext.getText().toString());
		map.put("c_pic", c_cur_web_pic);
		map.put("c_qunpic", c_cur_web_qunpic);
		map.put("c_mob", txt_userzwtj_mob.getText().toString());
		map.put("c_f", c_tmp_set_flag+"");
		map.put("c_classno", "");
		map.put("c_classname", txt_userzwtj_class.getText().toString());
		// Unchecked location writes "-0" into the fields themselves, not just into the request, so
		// the stored coordinates are lost until the map is used again.
		if (!chk_userzwtj_glaglng.isChecked()) {
			c_tmp_cur_lat = "-0";
			c_tmp_cur_lng = "-0";
		}
		map.put("c_glat", c_tmp_cur_lat); 
		map.put("c_glng", c_tmp_cur_lng); 
		map.put("c_ac", c_ac);
		map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
		String tmp_domain=((pubapplication) getApplication()).c_cur_user_domain;
		if (tmp_domain.length() == 0) {
			tmp_domain=((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		String returnid = pubfunc.sendPostRequest(tmp_domain+((pubapplication) getApplication()).c_save_pubdata_m_url,map,"utf-8",6);
		// "http_error_400" is how sendPostRequest reports a request failure, and only "1" counts
		// as success. On success the values are copied into the pubapplication cache that onInit
		// uses the next time the screen opens.
		if (returnid.equalsIgnoreCase("http_error_400")) {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
		} else if (returnid.equalsIgnoreCase("1")) {
			((pubapplication) getApplication()).c_tmp_jfval_grpic = c_cur_web_pic;
			((pubapplication) getApplication()).c_tmp_jfval_qunpic = c_cur_web_qunpic; 
			((pubapplication) getApplication()).c_tmp_jfval_text = txt_userzwtj_tjtext.getText().toString();
			((pubapplication) getApplication()).c_tmp_jfval_classno = "";
			((pubapplication) getApplication()).c_tmp_jfval_classname = txt_userzwtj_class.getText().toString();
			if (!chk_userzwtj_glaglng.isChecked()) {
				((pubapplication) getApplication()).c_tmp_jfval_glat = "";
				((pubapplication) getApplication()).c_tmp_jfval_glng = "";
			} else {
				((pubapplication) getApplication()).c_tmp_jfval_glat = c_tmp_cur_lat;
				((pubapplication) getApplication()).c_tmp_jfval_glng = c_tmp_cur_lng;
			}
			((pubapplication) getApplication()).c_tmp_jfval_mob = txt_userzwtj_mob.getText().toString();
			// A user without the feature is sent to payment with lb 4 and the cjjf price, and this
			// screen closes. An enabled user gets RESULT_OK for the caller instead.
			if (c_tmp_cur_isflag == 0) {
    			Intent intent = new Intent();
    			intent.setClass(UserZWTJ.this, UserAdDZ.class);
                Bundle bundle = new Bundle();
    				bundle.putInt("c_go_lb", 4);
    				bundle.putString("c_go_grade", "0");
    				bundle.putString("c_go_price", ((pubapplication) getApplication()).c_cur_hyfy_cjjf);
                intent.putExtras(bundle);
    			startActivity(intent);
    			closepub();
			} else {
				((pubapplication) getApplication()).showpubToast("保存成功！");
				setResult(RESULT_OK);
				closepub();
			}
		} else {
			((pubapplication) getApplication()).showpubToast("对不起，保存失败！");
		}
	}
	/**
	 * With tmp_go true the cached pubapplication values are applied without parsing. Otherwise
	 * pubapplication parses tmp_xml into those same c_tmp_jfval fields first. It returns false
	 * only when that parse fails, and then shows a toast.
	 */
	public boolean readuserzwtjdatatoxml(String tmp_xml,boolean tmp_go) {
		boolean tmp_return = false;
		if (tmp_go) {
			tmp_return = true;
		} else {
			tmp_return = ((pubapplication) getApplication()).readuserzwtjdatatoxml(tmp_xml);
		}
		if (tmp_return) {
			c_cur_web_pic = ((pubapplication) getApplication()).c_tmp_jfval_grpic;
			if (c_cur_web_pic.length()>0) {
	            ImageManager2.from(this).displayImage(imt_userzwtj_camera,c_cur_web_pic,R.drawable.loading, 60, 60 ,0,1);
			}
			c_cur_web_qunpic = ((pubapplication) getApplication()).c_tmp_jfval_qunpic;
			if (c_cur_web_qunpic.length()>0) {
	            ImageManager2.from(this).displayImage(imt_userzwtj_quncamera,c_cur_web_qunpic,R.drawable.loading, 60, 60 ,0,1);
			}
			txt_userzwtj_tjtext.setText(((pubapplication) getApplication()).c_tmp_jfval_text);
			if (((pubapplication) getApplication()).c_tmp_jfval_mob.length() > 0) {
				txt_userzwtj_mob.setText(((pubapplication) getApplication()).c_tmp_jfval_mob);
			}
			// Marks the entry as loaded. The flag is read with Integer.valueOf, so the cached flag
			// string must be numeric.
			c_tmp_cur_ismode = 1;
			c_tmp_cur_isflag = Integer.valueOf(((pubapplication) getApplication()).c_tmp_jfval_flag);
			// The payment button appears only for a loaded entry whose flag is 0.
			if (c_tmp_cur_ismode == 1 && c_tmp_cur_isflag == 0) {
				btn_userzwtj_kt.setVisibility(View.VISIBLE);
			}
			// Non-zero flag: the edit panel is hidden, the import, delete and help actions are
			// shown, and the radio row reflects the flag. Zero flag: the edit panel is shown and
			// those actions stay hidden or greyed. onResume applies the same split again.
			if (c_tmp_cur_isflag != 0) {
				lay_userzwtj_flag.setVisibility(View.VISIBLE);
				lay_userzwtj_zwtjinfo.setVisibility(View.GONE);
				btn_userzwtj_save.setImageResource(R.drawable.btn_write_selector);
				txt_userzwtj_zwtjhint.setText("如要修改加粉二维码及手机设置，点击右上角的编辑图标");
				btn_userzwtj_sm.setVisibility(View.VISIBLE);
				btn_userzwtj_openwx.setVisibility(View.VISIBLE);
				lay_userzwtj_drfs.setVisibility(View.VISIBLE);
				btn_userzwtj_scfs.setVisibility(View.VISIBLE);
				if (((pubapplication) getApplication()).c_cur_jf_drfs.equalsIgnoreCase("0")) {
					txt_userzwtj_drhint.setVisibility(View.GONE);
				} else {
					txt_userzwtj_drhint.setVisibility(View.VISIBLE);
				}
				if (c_tmp_cur_isflag == 1) {
					rdo_userzwtj_a.setChecked(true);
					rdo_userzwtj_b.setChecked(false);
				} else {
					rdo_userzwtj_a.setChecked(false);
					rdo_userzwtj_b.setChecked(true);
				}
				btn_userzwtj_smcjjf.setText("什么是加粉");
				btn_userzwtj_openwx.setBackgroundResource(R.drawable.btn_selector_c09);
				btn_userzwtj_drfs.setBackgroundResource(R.drawable.btn_selector_c01);
				btn_userzwtj_scfs.setBackgroundResource(R.drawable.btn_selector_c01);
				txt_userzwtj_hint.setText("注：您已开通超级加粉功能，请查看上面的“超级加粉操作说明”开使您的超级加粉之路吧(请不要太频繁进行导入，否则可能微信会进行限制)，同时诚邀您“做超级加粉代言”转发推广代言贴，赚取佣金不间断。");
			} else {
				lay_userzwtj_flag.setVisibility(View.GONE);
				lay_userzwtj_zwtjinfo.setVisibility(View.VISIBLE);
				btn_userzwtj_save.setImageResource(R.drawable.btn_done_selector);
				txt_userzwtj_zwtjhint.setText("加粉设置");
				btn_userzwtj_sm.setVisibility(View.GONE);
				btn_userzwtj_scfs.setVisibility(View.GONE);
				txt_userzwtj_drhint.setVisibility(View.GONE);
				btn_userzwtj_openwx.setBackgroundResource(R.drawable.btn_selector_c12);
				btn_userzwtj_drfs.setBackgroundResource(R.drawable.btn_selector_c12);
				btn_userzwtj_scfs.setBackgroundResource(R.drawable.btn_selector_c12);
				txt_userzwtj_hint.setText("注：您还没有开通超级加粉功能(如果您已充值开通提示还未开通，可退出app再登录进来看一下)，开通微信超级加粉收费"+((pubapplication) getApplication()).c_cur_hyfy_cjjf+"元，一次缴费永久使用，24小时加粉爽翻天，疯狂换群更是加粉不断，还有推广佣金赚不停。");
			}
			// Coordinates are restored only when both cached strings are longer than one
			// character. For example, "" or "0" leaves the checkbox as it is.
			if (((pubapplication) getApplication()).c_tmp_jfval_glat.length()>1 && ((pubapplication) getApplication()).c_tmp_jfval_glng.length()>1) {
				c_tmp_cur_lat=((pubapplication) getApplication()).c_tmp_jfval_glat;
				c_tmp_cur_lng=((pubapplication) getApplication()).c_tmp_jfval_glng;
				img_userzwtj_glatlng.setImageResource(R.drawable.icon_tpwz);
				chk_userzwtj_glaglng.setChecked(true);
			}
			txt_userzwtj_class.setText(((pubapplication) getApplication()).c_tmp_jfval_classname);
		} else {
			((pubapplication) getApplication()).showpubToast("网络异常，您的自我推荐信息读取失败，稍后再试！");
		}
		return tmp_return;
	}
	/**
	 * Builds the import request (lb "33" from load_Thread). i_num is "20", or "40" for uservip "1"
	 * or "2"; c_w is "1" when the first option box is checked; c_fs is "0" when the second is
	 * checked. c_ac depends on the date and c_ac2 on lb, uid and count. A random rnd parameter is
	 * added only when tmp_rnd is 0. Returns "" on a request failure or exception.
	 */
	public String readwebuserzwtjmoblist(String tmp_lb,String tmp_uid,String tmp_area,String tmp_areaname,int tmp_rnd) {
		String tmp_return;
		try {
			String tmp_num = "20";
			String tmp_w = "";
			if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")) {
				tmp_num = "40";
			}
			if (chk_userzwtj_glws.isChecked()) {
				tmp_w = "1";
			}
			String tmp_fs = "";
			if (chk_userzwtj_sjcs.isChecked()) {
				tmp_fs = "0";
			} else {
				tmp_fs = "1";
			}
			String c_ac = MD5.lowMD5("PUB_DATA_SALT_PLACEHOLDER_" + ((pubapplication) getApplication()).GetNowDate(1));
			String c_ac2 = MD5.lowMD5("LIST_SALT_PLACEHOLDER_" + tmp_lb + tmp_uid + tmp_num);
		    Map<String, String> map = new HashMap<String, String>();
		    map.put("c_lb", tmp_lb);
		    map.put("c_uid", tmp_uid);
		    map.put("c_areano", tmp_area);
		    map.put("c_areaname", tmp_areaname);
		    map.put("i_num", tmp_num);
		    map.put("c_fs", tmp_fs);
		    map.put("c_w", tmp_w);
			map.put("c_ac", c_ac);
			map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
			map.put("c_ac2", c_ac2);
			if (tmp_rnd == 0) {
				map.put("rnd",Math.random()+"");
			}
			String tmp_url=((pubapplication) getApplication()).c_cur_user_domain;
			if (tmp_url.length() == 0) {
				tmp_url=((pubapplication) getApplication()).c_pub_webdomain_m;
			}
			tmp_return = pubfunc.sendPostRequest(tmp_url+((pubapplication) getApplication()).c_read_pubxml_url, map, "utf-8", 6);
			if (tmp_return.equalsIgnoreCase("http_error_400")) {
				tmp_return = "";
			}
		} catch (Exception e) {
			tmp_return = "";
		}
		return tmp_return;
	}
	/**
	 * Parses the user list and imports each new mobile into the contacts, counting successes in
	 * c_tmp_addnum for load_handler. A date_count of "0" returns false with nothing imported. Any
	 * parse error, such as a missing tag, shows a toast with the exception message and returns
	 * false.
	 */
	public boolean readuserzwtjmobdatatoxml(String tmp_xml) {
		boolean tmp_return = false;
		c_tmp_addnum = 0;
        try {
        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
            Document dom = builder.parse(xmlss);
            Element root = dom.getDocumentElement();
            String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
            if (!date_count.equalsIgnoreCase("0")) {
            	// Progress steps are 100 / date_count per entry, truncated to int. For example, a
            	// count of 40 gives a step of 2.5, so entry 1 shows 2 and entry 40 shows 100. The
            	// bar reaches 100 only when the number of lists elements equals date_count.
            	double tmp_progress_step = Float.valueOf(date_count).floatValue();
            	tmp_progress_step = 100/tmp_progress_step;
                NodeList tmp_users = root.getElementsByTagName("lists");
                if (tmp_users.getLength() > 0) {
                	final pubapplication myApp = (pubapplication) getApplication();
                	int tmp_progress_min = 0;
            		SQLiteDatabase tmp_db = myApp.pub_mOpenHelper.getWritableDatabase();
                	for (int i = 0; i < tmp_users.getLength(); i++) {
                		tmp_progress_min = (int) ((i+1)*tmp_progress_step);
                		loadprogressshow_round.setProgress(tmp_progress_min);  
                        Element tmp_user = (Element) tmp_users.item(i);
                        String c_uid = tmp_user.getElementsByTagName("c_uid").item(0).getFirstChild().getNodeValue();
                        String c_username = tmp_user.getElementsByTagName("c_username").item(0).getFirstChild().getNodeValue();
                        String c_mob = tmp_user.getElementsByTagName("c_mob").item(0).getFirstChild().getNodeValue();
                    	String strsql="SELECT cMob FROM wyx_jfmobuser where clb='1' and cMob=? limit 1";
                		Cursor myCursor_read = tmp_db.rawQuery(strsql,new String[] { c_mob });
                		// A mobile already recorded in wyx_jfmobuser is skipped, and a recorded
                		// insert also makes a repeat of the same number later in the same response
                		// skip. The row is written only after insertmobtxl succeeds, so a failed
                		// contact insert can be retried by a later import.
                		if (!myCursor_read.moveToFirst()) {
                			// 插入联系人到通信录
                			if (myApp.insertmobtxl(c_username, c_mob, "", getResources().getString(R.string.app_name), "", "", myApp.app_groupId+"")) {
                				c_tmp_addnum ++;
                    			strsql = "insert into wyx_jfmobuser (clb,cUid,cMob,cDate,cRemark) values('1',?,?,?,'');";
                    			try {
                    				tmp_db.execSQL(strsql, new Object[] { c_uid, c_mob, myApp.GetNowDate(2) });
                    			} catch (SQLException e) {
                    			}
                			}
                		}
        				myCursor_read.close();
                	}
                	tmp_return = true;
                } else {
                	tmp_return = true;
                }
            }
        } catch (Exception e) {
        	((pubapplication) getApplication()).showpubToast("网络异常，读取粉丝用户失败，稍后再试！"+e.getMessage().toString());
        }
		return tmp_return;
	}
	/**
	 * Option 0 clears the static selection and captures a photo to SD_CARD_TEMP_DIR, which is
	 * handled as RETURN_PHOTO_CODE. Option 1 starts the album picker without a result; its
	 * selection is picked up in onRestart when this activity comes back.
	 */
	private void startTakeaPicture() {
		MMAlert.showAlert(this,getString(R.string.select_photo),getResources().getStringArray(R.array.select_photo_item_cl),null,new MMAlert.OnAlertSelectId() {
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					if (Bimp.tempSelectBitmap.size() > 0) {
						Bimp.tempSelectBitmap.clear();
						Bimp.max = 0;
					}
					Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
					cIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(UserZWTJ.this.SD_CARD_TEMP_DIR)));   
			        startActivityForResult(cIntent, RETURN_PHOTO_CODE);
					break;
				case 1:
					Intent intent = new Intent(UserZWTJ.this,AlbumSelPhoto.class);
					intent.putExtra("c_num", cur_pic_sel_num);
					UserZWTJ.this.startActivity(intent);
					break;
				default:
					break;
				}
			}
		});		
	}
	
	/**
	 * Runs on the load_Thread worker (job 4). For each contact it keeps the last phone number its
	 * query returns and, when that exact string is in wyx_jfmobuser, queues deletes of the
	 * RawContacts and Data rows for that contact id. All deletes go in one applyBatch; a failure
	 * resets c_tmp_delnum to 0. The wyx_jfmobuser rows are kept, so a later import still skips
	 * those numbers.
	 */
	private void dellocmoblxs() {
		c_tmp_delnum = 0;
		final pubapplication myApp = (pubapplication) getApplication();
		SQLiteDatabase tmp_db = myApp.pub_mOpenHelper.getWritableDatabase();
		ArrayList<ContentProviderOperation> tmp_ops = new ArrayList<ContentProviderOperation>();
		ContentResolver cr = getContentResolver();
		Cursor contactsCur = cr.query(ContactsContract.Contacts.CONTENT_URI,  null,null,null,null);
		while (contactsCur.moveToNext()) {   
			String rawId = contactsCur.getString(contactsCur.getColumnIndex(ContactsContract.Contacts._ID));   
			String contactName = contactsCur.getString(contactsCur   
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));  
			String phoneNumber = "";   
			Cursor phones = null;   
			int phoneCount = contactsCur   
					.getInt(contactsCur   
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));   
			if (phoneCount > 0) {   
				phones = getContentResolver().query(   
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,   
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ " ="+ rawId, null, null);   
				if (phones.moveToFirst()) {   
					do {   
						phoneNumber = phones.getString(phones   
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					} while (phones.moveToNext());   
				}   
				phones.close();   
			}   
			if (phoneNumber.length() > 0) {
		    	String strsql="SELECT cMob FROM wyx_jfmobuser where clb='1' and cMob=? limit 1";
				Cursor myCursor_read = tmp_db.rawQuery(strsql,new String[] { phoneNumber });
				if (myCursor_read.moveToFirst()) {
					tmp_ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(ContactsContract.Data.CONTACT_ID + "=" + rawId, null).build());
					tmp_ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection(ContactsContract.Data.CONTACT_ID + "=" + rawId, null).build());
					c_tmp_delnum ++;
				}
				myCursor_read.close();
			}
		}
		contactsCur.close();
		if (tmp_ops.size() > 0) {
			try {
				getContentResolver().applyBatch("com.android.contacts", tmp_ops);
			} catch (Exception e) {
				c_tmp_delnum = 0;
				((pubapplication) getApplication()).showpubToast("删除失败！");
			}
		}
	}
    /**
     * Opens ClipPicture with a 400x400 size. Its result is handled as RETURN_CLIP_CODE, which
     * takes the shared c_pub_cur_main_bitmap without checking resultCode.
     */
    private void readclippic()
    {
    	Intent intent = new Intent();
    	intent.setClass(UserZWTJ.this, ClipPicture.class);
        Bundle bundle = new Bundle();
        bundle.putInt("c_go_width", 400);
        bundle.putInt("c_go_height", 400);
        bundle.putInt("c_go_where", 0);
        intent.putExtras(bundle);
    	startActivityForResult(intent, RETURN_CLIP_CODE);
    }
	/**
	 * Finishes every non-null activity registered in PublicWay.activityList, such as the picker
	 * screens, and then this one.
	 */
	private void closepub() {
      	for(int i=0;i<PublicWay.activityList.size();i++){
 			if (null!=PublicWay.activityList.get(i))
 			{
 			    PublicWay.activityList.get(i).finish();
 			}
      	}
 		finish();
	}
	@Override  
    protected void onRestart() {  
    	// 从AlbumSelPhoto页面返回后，取选中的图片进行裁剪
    	if (Bimp.tempSelectBitmap.size() > 0) {
    		// The previous shared bitmap reference is dropped before the first picked image
    		// replaces it. The static selection is then cleared so the same pick is not cropped
    		// again on the next restart.
    		picrecycle(1);
    		((pubapplication) getApplication()).c_pub_cur_main_bitmap = Bimp.tempSelectBitmap.get(0).getBitmap();
		    	if (((pubapplication) getApplication()).c_pub_cur_main_bitmap!=null) {
		    		Bimp.tempSelectBitmap.clear();
		    		Bimp.max = 0;
		    		readclippic();
		    	} else {
		    		((pubapplication) getApplication()).showpubToast("图片加载错误!");
		    	}
    	}
    super.onRestart();
    }  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case RETURN_CITY_CODE:// 选择地区页面返回后
			switch (resultCode) {
			case RESULT_OK:
				SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
				String tmp_areaname = preferences.getString("city_name", null);
				String cInfo = preferences.getString("city_info", null);
				// city_info holds the area code before the "@$@" separator; for example,
				// "abc@$@xyz" gives "abc". The display name comes separately from city_name.
				String tmp_area = cInfo.substring(0, cInfo.indexOf("@$@"));
				edt_userzwtj_area.setText(tmp_area);
				btn_userzwtj_areaname.setText(tmp_areaname);
				btn_userzwtj_clear.setVisibility(View.VISIBLE);
				img_userzwtj_areamore.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			break;
		case RETURN_MAP_DW_CODE:// 选择地图页面返回后
			switch (resultCode) {
			case RESULT_OK:
				SharedPreferences preferences = getSharedPreferences("LatLngText", MODE_PRIVATE);
				c_tmp_cur_lat = preferences.getString("dw_lat", null);
				c_tmp_cur_lng = preferences.getString("dw_lng", null);
				img_userzwtj_glatlng.setImageResource(R.drawable.icon_tpwz);
				chk_userzwtj_glaglng.setChecked(true);
				break;
			default:
				break;
			}
			break;
		case RETURN_SELECTTAG_CODE:// 选择标签页面返回后
			switch (resultCode) {
			case RESULT_OK:
				SharedPreferences preferences = getSharedPreferences("SelectTagText", MODE_PRIVATE);
				txt_userzwtj_class.setText(preferences.getString("tag_text", null));
				break;
			default:
				break;
			}
			break;
		case RETURN_PHOTO_CODE:// 如果是拍照返回后
			if (resultCode == RESULT_OK) {
	        	try {
	                File f = new File(SD_CARD_TEMP_DIR);
	                Uri capturedImage = null;
	                try {
	                    // The capture file is added to the media store and its DATA path read
	                    // back. Any text up to and including "/mnt" is cut off, so
	                    // "/mnt/sdcard/x.jpg" becomes "/sdcard/x.jpg", and that path is decoded
	                    // into the shared bitmap before cropping.
	                    capturedImage = Uri.parse(MediaStore.Images.Media.insertImage(
	                            getContentResolver(), f.getAbsolutePath(), null, null));
	                } catch (FileNotFoundException e) {
	                    e.printStackTrace();
	                }
	                String[] proj1= { MediaStore.Images.Media.DATA };  
	                Cursor cursor1 = getContentResolver().query(capturedImage,  proj1, null, null, null);  
	                int column_index1 = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
	                cursor1.moveToFirst();  
	                String path1 = cursor1.getString(column_index1);
	                if (path1.indexOf("/mnt")>=0) {
	                	path1 = path1.substring(path1.indexOf("/mnt")+4);
	                }
	                cursor1.close();
	                
	    			picrecycle(1);
				    ((pubapplication) getApplication()).c_pub_cur_main_bitmap = BitmapFactory.decodeFile(path1, null);
				    if (((pubapplication) getApplication()).c_pub_cur_main_bitmap!=null) {
				    	readclippic();
				    } else {
				    	((pubapplication) getApplication()).showpubToast("图片加载错误!");
				    }
	        	} catch (Exception e) {
	        		((pubapplication) getApplication()).showpubToast("图片加载错误!");
	        	}
			}
			break;
		case RETURN_CLIP_CODE:// 图片裁剪页面返回后
			// The slot recorded when the picker was opened decides which bitmap and image view
			// receive the cropped result. savewebdata later uploads whichever bitmaps are
			// non-null.
			if (c_tmp_cur_iswhere == 1) {
				picrecycle(2);
				tmp_jf_bitmap=((pubapplication) getApplication()).c_pub_cur_main_bitmap;
				imt_userzwtj_camera.setImageBitmap(tmp_jf_bitmap);
			} else {
				picrecycle(3);
				tmp_jq_bitmap=((pubapplication) getApplication()).c_pub_cur_main_bitmap;
				imt_userzwtj_quncamera.setImageBitmap(tmp_jq_bitmap);
			}
			break;
		case RETURN_PAY_CODE:// 选择支付会员支付页面返回后
			// A successful payment or web page result enables the feature locally by setting the
			// flag to 1. onResume, which runs after this, then applies the enabled layout.
			if (resultCode == RESULT_OK) {
				c_tmp_cur_isflag = 1;
				lay_userzwtj_zwtjinfo.setVisibility(View.GONE);
				btn_userzwtj_save.setImageResource(R.drawable.btn_write_selector);
				txt_userzwtj_zwtjhint.setText("如要修改加粉二维码及手机设置，点击右上角的编辑图标");
				btn_userzwtj_kt.setVisibility(View.GONE);
				btn_userzwtj_openwx.setVisibility(View.VISIBLE);
				lay_userzwtj_drfs.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	private void chkexiteditdialog() {
		// A loaded entry lets the user leave at once. A new entry asks for confirmation first,
		// since unsaved input would be lost.
		if (c_tmp_cur_ismode == 1) {
			closepub();
		} else {
			Dialog dialog = new AlertDialog.Builder(UserZWTJ.this)
              .setTitle(R.string.hello)
              .setMessage("如果要保存加粉设置请点击右上角的“√”即可；如果不想保存则再次确认离开？")
              .setPositiveButton(R.string.queren_btn, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog,int which) {
	                	  closepub();
                  }
              })
              .setNegativeButton(R.string.quxiao_btn,  new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog,int whichButton) {

                  }
              }).create();
	          dialog.show();
		}
	}
	/**
	 * Runs job tmp_lb off the main thread after a network check: 1 saves, 2 loads the entry, 3
	 * imports mobiles and 4 deletes imported contacts. Each job ends by sending load_handler a
	 * Message whose what equals tmp_lb, and job 2 also sends the XML as "msg_a".
	 */
	private void load_Thread(final int tmp_lb) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_lb == 3) {
				loadprobarshowFramelayout.setVisibility(View.VISIBLE);
			} else {
				loadshowFramelayout.setVisibility(View.VISIBLE);
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					// A Looper is prepared on the worker so that code called from the jobs, such
					// as toasts, can run on it.
					Looper.prepare();
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch (tmp_lb) {
					case 1: // 保存数据 
						savewebdata();
						break;
					case 2: // 读取加粉设置
						// The entry is fetched up to three times while the result stays empty. If
						// all three attempts are empty, readuserzwtjdatatoxml receives "" and
						// shows its failure toast.
						String cur_tmp_returnxml = ((pubapplication) getApplication()).readwebuserzwtjdata("28",((pubapplication) getApplication()).c_pub_cur_user);
						if (cur_tmp_returnxml.length() < 1) {
							cur_tmp_returnxml = ((pubapplication) getApplication()).readwebuserzwtjdata("28",((pubapplication) getApplication()).c_pub_cur_user);
							if (cur_tmp_returnxml.length() < 1) {
								cur_tmp_returnxml = ((pubapplication) getApplication()).readwebuserzwtjdata("28",((pubapplication) getApplication()).c_pub_cur_user);
							}
						}
						bundle.putString("msg_a", cur_tmp_returnxml);
						msg.setData(bundle);
						break;
					case 3: // 读取粉丝手机号并导入通讯录
						// The first attempt carries the random rnd parameter and the retry omits
						// it. The response is parsed only when it is longer than one character.
						String cur_tmp_returnxml3 = readwebuserzwtjmoblist("33",((pubapplication) getApplication()).c_pub_cur_user,edt_userzwtj_area.getText().toString(),btn_userzwtj_areaname.getText().toString(),0);
						if (cur_tmp_returnxml3.length() < 1) {
							cur_tmp_returnxml3 = readwebuserzwtjmoblist("33",((pubapplication) getApplication()).c_pub_cur_user,edt_userzwtj_area.getText().toString(),btn_userzwtj_areaname.getText().toString(),1);
						}
						if (cur_tmp_returnxml3.length() > 1) {
							readuserzwtjmobdatatoxml(cur_tmp_returnxml3);
						}
						break;
					case 4: // 删除已导入的粉丝联系人
						dellocmoblxs();
						break;
					default:
						break;
					}
					load_handler.sendMessage(msg);
					// Quits once what is queued has run, so the worker thread ends.
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			});
			t.start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}
    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views after the worker sends its message.
     */
    private Handler load_handler = new Handler()
    {
        public void handleMessage(Message msg)
            {
            switch (msg.what)
                {
                case 1:
                	loadshowFramelayout.setVisibility(View.GONE);
                    break;
                case 2:
                	readuserzwtjdatatoxml(msg.getData().getString("msg_a"),false);
                	loadshowFramelayout.setVisibility(View.GONE);
                    break;
                case 3:
                	// Today's count and its stored row are bumped only when at least one contact
                	// was added, so an empty import does not use up the daily limit.
                	if (c_tmp_addnum > 0) {
                		((pubapplication) getApplication()).c_cur_jfdr_num ++;
                		updatedatedrdata();
                		btn_userzwtj_drfs.setText("批量加粉("+((pubapplication) getApplication()).c_cur_jfdr_num+")\n导入用户到微信通讯录");
                		((pubapplication) getApplication()).showpubDialog(UserZWTJ.this,"导入成功","本次共添加了"+c_tmp_addnum+"个粉丝用户！请先去微信通讯录中去添加用户，添加完成后先删除已经添加过的用户，最好过1个小时后再进行导入。");
					} else {
						((pubapplication) getApplication()).showpubToast("本次没有搜索到粉丝用户，请稍后再试！");
					}
					loadprobarshowFramelayout.setVisibility(View.GONE);
                    break;
                case 4:
                	if (c_tmp_delnum > 0) {
                		((pubapplication) getApplication()).showpubToast("本次共删除了"+c_tmp_delnum+"个粉丝用户！");
                		((pubapplication) getApplication()).showpubToast("本次共删除了"+c_tmp_delnum+"个粉丝用户！");
					} else {
						((pubapplication) getApplication()).showpubToast("本次没有搜索到粉丝用户，请稍后再试！");
					}
					loadshowFramelayout.setVisibility(View.GONE);
                	break;
                default:
                    break;
                }
            }
            };
	/**
	 * Back goes through the same exit check as the return button. Every key returns false, and
	 * super.onKeyDown is not called.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			chkexiteditdialog();
		}
		return false;
	}
	/**
	 * Drops references to the bitmaps rather than recycling them: 1 clears the shared
	 * pubapplication bitmap, 2 the first slot and 3 the second. A reference that is already
	 * recycled is left as it is.
	 */
	private void picrecycle(int tmp_w) {
		switch (tmp_w) {
		case 1:// 主图
			if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null && !((pubapplication) getApplication()).c_pub_cur_main_bitmap.isRecycled()) {
				((pubapplication) getApplication()).c_pub_cur_main_bitmap = null;
			}
			break;
		case 2:// 加粉二维码
			if (tmp_jf_bitmap != null && !tmp_jf_bitmap.isRecycled()) {
				tmp_jf_bitmap = null;
			}
			break;
		case 3:// 加群二维码
			if (tmp_jq_bitmap != null && !tmp_jq_bitmap.isRecycled()) {
				tmp_jq_bitmap = null;
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// All three references are released so the destroyed activity and the application object
		// do not keep the bitmaps reachable.
		picrecycle(1);
		picrecycle(2);
		picrecycle(3);
		super.onDestroy();
	}
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		// The layout is re-applied from the flag on every resume, including after onActivityResult
		// sets it to 1, so returning from payment or a web page shows the correct state.
		if (c_tmp_cur_isflag != 0) {
			lay_userzwtj_zwtjinfo.setVisibility(View.GONE);
			lay_userzwtj_flag.setVisibility(View.VISIBLE);
			btn_userzwtj_save.setImageResource(R.drawable.btn_write_selector);
			txt_userzwtj_zwtjhint.setText("如要修改加粉二维码及手机设置，点击右上角的编辑图标");
			btn_userzwtj_sm.setVisibility(View.VISIBLE);
			btn_userzwtj_openwx.setBackgroundResource(R.drawable.btn_selector_c09);
			btn_userzwtj_drfs.setBackgroundResource(R.drawable.btn_selector_c01);
			btn_userzwtj_scfs.setBackgroundResource(R.drawable.btn_selector_c01);
			btn_userzwtj_scfs.setVisibility(View.VISIBLE);
			if (((pubapplication) getApplication()).c_cur_jf_drfs.equalsIgnoreCase("0")) {
				txt_userzwtj_drhint.setVisibility(View.GONE);
			} else {
				txt_userzwtj_drhint.setVisibility(View.VISIBLE);
			}
		} else {
			lay_userzwtj_zwtjinfo.setVisibility(View.VISIBLE);
			lay_userzwtj_flag.setVisibility(View.GONE);
			btn_userzwtj_save.setImageResource(R.drawable.btn_done_selector);
			txt_userzwtj_zwtjhint.setText("加粉设置");
			btn_userzwtj_sm.setVisibility(View.GONE);
			btn_userzwtj_openwx.setBackgroundResource(R.drawable.btn_selector_c12);
			btn_userzwtj_drfs.setBackgroundResource(R.drawable.btn_selector_c12);
			btn_userzwtj_scfs.setBackgroundResource(R.drawable.btn_selector_c12);
			btn_userzwtj_scfs.setVisibility(View.GONE);
			txt_userzwtj_drhint.setVisibility(View.GONE);
		}
		super.onResume();
	}

}
