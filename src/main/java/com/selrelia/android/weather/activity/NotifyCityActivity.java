/*
 * Lets the user pick one of their saved cities from a single-choice radio-button list and stores
 * the pick as the "notify_city" setting. onCreate loads the cities from DbManager into cityNames,
 * which backs both the adapter rows and the position-to-name lookup used on tap. onResume runs
 * after onCreate, reads the stored setting and turns it into cityPosition, the index the adapter
 * checks when binding each row. Tapping a row checks its radio, writes that row's name and closes
 * the screen.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.provider.DbManager;

import java.util.ArrayList;

public class NotifyCityActivity extends Activity {

	ImageView mBackImageView;
	ListView mListView;

	UpdateAdapter mAdapter;
	String[] updateStrings;

	/**
	 * Index of the row whose radio is shown checked; it stays 1 until onResume either finds the
	 * stored city or falls back to 0.
	 */
	int cityPosition=1;
	boolean isFirst=true;
	ArrayList<String> cityNames ;
	ArrayList<MyCityBean> citys;
	String city ="";



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_choose_city);



		mBackImageView = (ImageView) findViewById(R.id.back_image);

		mBackImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();

			}

		});



		mListView = (ListView) findViewById(R.id.setting_update_list);

		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


		cityNames = new ArrayList<String>();
		citys = DbManager.getInstance(this).getMycitys();
		for (MyCityBean city:citys){
			cityNames.add(city.getCity_name());
		}

		
		// The array handed to the adapter keeps the order of cityNames, so one adapter position
		// indexes both.
		updateStrings = cityNames.toArray(new String[1]);



		mAdapter = new UpdateAdapter(this, updateStrings);

		mListView.setAdapter(mAdapter);

		mListView.setItemsCanFocus(true);

		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,

					int position, long id) {

			}



			public void onNothingSelected(AdapterView<?> parent) {



			}



		});



		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,

					int position, long id) {

                try{
                    // Only visible rows exist as children, so the adapter position is mapped to a
                    // child index by subtracting the first visible position; for example, with
                    // position 3 at the top, tapping position 5 checks child 2 and clears every
                    // other visible radio.
                    for (int i = 0; i < mListView.getChildCount(); i++) {
                        if (position == mListView.getFirstVisiblePosition() + i) {
                            ((RadioButton) mListView.getChildAt(i).findViewById(R.id.setting_activity_update_item_radio)).setChecked(true);
                        } else {
                            ((RadioButton) mListView.getChildAt(i).findViewById(R.id.setting_activity_update_item_radio)).setChecked(false);
                        }
                    }

                    try {
                        // The write has its own try, so a failing database update is only logged
                        // and finish() below still closes the screen.
                        DbManager.getInstance(NotifyCityActivity.this).updateSetValue("notify_city",cityNames.get(position));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    finish();

                }catch (Exception e){
                    e.printStackTrace();
                }



			}



		});



	}



	class UpdateAdapter extends BaseAdapter {



		Context context;

		String[] data = new String[0];

		int updateFlag = 0;


		public UpdateAdapter(Context context, String[] data) {

			super();

			this.context = context;

			this.data = data;

		}



		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {



			View view = null;

			// Recycled row views are reused, which is why both the text and the radio state are
			// set again for every position below.
			if (convertView == null) {

				view = View.inflate(context, R.layout.setting_update_item, null);

			} else {

				view = convertView;

			}



			TextView mTextView = (TextView) view.findViewById(R.id.setting_activity_update_item_text);

			mTextView.setText(data[position]);



			RadioButton radioButton = (RadioButton) view.findViewById(R.id.setting_activity_update_item_radio);

			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {



				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					buttonView.setChecked(isChecked);

				}

			});



			// The checked state comes only from cityPosition, so a recycled view never keeps
			// another row's checked radio.
			if (position == cityPosition) {

				radioButton.setChecked(true);

			} else {

				radioButton.setChecked(false);

			}



			return view;

		}

	}


	@Override
	protected void onResume() {
		super.onResume();

		try {
			// A stored name that is not in cityNames leaves cityPosition unchanged; an empty
			// setting selects index 0, and city takes that name only when the list has entries.
			city = DbManager.getInstance(NotifyCityActivity.this).getSetValue("notify_city");
			if (!TextUtils.isEmpty(city)){
                for(int i=0; i < cityNames.size(); i++){
                    if(city.equals(cityNames.get(i))){
                        cityPosition = i;
                        break;
                    }
                }
			}else{
				cityPosition=0;
				if (!cityNames.isEmpty()) {
					city= cityNames.get(cityPosition);
				}
			}

		}catch (NumberFormatException e){
			e.printStackTrace();
		}

		isFirst = true;

	}
}
