/*
 * Shows the c_go_price extra as the fee. The pay button charges the current user through PayClient
 * with the c_go_lb and c_go_price extras. A true result shows a success toast and closes with
 * RESULT_OK; a false one leaves the screen open.
 */
package com.ixvevio.baike;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvevio.billing.PayClient;

// 开通/支付页面：支付成功才以 RESULT_OK 返回
public class UserAdDZ extends FormPage {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras, because getExtras returns null otherwise and the next line
		// fails.
		final Bundle extras = getIntent().getExtras();
		TextView info = new TextView(this);
		info.setText("开通费用：" + extras.getString("c_go_price") + "元");
		layout.addView(info);
		addButton("支付", new View.OnClickListener() {
			public void onClick(View v) {
				if (new PayClient().pay(app().c_pub_cur_user, extras.getInt("c_go_lb"), extras.getString("c_go_price"))) {
					app().showpubToast("支付成功，已开通！");
					setResult(RESULT_OK);
					finish();
				} else {
					app().showpubToast("支付未完成，暂时不能开通！");
				}
			}
		});
	}
}
