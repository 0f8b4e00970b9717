/*
 * Fills the form from the current user's name and mobile. Saving copies both fields back into
 * pubapplication, sets c_pub_cur_ismp from its default "0" to "1" and returns RESULT_OK.
 */
package com.ixvevio.baike;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

// 创建名片页面：保存后当前用户有了名片，以 RESULT_OK 返回
public class UserCardInfo extends FormPage {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText name = addInput("姓名", app().c_pub_cur_name);
		final EditText mob = addInput("手机号", app().c_pub_cur_mob);
		addButton("保存名片", new View.OnClickListener() {
			public void onClick(View v) {
				app().c_pub_cur_name = name.getText().toString();
				app().c_pub_cur_mob = mob.getText().toString();
				app().c_pub_cur_ismp = "1";
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
