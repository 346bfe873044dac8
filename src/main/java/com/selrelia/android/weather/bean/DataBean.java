/*
 * Pairs a city id with either two bitmaps or a picture path, with public fields read directly.
 */
package com.selrelia.android.weather.bean;

import android.graphics.Bitmap;

public class DataBean{
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public String cityId;
    public String picPath;

    /**
     * The no-argument and bitmap constructors are package-private, so only this package can call
     * them.
     */
    DataBean(){}

    DataBean(Bitmap bitmap1,Bitmap bitmap2,String cityId){
        this.bitmap1 = bitmap1;
        this.bitmap2 = bitmap2;
        this.cityId = cityId;
    }

    public DataBean(String cityId, String picPath) {
        this.cityId = cityId;
        this.picPath = picPath;
    }
}
