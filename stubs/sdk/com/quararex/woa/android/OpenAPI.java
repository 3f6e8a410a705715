/*
 * Runs each login's PtLoginService.login on a new thread and passes the result to deliver on the
 * activity's UI thread. deliver keeps any GUID the result carries for later eCard, eKey and
 * check-code calls, then picks the step callback by result code. autoLogin answers at once, with
 * no thread, when no session key is stored.
 */
package com.quararex.woa.android;

import android.app.Activity;

import com.quararex.woa.LoginResult;
import com.quararex.woa.PrefsStore;
import com.quararex.woa.PtLoginService;
import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;

/**
 * Stand-in for the sign-in SDK's entry points. Each login runs through PtLoginService on a
 * worker thread against the passport server; the result comes back on the main thread. The GUID
 * and account of a login that asked for a second step are kept for that step.
 */
public class OpenAPI
{
	private static String guid;
	private static String account;

	public static void pwdLogin(PwdLoginCallBack callBack, String account, String pwd, boolean savePwd, boolean autoLogin,
			Activity activity, String extParam)
	{
		OpenAPI.account = account;
		run(activity, callBack, new PtLoginService(account, pwd, savePwd, activity, extParam, true, false, false));
	}

	public static void autoLogin(AutoLoginCallBack callBack, boolean showProgress, Activity activity, String extParam)
	{
		if (PrefsStore.getSessionKey(activity) == null)
		{
			callBack.callBack(-10801002, "没有保存的登录", null);
			return;
		}
		account = PrefsStore.getString(activity, "pt");
		run(activity, callBack, new PtLoginService(null, null, true, activity, extParam, true, true, false));
	}

	public static void eCardLogin(PwdLoginCallBack callBack, String account, String[] parts, Activity activity,
			boolean savePwd, boolean saveSession)
	{
		run(activity, callBack, new PtLoginService(guid, parts, savePwd, activity, null, saveSession));
	}

	public static void eKeyLogin(PwdLoginCallBack callBack, String account, String pwd, Activity activity,
			boolean savePwd, boolean saveSession)
	{
		run(activity, callBack, new PtLoginService(guid, pwd, savePwd, activity, null, saveSession));
	}

	public static void pwdVerifyCodeLogin(PwdLoginCallBack callBack, String account, String checkCode,
			Activity activity, boolean savePwd, boolean saveSession)
	{
		run(activity, callBack, new PtLoginService(guid, checkCode, savePwd, activity, null, saveSession, true));
	}

	/**
	 * The comic server's answer to the session; the stand-in has nothing to report it to.
	 */
	public static void loginFeedBack(Activity activity, boolean success, int resultCode, String token)
	{
	}

	public static String getStatusText(int status)
	{
		return status == -10801001 ? "网络不可用，请检查网络设置" : "通行证服务器连接失败";
	}

	private static void run(final Activity activity, final Object callBack, final PtLoginService service)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				final LoginResult result = service.login();
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						deliver(callBack, result);
					}
				});
			}
		}.start();
	}

	private static void deliver(Object callBack, LoginResult result)
	{
		if (result.guid != null)
			guid = result.guid;
		PwdLoginCallBack steps = callBack instanceof PwdLoginCallBack ? (PwdLoginCallBack) callBack : null;
		if (steps != null && result.code == -10801030)
			steps.eCardCallBack(result.code, result.message, account, result.eCardPos);
		else if (steps != null && result.code == -10801010)
			steps.eKeyCallBack(result.code, result.message, account, result.randomNum);
		else if (steps != null && result.code == -10801020)
			steps.eKeyCallBack(result.code, result.message, account, result.challenge);
		else if (steps != null && result.code == -10801040)
			steps.verifyCodeCallBack(result.code, result.message, account, result.checkCodeUrl);
		else if (callBack instanceof AutoLoginCallBack)
			((AutoLoginCallBack) callBack).callBack(result.code, result.message, result.sessionId);
		else
			steps.callBack(result.code, result.message, result.sessionId);
	}
}
