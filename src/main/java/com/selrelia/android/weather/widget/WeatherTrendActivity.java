/*
 * Shows a full-screen weather trend for one city, reading its stored weather and filling the
 * layout with current conditions, an air-quality panel and a seven-column forecast strip. onCreate
 * resolves the city id from the launching widget's id and posts it to mHandler. The Handler falls
 * back to the default widget city when no id came through, loads the CityWeatherInfoBean from
 * DbManager and hands it to initData. initData fills the current weather, PM panel and forecast in
 * that order, all on the main thread. onResume starts WeatherWidgetService with startFlag 2, and
 * the activity finishes itself when tapped or stopped.
 */
package com.selrelia.android.weather.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.ForecastBean;
import com.selrelia.android.weather.bean.PmBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.WeatherUtils;
import com.selrelia.android.weather.widget.bean.WidgetCity;
import com.selrelia.android.weather.widget.util.WeatherWidgetUtil;
import com.selrelia.android.weather.widget.view.WeatherWidgetTrendView;

import java.util.ArrayList;

public class WeatherTrendActivity extends Activity {

    public final String LAST_DAY = "昨天";
    public final String TODAY = "今天";
    public final String TOMORROW = "明天";
    /**
     * Milliseconds in a day (86,400,000), used to step the current time back or forward when
     * building the date labels.
     */
    private final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * too; msg.obj carries the resolved city id, or null when none was found.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String cityId;
                // A null id means the intent had no widgetId extra or it did not map to a city, so
                // the default widget city is shown instead.
                if (msg.obj == null) {
                    WidgetCity widgetCity = WeatherWidgetUtil.getDefaultCity(WeatherTrendActivity.this);
                    cityId = widgetCity.getCityId();
                } else {
                    cityId = (String) msg.obj;
                }
                // The result may be null when nothing is cached for this id; initData handles that
                // by leaving the layout untouched.
                CityWeatherInfoBean cityWeather = DbManager.getInstance(WeatherTrendActivity.this).getCityWthInfo(cityId);
                initData(cityWeather);
            } catch (Exception ne) {
                ne.printStackTrace();
            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_trend_layout_rigo);
        WeatherWidgetUtil.dopoint(this, "1060200");

        Intent intent = getIntent();
        String cityId = null;
        if (intent != null) {
            // -1 is the fallback when the extra is absent, so only a real widget id triggers the
            // city lookup.
            int widgetId = intent.getIntExtra("widgetId", -1);
            Log.d("zy", " widgetId = " + widgetId);
            if (widgetId != -1) {
                cityId = WeatherWidgetUtil.getCityIdByWidgetId(WeatherTrendActivity.this, widgetId);
            }
        }
        Log.d("zy", " cityId = " + cityId);
        // Posting with a short delay makes the database read and view filling run after onCreate
        // returns, once the content view is in place.
        Message msg = mHandler.obtainMessage(0);
        msg.obj = cityId;
        mHandler.sendMessageDelayed(msg, 10);
        // Tapping anywhere on the root layout closes the screen.
        View view = findViewById(R.id.weather_trend_layout);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Log.e("zy", "Weather Trent ACTION_USER_PRESENT");
            // Every resume starts the widget service with startFlag 2; any exception from
            // startService is printed and ignored.
            Intent mIntent = new Intent(this, WeatherWidgetService.class);
            mIntent.putExtra("startFlag", 2);
            startService(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData(CityWeatherInfoBean cityWeather) {
        if (cityWeather == null) {
            Log.d("zy", "cityWeather == null ");
            return;
        }
        ActualBean actualBean = cityWeather.getmActualBean();
        initialCurrentWeatherData(actualBean);
        PmBean pmBean = cityWeather.getmPmBean();
        initCurrentPMData(pmBean);
        ArrayList<ForecastBean> forecastBeanList = cityWeather.getmForecastBeans();
        initialForecastData(forecastBeanList);
    }

    /**
     * The icon and description sit in their own try block, so a failure there still lets the
     * temperature rows below be filled.
     */
    private void initialCurrentWeatherData(ActualBean actualBean) {
        if (actualBean == null) {
            Log.d("zy", "initialCurrentWeatherData error  actualBean == null ");
            return;
        }
        try {
            int weatherType = WeatherUtils.getWeatherCodeFromString(actualBean.getActual_weather_type());
            int weatherIconId = WeatherWidgetUtil.getBigDrawableResource(this, weatherType);
            ImageView weatherIconView = (ImageView) findViewById(R.id.weather_icon_view);
            weatherIconView.setImageResource(weatherIconId);

            String weatherDesc = WeatherUtils.getWeatherCNFromExactCode(weatherType);
            TextView currentWeatherView = (TextView) findViewById(R.id.weather_text_view);
            currentWeatherView.setText(weatherDesc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String currentTemp = "";
        String temp_curr = actualBean.getActual_temp_curr();
        String temp_low = actualBean.getActual_extend1();
        String temp_high = actualBean.getActual_extend2();
        // With no current temperature the high is shown instead, e.g. temp_curr "", extend1 "18",
        // extend2 "26" puts "26" in the large bitmap, "26" plus the degree suffix in the high row
        // and "18" plus the suffix in the low row.
        if (TextUtils.isEmpty(temp_curr)) {
            currentTemp = temp_high;
        } else {
            currentTemp = temp_curr;
        }
        String rangTemp = temp_low + getString(R.string.appwidget_digree);
        String highTemp = temp_high + getString(R.string.appwidget_digree);
        String lowTemp = temp_low + getString(R.string.appwidget_digree);
        // When no bitmap is built, the current temperature view keeps whatever image the layout
        // gave it.
        Bitmap tempBm = WeatherWidgetUtil.buildTempBitmap(this, currentTemp);
        if (tempBm != null) {
            ImageView imageViw = (ImageView) findViewById(R.id.current_temperature_view);
            imageViw.setImageBitmap(tempBm);
        }
        /* 最高气温 */
        TextView highTempView = (TextView) findViewById(R.id.high_temperature_view);
        highTempView.setText(highTemp);
        /* 最低气温 */
        TextView lowTempView = (TextView) findViewById(R.id.low_temperature_view);
        lowTempView.setText(lowTemp);
    }

    /**
     * 实时查询PM值
     */
    private void initCurrentPMData(PmBean pmBean) {
        // The icon is looked up from the level before the AQI check, but it is only applied when
        // the panel stays visible.
        int iconId = WeatherWidgetUtil.getPMIconID(pmBean.getPm_lv());
        String value = pmBean.getPm_aqi();
        // A null, empty or "0" AQI hides the whole PM block and skips the rest of this method.
        if (value != null && !"".equals(value) && !"0".equals(value)) {
            findViewById(R.id.pm_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.pm_view).setVisibility(View.GONE);
            return;
        }
         // A non-positive id means no icon matched the level, so the background image is left as
         // it is.
         if (iconId > 0) {
             ImageView image = (ImageView) findViewById(R.id.pm_background_view);
             image.setImageResource(iconId);
         }
        TextView pmValue = (TextView) findViewById(R.id.pm_value_view);
        pmValue.setText(value);
        String tip = pmBean.getPm_guard();
        // An empty or missing guard text falls back to the air_good string.
        if (tip == null || "".equals(tip)) {
            tip = getResources().getString(R.string.air_good);
        }
        TextView tv = (TextView) findViewById(R.id.pm_level_view);
        tv.setText(tip);
    }

    /**
     * The layout has seven fixed columns labelled yesterday, today, tomorrow, then weekday names
     * for two to five days ahead; forecast entry i is written into column i+1, so the list is read
     * as starting at yesterday.
     */
    private void initialForecastData(ArrayList<ForecastBean> forecastBeanList) {
        if (forecastBeanList == null || forecastBeanList.size() == 0) {
            Log.d("zy", "initialForecastData error forecastBeanList == null || forecastBeanList.size() == 0");
            return;
        }
        try {
            /** 日期 */
            TextView dateViw1 = (TextView) findViewById(R.id.widget_weather_trend_date_1);
            dateViw1.setText(getString(R.string.home_date_lastday));// 昨天

            TextView dateViw2 = (TextView) findViewById(R.id.widget_weather_trend_date_2);
            dateViw2.setText(getString(R.string.home_date_today));// 今天

            TextView dateViw3 = (TextView) findViewById(R.id.widget_weather_trend_date_3);
            dateViw3.setText(getString(R.string.home_date_tomorrow));// 明天
            long time = System.currentTimeMillis();
            // The current weekday is passed with offsets 2 to 5 to label the columns after
            // tomorrow.
            int week = DateUtils.getTimeWeek(time);
            TextView dateViw4 = (TextView) findViewById(R.id.widget_weather_trend_date_4);
            dateViw4.setText(DateUtils.getWeekString2(this, week, 2));// 后天

            TextView dateViw5 = (TextView) findViewById(R.id.widget_weather_trend_date_5);
            dateViw5.setText(DateUtils.getWeekString2(this, week, 3));// 大后天

            TextView dateViw6 = (TextView) findViewById(R.id.widget_weather_trend_date_6);
            dateViw6.setText(DateUtils.getWeekString2(this, week, 4));// 四天

            TextView dateViw7 = (TextView) findViewById(R.id.widget_weather_trend_date_7);
            dateViw7.setText(DateUtils.getWeekString2(this, week, 5));// 五天
            /** 显示日期，月份/日期 */
            TextView day1 = (TextView) findViewById(R.id.trend_weather_day_1);
            // Dates come from now shifted by whole days, with any "-" separators in the formatted
            // text replaced by "/".
            day1.setText(DateUtils.getMonthAndDayByMillisecond(time - ONE_DAY).replace("-", "/"));

            TextView day2 = (TextView) findViewById(R.id.trend_weather_day_2);
            day2.setText(DateUtils.getCurrentMonthAndDay3().replace("-", "/"));

            TextView day3 = (TextView) findViewById(R.id.trend_weather_day_3);
            day3.setText(DateUtils.getMonthAndDayByMillisecond(time + ONE_DAY).replace("-", "/"));

            TextView day4 = (TextView) findViewById(R.id.trend_weather_day_4);
            day4.setText(DateUtils.getMonthAndDayByMillisecond(time + 2 * ONE_DAY).replace("-", "/"));

            TextView day5 = (TextView) findViewById(R.id.trend_weather_day_5);
            day5.setText(DateUtils.getMonthAndDayByMillisecond(time + 3 * ONE_DAY).replace("-", "/"));

            TextView day6 = (TextView) findViewById(R.id.trend_weather_day_6);
            day6.setText(DateUtils.getMonthAndDayByMillisecond(time + 4 * ONE_DAY).replace("-", "/"));

            TextView day7 = (TextView) findViewById(R.id.trend_weather_day_7);
            day7.setText(DateUtils.getMonthAndDayByMillisecond(time + 5 * ONE_DAY).replace("-", "/"));

            TextView weatherView1 = (TextView) findViewById(R.id.widget_weather_layout_1);
            // The first column is always filled, and each later one only when the list is long
            // enough, so a short list leaves the remaining columns as in the layout.
            weatherView1.setText(WeatherUtils.getWeatherDescFromCodeCN(forecastBeanList.get(0).getForecast_vis()));

            if (forecastBeanList.size() > 1) {
                TextView weatherView2 = (TextView) findViewById(R.id.widget_weather_layout_2);
                weatherView2.setText(WeatherUtils.getWeatherDescFromCodeCN(forecastBeanList.get(1).getForecast_vis()));
            }

            if (forecastBeanList.size() > 2) {
                TextView weatherView3 = (TextView) findViewById(R.id.widget_weather_layout_3);
                weatherView3.setText(WeatherUtils.getWeatherDescFromCodeCN(forecastBeanList.get(2).getForecast_vis()));
            }

            if (forecastBeanList.size() > 3) {
                TextView weatherView4 = (TextView) findViewById(R.id.widget_weather_layout_4);
                weatherView4.setText(WeatherUtils.getWeatherDescFromCodeCN(forecastBeanList.get(3).getForecast_vis()));
            }

            if (forecastBeanList.size() > 4) {
                TextView weatherView5 = (TextView) findViewById(R.id.widget_weather_layout_5);
                weatherView5.setText(WeatherUtils.getWeatherDescFromCodeCN(forecastBeanList.get(4).getForecast_vis()));
            }

            if (forecastBeanList.size() > 5) {
                TextView weatherView6 = (TextView) findViewById(R.id.widget_weather_layout_6);
                weatherView6.setText(WeatherUtils.getWeatherDescFromCodeCN(forecastBeanList.get(5).getForecast_vis()));
            }

            if (forecastBeanList.size() > 6) {
                TextView weatherView7 = (TextView) findViewById(R.id.widget_weather_layout_7);
                weatherView7.setText(WeatherUtils.getWeatherDescFromCodeCN(forecastBeanList.get(6).getForecast_vis()));
            }

        } catch (Exception e) {
        }
        // The chart lists are built outside the try above, so an exception while labelling still
        // lets the chart be drawn; the labelling block stops at its first failure without logging.
        ArrayList<Integer> highTemper = new ArrayList<Integer>();
        ArrayList<Integer> lowTemper = new ArrayList<Integer>();
        for (ForecastBean bean : forecastBeanList) {
            try {
                // High is parsed and added before low, so a bean with a valid high and an
                // unparsable low adds to the high list only, e.g. high "30", low "" makes
                // highTemper one longer than lowTemper.
                highTemper.add(Integer.parseInt(bean.getForecast_temp_high()));
                lowTemper.add(Integer.parseInt(bean.getForecast_temp_low()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        WeatherWidgetTrendView weatherWidgetTrendView = (WeatherWidgetTrendView) findViewById(R.id.widget_weather_trend_view);
        // The chart gets every parsed entry, not just the first seven.
        weatherWidgetTrendView.setTemperature(highTemper, lowTemper);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here means leaving the screen for any reason destroys it, so it must be opened
        // again from the widget.
        finish();
    }

}
