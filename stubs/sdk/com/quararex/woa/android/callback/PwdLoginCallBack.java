package com.quararex.woa.android.callback;

/**
 * Stand-in for the sign-in SDK's login callback: the final result, or the second step the passport
 * asks for (e-card cells, eKey number, check code).
 */
public interface PwdLoginCallBack
{
	void callBack(int code, String message, String session);

	void eCardCallBack(int code, String message, String loginName, String[] positions);

	void eKeyCallBack(int code, String message, String loginName, String random);

	void verifyCodeCallBack(int code, String message, String loginName, String imagePath);
}
