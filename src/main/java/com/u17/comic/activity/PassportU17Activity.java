/*
 * Drives a two-mode passport screen with U17 login and registration through JsonLoader, and login
 * through OpenAPI.pwdLogin followed by a token-based fetch. doCreate binds the views and sends all
 * five clickable views to one PassportU17ClickListener. It then builds a cancellable spinner and
 * calls toggleLoginMode once to prefill credentials and set the titles. isU17Mode is the shared
 * state, and every toggleLoginMode call flips it. loginU17, loginSnda and registerU17 each
 * validate their fields in order, show the spinner through showProgress, and hand off to a loader
 * or to sdoLoginCallback. Every listener they create receives this activity.
 */
package com.u17.comic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;
import com.u17.comic.R;
import com.u17.comic.URL;
import com.u17.comic.ui.U17CustomDialog;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;

public class PassportU17Activity extends BaseActivity {

	EditText accountEdit;
	EditText passwordEdit;
	EditText regAccountEdit;
	EditText regNicknameEdit;
	EditText regPasswordEdit;
	private Button loginButton;
	private TextView toggleLinkView;
	private Button registerButton;
	private TextView helpLinkView;

	View loginPanel;
	View registerPanel;

	ProgressDialog progressDialog;

	TextView loginTitleView = null;
	TextView registerTitleView = null;
	private Button switchButton = null;

	/**
	 * A single listener instance serves the login, register, toggle-link, help-link and switch
	 * views.
	 */
	private PassportU17ClickListener clickListener = new PassportU17ClickListener(
			this);

	/**
	 * Built with the field initialisers, so loginSnda can pass it straight to OpenAPI.pwdLogin.
	 */
	PassportU17LoginCallback sdoLoginCallback = new PassportU17LoginCallback(
			this);

	/**
	 * Reset to false at the start of loginU17, loginSnda and registerU17, so each attempt starts
	 * uncancelled.
	 */
	boolean loginCancelled = false;

	/**
	 * Null until doCreate assigns it; toggleLoginMode reads it and so must run after that
	 * assignment.
	 */
	SharedPreferences preferences = null;

	/**
	 * Preference keys; each pair prefills account and password, and toggleLoginMode picks the pair
	 * from isU17Mode.
	 */
	public static final String SDO_NAME = "SDO_NAME";
	public static final String SDO_MIMA = "SDO_MIMA";
	public static final String U17_NAME = "U17_NAME";
	public static final String U17_MIMA = "U17_MIMA";

	/**
	 * Starts false, and the toggleLoginMode call in doCreate turns it true before the screen is
	 * first shown.
	 */
	boolean isU17Mode = false;

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		setContentView(R.layout.passport_u17);
		loginPanel = findViewById(R.id.passport_login_content);
		registerPanel = findViewById(R.id.passport_register_content);
		switchButton = (Button) findViewById(R.id.passport_switch_button);
		loginTitleView = (TextView) findViewById(R.id.login_title);
		registerTitleView = (TextView) findViewById(R.id.register_title);
		accountEdit = (EditText) findViewById(R.id.login_account);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		regAccountEdit = (EditText) findViewById(R.id.register_account);
		regNicknameEdit = (EditText) findViewById(R.id.register_nickname);
		regPasswordEdit = (EditText) findViewById(R.id.register_password);
		loginButton = (Button) findViewById(R.id.login_login_button);
		toggleLinkView = (TextView) findViewById(R.id.login_register_link);
		// setFlags replaces all paint flags, leaving only underline and anti-aliasing.
		toggleLinkView.getPaint().setFlags(
				TextPaint.UNDERLINE_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
		registerButton = (Button) findViewById(R.id.register_login_button);
		helpLinkView = (TextView) findViewById(R.id.passport_help_link_1);
		helpLinkView.getPaint().setFlags(
				TextPaint.UNDERLINE_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);

		loginButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		toggleLinkView.setOnClickListener(clickListener);
		helpLinkView.setOnClickListener(clickListener);
		switchButton.setOnClickListener(clickListener);

		// One spinner is reused for every request; showProgress swaps its message before showing
		// it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back cancels the spinner and fires PassportU17CancelListener.
		progressDialog.setOnCancelListener(new PassportU17CancelListener(this));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Must come after the view lookups and the preferences assignment, because toggleLoginMode
		// writes to those views and reads preferences.
		toggleLoginMode();
	}

	/**
	 * Only the message changes here and show is not called, so the spinner stays visible only if
	 * an earlier step left it showing.
	 */
	void loadSndaUserInfo(String token) {
		progressDialog.setMessage("正在获取用户信息");
		String url = "";
		try {
			url = URL.getSndaLoginURL(token);
		} catch (Exception e) {
		}
		JsonLoader loader = new JsonLoader(url, this);
		loader.setOnLoadCompleteListener(new U17SdoLoginLoadListener(this));
		loader.setOnLoadErrorListener(new U17SdoLoadErrorListener(this));
		loader.start();
	}

	/**
	 * positions needs at least four characters or substring throws; character i labels box i, e.g.
	 * "3052" gives labels built from 3, 0, 5 and 2.
	 */
	void showMibaoDialog(String positions, String loginData) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_ekey, null);
		((TextView) view.findViewById(R.id.tv1)).setText("第" + positions.substring(0, 1) + "位");
		((TextView) view.findViewById(R.id.tv2)).setText("第" + positions.substring(1, 2) + "位");
		((TextView) view.findViewById(R.id.tv3)).setText("第" + positions.substring(2, 3) + "位");
		((TextView) view.findViewById(R.id.tv4)).setText("第" + positions.substring(3, 4) + "位");
		EditText digitEdit1 = (EditText) view.findViewById(R.id.et1);
		EditText digitEdit2 = (EditText) view.findViewById(R.id.et2);
		EditText digitEdit3 = (EditText) view.findViewById(R.id.et3);
		EditText digitEdit4 = (EditText) view.findViewById(R.id.et4);
		// Numeric input type gives each single-digit box a number keyboard.
		digitEdit1.setInputType(InputType.TYPE_CLASS_NUMBER);
		digitEdit2.setInputType(InputType.TYPE_CLASS_NUMBER);
		digitEdit3.setInputType(InputType.TYPE_CLASS_NUMBER);
		digitEdit4.setInputType(InputType.TYPE_CLASS_NUMBER);
		new U17CustomDialog.Builder(this).setTitle("请输入密宝").setView(view)
				.setPositiveButton(R.string.dialog_ok_text, new U17EKeyDialogClickListener(this,
						digitEdit1, digitEdit2, digitEdit3, digitEdit4, loginData)).create().show();
	}

	/**
	 * coordinates needs at least three entries, shown in order above the three input boxes.
	 */
	void showSecurityCardDialog(String[] coordinates, String loginData) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_security_card, null);
		((TextView) view.findViewById(R.id.tv1)).setText(coordinates[0]);
		((TextView) view.findViewById(R.id.tv2)).setText(coordinates[1]);
		((TextView) view.findViewById(R.id.tv3)).setText(coordinates[2]);
		EditText cardEdit1 = (EditText) view.findViewById(R.id.et1);
		EditText cardEdit2 = (EditText) view.findViewById(R.id.et2);
		EditText cardEdit3 = (EditText) view.findViewById(R.id.et3);
		cardEdit1.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardEdit2.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardEdit3.setInputType(InputType.TYPE_CLASS_NUMBER);
		new U17CustomDialog.Builder(this).setTitle("请输入安全卡密码").setView(view)
				.setPositiveButton(R.string.dialog_ok_text, new U17ECardDialogClickListener(this,
						cardEdit1, cardEdit2, cardEdit3, loginData)).create().show();
	}

	/**
	 * hide keeps the dialog instance alive, so showProgress can show it again later.
	 */
	void hideProgress() {
		progressDialog.hide();
	}

	/**
	 * Trimmed fields are checked account first, then password; the first empty one gets a toast
	 * and no request is made.
	 */
	void loginU17() {
		loginCancelled = false;
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		// isNotEmpty is true when the text is not empty
		if (!AppContextUtil.isNotEmpty(account)) {
			Toast.makeText(getBaseContext(), "账户名不能为空", Toast.LENGTH_LONG).show();
		} else if (!AppContextUtil.isNotEmpty(password)) {
			Toast.makeText(getBaseContext(), "密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			showProgress("正在登录中...");
			String url = "";
			try {
				// Account and password go into the request URL and are also handed to
				// U17LoginLoadListener along with this activity.
				url = URL.getU17LoginURL(account, password);
			} catch (Exception e) {
			}
			JsonLoader loader = new JsonLoader(url, this);
			loader.setOnLoadCompleteListener(new U17LoginLoadListener(this, account, password));
			loader.setOnLoadErrorListener(new U17LoadErrorListener(this));
			loader.start();
		}
	}

	/**
	 * Shares the same login fields as loginU17 but sends the credentials to sdoLoginCallback
	 * through OpenAPI.pwdLogin instead of a JsonLoader.
	 */
	void loginSnda() {
		loginCancelled = false;
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		if (!AppContextUtil.isNotEmpty(account)) {
			Toast.makeText(this, "账户不能为空", Toast.LENGTH_LONG).show();
		} else if (!AppContextUtil.isNotEmpty(password)) {
			Toast.makeText(getBaseContext(), "密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			showProgress("正在登录中...");
			OpenAPI.pwdLogin(sdoLoginCallback, account, password, true, false, this, null);
		}
	}

	/**
	 * Checks account, nickname and password in that order; only the first empty one is reported,
	 * and the request starts only when all three are filled.
	 */
	void registerU17() {
		loginCancelled = false;
		String account = regAccountEdit.getText().toString().trim();
		String nickname = regNicknameEdit.getText().toString().trim();
		String password = regPasswordEdit.getText().toString().trim();
		if (!AppContextUtil.isNotEmpty(account)) {
			Toast.makeText(getBaseContext(), "账户不能为空", Toast.LENGTH_LONG).show();
		} else if (!AppContextUtil.isNotEmpty(nickname)) {
			Toast.makeText(getBaseContext(), "昵称不能为空", Toast.LENGTH_LONG).show();
		} else if (!AppContextUtil.isNotEmpty(password)) {
			Toast.makeText(getBaseContext(), "密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			showProgress("正在注册中...");
			String url = "";
			try {
				url = URL.getU17RegURL(account, nickname, password);
			} catch (Exception e) {
			}
			JsonLoader loader = new JsonLoader(url, this);
			loader.setOnLoadCompleteListener(new U17RegisterLoadListener(this));
			loader.setOnLoadErrorListener(new U17RegisterErrorListener(this));
			loader.start();
		}
	}

	/**
	 * LinkMovementMethod is what makes the Linkify span respond to taps in this one-off TextView.
	 */
	void showSndaRegisterHint() {
		TextView view = new TextView(this);
		SpannableString text = new SpannableString("注册盛大通行证请访问  http://register.sdo.com");
		Linkify.addLinks(text, Linkify.WEB_URLS);
		view.setTextSize(20.0F);
		view.setPadding(20, 20, 20, 20);
		view.setText(text);
		view.setMovementMethod(LinkMovementMethod.getInstance());
		new U17CustomDialog.Builder(this).setTitle(getResources().getString(R.string.snda_register_title)).setView(view)
				.setPositiveButton(R.string.dialog_ok_text, new PassportU17NoopClickListener(this)).create().show();
	}

	/**
	 * The prefill reads the flag before it flips. The first call, from doCreate, sees false, loads
	 * SDO_NAME and SDO_MIMA, then sets the flag true and shows the toggle link. The next call sees
	 * true, loads U17_NAME and U17_MIMA, sets the flag false and hides the link. INVISIBLE keeps
	 * the link's layout space, so the form does not shift between modes.
	 */
	final void toggleLoginMode() {
		if (isU17Mode) {
			accountEdit.setText(preferences.getString(U17_NAME, ""));
			passwordEdit.setText(preferences.getString(U17_MIMA, ""));
		} else {
			accountEdit.setText(preferences.getString(SDO_NAME, ""));
			passwordEdit.setText(preferences.getString(SDO_MIMA, ""));
		}
		if (isU17Mode) {
			isU17Mode = false;
			loginTitleView.setText("有妖气会员登录");
			registerTitleView.setText("有妖气会员注册");
			toggleLinkView.setVisibility(View.INVISIBLE);
			switchButton.setText("盛大会员登录");
		} else {
			isU17Mode = true;
			toggleLinkView.setVisibility(View.VISIBLE);
			loginTitleView.setText("盛大会员登录");
			registerTitleView.setText("盛大会员注册");
			switchButton.setText("有妖气登录");
		}
	}

	/**
	 * The message is set before show, so the spinner never appears with the previous request's
	 * text.
	 */
	final void showProgress(String message) {
		progressDialog.setMessage(message);
		progressDialog.show();
	}

}
