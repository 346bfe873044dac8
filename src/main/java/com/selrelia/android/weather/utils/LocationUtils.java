/*
 * Finds the device's city by running two locators side by side: a Baidu client and a Mapbar
 * cell-location provider, each on its own background thread with its own Looper.
 * startKindsOfLocation is the entry point. It stops any previous run, quits the old loopers,
 * starts both locators with the shared mLbsListener, and arms a timer that clears the busy flags
 * and stops both after time_out. Each locator reports a LocationBean to mLbsListener, whose
 * isListenerCalled flag lets only the first usable report reach insertLocatedCity. That method
 * saves the position, resolves a city code through queryCityId's name-matching cascade, records it
 * and broadcasts the result. All run state lives in fields of the one shared instance and is
 * changed from the locator threads, the timer thread and the caller without locking.
 */
package com.selrelia.android.weather.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.selrelia.android.weather.lbs.BaiduLocation;
import com.selrelia.android.weather.provider.DbManager;
import com.mapbar.android.location.CellLocationProvider;
import com.mapbar.android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class LocationUtils {
	
	/**
	 * The instance is created when the class loads and the constructor is private, so getInstance
	 * always returns this same object and every field below is shared by all callers.
	 */
	private static final LocationUtils location = new LocationUtils();
	
	private LocationUtils(){}
	
	/**
	 * Keys in the "LBS_Location" preferences file; saveSharePreference writes them and nothing in
	 * this class reads them back.
	 */
	private static final String SHARE_PREFERENCE_NAME = "LBS_Location";
	private static final String SHARE_FEATURE_NAME = "FeatureName";
	private static final String SHARE_THOROUGHFARE = "Thoroughfare";
	private static final String SHARE_LOCALITY = "Locality";
	private static final String SHARE_COUNTRY = "Country";
	private static final String SHARE_COUNTRY_CODE = "CountryCode";
	private static final String SHARE_ADMIN_AREA = "AdminArea";
	
	private static final String SHARE_LATITUDE = "Latitude";
	private static final String SHARE_LONGITUDE = "Longitude";
	private static final String SHARE_ACCURACY = "Accuracy";
	
	private static final String SHARE_ADDRESS = "Address";
	private static final String SHARE_LOCATE = "LocateTime";
	
	private static final String SHARE_CITY = "City";

	/**
	 * Suffixes that queryCityId cuts off place names before retrying a lookup; the two
	 * multi-character ones are skipped with their length when a slice starts after them.
	 */
	private static final String CITY = "\u5e02";
	private static final String COUNTY = "\u53bf";
	private static final String PROVINCE = "\u7701";
	private static final String ZI_ZHI_QU = "\u81ea\u6cbb\u533a";
	private static final String ZI_ZHI_ZHOU = "\u81ea\u6cbb\u5dde";

	/**
	 * Built lazily by startlocation and torn down by selfFinalize; null means no Mapbar provider
	 * is active.
	 */
	private CellLocationProvider mCellLocationProvider = null;
	
	private Context context;
	private LBSListener mListener;
	private com.selrelia.android.weather.lbs.OnLocatedListener mOnLocatedListener;
	private BaiduLocation baiduLocation;
	/**
	 * Kept so the next startKindsOfLocation can quit the loopers of the previous run, which ends
	 * Looper.loop and lets those threads finish.
	 */
	private Looper mMapbarLooper = null;
	private Looper mBaiduLooper = null;
	
	
	/**
	 * Blocks startBaiduLocation while a Baidu run is active; it is cleared on a successful report,
	 * after the retry limit, or by the timer.
	 */
	private boolean isBaiduLocating = false;
	/**
	 * Counts Baidu callbacks that produced no city; with MAX_RETRY_COUNT at 1, the first such
	 * callback already ends the Baidu run with a null report.
	 */
	private int mBaiduRetryCount = 0;
	/**
	 * Lets the Mapbar listener report at most once per startlocation call.
	 */
	private boolean located = false;
	private static final int MAX_RETRY_COUNT = 1;
	/**
	 * Static; holds the city code found by the latest insertLocatedCity, is cleared at each
	 * startKindsOfLocation, and is copied into the bean by mLbsListener.
	 */
	private static String mLocateCityCode = "";
	
	public static LocationUtils getInstance() {
		return location;
	}
	
	/**
	 * Stops the Mapbar provider, detaches the listener and drops the reference so the next
	 * startlocation builds a fresh provider; when the provider is already null it does nothing, so
	 * the listener, the timer and the start path may each call it.
	 */
	private void selfFinalize() {
		if (mCellLocationProvider != null) {
			mCellLocationProvider.disableLocation();
			mCellLocationProvider.clearLocationListener();
			mCellLocationProvider = null;
		}
	}

	/**
	 * Called from the Mapbar listener on every fix. It reverse-geocodes the point and stores the
	 * address parts, then the raw fix, city and address. A geocoding failure is only printed, so
	 * the fix is still committed. String.valueOf stores a null part as the text "null", except
	 * AdminArea, which is stored as returned. If several results came back, later ones would
	 * overwrite earlier ones.
	 */
	private void saveSharePreference(Location location, String city , String address , double dLat , double dLon) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			try {
				// This Geocoder is Mapbar's class, not android.location's.
				Geocoder gc = new Geocoder(context, Locale.getDefault());
				List<Address> lstAddress = gc.getFromLocation(dLat, dLon, 1);

				Address adsLocation = null;
				if (lstAddress.size() > 0) {
					for( int i = 0; i < lstAddress.size(); i++ ) {
						adsLocation = lstAddress.get(i);
						if( adsLocation != null ) {
							editor.putString(SHARE_FEATURE_NAME, String.valueOf(adsLocation.getFeatureName()));
							editor.putString(SHARE_THOROUGHFARE, String.valueOf(adsLocation.getThoroughfare()));
							editor.putString(SHARE_LOCALITY, String.valueOf(adsLocation.getLocality()));
							editor.putString(SHARE_COUNTRY, String.valueOf(adsLocation.getCountryName()));
							editor.putString(SHARE_COUNTRY_CODE, String.valueOf(adsLocation.getCountryCode()));
							editor.putString(SHARE_ADMIN_AREA, adsLocation.getAdminArea());
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// These are written even when geocoding threw above.
			editor.putString(SHARE_LOCATE, String.valueOf(location.getTime()));
			editor.putString(SHARE_LATITUDE, String.valueOf(location.getLatitude()));
			editor.putString(SHARE_LONGITUDE, String.valueOf(location.getLongitude()));
			editor.putString(SHARE_ACCURACY, String.valueOf(location.getAccuracy()));

			editor.putString(SHARE_CITY, city);
			editor.putString(SHARE_ADDRESS, address);
			
			// commit writes synchronously on this listener's thread.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*使用经纬度获取地址*/
	public static String getAddress(Context context, double latitude,double longitude) {
		// Returns the feature name of the last non-null result from the platform Geocoder. It
		// returns "" when context is null, when nothing is found or when an IOException occurs.
		// Exceptions of other types are not caught here and reach the caller.
		String address = "";
		if (context == null) {
			return address;
		}
		try {
			android.location.Geocoder gc = new android.location.Geocoder(context, Locale.getDefault());
			List<Address> lstAddress = gc.getFromLocation(latitude, longitude, 1);

			Address adsLocation = null;
			if (lstAddress.size() > 0) {
				for (int i = 0; i < lstAddress.size(); i++) {
					adsLocation = lstAddress.get(i);
					if (adsLocation != null) {
						address = adsLocation.getFeatureName();
						// The thoroughfare value is read and discarded.
						adsLocation.getThoroughfare();
					}
				}
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		return address;
	}

	/**
	 * Runs the blocking lookup on a new thread and reports on that thread through the two-argument
	 * callback. The bean carries only the address, which may be "", and the coordinates passed in;
	 * mListener must not be null.
	 */
	public static void getAddress(final Context context,final double latitude,final double longitude,final LBSListener mListener){
		new Thread(){
			public void run() {
				LocationBean bean = new LocationBean();
				String address = getAddress(context,  latitude, longitude);
				bean.setAddress(address);
				bean.setLatitude(latitude);
				bean.setLongitude(longitude);
				mListener.OnLocationNotified(context, bean);
			};
		}.start();
	}
	


	/**
	 * Stores the application context and both listeners in the shared fields that the Mapbar
	 * callback reads. It then starts a background thread that records its Looper and loops until
	 * startKindsOfLocation quits mMapbarLooper. When the network is inactive no provider is
	 * started, but the thread still loops.
	 */
	public void startlocation(Context context, LBSListener mListener, com.selrelia.android.weather.lbs.OnLocatedListener mOnLocatedListener) {
		
		this.context = context.getApplicationContext();
		this.mListener = mListener;
		this.mOnLocatedListener = mOnLocatedListener;
		/**
		 * Handler 在非UI线程中使用 发现Handler.callBack对象始终为null，那么当前Handler就和Looper（消息队列）没有建立关联。检查当前线程是否在UI线程中，当前Handler是否实例化，当前线程是否没有Looper prepare()。
		 */
		new Thread() {
			@Override
			public void run() {
				
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				Looper.prepare();
				mMapbarLooper = Looper.myLooper();
				try {
					// Cleared so the first fix of this run is reported even if an earlier run
					// already reported one.
					located = false;
					if (SystemUtils.isNetworkActive(context)) {
						Log.d("LocDebug", "Mapbar begin locating"+ String.valueOf(mCellLocationProvider));
						
						if(mCellLocationProvider == null){
							mCellLocationProvider = new CellLocationProvider(context);
							mCellLocationProvider.addLocationListener(listener);
							mCellLocationProvider.enableLocation();
							isMapbarLocating = true;
						}else{
							// An existing provider is stopped and its listeners cleared before
							// re-adding, so the listener is registered once and location restarts.
							mCellLocationProvider.clearLocationListener();
							mCellLocationProvider.disableLocation();
							mCellLocationProvider.addLocationListener(listener);
							mCellLocationProvider.enableLocation();
							isMapbarLocating = true;
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}


	
	@Deprecated
	public void startlocation(Context context, LBSListener mListener) {
		this.context = context;
		this.mListener = mListener;
		
		if (isMapbarLocating) {
			Log.d("LocDebug", "Mapbar is locating");
			return;
		}
		
		/**
		 * Handler 在非UI线程中使用 发现Handler.callBack对象始终为null，那么当前Handler就和Looper（消息队列）没有建立关联。检查当前线程是否在UI线程中，当前Handler是否实例化，当前线程是否没有Looper prepare()。
		 */
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					located = false;
					if (SystemUtils.isNetworkActive(context)) {
						Log.d("LocDebug", "Mapbar begin locating");
						
						if(mCellLocationProvider == null){
							mCellLocationProvider = new CellLocationProvider(context);
							mCellLocationProvider.addLocationListener(listener);
							mCellLocationProvider.enableLocation();
							isMapbarLocating = true;
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}
	

	/**
	 * The Mapbar listener uses the three-argument form when an OnLocatedListener is set and the
	 * two-argument form otherwise; Baidu always uses the three-argument form. The one-argument
	 * form is not called in this class.
	 */
	public static interface LBSListener {
		void OnLocationNotified(Context context ,LocationBean bean);
		void OnLocationNotified(LocationBean bean);
		void OnLocationNotified(Context context ,LocationBean bean , com.selrelia.android.weather.lbs.OnLocatedListener mLocatedListener);
	}
	

	
	/**
	 * First-report gate shared by both locators; reset at each start and by the timer.
	 */
	private boolean isListenerCalled = false;
	private boolean isMapbarLocating = false;
	
	/**
	 * 60000 ms, so the reset task runs 60 seconds after each startKindsOfLocation.
	 */
	private long time_out = 60000l; 
	@SuppressWarnings("unused")
	public void startBaiduLocation(final Context context, final LBSListener listener  , com.selrelia.android.weather.lbs.OnLocatedListener mOnLocatedListener) {
		this.mOnLocatedListener = mOnLocatedListener;
		
		if(isBaiduLocating){
			Log.d("LocDebug", "baidu is locating");
			return;
		}
		

		new Thread() {
			public void run() {
				
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				
				Looper.prepare();
				
				mBaiduLooper = Looper.myLooper();
				isBaiduLocating = true;
				
				Log.d("LocDebug", "baidu begin locating");
				
				// The old client is stopped before being replaced so it stops delivering callbacks
				// into this run.
				if (baiduLocation != null) {
					Log.d("LocDebug", "baidu stop last locate");
					baiduLocation.stop();
				}
				
				baiduLocation = new BaiduLocation(context.getApplicationContext(), new BDLocationListener() {

					@Override
					public void onReceivePoi(BDLocation arg0) {
					}

					@SuppressWarnings("static-access")
					@Override
					public void onReceiveLocation(BDLocation location) {
						
						try {
							// When location is null this line throws and is caught here; that case
							// then falls through to the retry count below.
							Log.d("LocDebug", "baidu located" + StringUtils.convert(location. getCity()) + mBaiduRetryCount+ isBaiduLocating);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						
						try {
							LogTool.getIns(context.getApplicationContext()).d("Location", "baidu Location  : "+ (baiduLocation != null ? baiduLocation.isStart() + "/" + location.getLatitude() + location.getLongitude() : null ));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// TextUtils.isEmpty treats both null and "" as empty, so a fix without a
						// city goes to the geocoding branch.
						if (location != null && !TextUtils.isEmpty(location. getCity())) {
							
							try {
								LogTool.getIns(context.getApplicationContext()).d("Location", "baidu Location success : " + StringUtils.convert(location.getCity()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							
							LocationBean bean = new LocationBean();
							bean.setAddress(location.getAddrStr());
							bean.setCity(location.getCity());
							// District and province are copied only when present, so the bean
							// fields stay unset rather than empty.
							if(!TextUtils.isEmpty(location.getDistrict())){
								bean.setCounty(location.getDistrict());
							}
							if(!TextUtils.isEmpty(location.getProvince())){
								bean.setProvince(location.getProvince());
							}
							bean.setLatitude(location.getLatitude());
							bean.setLongitude(location.getLongitude());
							listener.OnLocationNotified(context, bean ,mOnLocatedListener );
							isBaiduLocating = false;
							Log.d("LocDebug", "baidu stop for success locate");
							if (baiduLocation != null) {
								baiduLocation.stop();
								// Returning here skips the retry count, so a success never also
								// produces a failure report.
								return;
							}
							
						}else if(location != null && isDoubleLocate(location. getLatitude(), location.getLongitude())){
							
							try {
								LogTool.getIns(context.getApplicationContext()). d("Location", "baidu Location getAddress  : "+ location.getLatitude() + "/" + location.getLongitude());
								double latitude = location.getLatitude();
								double longitude = location.getLongitude();
								android.location.Geocoder gc = new android.location.Geocoder(context , Locale. getDefault());
								// Up to 10 candidates; the first whose locality is non-empty is
								// reported and ends the callback through the return below.
								List<Address> lstAddress = gc.getFromLocation( latitude, longitude, 10);
								
								Log.d("LocDebug", "baidu Location getAddress result : " + lstAddress);
								
								Address adsLocation = null;
								if (lstAddress.size() > 0) {
									for (int i = 0; i < lstAddress.size(); i++) {
										adsLocation = lstAddress.get(i);
										if (adsLocation != null && !TextUtils.isEmpty(adsLocation .getLocality())) {
											
											LogTool.getIns(context.getApplicationContext()).d("Location", "baidu Location getAddress success : "+ StringUtils.convert(adsLocation .getLocality()+"/"+adsLocation.toString()));
											
											Log.d("LocDebug", "baidu Location getAddress success : "+ StringUtils.convert(adsLocation .getLocality()+"/"+adsLocation.toString()));
											LocationBean bean = new LocationBean();
											// Each optional field sits in its own try, so a
											// failure on one still leaves the others set on the
											// bean.
											try {
												bean.setAddress(adsLocation .getAddressLine(0));
											} catch (Exception e) {
												e.printStackTrace();
											}
											bean.setCity(adsLocation .getLocality());
											try {
												bean.setCounty(adsLocation .getSubLocality());
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												bean.setProvince(adsLocation.getAdminArea());
											} catch (Exception e) {
												e.printStackTrace();
											}
											bean.setLatitude(location .getLatitude());
											bean.setLongitude(location .getLongitude());
											listener.OnLocationNotified( context, bean ,mOnLocatedListener);
											isBaiduLocating = false;
											Log.d("LocDebug", "baidu stop for success locate");
											
											if (baiduLocation != null) {
												baiduLocation.stop();
												return;
											}
											
										}
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Reached when location was null, had no usable longitude, or geocoding
						// failed or found no locality.
						mBaiduRetryCount++;
						if(mBaiduRetryCount >= MAX_RETRY_COUNT && baiduLocation != null){
							// A null bean still reaches the three-argument callback, which reports
							// failure to the OnLocatedListener without closing the gate, so Mapbar
							// can still succeed afterwards.
							listener.OnLocationNotified(context, null,mOnLocatedListener );
							
							LogTool.getIns(context.getApplicationContext()).d("Location", "baidu Location failed :" + mBaiduRetryCount + " times");
							Log.d("LocDebug", "baidu stop for 3 tries locate");
							
							baiduLocation.stop();
							isBaiduLocating = false;
							// Mapbar's flag is cleared too, which lets the deprecated
							// startlocation run again.
							isMapbarLocating = false;
						}
					}
				});
				Log.d("LocDebug", "baidu start locate");
				try {
					LogTool.getIns(context.getApplicationContext()).d("Location", "baidu Location start : " + baiduLocation.isStart());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Started only after the callback is installed; Looper.loop then keeps this thread
				// alive for callbacks until mBaiduLooper is quit.
				baiduLocation.start();
				Looper.loop();
			};
		}.start();
	}
	
	/**
	 * One Timer per startKindsOfLocation; the previous one is cancelled there so its reset cannot
	 * fire during the new run.
	 */
	Timer locationTimer = null;

/**
 * Resolves a database city code by trying name variants in a fixed order. It tries the county,
 * then slices of the address ending at COUNTY, then the city, then the county cut at CITY, then
 * slices of the address ending at CITY. The first non-empty code is returned and its name saved in
 * mLocatedCityName. It returns "" when the bean is null or its longitude is out of range, and the
 * code as it stood when an exception ends the search. Every lookup passes the trimmed province.
 */
public String queryCityId(Context context,LocationBean bean){
	String cityCode = "";
	
	// 经度在有效范围内才查询
	if(bean != null && isDoubleLocate(bean.getLatitude(), bean.getLongitude())){
		String mCounty = bean.getCounty();
		String mCity = bean.getCity();
		String mProvinceWithShen = "";
		try {
			if(TextUtils.isEmpty(bean.getProvince())){
				mProvinceWithShen = "";
			}else{
				mProvinceWithShen = bean.getProvince();
			}
			String mProvince = mProvinceWithShen;
			// provinceName is used only to test whether the database knows the bean's province; if
			// it does not, lookups use an empty province.
			String provinceName = DbManager.getInstance(context).getProvince(mProvinceWithShen);
			if(TextUtils.isEmpty(provinceName)){
				mProvince = "";
			}
			if(mProvince.contains(PROVINCE)){
				// Cuts from the last PROVINCE to the end; with P as PROVINCE, "abP" becomes "ab".
				mProvince = (String) mProvince.subSequence(0, mProvince.lastIndexOf(PROVINCE));
			}
			String mAddress = bean.getAddress();
			
			if(!TextUtils.isEmpty(mCounty)){
				cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty , mProvince);
				
				if(!TextUtils.isEmpty(cityCode)){
					mLocatedCityName = mCounty;
					return cityCode;
				}
				
				// 县
				if(mCounty.contains(COUNTY)){
					// Drops the last COUNTY and everything after it; with K as COUNTY, "abKcd"
					// becomes "ab".
					mCounty = (String) mCounty.subSequence(0, mCounty.lastIndexOf(COUNTY));
				}
				cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty , mProvince);
				if(!TextUtils.isEmpty(cityCode)){
					mLocatedCityName = mCounty;
					return cityCode;
				}
				// City
				if(mCounty.endsWith(CITY)){
					mCounty = (String) mCounty.subSequence(0, mCounty .lastIndexOf(CITY));
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty , mProvince);
				}
			}
			
			// XX市XX县
			if(!TextUtils.isEmpty(mAddress) && mAddress.contains(COUNTY)){
				boolean hasCity = false;
				if(mAddress.contains(CITY)){
					hasCity = true;
					
					// With C as CITY and K as COUNTY, address "aaCbbKcc" has its last C before the
					// last K at 2 and last K at 5. It first tries "bbK" (3 to 6), then "bb" (3 to 5);
					// the +1 keeps the one-character COUNTY. A C after the last K is not used as the
					// start.
					String mCounty0 = (String) mAddress.subSequence(mAddress .lastIndexOf(CITY, mAddress .lastIndexOf(COUNTY))+CITY.length(), mAddress .lastIndexOf(COUNTY) + 1);
					// When no CITY lies at or before the last COUNTY, lastIndexOf returns -1 and
					// the slice starts at 0; with C and K as above, "aaKbbC" tries "aaK" and then
					// "aa".
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty0, mProvince);
					
					if(!TextUtils.isEmpty(cityCode)){
						mLocatedCityName = mCounty0;
						return cityCode;
					}
					
					mCounty0 = (String) mAddress.subSequence(mAddress .lastIndexOf(CITY, mAddress .lastIndexOf(COUNTY))+CITY.length(), mAddress .lastIndexOf(COUNTY));
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty0, mProvince);
					
					if(!TextUtils.isEmpty(cityCode)){
						mLocatedCityName = mCounty0;
						return cityCode;
					}
					
				}
				
				// Slices from just after the last ZI_ZHI_ZHOU up to the last COUNTY. If that
				// marker lies after the last COUNTY, the start passes the end, subSequence throws,
				// and the outer catch ends the whole search.
				if((mAddress.contains(ZI_ZHI_ZHOU) && !hasCity)){
					int zzzhou_index = mAddress .lastIndexOf(ZI_ZHI_ZHOU)+ZI_ZHI_ZHOU.length();
					String mCounty0 = (String) mAddress.subSequence(zzzhou_index , mAddress .lastIndexOf(COUNTY) + 1);
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty0, mProvince);
					
					if(!TextUtils.isEmpty(cityCode)){
						mLocatedCityName = mCounty0;
						return cityCode;
					}
					
					mCounty0 = (String) mAddress.subSequence(zzzhou_index, mAddress .lastIndexOf(COUNTY));
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty0, mProvince);
					
					if(!TextUtils.isEmpty(cityCode)){
						mLocatedCityName = mCounty0;
						return cityCode;
					}
				}
				
				if((mAddress.contains(ZI_ZHI_QU) && !hasCity)){
					int zzqu_index = mAddress .lastIndexOf(ZI_ZHI_QU)+ZI_ZHI_QU.length();
					String mCounty0 = (String) mAddress.subSequence(zzqu_index , mAddress .lastIndexOf(COUNTY) + 1);
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty0, mProvince);
					
					if(!TextUtils.isEmpty(cityCode)){
						mLocatedCityName = mCounty0;
						return cityCode;
					}
					
					mCounty0 = (String) mAddress.subSequence(zzqu_index, mAddress .lastIndexOf(COUNTY));
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty0, mProvince);
					
					if(!TextUtils.isEmpty(cityCode)){
						mLocatedCityName = mCounty0;
						return cityCode;
					}
				}
				
				if(mAddress.contains(PROVINCE) && !hasCity){
					int province_index = mAddress .lastIndexOf(PROVINCE)+PROVINCE.length();
					String mCounty0 = (String) mAddress.subSequence(province_index , mAddress .lastIndexOf(COUNTY) + 1);
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty0, mProvince);
					
					if(!TextUtils.isEmpty(cityCode)){
						mLocatedCityName = mCounty0;
						return cityCode;
					}
					
					mCounty0 = (String) mAddress.subSequence(province_index, mAddress .lastIndexOf(COUNTY));
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty0, mProvince);
					
					if(!TextUtils.isEmpty(cityCode)){
						mLocatedCityName = mCounty0;
						return cityCode;
					}
				}
				
				
			}
			
			// City variants in order: as given, then with every CITY removed (replace removes all
			// occurrences, unlike the cuts above), then without the fixed literal below, then cut
			// at the last ZI_ZHI_ZHOU.
			if(!TextUtils.isEmpty(mCity)){
				cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCity , mProvince);
				if(!TextUtils.isEmpty(cityCode)){
					mLocatedCityName = mCity;
					return cityCode;
				}
				
				if (mCity.contains(CITY)) {
					mCity = mCity.replace(CITY, "");
				}
				
				// 如果是直辖市
				if (mCity.contains("\u76f4\u8f96\u5e02")) {
					mCity = mCity.replace("\u76f4\u8f96\u5e02", "");
				}
				
				// 如果是自治州县
				try {
					if (mCity.contains(ZI_ZHI_ZHOU)) {
						mCity = (String) mCity.subSequence(0, mCity .lastIndexOf(ZI_ZHI_ZHOU));
					}
				} catch (Exception e2) {
				}
				cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCity , mProvince);
				if(!TextUtils.isEmpty(cityCode)){
					mLocatedCityName = mCity;
					return cityCode;
				}
			}
			
			// Reloaded from the bean because the county steps above trimmed mCounty.
			mCounty = bean.getCounty();
			// 县市
			if(!TextUtils.isEmpty(mCounty) && mCounty.contains(CITY)){
				mCounty = (String) mCounty.subSequence(0, mCounty .lastIndexOf(CITY));
				cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty , mProvince);
				if(!TextUtils.isEmpty(cityCode)){
					mLocatedCityName = mCounty;
					return cityCode;
				}
			}
			
			// XX省XX市
			if(!TextUtils.isEmpty(mAddress) && mAddress.contains(CITY)){
				
				if(mAddress.contains(ZI_ZHI_ZHOU)){
					mCounty = (String) mAddress.subSequence(mAddress .lastIndexOf(ZI_ZHI_ZHOU)+ZI_ZHI_ZHOU.length(), mAddress .lastIndexOf(CITY));
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty, mProvince);
					if(!TextUtils.isEmpty(cityCode)){
						mLocatedCityName = mCounty;
						return cityCode;
					}
				}
				
				if(mAddress.contains(ZI_ZHI_QU)){
					mCounty = (String) mAddress.subSequence(mAddress .lastIndexOf(ZI_ZHI_QU)+ZI_ZHI_QU.length(), mAddress .lastIndexOf(CITY));
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty, mProvince);
					if(!TextUtils.isEmpty(cityCode)){
						mLocatedCityName = mCounty;
						return cityCode;
					}
				}
				
				if(mAddress.contains(PROVINCE)){
					mCounty = (String) mAddress.subSequence(mAddress .lastIndexOf(PROVINCE)+PROVINCE.length(), mAddress .lastIndexOf(CITY));
					cityCode = DbManager.getInstance(context.getApplicationContext()).getCityIdByName(mCounty, mProvince);
					if(!TextUtils.isEmpty(cityCode)){
						mLocatedCityName = mCounty;
						return cityCode;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	return cityCode;
}

	/**
	 * Stores the fix as unencoded query-style text under "custom_location"; latitude 39.9,
	 * longitude 116.4, city X and address Y give "&lat=39.9&long=116.4&cityName=X&address=Y", and
	 * a null field appears as "null".
	 */
	private static void saveLocation(Context context,LocationBean bean){
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("&lat=").append(bean.getLatitude());
			buffer.append("&long=").append(bean.getLongitude());
			buffer.append("&cityName=").append(bean.getCity());
			buffer.append("&address=").append(bean.getAddress());
			PreferencesUtils.setStringPreference(context, "custom_location" ,buffer.toString() );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns 0 and does nothing when the bean is null or has neither city nor address, and -1
	 * when no city code is found. Otherwise it returns the database insert result, which
	 * mLbsListener treats as success only when it is 1. It closes the first-report gate, saves the
	 * fix and sets the static mLocateCityCode.
	 */
	private long insertLocatedCity(Context context, LocationBean bean) {
		
		String cid = null;
		if(bean != null && ( !TextUtils.isEmpty(bean.getCity()) || !TextUtils.isEmpty(bean.getAddress()))){
			
			isListenerCalled = true;
			
			saveLocation(context, bean);
			cid = bean.getLatitude() + "," + bean.getLongitude() + "," + bean.getAddress();
			
			LogTool.getIns(context).d("location", "located :" + bean.toString());
			Log.d("location", "located :" + bean.toString());
			
			mLocateCityCode = queryCityId(context , bean);
			
			
			long iRet = 0;
			
			if(!TextUtils.isEmpty(mLocateCityCode)){
				iRet = DbManager.getInstance(context.getApplicationContext()).createMyLocationCityEx(mLocateCityCode);
				
				// Widgets are told about the new default city only when the insert returned a
				// positive result.
				if (iRet > 0) {
					// 把当前城市更新为默认城市 , 刷新详情页 数据
					try {
						MessageUtils.sendBroadcastForWidget(context, "DefaultCity", mLocateCityCode, "1");
						MessageUtils.sendBroadcastForWidgetCityUpdate(context, 1, mLocateCityCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
				// 初始化,添加定位城市，自动被选中为默认城市
				try {
					// Only on the first located run ever, tracked by the "firstIntial" preference,
					// is the located city marked with "1" in the city table.
					boolean result = PreferencesUtils.getBooleanPreference(context , "firstIntial");
					if(!result){
						DbManager.getInstance(context).updateMycityLoc(mLocateCityCode, "1");
						PreferencesUtils.setBooleanPreference(context, "firstIntial", true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Broadcast whenever a code was found, with the insert result as its type, even
				// when the insert returned 0 or less.
				locationFinished(context, (int) iRet, mLocateCityCode);
			}
			else{
				iRet = -1;
			}
			return  iRet;
		}
		return 0;
	}
	
	private String mLocatedCityName = "";
	/**
	 * 广播定位完成
	 */
	private static void locationFinished(Context context,int iType,String cityId) {
		Log.v("selrelia.weather", " location finished");

		Intent it = new Intent("android.selrelia.intent.action.LOCATION_FINISH");
		it.putExtra("type", iType);
		it.putExtra("cityId", cityId);
		context.sendBroadcast(it);
	}
	
	
	/**
	 * Resets the per-run state, cancels the old timer, stops both old locators and quits their
	 * loopers, then starts both locators and arms a new timeout, in that order. Baidu is not
	 * restarted while isBaiduLocating is still set from an earlier run; that flag is cleared only
	 * on success, on failure or by the timer.
	 */
	public void startKindsOfLocation(Context context,com.selrelia.android.weather.lbs.OnLocatedListener mOnLocatedListener) {
		this.mOnLocatedListener = mOnLocatedListener;
		mLocateCityCode = "";
		isListenerCalled = false;
		mBaiduRetryCount = 0;
		
		Log.d("LocDebug", "startKindsOfLocation");
		
		if(locationTimer != null){
			locationTimer.cancel();
		}
		
		LogTool.getIns(context.getApplicationContext()).d("Location", "startLocation" + isMapbarLocating + isBaiduLocating);
		
		try {
			LocationUtils.getInstance().selfFinalize();
			if(baiduLocation != null){
				Log.d("LocDebug", "baidu stop last locate");
				baiduLocation.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Quitting is done after the clients are stopped, so the old threads leave Looper.loop
		// with nothing left to deliver.
		if (mMapbarLooper != null) {
			mMapbarLooper.quit();
			mMapbarLooper = null;
		}
		if (mBaiduLooper != null) {
			mBaiduLooper.quit();
			mBaiduLooper = null;
		}
		
		// 各显神通
		startBaiduLocation(context , mLbsListener ,mOnLocatedListener);
		startlocation(context , mLbsListener ,mOnLocatedListener);
		
		resetState(context);
	}
	/**
	 * Schedules a one-shot task on a new Timer thread, time_out milliseconds later. The task
	 * clears all three flags and then stops both locators, whether or not a location was already
	 * reported.
	 */
	private void resetState(final Context context) {
		
		
		try {
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						LogTool.getIns(context.getApplicationContext()).d("Location", "reset state " + 
								isMapbarLocating + 
								isBaiduLocating);
						isListenerCalled = false;
						isMapbarLocating = false;
						isBaiduLocating = false;
						if(mCellLocationProvider != null){
							Log.d("LocDebug", "mapbar stop last locate");
						}
						if(baiduLocation != null){
							Log.d("LocDebug", "baidu stop last locate");
						}
						
						try {
							LogTool.getIns(context.getApplicationContext()).d("Location", "stop locationmapbar" +  baiduLocation.isStart());
							LocationUtils.getInstance().selfFinalize();
							if(baiduLocation != null){
								Log.d("LocDebug", "baidu stop last locate");
								baiduLocation.stop();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			};
			
			locationTimer = new Timer();
			locationTimer.schedule(timerTask, time_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	 /**
	  * Mapbar callback. It reads the city and address from the fix extras and saves every non-null
	  * fix to preferences. Only the first fix per run is reported, through the three-argument form
	  * when an OnLocatedListener is set. It then stops the provider, so each run yields at most
	  * one handled fix.
	  */
	 LocationListener listener = new LocationListener() {

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}

		@Override
		public void onProviderEnabled(String arg0) { // 定位状态为enabled
		}

		@Override
		public void onProviderDisabled(String arg0) { // 定位状态为disabled
		}

		@Override
		public void onLocationChanged(Location location) {

			Log.d("LocDebug", "Mapbar located"+ location);
			
			LogTool.getIns(context.getApplicationContext()).d("Location", "mapbar Location  onLocationChanged ");
			
			try {
				// A null location makes this line throw; the exception is caught and the null case
				// is logged below.
				Log.d("LocDebug", "Mapbar located"+ (location.getExtras() == null ? "failed" :StringUtils.convert(location.getExtras().getString("city"))));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			if (location != null) {

				Bundle bundle = location.getExtras();
				String city = bundle != null ? bundle.getString("city") : null;
				String address = bundle != null ? bundle.getString("address") : null;
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				
				LogTool.getIns(context.getApplicationContext()).d("Location", "mapbar Location " + StringUtils.convert(city) + location.getLatitude() + location.getLongitude());
				saveSharePreference(location, city, address, latitude, longitude);
				
				if (mListener != null && !located) {
					LocationBean bean = new LocationBean();
					bean.setAddress(address);
					bean.setCity(city);
					bean.setLatitude(latitude);
					bean.setLongitude(longitude);
					
					// Set before reporting so a fix arriving during the callback is not reported
					// twice.
					located = true;
					isMapbarLocating = false;
					
					if (mOnLocatedListener != null) {
						mListener.OnLocationNotified(context, bean ,mOnLocatedListener );
					}else{
						mListener.OnLocationNotified(context, bean);
					}
				}
				
				selfFinalize();
				
			}else{
				 LogTool.getIns(context.getApplicationContext()).d("Location", "mapbar Location failed : null ");
			}
		}
	};
	
	/**
	 * Shared sink for both locators; isListenerCalled decides which report is acted on.
	 */
	private LBSListener mLbsListener = new LBSListener() {
		@Override
		public void OnLocationNotified(Context context, LocationBean bean) {
			try {
				if(!isListenerCalled){
					isListenerCalled = true;
					long iRet = insertLocatedCity(context, bean);
					
					bean.setCityCode(mLocateCityCode);
					if (mOnLocatedListener != null) {
						// Only an insert result of 1 counts as success; -1 (no code), 0 and other
						// values are reported as failure.
						if (1 == iRet) {
							if(bean != null && ( !TextUtils.isEmpty(bean.getCity()) || !TextUtils.isEmpty(bean.getAddress()))){
								MessageUtils.sendMessageDelay(InvariantUtils.MSG_REFRESH_UI_LOCATION, 0, bean.getCity(), 100);
							}
							mOnLocatedListener.onLocated(context, bean, true);
							
						} else {
							mOnLocatedListener.onLocated(context, bean, false);
						}
					}
					
					if(mOnLocatedListener != null){
						try {
							LogTool.getIns(context.getApplicationContext()).d("Location", "stop baidu location" + bean.toString());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							// Only Baidu is stopped here; Mapbar has already stopped itself in its
							// own listener.
							baiduLocation.stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void OnLocationNotified(LocationBean bean) {
			try {
				long iRet = 0;
				if(!isListenerCalled && bean !=null && ( !TextUtils.isEmpty(bean.getCity()) || !TextUtils.isEmpty(bean.getAddress()))){
					try {
						iRet = insertLocatedCity(context, bean);
						bean.setCityCode(mLocateCityCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					// 同一时间只需要处理一次定位
					if (mOnLocatedListener != null && !isListenerCalled ) {
						if (1 == iRet) {
							if(bean != null && ( !TextUtils.isEmpty(bean.getCity()) || !TextUtils.isEmpty(bean.getAddress()))){
								MessageUtils.sendMessageDelay(InvariantUtils.MSG_REFRESH_UI_LOCATION, 0, bean.getCity(), 100);
							}
							mOnLocatedListener.onLocated(context, bean, true);
						} else {
							mOnLocatedListener.onLocated(context, bean, false);
						}
					}
					
					isListenerCalled = true;
					
					try {
						LogTool.getIns(context.getApplicationContext()).d("Location", "stop baidu and mapbar location" + bean.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						baiduLocation.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					selfFinalize();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
		@Override
		public void OnLocationNotified(Context context, LocationBean bean ,
				com.selrelia.android.weather.lbs.OnLocatedListener mLocatedListener) {
			long iRet = 0;
			if(isListenerCalled){
				return;
			}
			
			try {
				if(bean != null && ( !TextUtils.isEmpty(bean.getCity()) || !TextUtils.isEmpty(bean.getAddress()))){
					isListenerCalled = true;
					iRet = insertLocatedCity(context, bean);
					bean.setCityCode(mLocateCityCode);
				}
				
				try {
					// For a null bean this throws and is caught, and the stop steps below still
					// run.
					LogTool.getIns(context.getApplicationContext()).d("Location", "stop baidu and mapbar location" + bean.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A failed report stops neither locator: the one that failed has stopped itself, and
				// the other may still locate the city.
				try {
					if (isListenerCalled) {
						baiduLocation.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (isListenerCalled) {
					selfFinalize();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (1 == iRet) {
					if(bean != null && ( !TextUtils.isEmpty(bean.getCity()) || !TextUtils.isEmpty(bean.getAddress()))){
						MessageUtils.sendMessageDelay(InvariantUtils.MSG_REFRESH_UI_LOCATION, 0, bean.getCity(), 100);
					}
					mOnLocatedListener.onLocated(context, bean, true);
				} else {
					mOnLocatedListener.onLocated(context, bean, false);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Returns true when the longitude lies in -180 to 180 inclusive; the latitude argument does
	 * not affect the result.
	 */
	private boolean isDoubleLocate(double latitude, double longitude) {
		boolean result = false;
		if (-180 <= longitude && 180 >= longitude) {
			result = true;
		}
		return result;
	}
}
