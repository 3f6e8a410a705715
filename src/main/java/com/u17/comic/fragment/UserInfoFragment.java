/*
 * Drives the account screen. It shows a logged-in panel built from the global U17Comic.user, or
 * login and registration forms when that is null, and it hosts a WebView with four navigation
 * buttons. Login and registration validate the inputs, build a URL and start a JsonLoader. Their
 * listener objects receive this fragment and call back into its package-visible fields and
 * methods, while SDO login is handed to the host. The host is reached through ActionListener for
 * progress dialogs, top-bar refresh and going back. Views are found in onActivityCreated, so
 * methods that touch them need it to have run first, and displayViews runs on every resume.
 */
package com.u17.comic.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.activity.UserInfoActivity;
import com.u17.comic.model.User;
import com.u17.comic.R;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.ImageLoader;
import com.u17.loader.JsonLoader;

import java.lang.reflect.Field;

/**
 * 用户页面，用于显示用户信息和登录
 */
public class UserInfoFragment extends Fragment {
    static String logTag = UserInfoFragment.class.getSimpleName();

    /**
     * Preference keys for saved account names and passwords, one pair per login mode.
     * fillCredentials reads the pair for the current mode, and displayViews reads the two name
     * keys.
     */
    public static final String U17_NAME = "U17_NAME";
    public static final String U17_MIMA = "U17_MIMA";
    public static final String SDO_NAME = "SDO_NAME";
    public static final String SDO_MIMA = "SDO_MIMA";

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach; most
     * uses check it for null first.
     */
    UserInfoFragment.ActionListener actionListener;
    /**
     * The host is cast to UserInfoActivity in onCreate; any other host makes that cast throw
     * ClassCastException.
     */
    UserInfoActivity activity;

    // 已登录的视图
    ImageView avatarView = null;// 头像
    private TextView nicknameView = null;//昵称
    private TextView accountNameView = null;//USERNAME
    private TextView levelView = null;// 等级
    private TextView ticketView = null;// 奖券张数
    private TextView upgradeVipView = null;// 马上成为VIP（点此开通VIP）
    private TextView groupTagView = null;// 用户组的文本信息，例如[普通用户]、[过期用户]字样。
    private ImageView vipBadgeView = null;// VIP的图标标识
    private Button logoutButton = null;//退出登录

    // 登录注册的视图
    private LinearLayout loggedOutLayout = null;
    private RelativeLayout loggedInLayout = null;

    // 登录和注册表单的页面父容器
    View loginForm;
    View registerForm;

    TextView loginTitle = null;
    TextView registerTitle = null;
    private Button switchModeButton = null;// 切换登陆模式（有妖气登陆--盛大登陆）

    // 登陆和注册界面的数据组件
    EditText accountInput;
    EditText passwordInput;
    EditText registerAccountInput;
    EditText nicknameInput;
    EditText registerPasswordInput;
    private Button loginButton;
    private TextView forgotPasswordText;
    private Button registerButton;
    private TextView registerLinkText;

    /**
     * One shared instance is attached in onActivityCreated to the login, register,
     * forgot-password, back-to-login and switch-mode controls.
     */
    private UserActionClickListener loginClickListener = new UserActionClickListener(this);

    /**
     * login() and register() set it back to false; the register listeners reset it after skipping
     * one reply.
     */
    boolean ignoreResult = false;// 为true时忽略当前请求的返回结果

    // 有妖气和盛大登陆模式的转换
    boolean isU17Mode = false;
    // 当前视图是否已初始化登录模式
    private boolean loginModeShown = false;

    /**
     * Read from the "isNeedBack" argument; when true, processResult asks the host to go back.
     */
    private boolean needBackOnFinish = false;
    boolean isBusy = false;

    /******************To be used by web service mode *******************/
    private RelativeLayout loadingLayout;
    private ImageButton homeButton;// 主页按钮
    private ImageButton backButton;// 后退按钮
    int pageState;
    private ImageButton refreshButton;// 刷新按钮
    private ImageButton forwardButton;// 设置按钮
    WebView webView;

    /**
     * One instance is shared by the home, back, refresh and settings buttons.
     */
    private WebNavigationClickListener topBarClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(logTag + "==onCreate", "onCreate执行了");
        super.onCreate(savedInstanceState);
        // activity and preferences are set here because onActivityCreated already needs
        // preferences in fillCredentials.
        activity = (UserInfoActivity) getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(logTag + "==onCreateView", "onCreateView执行了");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(logTag + "==onActivityCreated", "onActivityCreated执行了");
        super.onActivityCreated(savedInstanceState);

        /***params*****/
        Bundle bundle = getArguments();
        // Without arguments, needBackOnFinish stays false.
        if (bundle != null) {
            needBackOnFinish = bundle.getBoolean("isNeedBack", false);
        }

        loggedInLayout = (RelativeLayout) getView().findViewById(R.id.user_logged_in_layout);
        logoutButton = (Button) getView().findViewById(R.id.user_info_logout_button);
        avatarView = (ImageView) getView().findViewById(R.id.user_info_logged_in_avatar);
        nicknameView = (TextView) getView().findViewById(R.id.user_info_logged_in_nickname);
        groupTagView = (TextView) getView().findViewById(R.id.user_info_logged_in_group_tag);
        accountNameView = (TextView) getView().findViewById(R.id.user_info_account);
        levelView = (TextView) getView().findViewById(R.id.user_info_logged_in_level);
        ticketView = (TextView) getView().findViewById(R.id.user_info_logged_in_ticket_count);
        upgradeVipView = (TextView) getView().findViewById(R.id.user_info_logged_in_upgrade_vip);
        vipBadgeView = (ImageView) getView().findViewById(R.id.user_info_logged_in_vipbadge);


        loggedOutLayout = (LinearLayout) getView().findViewById(R.id.user_logged_in_identifier);

        loginForm = getView().findViewById(R.id.user_info_form_login);
        registerForm = getView().findViewById(R.id.user_info_form_register);

        // 登录注册切换
        switchModeButton = (Button) getView().findViewById(R.id.user_info_switch_login_mode);
        loginTitle = (TextView) getView().findViewById(R.id.user_info_login_title);
        registerTitle = (TextView) getView().findViewById(R.id.user_info_register_title);

        // 登录表单
        accountInput = (EditText) getView().findViewById(R.id.user_info_form_login_account);
        passwordInput = (EditText) getView().findViewById(R.id.user_info_form_login_password);
        registerAccountInput = (EditText) getView().findViewById(R.id.user_info_form_register_account);
        nicknameInput = (EditText) getView().findViewById(R.id.user_info_form_register_name);
        registerPasswordInput = (EditText) getView().findViewById(R.id.user_info_form_register_password);
        loginButton = (Button) getView().findViewById(R.id.user_info_form_login_button);
        // 添加下划线
        forgotPasswordText = (TextView) getView().findViewById(R.id.user_info_form_login_forget_password);
        // setFlags replaces all paint flags, so anti-aliasing is set along with the underline to
        // keep it.
        forgotPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        registerButton = (Button) getView().findViewById(R.id.user_info_from_register_button);
        registerLinkText = (TextView) getView().findViewById(R.id.user_info_back_login_link);
        registerLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // 用户账号和密码的初始化问题
        isU17Mode = false;
        // With loginModeShown false, the first logged-out displayViews calls toggleLoginMode, so
        // the forms open with isU17Mode true and the SDO titles.
        loginModeShown = false;
        // isU17Mode is false here, so the SDO name and password are filled.
        fillCredentials();

        /***initialize Views***/

        loadingLayout = (RelativeLayout) getView().findViewById(R.id.loading_layout);

        homeButton = (ImageButton) getView().findViewById(R.id.imageButton_home);
        backButton = (ImageButton) getView().findViewById(R.id.imageButton_back);
        refreshButton = (ImageButton) getView().findViewById(R.id.imageButton_refresh);
        forwardButton = (ImageButton) getView().findViewById(R.id.imageButton_settings);

        webView = (WebView) getView().findViewById(R.id.user_info_page);

        topBarClickListener = new WebNavigationClickListener(this);

        /** Config webView*/
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages always come from the network, and the WebView keeps no passwords or form data.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        pageState = 0;

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new UserInfoWebViewClient(this));
        webView.setWebChromeClient(new UserInfoWebChromeClient(this));


        /** Set click listeners */

        logoutButton.setOnClickListener(new LogoutClickListener(this));

        loginButton.setOnClickListener(loginClickListener);
        registerButton.setOnClickListener(loginClickListener);
        forgotPasswordText.setOnClickListener(loginClickListener);
        registerLinkText.setOnClickListener(loginClickListener);
        switchModeButton.setOnClickListener(loginClickListener);

        homeButton.setOnClickListener(topBarClickListener);
        backButton.setOnClickListener(topBarClickListener);
        refreshButton.setOnClickListener(topBarClickListener);
        forwardButton.setOnClickListener(topBarClickListener);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without ActionListener throws ClassCastException here; it is caught and
            // logged, and actionListener stays null.
            actionListener = (UserInfoFragment.ActionListener) activity;
        } catch (Exception e) {
            ULog.i("UserInfoActivity must implements ActionListener!");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the null checks stop callbacks from reaching a host this fragment has left.
        actionListener = null;
    }

    /**
     * The host's default shared preferences, set in onCreate, where the saved credentials are
     * stored under the four keys above.
     */
    SharedPreferences preferences = null;

    /**
     * 根据登陆方式填充相应的用户帐号和密码
     */
    private void fillCredentials() {
        // Missing keys fill the fields with empty strings.
        if (isU17Mode) {
            accountInput.setText(preferences.getString(U17_NAME, ""));
            passwordInput.setText(preferences.getString(U17_MIMA, ""));
        } else {
            accountInput.setText(preferences.getString(SDO_NAME, ""));
            passwordInput.setText(preferences.getString(SDO_MIMA, ""));
        }
    }

    /**
     * 有妖气账号登录
     */
    void login() {
        // Cleared first so an earlier ignore request cannot skip this reply.
        ignoreResult = false;
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // If AppContextUtil.isNotEmpty rejects the trimmed account, a toast is shown and nothing
        // is sent; the password is checked only after the account passes.
        if (!AppContextUtil.isNotEmpty(account)) {
            Toast.makeText(activity, "账户名不能为空", Toast.LENGTH_LONG).show();
        } else if (!AppContextUtil.isNotEmpty(password)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG).show();
        } else {
            showProgress("正在登录中...");
            String url = "";
            try {
                url = URL.getU17LoginURL(account, password);
            } catch (Exception e) {
                // 生成地址失败时使用空地址，由加载器的错误回调处理
            }
            JsonLoader loader = new JsonLoader(url, activity);
            // LoginLoadListener receives the account and password along with this fragment.
            loader.setOnLoadCompleteListener(new LoginLoadListener(this, account, password));
            loader.setOnLoadErrorListener(new LoginLoadErrorListener(this));
            loader.start();
        }
    }

    /**
     * 交给宿主Activity进行盛大账号登录
     */
    void sdaLogin() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (!AppContextUtil.isNotEmpty(account)) {
            Toast.makeText(activity, "账户不能为空", Toast.LENGTH_LONG).show();
        } else if (!AppContextUtil.isNotEmpty(password)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG).show();
        } else {
            // Unlike login(), no progress dialog or loader starts here; the host does the whole
            // SDO login.
            actionListener.onSdaLogin(account, password);
        }
    }

    /**
     * 有妖气账号注册
     */
    void register() {
        // Cleared so this registration's reply is handled even if an earlier one was to be
        // ignored.
        ignoreResult = false;
        String account = registerAccountInput.getText().toString().trim();
        String nickname = nicknameInput.getText().toString().trim();
        String password = registerPasswordInput.getText().toString().trim();
        // Checks run in the order account, nickname, password; the first rejected value shows its
        // toast and nothing is sent.
        if (!AppContextUtil.isNotEmpty(account)) {
            Toast.makeText(activity, "账户不能为空", Toast.LENGTH_LONG).show();
        } else if (!AppContextUtil.isNotEmpty(nickname)) {
            Toast.makeText(activity, "昵称不能为空", Toast.LENGTH_LONG).show();
        } else if (!AppContextUtil.isNotEmpty(password)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG).show();
        } else {
            showProgress("正在注册中...");
            String url = "";
            try {
                url = URL.getU17RegURL(account, nickname, password);
            } catch (Exception e) {
                // 生成地址失败时使用空地址，由加载器的错误回调处理
            }
            JsonLoader loader = new JsonLoader(url, activity);
            // On success RegisterCompleteListener logs the new user in; both listeners dismiss the
            // progress dialog shown above.
            loader.setOnLoadCompleteListener(new RegisterCompleteListener(this));
            loader.setOnLoadErrorListener(new RegisterErrorListener(this));
            loader.start();
        }
    }

    /**
     * 在WebView中打开盛大会员注册页面
     */
    void showSdoRegisterPage() {
        // Hides both account panels behind the loading layout before the page loads.
        setLoadingState(true);
        webView.loadUrl("http://register.sdo.com/register/index?appId=YOUR_APP_ID&areaId=100");
    }

    @Override
    public void onResume() {
        Log.i(logTag + "==onResume", "onResume执行了");
        super.onResume();
        // Redraws on each resume, so changes to the global user show up when the screen returns.
        displayViews();
    }

    @Override
    public void onPause() {
        Log.i(logTag + "==onPause", "onPause执行了");
        super.onPause();
    }

    /**
     * 显示登录或者登出的视图
     */
    public void displayViews() {
        // The host's top bar is refreshed on every redraw, before either panel is chosen.
        if (actionListener != null) {
            actionListener.onTopBarRefresh();
        }
        User user = U17Comic.user;
        // With no global user the forms are shown. toggleLoginMode runs only on the first
        // logged-out redraw after loginModeShown was cleared, so resuming does not flip the mode
        // again.
        if (null == user) {
            loggedOutLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            if (!loginModeShown) {
                loginModeShown = true;
                toggleLoginMode();
            }
            return;
        }
        // Cleared so that after a later logout, the next redraw toggles the login mode once more.
        loginModeShown = false;
        // 已经登录的用户，显示用户信息和退出按钮，等。
        upgradeVipView.setText(Html.fromHtml("<u>【马上成为VIP】</u>"));
        upgradeVipView.setOnClickListener(new UpgradeClickListener(this));
        boolean isVip = false;// VIP用户标识
        // group_user must parse as an int or NumberFormatException escapes. 0 shows the
        // ordinary-user tag, 1 a VIP level badge, and 99 an expired badge; any other value leaves
        // both views as they were.
        if (Integer.parseInt(user.getGroup_user()) == 0) {
            vipBadgeView.setVisibility(View.GONE);
            groupTagView.setVisibility(View.VISIBLE);
            String groupUser = String.format("[%s]", "普通用户");
            groupTagView.setText(groupUser);
            isVip = false;
        } else if (Integer.parseInt(user.getGroup_user()) == 1) {
            isVip = true;
            groupTagView.setVisibility(View.GONE);
            vipBadgeView.setVisibility(View.VISIBLE);
            try {
                // The badge is looked up by field name on R.drawable, e.g. vip level 3 gives
                // user_vip3; a missing field is caught and printed, and the old background stays.
                Field field = R.drawable.class.getDeclaredField("user_vip" + user.getVip_level());
                // field.get(null) reads the static int resource id, which goes through toString
                // and parseInt.
                int vipResourceId = Integer.parseInt(field.get(null).toString());
                vipBadgeView.setBackgroundResource(vipResourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Integer.parseInt(user.getGroup_user()) == 99) {
            isVip = false;
            groupTagView.setVisibility(View.GONE);
            vipBadgeView.setVisibility(View.VISIBLE);
            String overDueFlag = String.format("[%s]", "过期用户");
            groupTagView.setText(overDueFlag);
            try {
                Field field = R.drawable.class.getDeclaredField("expired_vip" + user.getVip_level());
                int vipResourceId = Integer.parseInt(field.get(null).toString());
                vipBadgeView.setBackgroundResource(vipResourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        nicknameView.setText(user.getNickname());
        // 优先显示保存的盛大账号，其次是有妖气账号，都没有时显示【无登录账号】
        String currentAccountName = preferences.getString(SDO_NAME, null);
        if (currentAccountName == null) {
            currentAccountName = preferences.getString(U17_NAME, null);
            currentAccountName = currentAccountName == null ? "无登录账号" : currentAccountName;
        }
        accountNameView.setText(currentAccountName);
        // VIP users show their vip level and others their normal level, e.g. a VIP at vip level 2
        // shows 2 followed by the level suffix.
        levelView.setText(String.valueOf(isVip ? user.getVip_level() : user.getLevel()) + "级");
        // A null ticket count shows only the suffix rather than the text null.
        Object ticket = user.getTicket();
        ticketView.setText((ticket == null ? "" : ticket) + "张");

        String face = user.getFace();
        // The avatar loads only when a face URL exists, through the shared cover cache;
        // AvatarLoadListener receives this fragment.
        if (face != null) {
            ImageLoader loader = new ImageLoader(activity);
            loader.setUrl(face);
            loader.setCache(U17Comic.getCoverCache());
            loader.setOnLoadCompleteListener(new AvatarLoadListener(this));
            loader.start();
        }
        // The panels swap only after every user field above is set.
        loggedOutLayout.setVisibility(View.GONE);
        loggedInLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Toggle the login mode
     */
    final void toggleLoginMode() {
        // Credentials are filled from the mode in effect before the flip below.
        fillCredentials();

        if (isU17Mode) {// 显示有妖气登录界面
            isU17Mode = false;
            loginTitle.setText("有妖气会员登录");
            registerTitle.setText("有妖气会员注册");
            // The forgot-password link is visible only while isU17Mode is true after the flip.
            forgotPasswordText.setVisibility(View.INVISIBLE);
            switchModeButton.setText("盛大会员登录");
        } else {
            isU17Mode = true;
            forgotPasswordText.setVisibility(View.VISIBLE);
            loginTitle.setText("盛大会员登录");
            registerTitle.setText("盛大会员注册");
            switchModeButton.setText("有妖气登录");

        }

    }

    /**
     * Show a ProgressDialog in the calling activity
     *
     * @param msg will be displayed under the animation.
     */
    private void showProgress(String msg) {
        // The title is passed empty; without a host listener no dialog is shown.
        if (actionListener != null) {
            actionListener.onProgressDialogShow("", msg);
        }
    }

    void notifyLoadFinished() {
        // Closes the dialog that showProgress opened; does nothing without a host listener.
        if (actionListener != null) {
            actionListener.onProgressDialogDismiss();
        }
    }

    void clearLoginCookies() {
        // removeAllCookie clears every cookie in the app's CookieManager, not only login ones.
        CookieManager.getInstance().removeAllCookie();
    }

    public void processResult() {
        displayViews();
        if (actionListener != null) {
            actionListener.onTopBarRefresh();
        }

        // The top bar is refreshed by displayViews and again above; only then is the host asked to
        // go back, when needBackOnFinish is set.
        if (needBackOnFinish) {
            actionListener.onNeedActivityBack();
        }
    }

    void setLoadingState(boolean state) {
        // true hides both account panels behind the loading layout; false hides the loading layout
        // and lets displayViews choose the panel.
        if (state) {
            loadingLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            loggedOutLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            displayViews();
        }
    }


    @Override
    public void onDestroyView() {
        Log.i(logTag + "==onDestroyView", "onDestroyView执行了");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i(logTag + "==onDestroy", "onDestroy执行了");
        super.onDestroy();
    }

	/**
	 * Callbacks the host activity implements; onAttach casts the host to this type.
	 */
	public interface ActionListener {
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
}
