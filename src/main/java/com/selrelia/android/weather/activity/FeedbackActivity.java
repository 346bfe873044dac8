/*
 * Feedback screen where a text field, a phone field and a checkbox are sent through FeedBackUtils
 * on a worker thread while a dialog shows. The worker reports back by posting what 1 (sent) or 2
 * (not sent) to mHandler. The handler dismisses the dialog and shows a toast, and it finishes the
 * activity only on success. Tapping the phone text opens the dialer with the number held in phone.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.utils.FeedBackUtils;

public class FeedbackActivity extends Activity {
	ImageView mBackImageView;
	EditText mEditText,mTelEditText;
	Button mSendText;
	/**
	 * The last dialog created by showDialog; the handler dismisses whatever this holds when the
	 * result arrives.
	 */
	AlertDialog dialog;
	CheckBox mCheckBox;
	TextView mPhoneTextView;
	private String phone="tel:02900000000";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		mBackImageView=(ImageView)findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mSendText=(Button)findViewById(R.id.feed_back_send);
		mEditText=(EditText)findViewById(R.id.feed_back_edit);
		mCheckBox=(CheckBox)findViewById(R.id.feed_back_check);
		
		mTelEditText=(EditText)findViewById(R.id.user_tel_edit);
		
		mPhoneTextView=(TextView)findViewById(R.id.feed_back_phone);
		
		mPhoneTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer and places no call; a failure to start it,
				// such as no dialer app, is caught and printed.
				try {
					  Intent mIntent = new Intent();
	               	  mIntent.setAction(Intent.ACTION_DIAL);
	               	  mIntent.setData(Uri.parse(phone));
	               	  startActivity(mIntent);
	               	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		mSendText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blocks sending only when the text is empty and the box is unchecked; an empty
				// text with the box checked still goes through.
				if(TextUtils.isEmpty(mEditText.getEditableText().toString())&&!mCheckBox.isChecked()){
					Toast.makeText(FeedbackActivity.this, R.string.feed_back_tip, Toast.LENGTH_SHORT).show();
				}else{
					// The dialog is shown before the thread starts, so it is on screen before any
					// result message can be handled on the main thread.
					showDialog(FeedbackActivity.this);
					new Thread() {
						@Override
						public void run() {
							boolean sent = false;
							try {
								String tel = mTelEditText.getEditableText().toString();
								FeedBackUtils feedbackUtils=new FeedBackUtils();
								// Text and phone are joined with two spaces, so text "late update"
								// and phone "123" give "late update  123"; the checkbox state goes
								// as the third argument.
								sent = feedbackUtils.feedBack(FeedbackActivity.this,mEditText.getEditableText().toString()+"  "+tel,mCheckBox.isChecked());
							}catch(Exception e){
								e.printStackTrace();
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}
							// 1 only when the server took the feedback; a throw first waits one
							// second.
							mHandler.sendEmptyMessage(sent ? 1 : 2);
						}
					}.start();
	
				}
			}
		});
	}
	
	public void showDialog(Context  context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);          
	    View view = LayoutInflater.from(context).inflate(R.layout.feed_back_dialog, null);  
	    builder.setView(view);
	    dialog = builder.create();
	    dialog.show();
	}
	/**
	 * Runs on the main thread, so the dialog, the toasts and finish are handled there even though
	 * the result comes from the worker thread.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					// Success closes the screen only when a dialog exists; with none, a message
					// with what 1 does nothing.
					if(dialog!=null){
						dialog.dismiss();
						Toast.makeText(getApplicationContext(), R.string.feed_back_success, Toast.LENGTH_SHORT).show();
						FeedbackActivity.this.finish();
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if(dialog!=null){
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), R.string.feed_back_failed, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	}; 
}
