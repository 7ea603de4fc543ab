/*
 * Shows search results for the keyword passed in the intent, using two tabs. Each tab is backed by
 * a fragment declared in the layout, one for video and one for music. initUi puts the keyword in
 * the title and stores it through UIConfigManager.setSearchKeyword before initTab shows the first
 * fragment. The RadioGroup switches tabs through loadFragment, which hides both fragments and
 * shows one of them in a single transaction.
 */
package com.sina.squaredance.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.utils.UIConfigManager;

@SuppressLint("NewApi")
public class DanceMusicSearchResultActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private RelativeLayout back;
	private RadioGroup gadio_group;
	public String keyWord;
	private FragmentManager mFManager;
	private FragmentTransaction mTransaction;
	/**
	 * Index 0 is the video fragment and index 1 is the music fragment; loadFragment maps argument
	 * 1 to index 0 and 2 to index 1.
	 */
	Fragment[] mFragments;
	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		initUi();
		initTab();
	}

	private void initUi() {
		TextView text_title = (TextView) findViewById(R.id.text_title);
		back = (RelativeLayout) findViewById(R.id.back);
		gadio_group = (RadioGroup) findViewById(R.id.rgroup_tab);
		gadio_group.setOnCheckedChangeListener(this);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DanceMusicSearchResultActivity.this.finish();

			}
		});

		// getExtras returns null when the intent carries no extras; keyWord then stays null and
		// the title keeps its layout text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			keyWord = bundle.getString("keyword");
			text_title.setText(keyWord);
			UIConfigManager.getInstanse(this).setSearchKeyword(keyWord);
		}
	}

	private void initTab() {
		mFragments = new Fragment[2];
		mFManager = getSupportFragmentManager();
		// findFragmentById only finds these fragments because setContentView has already inflated
		// the layout that declares them.
		mFragments[0] = mFManager.findFragmentById(R.id.video_fragment);
		mFragments[1] = mFManager.findFragmentById(R.id.music_fragment);
		// The video fragment is shown first, whatever radio button the layout marks as checked.
		loadFragment(1);
	}

	private void loadFragment(int i) {
		// A committed transaction can't be reused, so each switch begins a new one.
		mTransaction = mFManager.beginTransaction();
		// Hiding both before showing one leaves exactly one visible, whichever was shown before.
		// For any other i, commit is never reached, so these hides are not applied.
		mTransaction.hide(mFragments[0]);
		mTransaction.hide(mFragments[1]);
		switch (i) {
		case 1:
			mFragment = mFragments[0];
			mTransaction.show(mFragment).commit();
			break;
		case 2:
			mFragment = mFragments[1];
			mTransaction.show(mFragment).commit();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// video_tab calls loadFragment(1), which shows mFragments[0]; music_tab calls
		// loadFragment(2), which shows mFragments[1].
		switch (checkedId) {
		case R.id.video_tab:
			loadFragment(1);
			break;
		case R.id.music_tab:
			loadFragment(2);
			break;
		}
	}
}
