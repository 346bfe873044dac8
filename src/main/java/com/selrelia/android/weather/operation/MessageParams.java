/*
 * Carries three public mutable fields, defaulting to 0, -1 and null.
 */
package com.selrelia.android.weather.operation;

public class MessageParams {
	
	public int subOperation = 0;
	public int id = -1;
	public String picPath = null;
}
