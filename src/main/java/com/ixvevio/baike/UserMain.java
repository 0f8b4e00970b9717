/*
 * A menu of four buttons. Three open another screen through the open helper. The share button
 * starts ShareWeibo with the current user id, the default text from c_pub_moren_wb_info and an
 * empty picture path.
 */
package com.ixvevio.baike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// 个人中心：登录、加粉设置、分享微博、服务条款
public class UserMain extends FormPage {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addButton("登录", open(UserLogin.class));
		addButton("加粉设置", open(UserZWTJ.class));
		addButton("分享到微博", new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UserMain.this, ShareWeibo.class);
				intent.putExtra("c_user", app().c_pub_cur_user);
				intent.putExtra("c_title", app().c_pub_moren_wb_info);
				intent.putExtra("c_pic", "");
				startActivity(intent);
			}
		});
		addButton("服务条款", open(TermofService.class));
	}

	/**
	 * Builds a new listener bound to the given Activity class; the screen it starts receives no
	 * extras.
	 */
	private View.OnClickListener open(final Class<?> page) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(UserMain.this, page));
			}
		};
	}
}
