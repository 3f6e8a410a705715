/*
 * Dialog button handler that joins the text of four eKey input fields and submits it to the eKey
 * login call. The call also gets the eKey value given at construction and the activity's
 * loginHelper.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;

import com.quararex.woa.android.OpenAPI;
import com.u17.comic.ULog;

final class EKeyLoginDialogListener implements OnClickListener
{

	EKeyLoginDialogListener(BaseActivity baseActivity, EditText edittext, EditText edittext1, EditText edittext2, EditText edittext3, String s)
	{
		activity = baseActivity;
		ekey1 = edittext;
		ekey2 = edittext1;
		ekey3 = edittext2;
		ekey4 = edittext3;
		eKey = s;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// Each field is trimmed before joining, so the inputs "12 ", "34", "56" and "78" give
		// "12345678"; which button was pressed is ignored.
		String input = (new StringBuilder(String.valueOf((new StringBuilder(String.valueOf(ekey1.getText().toString().trim())).append(ekey2.getText().toString().trim()).toString()) + ekey3.getText().toString().trim()))).append(ekey4.getText().toString().trim()).toString();
		// Only the fact that input arrived is logged, not the input itself.
		ULog.d("BaseActivity", "USER INPUT eKey");
		OpenAPI.eKeyLogin(activity.loginHelper, eKey, input, activity, true, true);
	}

	final BaseActivity activity;
	final EditText ekey1;
	final EditText ekey2;
	final EditText ekey3;
	final EditText ekey4;
	final String eKey;
}
