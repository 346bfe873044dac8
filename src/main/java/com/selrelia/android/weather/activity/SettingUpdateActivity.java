/*
 * Lets the user turn automatic weather updates on or off and pick an update period from a
 * single-choice list. The switch state and the chosen period are stored through DbManager under
 * update_state and update_period. onResume reads them back to set the switch and the period field,
 * which UpdateAdapter uses to mark the selected row. Turning updates off, or picking a period,
 * ends with sendBroadcastForAutoUpdate. It rereads both values and sends AutoUpdateReceiver one
 * integer: 0 when updates are off, otherwise the period in hours. getPeriod and the switch in
 * UpdateAdapter.getView must map list positions and hours the same way.
 */
package com.selrelia.android.weather.activity;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.receiver.AutoUpdateReceiver;

public class SettingUpdateActivity extends Activity {

	ImageView mBackImageView;
	ListView mListView;
	TextView mUpdateTextView;
	CheckBox mUpdateCheckBox;

	String[] updateStrings;
	UpdateAdapter mAdapter;
	/**
	 * Period in hours, read from update_period in onResume. It keeps its previous value, 1 at
	 * first, when the stored text is not a number.
	 */
	int period = 1;
	boolean isFirst = true;

	private final String UPDATE_TYPE = "update_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_update);

		mBackImageView = (ImageView) findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingUpdateActivity.this.finish();

			}
		});
		mListView = (ListView) findViewById(R.id.setting_update_list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		updateStrings = getResources().getStringArray(R.array.settting_update_period);

		mUpdateTextView = (TextView) findViewById(R.id.setting_activity_update_name);
		mUpdateCheckBox = (CheckBox) findViewById(R.id.setting_activity_update_switch);

		mUpdateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stores "1" or "0" and hides the period list while updates are off. Only
				// switching off broadcasts here, because switching on waits for a period to be
				// picked in the list.
				try {
					String str = "0";
					if (isChecked) {
						str = "1";
						mListView.setEnabled(true);
						mListView.setVisibility(View.VISIBLE);

					} else {
						str = "0";
						mListView.setEnabled(false);
						mListView.setVisibility(View.GONE);
					}

					DbManager.getInstance(SettingUpdateActivity.this).updateSetValue("update_state", str);
					if (!isChecked) {
						sendBroadcastForAutoUpdate();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mAdapter = new UpdateAdapter(SettingUpdateActivity.this, updateStrings);
		mListView.setAdapter(mAdapter);

		mListView.setItemsCanFocus(true);

		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					// Ticks only the clicked row's radio button and clears the others among the
					// row views, then stores the matching period, broadcasts and closes the
					// screen.
					for (int i = 0; i < mListView.getCount(); i++) {
						if (position == i) {
							((RadioButton) (mListView.getChildAt(i).findViewById(R.id.setting_activity_update_item_radio))).setChecked(true);
						} else {
							((RadioButton) (mListView.getChildAt(i).findViewById(R.id.setting_activity_update_item_radio))).setChecked(false);
						}
					}

					// A failed store is caught on its own, so the broadcast below still goes out,
					// carrying whatever period is already stored.
					try {
						DbManager.getInstance(SettingUpdateActivity.this).updateSetValue("update_period", getPeriod(position));
					} catch (Exception e) {
						e.printStackTrace();
					}
					sendBroadcastForAutoUpdate();
					SettingUpdateActivity.this.finish();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void sendBroadcastForAutoUpdate() {
		// Sends 0 unless update_state is "1". In that case the stored period text, for example
		// "6", becomes 6, and text that is not a number falls back to 0.
		int autoType = 0;

		String updateState = DbManager.getInstance(SettingUpdateActivity.this).getSetValue("update_state");
		String updatePeriod = DbManager.getInstance(SettingUpdateActivity.this).getSetValue("update_period");
		if ("1".equals(updateState)) {
			try {
				autoType = Integer.parseInt(updatePeriod);
			} catch (NumberFormatException e) {
				autoType = 0;
				e.printStackTrace();
			}
		}

		Log.d("autoType is", autoType + "");
		// Explicit intent addressed to AutoUpdateReceiver, with a fixed action string and the type
		// under UPDATE_TYPE.
		Intent mIntent = new Intent(SettingUpdateActivity.this, AutoUpdateReceiver.class);
		mIntent.putExtra(UPDATE_TYPE, autoType);
		mIntent.setAction("com.aicoolme.android.weather.updatesetting");
		sendBroadcast(mIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			String mUpdateResult = DbManager.getInstance(this).getSetValue("update_state");
			// No stored state counts as on. setChecked calls the switch listener above when the
			// state changes, so restoring it may write update_state again and, when turning off,
			// send the broadcast.
			if (TextUtils.isEmpty(mUpdateResult)) {
				mUpdateCheckBox.setChecked(true);
			} else if ("1".equals(mUpdateResult)) {
				mUpdateCheckBox.setChecked(true);
			} else {
				mUpdateCheckBox.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String update = DbManager.getInstance(SettingUpdateActivity.this).getSetValue("update_period");
			period = Integer.parseInt(update);

		} catch (NumberFormatException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isFirst = true;

	}

	/**
	 * Adapter over the period labels. Each row's radio button is checked when its position matches
	 * the period field, so the list reflects the period read in onResume at the time the rows are
	 * bound.
	 */
	class UpdateAdapter extends BaseAdapter {

		String[] data = {};
		Context context;
		int updateFlag = 0;

		public UpdateAdapter(Context context, String[] data) {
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

			View view = convertView;
			if (view == null) {
				view = View.inflate(context, R.layout.setting_update_item, null);
			}

			TextView mTextView = (TextView) view.findViewById(R.id.setting_activity_update_item_text);
			mTextView.setText(data[position]);

			RadioButton mRadioButton = (RadioButton) view.findViewById(R.id.setting_activity_update_item_radio);
			mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					buttonView.setChecked(isChecked);
				}
			});

			// Turns hours into a row index, the reverse of getPeriod: 1 hour is row 0, 3 is row 1,
			// 6 is row 2, 24 is row 3, and any other value falls back to row 0.
			switch (period) {
			case 1:
				updateFlag = 0;
				break;
			case 3:
				updateFlag = 1;
				break;
			case 6:
				updateFlag = 2;
				break;
			case 24:
				updateFlag = 3;
				break;
			default:
				updateFlag = 0;
				break;
			}

			if (position == updateFlag) {
				((RadioButton) (view.findViewById(R.id.setting_activity_update_item_radio))).setChecked(true);
			} else {
				((RadioButton) (view.findViewById(R.id.setting_activity_update_item_radio))).setChecked(false);
			}

			return view;
		}

	}

	/**
	 * Turns a row index into the hours text stored as update_period, in the order of the period
	 * string array. For example, row 2 gives "6", and any index outside 0 to 3 gives "1".
	 */
	private String getPeriod(int position) {
		String ret = "1";
		switch (position) {
		case 0:
			ret = "1";
			break;
		case 1:
			ret = "3";
			break;
		case 2:
			ret = "6";
			break;
		case 3:
			ret = "24";
			break;
		default:
			ret = "1";
			break;
		}
		return ret;

	}
}
