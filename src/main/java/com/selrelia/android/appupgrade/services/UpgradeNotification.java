/*
 * Shows an available update's description, version and size, read from the extras
 * AppUpgradeService puts on its start intent. The install button restarts that service with
 * DOWNLOAD_ACTION and closes, and the other button only closes.
 */
package com.selrelia.android.appupgrade.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelia.android.net.R;

/**
 * 通知的显示界面
 *
 */
public class UpgradeNotification extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout comes from com.selrelia.android.net.R, while the title and view ids come from
		// com.selrelia.android.zxtq.R.
		setContentView(R.layout.downloadpress_head);
		this.setTitle(com.selrelia.android.zxtq.R.string.upgrade_notification);
		Intent it = getIntent();
		// Without a start intent there is nothing to show, so the activity closes.
		if (it == null) {
			this.finish();
		} else {
			// The size is truncated, not rounded, to two decimals: 1,500,000 bytes gives 1464 /
			// 1024.0 = 1.4296875, cut to "1.42" and shown as "1.42M". A value like "3.5" is too
			// short to cut and stays as it is.
			float fsize = it.getLongExtra("size", 0) / 1024L / 1024.0F;
			String StringSize = String.valueOf(fsize);
			if (!TextUtils.isEmpty(StringSize)) {
				int index = StringSize.indexOf(".");
				if (index > 0) {
					if (StringSize.length() > (index + 3)) {
						StringSize = StringSize.substring(0, index + 3);
					}
				}
			}
			String des = it.getStringExtra("des");
			try {
				// Only one leading newline is removed from the description.
				if (!TextUtils.isEmpty(des) && des.startsWith("\n")) {
					des = des.substring(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			TextView tv = (TextView) findViewById(com.selrelia.android.zxtq.R.id.des);
			if (tv != null) {
				tv.setText(des);
			}
			String version = it.getStringExtra("version");
			tv = (TextView) findViewById(com.selrelia.android.zxtq.R.id.newversion);
			if (tv != null) {
				tv.setText(version);
			}

			tv = (TextView) findViewById(com.selrelia.android.zxtq.R.id.sizeText);
			if (tv != null) {
				tv.setText(new StringBuilder().append(StringSize).append("M").toString());
			}

			RelativeLayout reseverbutton = (RelativeLayout) findViewById(com.selrelia.android.zxtq.R.id.upgrade_install);
			reseverbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//升级
					Intent it = new Intent(UpgradeNotification.this, AppUpgradeService.class);
					// DOWNLOAD_ACTION makes the service run downloadApp, which downloads, installs
					// or stops depending on the stored record.
					it.putExtra("Action", AppUpgradeService.DOWNLOAD_ACTION);
					startService(it);
					UpgradeNotification.this.finish();
				}
			});

			RelativeLayout unreseverbutton = (RelativeLayout) findViewById(com.selrelia.android.zxtq.R.id.upgrade_uninstall);
			unreseverbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Declining only closes the screen; the service's stored state is left as it
					// is.
					UpgradeNotification.this.finish();
				}
			});
		}
	}
}
