/*
 * Builds the parameter sets attached to server requests. buildCommonJson gathers device, network,
 * storage and app identity into a JSONObject. buildCommonBundle holds the base request fields,
 * with the session signature, phone number and channel id encrypted by CipherUtil and hex-encoded.
 * The other Bundle builders start from that base, add the html5 flag, and then add per-request
 * fields: a recommendation id, status and result; a single key/value pair; or the app's version
 * code and its installed packages.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    /**
     * Joins IMEI, IMSI and user id with "|", e.g. "a|b|c", then encrypts and hex-encodes the
     * result. Returns "" if the UTF-8 encoding step throws.
     */
    public static String buildSignature() {
        String plain = DeviceInfo.getInstance().imei + "|";
        plain = plain + DeviceInfo.getInstance().imsi + "|";
        plain = plain + AppContext.getInstance().userId;
        String signature = "";
        try {
            return CipherUtil.toHexString(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER".getBytes("utf-8"), plain.getBytes("utf-8")));
        }
        catch(UnsupportedEncodingException e) {
            return signature;
        }
    }

    /**
     * Each name is accumulated once on a fresh object, so accumulate acts like put here. Storage
     * sizes fall back to the string "0" when no storage info is available.
     */
    public static JSONObject buildCommonJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.accumulate("appid", AppContext.getInstance().getAppId());
        json.accumulate("v", "6.0");
        json.accumulate("deviceName", Build.MODEL);
        json.accumulate("osVersion", Build.VERSION.RELEASE);
        json.accumulate("imei", DeviceInfo.getInstance().imei);
        json.accumulate("imsi", DeviceInfo.getInstance().imsi);
        json.accumulate("mn", DeviceInfo.getInstance().model);
        json.accumulate("mb", DeviceInfo.getInstance().brand);
        json.accumulate("mnt", NetworkState.getInstance().networkType);
        json.accumulate("mnn", NetworkState.getInstance().networkName);
        json.accumulate("ma", NetworkState.getInstance().networkName);
        if(AppContext.getInstance().storageInfo != null) {
            json.accumulate("mss", AppContext.getInstance().storageInfo.getTotalSize());
            json.accumulate("mr", AppContext.getInstance().storageInfo.getFreeSize());
        }
        else {
            json.accumulate("mss", "0");
            json.accumulate("mr", "0");
        }

        json.accumulate("pn", AppContext.getInstance().phoneNumber);
        json.accumulate("sdkVersion", "1.0.6h");
        json.accumulate("username", AppContext.getInstance().userId);
        json.accumulate("sdid", AppContext.getInstance().userId);
        json.accumulate("channelid", AppContext.getInstance().channelId);
        return json;
    }

    public static Bundle buildCommonBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("appid", String.valueOf(AppContext.getInstance().appId));
        bundle.putString("username", RecommendPrefs.getEncryptedPhoneNumber());
        bundle.putString("sdk_v", "1.0.6h");
        bundle.putString("sdk_sub_v", "");
        bundle.putString("v", "6.0");
        bundle.putString("htmlv", AppContext.getInstance().htmlVersion);
        bundle.putString("session", RequestParams.buildSignature());
        String channelId = AppContext.getInstance().channelId;
        // channelid is the one optional base field. It is added only for a non-null, non-blank
        // channel id, and it stays "" if the encoding step throws.
        if(channelId != null && !channelId.trim().equalsIgnoreCase("")) {
            String encrypted = "";
            try {
                encrypted = CipherUtil.toHexString(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER".getBytes("utf-8"), channelId.getBytes("utf-8")));
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            bundle.putString("channelid", encrypted);
        }

        return bundle;
    }

    /**
     * Returns null for a null app. Statuses 1 and 3 report status "download", 0 and 2 report
     * "update", and any other status adds no status entry; result is "1" or "0" from success.
     */
    public static Bundle buildRecommendBundle(AppInfo appInfo, boolean success) {
        if(appInfo == null) {
            return null;
        }

        Bundle bundle = RequestParams.buildCommonBundle();
        bundle.putString("appreco", appInfo.recommendId);
        if(AppContext.getInstance().html5Enabled) {
            bundle.putString("html5", "1");
        }
        else {
            bundle.putString("html5", "0");
        }

        if(appInfo.status != 1 && appInfo.status != 3) {
            if(appInfo.status == 0 || appInfo.status == 2) {
                bundle.putString("status", "update");
            }
        }
        else {
            bundle.putString("status", "download");
        }

        if(success) {
            bundle.putString("result", "1");
        }
        else {
            bundle.putString("result", "0");
        }

        return bundle;
    }

    public static Bundle buildBundleWith(String key, String value) {
        Bundle bundle = RequestParams.buildCommonBundle();
        if(AppContext.getInstance().html5Enabled) {
            bundle.putString("html5", "1");
        }
        else {
            bundle.putString("html5", "0");
        }

        // The caller's pair is put last, so it replaces any base field with the same key.
        bundle.putString(key, value);
        return bundle;
    }

    public static Bundle buildPackageBundle(Context context) {
        Bundle bundle = RequestParams.buildCommonBundle();
        if(AppContext.getInstance().html5Enabled) {
            bundle.putString("html5", "1");
        }
        else {
            bundle.putString("html5", "0");
        }

        // With a null context only the base fields and html5 are returned.
        if(context != null) {
            bundle.putString("versioncode", String.valueOf(PackageUtil.getVersionCode(context, context.getPackageName())));
            String packageNames;
            if(context == null) {
                packageNames = "";
            }
            else {
                // The saved list is a "|"-separated string of package names, and matches are
                // joined with ":". For example, saved "a|b|c" with a and c installed gives "a:c".
                String[] savedNames = PrefsUtil.getString(context, "recommend_pref", "s_apppkg_names").split("\\|");
                if(savedNames != null && savedNames.length != 0) {
                    List<String> savedList = Arrays.asList(savedNames);
                    StringBuffer buffer = new StringBuffer();
                    List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
                    // Output order follows getInstalledPackages, not the saved list.
                    for(int i = 0; i < installedPackages.size(); i++) {
                        PackageInfo info = installedPackages.get(i);
                        // only user-installed (non-system) packages that are in the saved list
                        if((info.applicationInfo.flags & 1) <= 0 && savedList.contains(info.packageName)) {
                            if(buffer.length() > 0) {
                                buffer.append(":");
                            }

                            buffer.append(info.packageName);
                        }
                    }

                    packageNames = buffer.toString();
                }
                else {
                    packageNames = "";
                }
            }

            // paknames is left out when none of the saved packages is installed.
            if(!StringUtil.isEmpty(packageNames)) {
                bundle.putString("paknames", packageNames);
            }
        }

        return bundle;
    }
}
