/*
 * Handles the server reply to a login request for the given account. The reply's JSON array is
 * parsed into a result, and a positive code counts as success. On success the user is parsed from
 * the same array and stored globally and in Config, the account name is kept in preferences, the
 * outcome is reported to the login library, and the user view is refreshed. A zero or negative
 * code shows the message and reports failure.
 */
package com.u17.comic.activity;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;
import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.SdoLoginResult;
import com.u17.comic.model.User;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class SdoLoginLoadCompleteListener implements OnLoadCompleteListener {
	
	SdoLoginLoadCompleteListener(UserInfoActivity activity, String account, String password) {
		this.activity = activity;
		this.account = account;
		this.password = password;
	}
	final UserInfoActivity activity;
	final String account;
	final String password;
	
	@Override
	public void onLoadComplete(LoaderTask loaderTask) {
		SdoLoginResult result = JsonParse.parseSdoLoginResult((JSONArray)loaderTask.getObject());
		
		int code = 0;
		code = result.getCode();
		if (code > 0) {
			activity.dismissProgressDialog();
			Toast t = Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			User user = JsonParse.parseUser((JSONArray) loaderTask.getObject());
			U17Comic.user = user;
			Config.getInstance().loginKey = user.getLoginKey();
			Config.getInstance().loginSite = user.getSite();
			// A null user id is stored as 0; a non-numeric id throws NumberFormatException.
			Config.getInstance().userId = Integer.parseInt(user.getUser_id()== null ? "0" : user.getUser_id());
			Config.getInstance().saveConfig();
			
			//保存用户名
			SharedPreferences.Editor ed = activity.preferences.edit();
			ed.putString("SDO_NAME", account);
			// Only the name is kept; any stored "SDO_MIMA" entry is removed.
			ed.remove("SDO_MIMA");
			ed.commit();
			
			OpenAPI.loginFeedBack(activity, true, result.getSdoResultCode(), result.getToken());
			activity.refreshUserInfoFragment();
		} else {
			activity.dismissProgressDialog();
			Toast t = Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			OpenAPI.loginFeedBack(activity, false, result.getSdoResultCode(), result.getToken());
		}
	}
}
