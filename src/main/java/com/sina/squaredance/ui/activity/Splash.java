/*
 * Shows a first-run guide: three full-screen images in a ViewPager with a row of dot indicators,
 * both built in initData. Paging sets currentIndex through onPageSelected. selectPage then redraws
 * the dots and shows the jump button only on the last page. Tapping that button opens MainActivity
 * and closes the guide.
 */
package com.sina.squaredance.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.adapter.ViewPagerAdapter;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class Splash extends KJActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	public static final String TAG = "splash";
	@BindView(id = R.id.splash_btn_jump, click = true)
	private Button splash_btn_jump;
	@BindView(id = R.id.viewpager)
	private ViewPager viewPager;
	@BindView(id = R.id.gallery_point_linear)
	private LinearLayout layout_point;
	private ViewPagerAdapter vpAdapter;
	private ArrayList<View> views;
	/**
	 * Number of guide pages, copied from pics in initData; selectPage loops up to it.
	 */
	private int len = 0;
	private ImageView[] points;
	/**
	 * One indicator per page, indexed like pics. The selected dot uses the page drawable and the
	 * rest use page_now.
	 */
	private ImageView[] dots;
	private int currentIndex; // 当前图片的索引号
	// 定义数组来存放图片资源
	private static final int[] pics = {
			R.drawable.guide_1,
			R.drawable.guide_2,
			R.drawable.guide_3
	};

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_splash);
	}

	@Override
	public void initData() {
		super.initData();
		// Must run before the loop, because the loop fills the views list that the new adapter
		// already holds.
		initView();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		len = pics.length;
		dots = new ImageView[len];
		// Clearing first keeps the row at exactly one dot per page if this runs again.
		layout_point.removeAllViews();
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(pics[i]);
			views.add(iv);

			ImageView imageView = new ImageView(this); // 定义导航栏上的小点
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(20, 20);
			imageView.setLayoutParams(params2);
			dots[i] = imageView; // 把小点装入到视图中

			// A two-space TextView goes in before each dot as a spacer, so the row alternates
			// spacer, dot, spacer, dot.
			TextView tv = new TextView(this);
			tv.setText("  ");
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.page); // 初始的时候默认第一个点被选中

			} else {
				dots[i].setBackgroundResource(R.drawable.page_now);
			}

			layout_point.addView(tv); // 画小点
			layout_point.addView(imageView);

			layout_point.setGravity(Gravity.CENTER);

		}
		// The adapter is attached after the loop, when all three pages are in its list.
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();

	}

	private void initView() {
		views = new ArrayList<View>();
		vpAdapter = new ViewPagerAdapter(views);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		selectPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.splash_btn_jump:
				// finish removes the guide from the back stack, so Back from MainActivity does not
				// return here.
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * 设置当前选中的viewpager
	 */
	private void setCurView(int position) {
		if (position < 0 || position >= pics.length) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

	/**
	 * With three pages and position 2, dots 0 and 1 get page_now and dot 2 gets page. Since 2
	 * equals len - 1, the button appears with its text; at 0 or 1 it is hidden.
	 */
	private void selectPage() {
		// Keeps the array index in range if the pager reports a position past the last dot.
		if (currentIndex >= dots.length) {
			return;
		}
		for (int i = 0; i < len; i++) {
			dots[currentIndex].setBackgroundResource(R.drawable.page);
			if (currentIndex != i) {
				dots[i].setBackgroundResource(R.drawable.page_now);
			}

		}
			if(currentIndex==len-1){
				splash_btn_jump.setVisibility(View.VISIBLE);
				splash_btn_jump.setText("立即体验");
			}else{
				splash_btn_jump.setVisibility(View.GONE);
			}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

}
