/*
 * Lets a signed-in user edit a short text, optionally keep an attached picture, and post it to
 * Sina Weibo or Tencent Weibo. The chosen service sits in i_weibo_lb, and the send button passes
 * it to sendweibodata. That method posts straight away when a stored token exists. Otherwise it
 * starts that service's authorization, whose listeners save the tokens and user details in the
 * application object and post a default text. A full-screen loading overlay is shown on send and
 * hidden on the main thread through load_handler. The shared counter i_weibo_send_num closes the
 * screen after the second successful post.
 */
package com.ixvevio.baike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.baike.tools.MD5;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONObject;

public class ShareWeibo extends Activity {
	EditText txt_shareweibo_info;
	ImageView img_shareweibo_pic = null;
	ImageView img_shareweibo_del;
	ImageView btn_shareweibo_qq;
	ImageView btn_shareweibo_sina;
	TextView txt_shareweibo_title;
	TextView txt_char_expries;
	Context mContext;
	String c_afferent_userno = "";
	String c_afferent_title = ""; //参数数据
	String c_afferent_pic = ""; //参数数据
	String c_afferent_locpic = ""; //图片本地文件名
	Bitmap c_tmp_cur_bitmap = null;
	Bitmap c_tmp_weibo_bitmap = null;
	int i_weibo_lb = 2;
	private Oauth2AccessToken mAccessToken; 
	WeiboAuth mWeiboAuth;
	SsoHandler mSsoHandler;
	int i_weibo_send_num =0;	
	private View loadshowFramelayout=null;
	private final int RETURN_QQWEIBO_USERKEY = 1003;
	//初始化微博分享接口
	private IWeiboShareAPI  mWeiboShareAPI = null;    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//消除窗格头
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareweibo);
        pubapplication.getInstance().addActivity(this);  
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
    		// Replaces the platform's default thread policy with log-only penalties, so
    		// main-thread network and disk access is logged instead of throwing
    		// NetworkOnMainThreadException.
    		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
    				.detectDiskReads()  
    				.detectDiskWrites()  
    				.detectNetwork()   
    				.penaltyLog()
    				.build()); 
    		// Only leaked SQLite objects are checked at VM level, and penaltyDeath ends the
    		// process when one is found.
    		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
    				.detectLeakedSqlLiteObjects()  
    				.penaltyLog()  
    				.penaltyDeath()  
    				.build());  
    	}     		
        // The extras must carry c_user, c_title and c_pic; the title becomes the editable text and
        // the picture decides the preview branch in onInit.
        Bundle bundle = this.getIntent().getExtras();		//接受传递参数
        c_afferent_userno = bundle.getString("c_user"); //帐号        
        c_afferent_title = bundle.getString("c_title"); //参数标题
        c_afferent_pic = bundle.getString("c_pic"); //参数图片
	    // An empty current user sends the visitor to the login screen and ends this activity, so
	    // onInit and every listener below run only for a signed-in user.
	    if(((pubapplication) this.getApplication()).c_pub_cur_user.length()==0){
	    	Intent mainIntent = new Intent();
			mainIntent.setClass(ShareWeibo.this, UserLogin.class);
			startActivity(mainIntent);
			finish();     
	    }else{				
			onInit();
	    }
	}
	 
	private void onInit() {
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		mContext = this.getApplicationContext();
		// The share API is created only when the Sina client package is installed; sendweibodata
		// calls sina_wb_update_app under the same check, so the field is never used while null.
		if(((pubapplication) this.getApplication()).checkApkExist(this,"com.sina.weibo")){
			//初始化微博分享接口
		    mWeiboShareAPI  = WeiboShareSDK.createWeiboAPI(this, ((pubapplication) this.getApplication()).mSina_Weibo_KEY);
		    mWeiboShareAPI.registerApp();		
		}		
		txt_shareweibo_title = (TextView)findViewById(R.id.txt_shareweibo_title);
		txt_char_expries = (TextView)findViewById(R.id.txt_char_expries);
		txt_shareweibo_info = (EditText)findViewById(R.id.txt_shareweibo_info);   
		// textWatcher is a field initializer and exists before onInit runs. Setting the text on
		// the next line fires afterTextChanged, so the remaining-character hint is filled in from
		// the start.
		txt_shareweibo_info.  addTextChangedListener (textWatcher);
		txt_shareweibo_info.setText(c_afferent_title);
		img_shareweibo_pic = (ImageView) findViewById(R.id.img_shareweibo_pic);
		loadshowFramelayout  = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout shareweibo_RLayout=(RelativeLayout)findViewById(R.id.shareweibo_RLayout); 
   		// The overlay is laid over the whole layout and starts hidden; closeloadshowpar shows and
   		// hides it.
   		shareweibo_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);   		
   		loadshowFramelayout.setVisibility(View.GONE); 
		Button btn_loadshow_background = (Button)loadshowFramelayout.findViewById(R.id.btn_loadshow_background);
		// Tapping the overlay background lets the user dismiss it without waiting for a send
		// result.
		btn_loadshow_background.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				loadshowFramelayout.setVisibility(View.GONE);  
			}			
		});   
		TextView txt_loadshow_hint = (TextView)loadshowFramelayout.findViewById(R.id.txt_loadshow_hint);
		txt_loadshow_hint.setText("　　正在发送...　　");		
		img_shareweibo_del = (ImageView) findViewById(R.id.img_shareweibo_del); 
		img_shareweibo_del.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				img_shareweibo_pic.setVisibility(View.GONE); 
				img_shareweibo_del.setVisibility(View.GONE); 
				// Clearing both paths makes every later send text-only, because the send methods
				// attach a picture only when the path is non-empty.
				c_afferent_pic="";
				c_afferent_locpic="";	
			}			
		});
				
		ImageView btn_shareweibo_return = (ImageView) findViewById(R.id.btn_shareweibo_return); 
		btn_shareweibo_return.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();  
			}			
		});
		
		ImageView btn_shareweibo_send = (ImageView) findViewById(R.id.btn_shareweibo_send); 
		btn_shareweibo_send.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The checks run in order: logged in, a service chosen, non-empty text. Only when
				// all pass is the overlay shown and the post started.
				if(((pubapplication) getApplication()).c_pub_cur_user.length()==0){
	      		  ((pubapplication) getApplication()).showpubToast("对不起，您没有登陆不能发送微博！");
	      	  }else{
	      		  if(i_weibo_lb == 0){ 
	      			((pubapplication) getApplication()).showpubToast("请先选择要分享到哪个微博！"); 
	      		  }else{
	      			   if (txt_shareweibo_info.getText().length()==0){
	      				   ((pubapplication) getApplication()).showpubToast("对不起，请输入您想分享的内容！"); 
	      			   }else{
	      				   closeloadshowpar(true);
	      					sendweibodata(i_weibo_lb,txt_shareweibo_info.getText().toString());
	      			   }   	  			  
	      		  } 		  
				}
			}			
		});
		
		btn_shareweibo_sina = (ImageView) findViewById(R.id.btn_shareweibo_sina); 
		btn_shareweibo_sina.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The value 1 selects the Sina branch of sendweibodata and 2 the Tencent branch.
				// i_weibo_lb starts at 2, so Tencent is chosen until the user taps another button.
				i_weibo_lb =1;
				txt_shareweibo_title.setText("分享到新浪微博");
				btn_shareweibo_sina.setImageResource(R.drawable.sina_checked);
				btn_shareweibo_qq.setImageResource(R.drawable.qq_uncheck);
			}			
		});
		
		btn_shareweibo_qq = (ImageView) findViewById(R.id.btn_shareweibo_qq);
		btn_shareweibo_qq.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				i_weibo_lb =2;
				txt_shareweibo_title.setText("分享到腾讯微博");
				btn_shareweibo_sina.setImageResource(R.drawable.sina_uncheck);
				btn_shareweibo_qq.setImageResource(R.drawable.qq_checked);
			}			
		});
		
		if (c_afferent_pic.length()!=0){
			// A path containing the device's storage root counts as a local file and is decoded
			// directly. Any other value is treated as a network image.
			if (c_afferent_pic.indexOf(((pubapplication) this.getApplication()).pub_cur_sdcard)>=0){
				c_afferent_locpic =  c_afferent_pic;
				c_tmp_cur_bitmap = BitmapFactory.decodeFile(c_afferent_pic, null);
				img_shareweibo_pic.setImageBitmap(c_tmp_cur_bitmap);
			}else{
				ImageManager2.from(this).displayImage(img_shareweibo_pic,c_afferent_pic,R.drawable.loading,120,120,0,1);	
				// The 500 ms delay gives displayImage time to fill the memory cache. The cached
				// 120x120 bitmap is then written as a JPEG at quality 75, and c_afferent_locpic
				// ends up holding the value Bitmaptofile returns.
				new Handler().postDelayed(new Runnable(){
	       			public void run() {	     
	       				//把网络图片缓存保存为本地文件
	   		 			c_afferent_locpic = MD5.getMD5(c_afferent_pic);
	   		 		    Bitmap tmp_bmp = ImageManager2.from(ShareWeibo.this).readmemorycacheImage(c_afferent_pic,120,120);	      	
	   		 		    String tmp_path = ((pubapplication) getApplication()).PIC_TEMP_PATH;	   		 		    
	   		 			// Without storage the phone-memory temp folder is used instead.
	   		 			if (!((pubapplication) getApplication()).gethasSdcard())
	   		 				tmp_path = ((pubapplication) getApplication()).PIC_TEMP_PATH_MOB;	
	   		 			c_afferent_locpic = ((pubapplication) getApplication()).Bitmaptofile(tmp_bmp,tmp_path+"ixvevio_baike_weibo.jpg",75);
	      		
	       			}
	       		 },500);
			}	
		}else{ 
			img_shareweibo_pic.setVisibility(View.GONE);
	        img_shareweibo_del.setVisibility(View.GONE);
			}	
	}
	
	private TextWatcher textWatcher=new TextWatcher(){
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	    	
	    }
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	
	    }
	    @Override
	    public void afterTextChanged(Editable s) {
	        int i_zs = txt_shareweibo_info.getText().length();
	        // The hint counts down from a 140-character limit. At 100 characters it shows 40
	        // remaining; above 140 it keeps its last text.
	        if (i_zs<=140){
	        	txt_char_expries.setText("还可写"+String.valueOf(140-i_zs)+"个字");  
	        }
	    }   
	};
	
	private void sendweibodata(int tmp_lb,String tmp_info){
		// The edited text replaces the passed-in title, so both services post what is in the edit
		// box.
		c_afferent_title = tmp_info; 
		((pubapplication) this.getApplication()).readweibodata(tmp_lb,((pubapplication) this.getApplication()).c_pub_cur_user);		
		switch(tmp_lb){
		  case 1:
			  // A valid saved Sina token posts at once, through the client app if it is installed
			  // and through the web API if not. Without one, authorization starts, and the typed
			  // text is not posted by that path.
			  if (mAccessToken != null && mAccessToken.isSessionValid()) {
				  if(((pubapplication) this.getApplication()).checkApkExist(this,"com.sina.weibo")){				 
						sina_wb_update_app(mAccessToken,c_afferent_locpic,c_afferent_title,"0.0","0.0"); 
			     }else{
			    	 sina_wb_update(mAccessToken,c_afferent_locpic,c_afferent_title,"0.0","0.0"); 
			     }
				  
			  }else{
			     sinaweiboAuthnews();
			  }
			break;
		  case 2:
			   // The Tencent token is read from shared preferences. A null or empty value starts
			   // authorization instead of posting.
			   if (Util.getSharePersistent(mContext, "ACCESS_TOKEN")!=null) {
					if (Util.getSharePersistent(mContext, "ACCESS_TOKEN").length() > 0) {
						if (c_afferent_title.length()>0){
							  // Each ampersand is escaped for the request, so "A&B" is sent as
							  // "A%26B".
							  c_afferent_title = c_afferent_title.replaceAll("\\&", "%26"); 
						}                 
					    AccountModel mAccount = new AccountModel();
			            String accessToken = Util.getSharePersistent(mContext, "ACCESS_TOKEN");
			            mAccount.setAccessToken(accessToken);             
			            new WeiboAPI(mAccount).addWeibo(mContext,c_afferent_title,  "json",0, 0, 0,0, new QQWeiboSendListener(),null, 4);
				        ((pubapplication) getApplication()).showpubToast("微博发送中..."); 
					}else{
						QQweiboauthnews();
						}
			   }else{
					QQweiboauthnews();
				}	     									  
			break;
		  case 3:
			  ((pubapplication) getApplication()).showpubToast("对不起，暂时不能发送人人网微博！"); 
			break;
	    default:
			break;
		}		
	}   
	   
	/**
	 * Wraps a code in a Message so callbacks on any thread can reach load_handler, which runs on
	 * the main thread that created this activity.
	 */
	private void sendmsg(int tmp_lb){
		Message msg = new Message();
	    msg.what=tmp_lb;       
	    load_handler.sendMessage(msg);		
	}	
    /**
     * true shows the overlay at once. false hides it after one second, so the result toast can be
     * read first.
     */
    @SuppressWarnings("deprecation")
	private void closeloadshowpar(boolean b_flag){
		if (b_flag){		
			loadshowFramelayout.setVisibility(View.VISIBLE);  
		}else{
			new Handler().postDelayed(new Runnable(){
       			public void run() {	      			
   					loadshowFramelayout.setVisibility(View.GONE); 
       			}
       		 },1000);
		}		    	    	
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The request code comes from the Authorize activity started in QQweiboauthnews. A token
		// saved by that screen leads to loading the Tencent profile.
		case RETURN_QQWEIBO_USERKEY:
			if (Util.getSharePersistent(mContext, "ACCESS_TOKEN")!=null) {
				if (Util.getSharePersistent(mContext, "ACCESS_TOKEN").length() > 0) {
					readqqweibodata();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		
		// mSsoHandler is set only after Sina authorization has started, and it must receive this
		// result to finish that flow.
		if (mSsoHandler != null) {
			
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data); 			
		}	
	}	
		
	@Override
	protected void onDestroy() {		
		// Recycling frees the bitmaps' pixel memory; the fields are cleared so nothing reaches the
		// recycled objects later.
		if(c_tmp_cur_bitmap != null){c_tmp_cur_bitmap.recycle();  c_tmp_cur_bitmap = null; System.gc();}
		if(c_tmp_weibo_bitmap != null){c_tmp_weibo_bitmap.recycle();  c_tmp_weibo_bitmap = null; System.gc();}
		if (img_shareweibo_pic!=null){
			img_shareweibo_pic.setBackgroundDrawable(null);  
			img_shareweibo_pic = null;
	    }		
		super.onDestroy();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage can change views. Only code 1
	 * is handled, and it hides the overlay after the one-second delay.
	 */
	private Handler load_handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:			
				  closeloadshowpar(false);
				break;
			default:
				break;
			}
		}

	}; 
	
	/**
	 * Reads the Tencent profile on a worker thread, stores name and nick, records the token
	 * with updateweibodata and posts the default text.
	 */
	private void readqqweibodata(){		
	  // The work runs on a new thread because it makes a blocking HTTP request.
	  new Thread(new Runnable() {
	   public void run() {
	       AccountModel mAccount = new AccountModel();
	       String accessToken = Util.getSharePersistent(mContext, "ACCESS_TOKEN");            
	       mAccount.setAccessToken(accessToken);  
	       String tmp_json_url_a="";	
		   String tmp_wb_user ="";
		   String tmp_wb_name ="";	
		   try {
			   String tmp_ip=((pubapplication) getApplication()).getPsdnIp();
				// An empty address is replaced by a fixed fallback so the clientip parameter is
				// never blank.
				if (tmp_ip.length() == 0) {
					tmp_ip = "203.0.113.55";
				}	        
		        // The request carries the app key, the saved access token and open id, and the
		        // client address.
		        tmp_json_url_a = ((pubapplication) getApplication()).c_qq_weibo_domain+"/api/user/info?format=json&oauth_consumer_key="+((pubapplication) getApplication()).mQQ_Weibo_KEY+"&access_token="+Util.getSharePersistent(mContext, "ACCESS_TOKEN")+"&openid="+Util.getSharePersistent(mContext, "OPEN_ID")+"&clientip="+tmp_ip+"&oauth_version=2.a&scope=all";
				    //读取http数据
					   String tmp_userurl= pubfunc.getContent(tmp_json_url_a,"utf-8",6); //返回 HTTP_ERROR 表示错误
					   // An empty reply or http_error_400 triggers one retry with an extra
					   // parameter. A second 400 ends the thread before anything is saved or
					   // posted.
					   if(tmp_userurl.length()==0||tmp_userurl.equalsIgnoreCase("http_error_400")){
						   tmp_userurl= pubfunc.getContent(tmp_json_url_a+"&c=124","utf-8",6); //返回 HTTP_ERROR 表示错误
						   if(tmp_userurl.equalsIgnoreCase("http_error_400")){
							   return;
						   }
					   }  
						    // A reply that is not JSON throws inside the try, and the empty catch
						    // lets the code go on with blank name and nick.
						    String mData = tmp_userurl.trim();
						    JSONObject jsonObject;						
								jsonObject = new JSONObject(mData);
							    String resulterrcode = jsonObject.getString("errcode");
							    String resultmsg = jsonObject.getString("msg");
							    // Name and nick are read only when errcode is "0" and msg is "ok".
							    // Both go to the application fields and to shared preferences
							    // under NAME and NICK.
							    if (resulterrcode.equalsIgnoreCase("0") && resultmsg.equalsIgnoreCase("ok")){
							    	JSONObject json_a = jsonObject.getJSONObject("data");	
									tmp_userurl = json_a.getString("head"); //头像
									if( tmp_userurl.length()>0){
										tmp_userurl = tmp_userurl + "/";
									}	
							    	if(tmp_wb_user.length()<=0){
										tmp_wb_user = json_a.getString("name");
										((pubapplication) getApplication()).c_pub_cur_qwb_user = tmp_wb_user;
										Util.saveSharePersistent(mContext, "NAME", tmp_wb_user);
							    	}
							    	if(tmp_wb_name.length()<=0){
							    		tmp_wb_name = json_a.getString("nick");	
										((pubapplication) getApplication()).c_pub_cur_qwb_name = tmp_wb_name;	
										Util.saveSharePersistent(mContext, "NICK", tmp_wb_name);
							    	}
							    }
					} catch (Exception e) {
					}			

			((pubapplication) getApplication()).updateweibodata(2,((pubapplication) getApplication()).c_pub_cur_user,Util.getSharePersistent(mContext, "ACCESS_TOKEN"),String.valueOf(Util.getSharePersistent(mContext, "EXPIRES_IN")),Util.getSharePersistent(mContext, "OPEN_ID"),Util.getSharePersistent(mContext, "OPEN_KEY"),tmp_wb_user,tmp_wb_name,((pubapplication) getApplication()).GetNowDate(2));
			((pubapplication) getApplication()).showpubToast("腾讯微博认证成功！");
			// After the tokens are recorded, the application's default text is posted with no
			// callback, so its result is never reported.
			new WeiboAPI(mAccount).addWeibo(mContext, ((pubapplication) getApplication()).c_pub_moren_wb_info, "json",0, 0, 0,0, null, null, 4);
	   }
	  }).start();
	}	
		

	
	private class QQUserShowListener implements HttpCallback {
		@Override
		public void onResult(Object result) {
		}
	}
	
	/**
	 * Result handler for the post started in sendweibodata.
	 */
	private class QQWeiboSendListener implements HttpCallback {
		@Override
		public void onResult(Object result) {
			// A failed request gives no result.
			if (result != null) {
				((pubapplication) getApplication()).showpubToast("腾讯微博发送成功！");
				// The counter is shared with SinaWeiboSendListener. The first success leaves the
				// screen open and the second closes it.
				i_weibo_send_num++;
				if(i_weibo_send_num>1){ finish(); }
			}else{
				((pubapplication) getApplication()).showpubToast("腾讯微博发送失败！");
			}
			// Sent on every result so the overlay always hides.
			Message msg = new Message();
	        msg.what=1;     
	        load_handler.sendMessage(msg);
		}		
	}
	
	private void QQweiboauthnews(){
		// The Tencent key must be a decimal number; Long.valueOf throws otherwise.
		long appid = Long.valueOf(((pubapplication) getApplication()).mQQ_Weibo_KEY); 
		String app_secret = ((pubapplication) getApplication()).mQQ_Weibo_SECRET; 
		AuthHelper.register(mContext, appid, app_secret, new OnAuthListener() {
			// 如果手机没有安装腾讯微博客户端
			@Override
			public void onWeiBoNotInstalled() {
				// The listener is removed before the Authorize screen opens. Its result comes back
				// through onActivityResult with RETURN_QQWEIBO_USERKEY.
				AuthHelper.unregister(mContext);
				Intent i = new Intent(ShareWeibo.this, Authorize.class);
				startActivityForResult(i, RETURN_QQWEIBO_USERKEY);
			}

			// 如果腾讯微博版本不支持
			@Override
			public void onWeiboVersionMisMatch() {
				AuthHelper.unregister(mContext);
				Intent i = new Intent(ShareWeibo.this, Authorize.class);
				startActivityForResult(i, RETURN_QQWEIBO_USERKEY);
			}

			// 验证失败
			@Override
			public void onAuthFail(int result, String err) {
				((pubapplication) getApplication()).showpubToast("腾讯微博授权失败！");
				// After a failure the listener is removed and no message reaches load_handler, so
				// the overlay stays until the user dismisses it.
				AuthHelper.unregister(ShareWeibo.this);
			}

			// 验证成功
			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				// 取得登录access Token ,openid,openkey 
				Util.saveSharePersistent(mContext, "ACCESS_TOKEN", token.accessToken); 
				// These keys are the ones sendweibodata, onActivityResult and readqqweibodata read
				// back. The refresh token is stored as empty.
				Util.saveSharePersistent(mContext, "EXPIRES_IN", String.valueOf(token.expiresIn)); 
				Util.saveSharePersistent(mContext, "OPEN_ID", token.openID);
				Util.saveSharePersistent(mContext, "OPEN_KEY", token.omasKey);
				Util.saveSharePersistent(mContext, "REFRESH_TOKEN", ""); 
				Util.saveSharePersistent(mContext, "CLIENT_ID", ((pubapplication) getApplication()).mQQ_Weibo_KEY);                                    
				// Stored in whole seconds: 1234567 ms becomes "1234".
				Util.saveSharePersistent(mContext, "AUTHORIZETIME",String.valueOf(System.currentTimeMillis() / 1000L));
				AuthHelper.unregister(mContext);
				readqqweibodata();		
			}
		});		
		// Runs after register, so the listener above is in place before the auth flow reports
		// back.
		AuthHelper.auth(ShareWeibo.this, "");
	}	


	
	/** 新浪微博授权，结果由 sinaAuthListener 处理 */
	private void sinaweiboAuthnews() {             
		mWeiboAuth = new WeiboAuth(this, ((pubapplication) getApplication()).mSina_Weibo_KEY, ((pubapplication) getApplication()).mSina_Weibo_URL, ((pubapplication) getApplication()).mSina_Weibo_SCOPE);
		// Kept in a field because onActivityResult must forward the SSO result to
		// authorizeCallBack.
		mSsoHandler = new SsoHandler(ShareWeibo.this, mWeiboAuth);
		mSsoHandler.authorize(new sinaAuthListener()); 
	}	
	
	private class sinaAuthListener implements WeiboAuthListener {				
		@Override
		public void onComplete(Bundle values) {
			// A token from the returned bundle is saved only when its session is valid. The uid
			// then drives the profile request, and Long.valueOf needs it to be numeric.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(ShareWeibo.this.getApplicationContext(), mAccessToken);	
				((pubapplication) getApplication()).c_pub_cur_swb_uid = mAccessToken.getUid(); 		  
				UsersAPI mUsersAPI = new UsersAPI(mAccessToken);
				mUsersAPI.show(Long.valueOf(mAccessToken.getUid()), new SinaUserShowListener());		
			}else {
				((pubapplication) getApplication()).showpubToast("新浪微博签名错误！"); 
				sendmsg(1);
			}
		}

		/**
		 * Cancel and error both hide the overlay through sendmsg(1).
		 */
		@Override
		public void onCancel() {
			((pubapplication) getApplication()).showpubToast("新浪微博认证取消！");
			sendmsg(1);  	
		}

		@Override
		public void onWeiboException(WeiboException e) {			
			((pubapplication) getApplication()).showpubToast("新浪微博认证异常！");
			sendmsg(1); 
		}	
	}
	
	/**
	 * Handles the profile request from sinaAuthListener, records the account in the application
	 * and may post a default text.
	 */
	private class SinaUserShowListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// An empty response skips parsing and saving and shows only the failure toast.
			if (!TextUtils.isEmpty(response)) {
				String tmp_user ="";
				String tmp_name ="";
				try {
					JSONObject jsonObject = new JSONObject(response);	
					// The personal domain is preferred; when it is empty the numeric id is used as
					// the user value.
					tmp_user = jsonObject.getString("domain");//个性域名                                 					
					if(tmp_user.length()<=0){
						tmp_user =  jsonObject.getString("id"); //用户id		
					}	
					tmp_name = jsonObject.getString("screen_name");                     
					// A missing screen name falls back to a fixed label. If parsing fails, both
					// values stay empty and are still saved with the token.
					if (tmp_name.length()<=0){ tmp_name = "新浪用户"; } //微博昵称
					((pubapplication) getApplication()).c_pub_cur_swb_user = tmp_user; //新浪域名
					((pubapplication) getApplication()).c_pub_cur_swb_name = tmp_name; //新浪昵称				
				} catch (Exception e) {
					((pubapplication) getApplication()).showpubToast(String.valueOf(e.getMessage().toString()));
				}				
				((pubapplication) getApplication()).updateweibodata(1,((pubapplication) getApplication()).c_pub_cur_user,mAccessToken.getToken(),String.valueOf(mAccessToken.getExpiresTime()),((pubapplication) getApplication()).c_pub_cur_swb_uid,"",tmp_user,tmp_name,((pubapplication) getApplication()).GetNowDate(2));
			  ((pubapplication) getApplication()).showpubToast("新浪微博认证成功！");
			  // The default text is posted only when the application flag is exactly "1;0" or
			  // "1;1".
			  if(((pubapplication) getApplication()).c_pub_cur_isweibo.equals("1;0") || ((pubapplication) getApplication()).c_pub_cur_isweibo.equals("1;1")){
		  	          ((pubapplication) getApplication()).sina_wb_update(mAccessToken,"",((pubapplication) getApplication()).c_pub_moren_wb_info,"0.0","0.0");        		    		           
		  	      }
			} else {
				((pubapplication) getApplication()).showpubToast("新浪微博读取用户失败，请稍后再试！");				
			}
			// Hides the overlay whatever the outcome.
			sendmsg(1);  
		}
		@Override
		public void onWeiboException(WeiboException e) {
			((pubapplication) getApplication()).showpubToast("新浪微博读取用户异常出错，请稍后再试！" + e.getMessage().toString()); 
			sendmsg(1);  
		 }
	}
	private class SinaWeiboSendListener implements RequestListener {
		@Override
		public void onComplete(String response) {
            // The overlay hide is queued before the result toast, on both success and error.
            sendmsg(1); 
			if (!TextUtils.isEmpty(response)) {
				((pubapplication) getApplication()).showpubToast("新浪微博发送成功！");
				i_weibo_send_num++;
				if(i_weibo_send_num>1){ finish(); }
			}else{
				((pubapplication) getApplication()).showpubToast("新浪微博发送失败！"); 	
			}
		}
		@Override
		public void onWeiboException(WeiboException e) {
			sendmsg(1);  
			((pubapplication) getApplication()).showpubToast("新浪微博发送异常出错，请稍后再试！" + e.getMessage().toString());
		}
	}	
	
	
	/** 通过新浪微博客户端分享文字和图片 */
	private void sina_wb_update_app(Oauth2AccessToken tmp_accesstoken,String tmp_pic,String status,String lon,String lat) { 
		// Text and image objects are added only for non-empty values, so an empty path shares text
		// alone.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if(status.length()>0){
			TextObject textObject = new TextObject();
			textObject.text = status;
			weiboMessage.textObject = textObject; 
		}
		if(tmp_pic.length()>0){
			// The decoded bitmap is kept in a field so onDestroy can recycle it.
			c_tmp_weibo_bitmap = ((pubapplication) getApplication()).Filepictobitmap(tmp_pic);
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(c_tmp_weibo_bitmap);
			weiboMessage.imageObject = imageObject;		   
	    } 
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id of the request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);		
	}
	/** 通过新浪微博接口发送微博，有图片时带图上传 */
	private void sina_wb_update(Oauth2AccessToken tmp_accesstoken,String tmp_pic,String status,String lon,String lat) {  	   
		// A non-empty path first decodes c_afferent_locpic and, if that works, decodes tmp_pic in
		// its place. A non-null bitmap is uploaded with the text; otherwise only the text is
		// posted.
		if(tmp_pic.length()>0){
				     c_tmp_weibo_bitmap = ((pubapplication) getApplication()).Filepictobitmap(c_afferent_locpic);
					 if (c_tmp_weibo_bitmap !=null){ 
						 	c_tmp_weibo_bitmap = ((pubapplication) this.getApplication()).Filepictobitmap(tmp_pic);
					 }
					 if(c_tmp_weibo_bitmap !=null){					
	        	     	new StatusesAPI( tmp_accesstoken).upload(status, c_tmp_weibo_bitmap, lon, lat, new SinaWeiboSendListener());
					 }else{
		        	 	new StatusesAPI( tmp_accesstoken).update(status, lon, lat, new SinaWeiboSendListener());
					 }	        			 
			}else{
				new StatusesAPI( tmp_accesstoken).update(status, lon, lat, new SinaWeiboSendListener());
			}			
			// Hides the overlay after ten seconds whether or not the send listener has answered.
			new Handler().postDelayed(new Runnable(){
       			public void run() {	      			
   					loadshowFramelayout.setVisibility(View.GONE); 
       			}
       		 },10000);
	}
}
