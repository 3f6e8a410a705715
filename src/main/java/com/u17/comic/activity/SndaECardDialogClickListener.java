/*
 * Submits an e-card answer for PassportSndaActivity when the dialog button is pressed. It reads
 * and trims three input fields and calls OpenAPI.eCardLogin with the stored account. It reuses the
 * activity's sdoLoginCallback, so the result returns to the same login callback.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.woa.android.OpenAPI;
import com.u17.comic.ULog;

final class SndaECardDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    SndaECardDialogClickListener(PassportSndaActivity passportsndaactivity, EditText editP2, EditText editP3, EditText editP4, String s)
    {
        firstPart = passportsndaactivity;
        edittextP2 = editP2;
        edittextP3 = editP3;
        edittextP4 = editP4;
        account = s;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The array keeps field order P2, P3, P4, so inputs[0] holds the first of the three
        // answers.
        String inputs[] = new String[3];
        inputs[0] = edittextP2.getText().toString().trim();
        inputs[1] = edittextP3.getText().toString().trim();
        inputs[2] = edittextP4.getText().toString().trim();
        ULog.d("PassportU17Activity", "USER INPUT eKey");
        OpenAPI.eCardLogin(firstPart.sdoLoginCallback, account, inputs, firstPart, true, true);
    }

    final String account;
    final PassportSndaActivity firstPart;
    final EditText edittextP2;
    final EditText edittextP3;
    final EditText edittextP4;
}
