/*
 * Shows the about screen and fills its version label with a prefix followed by Config's
 * versionName.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.R;

public class AboutU17Activity extends RootActivity {

	private TextView versionText;
	@Override
	protected void doCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about_u17);
		versionText=(TextView)findViewById(R.id.about_u17_version);
		versionText.setText("版本号:"+Config.getInstance().versionName);
	}

}
