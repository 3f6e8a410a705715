/*
 * Routes result maps: a missing "tasktype" is ignored, errcode 1 calls onSuccess, and any other or
 * missing errcode calls onFailure; both hooks are empty here.
 */
package com.quararex.recommend.ui;

import android.app.Activity;

import java.util.Map;

import unnamed.ResultCallback;

public class RecmdAppActivity extends Activity implements ResultCallback {

	@Override
	public void onResult(Map map) {
		Integer tasktype = (Integer) map.get("tasktype");
		if (tasktype != null) {
			Integer errcode = (Integer) map.get("errcode");
			if (errcode == null || errcode.intValue() != 1) {
				onFailure(map);
			} else {
				onSuccess(map);
			}
		}
	}

	public void onSuccess(Map map) {

	}

	public void onFailure(Map map) {

	}
}
