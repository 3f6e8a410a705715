package com.u17.comic.fragment;

public interface UserInfoFragment$ActionListener {
        /**
         * the fragment has been busy in doing some tasks, should
         * callback tell the activity to do something.
         */
        void onProgressDialogShow(String title, String message);
        /**
         * Done current task, progress should cancelable.
         */
        void onProgressDialogDismiss();
        /**
         * Refresh the top bar.
         */
        void onTopBarRefresh();

        /**
         * if this activity started normally or by someone else.
         * sometimes ,we just want to let user to login and back
         * immediately.
         */
        void onNeedActivityBack();

        /**
         * 进行盛大的登录操作
         */
        void onSdaLogin(String username, String password);
    }
