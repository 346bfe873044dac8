/*
 * A process-wide cache of views for city pages, reached through the singleton getIns(). Three maps
 * are kept: list-item views and their holders, keyed by city ID concatenated with position, and
 * one BaseScrollItem per city, keyed by city ID concatenated with a second city field. It also
 * remembers the current city code, a header view, a Context and two typefaces that are loaded
 * lazily. cleanView empties all the maps and drops the Context.
 */
package com.selrelia.android.weather.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.MyCityBean;

import java.util.HashMap;

public class MemoryView {
	/**
		当前显示的view缓存
	*/
	private static MemoryView ins = new MemoryView();
	/**
	 * Created on the first getIns() call; since the instance is reachable only through getIns, the
	 * map exists before any instance method uses it.
	 */
	private static HashMap<String, BaseScrollItem> cityItem = null;
	
	public static MemoryView getIns(){
		if(cityItem ==null ) {
			cityItem = new HashMap<String, BaseScrollItem>();
			cityItem.clear();
		}
		return ins;
	}

	private Context mContext;
	private View mHeaderView = null;
	public int ImageViewAlphar = 0;
	public void SetContext(Context context){
		mContext = context;
	}

	public void setHeadView(View headView){
		mHeaderView = headView;
	}
	public View getHeadView(){
		return mHeaderView ;
	}

	private HashMap<String ,View> weatherItemConverViewMap =  new HashMap<String ,View>();
	private HashMap<String ,WeatherListHolder> weatherHolderConverViewMap =  new HashMap<String ,WeatherListHolder>();
	public void addView(String cityID,int position,View converView){
		// The key is plain concatenation, so different pairs can collide; for example, city "10"
		// at position 12 and city "101" at position 2 both give "1012". Only the first view stored
		// under a key is kept, and later adds are ignored until removeView.
		if(!weatherItemConverViewMap.containsKey(cityID+position)){
			weatherItemConverViewMap.put(cityID+position,converView);
		}
	}
	public View getView(String cityID,int position){
		if(weatherItemConverViewMap.containsKey(cityID+position)){
			return weatherItemConverViewMap.get(cityID+position);
		}else{
			return null;
		}
	}
	/**
	 * Keeps the header view, the current city code and the cached typefaces; only the Context and
	 * the three maps are reset.
	 */
	public void cleanView(){
		mContext = null;
		weatherItemConverViewMap.clear();
		weatherHolderConverViewMap.clear();
		cityItem.clear();
	}
	public void removeView(String cityID,int position){
		if(weatherItemConverViewMap.containsKey(cityID+position)){
			weatherItemConverViewMap.remove(cityID+position);
		}
	}
	public void addHolder(String cityID,int position,WeatherListHolder converView){
		if(!weatherHolderConverViewMap.containsKey(cityID+position)){
			weatherHolderConverViewMap.put(cityID+position,converView);
		}
	}
	public WeatherListHolder getHolder(String cityID,int position){
		if(weatherHolderConverViewMap.containsKey(cityID+position)){
			return weatherHolderConverViewMap.get(cityID+position);
		}else{
			return null;
		}
	}
	
	/**
	 * 单城市View  添加
	 * @param itemId
	 * @param scrollItem
	 */
	public void addItem(String itemId,BaseScrollItem scrollItem){
		// Replaces any item already stored under itemId without calling release() on it.
		cityItem.put(itemId, scrollItem);
	}
	/**
	 * 单城市View  移除
	 * @param itemId
	 */
	public void removeItem(String itemId){
		if(!TextUtils.isEmpty(itemId)  && cityItem!=null && cityItem.containsKey(itemId)){
			Log.d("haozi", "removeItem : "+itemId);
			// Errors from release() are swallowed, so the entry is removed either way.
			try {
				cityItem.get(itemId).release();
			} catch (Exception e) {
			}
			cityItem.remove(itemId);
		}
	}
	/**
	 * 单城市View  获取
	 * @param itemId
	 */
	public BaseScrollItem getItem(String itemId){
		if(!TextUtils.isEmpty(itemId)  && cityItem!=null && cityItem.containsKey(itemId)){
			Log.d("haozi", "getItem : "+itemId);
			return cityItem.get(itemId);
		}else{
			return null;
		}
	}
	/**
	 * 单城市View  数量
	 */
	public int getItemCount(){
		return cityItem.size();
	}
	/**
	 * 创建一个Item
	 * @param context
	 * @param position
	 * @param myCityBean
	 * @param cityWeatherInfoBean
	 */
	public BaseScrollItem createItem(Context context, int position,MyCityBean myCityBean, CityWeatherInfoBean cityWeatherInfoBean){
		// A null context falls back to the last one seen, and a non-null one replaces it for later
		// calls.
		if(context == null ){
			context = mContext;
		}else{
			mContext = context;
		}
		// Same key format that removeItem(cityID, cityLocationed) rebuilds from its two arguments.
		String cityIDkey =  myCityBean.getCity_id()+myCityBean.getCity_extend3();
		// An existing item under the same key is released and removed before the new one takes its
		// place.
		if(getItem(cityIDkey)!=null){
			removeItem(cityIDkey);
		}
		BaseScrollItem scrollItem = new BaseScrollItem(context, position, myCityBean, cityWeatherInfoBean);
		if (scrollItem != null) {
			Log.d("haozi", "createItem : "+cityIDkey);
			cityItem.put(cityIDkey, scrollItem);
		}else{
			cityItem.get(0);
		}
		return scrollItem;
	}
	
	/**
	 * 单城市View 删除
	 * @param cityID
	 * @param cityLocationed
	 */
	public void removeItem(String cityID,String cityLocationed){
		// Unlike removeItem(String), this removes the entry without calling release() on it.
		if(!TextUtils.isEmpty(cityID)  && cityItem!=null && cityItem.containsKey(cityID+cityLocationed)){
			cityItem.remove(cityID+cityLocationed);
		}
	}
	/**
	 * 当前展示的城市页  Code
	 */
	private String mCurrentCityCode="";
	public void setCurrentCityCode(String CityCode){
		mCurrentCityCode = CityCode;
	}
	public String getCurrentCityCode(){
		return mCurrentCityCode;
	}
	public boolean isCurrentCity(String CityCode){
		boolean b= false;
		try {
			// If setCurrentCityCode stored null, equals throws here and the catch leaves the
			// result false.
			b = mCurrentCityCode.equals(CityCode);
		} catch (Exception e) {
		}
		return b;
	}
	
	private Typeface mTypefaceThin;
	private Typeface mTypefaceLight;
	/**
	 * 获取字体
	 * @param context
	 * @param tfs
	 * @return
	 */
	public Typeface getCacheTypeface(Context context,String tfs){
		Typeface thinFace = null;
		try {
			if(!TextUtils.isEmpty(tfs)){
				// Only these two asset paths are recognised, compared case-insensitively; any
				// other name, or an empty one, returns null. Each typeface is loaded once and then
				// reused, so a context passed on later calls is not used.
				if (tfs.equalsIgnoreCase("fonts/Helvetica_thin.ttf")){
					if(mTypefaceThin==null){
						mTypefaceThin = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica_thin.ttf");
					}
					thinFace = mTypefaceThin;
				}else if (tfs.equalsIgnoreCase("fonts/Roboto-Light.ttf")){
					if(mTypefaceLight==null){
						mTypefaceLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
					}
					thinFace = mTypefaceLight;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return thinFace;
	}
}
