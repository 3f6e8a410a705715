/*
 * Header bar that inflates R.layout.topbar into itself and shows the app name in brackets as its
 * title. It switches between a logged-in layout with the nickname and a guest layout according to
 * U17Comic.user. The action button and the title share one click listener built with a reference
 * to this bar. A cancel listener can be stored through setCanelListener and is null by default.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.activity.PassportSndaActivity;
import com.u17.comic.activity.PassportU17Activity;

public class TopBar extends LinearLayout {

	private LayoutInflater						inflater;
	private android.view.View.OnClickListener	clickListener	= null;
	private Button								actionButton	= null;
	private TextView 							titleText;
	TextView nicknameText;
	View guestLayout, userLayout;
	TopBar.TopBarCancelListener cancelListener = null;

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.topbar, this);
		clickListener = new TopBarClickListener(this);

		guestLayout = findViewById(R.id.guestLayout);
		userLayout = findViewById(R.id.loginLayout);
		
		actionButton = (Button) findViewById(R.id.id_topbar_logout);
		titleText = (TextView) findViewById(R.id.id_topbar_header);
		nicknameText = (TextView) findViewById(R.id.nickname);
		titleText.setText("[" + getResources().getString(R.string.app_name) + "]");
		// Login state is read once here; later changes show only after flushLoginStaus is called
		// again.
		flushLoginStaus();
		actionButton.setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);
	}
	
	public void flushLoginStaus() {
		// A non-null U17Comic.user counts as logged in.
		if(U17Comic.user != null) {
			ULog.d("TopBar", "has login: user:"+U17Comic.user.getNickname());
			userLayout.setVisibility(View.VISIBLE);
			guestLayout.setVisibility(View.GONE);
			nicknameText.setText(U17Comic.user.getNickname());
		} else {
			ULog.d("TopBar", "not login");
			userLayout.setVisibility(View.GONE);
			// While logged out on either passport activity, neither layout is shown.
			if(getContext() instanceof PassportU17Activity) {
				guestLayout.setVisibility(View.GONE);
			} else if(getContext() instanceof PassportSndaActivity) {
				guestLayout.setVisibility(View.GONE);
			} else {
				guestLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setTitle(String title) {
		
	}

	public void setCanelListener(TopBar.TopBarCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public interface TopBarCancelListener {
		public void cancel();
	}
}
