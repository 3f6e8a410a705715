/*
 * Demo screen that shows RecommendAPI's update count in a label, initializes RecommendAPI with an
 * id string and "9999", and attaches RecommendDemoListener to button1.
 */
package com.quararex.recommend.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.recommend.api.RecommendAPI;

import unnamed.RecommendDemoListener;
import unnamed.RecommendHelper;

public class TestActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(RecommendHelper.getLayoutId(this, "main"));
		
		// The update count is read before RecommendAPI.init runs below.
		TextView tv = (TextView) findViewById(RecommendHelper.getViewId(this, "updateCountText"));
		if (tv != null) {
			tv.setText("可更新数目："
					+ RecommendAPI.getUpdateCount(this));
		}
		
		RecommendAPI.init(getApplicationContext(), "YOUR_APP_ID", "9999");
		
		Button mback = (Button) findViewById(RecommendHelper.getViewId(this, "button1"));
		mback.setOnClickListener(new RecommendDemoListener(this));
	}
}
