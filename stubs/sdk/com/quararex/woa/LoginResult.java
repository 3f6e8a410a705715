/*
 * Only code and message are set here; other fields start null.
 */
package com.quararex.woa;

/**
 * Stand-in sign-in SDK: the outcome of one passport request.
 */
public class LoginResult
{
	public int code;
	public String message;
	public String sndaId;
	public String sessionId;
	public String guid;
	public String challenge;
	public String randomNum;
	public String checkCodeUrl;
	public String[] eCardPos;

	public LoginResult(int code)
	{
		this(code, null);
	}

	public LoginResult(int code, String message)
	{
		this.code = code;
		this.message = message;
	}
}
