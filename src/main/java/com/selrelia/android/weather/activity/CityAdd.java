/*
 * Runs the screen where the user picks a city to save: a grid of hot cities from a string array, a
 * search list filled by a fuzzy database lookup as the user types, and a location row and button
 * that start positioning. Location results come back through an OnLocatedListener, which posts
 * messages to mHandler; the handler shows the outcome in a shared dialog and schedules closing it.
 * Picking a city stores a MyCityBean through DbManager, sets a result intent, may send a
 * MessageUtils notification when opened from home, and finishes. The ReturnResult callback is
 * registered with ProxyListener in onCreate and removed in onDestroy.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelia.android.appupgrade.utils.SystemUtils;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.CityBean;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.bean.ResponseBean;
import com.selrelia.android.weather.controller.ProxyListener;
import com.selrelia.android.weather.controller.Result;
import com.selrelia.android.weather.lbs.OnLocatedListener;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.LocationBean;
import com.selrelia.android.weather.utils.LocationUtils;
import com.selrelia.android.weather.utils.MessageUtils;
import com.selrelia.android.weather.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityAdd extends Activity {

	ListView cityListView; // 搜索到的城市列表
	/**
	 * Filled in onCreate from getMycitysLocalAndDefault; the name of its last entry is what the
	 * location row shows.
	 */
	ArrayList<MyCityBean> myCityBeans;

	/**
	 * Hot city names from R.array.major_cities; an index here matches the grid position and the
	 * entry in hotCityMaps, so clicks and the selected marks look names up by position.
	 */
	String[] cities;

	EditText queryEditText;
	ImageButton imgExt; // 清除关键字

	ArrayAdapter<String> cityNameAdapter;
	ArrayList<String> cityNames = new ArrayList<String>();

	String[] ct_arr;

	SimpleAdapter searchResultAdapter;// 搜索到

	GridView hotCityGrid;

	TextView loc_text;

	String local_cityName = "";
	String provinceName = "";

	ArrayList<Map<String, String>> hotCityMaps;// 储存热门城市信息

	ArrayList<Map<String, String>> matchedCityMaps;// 储存搜索匹配到的城市信息

	Button locButton;

	TextView major_ct;
	View divider_ln;

	String ifSuceess = "2";

	/**
	 * Read from the "fromhome" extra in onCreate and onNewIntent; decides whether the MessageUtils
	 * notifications are sent.
	 */
	boolean isFromHome;
	/**
	 * Becomes true only when the "firstInitial" extra is the string "true"; cleared in onDestroy.
	 */
	private boolean isFirstInitial = false;// 是否需要定位，新用户自动定位
	
	private Bitmap groundBitmap = null;

	/**
	 * Message codes: 1 refreshes the search list, GET_LOCATION_SUCCESS (2) and GET_LOCATION_FAILED
	 * (3) report positioning, 4 closes the dialog and finishes, 5 starts positioning, 6 closes the
	 * dialog but keeps the screen open.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (searchResultAdapter != null) {
					searchResultAdapter.notifyDataSetChanged();
				}
				break;
			case GET_LOCATION_SUCCESS:
				String cityName = "";
				String province = "";
				try {
					// A failed cast or lookup anywhere in this block lands in the outer catch;
					// cityName keeps whatever was assigned before the failure, so the dialog can
					// still show the city without a province.
					LocationBean bean = (LocationBean)msg.obj;
					cityName = bean.getCity();
					String cityCode = bean.getCityCode();
					// 优先用城市编码查省份，否则按城市名模糊查询
					if (!TextUtils.isEmpty(cityCode)) {
						CityBean cityBean = DbManager.getInstance(CityAdd.this).getCity(cityCode);
						province = cityBean.getCity_province();
					} else {
						try {
							// get(0) throws when the fuzzy lookup finds nothing; the inner catch
							// then leaves province empty.
							province = DbManager.getInstance(CityAdd.this).getCityByMoHu(cityName).get(0).getCity_province();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}		

				// Cleared before showFirstlyDialog so the dialog hides its progress bar. Whether
				// or not a city name came back, message 4 is posted one second later, which closes
				// the dialog and finishes the activity.
				isLocatingProcess = false;
				if(!TextUtils.isEmpty(cityName)){
					// arg1 is set in getLocation from isNew.
					int arg = msg.arg1; // 1 新位置 0 旧位置
					if (TextUtils.isEmpty(province)) {
						showFirstlyDialog(CityAdd.this, getString(R.string.city_add_locate_success) + cityName);
					} else {
						showFirstlyDialog(CityAdd.this, getString(R.string.city_add_locate_success) + province + " " + cityName);
					}
					// The first-run refresh is only sent for a newly obtained location on a screen
					// opened from home in first-run mode.
					if (isFromHome && isFirstInitial && arg == 1) {
						MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_FIRSTLY);
					}				
				} 
				
				// 关闭对话框并退出
				mHandler.sendEmptyMessageDelayed(4, 1000);
				break;
			case GET_LOCATION_FAILED:
				try{
					// While this stays true in first-run mode, a city picked from the grid or the
					// list is stored as the location city instead of a normal city; checkLocation
					// and onPause clear it.
					isLocatedFailed = true;
					isLocatingProcess = false;					
					showFirstlyDialog(CityAdd.this, getResources().getString(R.string.local_fail));
					// Message 6 only closes the dialog, leaving the screen open so the user can
					// pick a city by hand.
					if (dialog != null) {
						// 仅关闭对话框
						mHandler.sendEmptyMessageDelayed(6, 1000);
					}
				}catch(Resources.NotFoundException e){
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}				
				break;
			case 4:
				try {
					isLocatingProcess = false;
					if (dialog != null) {
						dialog.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// finish runs even when cancelling the dialog throws.
				finish();
				break;
			case 5:
				// Posted with a one second delay from onCreate in first-run mode.
				checkLocation(CityAdd.this);
				break;				
			case 6:
				try {
					isLocatingProcess = false;
					if (dialog != null) {
						dialog.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;				
			}
		}
	};

	/**
	 * Lets only the first successful callback of each getLocation call post GET_LOCATION_SUCCESS;
	 * getLocation resets it.
	 */
	boolean isLocated = false;
	
	private boolean isLocatedFailed = false;	
	private final int GET_LOCATION_SUCCESS = 2; // 定位成功
	private final int GET_LOCATION_FAILED = 3; // 定位失败	
	
	/**
	 * Callback registered with ProxyListener; getWeatherData does nothing with the list, and
	 * getCityWeatherReq only defers to the superclass.
	 */
	class ReturnResult extends Result{

		@Override
		public void getWeatherData(ArrayList<ResponseBean> rsList) {
			if (rsList != null) {
				if (rsList.size() > 0) {
				}
			}

		}

		@Override
		public void getCityWeatherReq(int what, CityWeatherInfoBean cityWeather) {
			super.getCityWeatherReq(what, cityWeather);

		}
	}
	
	ReturnResult result = new ReturnResult();
	
	TextView mLocateText = null;
	
	ProgressBar mProgressBar;
	
	/**
	 * True while positioning runs; the two-argument showFirstlyDialog shows its progress bar only
	 * while this is set.
	 */
	boolean isLocatingProcess = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_query);
		major_ct = (TextView)findViewById(R.id.hotCityText);
		divider_ln = findViewById(R.id.queryCityDivider);
		loc_text = (TextView) findViewById(R.id.location_text);

		cityListView = (ListView) findViewById(R.id.cityList);
		queryEditText = (EditText) findViewById(R.id.queryCityText);
		imgExt = (ImageButton) findViewById(R.id.queryCityExit);
		locButton = (Button) findViewById(R.id.location);
		Intent itLocal = getIntent();
		
		Log.d("lumen", "city add oncreate");
		// Paired with removeResultCallback in onDestroy.
		ProxyListener.getIns().addResultCallback(result);
		
		// Kept in a field so onDestroy can recycle it.
		groundBitmap = WeatherUtils.getAssertBitmap(getApplicationContext(), "bg_addcity.jpg");
		
		if(groundBitmap != null && !groundBitmap.isRecycled()){
			Drawable bd = new BitmapDrawable(groundBitmap);
			((RelativeLayout)findViewById(R.id.city_add_bg)).setBackgroundDrawable(bd);
		}

		ImageView mBackImageView = (ImageView) findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Same first-run notification as the back key in onKeyDown.
				if (isFromHome && isFirstInitial) {
					MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_FIRSTLY);
				}
				
				finish();
			}
		});

		loc_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before the dialog is shown so its progress bar is visible.
				isLocatingProcess = true;
				showFirstlyDialog(CityAdd.this, getString(R.string.city_add_locating));
				checkLocation(CityAdd.this);

			}
		});
		imgExt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryEditText.setText(""); // 清除查询的关键字
				cityListView.setVisibility(View.GONE);
			}
		});
		locButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isLocatingProcess = true;
				showFirstlyDialog(CityAdd.this, getString(R.string.city_add_locating));
				checkLocation(CityAdd.this);
			}
		});
		
		myCityBeans = DbManager.getInstance(getApplicationContext()).getMycitysLocalAndDefault();
		// With at least one saved entry the row shows the last entry's name; with none, the second
		// branch shows the prompt to locate first.
		if (myCityBeans.size() > 0) { // 有定位城市，显示出来的是定位城市
			// Html.fromHtml renders the font tag, so the relocate hint appears in gray after the
			// city name.
			loc_text.setText(Html.fromHtml(getString(R.string.city_add_current) + myCityBeans.get(myCityBeans.size() - 1).getCity_name()
					+ "<font color =#9ba6b4 >(" + getString(R.string.city_add_click_to_relocate) + ")</font>"));

		} else if (myCityBeans.size() < 1 || "0".equals(myCityBeans.get(myCityBeans.size() - 1).getCity_extend3())) { // 没有定位城市
			loc_text.setText(R.string.city_add_locate_first);
		} else { // 显示的是没有定位权限的界面
			loc_text.setText(getString(R.string.city_add_locate_failed));
		}

		cities = getResources().getStringArray(R.array.major_cities);
		hotCityMaps = new ArrayList<Map<String, String>>();
		matchedCityMaps = new ArrayList<Map<String, String>>();
		// Each map holds one key, "city", which the SimpleAdapter below binds to the city_add_tiny
		// view.
		for (int i = 0; i < cities.length; i++) {
			Map<String, String> ct = new HashMap<String, String>();
			ct.put("city", cities[i]);
			hotCityMaps.add(ct);
		}
		
		hotCityGrid = (GridView) findViewById(R.id.hotCityGrid);
		SimpleAdapter sd = new SimpleAdapter(CityAdd.this, hotCityMaps, R.layout.city_add_tiny, new String[] { "city" },
				new int[] { R.id.city_add_tiny });
		hotCityGrid.setAdapter(sd);
		
		// Posted so it runs after the grid has laid out its children. Each child whose name equals
		// a saved city (location city excluded) gets its mycity_selected icon shown; for example,
		// if cities[2] is saved, child 2 shows the mark. The num <= cities.length check keeps
		// cities[i] in range.
		hotCityGrid.post(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<String> cts = DbManager.getInstance(getApplicationContext()).getMycityNamesExcetpLocation();
				int num = hotCityGrid.getChildCount();
				if(num > 0 && num <= cities.length){
					for (int i = 0; i < num; i++) {

						for (int j = 0; j < cts.size(); j++) {
							if(TextUtils.equals(cts.get(j), cities[i])){
								ImageView img = (ImageView)((LinearLayout)hotCityGrid.getChildAt(i)).findViewById(R.id.mycity_selected);
								img.setVisibility(View.VISIBLE);
								break;
							}
						}
						
					}
				}
			}
		});
		hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Refused when the saved count exceeds 9, so this path adds only while at most 9
				// cities are saved.
				if (DbManager.getInstance(getApplicationContext()).getMycityNum() > 9) {
					Toast.makeText(CityAdd.this, R.string.add_city_max, Toast.LENGTH_SHORT).show();
				} else {

					boolean flag = false; // 表示已存在

					// Looks up the id by name alone, with an empty province.
					String cityId = DbManager.getInstance(getApplicationContext()).getCityIdByName(cities[position], "");																													
					
					try{
						//修改本地城市数据，移动单行条目，避免数据重复添加				
						if(isFirstInitial && isLocatedFailed){
							DbManager.getInstance(getApplicationContext()).createMyLocationCityEx(cityId);
							DbManager.getInstance(CityAdd.this).updateMycityLoc(cityId, "1");
							if(isFromHome && isFirstInitial){
								MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_FIRSTLY);
							}else if(isFromHome){
								MessageUtils.sendMessage(InvariantUtils.MSG_ADD_CITY,0,cityId);
							}
							finish();							
							return ;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					ArrayList<MyCityBean> ctbs = DbManager.getInstance(getApplicationContext()).getMycitys();
					
					if (ctbs != null && ctbs.size() > 0) {

						// A saved entry with the same id counts as a duplicate only when its
						// extend3 is not "1", so a city stored as the location city can still be
						// added as a normal city. The toast is shown once for each matching entry.
						for (int i = 0; i < ctbs.size(); i++) {
							String existId = ctbs.get(i).getCity_id();
							String iflocString = ctbs.get(i).getCity_extend3();
							if (!TextUtils.isEmpty(cityId) && cityId.equals(existId)) {
								if(!"1".equals(iflocString)){
									Toast.makeText(CityAdd.this, R.string.city_exist, Toast.LENGTH_SHORT).show();
									flag = true;
								}
							}
						}
					}

					// Adds when nothing is saved yet or no duplicate was found.
					if (ctbs == null || ctbs.size() < 1 || !flag) {
						// Result extras: name, an empty province for hot cities, and the source
						// tag "CityAdd".
						Bundle bd = new Bundle();
						bd.putString("nm", cities[position]);
						bd.putString("pvNm", "");
						bd.putString("src", "CityAdd");
						Intent it = new Intent();
						it.putExtras(bd);
						setResult(Activity.RESULT_OK, it);
												
						MyCityBean cv1 = new MyCityBean();
						cv1.setCity_name(cities[position]);
						cv1.setCity_id(cityId);
						// "0" marks a normal saved city; "1" marks the location city.
						cv1.setCity_extend3("0");
						DbManager.getInstance(getApplicationContext()).createMyCity(cv1);																			
						// A first-run screen opened from home asks for a full refresh; otherwise a
						// screen from home reports the new city id.
						if(isFromHome && isFirstInitial){
							MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_FIRSTLY);
						}else if(isFromHome){
							MessageUtils.sendMessage(InvariantUtils.MSG_ADD_CITY,0,cityId);
						}
						finish();
					}					
				}

			}
		});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int cityNum = DbManager.getInstance(getApplicationContext()).getMycityNum();
				// Refused when the saved count exceeds 8, so this path adds only while at most 8
				// cities are saved.
				if (cityNum > 8) {
					Toast.makeText(CityAdd.this, R.string.add_city_max, Toast.LENGTH_SHORT).show();
				} else {

					// The item is one of the maps built in dataAdapter, with keys "ctNm" and
					// "pvNm".
					HashMap<String, Object> m = (HashMap<String, Object>) parent.getAdapter().getItem(position);
					String cityNm = (String) m.get("ctNm");
					String pvNm = (String) m.get("pvNm");
					// The province is passed as well, to tell apart cities that share a name.
					String cityId = DbManager.getInstance(getApplicationContext()).getCityIdByName(cityNm, pvNm);
					
					try{
						//修改本地城市数据，移动单行条目，避免数据重复添加
						if(isFirstInitial && isLocatedFailed){
							DbManager.getInstance(getApplicationContext()).createMyLocationCityEx(cityId);
							DbManager.getInstance(CityAdd.this).updateMycityLoc(cityId, "1");
							if(isFromHome && isFirstInitial){
								MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_FIRSTLY);
							}else if(isFromHome){
								MessageUtils.sendMessage(InvariantUtils.MSG_ADD_CITY, 0,cityId);
							}
							finish();							
							return ;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					boolean flag = false; // 表示已存在

					ArrayList<MyCityBean> ctbs = DbManager.getInstance(getApplicationContext()).getMycitys();

					if (ctbs != null && ctbs.size() > 0) {
						for (int i = 0; i < ctbs.size(); i++) {
							String existId = ctbs.get(i).getCity_id();
							String iflocString = ctbs.get(i).getCity_extend3();
							// Same duplicate rule as the grid: an entry stored as the location
							// city does not count.
							if (!TextUtils.isEmpty(cityId) && cityId.equals(existId) && !"1".equals(iflocString)) {
								Toast.makeText(CityAdd.this, R.string.city_exist, Toast.LENGTH_SHORT).show();
								flag = true;
							}
						}
					}

					if (ctbs == null || ctbs.size() < 1 || !flag) {
						Bundle bd = new Bundle();
						bd.putString("nm", cityNm);
						bd.putString("pvNm", pvNm);
						bd.putString("src", "CityAdd");
						Intent it = new Intent();
						it.putExtras(bd);
						setResult(Activity.RESULT_OK, it);

						MyCityBean cv1 = new MyCityBean();
						cv1.setCity_name(cityNm);
						cv1.setCity_id(cityId);
						// The province is stored via setCity_ph.
						cv1.setCity_ph(pvNm);
						cv1.setCity_extend3("0");
						DbManager.getInstance(getApplicationContext()).createMyCity(cv1);
						
						if(isFromHome && isFirstInitial){
							MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_FIRSTLY);
						}else if(isFromHome){
							MessageUtils.sendMessage(InvariantUtils.MSG_ADD_CITY,0,cityId);
						}
						finish();
					}
				}

			}
		});
		queryEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text hides the hot city grid and the location controls and shows the search
				// list instead.
				if (s.length() > 0) {
					hotCityGrid.setVisibility(View.GONE);
					loc_text.setVisibility(View.GONE);
					locButton.setVisibility(View.GONE);
					major_ct.setVisibility(View.GONE);
					divider_ln.setVisibility(View.GONE);
					String cstr = s.toString();
					// A trailing apostrophe is dropped: typing "bei'" sets the text to "bei".
					// setText fires this method again with "bei", which fills the list; the outer
					// call then clears and refills it with the same "bei", so results are not
					// doubled.
					String lst = cstr.substring(cstr.length() - 1);
					if ("'".equals(lst)) { // 修复输入‘ 导致数据库查询sql错误
						cstr = cstr.substring(0, cstr.length() - 1);
						queryEditText.setText(cstr);
						queryEditText.setSelection(cstr.length());
					}
					imgExt.setVisibility(View.VISIBLE);
					cityListView.setVisibility(View.VISIBLE);
					// dataAdapter only appends, so the old matches must be removed first.
					matchedCityMaps.clear();
					dataAdapter(cstr);
					// The adapter is notified through handler message 1.
					refreshData();

				} else {
					// INVISIBLE keeps the clear button's space in the layout.
					imgExt.setVisibility(View.INVISIBLE);
					cityListView.setVisibility(View.GONE);
					hotCityGrid.setVisibility(View.VISIBLE);
					loc_text.setVisibility(View.VISIBLE);
					locButton.setVisibility(View.VISIBLE);
					major_ct.setVisibility(View.VISIBLE);
					divider_ln.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable e) {

			}
		});
		// Prefills the matches with the default city so the adapter is not empty and gets attached
		// to the list.
		initAdapter(getString(R.string.city_add_default_city_beijing));
		
		if(itLocal != null){
			// The extra is a string compared with "true", not a boolean.
			String ifLocal = itLocal.getStringExtra("firstInitial");
			if(!TextUtils.isEmpty(ifLocal) && ifLocal.equals("true")){
				isFirstInitial = true;
				loc_text.setText(R.string.auto_location);
				isLocatingProcess = true;
				// After the dialog is shown, message 5 starts positioning one second later.
				showFirstlyDialog(CityAdd.this, getString(R.string.city_add_locating));
				// 延时开始定位
				mHandler.sendEmptyMessageDelayed(5, 1000);
			}
			isFromHome = itLocal.getBooleanExtra("fromhome",false);
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only isFromHome is refreshed from a new intent; isFirstInitial keeps its value.
		Intent itLocal = intent;
		if(itLocal != null){
			isFromHome = itLocal.getBooleanExtra("fromhome",false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the mode flags, recycles the background bitmap, and unregisters the callback.
		isFromHome = false;
		isFirstInitial = false;
		
		if(groundBitmap != null && !groundBitmap.isRecycled()){
			groundBitmap.recycle();
			groundBitmap = null;
		}
		
		ProxyListener.getIns().removeResultCallback(result);
	}

	/**
	 * Posts message 1 rather than notifying directly, so the adapter update runs from the
	 * handler's queue.
	 */
	public void refreshData() {
		Message message = Message.obtain();
		message.what = 1;
		mHandler.sendMessage(message);
	}

	/**
	 * Fills matchedCityMaps first, then binds them to city_list_tx as city and province; the list
	 * gets the adapter only when at least one match exists.
	 */
	private void initAdapter(String cityMhName) {

		dataAdapter(cityMhName);
		searchResultAdapter = new SimpleAdapter(this, matchedCityMaps, R.layout.city_list_tx, new String[] { "ctNm", "pvNm" },
				new int[] { R.id.citylst_ct, R.id.citylst_pv });

		if (searchResultAdapter != null && !searchResultAdapter.isEmpty()) {
			cityListView.setAdapter(searchResultAdapter);// 相当于查找到的结果
		}
	}

	/**
	 * Result of the latest fuzzy lookup.
	 */
	ArrayList<CityBean> cityBeans;

	/**
	 * Appends a map per matched city whose name is not empty; the province may be empty or null.
	 * It never clears matchedCityMaps, which callers must do.
	 */
	private void dataAdapter(String cityMhName) {
		cityBeans = DbManager.getInstance(getApplicationContext()).getCityByMoHu(cityMhName);
		if (cityBeans != null && cityBeans.size() > 0) {
			for (int i = 0; i < cityBeans.size(); i++) {
				CityBean cb = cityBeans.get(i);
				String ctNm = cb.getCity_name();
				String pvNm = cb.getCity_province();
				Map<String, String> cityMap = new HashMap<String, String>();
				if (!TextUtils.isEmpty(ctNm)) {
					cityMap.put("ctNm", ctNm);
					cityMap.put("pvNm", pvNm);
					matchedCityMaps.add(cityMap);
				}
			}

		}

	}

	/**
	 * 获取地理位置
	 * 
	 * @param context
	 */

	private void getLocation(Context context) {
		// Reset so this run can post one success.
		isLocated = false;
		Log.d("lumen", "city add locating");
		LocationUtils.getInstance().startKindsOfLocation(context, new OnLocatedListener() {
			@Override
			public void onLocated(Context context, LocationBean bean , boolean isNew) {
				// A missing bean or city posts GET_LOCATION_FAILED, even if a success was already
				// posted in this run.
				if (bean == null || TextUtils.isEmpty(bean.getCity())){
					mHandler.sendEmptyMessage(GET_LOCATION_FAILED);
					return ;
				}
				if (!isLocated) {
					isLocated = true;
					Message message = mHandler.obtainMessage();
					message.what = GET_LOCATION_SUCCESS;
					message.obj = bean;
					message.arg1 = isNew?1:0;
					mHandler.sendMessage(message);
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the failed flag, so the first-run fallback in the click handlers only holds until
		// the screen is paused.
		isLocatedFailed = false;
	}

	// 网络可用时开始定位，否则按定位失败处理
	private void checkLocation(Context context) {
		// The failed flag is reset before each attempt; without an active network the failure path
		// runs at once.
		try{
			isLocatedFailed = false;
			if(SystemUtils.isNetworkActive(this)){
				getLocation(context);
			}else{
				mHandler.sendEmptyMessage(GET_LOCATION_FAILED);
			}
		}catch (Exception e) {	
			e.printStackTrace();
		}	
	}

	/**
	 * One dialog shared by the showFirstlyDialog variants and createFirstlyDialog; it is built
	 * once and reused.
	 */
	AlertDialog dialog;
	
	/**
	 * On first call builds a plain dialog with the default locating message, otherwise only resets
	 * that message; it does not show the dialog.
	 */
	private void createFirstlyDialog(Context context){
		if(dialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.auto_location).setIcon(R.drawable.cc_btn_toolbar_location_pressed)
					.setMessage(R.string.local_ing).setCancelable(true);
			 dialog = builder.create(); 
		}else{
			dialog.setMessage(getResources().getString(R.string.local_ing));
		}
	}
	
	/**
	 * Like createFirstlyDialog, but also shows the dialog.
	 */
	private void showFirstlyDialog(Context context){
		if(dialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.auto_location).setIcon(R.drawable.cc_btn_toolbar_location_pressed)
					.setMessage(R.string.local_ing).setCancelable(true);
			 dialog = builder.create(); 
		}else{
			dialog.setMessage(getResources().getString(R.string.local_ing));
		}
		dialog.show(); 	
	}
	
	/**
	 * On first call inflates the custom layout and keeps its text and progress bar views; later
	 * calls only update the text when input is not empty. A dialog built by the one-argument
	 * variants leaves those views null, in which case the text is skipped and the progress bar
	 * call throws inside the inner try.
	 */
	private void showFirstlyDialog(Context context, String input){
		try {
			if(dialog == null){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				dialog = builder.create();
				dialog.setIcon(R.drawable.cc_btn_toolbar_location_pressed);
				dialog.setTitle(R.string.auto_location);
				View view = LayoutInflater.from(context).inflate(R.layout.city_add_progress_dialog_success, null);
				mLocateText = ((TextView) view.findViewById(R.id.city_add_dialog_success_text));
				mProgressBar = ((ProgressBar) view.findViewById(R.id.city_add_dialog_progressbar));
				if (!TextUtils.isEmpty(input)) {
					mLocateText.setText(input);
				}
				dialog.setView(view);
			}else{
				if(mLocateText!= null && !TextUtils.isEmpty(input)){
					mLocateText.setText(input);					
				}
			}
			try {
				if (isLocatingProcess) {
					mProgressBar.setVisibility(View.VISIBLE);
				} else {
					mProgressBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Shown before sizing, then the window gets the width and height from the
			// city_add_dialog dimensions.
			dialog.show();
			try {
				WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
				layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.city_add_dialog_width);
				layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.city_add_dialog_height);
				dialog.getWindow().setAttributes(layoutParams);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in first-run mode from home sends the refresh before the default handling closes
		// the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && isFromHome && isFirstInitial){
			MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_FIRSTLY);
		}
		return super.onKeyDown(keyCode, event);
	}

	class CustomAdapter extends ArrayAdapter<String> {
		public CustomAdapter(Context context, int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}
	}
}
