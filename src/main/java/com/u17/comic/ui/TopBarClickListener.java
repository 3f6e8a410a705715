/*
 * Handles taps on the top bar. The header opens the user info screen and finishes the current
 * activity, but only when a network connection exists. The logout button asks for confirmation in
 * a custom dialog, and the logout itself runs in that dialog's confirm handler.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.u17.comic.R;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.UserInfoActivity;
import com.u17.comic.util.AppContextUtil;

final class TopBarClickListener implements View.OnClickListener {
	
	final TopBar topBar;
	
	TopBarClickListener(final TopBar topBar){
		this.topBar = topBar;
	}

	public final void onClick(View view) {
		if(view.getId() == R.id.id_topbar_header){
			//判断网络
			if(AppContextUtil.isNetWorking(topBar.getContext()) == false){
				((BaseActivity)topBar.getContext()).displayToast("请先连接网络");
				return;
			}
			// The top bar's context must be an Activity, or this cast throws.
			Activity activity = (Activity)topBar.getContext();
			Intent intent = new Intent(activity, UserInfoActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
			activity.finish();
			return;
		}else if(view.getId() == R.id.id_topbar_back){
		}else if(view.getId() == R.id.id_topbar_logout){
            // Both handlers get this listener so they can reach the top bar. Cancel does nothing
            // beyond the dialog's own dismiss.
            U17CustomDialog.Builder builder = new U17CustomDialog.Builder(topBar.getContext());
            U17CustomDialog dialog = builder.setTitle(topBar.getResources().getString(R.string.logout_dialog_top_text))
                    .setMessage(topBar.getResources().getString(R.string.logout_dialog_top_text_ensure))
                    .setPositiveButton(R.string.confirm, new LogoutConfirmClickListener(this))
                    .setNegativeButton(R.string.cancle , new LogoutCancelClickListener(this))
                    .create();
            dialog.show();
        }
	}

}
