/*
 * Adds one button per CITIES entry. Each click passes that city's name, and its code joined to its
 * name, to returnPrefs, which saves them and returns RESULT_OK.
 */
package com.ixvevio.baike;

import android.os.Bundle;
import android.view.View;

// 选择地区页面：结果保存在 Text 的 city_name 和 city_info（地区编号@$@地区名称）中
public class citylist extends FormPage {
	private static final String[][] CITIES = { { "110000", "北京" }, { "310000", "上海" }, { "440100", "广州" },
			{ "440300", "深圳" }, { "330100", "杭州" }, { "510100", "成都" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (final String[] city : CITIES) {
			addButton(city[1], new View.OnClickListener() {
				public void onClick(View v) {
					// For the first entry this stores city_name "北京" and city_info "110000@$@北京".
					returnPrefs("Text", "city_name", city[1], "city_info", city[0] + "@$@" + city[1]);
				}
			});
		}
	}
}
