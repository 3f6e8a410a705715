/*
 * Performs a passport login over HTTP and turns the server's reply into a LoginResult, covering
 * password, session-key, E-card, e-key and check-code logins chosen by which constructor was used.
 * login() calls requestLogin, which fetches a GUID when none is held, builds signed parameters
 * through buildRequestParams and buildLoginParams, sends them, and dispatches on the AuthenState
 * field to the success, challenge or failure handlers. Account, password, cached session key,
 * error message and the retry flag are static, so they carry over between instances and calls. The
 * password branch nulls the credentials after use, which is why requestLogin keeps local copies to
 * restore them.
 */
package com.quararex.woa;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.woa.android.OpenAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class PtLoginService {

	private String pwdLoginGuid;
	/**
	 * Static, like password below, so a value set by the account constructor is seen by every
	 * later instance; buildLoginParams nulls both after an unretried password request.
	 */
	private static String account = null;
	private static String password = null;
	private String[] eCardPwdParts = null;
	private String eKeyPwd = null;

	private String checkCode;
	private String guid;
	private Context context;
	/**
	 * Host and path are read from LoginConfig once per instance; fetchGuid and the retry in
	 * handleLoginFailure use these fields, not the arguments passed to requestLogin.
	 */
	private String baseUrl = LoginConfig.hosts[LoginConfig.hostIndex];
	private String loginPath = LoginConfig.urlPrefix + "/passport/login.shtm";
	/**
	 * Session key taken from state 3, 1 or 2 replies; buildLoginParams falls back to it when
	 * PrefsStore holds none, and handleSuccessResp2 stores it when the final reply carries no
	 * SESSIONKEY.
	 */
	private static String cachedSessionKey = "";

	/**
	 * Holds the DescMsg of an attempt that handleLoginFailure is retrying, so the retry's result
	 * can report it; the challenge results and buildErrorResult reset it to null.
	 */
	private static String errorMessage = null;
	/**
	 * Set while handleLoginFailure reruns requestLogin; it allows only one nested retry and keeps
	 * buildLoginParams from nulling the credentials during it.
	 */
	private static boolean retrying = false;

	private String charset = "GB2312";

	private boolean useSessionKey;

	private boolean saveSession;

	private boolean useECard;

	private String extParamIn;

	/**
	 * 使用手机钥匙
	 */
	public PtLoginService(String guid, String pwd, boolean savePwd,
			Context context, String extParamIn, boolean saveSession) {
		this.eKeyPwd = pwd;

		this.context = context;

		this.extParamIn = extParamIn;
		this.saveSession = saveSession;

		this.useSessionKey = true;
		this.guid = guid;
	}

	/**
	 * 使用短信认证码
	 */
	public PtLoginService(String guid, String checkCode, boolean savePwd,
			Context context, String extParamIn, boolean saveSession,
			boolean useSessionKey) {
		this.checkCode = checkCode;

		this.context = context;

		this.extParamIn = extParamIn;
		this.saveSession = saveSession;

		this.useSessionKey = true;
		this.guid = guid;
	}

	/**
	 * 
	 * @param saveSession
	 *            生成一个新的sessionKey并返回
	 * @param useECard
	 *            是否使用E卡认证
	 */
	public PtLoginService(String account, String pwd, boolean savePwd,
			Context context, String extParamIn, boolean saveSession,
			boolean useSession, boolean useECard) {
		this.context = context;

		PtLoginService.account = account;
		// context is assigned first because saveTempPt writes through it; the stored "tempt" value
		// lets handleSuccessResp2 recover the account after the static field has been nulled.
		saveTempPt(account);
		PtLoginService.password = pwd;

		this.extParamIn = extParamIn;
		this.saveSession = saveSession;

		this.useECard = useECard;

		this.useSessionKey = useSession;

	}

	/**
	 * 使用E卡认证
	 */
	public PtLoginService(String guid, String[] eCardPosNums, boolean savePwd,
			Context context, String extParamIn, boolean saveSession) {
		this.eCardPwdParts = eCardPosNums;

		this.context = context;

		this.extParamIn = extParamIn;
		this.saveSession = saveSession;

		this.useECard = true;
		this.guid = guid;
	}

	/**
	 * Builds a code-0 result and records which account logged in: the static account if still set,
	 * else the "tempt" value saved by the account constructor (promoted to "pt" and deleted), else
	 * the previous "pt".
	 */
	private LoginResult handleSuccessResp2(String resp) {
		LoginResult result = new LoginResult(0);

		PtLog.debug("PtLoginService", "call handleSuccessResp()");

		String scndAccount = ResponseParser.getValue(resp, "SndaID", "^$^");
		if (StringUtils.isNotEmpty(scndAccount)) {
			result.sndaId = scndAccount;
		}
		String authenPt = null;
		if (StringUtils.isNotEmpty(account)) {
			authenPt = account;
			PrefsStore.putString(context, "pt", authenPt, true);
		} else {
			authenPt = PrefsStore.getString(context, "tempt");
			if (StringUtils.isNotEmpty(authenPt)) {
				PrefsStore.putString(context, "pt", authenPt, true);
				PrefsStore.remove(context, "tempt", true);
			} else {
				authenPt = PrefsStore.getString(context, "pt");
			}
		}

		// The session key is stored encrypted under that account; if the reply has none and this
		// was an E-card or session-key login, the key cached from the earlier challenge reply is
		// stored instead.
		if (saveSession) {
			String tmpSessionKey = ResponseParser.getValue(resp, "SESSIONKEY", "^$^");
			PtLog.info("PtLoginService", "tmpSessionKey present=" + StringUtils.isNotEmpty(tmpSessionKey));
			PtLog.info("PtLoginService", "authenPt=" + authenPt);

			if (StringUtils.isNotEmpty(tmpSessionKey)) {

				PrefsStore.putSessionKey(context, authenPt,
					SessionCrypto.encrypt(authenPt, tmpSessionKey, 0L));

			} else {
				if (useECard || useSessionKey) {
					// 使用了Sessionkey登录，但是返回的Session为空。
					if (StringUtils.isNotEmpty(cachedSessionKey)) {
						PrefsStore.putSessionKey(context, authenPt,
							SessionCrypto.encrypt(authenPt,
									cachedSessionKey, 0L));
					}
				}
			}
		}

		String sessionId = ResponseParser.getValue(resp, "SessionID", "^$^");

		result.sessionId = sessionId;

		ExtParams.extParamOut = ResponseParser.getValue(resp, "extParamOut", "^$^");

		return result;
	}

	/**
	 * 发送登录请求，并按AuthenState处理返回结果
	 */
	private LoginResult requestLogin(String host, String path) {

		// Copies taken before buildLoginParams can null the static credentials, so the GUID retry
		// and the challenge branches can put them back.
		String pt4Retry = account;
		String pwd4Retry = password;

		LoginResult loginResult;
		HttpResponse2 resp;
		String pwdLoginResp;
		// fetchGuid returns null on success (guid is then set) and a failure result otherwise.
		if (TextUtils.isEmpty(guid)) {
			//取guid没有增加加签值
			loginResult = fetchGuid();
			if (loginResult != null) {
				return loginResult;
			}

		}

		String reqParams = buildRequestParams();

		resp = NetworkUtil.request(context, host, path, reqParams, charset);

		if (!resp.isSuccess()) {
			return new LoginResult(resp.getCode(), null);
		}

		// parseResultMsg unwraps a JSON resultMsg field and otherwise leaves the body as it is.
		pwdLoginResp = parseResultMsg(resp.getBody());

		// A session-key (205) reply carries a new GUID and keyword, which saveGuid keeps for later
		// requests.
		if (reqParams.toLowerCase().indexOf("requestcode=205") >= 0) {
			if (pwdLoginResp != null) {
				saveGuid(pwdLoginResp);
			}
		}

		// The placeholder lets later checks call string methods; it has no AuthenState, RetValue
		// of 0 or loginok prefix, so it is handled as a failure.
		if (pwdLoginResp == null) {
			pwdLoginResp = "联网失败";
		}
		// GUID缺失或会话失效时，重新获取guid并重试一次
		if ((pwdLoginResp.indexOf("GUID") >= 0
				&& ResponseParser.getValue(pwdLoginResp, "GUID", "^$^") == null)
				|| pwdLoginResp.startsWith("errsession")) {
			loginResult = fetchGuid();
			if (loginResult != null) {
				return loginResult;
			}

			// The request is rebuilt because the signature is computed from the new GUID. This
			// retry happens once per call, with the credentials that the first build dropped.
			account = pt4Retry;
			password = pwd4Retry;
			reqParams = buildRequestParams();
			resp = NetworkUtil.request(context, host, path, reqParams, charset);
			if (!resp.isSuccess()) {
				return new LoginResult(resp.getCode(), null);
			}

			pwdLoginResp = parseResultMsg(resp.getBody());
			PtLog.debug("PtLoginService", "resp=" + pwdLoginResp);
		}

		if (pwdLoginResp == null) {
			return new LoginResult(-10801003);
		}

		// Without AuthenState only RetValue 0 or a loginok prefix counts as success; for example a
		// reply starting "loginok" succeeds, while "1|message" goes to handleLoginFailure.
		if (ResponseParser.getValue(pwdLoginResp, "AuthenState", "^$^") == null) {
			// 返回格式中无AuthenState，则判断是否为登录成功
			if ((ResponseParser.getValue(pwdLoginResp, "RetValue", "^$^") != null &&
					ResponseParser.getValue(pwdLoginResp, "RetValue", "^$^").equals("0"))
					|| pwdLoginResp.startsWith("loginok")) {
				return handleSuccessResp2("0=0^$^" + pwdLoginResp);
			} else {
				// 返回格式中无AuthenState，也不是成功的登录响应，判断为登录失败
				return handleLoginFailure(pwdLoginResp);
			}
		} else {

			if (ResponseParser.getValue(pwdLoginResp, "AuthenState",
					"^$^").equals("0")) {
				return handleSuccessResp2("0=0^$^" + pwdLoginResp);
			} else if (ResponseParser.getValue(pwdLoginResp, "AuthenState",
						"^$^").equals("3")) {
				// State 3 asks for E-card digits: credentials are restored, the "|"-separated
				// ECardPos list becomes result.eCardPos (e.g. "A1|B2|C3" gives three positions),
				// and pwdLoginGuid is returned for use with the E-card constructor, which takes a
				// guid.
				PtLoginService.account = pt4Retry;
				PtLoginService.password = pwd4Retry;
				retrying = false;
				String eCardPosArray = ResponseParser.getValue(pwdLoginResp, "ECardPos",
						"^$^");
				// 返回的E卡密码位置数组
				String[] posArray = StringUtils.split(eCardPosArray, "|");
				if (saveSession) {
					String sessionKey = ResponseParser.getValue(pwdLoginResp,
							"SESSIONKEY", "^$^");
					if (sessionKey != null) {
						cachedSessionKey = sessionKey;
					}
				}
				PtLog.info("PtLoginService", "errMsg=" + errorMessage);
				LoginResult result = new LoginResult(-10801030, errorMessage);
				result.eCardPos = posArray;
				result.guid = pwdLoginGuid;
				errorMessage = null;
				return result;
			} else if (ResponseParser.getValue(pwdLoginResp,
					"AuthenState", "^$^").equals("1")
					|| ResponseParser.getValue(pwdLoginResp,
							"AuthenState", "^$^").equals("2")) {
				// States 1 and 2 are e-key challenges: 2 returns a Challenge with code -10801020,
				// 1 a RandomNum with -10801010; the SerialNum saved as "ekeysn" is what
				// buildLoginParams sends as EKeySN in the follow-up 202 request.
				PtLoginService.account = pt4Retry;
				PtLoginService.password = pwd4Retry;
				retrying = false;

				LoginResult result;
				if (ResponseParser.getValue(pwdLoginResp,
						"AuthenState", "^$^").equals("2")) {
					result = new LoginResult(-10801020, errorMessage);
					result.challenge = ResponseParser.getValue(pwdLoginResp, "Challenge", "^$^");
				} else {
					result = new LoginResult(-10801010, errorMessage);
					result.randomNum = ResponseParser.getValue(pwdLoginResp, "RandomNum", "^$^");
				}

				PrefsStore.putString(context, "ekeysn",
					ResponseParser.getValue(pwdLoginResp, "SerialNum", "^$^"), false);
				// add current login ekey sn
				if (saveSession) {
					String sessionKey = ResponseParser.getValue(pwdLoginResp,
							"SESSIONKEY", "^$^");
					if (sessionKey != null) {
						cachedSessionKey = sessionKey;
					}
				}
				result.guid = pwdLoginGuid;
				errorMessage = null;
				return result;
			} else if (ResponseParser.getValue(pwdLoginResp,
					"AuthenState", "^$^").equals("6")) {
				// State 6 returns the CheckCodeUrl and GUID, which a check-code login (request
				// 207) uses next.
				LoginResult result = new LoginResult(-10801040, errorMessage);

				result.checkCodeUrl = ResponseParser.getValue(pwdLoginResp, "CheckCodeUrl", "^$^");

				result.guid = pwdLoginGuid;
				errorMessage = null;

				return result;
			}

			return handleLoginFailure(pwdLoginResp);
		}
	}

	/**
	 * Retries the login once as a password login: challenge inputs and the GUID are cleared so
	 * requestLogin fetches a fresh GUID and buildLoginParams reaches the 201 branch. The retry
	 * needs static credentials that survived the last request; an unretried 201 request has
	 * already nulled them, so a plain password failure goes straight to the else branch, which
	 * calls PrefsStore.clear and builds the error result.
	 */
	private LoginResult handleLoginFailure(String resp) {

		if (!retrying && (!TextUtils.isEmpty(account) || !TextUtils.isEmpty(password))) {
				retrying = true;
				eCardPwdParts = null;
				eKeyPwd = null;
				checkCode = null;
				guid = null;
				// 记录登录失败错误信息
				errorMessage = ResponseParser.getValue(resp, "DescMsg", "^$^");
				try {
					return requestLogin(baseUrl, loginPath);
				} finally {
					// Reset even if the retry throws, so a later login can retry again.
					retrying = false;
				}
			

		} else {
			PrefsStore.clear(context);
			return buildErrorResult(resp);
		}

	}

	/**
	 * Prefixes the login parameters with a signature over the signing key plus GUID and the key
	 * version when a GUID is held, then extParamIn as given; e.g.
	 * "signature=S&pubKeyVersion=V&extParamIn=X&Account=…&Pwd=…&AutoLogin=1&SaveTime=30&RequestCode=201".
	 */
	private String buildRequestParams() {
		StringBuffer requestParams = new StringBuffer("");
		if (!TextUtils.isEmpty(guid)) {
			String signature = null;

			requestParams.append("signature=");
			try {
			signature = SignatureUtil.sign(SignatureKeys.getKey()+ guid);
			requestParams.append(signature);
			} catch (Exception e) {
			}

			requestParams.append("&");

			// 签名算法版本
			requestParams.append("pubKeyVersion=");
			requestParams.append(SignatureUtil.getPubKeyVersion());
			requestParams.append("&");
		}
		if (extParamIn != null) {
			requestParams.append("extParamIn=");
			requestParams.append(extParamIn);
			requestParams.append("&");
		}

		requestParams.append(buildLoginParams());
		return requestParams.toString();
	}

	/**
	 * The message falls back in order: one already set by handleLoginFailure, DescMsg, the second
	 * "|" field (e.g. "1|bad password" gives "bad password"), then the network status text. The
	 * code is RetValue as an integer, or the network status when it is missing or not numeric.
	 */
	private LoginResult buildErrorResult(String resp) {
		if (errorMessage == null) {
			errorMessage = ResponseParser.getValue(resp, "DescMsg", "^$^");
		}
		if (errorMessage == null) {
			String[] info = StringUtils.split(resp, "|");
			if (info.length > 1) {
				errorMessage = info[1];
			}
		}

		if (errorMessage == null) {
			errorMessage = OpenAPI.getStatusText(NetworkUtil.getStatus(context));
		}
		LoginResult result ;
		
		try {
			String retVal = ResponseParser.getValue(resp, "RetValue", "^$^");
			int errCode = Integer.parseInt(retVal);
			result = new LoginResult(errCode,
					errorMessage);
		} catch (Exception e) {
			result = new LoginResult(NetworkUtil.getStatus(context),
					errorMessage);
		}

		// Cleared because errorMessage is static and would otherwise show up in the next login's
		// result.
		errorMessage = null;

		return result;
	}

	/**
	 * Chooses the request code: 205 when no credentials are held but a session key is (from
	 * PrefsStore, else the static cache), overridden by 207 for a check code, 203 for at least
	 * three E-card parts, 202 for an e-key password; 201 sends Account and Pwd. E.g. with no
	 * credentials and a stored key K the result is
	 * "SessionKey=K&AutoLogin=1&SaveTime=30&RequestCode=205".
	 */
	private String buildLoginParams() {
		StringBuffer authenQuery = new StringBuffer("");
		String requestCode = "201";

		String sk = PrefsStore.getSessionKey(context);
		if (TextUtils.isEmpty(sk)) {
			sk = cachedSessionKey;
		}
		if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password) && StringUtils.isNotEmpty(sk)) {
			requestCode = "205";
			PtLog.info("PtLoginService", "SessionKey=***");
			authenQuery.append("SessionKey=" + sk);
		}

		try {

			if (StringUtils.isNotEmpty(checkCode)) {
				requestCode = "207";
				authenQuery.append("&GUID=");
				authenQuery.append(guid);
				authenQuery.append("&CheckCode=" + checkCode);

			} else if (eCardPwdParts != null && eCardPwdParts.length > 2) {
				if (authenQuery.indexOf("Account") == -1) {
					authenQuery.append("&Account="
							+ ResponseParser.encode("aaaa"));
				}
				requestCode = "203";
				// Only the first three E-card parts are sent, joined with "|".
				authenQuery.append("&ECardPwd="
						+ ResponseParser.encode(eCardPwdParts[0] + "|" + eCardPwdParts[1]
								+ "|" + eCardPwdParts[2]));
			} else if (StringUtils.isNotEmpty(eKeyPwd)) {

				if (authenQuery.indexOf("Account") == -1) {
					authenQuery.append("&Account="
							+ ResponseParser.encode("aaaa"));
				}
				requestCode = "202";
				PtLog.debug("PtLoginService", "&EKeyPwd=***");
				authenQuery
						.append("&EKeyPwd=" + ResponseParser.encode(eKeyPwd));
				authenQuery.append("&EKeySN="
						+ PrefsStore.getString(context, "ekeysn"));
			} else {
				if ("201".equals(requestCode)) {
					authenQuery.append((authenQuery.length() > 0 ? "&" : "")
							+ "Account=");

					// add encode pt
					authenQuery.append(ResponseParser.encode(account));

					authenQuery.append("&Pwd=");
					// add encode pwd
					authenQuery.append(ResponseParser.encode(password));
					// Outside a retry the static credentials are dropped once encoded;
					// requestLogin and handleLoginFailure depend on this when deciding whether to
					// restore or retry.
					if (!retrying) {
						account = null;
						password = null;
					}
				}
			}

		} catch (Exception e) {
			// Encoding failures are rethrown here and turned into code -10801002 by login().
			throw new IllegalStateException(e);
		}

		authenQuery.append("&AutoLogin=1");

		authenQuery.append("&SaveTime=30");
		requestCode = "RequestCode=" + requestCode;
		authenQuery.append("&" + requestCode);

		return authenQuery.toString();
	}

	/**
	 * Asks the server for a GUID (request 204) and stores it through saveGuid; returns null on
	 * success, the HTTP code on a failed response, the network status when no message is parsed,
	 * and -10801307 on an exception.
	 */
	private LoginResult fetchGuid() {
		LoginResult loginResult;
		HttpResponse2 resp;
		String pwdLoginResp;
		try {

			resp = NetworkUtil.request(context, baseUrl, loginPath, "requestcode=204",
					charset);

			if (!resp.isSuccess()) {
				return new LoginResult(resp.getCode(), null);
			}
			pwdLoginResp = resp.getBody();
			PtLog.debug("PtLoginService", "get guid resp="
					+ pwdLoginResp);
			pwdLoginResp = parseResultMsg(pwdLoginResp);
			PtLog.debug("PtLoginService", "get guid resp="
					+ pwdLoginResp);
			if (pwdLoginResp != null) {
				saveGuid(pwdLoginResp);
			} else {
				int status = NetworkUtil.getStatus(context);
				loginResult = new LoginResult(status, OpenAPI.getStatusText(status));
				return loginResult;
			}

		} catch (Exception e) {
			loginResult = new LoginResult(-10801307, e.getMessage());
			return loginResult;
		}

		return null;

	}

	private String parseResultMsg(String jsonString) {
		PtLog.debug("PtLoginService", "json String: " + jsonString);
		try {
			JSONObject json = new JSONObject(jsonString);
			jsonString = json.getString("resultMsg");
		} catch (JSONException e) {
		}

		return jsonString;

	}

	/**
	 * Sets both guid, which signs the following requests, and pwdLoginGuid, which challenge
	 * results hand back to the caller.
	 */
	private void saveGuid(String resultMeg) {
		guid = ResponseParser.getValue(resultMeg, "GUID", "^$^");
		pwdLoginGuid = guid;
		PtLog.debug("PtLoginService", "VarControlTools.pwdLoginGuid = "
				+ pwdLoginGuid);

		ResponseParser.setKeyWord(ResponseParser.getValue(resultMeg,
				"KeyWord", "^$^"));
	}

	private void saveTempPt(String pt) {
		PrefsStore.putString(context, "tempt", pt, true);
	
	}

	/**
	 * 口令登录
	 */
	public LoginResult login() {

		LoginResult result;
		// Any exception from the request flow becomes code -10801002 instead of propagating.
		try {
			
			result = requestLogin(baseUrl, loginPath);
			
		} catch (Exception e) {
			PtLog.error("PtLoginService", "通行证登录出现异常:", e);
			result = new LoginResult(-10801002);
		}
		return result;

	}

}
