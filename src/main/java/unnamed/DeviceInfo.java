/*
 * Lazily builds one shared DeviceInfo holding the device and subscriber ids from TelephonyManager,
 * with null ids becoming empty strings. Before AppContext has a context, it returns a fresh
 * instance with empty ids and does not cache it, so a later call can still fill them. A telephony
 * failure leaves them empty for good.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	private static DeviceInfo instance = null;

	public String imei = "";
	public String imsi = "";
	public String model = Build.MODEL;
	public String brand = Build.BRAND;
	public String osVersion = Build.VERSION.RELEASE;
	public String deviceName = Build.MODEL;

	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			Context context = AppContext.getInstance().context;
			if (context == null) {
				return new DeviceInfo();
			}
			instance = new DeviceInfo();
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String id = tm.getDeviceId();
				String sub = tm.getSubscriberId();
				instance.imei = id == null ? "" : id;
				instance.imsi = sub == null ? "" : sub;
			} catch (Exception e) {
				// no telephony or no permission
			}
		}
		return instance;
	}
}
