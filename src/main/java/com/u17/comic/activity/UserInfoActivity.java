/*
 * Hosts the account screens as three tabs, each backed by a fragment, and runs the login steps the
 * personal-info fragment asks for. Three static maps link tab button ids, fragment tags and
 * fragment class names; doCreate fills them and showFragment uses them to highlight a tab and swap
 * in a fresh fragment that gets the Intent extras as arguments. The target tab comes from the
 * Intent or saved state and is shown on every onResume. Login starts in onSdaLogin through
 * OpenAPI.pwdLogin; the dialog methods collect e-key, security card or captcha input, and
 * loadSndaUserInfo fetches the profile with the resulting token.
 */
package com.u17.comic.activity;

import com.u17.comic.R;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;
import com.u17.comic.U17Comic;
import com.u17.comic.URL;
import com.u17.comic.fragment.ConsumRecordsFragment;
import com.u17.comic.fragment.TicketRecordsFragment;
import com.u17.comic.fragment.UserInfoFragment;
import com.u17.comic.ui.TopBar;
import com.u17.comic.ui.U17CustomDialog;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.ImageLoader;
import com.u17.loader.JsonLoader;

import java.util.HashMap;

public class UserInfoActivity extends RootActivity implements View.OnClickListener, UserInfoFragment.ActionListener,
		TopBar.TopBarCancelListener {
	/**
	 * Intent and saved-state key for the tab to open; its value must be one of the three
	 * TAG_FRAGMENT constants.
	 */
	public static final String STRING_EXTRA_KEY_TARGET = "taget_fragment";
	/**
	 * When true, Back returns U17_USERINFO_RESULT_CODE to the caller instead of showing the
	 * close-app prompt.
	 */
	public static final String STRING_EXTRA_KEY_ISBACK = "isNeedBack";
	public static final String STRING_EXTRA_KEY_RECORES = "com.u17.comic.activity.UserInfoActivity.type";
	/**
	 * These tags are also the FragmentManager tags, so findFragmentByTag with them finds the live
	 * fragment.
	 */
	public static final String TAG_FRAGMENT_USERINFO = "com.u17.comic.fragment.UserInfoFragment";
	public static final String TAG_FRAGMENT_TICKET = "com.u17.comic.fragment.TicketRecordsFragment";
	public static final String TAG_FRAGMENT_CONSUME = "com.u17.comic.fragment.ConsumRecordsFragment";
	public static final int U17_USERINFO_RESULT_CODE = 500;

	/**
	 * Static maps shared by every instance; doCreate refills all three each time and onDestroy
	 * clears idToTag.
	 */
	private static HashMap<Integer, String> idToTag = new HashMap<Integer, String>();
	private static HashMap<String, Integer> tagToId = new HashMap<String, Integer>();
	private static HashMap<String, String> tagToFragmentClass = new HashMap<String, String>();
	FragmentManager fragmentManager;
	private TopBar topBar = null;
	private Button userInfoTab;
	private Button ticketTab;
	private Button consumeTab;
	private boolean needBack = false;
	/**
	 * Receives the pwdLogin result; one instance serves every login attempt on this activity.
	 */
	UserInfoLoginCallback loginCallback = new UserInfoLoginCallback(this);
	/**
	 * Tab requested by the Intent or restored state; onResume passes it to showFragment.
	 */
	private String targetFragment = "";
	/**
	 * Tag of the fragment last committed; a request for this same tag adds no new fragment.
	 */
	private String currentFragmentTag = "";
	/**
	 * Stored by onSdaLogin so loadSndaUserInfo can hand them to its completion listener later.
	 */
	String loginAccount;
	String loginPassword;
	SharedPreferences preferences = null;

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_info);
		idToTag.put(R.id.bt_userinfo_tabs_personal, TAG_FRAGMENT_USERINFO);
		idToTag.put(R.id.bt_userinfo_tabs_ticket, TAG_FRAGMENT_TICKET);
		idToTag.put(R.id.bt_userinfo_tabs_consume, TAG_FRAGMENT_CONSUME);
		tagToId.put(TAG_FRAGMENT_USERINFO, R.id.bt_userinfo_tabs_personal);
		tagToId.put(TAG_FRAGMENT_TICKET, R.id.bt_userinfo_tabs_ticket);
		tagToId.put(TAG_FRAGMENT_CONSUME, R.id.bt_userinfo_tabs_consume);
		tagToFragmentClass.put(TAG_FRAGMENT_USERINFO, UserInfoFragment.class.getName());
		tagToFragmentClass.put(TAG_FRAGMENT_TICKET, TicketRecordsFragment.class.getName());
		tagToFragmentClass.put(TAG_FRAGMENT_CONSUME, ConsumRecordsFragment.class.getName());
		fragmentManager = getSupportFragmentManager();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.findViewById(R.id.top_login_parent_panel).setVisibility(View.GONE);
		
		userInfoTab = (Button) findViewById(R.id.bt_userinfo_tabs_personal);
		ticketTab = (Button) findViewById(R.id.bt_userinfo_tabs_ticket);
		consumeTab = (Button) findViewById(R.id.bt_userinfo_tabs_consume);

		topBar.setCanelListener(this);
		userInfoTab.setOnClickListener(this);
		ticketTab.setOnClickListener(this);
		consumeTab.setOnClickListener(this);

		// Extras are read before saved state, so on recreation the saved tab overrides the
		// Intent's target.
		readIntentExtras();

		if (savedInstanceState != null) {
			targetFragment = savedInstanceState.getString(STRING_EXTRA_KEY_TARGET);
		}
	}

	/**
	 * 用盛大登录返回的结果获取用户信息
	 */
	void loadSndaUserInfo(String token) {
		showProgressDialog("", "正在获取用户信息");
		String url = "";
		try {
			url = URL.getSndaLoginURL(token);
		} catch (Exception e) {
		}
		JsonLoader loader = new JsonLoader(url, this);
		// Copied into the listener when the request starts, so a later login that overwrites the
		// fields does not change this one.
		String account = loginAccount;
		String password = loginPassword;
		loader.setOnLoadCompleteListener(new SdoLoginLoadCompleteListener(this, account, password));
		loader.setOnLoadErrorListener(new UserInfoLoadErrorListener(this));
		loader.start();
	}

	/**
	 * 弹出密宝输入框，positions 的前四个字符是要输入的位数
	 */
	void showEkeyDialog(String positions, String sessionId) {
		// Each label takes one character of positions: "2579" gives 第2位, 第5位, 第7位, 第9位; fewer than
		// four characters throws StringIndexOutOfBoundsException.
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_ekey, null);
		((TextView) view.findViewById(R.id.tv1)).setText("第" + positions.substring(0, 1) + "位");
		((TextView) view.findViewById(R.id.tv2)).setText("第" + positions.substring(1, 2) + "位");
		((TextView) view.findViewById(R.id.tv3)).setText("第" + positions.substring(2, 3) + "位");
		((TextView) view.findViewById(R.id.tv4)).setText("第" + positions.substring(3, 4) + "位");
		EditText firstInput = (EditText) view.findViewById(R.id.et1);
		EditText secondInput = (EditText) view.findViewById(R.id.et2);
		EditText thirdInput = (EditText) view.findViewById(R.id.et3);
		EditText fourthInput = (EditText) view.findViewById(R.id.et4);
		// All four fields get a numeric keypad.
		firstInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		secondInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		thirdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		fourthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The four fields and the session id are handed to EKeyLoginClickListener for the OK
		// button.
		new U17CustomDialog.Builder(this).setTitle("请输入密宝").setView(view)
				.setPositiveButton(R.string.dialog_ok_text,
						new EKeyLoginClickListener(this, firstInput, secondInput, thirdInput, fourthInput, sessionId))
				.create().show();
	}

	/**
	 * 弹出安全卡密码输入框
	 */
	void showSecurityCardDialog(String[] positions, String sessionId) {
		// positions needs at least three entries; each is shown as given as a cell label.
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_security_card, null);
		((TextView) view.findViewById(R.id.tv1)).setText(positions[0]);
		((TextView) view.findViewById(R.id.tv2)).setText(positions[1]);
		((TextView) view.findViewById(R.id.tv3)).setText(positions[2]);
		EditText firstInput = (EditText) view.findViewById(R.id.et1);
		EditText secondInput = (EditText) view.findViewById(R.id.et2);
		EditText thirdInput = (EditText) view.findViewById(R.id.et3);
		firstInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		secondInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		thirdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The three fields and the session id are handed to ECardLoginClickListener2 for the OK
		// button.
		new U17CustomDialog.Builder(this).setTitle("请输入安全卡密码").setView(view)
				.setPositiveButton(R.string.dialog_ok_text,
						new ECardLoginClickListener2(this, firstInput, secondInput, thirdInput, sessionId))
				.create().show();
	}

	/**
	 * 弹出验证码输入框，并异步加载验证码图片
	 */
	void showVerifyCodeDialog(String sessionId, String imageUrl) {
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_verify_code, null);
		EditText codeInput = (EditText) view.findViewById(R.id.et1);
		ImageView codeImage = (ImageView) view.findViewById(R.id.verify_img);
		new AlertDialog.Builder(this).setTitle("验证码").setIcon(android.R.drawable.ic_dialog_info)
				.setView(view).setPositiveButton("提交", new VerifyCodeClickListener(this, codeInput, sessionId))
				.create().show();
		// The dialog is already shown; CaptchaImageLoadListener handles both the loaded image and
		// the failure once the shared image loader pool runs this task.
		ImageLoader loader = new ImageLoader(this);
		loader.setUrl(imageUrl);
		CaptchaImageLoadListener imageListener = new CaptchaImageLoadListener(this, codeImage);
		loader.setOnLoadCompleteListener(imageListener);
		loader.setOnLoadErrorListener(imageListener);
		U17Comic.getImageLoaderPool().execute(loader);
	}

	/**
	 * Only a visible personal fragment is told to process the result; otherwise nothing happens.
	 */
	void refreshUserInfoFragment() {
		UserInfoFragment fragment = (UserInfoFragment) fragmentManager.findFragmentByTag(TAG_FRAGMENT_USERINFO);
		if (fragment != null && fragment.isVisible()) {
			fragment.processResult();
		}
	}

	private void showFragment(String tag) {
		// Maps the tag to its button id and back: for the ticket tag with the personal tab
		// current, all three tabs are deselected and the ticket button selected.
		int id = tagToId.get(tag);
		String fragmentTag = idToTag.get(id);
		if (!TextUtils.isEmpty(fragmentTag) && !fragmentTag.equals(currentFragmentTag)) {
			consumeTab.setSelected(false);
			userInfoTab.setSelected(false);
			ticketTab.setSelected(false);
			Button tabView = (Button) findViewById(id);
			tabView.setSelected(true);
		}
		// An empty tag or the current tag stops here, so pressing the current tab keeps the
		// existing fragment.
		if (TextUtils.isEmpty(tag) || tag.equals(currentFragmentTag))
			return;
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// A new fragment is built from the class name on every switch and replaces the old one.
		Fragment fragment = Fragment.instantiate(this, tagToFragmentClass.get(tag));
		
		// Every Intent extra is copied into the fragment arguments; with no extras the arguments
		// stay null.
		Bundle args = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			args = new Bundle();
			args.putAll(extras);
		}
		fragment.setArguments(args);
		transaction.replace(R.id.fragment, fragment, tag);
		// commitAllowingStateLoss lets the switch go through even after state has been saved,
		// though such a change can be lost on restore.
		transaction.commitAllowingStateLoss();

		currentFragmentTag = tag;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the requested tab, not currentFragmentTag; doCreate reads it back.
		outState.putString(STRING_EXTRA_KEY_TARGET, targetFragment);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so readIntentExtras reads the new Intent; the new target is shown
		// in the onResume that follows.
		setIntent(intent);
		readIntentExtras();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			needBack = intent.getBooleanExtra(STRING_EXTRA_KEY_ISBACK, false);
		} else {
			needBack = false;
		}
		targetFragment = intent.getStringExtra(STRING_EXTRA_KEY_TARGET);
		if (TextUtils.isEmpty(targetFragment)) {
			// A missing or empty target falls back to the personal tab.
			targetFragment = TAG_FRAGMENT_USERINFO;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume; when the target is already current only the tab highlight is
		// checked.
		showFragment(targetFragment);
	}

	@Override
	protected void onDestroy() {
		// Listeners are detached and view references dropped before super.onDestroy.
		userInfoTab.setOnClickListener(null);
		ticketTab.setOnClickListener(null);
		consumeTab.setOnClickListener(null);
		topBar.setCanelListener(null);

		userInfoTab = null;
		ticketTab = null;
		consumeTab = null;
		topBar = null;
		idToTag.clear();
		super.onDestroy();
	}

	/*
	 * 取消
	 * 
	 * @see com.u17.comic.ui.TopBar.TopBarCancelListener#cancel()
	 */
	@Override
	public void cancel() {
		// Only a visible personal fragment redisplays its views; on other tabs cancel does
		// nothing.
		UserInfoFragment fragment=(UserInfoFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_USERINFO);
		if (fragment != null && fragment.isVisible()) {
			fragment.displayViews();
		}
	}

	/*
	 * key down
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is handled, and it is always consumed; key repeats and other
		// keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (needBack) {
				finishWithResult();
			} else {
				AppContextUtil.closeAppRemind(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishWithResult() {
		// Result code 500 is set with no data Intent.
		this.setResult(U17_USERINFO_RESULT_CODE);
		finish();
	}

	/*
	 * 显示进度框
	 * 
	 * @see com.u17.comic.fragment.UserInfoFragment.ActionListener#
	 * onProgressDialogShow(java.lang.String, java.lang.String)
	 */
	@Override
	public void onProgressDialogShow(String title, String message) {
		showProgressDialog(title, message);
	}

	/*
	 * 销毁进度框
	 * 
	 * @see com.u17.comic.fragment.UserInfoFragment.ActionListener#
	 * onProgressDialogDismiss()
	 */
	@Override
	public void onProgressDialogDismiss() {
		dismissProgressDialog();
	}

	/*
	 * 刷新
	 * 
	 * @see com.u17.comic.ui.TopBar.TopBarCancelListener#onTopBarRefresh()
	 */
	@Override
	public void onTopBarRefresh() {
		topBar.flushLoginStaus();
	}

	/*
	 * 要求返回
	 * 
	 * @see
	 * com.u17.comic.fragment.UserInfoFragment.ActionListener#onNeedActivityBack
	 * ()
	 */
	@Override
	public void onNeedActivityBack() {
		finishWithResult();
	}

	/*
	 * 标签按钮被点击
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Tabs switch only when U17Comic.user is set; otherwise a toast is shown and the current
		// fragment stays.
		if (U17Comic.user == null) {
			Toast.makeText(this, "你还没有登录呢", 2000).show();
		} else {
			// The clicked button's id maps to its fragment tag through idToTag.
			String tag = idToTag.get(v.getId());
			showFragment(tag);
		}
	}

	/*
	 * 登录接口
	 * 
	 * @see com.u17.comic.fragment.UserInfoFragment.ActionListener#onSdaLogin
	 * (java.lang.String, java.lang.String)
	 */
	@Override
	public void onSdaLogin(String account, String password) {
		showProgressDialog("正在登录", "正在登录中...");
		Log.i("UserInfoFragment==SdoLogin", "currentThread:" + Thread.currentThread().getName());
		// Stored before pwdLogin so the later token step can pass them on through
		// loadSndaUserInfo.
		this.loginAccount = account;
		this.loginPassword = password;
		OpenAPI.pwdLogin(loginCallback, account, password, true, false, this, null);
	}
}
