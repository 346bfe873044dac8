/*
 * An Android screen that shows the user's saved cities as a grid of up to nine tiles, with the
 * current weather icon and temperature range for each. Users can open a city, add one through
 * CityAdd, delete one, or choose a default city. Changes go to DbManager and are collected in
 * flags and comma-separated id strings. Those are returned to the caller as activity result extras
 * and also sent as a message when the screen pauses. Weather refreshes go through Controller.
 * Their replies arrive on CommonResult, which posts messages to mHandler, and mHandler updates the
 * list, the tile animations and the adapter on the main thread.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.bean.ResponseBean;
import com.selrelia.android.weather.controller.Controller;
import com.selrelia.android.weather.controller.ProxyListener;
import com.selrelia.android.weather.controller.Result;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.MessageUtils;
import com.selrelia.android.weather.utils.WeatherUtils;
import com.selrelia.android.weather.view.MemoryView;

import java.util.ArrayList;
import java.util.List;

public class CityManagerEx extends Activity implements OnClickListener{
	private ImageView mImageRefresh;
	private ImageView mImageEdit;
	private ImageView mImageConfirm;
	private ImageView mImageDivder;
	private TextView mTextTip;
	private GridViewAdapter mAdapter;
	private GridView mGridView;
	/**
	 * Comma-terminated list of city ids deleted on this screen, for example "101,205,". notifyHome
	 * clears it.
	 */
	private String mDeleteCityId;
	/**
	 * Comma-terminated list of city ids added on this screen. A deleted id is removed from this
	 * string with a plain text replace.
	 */
	private String mAddCityId;
	/**
	 * Largest number of grid items, counting the trailing empty "add" placeholder while there are
	 * fewer than nine cities.
	 */
	private static final int TOTAL_CITY_COUNT = 9;
	/**
	 * Saved cities in database order. While fewer than TOTAL_CITY_COUNT, the list ends with one
	 * empty MyCityBean that is drawn as the add tile. The handler cases below rely on that last
	 * item being either the placeholder or a real city.
	 */
	private List<MyCityBean> mCityArrayList = new ArrayList<MyCityBean>();
	private Bitmap groundBitmap = null;

	/**
	 * True while delete icons are shown. A tap on a tile then deletes the city instead of opening
	 * it.
	 */
	private boolean mEditeMode = false;

	/**
	 * Suffixes appended to the position when tagging the default button, for example "3/1set" for
	 * the default city at position 3.
	 */
	private String TAG_SET = "/1set";
	private String TAG_UNSET = "/2unset";
	/**
	 * True during a refresh of every city. It makes each weather callback advance to the next tile
	 * instead of finishing one request.
	 */
	public boolean mAllRefresh = false;
	/**
	 * Grid index of the tile being refreshed during a refresh of every city. The adapter draws the
	 * refresh icon at this index.
	 */
	public int position = 0;
	public String cityId = "";
	private static final int REQUEST_ADD_CITY = 18;
	/**
	 * Set by deletes and adds. Together with bOnlyAdd and setDefault, it tells the home screen
	 * what changed.
	 */
	private boolean isModify = false;               //是否需要刷新列表  true 需要   false不需要
	private boolean bOnlyAdd = false;
	private boolean setDefault = false;
	private static final int MSG_REFRESH_LIST = 0;
	private static final int MSG_SET_DEFAULT_CITY = 1;
	private static final int MSG_ADD_CITY = 2;
	private static final int MSG_ADD_CITY_CALLBACK = 3;
	private static final int MSG_EDIT_CITY = 4;
	private static final int MSG_EDIT_CONFIRM = 5;
	private static final int MSG_ALL_REQUST = 7;
	private static final int MSG_ALL_CITY_OK = 6;
	private static final int MSG_CALLBAK_OK = 8;

	private LinearLayout backgroundimg;
	/**
	 * Every list or view change runs here on the main thread. Network callbacks therefore only
	 * post messages.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_REFRESH_LIST: 
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				// The bean's default flag has already been changed in memory by the default
				// button. This case writes it to the database, passing the bean's location flag
				// along.
				case MSG_SET_DEFAULT_CITY:
					MyCityBean cityBean = (MyCityBean)msg.obj;
					if(cityBean != null) {
						String city_id = cityBean.getCity_id();
						if (!TextUtils.isEmpty(city_id)) {
							DbManager.getInstance(getApplicationContext()).updateMycityDefault(String.valueOf(1), city_id, cityBean.getCity_extend3());
						}
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				// Leaving edit mode puts the add placeholder back if the last item is a real city
				// and there is room. For example, with 5 cities and no placeholder, size 5 < 9
				// adds one, giving 6 items.
				case MSG_EDIT_CONFIRM:
					if(mCityArrayList != null){
						int size = mCityArrayList.size();
						MyCityBean bean = mCityArrayList.get(size - 1);
						if (bean != null) {
							String cityName = bean.getCity_name();
							if(!TextUtils.isEmpty(cityName) && size < TOTAL_CITY_COUNT){
								mCityArrayList.add(new MyCityBean());
							}
						}
						mAdapter.notifyDataSetChanged();
					}
					
					break;
				// Entering edit mode removes a trailing placeholder so that no add tile is shown
				// while deleting.
				case MSG_EDIT_CITY:
					if(mCityArrayList != null){
						int size = mCityArrayList.size();
						MyCityBean bean = mCityArrayList.get(size - 1);
						if (bean != null && TextUtils.isEmpty(bean.getCity_name())) {
							mCityArrayList.remove(size - 1);
						}
						mAdapter.notifyDataSetChanged();
					}
					break;
				// msg.obj holds id, name and province, in that order, as built in
				// onActivityResult.
				case MSG_ADD_CITY:
					List<String> cityInfo = (List<String>)msg.obj;
					int weaCodeImg = 0;
					if (cityInfo != null && cityInfo.size() > 0) {
						String city_id = cityInfo.get(0);
						String cityName = cityInfo.get(1);
						String pvnm = cityInfo.get(2);
						MyCityBean myCity = new MyCityBean();
						if (!TextUtils.isEmpty(city_id)) {
							myCity.setCity_id(city_id);
							myCity.setCity_name(cityName);
							// A newly added city starts as neither the default ("0" in extend1)
							// nor the located city ("0" in extend3).
							myCity.setCity_extend1("0");
							myCity.setCity_extend3("0");
							weaCodeImg = getActualImg(city_id);
						}
						// Nine items means eight cities plus the placeholder. The new city takes
						// the placeholder's slot, giving nine cities and no add tile.
						if (mCityArrayList != null && mCityArrayList.size() == TOTAL_CITY_COUNT) {
							mCityArrayList.remove(TOTAL_CITY_COUNT - 1);
							mCityArrayList.add(TOTAL_CITY_COUNT - 1, myCity);
							if (mGridView != null && mGridView.getChildCount() == TOTAL_CITY_COUNT) {
								// The spinning animation is started only when the city has no
								// usable stored weather yet, so getActualImg returned the refresh
								// icon.
								if (R.drawable.ic_refresh == weaCodeImg) {
									RelativeLayout lay = (RelativeLayout) mGridView.getChildAt(TOTAL_CITY_COUNT - 1);
									ImageView pic = (ImageView) lay.findViewById(R.id.cityWthPic);
									Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_refresh);
									pic.startAnimation(rotation);
								}
							}
						} else {
							// Otherwise the city goes just before the placeholder. For example, 6
							// items (5 cities plus the add tile) become 7, with the new city at
							// index 5.
							mCityArrayList.add(mCityArrayList.size()-1, myCity);
							if (mGridView != null && mGridView.getChildCount() > 1) {
								if (R.drawable.ic_refresh == weaCodeImg) {
									RelativeLayout lay = (RelativeLayout) mGridView.getChildAt(mGridView.getChildCount() - 1);
									ImageView pic = (ImageView) lay.findViewById(R.id.cityWthPic);
									Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_refresh);
									pic.startAnimation(rotation);
								}
							}
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						// Asks for fresh weather for the added city. The reply comes back through
						// CommonResult and, outside a full refresh, ends in MSG_CALLBAK_OK.
						Controller.getInstance().sendGetCityWeatherReq(CityManagerEx.this,city_id,0,true);
					}
					break;
				case MSG_ADD_CITY_CALLBACK:
					final CityWeatherInfoBean cityWeatherInfoBean = (CityWeatherInfoBean)msg.obj;
					MyCityBean myCityBean = new MyCityBean();
					if (cityWeatherInfoBean != null) {
						myCityBean.setCity_id(cityWeatherInfoBean.getmCityId());
						myCityBean.setCity_name(cityWeatherInfoBean.getmCityName());
					}
					// Same placement rule as MSG_ADD_CITY, but the bean is built from a weather
					// reply's id and name.
					if (mCityArrayList != null && mCityArrayList.size() == TOTAL_CITY_COUNT) {
						mCityArrayList.remove(TOTAL_CITY_COUNT - 1);
						mCityArrayList.add(TOTAL_CITY_COUNT - 1, myCityBean);
					} else {
						mCityArrayList.add(mCityArrayList.size()-1, myCityBean);
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				// Requests weather for the city id carried as a String in msg.obj, when it is not
				// empty.
				case MSG_ALL_CITY_OK:
					String strCityId = (String)msg.obj;
					if(!TextUtils.isEmpty(strCityId)){
						Controller.getInstance().sendGetCityWeatherReq(CityManagerEx.this,strCityId,0,true);
					}
					break;
				// One step of a refresh of every city. It stops the spinner on the tile just
				// finished and starts it on the next tile that has a name. Then it moves position
				// and cityId forward and sends the next request.
				case MSG_ALL_REQUST:
					int no = position;
					String city_id = cityId;
					//当前item动画重置
					if (mCityArrayList != null && no >= 0) {
						try {
							RelativeLayout lay = (RelativeLayout) mGridView.getChildAt(no);
							ImageView pic = (ImageView) lay.findViewById(R.id.cityWthPic);
							pic.clearAnimation();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Items before the last index are advanced one by one. The placeholder is
					// skipped for animation because its name is empty.
					if(no < mCityArrayList.size()-1){
						//beside empty city item
						no++;
						RelativeLayout lay = (RelativeLayout) mGridView.getChildAt(no);
						if (!TextUtils.isEmpty(mCityArrayList.get(no).getCity_name())) {
							ImageView pic = (ImageView) lay.findViewById(R.id.cityWthPic);
							Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.city_refresh);
							pic.startAnimation(rotation);
						}

						position = no;
						cityId = mCityArrayList.get(no).getCity_id();
						Controller.getInstance().sendGetCityWeatherReq(CityManagerEx.this,city_id,0,true);
					}else if(no == mCityArrayList.size()-1){
						mAllRefresh = false;
						if(!TextUtils.isEmpty(mCityArrayList.get(no).getCity_name())) {
							Controller.getInstance().sendGetCityWeatherReq(CityManagerEx.this, city_id, 0, true);
						}
					}
					// Once the last item is reached, the spinner on the top refresh button is
					// stopped.
					if (no >= mCityArrayList.size()-1) {
						//全部refresh图标重置
						mImageRefresh.clearAnimation();
					}
					
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				case MSG_CALLBAK_OK:
					requestCityWeatherAndClearAnim();
					break;
			}
		}
	};
	/**
	 * Stops the spinner on the tile of the most recently added city after its weather reply
	 * arrives. With nine children, it uses index 7 if the last item is an empty placeholder and
	 * index 8 otherwise. With fewer children, it uses the one before the placeholder; for example,
	 * 7 children give index 5. The index stays 9 when the list is full but the grid shows fewer
	 * children. getChildAt then returns null, and the null check skips it.
	 */
	void requestCityWeatherAndClearAnim() {
		if (mCityArrayList != null) {
			int index = TOTAL_CITY_COUNT;
			if (mCityArrayList != null && mCityArrayList.size() == TOTAL_CITY_COUNT) {
				if (mGridView != null && mGridView.getChildCount() == TOTAL_CITY_COUNT) {
					String cityName = mCityArrayList.get(TOTAL_CITY_COUNT -1).getCity_name();
					if (TextUtils.isEmpty(cityName)) {
						index = TOTAL_CITY_COUNT -2;
					} else {
						index = TOTAL_CITY_COUNT -1;
					}
				}
			} else {
				if (mGridView != null && mGridView.getChildCount() > 1) {
					index = mGridView.getChildCount() - 2;
				}
			}
			try {
				RelativeLayout lay = (RelativeLayout) mGridView.getChildAt(index);
				if (lay != null) {
					ImageView pic = (ImageView) lay.findViewById(R.id.cityWthPic);
					if (pic != null) {
						pic.clearAnimation();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_manager);
		// Registers this screen's callback so that weather replies from Controller reach
		// CommonResult. onDestroy removes it.
		ProxyListener.getIns().addResultCallback(returnResult);

		mDeleteCityId="";
		mAddCityId="";
		initView();
		// initView runs first, so the adapter already exists. initData then replaces the list that
		// the adapter's methods read.
		initData();
	}
	
	private void initView() {
		mImageRefresh = (ImageView)findViewById(R.id.refresh_city);
		mImageEdit = (ImageView)findViewById(R.id.edit_city);
		mImageConfirm = (ImageView)findViewById(R.id.confirm_city);
		mImageDivder = (ImageView)findViewById(R.id.divider_line);
		mTextTip = (TextView)findViewById(R.id.tip_city);
		
		mImageRefresh.setOnClickListener(this);
		mImageEdit.setOnClickListener(this);
		mImageConfirm.setOnClickListener(this);
		
		ImageView mBackImageView = (ImageView)findViewById(R.id.back_image);
		// The background image is loaded from assets. It is kept in a field so that onDestroy can
		// recycle it.
		groundBitmap = WeatherUtils.getAssertBitmap(getApplicationContext(), "bg_addcity.jpg");
		if (groundBitmap != null && !groundBitmap.isRecycled()) {
			Drawable bd = new BitmapDrawable(groundBitmap);
			RelativeLayout layoutBg = (RelativeLayout) findViewById(R.id.city_manager_bg);
			layoutBg.setBackgroundDrawable(bd);
		}
		// The back arrow returns the same result extras as the hardware back key outside edit
		// mode.
		mBackImageView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) { 
				Intent mIntent = new Intent();
				mIntent.putExtra("isNeedRefreshCityList", isModify);
				mIntent.putExtra("OnlyaddCity", bOnlyAdd);
				mIntent.putExtra("setDefault", setDefault);
				mIntent.putExtra("deleteCity", mDeleteCityId);
				mIntent.putExtra("addCity", mAddCityId);
				setResult(android.app.Activity.RESULT_OK, mIntent);
				finish();
			}
		});
		
		mGridView = (GridView) findViewById(R.id.my_city);
		mAdapter = new GridViewAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// In edit mode, a tap deletes the city unless it is marked default or is the
				// located city, which only shows a toast.
				if(mEditeMode){
					if(mCityArrayList!=null && position<mCityArrayList.size()){
						MyCityBean bean = mCityArrayList.get(position);
						String ifDft = bean.getCity_extend1();
						String ifLoc = bean.getCity_extend3();
						if(!TextUtils.equals("1", ifDft) && !TextUtils.equals("1", ifLoc)){
							String cityid = bean.getCity_id();
							if(!TextUtils.isEmpty(cityid)) {
								DbManager.getInstance(getApplicationContext()).deleteMyCityByCityId(cityid);
							}
							// After the delete, if no stored city is still marked default, the
							// first remaining stored city becomes the default. It is given the
							// deleted city's location flag.
							ArrayList<MyCityBean> ctbs=DbManager.getInstance(getApplicationContext()).getMycitys();
							int hasdft=0;
							if(ctbs!=null&&ctbs.size()>0)
							{	
								for(int i=0;i<ctbs.size();i++)
								{
									if("1".equals(ctbs.get(i).getCity_extend1()))
									{
										hasdft ++;
										break;
									}
								}
								if(hasdft==0)
								{
									String defaultId=ctbs.get(0).getCity_id();

									DbManager.getInstance(getApplicationContext()).updateMycityDefault("1", defaultId, ifLoc);	
								}
								
							}							
							// Records the deleted id for the home screen and removes it from the
							// pending added ids. This way, a city added and then deleted in one
							// visit is not reported as added.
							mDeleteCityId=mDeleteCityId+cityid;
							mDeleteCityId=mDeleteCityId+",";
							mAddCityId = mAddCityId.replace(cityid, "");
							bOnlyAdd = false;
							// Drops any cached page for this city, using the id plus location flag
							// as the key and the tile position. It also tells the widget that the
							// city list changed.
							MemoryView.getIns().removeItem(cityid+ifLoc);
							MemoryView.getIns().removeView(cityid,position);
							MessageUtils.sendBroadcastForWidgetCityUpdate(CityManagerEx.this,0,cityid);
							mCityArrayList.remove(position);
							mAdapter.notifyDataSetChanged();
							isModify = true;
						}
						else {
							Toast.makeText(CityManagerEx.this, R.string.not_del_dft, Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					// Outside edit mode, tapping the last item when it has no id opens the add
					// screen. Any other tap returns to home showing that city.
					if(mCityArrayList != null && position == mCityArrayList.size() - 1){
						String id = mCityArrayList.get(position).getCity_id();
						if(TextUtils.isEmpty(id) && mCityArrayList.size() <= TOTAL_CITY_COUNT){
							Intent it = new Intent(CityManagerEx.this,CityAdd.class);
							startActivityForResult(it,REQUEST_ADD_CITY);			
						}
						else{
							launchHome(position);
						}
					}else{
						launchHome(position);
					}
				}
				
			}
		});
		mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A long press enters edit mode exactly like the edit button: toolbar icons are
				// swapped and the placeholder is removed.
				mEditeMode = true;
				mImageEdit.setVisibility(View.GONE);
				mImageRefresh.setVisibility(View.GONE);
				mImageDivder.setVisibility(View.GONE);
				mTextTip.setVisibility(View.GONE);
				mImageConfirm.setVisibility(View.VISIBLE);
				Message msg = mHandler.obtainMessage(MSG_EDIT_CITY);
				msg.sendToTarget();
				return true;
			}
		});
	}
	
	/**
	 * launch to home
	 * @param position
	 */
	private void launchHome(int position) {
		// Returns the chosen tile index together with every pending change flag as this activity's
		// result, then closes.
		Intent it = new Intent(CityManagerEx.this, SmartWeatherActivity.class);
		it.putExtra("index", position);
		it.putExtra("isNeedRefreshCityList", isModify);
		it.putExtra("OnlyaddCity", bOnlyAdd);
		it.putExtra("setDefault", setDefault);
		it.putExtra("deleteCity", mDeleteCityId);
		it.putExtra("addCity", mAddCityId);
		setResult(android.app.Activity.RESULT_OK, it);
		finish();
	}
	
	/**
	 * Loads saved cities from the database and appends the add placeholder when there are fewer
	 * than nine. For example, 5 cities give 6 items; 9 cities give 9 items and no add tile.
	 */
	private void initData() {
		mCityArrayList = DbManager.getInstance(getApplicationContext()).getMycitys();
		if (mCityArrayList != null) {
			if (mCityArrayList.size() < TOTAL_CITY_COUNT) {
				MyCityBean bean = new MyCityBean();
				mCityArrayList.add(bean);
			}
		}
	}

	/**
	 * Builds the text "low, separator, high, unit" from the stored actual-weather row, with low
	 * from extend1 and high from extend2. When there is no row, it uses 0 and 10. An empty id
	 * returns "".
	 */
	private String getActualTemp(String cityId) {
		String templeture = "";
		if (TextUtils.isEmpty(cityId)) {
			templeture = "";
		} else {
			ActualBean ab = DbManager.getInstance(getApplicationContext()).getActual(cityId);
			String t_h = "10";
			String t_l = "0";
			if (ab != null) {
				t_h = ab.getActual_extend2();
				t_l = ab.getActual_extend1();
			}
			templeture = t_l+getString(R.string.weather_dao)+t_h+getString(R.string.weather_du);
		}
		return templeture;
	}
	/**
	 * Maps the stored weather type to an icon through WeatherUtils, and swaps the generic default
	 * icon for the refresh icon. An empty id returns 0, which getView shows as the plain city
	 * image.
	 */
	private int getActualImg(String cityId) {
		int weaCodeImg = 0;
		if (TextUtils.isEmpty(cityId)) {
			weaCodeImg = 0;
		} else {
			ActualBean ab = DbManager.getInstance(getApplicationContext()).getActual(cityId);
			weaCodeImg = WeatherUtils.getWeatherIcon(this,ab.getActual_weather_type());
			if(weaCodeImg == R.drawable.xy_weather_ic_default){
				weaCodeImg = R.drawable.ic_refresh;
			}
		}
		return weaCodeImg;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background bitmap is recycled here. mHandler is set to null after the callback is
		// removed, and the callbacks check it for null before posting.
		if (groundBitmap != null && !groundBitmap.isRecycled()) {
			groundBitmap.recycle();
			groundBitmap = null;
		}
		ProxyListener.getIns().removeResultCallback(returnResult);
		mHandler = null;
	}

	/**
	 * Caches the child views of one tile, so that a recycled tile view skips the findViewById
	 * calls.
	 */
	class ViewHolder{
		TextView cityName;
		TextView cityWth;
		ImageView picImage;
		ImageView delImage;
		Button defaultBtn;
		ImageView locImage;
	}
	class GridViewAdapter extends BaseAdapter{
		private ViewHolder holder;
		private Context context;
		public GridViewAdapter(Context ctx) {
			this.context = ctx;
		}
		@Override
		public int getCount() {
			// The count includes the trailing placeholder, so the add tile is one grid cell.
			return mCityArrayList != null ? mCityArrayList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View myView = v;
			if (v == null) {
				holder = new ViewHolder();
				myView = View.inflate(context, R.layout.city_manger_tiny, null);
				holder.picImage = (ImageView) myView.findViewById(R.id.cityWthPic);
				holder.delImage = (ImageView) myView.findViewById(R.id.city_delete_btn);
				holder.defaultBtn = (Button) myView.findViewById(R.id.cityBtm_name);
				// The button's view id is set to its position in getView. On click, that id is
				// read back as the list index. Every city is cleared, the chosen one is marked
				// default, and its location flag is saved in mLocated for the widget broadcast.
				holder.defaultBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						setDefault = true;
						int pos = v.getId();
							if(mCityArrayList!=null && pos < mCityArrayList.size()){
								for(int i=0; i<mCityArrayList.size(); i++){
									mCityArrayList.get(i).setCity_extend1("0");
								}
								mLocated = mCityArrayList.get(pos).getCity_extend3();
								mCityArrayList.get(pos).setCity_extend1("1");
								Message msg = mHandler.obtainMessage(MSG_SET_DEFAULT_CITY);
								msg.obj = mCityArrayList.get(pos);
								msg.sendToTarget();
							}
					}
				});
				holder.cityName = (TextView) myView.findViewById(R.id.cityName);
				holder.cityWth = (TextView) myView.findViewById(R.id.cityWth);
				holder.locImage = (ImageView) myView.findViewById(R.id.city_ard_loc);
				myView.setTag(holder);
			} else {
				holder = (ViewHolder) myView.getTag();
			}
			if(mCityArrayList != null){
				MyCityBean bean = mCityArrayList.get(position);
				if(mCityArrayList.size() <= TOTAL_CITY_COUNT && position == mCityArrayList.size() - 1 && TextUtils.isEmpty(bean.getCity_name())){
					holder.cityWth.setVisibility(View.INVISIBLE);
					holder.cityName.setVisibility(View.INVISIBLE);
					holder.picImage.setBackgroundResource(R.drawable.city_add1);
					holder.defaultBtn.setVisibility(View.INVISIBLE);
					holder.delImage.setVisibility(View.GONE);
					holder.locImage.setVisibility(View.GONE);
				}else{
					holder.cityWth.setVisibility(View.VISIBLE);
					holder.cityName.setVisibility(View.VISIBLE);
					holder.defaultBtn.setVisibility(View.VISIBLE);
					
					// Stores the position in the view id, which the click listener uses to find
					// the bean. This must be reset on each bind because tile views are reused.
					holder.defaultBtn.setId(position);
					
					holder.cityName.setText(bean.getCity_name());
					int weaCodeImg = getActualImg(bean.getCity_id());
					if(weaCodeImg>0){
						// The refresh icon replaces the weather icon while this tile is the
						// current step of a refresh of every city.
						if (weaCodeImg == R.drawable.xy_weather_ic_default
								|| (mAllRefresh&&position == CityManagerEx.this.position)) {
							weaCodeImg = R.drawable.ic_refresh;
						}
						holder.picImage.setBackgroundResource(weaCodeImg);
					}else{
						holder.picImage.setBackgroundResource(R.drawable.weather_city);
					}
					String tempString = getActualTemp(bean.getCity_id());
					holder.cityWth.setText(tempString);
					if("1".equals(bean.getCity_extend1())){
						holder.defaultBtn.setBackgroundResource(R.drawable.bg_citilist_bottom3);
						holder.defaultBtn.setText(R.string.if_dft);
						holder.defaultBtn.setTag(position + TAG_SET);
					}else{
						holder.defaultBtn.setBackgroundResource(R.drawable.bg_citilist_bottom2);
						holder.defaultBtn.setText(R.string.set_dft);
						holder.defaultBtn.setTag(position + TAG_UNSET);
					}
					if(mEditeMode ){
						holder.delImage.setVisibility(View.VISIBLE);
					}else{
						holder.delImage.setVisibility(View.GONE);
					}
					// For the located city, a fixed label replaces the name, and the delete icon
					// is always hidden.
					if("1".equals(bean.getCity_extend3())){
						holder.cityName.setText(R.string.auto_location);
						holder.locImage.setVisibility(View.VISIBLE);
						holder.delImage.setVisibility(View.GONE);
					}
					else{
						holder.locImage.setVisibility(View.GONE);
					}
				}
			}
			return myView;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts a refresh of every city from index 0. The first tile gets the spinner and refresh
		// icon, mAllRefresh is set, and each reply then triggers MSG_ALL_REQUST for the next tile.
		case R.id.refresh_city:  
			Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.city_refresh);
			
			mImageRefresh.startAnimation(rotation);
			
			if(mCityArrayList != null){
				int no = 0;
				position = no;
				cityId = mCityArrayList.get(0).getCity_id();
				RelativeLayout lay = (RelativeLayout) mGridView.getChildAt(no);
				ImageView pic = (ImageView) lay.findViewById(R.id.cityWthPic);
				Animation rot = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_refresh);
				pic.startAnimation(rot);
				pic.setBackgroundResource(R.drawable.ic_refresh);
				
				mAllRefresh = true;
				mAdapter.notifyDataSetChanged();
				
				Controller.getInstance().sendGetCityWeatherReq(this,cityId,0,true);
			}
			break;
		case R.id.edit_city: 
			mEditeMode = true;
			mImageEdit.setVisibility(View.GONE);
			mImageRefresh.setVisibility(View.GONE);
			mImageDivder.setVisibility(View.GONE);
			mTextTip.setVisibility(View.GONE);
			mImageConfirm.setVisibility(View.VISIBLE);
			Message msg = mHandler.obtainMessage(MSG_EDIT_CITY);
			msg.sendToTarget();
			break;
		case R.id.confirm_city:
			mEditeMode = false;
			mImageEdit.setVisibility(View.VISIBLE);
			mImageRefresh.setVisibility(View.VISIBLE);
			mImageDivder.setVisibility(View.VISIBLE);
			mTextTip.setVisibility(View.VISIBLE);
			mImageConfirm.setVisibility(View.GONE);
			Message msg1 = mHandler.obtainMessage(MSG_EDIT_CONFIRM);
			msg1.sendToTarget();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the add screen is handled. The city id is looked up from
		// the returned name ("nm") and province ("pvNm").
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_CITY){
			isModify = true;
			bOnlyAdd = true;
			String cityname = data.getStringExtra("nm");
			String pvname = data.getStringExtra("pvNm");
			String cityId = DbManager.getInstance(getApplicationContext()).getCityIdByName(cityname, pvname);

			MyCityBean myCity = new MyCityBean();
			myCity.setCity_id(cityId);
			myCity.setCity_name(cityname);
			myCity.setCity_ph(pvname);
			myCity.setCity_extend3("0");
			// Creates the cached page for the new city at index size-1, the slot the placeholder
			// currently occupies.
			MemoryView.getIns().createItem(null,mCityArrayList.size()-1,myCity,DbManager.getInstance(CityManagerEx.this).getCityWthInfo(cityId));
			mAddCityId=mAddCityId+cityId;
			mAddCityId=mAddCityId+",";
			
			List<String> resultList = new ArrayList<String>();
			resultList.add(cityId);
			resultList.add(cityname);
			resultList.add(pvname);
			// A size of at most nine means there was room, because the list is built with at most
			// TOTAL_CITY_COUNT items. The actual insert happens in MSG_ADD_CITY.
			if (mCityArrayList.size() <= TOTAL_CITY_COUNT) {
				Message msg = mHandler.obtainMessage(MSG_ADD_CITY);
				msg.obj = resultList;
				msg.sendToTarget();
			} else {
				Toast.makeText(this, R.string.add_city_max, Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// After a default change, the widget is told the new default's location flag, and a
		// notification refresh is requested, before the change state is sent home.
		if(setDefault){
			MessageUtils.sendBroadcastForWidget(CityManagerEx.this, "DefaultCity",mLocated);
			MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_NOTIFICATION_BY_DEFAULT);
			setDefault = false;
		}
		notifyHome();
	}
	/**
	 * 通知主页面更新城市列表
	 */
	private void notifyHome() {

		// Sends the pending flags and id lists to the home screen as message 3007. All of them are
		// then reset, so the next pause reports only new changes.
		Object[] mObject = { isModify,bOnlyAdd,setDefault,mDeleteCityId,mAddCityId};
		MessageUtils.sendMessage(3007,0,mObject);
		isNotify = true;
		isModify = false;
		bOnlyAdd = false;
		setDefault = false;
		mDeleteCityId="";
		mAddCityId="";
	}

	/**
	 * Location flag of the city last chosen as default, broadcast to the widget in onPause.
	 */
	private String mLocated = "0";
	private boolean isNotify = false;
	/**
	 * 按键监听,处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in edit mode only leaves edit mode and consumes the key. Outside edit mode, back
		// sets the same result as the back arrow and finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mEditeMode){
				mEditeMode = false;
				mImageEdit.setVisibility(View.VISIBLE);
				mImageRefresh.setVisibility(View.VISIBLE);
				mImageDivder.setVisibility(View.VISIBLE);
				mTextTip.setVisibility(View.VISIBLE);
				mImageConfirm.setVisibility(View.GONE);
				Message msg = mHandler.obtainMessage(MSG_EDIT_CONFIRM);
				msg.sendToTarget();
				return true;
			}else{
				Intent mIntent= new Intent();
				mIntent.putExtra("isNeedRefreshCityList", isModify);
				mIntent.putExtra("OnlyaddCity", bOnlyAdd);
				mIntent.putExtra("setDefault", setDefault);
				mIntent.putExtra("deleteCity", mDeleteCityId);
				mIntent.putExtra("addCity", mAddCityId);
				setResult(android.app.Activity.RESULT_OK, mIntent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	CommonResult returnResult = new CommonResult();

	/**
	 * Receives Controller replies on whatever thread delivers them. Each one is turned into a
	 * handler message so that views are touched only on the main thread.
	 */
	class CommonResult extends Result {

		@Override
		public void getWeatherData(ArrayList<ResponseBean> arrList) {
			if (arrList != null && arrList.size() > 0) {
				Message msg = mHandler.obtainMessage(MSG_REFRESH_LIST);
				msg.sendToTarget();
			}
		}

		@Override
		public void getCityWeatherReq(int retCode, CityWeatherInfoBean cityWeatherInfoBean) {
			// During a refresh of every city, each reply moves the chain forward one tile.
			// Otherwise it only stops the spinner on the newest city's tile and redraws.
			if (mAllRefresh) {
				if(mHandler!=null){
					mHandler.sendEmptyMessage(MSG_ALL_REQUST);
				}
			} else {
				if(mHandler!=null){
					mHandler.sendEmptyMessage(MSG_CALLBAK_OK);
				}
			}
		}
	}

}
