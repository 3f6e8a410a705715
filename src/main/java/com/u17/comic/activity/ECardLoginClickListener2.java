/*
 * Confirm handler for the security-card dialog. It trims the three entered values into an array in
 * field order and submits them with the stored login name through OpenAPI.eCardLogin. The
 * activity's loginCallback receives the outcome.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.woa.android.OpenAPI;

final class ECardLoginClickListener2 implements DialogInterface.OnClickListener {
	ECardLoginClickListener2(UserInfoActivity activity, EditText firstInput, EditText secondInput, EditText thirdInput, String loginName) {
		this.activity = activity;
		this.firstInput = firstInput;
		this.secondInput = secondInput;
		this.thirdInput = thirdInput;
		this.loginName = loginName;
	}
	final UserInfoActivity activity;
	final EditText firstInput;
	final EditText secondInput;
	final EditText thirdInput;
	final String loginName;


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Empty fields are sent as empty strings; nothing is validated here.
		String[] ecard = new String[3];
		ecard[0] = firstInput.getText().toString().trim();
		ecard[1] = secondInput.getText().toString().trim();
		ecard[2] = thirdInput.getText().toString().trim();
		
		OpenAPI.eCardLogin(activity.loginCallback, loginName, ecard, activity, true, true);
	}
}
