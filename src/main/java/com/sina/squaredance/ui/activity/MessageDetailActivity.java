/*
 * Shows the message detail screen; onCreate does nothing beyond inflating the
 * activity_message_detail layout.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sina.squaredance.R;

/**
 * 类描述：消息详情界面
 * 
 */
public class MessageDetailActivity extends Activity {

	private FragmentTransaction mTransaction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
	}
}
