/*
 * Network loader whose conversion returns the fetched bytes unchanged, so the task object is the
 * raw response body.
 */
package com.u17.loader;

import android.content.Context;

public class DataLoader extends BaseNetLoader {

	public DataLoader(Context context) {
		super(context);
	}

	public DataLoader(boolean sync, Context context) {
		super(sync, context);
	}

	@Override
	protected Object covert(byte[] data) {
		return data;
	}

}
