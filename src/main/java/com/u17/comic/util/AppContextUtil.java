/*
 * Static helpers for the app's screens: view-tree logging, storage and network checks, screen and
 * text measurement, unit conversion, time and size formatting, chapter reading-mode checks,
 * post-body building, and status icons for battery and network. The network, response and
 * run-error reminders share the static remindShown flag, so at most one of them is shown until
 * onCancelled clears it. Each reminder sets the flag before building its dialog. The network-state
 * icon is chosen from getNetType, whose four return values, -1 to 2, each map to one drawable.
 */
package com.u17.comic.util;

import com.u17.comic.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.model.Chapter;
import com.u17.comic.ui.U17CustomDialog;
import com.u17.util.DataTypeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppContextUtil {
	/**
	 * Set just before one of the three guarded reminders is built and cleared only by onCancelled;
	 * while it is true, those reminders do nothing.
	 */
	static boolean remindShown = false;

	/**
	 * Logs a view and, for groups, every descendant depth-first, with one '=' per nesting level. A
	 * group raises paintLevel before logging itself. A root group called with 0 therefore logs at
	 * one '=', its leaf children also at one, and its child groups at two.
	 */
	public static void printViewInfo(View v, int paintLevel) {
		ULog.d("printViewInfo", "printViewInfo");
		if (v instanceof ViewGroup) {
			paintLevel += 1;
			ULog.d("printViewInfo", "printViewInfo"
					+ repeatString("=", paintLevel) + v.getClass().getName()
					+ ",padding:" + v.getPaddingTop() + ","
					+ v.getPaddingRight() + "," + v.getPaddingBottom() + ","
					+ v.getPaddingLeft() + " Baseline:" + v.getBaseline()
					+ " pos:" + v.getTop() + "," + v.getRight() + ","
					+ v.getBottom() + "," + v.getLeft() + " W:" + v.getWidth()
					+ ",H:" + v.getHeight());
			for (int index = 0; index < ((ViewGroup) v).getChildCount(); index++) {
				View childView = ((ViewGroup) v).getChildAt(index);
				printViewInfo(childView, paintLevel);
			}
		} else {
			ULog.d("printViewInfo", "printViewInfo"
					+ repeatString("=", paintLevel) + v.getClass().getName()
					+ ",padding:" + v.getPaddingTop() + ","
					+ v.getPaddingRight() + "," + v.getPaddingBottom() + ","
					+ v.getPaddingLeft() + " Baseline:" + v.getBaseline()
					+ " pos:" + v.getTop() + "," + v.getRight() + ","
					+ v.getBottom() + "," + v.getLeft() + " W:" + v.getWidth()
					+ ",H:" + v.getHeight());
		}
	}

	/**
	 * Returns null when external storage is not mounted, so callers must check for null before
	 * building paths.
	 */
	public static String getSDPath() {
		boolean sdCardExist = isSDCardExists();
		if (!sdCardExist)
			return null;
		File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		String path = sdDir.getAbsolutePath();
		return path;
	}

	public static boolean isSDCardExists() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) // 判断sd卡是否存在
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * False for null and for zero-length text; text of only spaces still counts as not empty.
	 */
	public static boolean isNotEmpty(String content) {
		return content != null && content.length() != 0
				&& !content.equals("") ? true : false;
	}

	/**
	 * Builds count copies of value; a count of zero or less gives the empty string.
	 */
	private static String repeatString(String value, int count) {
		String rtnStr = "";
		for (int index = 0; index < count; index++) {
			rtnStr = value + rtnStr;
		}
		return rtnStr;
	}

	/**
	 * 检查remind窗口显示标志
	 */
	public static boolean getRemindFlag() {
		return remindShown;
	}

	/**
	 * A remind dialog was cancelled: the next remind may show again.
	 */
	static void onCancelled() {
		remindShown = false;
	}

	/**
	 * True only when there is an active network that reports itself connected; with no active
	 * network the result is false.
	 */
	public static boolean isNetWorking(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	public static boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void netNotWorkRemind(Context context) {
		// Because the flag is set before the dialog is built, repeated calls are ignored until
		// onCancelled runs.
		if (!remindShown) {
			remindShown = true;
			U17CustomDialog.Builder builder = new U17CustomDialog.Builder(
					context);
			builder.setTitle(context.getString(R.string.dialog_title));
			builder.setMessage(context
					.getString(R.string.network_error_message));
			builder.setPositiveButton(R.string.dialog_ok_text,
					new CancelAndResetListener());
			builder.create().show();
		}
	}

	/**
	 * Unlike the three guarded reminders, this and closeAppRemind ignore remindShown and show a
	 * new dialog on every call.
	 */
	public static void noSDCardErrorRemind(Context context) {

		U17CustomDialog.Builder builder = new U17CustomDialog.Builder(context);
		builder.setTitle(context.getString(R.string.dialog_title));
		builder.setMessage(context.getString(R.string.no_sdcard_message));
		builder.setPositiveButton(R.string.dialog_ok_text,
				new KillProcessListener());
		builder.create().show();
	}

	public static void responseErrorRemind(Context context) {
		if (!remindShown) {
			remindShown = true;
			// Uses the platform AlertDialog rather than the custom builder, but is guarded by the
			// same shared flag.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.dialog_title);
			builder.setMessage(R.string.response_error_message);
			builder.setPositiveButton(R.string.dialog_ok_text,
					new CancelAndRestoreListener());
			builder.show();
		}
	}

	public static void appRunErrorRemind(Context context) {
		if (!remindShown) {
			remindShown = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.dialog_title);
			builder.setMessage(R.string.app_run_error_message);
			builder.setPositiveButton(R.string.dialog_ok_text,
					new CancelAndReloadListener());
			builder.show();
		}
	}

	public static void closeAppRemind(Context context) {
		U17CustomDialog.Builder builder = new U17CustomDialog.Builder(context);
		builder.setTitle(context.getString(R.string.close_app_title));
		builder.setMessage(context.getString(R.string.close_app_message));
		builder.setPositiveButton(R.string.dialog_ok_text,
				new LogoutRestartListener(context));
		builder.setNegativeButton(R.string.dialog_cancel_text,
				new CancelOnlyListener());
		builder.create().show();
	}

	/**
	 * Size of the default display in pixels, as reported by Display.getWidth and getHeight.
	 */
	public static Size getTotalScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		return new Size(screenWidth, screenHeight);
	}

	/**
	 * get physical screen size
	 * 
	 * @return screenWidth x screenHeight
	 */
	public static Size getScreenPhysicalSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		float scale = dm.density;
		// Each pixel dimension is multiplied by the density and truncated, so 480x800 pixels at
		// density 1.5 gives 720x1200.
		float screenWidth = dm.widthPixels * scale;
		float screenHeight = scale * dm.heightPixels;
		return new Size((int) screenWidth, (int) screenHeight);
	}

	public static String getMac(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String mac = wifiInfo.getMacAddress();
		return mac;
	}

	/**
	 * get screen size in pixels
	 * 
	 * @return screenWidth x screenHeight
	 */
	public static Size getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return new Size(screenWidth, screenHeight);
	}

	public static Size getMaxWindowDisplaySize(Context context) {
		Rect outRect = new Rect();
		// The context must be an Activity, otherwise the cast throws ClassCastException.
		Activity act = (Activity) context;
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		int screenWidth = outRect.width();
		int screenHeight = outRect.height();
		return new Size(screenWidth, screenHeight);
	}

	/**
	 * get density dpi of screen
	 */
	public static int getDensityDpi(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int dpi = dm.densityDpi;
		return dpi;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g. 11
		// dip at density 1.5 gives 16.5 + 0.5 = 17 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dip
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Applies the same half-up rounding in the other direction, e.g. 25 px at density 1.5
		// gives 16.67 + 0.5, truncated to 17.
		return (int) (pxValue / scale + 0.5f);
	}

	public static String getTimeHHMM() {
		// Hours in 24-hour form and minutes of the current time, in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		String strDate = format.format(date);
		return strDate;
	}

	public static Long parseHexStringToLong(String hexString) {
		Long value;
		// Input is uppercased first. Strings shorter than 16 characters go straight to
		// Long.parseLong with radix 16, so a leading '-' is honoured and non-hex text throws
		// NumberFormatException.
		String temp = hexString.toUpperCase();
		if (temp.length() < 16) {
			value = Long.parseLong(temp, 16);
		} else {
			char c = temp.charAt(0);
			String temp2 = temp.substring(1, temp.length());
			// At 16 or more characters, a first digit of 0 to 7 is parsed unchanged.
			if (c <= '7') {
				value = Long.parseLong(temp, 16);
			} else {
				// A first digit from 8 to F is lowered by 8 (8 becomes 0, A becomes 2, F becomes
				// 7) and the result is parsed as negative. For example, "8000000000000001" becomes
				// "-0000000000000001", which is -1.
				if (c <= '9') {
					value = Long.parseLong("-" + ((char) (c - '8' + '0')) + ""
							+ temp2, 16);
				} else {
					value = Long.parseLong("-" + ((char) (c - 'A' + '2')) + ""
							+ temp2, 16);
				}
			}
		}
		return value;
	}

	public static String getNetWorkTypeSimpleName(Context context) {
		// This default is returned for no active network and for any unlisted telephony type.
		String simpleName = "UNKOWN";
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		if (networkInfo == null) {
			return simpleName;
		}
		int type = networkInfo.getType();
		// Every connection that is not Wi-Fi is named from the telephony network type, even when
		// the active network is not mobile.
		if (type == ConnectivityManager.TYPE_WIFI) {
			simpleName = "WIFI";
		} else {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = telManager.getNetworkType();
			// CDMA, EVDO, HSDPA, HSPA, HSUPA and UMTS all map to "3G"; only 1xRTT, EDGE and GPRS
			// keep their own names.
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				simpleName = "1X";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				simpleName = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				simpleName = "EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				simpleName = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				simpleName = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				simpleName = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				simpleName = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				simpleName = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				simpleName = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				simpleName = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				simpleName = "UNKOWN";
				break;
			default:
				simpleName = "UNKOWN";
				break;
			}
		}
		return simpleName;
	}

	/**
	 * Free external space in KB: available blocks times block size, divided by 1024 and cast to
	 * int, or 0 when storage is not mounted. For example, 1000 blocks of 4096 bytes give 4000.
	 */
	public static int getSDCardSpace() {
		int sizeKB = 0;
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			sizeKB = (int) ((availableBlocks * blockSize) / 1024);
		}
		return sizeKB;
	}

	/**
	 * Formats KB as MB text. Below 1024, two hundredths digits are printed: 512 gives 50, shown as
	 * "0.50", and 5 gives "0.00". From 1024 up, whole MB are truncated, so 1536 gives "1".
	 */
	public static String getSizeString(int sizeKB) {
		if (sizeKB == 0) {
			return "0";
		} else if (sizeKB < 1024) {
			return "0." + String.format("%02d", sizeKB * 100 / 1024);
		} else {
			return sizeKB / 1024 + "";
		}
	}

	/**
	 * 动态设置ListView的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// A null adapter leaves the list's layout untouched.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()
																		// 返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There are count - 1 dividers between count items, so 3 items of 100 px with 2 px
		// dividers give 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	public static Size getViewSize(View v) {
		// Zero specs are unspecified, so the result is the view's preferred size, not its laid-out
		// size.
		v.measure(0, 0);
		int width = v.getMeasuredWidth();
		int height = v.getMeasuredHeight();
		return new Size(width, height);
	}

	public static float covertSp2Dip(float spValue) {
		// Divides by the font scale stored in Config, so with scale 1.5 an sp value of 15 becomes
		// 10; covertDip2Sp multiplies instead.
		float fontScale = Config.getInstance().fontScale;
		return spValue / fontScale;
	}

	public static float covertDip2Sp(float dipValue) {
		float fontScale = Config.getInstance().fontScale;
		return dipValue * fontScale;
	}

	public static float getTextViewHeight(Context context, String str,
			float textSize) {
		// Inflates a fresh layout on every call, puts the text and the size (in sp, as
		// TextView.setTextSize takes it) on its test TextView, and measures that view
		// unconstrained.
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.text_height_test, null);
		TextView introText = (TextView) view.findViewById(R.id.test_tv);
		introText.setText(str);
		introText.setTextSize(textSize);
		return getViewHeight(introText);
	}

	public static int getViewHeight(View v) {
		v.measure(0, 0);
		return v.getMeasuredHeight();
	}

	/**
	 * 登录弹窗
	 */
	public static void loginRemind(Context context, String error_message,
			String response_msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(error_message);
		builder.setMessage(response_msg);
		builder.setPositiveButton("确定", new StartPassportSndaListener(context));
		builder.setNegativeButton("取消", new DismissOnlyListener());
		builder.create().show();
	}

	public static int getChapterType(int page_type, Chapter chapter) {
		// A null chapter gives -1, the same value as an unknown page type.
		if (chapter == null) {
			return -1;
		}
		int chapter_type = 0;// 普通阅读

		switch (page_type) {// 根据页类型获得阅读的模式
		// Page type 0 always reads as normal, 0.
		case 0:
			break;
		case 1:
		case 2:
			// chapter.getType() must be numeric text, or parseInt throws NumberFormatException; on
			// page types 1 and 2, type 2 gives 2.
			if (Integer.parseInt(chapter.getType()) == 2) {
				chapter_type = 2;
			}
			break;
		case 3:
			if (Integer.parseInt(chapter.getType()) == 0) {

				long passTime = Long.parseLong(chapter.getPass_time());
				long releaseTime = Long.parseLong(chapter.getRelease_time());
				// The later of pass time and release time is tested, e.g. pass 100 and release 250
				// tests 250. The result is 1 only when DataTypeUtils.isSevenDay returns false for
				// that time.
				passTime = passTime > releaseTime ? passTime : releaseTime;
				if (!DataTypeUtils.isSevenDay(passTime)) {
					chapter_type = 1;
				}
			}
			break;
		default:
			chapter_type = -1;
			break;
		}

		return chapter_type;
	}

	/**
	 * 判读该章节是否被购买
	 *
	 */
	public static boolean isBuyed(Chapter chapter) {
		if (chapter.getBuyed() == 1)
			return true;
		return false;

	}

	/**
	 * 判断当前章节是否显示
	 *
	 * @return true 显示 false 不显示
	 */
	public static boolean isDisplay(Chapter chapter) {
		if (chapter.getIs_view() != 0)
			return true;

		return false;

	}

	/**
	 * 是否是User 注册用户 or 游客
	 */
	public static boolean isUser() {
		// True whenever the app-wide user object is set, and false when it is null.
		if (U17Comic.user != null)
			return true;
		return false;
	}

	/**
	 * 生成post提交数据
	 */
	public static String generatePostData(HashMap<String, Object> map) {

		String data = "";
		// A null or empty map gives "". Otherwise each pair is appended as key=value followed by
		// '&', with the value in its string form. The order follows HashMap iteration, so {a=1,
		// b=2} may come out as "a=1&b=2" or in reverse.
		if (map != null && map.size() != 0) {

			Set<Map.Entry<String, Object>> set = map.entrySet();
			StringBuilder sbData = new StringBuilder();
			for (Map.Entry<String, Object> entry : set) {
				sbData.append(entry.getKey()).append("=").append(entry.getValue())
						.append("&");
			}

			// 删除多余的&
			sbData.deleteCharAt(sbData.lastIndexOf("&"));
			data = sbData.toString();
		}

		return data;

	}

	public static String getTicketRecordFormatTimeStr(String timeStamp) {
		if (TextUtils.isEmpty(timeStamp)) return "";
		
		// The stamp is in seconds and is scaled to milliseconds before formatting in the default
		// time zone. Non-numeric text throws NumberFormatException, and null or empty text gives
		// "".
		long stampLong = Long.parseLong(timeStamp) * 1000;
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		String formatStr = format.format(new Date(stampLong));
		
		return formatStr;
	}
	
	public static String getCoinFormatTimeStr(String timeStamp) {
		if (TextUtils.isEmpty(timeStamp)) return "";
		
		// Same conversion as getTicketRecordFormatTimeStr, with dashes in place of dots in the
		// date.
		long stampLong = Long.parseLong(timeStamp) * 1000;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String formatStr = format.format(new Date(stampLong));
		
		return formatStr;
	}

	public static String getCoinRecordAmountStr(String amount) {
		String amountStr;
		// Drops everything up to and including the first '-', so "-30" becomes "30"; amount must
		// not be null.
		if (amount.contains("-")) {
			amountStr = amount.substring(amount.indexOf("-") + 1);
		} else {
			amountStr = amount;
		}
		return amountStr;
	}
	
	/**
	 * 
	 * 获取当前的网络类型
	 * 0 wifi 1 cnnet 2 cnwap
	 * 
	 * 
	 */
	public static int getNetType(Context context){
		// Returns -1 with no active network and 0 for Wi-Fi. Returns 1 for mobile whose lowercased
		// extra info is cmnet or 3gnet, and for any non-mobile type that is not Wi-Fi. Every other
		// mobile extra info gives 2.
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		int netType = -1;
		
		
		if(networkInfo == null){
			return netType;
		}
		
		int x = networkInfo.getType();
		if(x == ConnectivityManager.TYPE_WIFI){
			netType = 0;
		}else if(x == ConnectivityManager.TYPE_MOBILE){
			// A null extra info is read as empty text, which reaches the final else and gives 2.
			String extraInfo = networkInfo.getExtraInfo() == null ? "" : networkInfo.getExtraInfo().toLowerCase();
			if(extraInfo.equals("cmwap") || extraInfo.equals("3gwap")){
				netType = 2;
			}else if(extraInfo.equals("cmnet") || extraInfo.equals("3gnet")){
				netType = 1;
			}else if(extraInfo.equals("uniwap")){
				netType = 2;
			}else if(extraInfo.equals("uninet")){
				netType = 2;
			}else if(extraInfo.equals("ctwap")){
				netType = 2;
			}else if(extraInfo.equals("ctnet") || extraInfo.equals("#777")){
				netType = 2;
			}else{
				netType = 2;
			}
			
		}else{
			netType = 1;
		}
		
		return netType;
	}
	
	/**
	 * 
	 * 根据不同的电池电量获取不同的drawable
	 * 
	 * 
	 */
	public static Drawable getFitableDrawbleForBattery(Context context, double rate){
		Drawable d = null;
		// Rate arrives as a percentage: 35 becomes 0.35 and picks battery_20. Values from 0.7 up,
		// and any negative rate, fall through to battery_100.
		rate = rate / 100;
		if(rate >= 0 && rate < 0.2){
			d = context.getResources().getDrawable(R.drawable.battery_empty);
		}else if (rate >= 0.2 && rate < 0.4) {
			d = context.getResources().getDrawable(R.drawable.battery_20);
		}else if (rate >= 0.4 && rate < 0.7) {
			d = context.getResources().getDrawable(R.drawable.battery_60);
		}else {
			d = context.getResources().getDrawable(R.drawable.battery_100);
		}
		// Bounds are set to the intrinsic size because a drawable's default bounds are empty.
		d.setBounds(0, 0, d.getIntrinsicWidth(),d.getIntrinsicHeight());
		return d;
		
	}
	
	public static Drawable getFitableDrawableForNetState(Context context){
		Drawable d = null;
		// getNetType returns only -1 to 2, so one case always assigns d before setBounds.
		switch (getNetType(context)) {
		case -1:
			d = context.getResources().getDrawable(R.drawable.net_gprs_no);
			break;
		case 0:
			d = context.getResources().getDrawable(R.drawable.net_wifi);
			break;

		case 1:
			d = context.getResources().getDrawable(R.drawable.net_3g_normal);
			break;
		case 2:
			d = context.getResources().getDrawable(R.drawable.net_gprs_normal);
			break;

		default:
			break;
		}
		
		d.setBounds(0, 0, d.getIntrinsicWidth(),d.getIntrinsicHeight());
		return d;
		
	}
}
