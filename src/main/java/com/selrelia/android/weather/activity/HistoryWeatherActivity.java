/*
 * Lets the user pick a city and a date range, then fetches per-day history weather for that city
 * on a worker thread and lists it. Typing in the auto-complete box clears the chosen city id and
 * rebuilds the suggestion list from a fuzzy database lookup; only picking a suggestion sets
 * mCityId again. The two date dialogs write mStartDate and mEndDate, and the query button acts
 * only once all three are non-empty. The worker hands the day list to mHandler, which puts a fresh
 * HistoryAdapter on the list view and makes it visible.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.CityBean;
import com.selrelia.android.weather.bean.CityHistoryWeatherInfoBean;
import com.selrelia.android.weather.bean.HistroyDayWeatherInfoBean;
import com.selrelia.android.weather.operation.WeatherHistoryInfo;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.WeatherUtils;
import com.selrelia.android.weather.view.AlwaysMarqueeTextView;
import com.selrelia.android.weather.view.WeatherTypefacedTextView;
import com.selrelia.android.weather.widget.util.WeatherWidgetUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HistoryWeatherActivity extends Activity {
    ImageView startButton ;
    ImageView endButton ;

    TextView startTextView ;
    TextView endTextView ;

    ImageView cancleCityView ;

    AutoCompleteTextView mQueryAutoCompleteText ;

    /**
     * cbs keeps the last raw lookup result, while ctMhs holds one map per named city with keys
     * ctNm, pvNm and ctiyId, the rows behind the suggestion adapter.
     */
    ArrayList<CityBean> cbs ;

    SimpleAdapter sa ;
    ArrayList<Map<String, String>> ctMhs = new ArrayList<Map<String, String>>();

    /**
     * Set only by picking a suggestion, and cleared by every text change and by the cancel icon,
     * so text that was typed but never picked leaves it null and the query button does nothing.
     */
    String mCityId = null ;

    /**
     * Hold the picked dates as strings produced by dateFormart; null until the matching dialog has
     * been used.
     */
    String mStartDate = null ;
    String mEndDate = null ;

    ListView historyListView = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_weather_layout);

        historyListView = (ListView)findViewById(R.id.historyList) ;
        startButton = (ImageView)findViewById(R.id.start_date_button);
        endButton = (ImageView)findViewById(R.id.end_date_button);

        cancleCityView = (ImageView)findViewById(R.id.cancle_city_view);
        startTextView = (TextView)findViewById(R.id.start_text);
        endTextView = (TextView)findViewById(R.id.end_text);

        cancleCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the text watcher, which nulls mCityId again, so
                // both paths leave no city selected.
                mCityId = null ;
                mQueryAutoCompleteText.setText("");
            }
        });

        ImageView backImageview = (ImageView)findViewById(R.id.back_image);
        backImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RelativeLayout imageButton = (RelativeLayout)findViewById(R.id.queryButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("zy" , " mCityId = " + mCityId
                + "  mStartDate = " + mStartDate + "  mEndDate = " + mEndDate);

                if (!TextUtils.isEmpty(mCityId) && !TextUtils.isEmpty(mStartDate)
                        && !TextUtils.isEmpty(mEndDate)) {


                    queryHistoryWeather(mCityId, mStartDate, mEndDate);
                }
            }
        });

        mQueryAutoCompleteText = (AutoCompleteTextView)findViewById(R.id.queryAutoCompleteText);
        mQueryAutoCompleteText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Suggestion rows are the maps built by dataAdapter, so the keys read here must
                // match the ones put there, including the spelling ctiyId.
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>) adapterView.getItemAtPosition(i);
                if (map != null) {
                    // The text must be set before mCityId, because setText triggers onTextChanged,
                    // which nulls mCityId; swapping the two lines would lose the selection.
                    mQueryAutoCompleteText.setText(map.get("ctNm"));
                    mCityId = map.get("ctiyId");
                    Log.d("zy", " mCityId = " + mCityId);
                }
            }
        });

        mQueryAutoCompleteText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, including the one made by picking a suggestion, drops the chosen city
                // until a suggestion is picked again.
                mCityId = null ;
                // When the box is emptied, no lookup runs and the previous suggestion adapter
                // stays attached.
                if(!TextUtils.isEmpty(charSequence)){
                    String text = charSequence.toString();
                    Log.d("zy" , " text = " + text);
                    initAdapter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSelectStartDateDialog(HistoryWeatherActivity.this);
            }
        });

        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectEndDateDialog(HistoryWeatherActivity.this);
            }
        });

        // The list stays hidden until mHandler delivers the first result.
        historyListView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The picker's month is zero-based, so one is added before formatting: picker month 3 becomes
     * 4 and then 04 after dateFormart.
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener = new
            DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month,
                                      int dayOfMonth) {
                    String date = year + "-" + (month + 1)
                            + "-" + dayOfMonth;
                    if (!TextUtils.isEmpty(date)) {
                        date = dateFormart(date);
                        startTextView.setText(date);
                        mStartDate = date;
                    }
                }

            };

    private DatePickerDialog.OnDateSetListener endDateSetListener = new
            DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month,
                                      int dayOfMonth) {
                    String date = year + "-" + (month + 1)
                            + "-" + dayOfMonth;
                    if (!TextUtils.isEmpty(date)) {

                        date = dateFormart(date);
                        endTextView.setText(date);
                        mEndDate = date;
                    }
                }

            };

    /**
     * Opens on yesterday and caps the picker there. 24 * 1000 * 60 * 60 is 86,400,000 ms, one day,
     * which fits in an int, so the product does not overflow before it is widened to long.
     */
    private void showSelectStartDateDialog(Context context) {
        // 默认及最大可选日期为昨天
        long curTime = System.currentTimeMillis() - 24 * 1000 * 60 * 60 ;
        Date mDate = new Date(curTime);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(curTime);

        int pYear = c.get(Calendar.YEAR);
        int pMonth = c.get(Calendar.MONTH);
        int pDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new  DatePickerDialog(context,
                startDateSetListener, pYear, pMonth, pDay);

        datePickerDialog.getDatePicker().setMaxDate(curTime);
        datePickerDialog.show();
    }

    /**
     * Opens on a fixed initial date and sets no max date, unlike the start dialog.
     */
    private void showSelectEndDateDialog(Context context) {
        DatePickerDialog  datePickerDialog = new DatePickerDialog(context,
                endDateSetListener, 2014, 3, 18);
        datePickerDialog.show();
    }

    /**
     * Splits on '-' and zero-pads only the month: month 3 with day 5 gives month 03 and day 5
     * unchanged, while month 11 is left as is. It expects three parts; null or empty input returns
     * null.
     */
    private String dateFormart(String dateStr){
        String date = null ;
        if(!TextUtils.isEmpty(dateStr)){
            String[] strs = dateStr.split("-");
            // 月份补零
            if(Integer.valueOf(strs[1]) < 10){
                strs[1] = "0" + strs[1] ;
            }
            date = strs[0] + "-" + strs[1] + "-" + strs[2];
        }
        return date ;
    }


    /**
     * getHistoryWeather runs off the UI thread with the literal "CH" as its last argument. Its day
     * list, which may be null, is posted to mHandler as message 0, and views are touched only
     * there.
     */
    private void queryHistoryWeather(final String cityId , final String startDate ,
                                                    final String endDate){
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeatherHistoryInfo whi = new WeatherHistoryInfo();
                CityHistoryWeatherInfoBean cityHistoryWeatherInfo =
                        whi.getHistoryWeather(HistoryWeatherActivity.this ,
                                cityId , startDate , endDate , "CH");
                Message message = new Message();
                message.what = 0 ;
                message.obj = cityHistoryWeatherInfo.getDayWeatherInfoBeanList();
                mHandler.sendMessage(message);

                if(cityHistoryWeatherInfo.getDayWeatherInfoBeanList() != null){
                    Log.d("zy" , "  history size = " + cityHistoryWeatherInfo.getDayWeatherInfoBeanList().size());
                }else{
                    Log.d("zy" , "  history cityHistoryWeatherInfo.getDayWeatherInfoBeanList() is null = ");
                }

            }
        }).start();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so the no-argument
     * Handler binds to that thread's looper and handleMessage may update views. Every message
     * replaces the adapter; a null list yields an empty adapter because HistoryAdapter copies only
     * non-empty lists.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            historyListView.setVisibility(View.VISIBLE);
            ArrayList<HistroyDayWeatherInfoBean> historyInfoList =
                    (ArrayList<HistroyDayWeatherInfoBean>) msg.obj ;
            HistoryAdapter historyAdapter = new HistoryAdapter(HistoryWeatherActivity.this , historyInfoList);
            historyListView.setAdapter(historyAdapter);
        }
    };

    /**
     * Rebuilds ctMhs, then wraps it in a new SimpleAdapter that maps ctNm and pvNm onto the two
     * row text views. An empty result leaves the previous adapter on the box.
     */
    private void initAdapter(String queryStr) {
        dataAdapter(queryStr);
        sa = new SimpleAdapter(this, ctMhs, R.layout.history_city_list_tx, new String[] {
                "ctNm", "pvNm" }, new int[] {
                R.id.citylst_ct, R.id.citylst_pv });

        if (sa != null && !sa.isEmpty()) {
            mQueryAutoCompleteText.setAdapter(sa);
        }
    }
    /**
     * Fuzzy-matches cities by name through DbManager and replaces ctMhs with a new list. Cities
     * with an empty name are skipped, so ctMhs can be shorter than cbs.
     */
    private void dataAdapter(String ctNm) {
        String STRING_CITY_NAME;
        String STRING_CITY_PROVINCE;
        String STRING_CITY_ID;

        // A new list each time means an adapter built earlier keeps its own rows rather than
        // seeing this rebuild.
        ctMhs = new ArrayList<Map<String, String>>();
        cbs = DbManager.getInstance(getApplicationContext()).getCityByMoHu(ctNm);
        if (cbs != null && cbs.size() > 0) {
            for (int i = 0; i < cbs.size(); i++) {
                CityBean cb = cbs.get(i);
                STRING_CITY_NAME = cb.getCity_name();
                STRING_CITY_PROVINCE = cb.getCity_province();
                STRING_CITY_ID = cb.getCity_id();
                Map<String, String> cityMap = new HashMap<String, String>();

                if (!TextUtils.isEmpty(STRING_CITY_NAME)) {
                    cityMap.put("ctNm", STRING_CITY_NAME);
                    cityMap.put("pvNm", STRING_CITY_PROVINCE);
                    cityMap.put("ctiyId", STRING_CITY_ID);
                    ctMhs.add(cityMap);
                }
            }
        }
    }

   /**
    * Row adapter over its own list: the constructor adds the caller's entries into it, so clearing
    * or adding to the caller's list later does not change the rows.
    */
   class HistoryAdapter extends BaseAdapter{
        /**
         * Shared between calls and reassigned in every getView, so it only points at the current
         * row's views while getView runs.
         */
        private ViewHolder holder ;
        private ArrayList<HistroyDayWeatherInfoBean> historyInfoList =
                new ArrayList<HistroyDayWeatherInfoBean>();
       private Context mContext = null ;
       private LayoutInflater mLayoutInflater = null ;

       public HistoryAdapter(Context context ,  ArrayList<HistroyDayWeatherInfoBean> infoList){
           mContext = context ;
           mLayoutInflater = LayoutInflater.from(mContext);
           historyInfoList.clear();
           if(infoList != null && infoList.size() > 0){
               historyInfoList.addAll(infoList);
           }
       }

        @Override
        public int getCount() {
            return historyInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder in the tag, so findViewById runs only
            // when a new row is inflated.
            View view = convertView ;
            if(view == null){
                holder = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.history_weather_day_item , null) ;
                TextView sunDateView = (TextView)view.findViewById(R.id.layout_sun_date);
                TextView weekView = (TextView) view.findViewById(R.id.layout_week);
                TextView luarView = (TextView)view.findViewById(R.id.layout_luar_date);
                TextView festView = (TextView) view.findViewById(R.id.layout_fest_date);
                ImageView weatherView = (ImageView) view.findViewById(R.id.view_weather_img);
                AlwaysMarqueeTextView weatherDescView = (AlwaysMarqueeTextView) view.findViewById(R.id.view_weather_desc);
                WeatherTypefacedTextView weatherTempView = (WeatherTypefacedTextView) view.findViewById(R.id.view_weather_temper);
                ImageView pmBackgroundView = (ImageView) view.findViewById(R.id.pm_background_view);
                TextView pmValueView = (TextView) view.findViewById(R.id.pm_value_view);
                TextView pmLeveView = (TextView) view.findViewById(R.id.pm_level_view);
                LinearLayout pmLayout = (LinearLayout) view.findViewById(R.id.pm_view);
                holder.sunDateView = sunDateView ;
                holder.weekView = weekView ;
                holder.luarView = luarView ;
                holder.festView = festView ;
                holder.weatherView = weatherView ;
                holder.weatherDescView = weatherDescView ;
                holder.weatherTempView = weatherTempView ;
                holder.pmBackgroundView = pmBackgroundView ;
                holder.pmValueView = pmValueView ;
                holder.pmLeveView = pmLeveView ;
                holder.pmLayout = pmLayout ;
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag() ;
            }

            Log.d("zy" , " position = " +position + "   historyInfoList.size() = " + historyInfoList.size());
            HistroyDayWeatherInfoBean histroyDayWeatherInfoBean = historyInfoList.get(position);
            holder.sunDateView.setText(histroyDayWeatherInfoBean.getDate());

            if (!TextUtils.isEmpty(histroyDayWeatherInfoBean.getWeek())) {
                // The week arrives as a numeric string and is turned into display text by
                // DateUtils.getWeekString with -1 as the last argument.
                int week = Integer.valueOf(histroyDayWeatherInfoBean.getWeek());
                holder.weekView.setText(DateUtils.getWeekString(HistoryWeatherActivity.this, week, -1));
            }

            holder.luarView.setText(histroyDayWeatherInfoBean.getLdt());
            holder.festView.setText(histroyDayWeatherInfoBean.getFtv());

            // Icon and description both come from the same wea string; the description goes
            // through a numeric weather code first.
            holder.weatherView.setImageResource(WeatherUtils.getWeatherIcon(mContext,
                                                        histroyDayWeatherInfoBean.getWea()));
            int weatherCode = WeatherUtils.getWeatherCodeFromString(histroyDayWeatherInfoBean.getWea());
            holder.weatherDescView.setText(WeatherUtils.getWeatherCNFromExactCode(weatherCode));

            // Shown as low~high from the two temperature strings.
            holder.weatherTempView.setText(histroyDayWeatherInfoBean.getLow() + "~"  +histroyDayWeatherInfoBean.getHigh());

            // The level is computed before the AQI emptiness check, but it is used only when an
            // AQI is present.
            int level = WeatherWidgetUtil.getPmLeveByAQI(histroyDayWeatherInfoBean.getAqi()) ;

            if(!TextUtils.isEmpty(histroyDayWeatherInfoBean.getAqi())){
                int pmIcom = WeatherWidgetUtil.getPMIconID(level + "");
                holder.pmLayout.setVisibility(View.VISIBLE);
                holder.pmBackgroundView.setImageResource(pmIcom);
                holder.pmValueView.setText(histroyDayWeatherInfoBean.getAqi());
                holder.pmLeveView.setText(WeatherWidgetUtil.getPmLeveDesc(HistoryWeatherActivity.this, level));
            }else{
                // INVISIBLE rather than GONE keeps the row height the same whether or not an AQI
                // is shown.
                holder.pmLayout.setVisibility(View.INVISIBLE);
            }

            return view ;
        }
    }

    /**
     * Caches one row's views; getView fills every field for each newly inflated row before storing
     * it as the view tag.
     */
    class ViewHolder{
        TextView sunDateView ;
        TextView weekView ;
        TextView luarView = (TextView) HistoryWeatherActivity.this.findViewById(R.id.layout_luar_date);
        TextView festView;
        ImageView weatherView;
        AlwaysMarqueeTextView weatherDescView;
        WeatherTypefacedTextView weatherTempView;
        ImageView pmBackgroundView;
        TextView pmValueView;
        TextView pmLeveView;
        public LinearLayout pmLayout ;
    }
}
