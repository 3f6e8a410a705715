package com.quararex.woa.android.callback;

/**
 * Stand-in for the sign-in SDK's auto-login callback.
 */
public interface AutoLoginCallBack
{
	void callBack(int code, String message, String session);
}
