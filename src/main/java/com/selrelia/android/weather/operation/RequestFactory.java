package com.selrelia.android.weather.operation;

/** 网络请求生产工厂 */
public class RequestFactory {
    
}
