package com.u17.comic.fragment;

import android.view.View;
import android.widget.Toast;

/**
 * The "become VIP" link. No purchase flow is built in, so the user is only told so; nothing is
 * bought and the account stays as it is.
 */
final class UpgradeClickListener implements View.OnClickListener {
    final UserInfoFragment owner;

    UpgradeClickListener(UserInfoFragment userInfoFragment) {
        owner = userInfoFragment;
    }

    @Override
    public final void onClick(View v) {
        Toast.makeText(owner.activity, "暂不支持在此开通VIP", Toast.LENGTH_LONG).show();
    }
}
