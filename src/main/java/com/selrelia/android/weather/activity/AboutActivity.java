/*
 * Shows the about screen: a back image closes it, the about text opens SettingVersionActivity, and
 * a picture is loaded from the asset img_about.png. The picture's bitmap is kept in a field from
 * onCreate until onDestroy recycles it, so the object set on the view is the one that gets freed.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.utils.WeatherUtils;

public class AboutActivity extends Activity {

    ImageView mBackImageView;
    TextView mAboutText;
    /**
     * 背景图片
     */
    Bitmap mStartBitmap = null;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles only a bitmap that loaded and is still live, and clears the field so a repeated
        // check finds nothing to free.
        if (mStartBitmap != null && !mStartBitmap.isRecycled()) {
            mStartBitmap.recycle();
            mStartBitmap = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about_main);
        mBackImageView = (ImageView) findViewById(R.id.back_image);
        mBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mAboutText = (TextView) findViewById(R.id.about_about);
        mAboutText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(AboutActivity.this, SettingVersionActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }
        });

        ImageView staImageView = (ImageView) findViewById(R.id.home_start_img);
        // The loader may give null, so the view only gets a bitmap when a usable one came back;
        // otherwise the view is left as the layout built it.
        mStartBitmap = WeatherUtils.getAssertBitmap(AboutActivity.this, "img_about.png");
        if (mStartBitmap != null && !mStartBitmap.isRecycled()) {
            staImageView.setImageBitmap(mStartBitmap);
        }

    }
}
