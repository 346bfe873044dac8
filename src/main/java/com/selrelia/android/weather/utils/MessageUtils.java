/*
 * Routes numeric app messages to one registered MessageUtils instance and sends the widget and
 * city update broadcasts. Callers register a receiver with setAcceptable. Each static send or
 * remove method then logs and forwards to that instance's matching accept or remove overload.
 * Nothing happens while no receiver is registered or after unInitAcceptList clears it. The
 * broadcast helpers build an Intent with a fixed action and extras, and send it through the given
 * Context unless that Context is null.
 */
package com.selrelia.android.weather.utils;

import android.content.Context;
import android.content.Intent;

public class MessageUtils {

	private static final String LOG_FILE_NAME = "MessageUtils";
	/**
	 * The single receiver shared by every static forwarder; while it is null, messages are dropped
	 * without even a log line, since logging sits inside the null check.
	 */
	private static MessageUtils mAccept = null; 

	/**
	 * The accept and remove overloads are empty here, so a forwarded message has an effect only
	 * through overrides in the registered instance, chosen by dynamic dispatch.
	 */
	public void accept(int what) {
		
	}

	public void accept(int what, int sub) {
		
	}

	public void accept(int what, int sub, long data) {
		
	}
	
	public void accept(int what, int sub, Object data) {
		
	}

	public void accept(int what, long delay) {
		
	}
	
	public void accept(int what, int sub, Object data, long delay) {
		
	}

	public void remove(int what) {
		
	}
	
	public static void sendMessage(int what) {
		if (mAccept != null) {
			LogUtils.i(LOG_FILE_NAME, "sendMessage main msg:" + what);
			mAccept.accept(what);
		}
	}

	/**
	 * Because delay is a long, the call below resolves to accept(int, long), not accept(int, int);
	 * for example sendMessageDelay(5, 1000L) reaches accept(5, 1000L).
	 */
	public static void sendMessageDelay(int what, long delay) {
		if (mAccept != null) {
			LogUtils.i(LOG_FILE_NAME, "sendMessage main msg:" + what);
			mAccept.accept(what, delay);
		}
	}
	
	public static void removeMessage(int what) {
		if (mAccept != null) {
			LogUtils.i(LOG_FILE_NAME, "removeMessage main msg:" + what);
			mAccept.remove(what);
		}
	}

	public static void sendMessage(int what, int sub) {
		if (mAccept != null) {
			LogUtils.i(LOG_FILE_NAME, "sendMessage main  msg:" + what + "subMsg:" + sub);
			mAccept.accept(what, sub);
		}
	}

	public static void sendMessage(int what, int sub, Object o) {
		if (mAccept != null) {
			LogUtils.i(LOG_FILE_NAME, "sendMessage main   msg:" + what + " subMsg:" + sub + "param:" + o);
			mAccept.accept(what, sub, o);
		}
	}

	public static void sendMessageDelay(int what, int sub, Object o, long delay) {
		if (mAccept != null) {
			LogUtils.i(LOG_FILE_NAME, "sendMessage main   msg:" + what + " subMsg:" + sub + "param:" + o);
			mAccept.accept(what, sub, o, delay);
		}
	}
	
	/**
	 * Replaces any earlier receiver, so only the last one registered gets messages.
	 */
	public static void setAcceptable(MessageUtils msg) {
		mAccept = msg;
	}

	public static void unInitAcceptList() {
		mAccept = null;
	}

	/**
	 * 发送更新小部件广播
	 * 
	 * @param context
	 * @param style
	 */
	public static void sendBroadcast(Context context, String style, String cityCode) {
		if (context == null) {
			LogUtils.e(LOG_FILE_NAME, "sendLoginResultBroadcast context == null");
		} else {
			LogUtils.i(LOG_FILE_NAME, "sendLoginResultBroadcast style:" + style);
			// Receivers must match this action string exactly; the style travels under UpdateStyle
			// and the city code under city_code.
			Intent intent = new Intent("com.selrelia.android.weather.action.SHOURD_UPDATE");
			intent.putExtra("UpdateStyle", style);
			intent.putExtra("city_code", cityCode);
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 发送更新小部件广播
	 * 
	 * @param context
	 * @param style
	 */
	public static void sendBroadcast(Context context, String style) {
		if (context == null) {
			LogUtils.e(LOG_FILE_NAME, "sendLoginResultBroadcast context == null");
		} else {
			LogUtils.i(LOG_FILE_NAME, "sendLoginResultBroadcast style:" + style);
			// Uses the same action as the three-argument form but adds no city_code extra, so a
			// receiver reading that key gets null.
			Intent intent = new Intent("com.selrelia.android.weather.action.SHOURD_UPDATE");
			intent.putExtra("UpdateStyle", style);
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 发送更新小部件广播
	 * 
	 * @param context
	 * @param style
	 */
	public static void sendBroadcastForWidget(Context context, String style, String cityCode, String located) {
		if (context == null) {
			LogUtils.e(LOG_FILE_NAME, "sendLoginResultBroadcast context == null");
		} else {
			LogUtils.i(LOG_FILE_NAME, "sendLoginResultBroadcast style:" + style);
			Intent intent = new Intent("com.selrelia.android.weather.action.SHOURD_UPDATE");
			intent.putExtra("UpdateStyle", style);
			// Adds a located extra alongside style and city code; both are String values.
			intent.putExtra("located", located);
			intent.putExtra("city_code", cityCode);
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 发送更新小部件广播
	 * 
	 * @param context
	 * @param style
	 */
	public static void sendBroadcastForWidget(Context context, String style, String located) {
		if (context == null) {
			LogUtils.e(LOG_FILE_NAME, "sendLoginResultBroadcast context == null");
		} else {
			LogUtils.i(LOG_FILE_NAME, "sendLoginResultBroadcast style:" + style);
			// Like the four-argument widget form but without city_code, so receivers see only
			// UpdateStyle and located.
			Intent intent = new Intent("com.selrelia.android.weather.action.SHOURD_UPDATE");
			intent.putExtra("UpdateStyle", style);
			intent.putExtra("located", located);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 发送城市更新完成广播
	 * 
	 * @param context
	 */
	public static void sendBroadcastForChangeCity(Context context) {
		if (context == null) {
			LogUtils.e(LOG_FILE_NAME, "sendLoginResultBroadcast context == null");
		} else {
			// Carries no extras; the action alone signals that the city update finished.
			Intent intent = new Intent("com.selrelia.android.weather.action.UPDATE_COMPLETE");
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 发送小部件城市变更广播
	 * 
	 * @param context
	 * @param style
	 */
	public static void sendBroadcastForWidgetCityUpdate(Context context, int style, String cityCode) {
		if (context == null) {
			LogUtils.e(LOG_FILE_NAME, "sendBroadcastForWidgetCityUpdate context == null");
		} else {
			Intent intent = new Intent("android.intent.action.WIDGET_CITY_CHANGE");
			// change_style is stored as an int, unlike the String UpdateStyle extras above, so a
			// receiver must read it with getIntExtra.
			intent.putExtra("change_style", style);
			intent.putExtra("city_code", cityCode);
			context.sendBroadcast(intent);
		}
	}

}
