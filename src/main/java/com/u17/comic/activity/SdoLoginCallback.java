/*
 * Completes a login request by parsing the server's JSON array and showing the server message in a
 * centred long toast. It then reports the outcome, with the result code and token, to
 * OpenAPI.loginFeedBack. On a positive code it also parses the user from the same array and makes
 * it the global U17Comic.user. It saves that user's login key, site and numeric user id in Config.
 */
package com.u17.comic.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;
import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.SdoLoginResult;
import com.u17.comic.model.User;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class SdoLoginCallback implements OnLoadCompleteListener{

	SdoLoginCallback(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	final BaseActivity activity;
	
	@Override
	public final void onLoadComplete(LoaderTask task) {
		SdoLoginResult result = JsonParse.parseSdoLoginResult((JSONArray)task.getObject());
		ULog.d("BaseActivity loginu17", ""+result.getCode());
		if(result.getCode() > 0){
			Toast toast = Toast.makeText(activity.getBaseContext(), result.getMessage(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			User user = JsonParse.parseUser((JSONArray)task.getObject());
			U17Comic.user = user;
			Config.getInstance().loginKey = user.getLoginKey();
			Config.getInstance().loginSite = user.getSite();
			// user_id arrives as a string and is parsed to an int, so "42" is stored as 42 before
			// saveConfig writes the config.
			Config.getInstance().userId = Integer.parseInt(user.getUser_id());
			Config.getInstance().saveConfig();
			OpenAPI.loginFeedBack(activity, true, result.getSdoResultCode(), result.getToken());
		}else{
			Toast toast = Toast.makeText(activity.getBaseContext(), result.getMessage(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			OpenAPI.loginFeedBack(activity, false, result.getSdoResultCode(), result.getToken());
		}
		// The login wait in checkLogin ends on both outcomes.
		BaseActivity.markLoginDone(activity);
	}
}
