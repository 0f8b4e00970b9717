/*
 * Runs the app's "more" menu screen as one Activity: onCreate reads three string extras and calls
 * onInit, which puts a loading overlay over the root layout and gives each menu row a click
 * listener that starts another Activity with preset extras. Whether many rows show depends on
 * string flags kept on the shared pubapplication object, including a pipe-delimited menu list in
 * c_cur_dhcd_flag. A link tool takes a pasted or clipboard link; readcoopqr sends it through
 * readcoopqsy on a worker thread and handles the JSON reply back on the main thread. Card exchange
 * runs readchkcard, opencardinfo and onActivityResult in turn before readhwhms starts
 * HMSNearbyFriends. The back key needs two presses within two seconds, tracked by a static flag
 * and a Timer.
 */
package com.ixvevio.baike;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvevio.baike.hmsfriends.HMSNearbyFriends;
import com.ixvevio.baike.tools.MD5;
import com.ixvevio.baike.tools.MMAlert;
import com.ixvevio.imgselect.utils.ImageSelector;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

// 更多菜单内容页
public class ListMore extends Activity {
    // ============== 变量定义 begin ================//
    private String c_afferent_type = "";// 传入的搜索条件
    /**
     * Set from the launching Intent's extras in onCreate; Bundle.getString returns null for a
     * missing key, so after onCreate these fields can hold null instead of the empty default.
     */
    private String c_afferent_value = "";// 传入的分类编号
    private String c_afferent_wzsort = "";// 传入的分类条件
    /**
     * Static, so it belongs to the class rather than to one screen instance; onKeyDown sets it on
     * the first back press and a TimerTask from newExitReset clears it 2000 ms later.
     */
    private static boolean isExit = false; // 定义退出标记，默认为false

    /**
     * Fetched from the application context in onInit; the clear and confirm buttons of the link
     * tool use it to hide the soft keyboard before they act.
     */
    InputMethodManager tmp_cur_imm;// 输入法管理
    /**
     * Kept as a field rather than a local because the dialog's positive-button callback reads it
     * after the row's click handler has returned; the handler resets it to 1 on each tap.
     */
    int i_cur_num = 1;// 可添加水印图片的数量
    String cur_tmp_returnxml = "";// 当前返回的临时XML数据值
    boolean b_cur_iszfts = false;

    /**
     * Inflated once in onInit and added on top of the root layout; closeloadshowpar is the only
     * code that changes its visibility afterwards.
     */
    private View loadshowFramelayout = null;// 遮罩层变量定义
    /**
     * Request code given to startActivityForResult in opencardinfo; onActivityResult matches it
     * and goes on to readhwhms when the card screen returns RESULT_OK.
     */
    private final int RETURN_USERCARD_CODE = 1002; // 创建名片的返回结果验证
    /**
     * Request code handed to ImageSelector.start; onActivityResult matches it to read the chosen
     * image paths from the returned Intent.
     */
    private final int REQUEST_PIC_CODE = 1007;//相册选取时的返回结果验证
    /**
     * Request code for the storage permission request made from the video watermark row;
     * onRequestPermissionsResult reacts only to this code.
     */
    private final int PERMISSION_WRITE_CODE_B = 2001;//写入权限的结果验证
    // 去水印使用到的变量
    EditText edt_listmore_coopedit;
    /**
     * Shown only while the link box has text; the TextWatcher toggles it and its own click handler
     * hides it again after clearing.
     */
    ImageButton btn_listmore_coopclear;
    // 提醒使用到的变量
    ImageView img_listmore_tzpic;
    /**
     * Holds the promotion banner; onInit hides it first and shows it only when a banner picture is
     * configured.
     */
    LinearLayout lay_listmore_tz;
    // ============== 变量定义 end ================//

    // 创建窗口事件--参数savedInstanceState上一个实例
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, otherwise the platform
        // throws, which is why this call precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout has to be in place before onInit runs, because onInit looks up every row with
        // findViewById.
        this.setContentView(R.layout.listmore);// 与对应的布局绑定

        // 把当前的活动页添加到Activity栈中
        pubapplication.getInstance().addActivity(this);
        // Setting a thread policy replaces the platform default. Its network check only logs here.
        // The VM policy still uses penaltyDeath, so a leaked SQLite object ends the process.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Build.VERSION_CODES.GINGERBREAD_MR1 is API level 10, so these policies are installed
            // on API level 11 and later only.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                    .build());
        }
        // 获取传过来的参数值
        Intent intent = getIntent();
        // getExtras returns null when the caller attached no extras, and the next three lines call
        // getString on it directly, so any code starting this screen must supply a Bundle.
        Bundle bundle = intent.getExtras();
        c_afferent_type = bundle.getString("c_in_type"); // 获取传入的搜索条件
        c_afferent_value = bundle.getString("c_in_value"); // 获取传入的分类编号
        c_afferent_wzsort = bundle.getString("c_in_wzsort"); // 获取传入的分类条件
        // 初始化基础参数
        onInit();

    }

    // 初始化基础参数
    private void onInit() {
        // 获取当前系统变量
        tmp_cur_imm = (InputMethodManager) ListMore.this.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // 装载遮罩复合框架
        loadshowFramelayout = ListMore.super.getLayoutInflater().inflate(
                R.layout.loadshow, null);
        // inflate was called with a null parent, so layout parameters from the overlay's XML are
        // dropped; the explicit MATCH_PARENT width and height make it cover the whole root, and
        // being added last it draws above the earlier children.
        RelativeLayout relativeLayout = (RelativeLayout)ListMore.this.findViewById(R.id.listmore_RLayout);
        relativeLayout.addView(loadshowFramelayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);// 填充遮罩层框架
        // Starts hidden so the menu is usable at once; it appears only between the show and
        // delayed hide calls in closeloadshowpar.
        loadshowFramelayout.setVisibility(View.GONE);// 隐藏框架

// 我参赛的作品
        LinearLayout lay_listmore_wcj = (LinearLayout) this
                .findViewById(R.id.lay_listmore_wcj);
        // The row is hidden when c_cur_show_isalcj is "0" or "3" and shown for any other value,
        // compared without regard to case.
        if (((pubapplication) this.getApplication()).c_cur_show_isalcj.equalsIgnoreCase("0") || ((pubapplication) this.getApplication()).c_cur_show_isalcj.equalsIgnoreCase("3")) {
            lay_listmore_wcj.setVisibility(View.GONE);
        } else {
            lay_listmore_wcj.setVisibility(View.VISIBLE);
        }
        LinearLayout lay_foot_mx_rw = (LinearLayout) this.findViewById(R.id.lay_listmore_foot_rw);
        // This footer row uses the same flag but hides only for "0"; a value of "3" hides the row
        // above yet leaves this one showing, and with no else branch any other value keeps the
        // layout's own visibility.
        if (((pubapplication) this.getApplication()).c_cur_show_isalcj.equalsIgnoreCase("0")) {
            lay_foot_mx_rw.setVisibility(View.GONE);
        }
        lay_foot_mx_rw.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ListMore.this, ListmainQY.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_type", "");
                // Opens ListmainQY with tag "7" and an empty c_in_yszt; the two rows below reach
                // the same screen with tag "8" and c_in_yszt "0" or "1".
                bundle.putString("c_in_tag", "7");
                bundle.putString("c_in_soutag", "");
                bundle.putString("c_in_xl", "");
                bundle.putString("c_in_yszt", "");
                bundle.putInt("c_in_flag", 0);
                intent.putExtras(bundle);
                // With FLAG_ACTIVITY_CLEAR_TOP and the default launch mode, an existing ListmainQY
                // on the back stack has every activity above it finished and is itself recreated
                // with this Intent, instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        LinearLayout lay_foot_sj = (LinearLayout) this.findViewById(R.id.lay_listmore_foot_sj);
        // Shown whenever c_cur_cjcj_issj is not "0"; the sibling row built from lay_listmore_mpys
        // follows c_cur_cjcj_isys the same way.
        if (((pubapplication) this.getApplication()).c_cur_cjcj_issj.equalsIgnoreCase("0")) {
            lay_foot_sj.setVisibility(View.GONE);
        } else {
            lay_foot_sj.setVisibility(View.VISIBLE);
        }
        lay_foot_sj.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ListMore.this, ListmainQY.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_type", "");
                bundle.putString("c_in_tag", "8");
                bundle.putString("c_in_soutag", "");
                bundle.putString("c_in_xl", "");
                // Same target and tag as the lay_listmore_mpys row, which passes c_in_yszt "1"
                // instead of "0"; that row also starts without FLAG_ACTIVITY_CLEAR_TOP.
                bundle.putString("c_in_yszt", "0");
                bundle.putInt("c_in_flag", 0);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

// 名片
        LinearLayout lay_foot_mp = (LinearLayout) this.findViewById(R.id.lay_listmore_foot_mp);
        // c_cur_dhcd_flag is searched for a token wrapped in pipes so only whole tokens match:
        // "|mp|wz|" shows this row and the article row, while "|xmp|" shows neither; a token at
        // either end needs its outer pipe in the flag string.
        if (((pubapplication) this.getApplication()).c_cur_dhcd_flag.indexOf("|mp|") >= 0) {
            lay_foot_mp.setVisibility(View.VISIBLE);
        } else {
            lay_foot_mp.setVisibility(View.GONE);
        }
        lay_foot_mp.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                // Intent.FLAG_ACTIVITY_CLEAR_TOP
                // 如果要启动的Activity已经在当前Task中的堆栈中，则将其上面的所有Activity全部结束掉，保持这个Activity在堆栈顶端
                Intent intent = new Intent(ListMore.this, ListmainMP.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
// 个人中心
        LinearLayout lay_foot_my = (LinearLayout) this.findViewById(R.id.lay_listmore_foot_my);
        // No visibility check is applied, so this row keeps the layout's visibility whatever the
        // application flags say.
        lay_foot_my.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ListMore.this, UserMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

// 文章
        LinearLayout lay_listmore_jcwz = (LinearLayout) this.findViewById(R.id.lay_listmore_jcwz);
        // Same pipe-token test as the card row, here for the token "|wz|".
        if (((pubapplication) this.getApplication()).c_cur_dhcd_flag.indexOf("|wz|") >= 0) {
            lay_listmore_jcwz.setVisibility(View.VISIBLE);
        } else {
            lay_listmore_jcwz.setVisibility(View.GONE);
        }
        lay_listmore_jcwz.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(ListMore.this, Listmain.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_type", "");// 类型
                bundle.putString("c_in_value", "");// 搜索词
                // Listmain receives the same three keys that onCreate reads here; this row passes
                // sort value "aa" and the next row passes "13", both with empty type and search
                // word.
                bundle.putString("c_in_wzsort", "aa");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout lay_listmore_zwzsp = (LinearLayout) this.findViewById(R.id.lay_listmore_zwzsp);
        lay_listmore_zwzsp.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(ListMore.this, Listmain.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_type", "");// 类型
                bundle.putString("c_in_value", "");// 搜索词
                bundle.putString("c_in_wzsort", "13");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout lay_listmore_zxsp = (LinearLayout) this.findViewById(R.id.lay_listmore_zxsp);
        // Pipe-token test for "|xsp|"; the click starts ListmainXSP without extras.
        if (((pubapplication) this.getApplication()).c_cur_dhcd_flag.indexOf("|xsp|") >= 0) {
            lay_listmore_zxsp.setVisibility(View.VISIBLE);
        } else {
            lay_listmore_zxsp.setVisibility(View.GONE);
        }
        lay_listmore_zxsp.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(ListMore.this, ListmainXSP.class);
                startActivity(intent);
            }
        });

        // The badge view is captured by the listener below, so it must stay effectively final;
        // hiding it after the launch only changes this view, and a newly created screen shows it
        // again according to the layout.
        ImageView img_listmore_dzxsp_new = (ImageView) this.findViewById(R.id.img_listmore_dzxsp_new);
        LinearLayout lay_listmore_dzxsp = (LinearLayout) this.findViewById(R.id.lay_listmore_dzxsp);
        lay_listmore_dzxsp.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(ListMore.this, ListmainDZSP.class);
                startActivity(intent);
                img_listmore_dzxsp_new.setVisibility(View.GONE);
            }
        });

// 图片加水印
        LinearLayout lay_listmore_imgjsy = (LinearLayout) this.findViewById(R.id.lay_listmore_tpsy);
        lay_listmore_imgjsy.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View arg0) {
                // Reset on every tap so a larger limit from an earlier tap does not carry over
                // when the VIP value has changed since.
                i_cur_num = 1;
                String tmp_sm = "";
                // 判断当前用户可添加水印的图片数量
                if (((pubapplication) ListMore.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) ListMore.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") || ((pubapplication) ListMore.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")) {
                    i_cur_num = 9;
                } else {
                    if (((pubapplication) ListMore.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")) {
                        i_cur_num = 5;
                    } else {
                        tmp_sm = "(VIP会员可以选多张)";
                    }
                }
                // The message is built from i_cur_num at tap time, and the positive button passes
                // that same field as c_go_num, so the number shown and the number sent agree.
                Dialog alertDialog = new AlertDialog.Builder(ListMore.this)
                        .setTitle("图片添加水印功能")
                        .setMessage("请先选择要添加水印的图片，一次最多可以选" + i_cur_num + "张图片" + tmp_sm + "。")
                        .setPositiveButton("选择图片", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 打开选图页面
                                Intent intent = new Intent(ListMore.this, ClipSYPic.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("c_go_num", i_cur_num);// 可选图片数量
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Left empty because AlertDialog dismisses itself after any button
                            // click, so cancelling needs no code.
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).create();// 创建
                alertDialog.show();
            }
        });

// 视频加水印
        LinearLayout lay_listmore_spsy = (LinearLayout) this.findViewById(R.id.lay_listmore_spsy);
        lay_listmore_spsy.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View arg0) {
                // Only WRITE_EXTERNAL_STORAGE is checked, while the request below asks for both
                // write and read; when it is missing an explanation dialog appears first and the
                // system prompt opens only from its positive button.
                if (ContextCompat.checkSelfPermission(ListMore.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {// 判断是否有权限
                    Dialog alertDialog = new AlertDialog.Builder(ListMore.this)
                            .setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_camera_title))
                            .setMessage(getResources().getString(R.string.qx_camera_message))
                            .setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 申请读写权限
                                    ActivityCompat.requestPermissions(ListMore.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_WRITE_CODE_B);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();// 创建
                    alertDialog.show();
                    // Set after show, which still takes effect; the user must pick one of the two
                    // buttons to close the dialog.
                    alertDialog.setCanceledOnTouchOutside(false);
                } else {
                    // The labels come from the string array select_spsy_item and the callback
                    // receives the chosen index; cases 0 and 1 differ only in c_go_fs, 1 or 2, and
                    // any other index matches no case and does nothing.
                    MMAlert.showAlert(ListMore.this, "水印类型", getResources().getStringArray(R.array.select_spsy_item), null, new MMAlert.OnAlertSelectId() {
                        public void onClick(int whichButton) {
                            switch (whichButton) {
                                case 0:
                                    Intent intent = new Intent(ListMore.this, ClipSYSP.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("c_go_url", "");
                                    bundle.putInt("c_go_lb", 1);
                                    bundle.putInt("c_go_fs", 1);
                                    bundle.putString("c_go_price", "0");
                                    // Both choices pass an empty address, category 1, price "0"
                                    // and false for c_go_flag; only c_go_fs tells ClipSYSP which
                                    // choice was made.
                                    bundle.putBoolean("c_go_flag", false);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    break;
                                case 1:
                                    Intent intent2 = new Intent(ListMore.this, ClipSYSP.class);
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("c_go_url", "");
                                    bundle2.putInt("c_go_lb", 1);
                                    bundle2.putInt("c_go_fs", 2);
                                    bundle2.putString("c_go_price", "0");
                                    bundle2.putBoolean("c_go_flag", false);
                                    intent2.putExtras(bundle2);
                                    startActivity(intent2);
                                    break;
                            }
                        }
                    });
                }
            }
        });

        LinearLayout lay_listmore_mpmx = (LinearLayout) this.findViewById(R.id.lay_listmore_mpys);
        // Shown whenever c_cur_cjcj_isys is not "0"; the listener is attached either way but a
        // hidden row cannot be tapped.
        if (((pubapplication) this.getApplication()).c_cur_cjcj_isys.equalsIgnoreCase("0")) {
            lay_listmore_mpmx.setVisibility(View.GONE);
        } else {
            lay_listmore_mpmx.setVisibility(View.VISIBLE);
        }
        lay_listmore_mpmx.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ListMore.this, ListmainQY.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_type", "");
                bundle.putString("c_in_tag", "8");
                bundle.putString("c_in_soutag", "");
                bundle.putString("c_in_xl", "");
                bundle.putString("c_in_yszt", "1");
                bundle.putInt("c_in_flag", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout lay_listmore_qwtp = (LinearLayout) this.findViewById(R.id.lay_listmore_qwtp);
        lay_listmore_qwtp.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View arg0) {
                // Opens the picker without camera or preview and with a fixed limit of 9 images,
                // regardless of VIP level; the chosen paths come back through onActivityResult
                // under REQUEST_PIC_CODE.
                ImageSelector.builder().useCamera(false).setSingle(false).canPreview(false).setMaxSelectCount(9).start(ListMore.this, REQUEST_PIC_CODE);
            }
        });

        LinearLayout lay_listmore_ewmsc = (LinearLayout) this.findViewById(R.id.lay_listmore_ewmsc);
        // Pipe-token test for "|ewmsc|"; the click starts Ewmscq without extras.
        if (((pubapplication) this.getApplication()).c_cur_dhcd_flag.indexOf("|ewmsc|") >= 0) {
            lay_listmore_ewmsc.setVisibility(View.VISIBLE);
        } else {
            lay_listmore_ewmsc.setVisibility(View.GONE);
        }
        lay_listmore_ewmsc.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListMore.this, Ewmscq.class);
                startActivity(intent);
            }
        });

        // No visibility check, so this row keeps the layout's visibility; the click starts
        // ListmainDZ without extras.
        LinearLayout lay_listmore_zdz = (LinearLayout) this.findViewById(R.id.lay_listmore_zdz);
        lay_listmore_zdz.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListMore.this, ListmainDZ.class);
                startActivity(intent);
            }
        });

        LinearLayout lay_listmore_wsxy = (LinearLayout) this.findViewById(R.id.lay_listmore_wsxy);
        lay_listmore_wsxy.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                // Access is granted when c_cur_jf_isktsy is "0", or when the VIP value is "1",
                // "2", "5" or "6"; e.g. isktsy "2" with VIP "3" falls to the refusal dialog below.
                if (((pubapplication) ListMore.this.getApplication()).c_cur_jf_isktsy.equalsIgnoreCase("0") || ((pubapplication) ListMore.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) ListMore.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") || ((pubapplication) ListMore.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5") || ((pubapplication) ListMore.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")) {
                    // The current mobile domain is preferred and the default domain is used only
                    // when it is empty; the help link in readcoopqr picks its domain the same way.
                    String tmp_domain = ((pubapplication) ListMore.this.getApplication()).c_pub_cur_webmain_m;// 当前域名
                    if (tmp_domain.length() == 0) {
                        tmp_domain = ((pubapplication) ListMore.this.getApplication()).c_pub_webdomain_m;// 域名取默认域名
                    }
                    // The user id is appended as is, so when nobody is signed in the URL ends with
                    // an empty user parameter.
                    String cur_weburl = tmp_domain + "/wenzhang/list.asp?lb=11&show=0&user=" + ((pubapplication) ListMore.this.getApplication()).c_pub_cur_user;
                    // callopenwebtwo checks the network first and shows a toast instead of opening
                    // the page when it is down.
                    callopenwebtwo(cur_weburl);
                } else {
                    // 1、会员可看，其他、vip可看
                    String disptxt = "";
                    // Only isktsy "1" gives the ordinary-member message; any other value that
                    // reaches this branch gives the VIP message.
                    if (((pubapplication) ListMore.this.getApplication()).c_cur_jf_isktsy.equalsIgnoreCase("1")) {
                        disptxt = "对不起，必须开通普通会员才能查看！";
                    } else {
                        disptxt = "对不起，必须升级成为VIP会员才能查看！";
                    }
                    Dialog alertDialog = new AlertDialog.Builder(ListMore.this).setTitle(R.string.hint_title).setMessage(disptxt).
                            setPositiveButton("去了解一下，查看", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ((pubapplication) ListMore.this.getApplication()).readjumpuservip(ListMore.this, ((pubapplication) ListMore.this.getApplication()).c_cur_jf_isktsy);
                                }
                            }).setNegativeButton("以后再说，取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).create();// 创建
                    alertDialog.show();
                }
            }
        });

// 名片
        LinearLayout listmore_card = (LinearLayout) this.findViewById(R.id.lay_listmore_card);
        // No visibility check; the click starts UserCard with no extras.
        listmore_card.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ListMore.this, UserCard.class);
                startActivity(intent);
            }
        });

// 华为的交换名片
        LinearLayout listmore_hwhms = (LinearLayout) this.findViewById(R.id.lay_listmore_zwtj);
        TextView listmore_hwhms_txt = (TextView) this.findViewById(R.id.txt_listmore_zwtj);
        // The label is set in code, so it replaces whatever text the layout gives this view.
        listmore_hwhms_txt.setText("交换名片");
        listmore_hwhms.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                // When HMS Core is missing a warning dialog appears, but its confirm button still
                // goes on to readchkcard; only the cancel button stops the flow.
                if (!((pubapplication) ListMore.this.getApplication()).isHuaweiMobileServicesAvailable(ListMore.this)) {
                    Dialog alertDialog = new AlertDialog.Builder(ListMore.this).setTitle(R.string.hint_title).setMessage("使用该功能需使用华为的HMS Core服务，否则无法使用，是否要继续？").
                            setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    readchkcard();
                                }
                            }).setNegativeButton(R.string.no_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }).show();
                } else {
                    readchkcard();
                }

            }
        });
// 微信朋友圈
        LinearLayout lay_listmore_wxpyq = (LinearLayout) this.findViewById(R.id.lay_listmore_wxpyq);
        // Hidden only for "0"; with no else branch any other value keeps the layout's visibility.
        if (((pubapplication) this.getApplication()).c_pub_hbhint_flag.equalsIgnoreCase("0")) {
            lay_listmore_wxpyq.setVisibility(View.GONE);
        }
        lay_listmore_wxpyq.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                // An empty c_pub_cur_user means nobody is signed in; this row then shows a toast
                // and does not open the login screen, unlike readchkcard.
                if (((pubapplication) ListMore.this.getApplication()).c_pub_cur_user.length() == 0) {
                    ((pubapplication) ListMore.this.getApplication()).showpubToast("请先登录注册！");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ListMore.this,
                            WxpyqAdd.class);
                    Bundle bundle_r = new Bundle();
                    // Category 3 is the only extra passed to WxpyqAdd.
                    bundle_r.putInt("c_go_lb", 3);// 传类别
                    intent.putExtras(bundle_r);
                    startActivity(intent);
                }
            }
        });

        LinearLayout lay_listmore_cyq = (LinearLayout) this.findViewById(R.id.lay_listmore_cyq);
        ImageView img_listmore_cyq = (ImageView) this.findViewById(R.id.img_listmore_cyq);
        // When c_cur_show_iscyq is "0" both the row and its image are hidden.
        if (((pubapplication) this.getApplication()).c_cur_show_iscyq.equalsIgnoreCase("0")) {
            lay_listmore_cyq.setVisibility(View.GONE);
            img_listmore_cyq.setVisibility(View.GONE);
        }
        // The listener sits on the image, not on the row, so taps on the rest of the row do
        // nothing.
        img_listmore_cyq.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ListMore.this, ListmainCYQ.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_type", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // These four rows start ListmainHL with tags "3", "4", "5" and "6"; the banner's in-app
        // links map the codes yqh, dzhk, dzxc and cydz to those same tags, and hlqj and bbxc to
        // "1" and "2".
        LinearLayout lay_listmore_qjyqh = (LinearLayout) this.findViewById(R.id.lay_listmore_qjyqh);
        lay_listmore_qjyqh.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ListMore.this, ListmainHL.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_type", "");
                bundle.putString("c_in_tag", "3");
                bundle.putString("c_in_soutag", "");
                bundle.putString("c_in_xl", "");
                bundle.putInt("c_in_flag", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout lay_listmore_qjhk = (LinearLayout) this.findViewById(R.id.lay_listmore_qjhk);
        lay_listmore_qjhk.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ListMore.this, ListmainHL.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_type", "");
                bundle.putString("c_in_tag", "4");
                bundle.putString("c_in_soutag", "");
                bundle.putString("c_in_xl", "");
                bundle.putInt("c_in_flag", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout lay_listmore_qjxc = (LinearLayout) this.findViewById(R.id.lay_listmore_qjxc);
        lay_listmore_qjxc.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ListMore.this, ListmainHL.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_type", "");
                bundle.putString("c_in_tag", "5");
                bundle.putString("c_in_soutag", "");
                bundle.putString("c_in_xl", "");
                bundle.putInt("c_in_flag", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout lay_listmore_qjlp = (LinearLayout) this.findViewById(R.id.lay_listmore_qjlp);
        lay_listmore_qjlp.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ListMore.this, ListmainHL.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_type", "");
                bundle.putString("c_in_tag", "6");
                bundle.putString("c_in_soutag", "");
                bundle.putString("c_in_xl", "");
                bundle.putInt("c_in_flag", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 提醒
        img_listmore_tzpic = (ImageView) this.findViewById(R.id.img_listmore_tzpic);
        lay_listmore_tz = (LinearLayout) this.findViewById(R.id.lay_listmore_tz);
        // Hidden first so a screen without a configured banner never shows an empty strip.
        lay_listmore_tz.setVisibility(View.GONE);// 先隐藏，有提醒图片时再显示
        // The banner shows only when c_cur_tz_flag_a is not "0" and the picture address is longer
        // than one character, so a value such as "-" counts as no picture.
        if (!((pubapplication) ListMore.this.getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("0") && ((pubapplication) ListMore.this.getApplication()).c_cur_tz_pic_a.length() > 1) {
            // Clearing background and image before the load means nothing from the layout shows
            // while ImageManager2 fetches the picture.
            lay_listmore_tz.setBackgroundResource(0);// 背景设置为空
            img_listmore_tzpic.setImageDrawable(null);// 图片设置为空
            lay_listmore_tz.setVisibility(View.VISIBLE);
            ImageManager2.from(ListMore.this).displayImage(img_listmore_tzpic, ((pubapplication) ListMore.this.getApplication()).c_cur_tz_pic_a, -1, 0, 0, 1, 1);
        }
        // Dispatches on c_cur_tz_flag_a: "0" does nothing, and otherwise a target of one character
        // or less gives a toast; "1" and "4" open the in-app web view, "2" the system browser, "3"
        // and "6" the app market, "7" an in-app screen, and any other value does nothing.
        lay_listmore_tz.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否等于零，不等于零进行跳转处理
                if (((pubapplication) ListMore.this.getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("0") == false) {
                    if (((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a.length() > 1) {
                        if (((pubapplication) ListMore.this.getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("1")) {
                            // Zoom, share and stamp arguments are zero or empty, so the page opens
                            // plainly.
                            callopenweb(((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a, 0, 0, "", "", "", 0);
                        } else {
                            if (((pubapplication) ListMore.this.getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("4")) {//网页打开,带参数
                                String tmp_tgurl = ((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a;
                                // indexOf must be greater than 0, so a match at the very start
                                // does not count; when the target asks for login and nobody is
                                // signed in, the login screen opens and the page does not.
                                if (tmp_tgurl.indexOf("?login=yes") > 0 && ((pubapplication) ListMore.this.getApplication()).c_pub_cur_user.length() == 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(ListMore.this,
                                            UserLogin.class);
                                    startActivity(intent);
                                } else {
                                    // Both placeholders are filled by String.replace, which
                                    // changes every occurrence: "c_app=xxx" becomes "c_app=a" plus
                                    // the name_lm string, and "c_market=xxx" becomes the
                                    // umeng_channel string.
                                    if (tmp_tgurl.indexOf("c_app=xxx") > 0) {
                                        tmp_tgurl = tmp_tgurl.replace("c_app=xxx", "c_app=a" + getResources().getString(R.string.name_lm));
                                    }
                                    if (tmp_tgurl.indexOf("c_market=xxx") > 0) {
                                        tmp_tgurl = tmp_tgurl.replace("c_market=xxx", "c_market=" + getResources().getString(R.string.umeng_channel));
                                    }
                                    // The user id is added to the very end of the address, e.g. a
                                    // target ending in "&u=" with user "123" becomes "...&u=123";
                                    // with nobody signed in nothing is added.
                                    if (((pubapplication) ListMore.this.getApplication()).c_pub_cur_user.length() > 0) {
                                        tmp_tgurl += ((pubapplication) ListMore.this.getApplication()).c_pub_cur_user;
                                    }
                                    callopenweb(tmp_tgurl, 0, 0, "", "", "", 0);
                                }
                            } else {
                                if (((pubapplication) ListMore.this.getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("2")) {//手机本身的浏览器打开
                                    // The target is parsed as a URI and handed to whichever app
                                    // handles ACTION_VIEW for it.
                                    Uri cur_uri = Uri.parse(((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a);
                                    Intent cur_intent = new Intent(Intent.ACTION_VIEW, cur_uri);
                                    startActivity(cur_intent);
                                } else {
                                    if (((pubapplication) ListMore.this.getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("3")) {//应用市场下载
                                        try {
                                            Uri cur_uri = Uri.parse("market://details?id=" + ((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a);
                                            Intent cur_intent = new Intent(Intent.ACTION_VIEW, cur_uri);
                                            cur_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(cur_intent);
                                        } catch (Exception e) {
                                            ((pubapplication) ListMore.this.getApplication()).showpubToast("您手机上还没有安装应用市场，无法下载！");
                                        }
                                    } else {
                                        if (((pubapplication) ListMore.this.getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("6")) {//应用市场评价
                                            try {
                                                // For "6" the link names this app's own package, so
                                                // the target's value is not used in this branch.
                                                Uri cur_uri = Uri.parse("market://details?id=" + getPackageName());
                                                Intent cur_intent = new Intent(Intent.ACTION_VIEW, cur_uri);
                                                cur_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(cur_intent);
                                            } catch (Exception e) {
                                                ((pubapplication) ListMore.this.getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
                                            }
                                        } else {
                                            //判断是否是APP内部链接
                                            if (((pubapplication) ListMore.this.getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("7")
                                                    && ((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a.indexOf("lm=") >= 0) {
                                                // The lm code is the text after the first "lm=" up
                                                // to the next "&", e.g. "x?lm=hlqj&lmid=12&tag=ab"
                                                // gives "hlqj"; the lookups below give "12" for lmid
                                                // and "ab" for tag.
                                                String app_neibuurl_lm = ((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a.substring(((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a.indexOf("lm=") + 3);
                                                if (app_neibuurl_lm.indexOf("&") >= 0) {
                                                    app_neibuurl_lm = app_neibuurl_lm.substring(0, app_neibuurl_lm.indexOf("&"));
                                                }
                                                String app_neibuurl_text = "";
                                                // lmid is optional; when it is absent the text stays
                                                // empty and an empty c_in_xl is passed.
                                                if (((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a.indexOf("lmid=") >= 0) {
                                                    app_neibuurl_text = ((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a.substring(((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a.indexOf("lmid=") + 5);
                                                    if (app_neibuurl_text.indexOf("&") >= 0) {
                                                        app_neibuurl_text = app_neibuurl_text.substring(0, app_neibuurl_text.indexOf("&"));
                                                    }
                                                }
                                                String app_neibuurl_se = "";
                                                // tag is optional as well; an absent tag passes an
                                                // empty c_in_soutag.
                                                if (((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a.indexOf("tag=") >= 0) {
                                                    app_neibuurl_se = ((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a.substring(((pubapplication) ListMore.this.getApplication()).c_cur_tz_azurl_a.indexOf("tag=") + 4);
                                                    if (app_neibuurl_se.indexOf("&") >= 0) {
                                                        app_neibuurl_se = app_neibuurl_se.substring(0, app_neibuurl_se.indexOf("&"));
                                                    }
                                                }
                                                // Six codes lead to ListmainHL; the tag starts at
                                                // "3" and no branch changes it for "yqh", so yqh
                                                // gets "3" while hlqj, bbxc, dzhk, dzxc and cydz get
                                                // "1", "2", "4", "5" and "6".
                                                if (app_neibuurl_lm.equalsIgnoreCase("hlqj") || app_neibuurl_lm.equalsIgnoreCase("bbxc") || app_neibuurl_lm.equalsIgnoreCase("yqh") || app_neibuurl_lm.equalsIgnoreCase("dzhk") || app_neibuurl_lm.equalsIgnoreCase("dzxc") || app_neibuurl_lm.equalsIgnoreCase("cydz")) {
                                                    String app_neibuurl_tag = "3";
                                                    if (app_neibuurl_lm.equalsIgnoreCase("hlqj")) {
                                                        app_neibuurl_tag = "1";
                                                    } else {
                                                        if (app_neibuurl_lm.equalsIgnoreCase("bbxc")) {
                                                            app_neibuurl_tag = "2";
                                                        } else {
                                                            if (app_neibuurl_lm.equalsIgnoreCase("dzhk")) {
                                                                app_neibuurl_tag = "4";
                                                            } else {
                                                                if (app_neibuurl_lm.equalsIgnoreCase("dzxc")) {
                                                                    app_neibuurl_tag = "5";
                                                                } else {
                                                                    if (app_neibuurl_lm.equalsIgnoreCase("cydz")) {
                                                                        app_neibuurl_tag = "6";
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    Intent intent = new Intent(ListMore.this, ListmainHL.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("c_in_type", "");
                                                    bundle.putString("c_in_tag", app_neibuurl_tag);
                                                    bundle.putString("c_in_soutag", app_neibuurl_se);
                                                    bundle.putString("c_in_xl", app_neibuurl_text);
                                                    bundle.putInt("c_in_flag", 0);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                } else {
                                                    // qyxc gives tag "7" and xcsj gives "8", passed to
                                                    // ListmainQY with FLAG_ACTIVITY_CLEAR_TOP; the lmid
                                                    // value is not passed on in this branch.
                                                    if (app_neibuurl_lm.equalsIgnoreCase("qyxc") || app_neibuurl_lm.equalsIgnoreCase("xcsj")) {
                                                        String app_neibuurl_tag = "7";
                                                        if (app_neibuurl_lm.equalsIgnoreCase("qyxc")) {
                                                            app_neibuurl_tag = "7";
                                                        } else {
                                                            if (app_neibuurl_lm.equalsIgnoreCase("xcsj")) {
                                                                app_neibuurl_tag = "8";
                                                            }
                                                        }
                                                        Intent intent = new Intent(ListMore.this, ListmainQY.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("c_in_type", "");
                                                        bundle.putString("c_in_tag", app_neibuurl_tag);
                                                        bundle.putString("c_in_soutag", app_neibuurl_se);
                                                        bundle.putString("c_in_xl", "");
                                                        bundle.putString("c_in_yszt", "");
                                                        bundle.putInt("c_in_flag", 0);
                                                        intent.putExtras(bundle);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(intent);
                                                    } else {
                                                        // dzsp, qbzx and zsxm each open one screen without
                                                        // extras; an lm code matching no branch in this
                                                        // chain does nothing.
                                                        if (app_neibuurl_lm.equalsIgnoreCase("dzsp")) {
                                                            Intent intent = new Intent(ListMore.this, ListmainDZSP.class);
                                                            startActivity(intent);
                                                        } else {
                                                            if (app_neibuurl_lm.equalsIgnoreCase("qbzx")) {//钱包中心
                                                                Intent intent = new Intent(ListMore.this, UserMonery.class);
                                                                startActivity(intent);
                                                            } else {
                                                                if (app_neibuurl_lm.equalsIgnoreCase("zsxm")) {
                                                                    Intent intent = new Intent(ListMore.this, ListmainMP.class);
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    startActivity(intent);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        ((pubapplication) ListMore.this.getApplication()).showpubToast("暂时没有最新活动内容，不能打开！");
                    }
                }
            }
        });

// 视频去水印
        LinearLayout lay_listmore_coopsy = (LinearLayout) this.findViewById(R.id.lay_listmore_coopsy);
        // Pipe-token test for "|wlqsp|" controls whether the link tool row shows.
        if (((pubapplication) this.getApplication()).c_cur_dhcd_flag.indexOf("|wlqsp|") >= 0) {
            lay_listmore_coopsy.setVisibility(View.VISIBLE);
        } else {
            lay_listmore_coopsy.setVisibility(View.GONE);
        }
        edt_listmore_coopedit = (EditText) this.findViewById(R.id.edt_listmore_coopedit);// 输入框
        // The watcher is attached before any text is set, so programmatic setText calls from the
        // clipboard prompt and the clear button also run it.
        edt_listmore_coopedit.addTextChangedListener(edtSYWatcher);
        btn_listmore_coopclear = (ImageButton) this.findViewById(R.id.btn_listmore_coopclear);// 输入删除
        // Starts hidden because the box starts empty; onTextChanged shows it once text appears.
        btn_listmore_coopclear.setVisibility(View.GONE);
        btn_listmore_coopclear.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                if (tmp_cur_imm.isActive()) {
                    tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // Clearing the text runs the watcher, but a single line makes afterTextChanged
                // change nothing, so the height is put back to thum_26 by hand on the next lines.
                edt_listmore_coopedit.setText("");
                ViewGroup.LayoutParams ll = edt_listmore_coopedit.getLayoutParams();
                ll.height = getResources().getDimensionPixelSize(R.dimen.thum_26);
                edt_listmore_coopedit.setLayoutParams(ll);// 恢复输入框高度
                btn_listmore_coopclear.setVisibility(View.GONE);
            }
        });
        // The confirm button and the clipboard prompt both end in readcoopqr, which reads whatever
        // the box holds at that moment.
        Button btn_listmore_coopqr = (Button) this.findViewById(R.id.btn_listmore_coopqr);// 确认提取
        btn_listmore_coopqr.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (tmp_cur_imm.isActive()) {
                    tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // The network request runs on a worker thread.
                readcoopqr();//提取视频源地址
            }
        });

    }

    /*
     * 输入框内容变化时调整高度并切换删除按钮
     */
    private TextWatcher edtSYWatcher = new TextWatcher() {
        // The height grows only past one line: it becomes thum_24 times the line count, e.g. 3
        // lines with a 20 px dimension gives 60 px; dropping back to one line leaves the last
        // height until the clear button resets it.
        public void afterTextChanged(Editable s) {
            int tmp_lines = edt_listmore_coopedit.getLineCount();
            if (tmp_lines > 1) {
                ViewGroup.LayoutParams ll = edt_listmore_coopedit.getLayoutParams();
                ll.height = getResources().getDimensionPixelSize(R.dimen.thum_24) * tmp_lines;
                edt_listmore_coopedit.setLayoutParams(ll);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The clear button follows the text length alone: shown for any text, hidden when the box
        // is empty.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String tmp_sytxt = s.toString();
            if (tmp_sytxt.length() > 0) {
                btn_listmore_coopclear.setVisibility(View.VISIBLE);
            } else {
                btn_listmore_coopclear.setVisibility(View.GONE);
            }
        }
    };

    // 判断权限返回结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only PERMISSION_WRITE_CODE_B is handled, and only the first result is checked, which
        // belongs to WRITE_EXTERNAL_STORAGE as the first entry of the request array.
        if (requestCode == PERMISSION_WRITE_CODE_B) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ((pubapplication) ListMore.this.getApplication()).showpubDialog(ListMore.this, getResources().getString(R.string.hint_title), "权限授权成功，您可以重新下载试试。");
            } else {
                ((pubapplication) ListMore.this.getApplication()).showpubDialog(ListMore.this, getResources().getString(R.string.hint_title), "对不起，没有权限是无法执行该功能。");
            }
        }
    }

    /**
     * A three-step gate: nobody signed in opens the login screen; a c_pub_cur_ismp other than "1"
     * gives a toast and opens card creation, whose RESULT_OK returns through onActivityResult to
     * readhwhms; otherwise readhwhms runs at once.
     */
    private void readchkcard() {
        if (((pubapplication) ListMore.this.getApplication()).c_pub_cur_user.length() == 0) {
            Intent intent = new Intent();
            intent.setClass(ListMore.this,
                    UserLogin.class);
            startActivity(intent);
        } else {
            if (!((pubapplication) ListMore.this.getApplication()).c_pub_cur_ismp.equalsIgnoreCase("1")) {
                ((pubapplication) ListMore.this.getApplication()).showpubToast("您好，您先创建微名片，才能和别人进行交换名片！");
                //打开名片创建页面
                opencardinfo();
            } else {
                readhwhms();
            }
        }
    }

    // 华为附近的人
    private void readhwhms() {
        //先判断蓝牙和定位是否打开
        boolean isblue_open = ((pubapplication) this.getApplication()).isBlueEnabled();//检查蓝牙是否打开  true(打开)
        boolean isgps_open = ((pubapplication) this.getApplication()).isGpsEnabled(ListMore.this);//检查定位是否打开  true(打开)
        // When either Bluetooth or location is off a dialog explains the need, yet its confirm
        // button starts HMSNearbyFriends anyway; both paths pass the same c_in_fs value "1".
        if (!isgps_open || !isblue_open) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint_title)
                    .setMessage("使用该功能需要打开您的蓝牙和定位服务权限，否则无法使用。")
                    .setPositiveButton(R.string.queren_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent();
                            intent.setClass(ListMore.this,
                                    HMSNearbyFriends.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("c_in_fs", "1");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent();
            intent.setClass(ListMore.this,
                    HMSNearbyFriends.class);
            Bundle bundle = new Bundle();
            bundle.putString("c_in_fs", "1");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    // 打开名片创建页面
    private void opencardinfo() {
        // startActivityForResult returns at once, so the overlay shows and its hide is queued for
        // 1000 ms later, covering the change to the card screen for about a second.
        closeloadshowpar(true);// 打开加载层
        Intent intent = new Intent();
        intent.setClass(ListMore.this,
                UserCardInfo.class);
        startActivityForResult(intent, RETURN_USERCARD_CODE);
        closeloadshowpar(false);// 关闭加载层
    }

    // 读取剪切板内容并提取视频
    private void readclipboard() {
        // Runs one second after each onResume; every failure inside is swallowed, so any problem
        // just means no prompt appears.
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //得到剪切服务
            ClipData clipData = clipboard.getPrimaryClip(); //得到剪切板
            // On Android 10 and later the platform gives no clip to an app whose window lacks
            // input focus, and this null check then ends the method quietly.
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    if (item.getText() != null) {
                        String tmp_cliptxt = item.getText().toString();
                        //提示是否要提取视频
                        if (tmp_cliptxt.indexOf("http") >= 0 && (tmp_cliptxt.indexOf("douyin.") > 0 || tmp_cliptxt.indexOf("kuaishou.") > 0 || tmp_cliptxt.indexOf("xhslink.") > 0)) {
                            Dialog alertDialog = new AlertDialog.Builder(ListMore.this)
                                    .setTitle(R.string.hello)
                                    .setMessage("是否要对当前剪切板中的视频进行去水印？")
                                    .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The link is put into the box first because
                                            // readcoopqr reads the box, not the clipboard; setting
                                            // the text also runs the watcher.
                                            edt_listmore_coopedit.setText(tmp_cliptxt);
                                            // 关闭窗口
                                            dialog.dismiss();
                                            dialog.cancel();
                                            readcoopqr();//提取视频源地址
                                            // Clearing the clipboard text means the next resume
                                            // finds no matching text, so the same link is not
                                            // offered twice.
                                            clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                                            clipboard.setText(null);// 清空剪贴板
                                        }
                                    })
                                    .setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    })
                                    .create();// 创建对话框
                            alertDialog.show();
                            // Set after show, which still takes effect, so only the two buttons
                            // close this prompt.
                            alertDialog.setCanceledOnTouchOutside(false);//点击外部对话框不会消失
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // 提取视频源地址
    private void readcoopqr() {
        // An empty box gives a dialog asking for a link and sends nothing.
        if (edt_listmore_coopedit.getText().toString().length() > 0) {
            String tmp_text_coop = edt_listmore_coopedit.getText().toString().replace("%", "").replace("'", "").replace("\n", " ");//使用地址
            //判断是否是外链
            if (tmp_text_coop.indexOf("https://") < 0 && tmp_text_coop.indexOf("http://") < 0) {
                ((pubapplication) ListMore.this.getApplication()).showpubDialog(ListMore.this, getResources().getString(R.string.hint_title), "您输入的链接地址不正确。");
            } else {
                //视频源地址接口
                // The POST runs on a worker thread; its reply is handled back on the main thread.
                new Thread(new Runnable() { public void run() {
                // readcoopqsy does blocking network I/O, so it runs on this thread; the cleaned
                // text is captured because it is effectively final.
                final String tmp_hqres = readcoopqsy("1", "", tmp_text_coop);
                // Dialogs and startActivity have to run on the main thread, so the whole reply
                // handling is posted back with runOnUiThread.
                runOnUiThread(new Runnable() { public void run() {
                // An empty reply means a network failure, an encoding failure or an HTTP error. It
                // is reported as a bad link.
                if (tmp_hqres.length() > 0) {
                    try {
                        JSONObject tmp_json = new JSONObject(tmp_hqres);
                        // A reply without a code field falls back to "101", which is neither "200"
                        // nor a special code, so it ends in the plain message dialog.
                        String result_code = tmp_json.optString("code", "101");
                        // For "200" the data field is the video address; it goes to UserVedioPlay
                        // as the file with an empty path head and type "3".
                        if (result_code.equalsIgnoreCase("200")) {
                            //获取成功
                            String result_url = tmp_json.optString("data", "");
                            //打开播放页面
                            Intent intent = new Intent(ListMore.this, UserVedioPlay.class);
                            Bundle bundle_sp = new Bundle();
                            bundle_sp.putString("c_go_sppath", "");// 播放路径头
                            bundle_sp.putString("c_go_spfile", result_url);// 播放路径文件
                            bundle_sp.putString("c_go_sptype", "3");
                            bundle_sp.putString("c_in_cjid", "");
                            bundle_sp.putString("c_in_type", "");
                            bundle_sp.putString("c_in_title", "");
                            bundle_sp.putString("c_in_price", "0");
                            bundle_sp.putBoolean("c_in_flag", true);
                            bundle_sp.putInt("c_in_fs", 2);
                            intent.putExtras(bundle_sp);// 参数赋值
                            startActivity(intent);
                        } else {
                            // The server's msg is shown when present; otherwise a fixed failure
                            // text is used.
                            String result_msg = tmp_json.optString("msg", "视频地址获取失败！");
                            // Codes "102" and "104" offer a help page, "105" offers feedback with
                            // the link filled in, and any other non-200 code shows the message
                            // alone.
                            if (result_code.equalsIgnoreCase("102") || result_code.equalsIgnoreCase("104")) {
                                Dialog alertDialog3 = new AlertDialog.Builder(ListMore.this)
                                        .setTitle(R.string.hello)
                                        .setMessage(result_msg)
                                        .setPositiveButton("查看操作帮助", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                String tmp_domain = ((pubapplication) ListMore.this.getApplication()).c_pub_cur_webmain_m;// 当前域名
                                                if (tmp_domain.length() == 0) {
                                                    tmp_domain = ((pubapplication) ListMore.this.getApplication()).c_pub_webdomain_m;// 域名取默认域名
                                                }
                                                // The help link uses the same domain fallback as the
                                                // web row and adds "c_app=a" plus name_lm.
                                                String cur_url = tmp_domain + "/help/qsysm.html?c_app=a" + getResources().getString(R.string.name_lm);
                                                callopenweb(cur_url, 0, 0, "", "", "", 0);
                                            }
                                        })
                                        .setNegativeButton(R.string.close_btn, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .create();// 创建
                                alertDialog3.show();
                                alertDialog3.setCanceledOnTouchOutside(false);//点击外部对话框不会消失
                            } else {
                                if (result_code.equalsIgnoreCase("105")) {
                                    Dialog alertDialog3 = new AlertDialog.Builder(ListMore.this)
                                            .setTitle(R.string.hello)
                                            .setMessage(result_msg + "\n您也可以把你要去除的水印内容反馈给我们，我们会不断的改进更新。")
                                            .setPositiveButton("意见反馈", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    Intent intent = new Intent();
                                                    Bundle bundle_cm = new Bundle();
                                                    intent.setClass(ListMore.this,
                                                            UserYjfk.class);
                                                    // The feedback text carries the cleaned link, so the
                                                    // feedback screen opens with it already filled in.
                                                    bundle_cm.putString("c_go_txt", "我的视频地址内容无法去水印，请帮忙看看是否能改进，内容如下：" + tmp_text_coop);// 反馈内容
                                                    bundle_cm.putInt("c_go_lm", 1);
                                                    bundle_cm.putString("c_go_url", "");
                                                    intent.putExtras(bundle_cm);
                                                    startActivity(intent);
                                                }
                                            })
                                            .setNegativeButton(R.string.close_btn, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                }
                                            })
                                            .create();// 创建
                                    alertDialog3.show();
                                    alertDialog3.setCanceledOnTouchOutside(false);//点击外部对话框不会消失
                                } else {
                                    ((pubapplication) ListMore.this.getApplication()).showpubDialog(ListMore.this, getResources().getString(R.string.hint_title), result_msg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        ((pubapplication) ListMore.this.getApplication()).showpubDialog(ListMore.this, getResources().getString(R.string.hint_title), "视频地址获取失败！" + e.toString());
                    }
                } else {
                    ((pubapplication) ListMore.this.getApplication()).showpubDialog(ListMore.this, getResources().getString(R.string.hint_title), "您输入的链接地址不正确。");
                }
                } });
                } }).start();
            }
        } else {
            ((pubapplication) ListMore.this.getApplication()).showpubDialog(ListMore.this, getResources().getString(R.string.hint_title), "请先输入的链接地址才能提取。");
        }
    }

    // 读取视频源URL地址
    private String readcoopqsy(String ac_lb, String ac_tag, String ac_txt) {
        // The platform guarantees UTF-8, so the catch cannot run in practice; the encoded text is
        // what both the signature and the c_txt field use.
        try {
            ac_txt = URLEncoder.encode(ac_txt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        String returnvalue = "";
        String readurl = "";
        try {
            // The signature input joins, in this order, "coop_dyqsy_", category, tag, user id,
            // encoded text, "a" and name_lm, e.g. "1", "", "u7", "abc" and "demo" give
            // "coop_dyqsy_1u7abcademo"; a change in order or fields changes the signature.
            String c_ac_sign = MD5.lowMD5("coop_dyqsy_" + ac_lb + ac_tag + ((pubapplication) ListMore.this.getApplication()).c_pub_cur_user + ac_txt + "a" + getResources().getString(R.string.name_lm));
            // 把信息封装到Map对象中，这些参数就相当于一个一个的表单字段。
            Map<String, String> params = new HashMap<String, String>();
            // c_lm carries the ac_tag argument, and c_app repeats the same "a" plus name_lm suffix
            // that went into the signature.
            params.put("c_lb", ac_lb);
            params.put("c_lm", ac_tag);
            params.put("c_uid", ((pubapplication) ListMore.this.getApplication()).c_pub_cur_user);
            params.put("c_txt", ac_txt);
            params.put("c_sign", c_ac_sign);
            params.put("c_app", "a" + getResources().getString(R.string.name_lm));
            // This endpoint sits on c_cur_wby_domain with no fallback, unlike the web pages that
            // fall back to the default domain.
            readurl = ((pubapplication) ListMore.this.getApplication()).c_cur_wby_domain + "/wxxcxweb/getTpDecorate/qsyapi.php";// 域名取用户对应域名
            returnvalue = pubfunc.sendPostRequest(readurl, params, "utf-8", 6);
            try {
                // A reply of "http_error_400" becomes empty, and so does any exception above, so
                // the caller sees one empty result for all these failures.
                if (returnvalue.equalsIgnoreCase("http_error_400")) {
                    returnvalue = "";
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            returnvalue = "";
        }
        return returnvalue;
    }

    // 调用打开WEB窗口
    private void callopenweb(String in_url, int in_zoom, int in_share, String share_pic, String share_sort, String share_ms, int in_stamp) {
        // 判断网络可用再执行后面的操作
        if (((pubapplication) ListMore.this.getApplication()).isNetworkAvailable()) {
            // The overlay shows before the start and its hide is queued for one second later; with
            // no network a toast appears and nothing opens.
            closeloadshowpar(true);// 打开加载层
            Intent intent = new Intent();
            // Zoom, share flag, address, share title and share text go into the extras; the
            // share_pic argument travels under the key c_share_url.
            intent.setClass(ListMore.this, webmain.class);
            Bundle bundle = new Bundle();
            bundle.putInt("c_zoom", in_zoom);// 是否可以放大缩小
            bundle.putInt("c_share", in_share);// 是否显示分享
            bundle.putString("c_cur_url", in_url);// 网址
            bundle.putString("c_share_url", share_pic);
            bundle.putString("c_share_name", share_sort);// 分享标题
            bundle.putString("c_share_text", share_ms);// 分享描述
            intent.putExtras(bundle);
            startActivity(intent);
            closeloadshowpar(false);// 关闭加载层
        } else {
            ((pubapplication) ListMore.this.getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }
    }

    // 调用打开WEB窗口
    private void callopenwebtwo(String in_url_two) {
        // 判断网络可用再执行后面的操作
        if (((pubapplication) ListMore.this.getApplication()).isNetworkAvailable()) {
            closeloadshowpar(true);// 打开加载层
            Intent intent = new Intent();
            // coopwebmain gets only the address; all user, area and share extras are empty strings
            // or zero.
            intent.setClass(ListMore.this, coopwebmain.class);
            Bundle bundle = new Bundle();
            bundle.putString("c_cur_url", in_url_two);// 网址
            bundle.putString("c_cur_user", "");// 用户
            bundle.putString("c_cur_username", "");// 用户名称
            bundle.putString("c_cur_userpic", "");// 用户头像
            bundle.putString("c_cur_usersex", "");// 用户性别
            bundle.putString("c_cur_area", "");// 用户地区
            bundle.putString("c_cur_areaname", "");// 用户地区名称
            bundle.putString("c_cur_wzgrade", "0");
            bundle.putInt("c_share", 0); // 当前页面是否允许分享
            bundle.putString("c_share_pic", "");// 当前页面分享图片内容
            bundle.putInt("c_share_sort", 0);// 当前页面分享类别
            bundle.putInt("c_share_ms", 0);
            intent.putExtras(bundle);
            startActivity(intent);
            closeloadshowpar(false);// 关闭加载层
        } else {
            ((pubapplication) ListMore.this.getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }
    }

    // 延时关闭动画窗口
    private void closeloadshowpar(boolean in_type) {
        // A true argument shows the overlay at once; false posts the hide to the main looper 1000
        // ms later, so callers pair true before starting a screen with false after it.
        if (in_type) {
            loadshowFramelayout.setVisibility(View.VISIBLE);// 显示框架-公用
        } else {
            // The no-argument Handler binds to the calling thread's looper, which is the main
            // thread for every caller here, so the delayed hide runs on the UI thread.
            new Handler().postDelayed(new Runnable() {// 公用
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);// 隐藏框架-公用
                }
            }, 1000);
        }
    }

    // Intent回传结果显示
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RETURN_USERCARD_CODE:
                // A RESULT_OK from card creation goes straight to readhwhms; the sign-in and card
                // checks in readchkcard are not run again.
                if (resultCode == Activity.RESULT_OK) {
                    readhwhms();
                }
                break;
            case REQUEST_PIC_CODE://表示返回图片本地路径（选择图片）
                if (resultCode == RESULT_OK) {
                    // The selected paths arrive under ImageSelector.SELECT_RESULT; an empty list
                    // starts nothing.
                    ArrayList<String> mPaths = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    if (mPaths.size() > 0) {
                        String tmp_piclist = "";
                        // Builds a JSON array by string joining and skips empty paths, e.g.
                        // "/a.jpg" and "/b.jpg" give
                        // [{"url":"/a.jpg","text":""},{"url":"/b.jpg","text":""}].
                        for (int i = 0; i < mPaths.size(); i++) {
                            if (mPaths.get(i).length() > 0) {
                                if (tmp_piclist.length() == 0) {
                                    tmp_piclist = tmp_piclist + "{\"url\":\"" + mPaths.get(i) + "\",\"text\":\"\"}";
                                } else {
                                    tmp_piclist = tmp_piclist + ",{\"url\":\"" + mPaths.get(i) + "\",\"text\":\"\"}";
                                }
                            }
                        }
                        // When every path was empty the joined text stays empty, shorter than 3,
                        // and an empty list is passed instead of "[]".
                        if (tmp_piclist.length() < 3) {
                            tmp_piclist = "";
                        } else {
                            tmp_piclist = "[" + tmp_piclist + "]";
                        }
                        Intent intent = new Intent(ListMore.this, PhotoPTView.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("c_in_fs", 1);
                        // The count is the list size, which includes any empty paths skipped
                        // above.
                        bundle.putInt("c_in_num", mPaths.size());// 选中的图片数量
                        // PhotoPTView always gets 540 by 960 from this screen, whatever the picked
                        // images measure.
                        bundle.putInt("c_in_width", 540);// 图片宽度
                        bundle.putInt("c_in_height", 960);// 图片高度
                        bundle.putString("c_in_linkid", "");
                        bundle.putString("c_in_hlid", "");
                        bundle.putString("c_in_type", "");
                        bundle.putString("c_in_sort", "");
                        bundle.putString("c_in_xl", "");
                        bundle.putString("c_in_piclist", tmp_piclist);// 传过去的图片列表
                        bundle.putString("c_in_title", "");
                        bundle.putString("c_in_pic", "");
                        bundle.putString("c_in_locpic", "");
                        bundle.putString("c_in_price", "");
                        bundle.putString("c_in_flag", "0");
                        bundle.putString("c_in_lochbid", "");
                        bundle.putString("c_in_loctext", "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 销毁窗口事件
    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer's background thread; a cancelled Timer cannot schedule again,
        // which is fine because each screen instance creates its own.
        tExit.cancel();
        super.onDestroy();
    }

    // 暂停页面事件
    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause is paired with the resume call in onResume.
        MobclickAgent.onPause(this);// 友盟统计
    }

    // 恢复页面事件
    @Override
    protected void onResume() {
        // Each resume posts a fresh clipboard check one second later on the main thread, so
        // returning to this screen can show the prompt again.
        new Handler().postDelayed(new Runnable() {// 公用
            public void run() {
                readclipboard();//读取剪切板内容并提取视频
            }
        }, 1000);
        super.onResume();
        MobclickAgent.onResume(this);// 友盟统计
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press arms isExit, shows a toast and schedules the reset; a second press before
        // the reset, e.g. at 1.5 s, finishes and exits, while one at 2.5 s counts as a first press
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true; // 准备退出
                ((pubapplication) this.getApplication()).showpubToast(getResources().getString(R.string.quit_message));
                // A java.util.TimerTask can be scheduled only once, so each first press gets a reset of its own.
                tExit.schedule(newExitReset(), 2000);
                // super.onKeyDown is never called, so the default back handling does not run and
                // the screen closes only through the second-press branch; other keys also return
                // false without reaching super.
                return false;
            } else {
                // finish closes this screen before exitmain is told to leave the app.
                finish();
                // 退出应用
                ((pubapplication) this.getApplication()).exitmain();
            }
        }
        return false;
    }

    /**
     * Created with each instance, so every ListMore has its own Timer thread, stopped in
     * onDestroy.
     */
    Timer tExit = new Timer();
    /**
     * Runs on the Timer's own thread. It only sets isExit back to false.
     */
    private TimerTask newExitReset() {
        return new TimerTask() {
            @Override
            public void run() {
                // Being static, this reset also clears the flag for any other ListMore instance
                // that reads it.
                isExit = false; // 取消退出
            }
        };
    }
}
