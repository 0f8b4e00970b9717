/*
 * A trimmed, non-empty user name becomes both c_pub_cur_user and c_pub_cur_name, the stored
 * follower settings are reset, and the screen returns RESULT_OK. A blank or spaces-only name only
 * shows a toast.
 */
package com.ixvevio.baike;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

// 登录页面：输入用户名后设为当前用户并返回
public class UserLogin extends FormPage {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText name = addInput("用户名", "");
		addButton("登录", new View.OnClickListener() {
			public void onClick(View v) {
				String user = name.getText().toString().trim();
				if (user.length() == 0) {
					app().showpubToast("请输入用户名！");
					return;
				}
				app().c_pub_cur_user = user;
				app().c_pub_cur_name = user;
				app().readuserzwtjdatatoxml("<data/>"); // 清空上一个用户的加粉设置(c_tmp_jfval_*，flag为0)
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
