/*
 * Puts the home-screen widget background into a RemoteViews, using either a city picture or a dark
 * translucent fill, based on a skin setting stored through DbManager. setBackground reads the
 * saved skin id. The city skin value sends it to setCityBackground, and every other value,
 * including null or empty, sends it to setTransparentBackground. setCityBackground finds a picture
 * per widget size and falls back to a resource chosen by weather code. The alpha setting is kept
 * as a progress string and turned into a drawable alpha by getAlphaByProgress.
 */
package com.selrelia.android.weather.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.widget.RemoteViews;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.CityBgBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.widget.WeatherWidgetProvider;
import com.selrelia.android.weather.widget.bean.WidgetWeather;

import java.io.File;
import java.util.ArrayList;

/**
 * 桌面皮肤更换工具类
 */
public class SkinUtils {

	/**
	 * Settings key for the chosen skin; setCurrentBackground reads the same key from
	 * PreferencesUtils instead of DbManager, so the two stores can disagree.
	 */
	public static final String WIDGET_SKIN_ID = "widget_skin_ID";
	/**
	 * The only skin value that selects city pictures; any other stored value is treated as the
	 * translucent fill.
	 */
	public static final String WIDGET_SKIN_CITY = "widget_skin_city";
	public static final String WIDGET_SKIN_TRANSPARENT = "widget_skin_transparent";
	/**
	 * Settings key holding the alpha progress as a decimal string.
	 */
	public static final String WIDGET_SKIN_ALPHA = "widget_skin_alpha";
	
	/**
	 * 是否需要 去请求桌面背景图片
	 * @param context
	 * @return
	 */
	public static boolean isNeedRequestBackground(Context context){
		String skinName = getCurrentBackground(context);
		LogTool.getIns(context).d("zy", "isNeedRequestBackground  skinName = "+skinName);
		if(skinName==null || "".equals(skinName)){
			return false;
		}else{
			// True only for the city skin; null, empty and other values all give false.
			if(WIDGET_SKIN_CITY.equals(skinName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 桌面设置背景图
	 * @param context
	 * @param remoteviews
	 * @param widgetWeather
	 * @return
	 */
	public static boolean setBackground(Context context, RemoteViews remoteviews, WidgetWeather widgetWeather){
		String skinName = getCurrentBackground(context);
		boolean res = false;
		LogTool.getIns(context).d("zy", " setBackground skinName= "+skinName +" widgetSize = "+ widgetWeather.widgetSize);
		if(skinName==null || "".equals(skinName)){
			res = setTransparentBackground(context, remoteviews, widgetWeather);
		}else{
			if(WIDGET_SKIN_CITY.equals(skinName)){
				res = setCityBackground(context, remoteviews, widgetWeather);
			}else{
				res = setTransparentBackground(context, remoteviews, widgetWeather);
			}
		}
		return res;
	}
	
	// 城市背景图，取不到图片时使用天气类型对应的默认背景
	private static boolean setCityBackground(Context context, RemoteViews remoteviews, WidgetWeather widgetWeather){
		// Returns true only when a decoded picture or the 5x2 resource was set; false still sets
		// an image, the weather-type default.
		String picPath = null;
		String filePath = FileUtils.getWeatherFolderPath(context, "widget");
		// For 2x2 the picture is a file named by the city id in the widget folder; "default" is a
		// sentinel meaning no file exists.
		if("2x2".equals(widgetWeather.widgetSize)){
			filePath = filePath+"/"+widgetWeather.cityId;
			picPath = "default";
			try{
				File mfile = new File(filePath);
				if(mfile != null && mfile.exists()){
					picPath = filePath;
				}else{
					picPath = "default";
				}
			}catch(Exception e){
			}
		}else if("4x2".equals(widgetWeather.widgetSize)){
			// For 4x2 only the first database record is used, and its path is not checked here; a
			// null bitmap from decoding falls through to the default resource.
			ArrayList<CityBgBean> beans = DbManager.getInstance(context).getWidgetCityBgs(widgetWeather.cityId);
			if(beans !=null && beans.size()>0){
				CityBgBean cityBg = beans.get(0);
				Log.d("zy", " skinUtils cityBg= "+cityBg);
				if(cityBg != null){
					picPath = filePath +"/"+ cityBg.getCity_no();
				}else{
					picPath = "default";
				}
			}else{
				Log.d("zy", " skinUtils beans==null || beans.size()<=0");
				picPath = "default";
			}
		}else if("5x2".equals(widgetWeather.widgetSize)){
			try{
				// 5x2 uses its own weather-type mapping and returns early without decoding any
				// file.
				int newBgId = WeatherWidgetUtil.getWidgetDefaultBgByWeatherType5x2(widgetWeather.weatherCode);
				remoteviews.setImageViewResource(R.id.widget_backgroud, newBgId);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d("zy", " skinUtils setBackground picPath = "+picPath);
		LogTool.getIns(context).d("zy", "skinUtils setBackground picPath = "+picPath);
		// The "default" sentinel skips decoding entirely.
		if(!"default".equals(picPath)){
			try{
				Bitmap bitmap = WeatherWidgetUtil.decodeBackgroudByWidgetSize(context, picPath, widgetWeather.widgetSize);
				if(bitmap!=null){
					remoteviews.setImageViewBitmap(R.id.widget_backgroud, bitmap);
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Fallback image chosen by weather code; returning false tells the caller a fallback was
		// used.
		int newBgId = WeatherWidgetUtil.getWidgetDefaultBgByWeatherType(widgetWeather.weatherCode);
		remoteviews.setImageViewResource(R.id.widget_backgroud, newBgId);
		return false;
	}
	
	/**
	 * Draws a square of #1b1b1b at the user's alpha into a new bitmap and sets it as the
	 * background.
	 */
	private static boolean setTransparentBackground(Context context, RemoteViews remoteviews, WidgetWeather widgetWeather){
		try{
			ColorDrawable bg = new ColorDrawable(Color.parseColor("#1b1b1b"));
			int progress = getBackgroundAlpha(context);
			int alpha = getAlphaByProgress(progress);
			Log.d("zy", " alpha =  "+alpha);
			bg.setAlpha(alpha);
			// 110 is used only when the dimension lookup throws.
			int widget_bg_dip = 110;
			try{
				widget_bg_dip =context.getResources().getDimensionPixelOffset(R.dimen.widget_bg_dip);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bitmap mInmmutable = Bitmap.createBitmap(widget_bg_dip,widget_bg_dip,Bitmap.Config.ARGB_8888);
			Canvas mCavas = new Canvas(mInmmutable);
			bg.setBounds(0, 0, mCavas.getWidth(), mCavas.getHeight());
			bg.draw(mCavas);  
			mCavas.save(Canvas.ALL_SAVE_FLAG);  
			mCavas.restore();
			remoteviews.setImageViewBitmap(R.id.widget_backgroud, mInmmutable);
			return true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 获取以后要设置的背景图片
	 * @param context
	 * @param widgetWeather
	 * @return
	 */
	public static boolean setCurrentBackground(Context context, WidgetWeather widgetWeather){
		String skinName = PreferencesUtils.getStringPreference(context, WIDGET_SKIN_ID);
		boolean res = false;
		if(skinName==null || "".equals(skinName)){
			return res;
		}else{
			if(WIDGET_SKIN_CITY.equals(skinName)){
				String picPath = null;
				String filePath = FileUtils.getWeatherFolderPath(context, "widget");
				
				// Same 2x2 file check as setCityBackground; every other size, 5x2 included, uses
				// the database record.
				if("2x2".equals(widgetWeather.widgetSize)){
					filePath = filePath+"/"+widgetWeather.cityId;
					picPath = "default";
					try{
						File mfile = new File(filePath);
						if(mfile != null && mfile.exists()){
							picPath = filePath;
						}else{
							picPath = "default";
						}
					}catch(Exception e){
					}
				}else{
					ArrayList<CityBgBean> beans = DbManager.getInstance(context).getWidgetCityBgs(widgetWeather.cityId);
					if(beans !=null && beans.size()>0){
						CityBgBean cityBg = beans.get(0);
						if(cityBg != null){
							picPath = filePath +"/"+ cityBg.getCity_no();
						}else{
							picPath = "default";
						}
					}else{
						picPath = "default";
					}
				}
				// Every branch above assigns a non-empty value, so picPath, possibly the "default"
				// sentinel, is always copied onto the widget.
				if(picPath != null && !"".equals(picPath)){
					widgetWeather.picPath = picPath;
				}
				res =  WeatherWidgetProvider.setWidgetBackground(context, widgetWeather.cityId, widgetWeather.picPath, widgetWeather.widgetSize);
			}else{
				// Non-city skins are passed on as the "transparent" marker.
				widgetWeather.picPath = "transparent";
				res =  WeatherWidgetProvider.setWidgetBackground(context, widgetWeather.cityId, widgetWeather.picPath, widgetWeather.widgetSize);
			}
		}
		return res;
	}
	
	/**
	 * 保存要去设置的背景图片
	 * @param context
	 * @param skinName
	 * @return
	 */
	public static boolean saveCurrentBackground(Context context, String skinName){
		((DbManager)DbManager.getInstance(context)).updateSetValue(WIDGET_SKIN_ID, skinName);
		// Always reports true; the result of the database write is not checked.
		return true;
	}
	
	/**
	 * 获取要去设置的背景图片
	 * @param context
	 * @return
	 */
	public static String getCurrentBackground(Context context){
		String skinName = ((DbManager)DbManager.getInstance(context)).getSetValue(WIDGET_SKIN_ID);
		return skinName;
	}
	
	/**
	 * 存储背景的透明度设置
	 * @param context
	 * @param alpha
	 * @return
	 */
	public static boolean saveBackgroundAlpha(Context context, int alpha){
		Log.d("zy", "save background alpha "+alpha);
		((DbManager)DbManager.getInstance(context)).updateSetValue(WIDGET_SKIN_ALPHA, alpha+"");
		// Always reports true, like saveCurrentBackground.
		return true;
	}
	
	/**
	 * 获取背景的透明度设置
	 * @param context
	 * @return
	 */
	public static int getBackgroundAlpha(Context context){
		String alphaStr = ((DbManager)DbManager.getInstance(context)).getSetValue(WIDGET_SKIN_ALPHA);
		Log.d("zy", "getBackgroundAlpha = " +alphaStr);
		if(alphaStr == null || "".equals(alphaStr)){
			// An unset value means progress 8, which getAlphaByProgress turns into alpha 36.
			return 8;
		}else{
			// A non-numeric stored value throws NumberFormatException; in setTransparentBackground
			// that is caught and the method returns false.
			return Integer.valueOf(alphaStr);
		}
	}
	
	/**
	 * Worked values: progress 0 gives 76, then 255-76 = 179; progress 8 gives 0.8*179+76 = 219.2,
	 * truncated to 219, then 36; progress 10 gives 255, then 0, so a higher progress means a more
	 * transparent fill. The input is not clamped.
	 */
	public static int getAlphaByProgress(int alphaProgress){
		// progress(0~10) 线性映射到 76~255
		int alphaTemp = (int) ((alphaProgress/10.0f)*179.0f+76.0f);
		// 取反得到最终的透明度
		int alphaFinal = 255-alphaTemp;
		return alphaFinal;
	}
}
