/*
 * Shows the terms-of-service layout without a title bar and closes the screen when its return
 * image is tapped.
 */
package com.ixvevio.baike;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class TermofService extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android refuses window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termofservice);
		ImageView btn_termofservice_return = (ImageView)findViewById(R.id.btn_termofservice_return);
		btn_termofservice_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this activity, so the screen beneath it in the back stack, if any,
				// shows again.
				finish();
			}
		});
	}
}
