/*
 * Client for a remote location server. locate sends cell, neighbour-cell, Wi-Fi and optional GPS
 * readings and parses back a coordinate and address. uploadLog posts log data and stores the
 * schedule settings returned, and convertCoordinate asks the server to convert a
 * latitude/longitude pair. Each call puts identifying fields (device id, client version fields,
 * app name and version) in the URL query via buildServerUrl, and sends appKey plus a token derived
 * from appKey and appSecret in the POST body through the HttpSender singleton. A reply counts only
 * when its JSON "response" field is 100; any failure is swallowed and reported as null or false.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.location.basetype.Address;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

public class LocationService {
	private static final String TAG = LocationService.class.getName();

	private static LocationService sInstance = null;
	
	private Context mContext = null;
	
	private LocationService(Context context) {
		this.mContext = context;
	}
	
	/**
	 * The first caller's context is kept for the life of the process.
	 */
	public synchronized static LocationService getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LocationService(context);
		}
		return sInstance;
	}
	/**
	 * Always returns an Address, possibly with no fields set. Each of lat, lng and ac is first
	 * parsed as a plain number; if that fails it is passed through DeviceInfoUtil.decryptText and
	 * parsed again, and an empty decrypted value gives 0. Coordinates and accuracy are stored only
	 * when lat and lng are both non-zero.
	 */
	private static Address parseAddress(JSONObject json){
		Address result = new Address();
		try {
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				String latTemp = data.optString("lat");
				String lngTemp = data.optString("lng");
				String acTemp = data.optString("ac");
				double lat = 0;
				if(latTemp!=null&&!latTemp.equals("")){
					try{
						lat = Double.parseDouble(latTemp);
					}catch(Exception ex){
						latTemp = DeviceInfoUtil.decryptText(latTemp);
						// A decrypted value that still is not a number throws to the outer catch,
						// which returns the result with no coordinates or address set.
						if(latTemp.equals("")) lat=0.0D; else lat = Double.valueOf(latTemp);
					}
				}
				double lng = 0;
				if(lngTemp!=null&&!lngTemp.equals("")){
					try{
						lng = Double.parseDouble(lngTemp);
					}catch(Exception ex){
						lngTemp = DeviceInfoUtil.decryptText(lngTemp);
						if(lngTemp.equals("")) lng=0.0D; else lng = Double.valueOf(lngTemp);
					}
				}
				float ac = 0;
				if(acTemp!=null&&!acTemp.equals("")){
					try{
						ac = Float.parseFloat(acTemp);
					}catch(Exception ex){
						acTemp = DeviceInfoUtil.decryptText(acTemp);
						if(acTemp.equals("")) ac = 0.0F; else ac = Float.valueOf(acTemp);
					}
				}
				if(lat!=0&&lng!=0){
					result.mLat=lat;
					result.mLng=lng;
					result.mAcc=ac;
				}
				
				JSONObject addrInfo = data.optJSONObject("address");
				if (addrInfo != null) {
					String provinceName = addrInfo.optString("provinceName");
					String cityName = addrInfo.optString("cityName");
					String zoneName = addrInfo.optString("zoneName");
					String roadName = addrInfo.optString("roadName");
					StringBuilder addrBuilder = new StringBuilder();
					addrBuilder.append(provinceName);
					// A city equal to the province is dropped so the name is not repeated, and the
					// parts are joined with no separator. For example province "A", city "A", zone
					// "B", road "C" gives "ABC"; missing keys add nothing because optString
					// defaults to "".
					if(provinceName.equals(cityName)){
						cityName="";
					}
					addrBuilder.append(cityName);
					addrBuilder.append(zoneName);
					addrBuilder.append(roadName);
					result.mAddress = addrBuilder.toString();
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * Returns null when params is null or empty or the URI cannot be built. Port -1 leaves the
	 * port out, and the query is the UTF-8 form encoding of params.
	 */
	private static String buildUrl(String server, String api, List<NameValuePair> params) {
		String url = null;
		if (params != null && params.size() > 0) {
			try {
				url = URIUtils.createURI("http", server, -1, api, URLEncodedUtils.format(params, "UTF-8"), null).toString();
			} catch (Exception e) {
			}
		}
		
		return url;
	}
	/**
	 * All three requests share this host and root path and differ only in the query string.
	 */
	private static String buildServerUrl(List<NameValuePair> params) {
		return buildUrl("mobile2.locsvc.example", "/", params);
	}
	
	/**
	 * Builds the POST body for locate using repeated array-style names, so the server receives
	 * parallel lists. Each neighbour cell adds three entries and each of at most five scan items
	 * adds three more. For example, two cells and seven scan items give 6 + 15 entries before the
	 * GPS and credential fields.
	 */
	private List buildParams(LocationInfo locationInfo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if(locationInfo.neighborCells!=null){
			int cellSize = locationInfo.neighborCells.size();
			for(int i=0;i<cellSize;i++){
				CellInfo cellInfo = (CellInfo)locationInfo.neighborCells.get(i);

				params.add(new SortableNameValuePair("nb_lac[]", cellInfo.lac));	
				params.add(new SortableNameValuePair("nb_ci[]", cellInfo.cid));
				params.add(new SortableNameValuePair("nb_ss[]", cellInfo.signalStrength));
			}
		}
		if(locationInfo.scanItems!=null){
			// at most 5 wifi scan results are sent
			int scanSize = locationInfo.scanItems.size();
			if(5<scanSize) scanSize = 5;
			for(int i=0;i<scanSize;i++){
				ScanItem scanItem = (ScanItem)locationInfo.scanItems.get(i);			
				params.add(new SortableNameValuePair("wifi_mac[]", scanItem.mac));
				params.add(new SortableNameValuePair("wifi_name[]", scanItem.ssid));
				params.add(new SortableNameValuePair("wifi_ss[]", scanItem.level));
			}
		}
		
		//gps指定空走漫游算法时不传GPS相关参数
		if(!locationInfo.skipGps){
			params.add(new SortableNameValuePair("lng", locationInfo.lng));
			params.add(new SortableNameValuePair("lat", locationInfo.lat));
			params.add(new SortableNameValuePair("acc", locationInfo.acc));
			params.add(new SortableNameValuePair("source", "1"));
		}
		params.add(new SortableNameValuePair("address", "1"));
		params.add(new SortableNameValuePair("appKey", LocationConfig.getInstance(mContext).appKey));
		// An UnsupportedEncodingException leaves the token out instead of failing the request.
		try{
			TokenEncoder tokenEncoder = new TokenEncoder();
			tokenEncoder.update(LocationConfig.getInstance(mContext).appKey+LocationConfig.getInstance(mContext).appSecret, "UTF-8");
			String token = tokenEncoder.getToken();
			params.add(new SortableNameValuePair("token", token));
		}catch(UnsupportedEncodingException ex){
		}
		
		return params;
	}
	/**
	 * -9999 marks a missing or unparsable value, so {lat, lng} is returned only when both parse,
	 * and null otherwise. Unlike parseAddress, there is no decryptText fallback here.
	 */
	private static double[] parseLatLng(JSONObject json){
		try {
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				String latTemp = data.optString("lat");
				String lngTemp = data.optString("lng");
				double lat = -9999.0D;
				if(latTemp!=null&&!latTemp.equals("")){
					try{
						lat = Double.parseDouble(latTemp);
					}catch(Exception ex){
						
					}
				}
				double lng = -9999.0D;
				if(lngTemp!=null&&!lngTemp.equals("")){
					try{
						lng = Double.parseDouble(lngTemp);
					}catch(Exception ex){
						
					}
				}
				if(lat!=-9999.0D&&lng!=-9999.0D){
					double[] result = new double[2];
					result[0]=lat;
					result[1]=lng;
					return result;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Cell fields depend on the phone type: type 1 sends cid and lac, and type 2 sends bid, nid
	 * and sid, each with an auth token over those values plus a fixed suffix. Other types send
	 * only mcc and mnc. Returns null when the reply is empty or not 100, or when anything throws.
	 */
	public Address locate(LocationInfo locationInfo) { 
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new SortableNameValuePair("do", "getloc"));
		params.add(new SortableNameValuePair("imei", DeviceInfoUtil.getDeviceId2(mContext)));

		params.add(new SortableNameValuePair("geo", "10"));

		params.add(new SortableNameValuePair("ct", "2"));
		params.add(new SortableNameValuePair("v", "sdk1.0"));
        params.add(new SortableNameValuePair("rv", LocationConfig.getInstance(mContext).appChannel));
		if(locationInfo.phoneCell!=null){
			params.add(new SortableNameValuePair("mcc", locationInfo.phoneCell.mcc));
			params.add(new SortableNameValuePair("mnc", locationInfo.phoneCell.mnc));
			int phoneType = DeviceInfoUtil.getPhoneType(mContext);
			if(phoneType==1){ // GSM
				params.add(new SortableNameValuePair("cid", locationInfo.phoneCell.cid));
				params.add(new SortableNameValuePair("lac", locationInfo.phoneCell.lac));
				TokenEncoder tokenEncoder;
				try {
					tokenEncoder = new TokenEncoder();
					tokenEncoder.update(locationInfo.phoneCell.lac+locationInfo.phoneCell.cid+"CRYPT_KEY_PLACEHOLDER", "UTF-8");
					String tmpToken = tokenEncoder.getToken();
					params.add(new SortableNameValuePair("auth", tmpToken));
				} catch (UnsupportedEncodingException e) {
				}				
			}else if(phoneType==2){ // CDMA
				params.add(new SortableNameValuePair("bid", locationInfo.phoneCell.bid));
				params.add(new SortableNameValuePair("nid", locationInfo.phoneCell.nid));
				params.add(new SortableNameValuePair("sid", locationInfo.phoneCell.sid));
				TokenEncoder tokenEncoder;
				try {
					tokenEncoder = new TokenEncoder();
					tokenEncoder.update(locationInfo.phoneCell.bid+locationInfo.phoneCell.nid+locationInfo.phoneCell.sid+"CRYPT_KEY_PLACEHOLDER", "UTF-8");
					String tmpToken = tokenEncoder.getToken();
					params.add(new SortableNameValuePair("auth", tmpToken));
				} catch (UnsupportedEncodingException e) {
				}
			}
			
		}
		StringBuilder fromBuilder = new StringBuilder();
		fromBuilder.append(LocationConfig.getInstance(mContext).getAppName());
		fromBuilder.append(":");
		fromBuilder.append(DeviceInfoUtil.getVersionName(mContext));
		params.add(new SortableNameValuePair("from",fromBuilder.toString()));
		// The query carries the identifying fields, while buildParams supplies the body; no gzip
		// reply is requested here.
		String url = buildServerUrl(params);
		try {
			String response = HttpSender.getInstance(mContext).postData(url, buildParams(locationInfo), false);
			if(!TextUtils.isEmpty(response)){
				JSONObject json = new JSONObject(response);
				int res = json.optInt("response");
				if (res == 100) {
					return parseAddress(json);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * The gzip flag is sent to the server in the query and makes HttpSender accept a gzip reply;
	 * data itself is not compressed here. On a 100 reply, the data object, if present, updates the
	 * stored config. timeStamp seconds become the interval in milliseconds (300 gives 300000),
	 * start_time and end_time set the hours, and non-zero cdma and system values enable pre1 and
	 * pre5. Returns true for any 100 reply, even without a data object.
	 */
	public boolean uploadLog(String data,boolean gzip){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new SortableNameValuePair("do", "loclogapi"));
			params.add(new SortableNameValuePair("ct", "2"));
			params.add(new SortableNameValuePair("v", "sdk1.0"));
	        params.add(new SortableNameValuePair("rv", LocationConfig.getInstance(mContext).appChannel));
			params.add(new SortableNameValuePair("imei", DeviceInfoUtil.getDeviceId2(mContext)));
			if(gzip)
				params.add(new SortableNameValuePair("gzip", "1"));
			else
				params.add(new SortableNameValuePair("gzip", "0"));
			StringBuilder fromBuilder = new StringBuilder();
			fromBuilder.append(LocationConfig.getInstance(mContext).getAppName());
			fromBuilder.append(":");
			fromBuilder.append(DeviceInfoUtil.getVersionName(mContext));
			params.add(new SortableNameValuePair("from",fromBuilder.toString()));
			params.add(new SortableNameValuePair("package", mContext.getPackageName()));
			String url = buildServerUrl(params);
			// data and credentials go in the body, and a null data is simply left out.
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			if(data!=null)
				params2.add(new SortableNameValuePair("data", data));
			params2.add(new SortableNameValuePair("appKey", LocationConfig.getInstance(mContext).appKey));
			try {
				TokenEncoder tokenEncoder = new TokenEncoder();
				tokenEncoder.update(LocationConfig.getInstance(mContext).appKey+LocationConfig.getInstance(mContext).appSecret, "UTF-8");
				String tmpToken = tokenEncoder.getToken();
				params2.add(new SortableNameValuePair("token", tmpToken));
			} catch (UnsupportedEncodingException e) {
			}	
			try {
				String response = HttpSender.getInstance(mContext).postData(url, params2, gzip);
				if(!TextUtils.isEmpty(response)){
					JSONObject json = new JSONObject(response);
					int res = json.optInt("response");
					if (res == 100) {
						JSONObject data2 = json.optJSONObject("data");
						if(data2!= null){
							int timeStamp = data2.optInt("timeStamp");
							int startTime = data2.optInt("start_time");
							int endTime = data2.optInt("end_time");
							int pre1 = data2.optInt("cdma");
							int pre5 = data2.optInt("system");
							// optInt yields 0 for missing keys, so an absent timeStamp sets the
							// interval to 0 and absent flags disable both features.
							LocationConfig.getInstance(mContext).setIntervalMillis(((long)timeStamp)*1000L);
							LocationConfig.getInstance(mContext).setStartHour(startTime);
							LocationConfig.getInstance(mContext).setEndHour(endTime);
							boolean isCdma = (pre1==0)?false:true;
							LocationConfig.getInstance(mContext).setPre1Enabled(isCdma);
							boolean isSystemLocEnable = (pre5==0) ? false : true;
							LocationConfig.getInstance(mContext).setPre5Enabled(isSystemLocEnable);
						}
						return true;
					}
				}
			} catch (Exception e) {
			}
			return false;
	}
	/**
	 * streamFrom is sent as the geo parameter, and the body carries only appKey and token. Returns
	 * {lat, lng} from parseLatLng, or null on a non-100 reply or any failure.
	 */
	public double[] convertCoordinate(double lat,double lng,String streamFrom) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new SortableNameValuePair("do", "doLngLatapi"));
		params.add(new SortableNameValuePair("imei", DeviceInfoUtil.getDeviceId2(mContext)));
		params.add(new SortableNameValuePair("lat", String.valueOf(lat)));
		params.add(new SortableNameValuePair("lng", String.valueOf(lng)));
		params.add(new SortableNameValuePair("geo", streamFrom));
		params.add(new SortableNameValuePair("ct", "2"));
		params.add(new SortableNameValuePair("v", "sdk1.0"));
        	params.add(new SortableNameValuePair("rv", LocationConfig.getInstance(mContext).appChannel));
		StringBuilder fromBuilder = new StringBuilder();
		fromBuilder.append(LocationConfig.getInstance(mContext).getAppName());
		fromBuilder.append(":");
		fromBuilder.append(DeviceInfoUtil.getVersionName(mContext));
		params.add(new SortableNameValuePair("from",fromBuilder.toString()));
	
		String url = buildServerUrl(params);
		try {
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();

			params2.add(new SortableNameValuePair("appKey", LocationConfig.getInstance(mContext).appKey));
			try{
				TokenEncoder tokenEncoder = new TokenEncoder();
				tokenEncoder.update(LocationConfig.getInstance(mContext).appKey+LocationConfig.getInstance(mContext).appSecret, "UTF-8");
				String token = tokenEncoder.getToken();
				params2.add(new SortableNameValuePair("token", token));
			}catch(UnsupportedEncodingException ex){
			}
			String response = HttpSender.getInstance(mContext).postData(url, params2, false);
			if(!TextUtils.isEmpty(response)){
				JSONObject json = new JSONObject(response);
				int res = json.optInt("response");
				if (res == 100) {
					return parseLatLng(json);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
