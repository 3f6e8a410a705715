package com.quararex.recommend.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.recommend.api.RecommendAPI;

import unnamed.AppUtil;
import unnamed.RecommendSetup;
import unnamed.TestButtonListener;

public class TestActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(AppUtil.getLayoutId(this, "main"));
		
		TextView tv = (TextView) findViewById(AppUtil.getViewId(this, "updateCountText"));
		if (tv != null) {
			tv.setText("可更新数目："
					+ RecommendAPI.getUpdateCount(this));
		}
		
		// Runs after getUpdateCount was already called above, so the count shown is read before
		// this setup.
		RecommendSetup.init(getApplicationContext(), "YOUR_APP_ID", "9999");
		
		Button mback = (Button) findViewById(AppUtil.getViewId(this, "button1"));
		mback.setOnClickListener(new TestButtonListener(this));
	}
}
