/*
 * Confirm handler for the e-key dialog. It trims four input fields, joins them in order into one
 * password, and sends it with the stored eKey value through OpenAPI.eKeyLogin. The activity's
 * loginCallback receives the outcome.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.woa.android.OpenAPI;

final class EKeyLoginClickListener implements DialogInterface.OnClickListener {
	EKeyLoginClickListener(UserInfoActivity activity, EditText firstInput, EditText secondInput, EditText thirdInput, EditText fourthInput, String eKey) {
		this.activity = activity;
		this.firstInput = firstInput;
		this.secondInput = secondInput;
		this.thirdInput = thirdInput;
		this.fourthInput = fourthInput;
		this.eKey = eKey;
	}
	final UserInfoActivity activity;
	final EditText firstInput;
	final EditText secondInput;
	final EditText thirdInput;
	final EditText fourthInput;
	final String eKey;
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// For example, fields "12", " 34", "56" and "78 " give "12345678"; empty fields add
		// nothing and are not rejected.
		String pwd = firstInput.getText().toString().trim() + secondInput.getText().toString().trim() + thirdInput.getText().toString().trim() + fourthInput.getText().toString().trim();
        
		OpenAPI.eKeyLogin(activity.loginCallback, eKey,pwd, activity, true, true);
	}
}
