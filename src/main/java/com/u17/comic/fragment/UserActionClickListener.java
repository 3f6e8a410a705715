package com.u17.comic.fragment;

import android.view.View;

import com.u17.comic.R;

final class UserActionClickListener implements android.view.View.OnClickListener {
    final UserInfoFragment fragment;

    private UserActionClickListener(UserInfoFragment userinfofragment) {
        fragment = userinfofragment;
    }

    UserActionClickListener(UserInfoFragment userinfofragment, byte byte0) {
        this(userinfofragment);
    }

    @Override
    public final void onClick(View view) {
      if (view.getId() == R.id.u17comic) {
        if (!fragment.isU17Mode) {
        	fragment.changeToShengDaMode();
        } else {
        	fragment.changeToU17Mode();
        }
      } else if (view.getId() == R.id.shengda) {
        if (!fragment.isU17Mode) {
        	fragment.changeToShengDaLoginHeader();
        }
      } else if (view.getId() == R.id.login_by_u17_title) {
        if (!fragment.isU17Mode) {
            fragment.loginTitle.setText("\u6709\u5996\u6C14\u4F1A\u5458\u767B\u5F55");
            fragment.registerTitle.setText("\u6709\u5996\u6C14\u4F1A\u5458\u6CE8\u518C");
        } else {
        	fragment.changeToU17LoginHeader();
        }
      } else if (view.getId() == R.id.login_by_shengda_title) {
        if (!fragment.isU17Mode) {
            fragment.loginTitle.setText("\u6709\u5996\u6C14\u4F1A\u5458\u767B\u5F55");
            fragment.registerTitle.setText("\u6709\u5996\u6C14\u4F1A\u5458\u6CE8\u518C");
        } else {
            fragment.loginTitle.setText("\u76DB\u5927\u4F1A\u5458\u767B\u5F55");
            fragment.registerTitle.setText("\u76DB\u5927\u4F1A\u5458\u6CE8\u518C");
            fragment.loginForm.setVisibility(View.VISIBLE);
            fragment.registerForm.setVisibility(View.GONE);
        }
      } else if (view.getId() == R.id.login_register) {
    	  fragment.toggleLoginMode();
      }
    }
}
