/*
 * Submits an e-key code for PassportU17Activity when the dialog button is pressed. It trims four
 * input fields and joins them in order into one string. That string goes with the stored account
 * to OpenAPI.eKeyLogin, and the activity's sdoLoginCallback receives the result.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.woa.android.OpenAPI;
import com.u17.comic.ULog;

final class U17EKeyDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    U17EKeyDialogClickListener(PassportU17Activity passportu17activity, EditText editP1, EditText editP2, EditText editP3, EditText editP4, String s)
    {
        activity = passportu17activity;
        edittextP1 = editP1;
        edittextP2 = editP2;
        edittextP3 = editP3;
        edittextP4 = editP4;
        account = s;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Example: fields " 12", "34 ", "56" and "78" give "12345678". An empty field adds
        // nothing, so the code just gets shorter.
        String s = (new StringBuilder()).append(edittextP1.getText().toString().trim()).append(edittextP2.getText().toString().trim()).append(edittextP3.getText().toString().trim()).append(edittextP4.getText().toString().trim()).toString();
        ULog.d("PassportU17Activity", "USER INPUT eKey");
        OpenAPI.eKeyLogin(activity.sdoLoginCallback, account, s, activity, true, true);
    }

    final String account;
    final PassportU17Activity activity;
    final EditText edittextP1;
    final EditText edittextP2;
    final EditText edittextP3;
    final EditText edittextP4;
}
