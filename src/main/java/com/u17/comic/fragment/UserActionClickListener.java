/*
 * Sends clicks on the fragment's login-screen controls to the right action by view id, with a
 * different flow depending on fragment.isU17Mode. The login button calls login or sdaLogin. The
 * register button acts only when isU17Mode is false. The forget-password and back links either
 * reset the form titles or, when isU17Mode is true, open the register page or switch back to the
 * login form. The switch button toggles between the two modes.
 */
package com.u17.comic.fragment;

import android.view.View;

import com.u17.comic.R;

final class UserActionClickListener implements android.view.View.OnClickListener {
    final UserInfoFragment fragment;

    UserActionClickListener(UserInfoFragment userinfofragment) {
        fragment = userinfofragment;
    }

    /**
     * The byte argument is ignored, and this constructor only delegates.
     */
    UserActionClickListener(UserInfoFragment userinfofragment, byte byte0) {
        this(userinfofragment);
    }

    @Override
    public final void onClick(View view) {
      if (view.getId() == R.id.user_info_form_login_button) {
        if (!fragment.isU17Mode) {
        	fragment.login();
        } else {
        	fragment.sdaLogin();
        }
      } else if (view.getId() == R.id.user_info_from_register_button) {
        // When isU17Mode is true a register click does nothing.
        if (!fragment.isU17Mode) {
        	fragment.register();
        }
      } else if (view.getId() == R.id.user_info_form_login_forget_password) {
        // When isU17Mode is false, this link and the back link both only reset the two titles and
        // leave the form visibility as it is.
        if (!fragment.isU17Mode) {
            fragment.loginTitle.setText("\u6709\u5996\u6C14\u4F1A\u5458\u767B\u5F55");
            fragment.registerTitle.setText("\u6709\u5996\u6C14\u4F1A\u5458\u6CE8\u518C");
        } else {
        	fragment.showSdoRegisterPage();
        }
      } else if (view.getId() == R.id.user_info_back_login_link) {
        if (!fragment.isU17Mode) {
            fragment.loginTitle.setText("\u6709\u5996\u6C14\u4F1A\u5458\u767B\u5F55");
            fragment.registerTitle.setText("\u6709\u5996\u6C14\u4F1A\u5458\u6CE8\u518C");
        } else {
            fragment.loginTitle.setText("\u76DB\u5927\u4F1A\u5458\u767B\u5F55");
            fragment.registerTitle.setText("\u76DB\u5927\u4F1A\u5458\u6CE8\u518C");
            // Only this path restores the forms: the login form is shown and the register form is
            // removed from the layout.
            fragment.loginForm.setVisibility(View.VISIBLE);
            fragment.registerForm.setVisibility(View.GONE);
        }
      } else if (view.getId() == R.id.user_info_switch_login_mode) {
    	  fragment.toggleLoginMode();
      }
    }
}
