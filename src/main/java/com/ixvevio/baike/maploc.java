/*
 * Fills the latitude and longitude fields from the c_lat and c_lng double extras. Confirm saves
 * both texts exactly as typed, unparsed, through returnPrefs.
 */
package com.ixvevio.baike;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

// 定位页面：结果保存在 LatLngText 的 dw_lat、dw_lng 中
public class maploc extends FormPage {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to 0 and is shown as "0.0".
		final EditText lat = addInput("纬度", String.valueOf(getIntent().getDoubleExtra("c_lat", 0)));
		final EditText lng = addInput("经度", String.valueOf(getIntent().getDoubleExtra("c_lng", 0)));
		addButton("确定", new View.OnClickListener() {
			public void onClick(View v) {
				returnPrefs("LatLngText", "dw_lat", lat.getText().toString(), "dw_lng", lng.getText().toString());
			}
		});
	}
}
