/*
 * Shows a dialog-like activity that lets the user pick which saved city a single home-screen
 * widget displays. It reads the widget id and size from the launching intent and reloads the saved
 * cities from DbManager on every resume. It checks the radio button of the city already mapped to
 * that widget. A tap stores the new widget-to-city mapping and the located flag, then starts
 * WeatherWidgetService with startFlag 1 so that the widget redraws at once. The activity finishes
 * when tapped outside the list or when stopped, so it never stays in the back stack.
 */
package com.selrelia.android.weather.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.activity.CityManagerEx;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.widget.util.WeatherWidgetUtil;

import java.util.ArrayList;
import java.util.List;

public class WidgetCitySelectActivity extends Activity{
    private List<MyCityBean> mCityArrayList = new ArrayList<MyCityBean>();
    private ListView mCityListView;
    private LinearLayout mAddCityLinearLayout;
    private TextView mLocationView;
    private ImageView mLocationIconView;
    /**
     * Cap on saved cities. At this count the add-city row is hidden and the click handler opens
     * the city manager instead.
     */
    private static final int TOTAL_CITY_COUNT = 9;

    /**
     * -1 means no widget id came with the intent; a city tap then saves nothing and only closes
     * the screen.
     */
    private int widgetId = -1;
    private String widgetSize;
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_select_city_layout);
        WeatherWidgetUtil.dopoint(WidgetCitySelectActivity.this,"1060300");
        mLocationView = (TextView) findViewById(R.id.location_view);
        mLocationIconView = (ImageView) findViewById(R.id.location_icon_view);
        mCityListView = (ListView) findViewById(R.id.listview_city);
        mAddCityLinearLayout = (LinearLayout) findViewById(R.id.add_city_layout);
        Intent intent = getIntent();
        if(intent!=null){
        	widgetId = intent.getIntExtra("widgetId", -1); 
        	widgetSize = intent.getStringExtra("widgetSize");
        }
        mAddCityLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mCityArrayList is replaced in onResume, so this count reflects the cities loaded
				// at the latest resume.
				if(mCityArrayList!=null && mCityArrayList.size()<TOTAL_CITY_COUNT){
					try {
		                Intent mIntent = new Intent("com.selrelia.android.weather.action.AddCity");
		                mIntent.setFlags(0x20000000);
		                mIntent.putExtra("fromhome", true);
		                startActivity(mIntent);
		            } catch (Exception e) {
		            	e.printStackTrace();
		            }
				} else {
					try {
						Intent it = new Intent(WidgetCitySelectActivity.this,CityManagerEx.class);
						it.setFlags(0x20000000);
						startActivity(it);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
        // The outer layout works as the dimmed area around the dialog, and tapping it dismisses
        // the screen.
        View view = findViewById(R.id.widget_select_layout);
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
   
    @Override
    protected void onResume() {
    	
    	DbManager dbManager = (DbManager) DbManager.getInstance(this);
        // Reloaded on each resume so that a city added through the add-city screen shows up when
        // the user comes back.
        mCityArrayList = dbManager.getMycitys();
        if (mCityArrayList == null || mCityArrayList.size() >= TOTAL_CITY_COUNT) {
            findViewById(R.id.add_city_layout).setVisibility(View.INVISIBLE);
        } else {
        	findViewById(R.id.add_city_layout).setVisibility(View.VISIBLE);
        }
        // The widget's current city, which the adapter compares against each row's city id to
        // decide which radio button is checked.
        cityId = WeatherWidgetUtil.getCityIdByWidgetId(this, widgetId);
        ListViewAdapter listViewAdapter = new ListViewAdapter(this);
        mCityListView.setAdapter(listViewAdapter);
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                try{ 
                    // The ListView only holds views for visible rows, so child i stands for
                    // adapter position getFirstVisiblePosition() + i. Only those buttons are
                    // toggled here, and rows scrolled out of view are left as they were.
                    for (int i = 0; i < mCityListView.getChildCount(); i++) {
                        if (position == mCityListView.getFirstVisiblePosition() + i) {
                            ((RadioButton) mCityListView.getChildAt(i).findViewById(R.id.select_button)).setChecked(true);
                        } else {
                        	((RadioButton) mCityListView.getChildAt(i).findViewById(R.id.select_button)).setChecked(false);
                        }
                    }
					MyCityBean bean = mCityArrayList.get(position);
					mLocationView.setText(bean.getCity_name());
					
					String located = "0";
					// city_extend3 equal to "1" marks the located city; that same value is stored
					// under the widget id as a string and passed to the service as isLocaled.
					if("1".equals(bean.getCity_extend3())){
						mLocationIconView.setVisibility(View.VISIBLE);
						located = "1";
					} else {
						mLocationIconView.setVisibility(View.GONE);
						located = "0";
					}
					try {
							// Saves the city, then the located flag, then the changed flag "1"
							// before the service starts, because onStartCommand reads the changed
							// flag to decide that this widget no longer uses the default city.
							if(widgetId!=-1){
							WeatherWidgetUtil.saveWidgetIdAndCityId(WidgetCitySelectActivity.this, widgetId, bean.getCity_id());
							WeatherWidgetUtil.setStringPreference(WidgetCitySelectActivity.this, String.valueOf(widgetId), located);
							WeatherWidgetUtil.saveFlagOfWidgetCityChanged(WidgetCitySelectActivity.this, widgetId,
									"1");
	        		        Intent intent = new Intent(WidgetCitySelectActivity.this,WeatherWidgetService.class);
	        		        intent.putExtra("cityId", bean.getCity_id());
	        		        intent.putExtra("widgetId", widgetId);
	        		        intent.putExtra("widgetSize", widgetSize);
	        		        intent.putExtra("isUseDefault", false);
	        		        intent.putExtra("isLocaled", "1".equals(located));
	        		        intent.putExtra("startFlag", 1);
	        		        startService(intent);
	        		        finish();
	        		    } 
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        try {
			Log.e("zy", "WidgetSelectCity ACTION_USER_PRESENT");
        	// startFlag 2 makes the service rebroadcast the TIME_TICK action, which refreshes all
        	// widgets while this screen is shown.
        	Intent mIntent = new Intent(this,WeatherWidgetService.class);
			mIntent.putExtra("startFlag", 2);
			startService(mIntent);
        } catch (Exception e){	
        	e.printStackTrace();
        }
        super.onResume();
    }

    @Override 
    protected void onStop() {
    	super.onStop();
    	// Finishing on stop means leaving through Home or the add-city screen closes this
    	// selector. The add-city screen therefore returns to whatever was below, not to a stale
    	// list.
    	finish();
    }

	class ListViewAdapter extends BaseAdapter {
        private ViewHolder holder;
        private  Context context;
		public ListViewAdapter(Context ctx) {
			context = ctx;
		}
        @Override
        public int getCount() {
            // A null list shows no rows instead of failing.
            return mCityArrayList!=null?mCityArrayList.size():0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View myView = convertView;
            
            if (myView == null) {
                holder = new ViewHolder();
                myView = View.inflate(context, R.layout.city_select_item, null);
                holder.cityName = (TextView) myView.findViewById(R.id.city_name);
                holder.selectButton = (RadioButton) myView.findViewById(R.id.select_button);
                myView.setTag(holder);
            } else {
                holder = (ViewHolder) myView.getTag();
            }
            if (mCityArrayList != null) {
                MyCityBean bean = mCityArrayList.get(position);
                // The first row always shows the auto-location label in place of its stored city
                // name.
                if (position==0) {
                    holder.cityName.setText(context.getResources().getString(R.string.auto_location));
                } else {
                	holder.cityName.setText(bean.getCity_name());
                }
                
				// A row is checked only when its city id matches the widget's city and the stored
				// located flag matches the row's city_extend3. An empty flag counts as "1" and an
				// empty extend3 is written back as "0". For example, a widget mapped to a located
				// city ("1") with no saved flag is checked and shows the location icon, while a
				// saved flag of "0" leaves that row unchecked.
				if(bean.getCity_id().equals(cityId)){
					String located = WeatherWidgetUtil.getStringPreference(context, String.valueOf(widgetId));
					Log.d("zy", "position= " + position + " widgetSelectCity  located = " + located+" bean.getCity_extend3() = "+bean.getCity_extend3());
					if(TextUtils.isEmpty(located)){
						located = "1";
					}
					if(TextUtils.isEmpty(bean.getCity_extend3())){
						bean.setCity_extend3("0");
					}
					if(located.equals(bean.getCity_extend3())){
						holder.selectButton.setChecked(true);
					} else {
						holder.selectButton.setChecked(false);
					}
					mLocationView.setText(bean.getCity_name());
					if("1".equals(bean.getCity_extend3()) && "1".equals(located)){
						mLocationIconView.setVisibility(View.VISIBLE);
					} 
				} else {
					// Views are recycled, so every non-matching row must be unchecked explicitly,
					// or it would keep the checked state of the row it last showed.
					holder.selectButton.setChecked(false);
				}
            }
            
            return myView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    class ViewHolder{
        TextView cityName;
        RadioButton selectButton;
    }
}
