/*
 * Gathers device and app details (device id, phone type, version name), formats the current date
 * and time as compact digit strings, and passes text through an XOR with a fixed key in Base64
 * form. The device-id, version and text helpers swallow their failures and return a fallback
 * instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Device, date and text encoding helpers.
 */
public class DeviceInfoUtil {
	private static final String logTag = DeviceInfoUtil.class.getName();

	public static String getDateString() {
		// A new SimpleDateFormat is built per call, so concurrent callers share no formatter
		// state; the result is eight digits of year, month and day.
		SimpleDateFormat c = new SimpleDateFormat("yyyyMMdd");
		return c.format(new Date());
	}

	public static String getDeviceId2(Context paramContext) {
		// Fixed fallback returned when the telephony service, the id or the permission is
		// unavailable; any exception leaves it in place.
		String result = "123456789";
		try {
			TelephonyManager tm = (TelephonyManager) paramContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			if (!TextUtils.isEmpty(id)) {
				result = id;
			}
		} catch (Exception e) {
		}

		return result;
	}

	public static String getHourMinuteString() {
		SimpleDateFormat c = new SimpleDateFormat("HHmm");
		return c.format(new Date());
	}

	public static String getVersionName(Context paramContext) {
		// Returned only when the package lookup fails; on success versionName is returned as is
		// and may itself be null.
		Object localObject = "";
		try {
			PackageInfo p = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0);
			return p.versionName;
		} catch (PackageManager.NameNotFoundException p) {
		}

		return localObject.toString();
	}

	/**
	 * Base64-decodes the input, XORs each byte with the Base64 form of the key, reusing the key
	 * from its start via i % keyBufferLength, then Base64-decodes that XOR string and reads it as
	 * UTF-8. Any exception yields an empty string.
	 */
	public static String decryptText(String str) {
		String result = "";
		try {
			StringBuffer buffer = new StringBuffer();
			byte[] decode = Base642.decode(str, 2);
			int textLength = decode.length;
			byte[] keyBuffer = Base642.encode(
					"CRYPT_KEY_PLACEHOLDER".getBytes("UTF-8"),
					2);
			int keyBufferLength = keyBuffer.length;
			for (int i = 0; i < textLength; ++i) {
				int plainText = decode[i];
				int key = keyBuffer[i % keyBufferLength];
				buffer.append(String.valueOf((char) (plainText ^ key)));
			}
			byte[] bytes = Base642.decode(buffer.toString(), 2);
			result = new String(bytes, "UTF-8");
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Runs the same XOR in the encoding direction: Base64-encodes the UTF-8 input, XORs it with
	 * the cycling key and Base64-encodes the result. Null or empty input, or any exception, gives
	 * an empty string.
	 */
	public static String decryptTextSafe(String str) {
		String result = "";
		if ( !TextUtils.isEmpty(str) ) {
			try {
				StringBuffer buffer = new StringBuffer();
				byte[] decode = Base642.encode(str.getBytes("UTF-8"),
						2);
				int textLength = decode.length;
				byte[] keyBuffer = Base642.encode(
						"CRYPT_KEY_PLACEHOLDER".getBytes("UTF-8"),
						2);
				int keyBufferLength = keyBuffer.length;
				for (int i = 0; i < textLength; ++i) {
					int plainText = decode[i];
					int key = keyBuffer[i % keyBufferLength];
					buffer.append(String.valueOf((char) (plainText ^ key)));
				}
				byte[] bytes = Base642.encode(
						buffer.toString().getBytes("UTF-8"), 2);
				result = new String(bytes, "UTF-8");
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static int getPhoneType(Context paramContext) {
		TelephonyManager telephonyManager = (TelephonyManager) paramContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Stays 0 when no telephony service is returned.
		int result = 0;
		if (telephonyManager != null) {
			result = telephonyManager.getPhoneType();
		}
		return result;
	}

	public static String getHourString() {
		// Pattern "H" gives the hour from 0 to 23 without a leading zero, so seven in the morning
		// gives "7".
		SimpleDateFormat c = new SimpleDateFormat("H");

		return c.format(new Date());
	}

}
