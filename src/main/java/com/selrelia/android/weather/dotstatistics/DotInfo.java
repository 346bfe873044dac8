/*
 * One recorded event, an action code and a time, written as a single line of the statistics file.
 */
package com.selrelia.android.weather.dotstatistics;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DotInfo implements IDotInfo, Serializable {
	private static final long serialVersionUID = 1L;
	
	private String mAction;
	private long time;
	
	public DotInfo() {
		super();
	}

	public DotInfo(String action, long time){
		mAction = action;
		this.time = time;
	}
	
	public String getAction(){
		return mAction;
	}
	
	public void setAction(String action){
		mAction = action;
	}
	
	public long getTime(){
		return time;
	}
	
	public void setTime(long time){
		this.time = time;
	}
	
	@Override
	public String getInfo(){
		JSONObject jsonDot = new JSONObject();
		try {
			jsonDot.put(DotConstant.DOT_DATA_TIME, time);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		// Example: action "1020100" with time 1500 gives 1020100:{"tm":1500}; a null action is
		// written as "null".
		String dotData = mAction + DotConstant.DOT_COLON + jsonDot.toString();
		return dotData;
	}
}
