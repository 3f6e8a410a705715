/*
 * getCode never returns the status: negative gives no-network, otherwise server error.
 */
package com.quararex.woa;

/**
 * Stand-in sign-in SDK: one passport answer.
 */
public class HttpResponse2
{
	private final int code;
	private final String body;

	HttpResponse2(int code, String body)
	{
		this.code = code;
		this.body = body;
	}

	public boolean isSuccess()
	{
		return code == 200;
	}

	public int getCode()
	{
		return code < 0 ? NetworkUtil.ERROR_NO_NETWORK : NetworkUtil.ERROR_SERVER;
	}

	public String getBody()
	{
		return body;
	}
}
