/*
 * Shows one centred 20sp TextView with the temperature held in the WeatherBean singleton, or a
 * no-data message when that text is null or empty.
 */
package com.selrelio.weather;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.selrelio.bean.WeatherBean;

/**
 * 天气：显示天气模块保存的温度
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeatherBean weather = WeatherBean.getSingleTon();
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(20);
		// Read once in onCreate, so later changes do not show.
		text.setText(TextUtils.isEmpty(weather.wendu) ? "暂无天气信息" : "当前温度：" + weather.wendu);
		setContentView(text);
	}
}
