/*
 * Builds the home tab screen through a chain of background loads and handler messages.
 * onActivityCreated starts a thread that fetches the category list and posts message 1, and
 * initTab then turns the categories into radio tabs before starting the recommendation and banner
 * loads, which post messages 2 and 3. Those messages fill the recommendation list and build a
 * banner gallery that looks endless, with a dot indicator. A Timer posts message 4 every 4 seconds
 * to advance the gallery. The lists are written by worker threads and read on the main thread only
 * after their message arrives, and onResume reads the login status that decides where the login
 * area leads.
 */
package com.sina.squaredance.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.sina.squaredance.R;
import com.sina.squaredance.adapter.MainRecommendDanceAdapter;
import com.sina.squaredance.doman.Banner;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.doman.DanceCategory;
import com.sina.squaredance.ui.activity.DanceMusicSearchActivity;
import com.sina.squaredance.ui.activity.Login;
import com.sina.squaredance.ui.activity.MainActivity;
import com.sina.squaredance.ui.activity.MineActivity;
import com.sina.squaredance.ui.activity.MyOnlineVideoListActivity;
import com.sina.squaredance.ui.activity.VideoDetailActivity;
import com.sina.squaredance.ui.widget.CustomGallery;
import com.sina.squaredance.ui.widget.XListView;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJBitmap;

public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener{

	private LinearLayout searchLayout,loading_layout,layout_nodata;
	private ProgressBar loadProgressBar;
	private TextView tv_hint,home_login;
	private RadioGroup rgChannel;//翻页RG
	private LinearLayout login_layout;//登录切换
	private XListView mMainCullingListView;//主页推荐列表
	private Button cuiling_more,hot_more;
	private List<Banner> bannerList;
	private List<DanceCategory> categoryList,danceCategoryList;//广场舞种类,主页推荐
	private MainRecommendDanceAdapter mMainCullingAdaper;
	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Refreshed in each onResume; a tap on the login area opens MineActivity when true and Login
	 * when false.
	 */
	boolean isLogin;
	private CustomGallery gallery;
	private LinearLayout layout_point;
	private ImageView[] dots ;
	private List<ImageView> views = new ArrayList<ImageView>();
	private Timer timer;
	/**
	 * Gallery position that message 4 advances; the selection listener replaces it with the banner
	 * index whenever the selected position is at least len.
	 */
	int currentItem =  0;
	/**
	 * Holds the most recently created view's fragment for getHomeFragment; onDestroy clears it.
	 */
	private static HomeFragment home;
	/**
	 * Number of banners, zero until initBannerUi runs; it is the divisor that maps the gallery's
	 * repeating positions back to banner indexes.
	 */
	private int len = 0;
	
	private PublicService ps = PublicService.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		initView(view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a network nothing is fetched, and the no-data view is shown at once.
		if (Tools.isNetWorkAvilable(getActivity())) {
			volleyAllCategoryPost(getActivity());
		} else {
			ToastUtil.show(getActivity(), "当前无网络 请检查设置");
			isHaveData(false);
		}
	}

	private void initView(View v) {
		searchLayout=(LinearLayout) v.findViewById(R.id.search);
		loading_layout=(LinearLayout) v.findViewById(R.id.layout_loading);
		layout_nodata=(LinearLayout) v.findViewById(R.id.layout_nodata);
		loadProgressBar=(ProgressBar) v.findViewById(R.id.loadProgressBar);
		tv_hint=(TextView) v.findViewById(R.id.tv_hint);
		rgChannel=(RadioGroup) v.findViewById(R.id.rgChannel);
		login_layout=(LinearLayout) v.findViewById(R.id.login_layout);
		home_login=(TextView) v.findViewById(R.id.home_login);
		cuiling_more=(Button) v.findViewById(R.id.main_btn_cuiling_more);
		mMainCullingListView=(XListView) v.findViewById(R.id.main_list_recommend);
		gallery=(CustomGallery) v.findViewById(R.id.image_wall_gallery);
		layout_point=(LinearLayout) v.findViewById(R.id.gallery_point_linear);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Tools.isNetWorkAvilable(getActivity())) {
					ToastUtil.show(getActivity(), "当前无网络 请检查设置");
				} else {
					startActivity(new Intent(getActivity(),DanceMusicSearchActivity.class));
				}
			}
		});
		// The scanner's result comes back to MainActivity.onActivityResult.
		v.findViewById(R.id.home_scan).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivityForResult(new Intent(getActivity(), CaptureActivity.class),
						MainActivity.REQUEST_CODE);
			}
		});
		login_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isLogin){
					Intent jumpIntent = new Intent();
					jumpIntent.setClass(getActivity(), MineActivity.class);
					startActivity(jumpIntent);
				}else{
					Intent jumpIntent = new Intent();
					jumpIntent.setClass(getActivity(), Login.class);
					startActivity(jumpIntent);
				}
			}
		});
		home=this;
		if (rgChannel != null) {// 按钮触发事件
			rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int i) {
					// Tab ids equal child indexes and id 0 is the "all" tab, so tab i maps to
					// categoryList entry i-1; for example, id 2 opens the category at index 1.
					if (i>0) {
						if (categoryList !=null && categoryList.size()>0) {
							RadioButton childAt = (RadioButton) rgChannel.getChildAt(i);
							RadioButton all = (RadioButton) rgChannel.getChildAt(0);
							DanceCategory danceCategory = categoryList.get(i-1);
							MyOnlineVideoListActivity.startMyOnlineVideoListActivity(getActivity(), danceCategory.getCS_Name(), danceCategory.getCS_ID());
							// Unchecked again, so tapping the same tab later opens its category again.
							group.clearCheck();
						}
					}
				}
			});
			// Runs before any button exists, so nothing is checked; the listener gets id 0, which it ignores.
			rgChannel.check(0);// 初始化显示
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		isLogin=UIConfigManager.getInstanse(getActivity()).getLoginStatus();
		if (isLogin) {
			home_login.setText(" ");
			home_login.setBackgroundResource(R.drawable.home_login_head_icon);
		} else {
			home_login.setText("登录");
			home_login.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
		}
	}
	/**
	 * True only hides the loading layout. False keeps that layout visible but hides the spinner,
	 * shows the no-data layout and picks the hint text by current connectivity.
	 */
	private void isHaveData(boolean isHave){
		if (isHave) {//有数据加载数据
			loading_layout.setVisibility(View.GONE);
		} else {//无数据显示
			loading_layout.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
			layout_nodata.setVisibility(View.VISIBLE);
			if (Tools.isNetWorkAvilable(getActivity())) {
				tv_hint.setText("暂时没有数据");
			} else {
				tv_hint.setText("没有连接网络");
			}
		}
	}
	/**
	 * Runs on the main thread for message 1. If the fragment is detached it returns at once, so
	 * the recommendation and banner loads are not started either.
	 */
	private void initTab() {
		DisplayMetrics metric = new DisplayMetrics();
		if (getActivity() == null) {
			return;
		}
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int sreenWidth = metric.widthPixels;
		if (categoryList !=null && categoryList.size()>0) {
			isHaveData(true);//加载数据
			// Runs size+1 times: index 0 is the "all" tab and each category follows it, with ids
			// equal to indexes; four categories give buttons with ids 0 to 4.
			for (int i = 0; i <= categoryList.size(); i++) {//初始化导航栏按钮
				RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.tab_rb, null);//加载自定义导航标签样式
				rb.setId(i);//注意定义id
				if (i==0) {
					rb.setText("全部");
					rb.setTextColor(Color.parseColor("#F64646"));
				} else {
					DanceCategory danceCategory = categoryList.get(i-1);
					rb.setText(danceCategory.getCS_Name());
				}
				// Each tab is a third of the screen width, for example 360 px on a 1080 px screen,
				// so three tabs fill one screen and more tabs overflow it.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(sreenWidth/3, RadioGroup.LayoutParams.WRAP_CONTENT);//设置大小
				rgChannel.addView(rb, params);
			}
		} else {//加载数据为空样式
			isHaveData(false);
		}
		// The recommendation and banner loads start even when the category list is empty, as long
		// as a network is available.
		if (getActivity()!=null) {
			if (Tools.isNetWorkAvilable(getActivity())) {
				volleyRecommendPost(getActivity());
				volleyBannerPost(getActivity());
			}
		}
	}
	
	public static HomeFragment getHomeFragment(){
		return home;
	}
	private void setTab(int position) {
		// Checking a button in the group notifies the group's listener with the same id, so a
		// position above 0 opens that category's video list.
		final RadioButton rb = (RadioButton) rgChannel.getChildAt(position);
		rb.setChecked(true);

		int l = rb.getLeft();
		int width=rb.getMeasuredWidth();
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int sreenWidth = metric.widthPixels;
		l = l + width / 2 - sreenWidth / 2;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int position) {
		setTab(position);
	}
	
	/**
	 * Fetches on a new thread and hands the result to the main thread with message 1, where
	 * initTab reads categoryList. Nothing is sent if the fragment has detached before the thread
	 * runs.
	 */
	private void volleyAllCategoryPost(final Context context){
		new Thread(new Runnable() {
			public void run() {
				if (getActivity() == null) {
					return;
				}
				categoryList = ps.getCategoryList(getActivity());
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Applies worker and timer results on the thread that created it: 1 builds the tabs, 2 fills
	 * the recommendation list, 3 builds the banners and 4 moves the gallery forward by one item.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				initTab();
				break;
			case 2:
				initPrerenceCar();
				break;
			case 3:
				initBannerUi();
				break;
			case 4:
				// currentItem is incremented here for the timer and reset by the selection listener,
				// both on the main thread.
				gallery.setSelection(++currentItem);//改变图片
				break;
			}
		};
	};
	/**
	 * A null or empty list leaves the recommendation list without an adapter.
	 */
	private void initPrerenceCar(){
		if (getActivity() !=null) {
			if (danceCategoryList != null && danceCategoryList.size()>0) {
				mMainCullingAdaper = new MainRecommendDanceAdapter(getActivity(), danceCategoryList);
				mMainCullingListView.setAdapter(mMainCullingAdaper);
			}
		}
	}
	/**
	 * Same pattern as the category load, but it stores danceCategoryList and posts message 2.
	 */
	private void volleyRecommendPost(final Context context){
		new Thread(new Runnable() {
			public void run() {
				if (getActivity() == null) {
					return;
				}
				danceCategoryList = ps.getDanceCategoryList(getActivity());
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}

	/**
	 * Same pattern again: it stores bannerList and posts message 3, which builds the gallery.
	 */
	private void volleyBannerPost(final Context context){
		new Thread(new Runnable() {
			public void run() {
				if (getActivity()==null) {
					return;
				}
				bannerList = ps.getBannerList(getActivity());
				mHandler.sendEmptyMessage(3);
			}
		}).start();
	}
	
	private void initBannerUi(){
		if (bannerList != null && bannerList.size() > 0) {
			DisplayMetrics dm = new DisplayMetrics();
			if (getActivity() == null) {
				return;
			}
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int sreenWidth = dm.widthPixels;
			gallery.setSpacing(20);
			// len is above zero here, as the modulo on setSelection needs; an empty banner list
			// leaves the gallery without banners.
			len=bannerList.size();
			// The image views of an earlier load may belong to a gallery of a view since destroyed.
			views.clear();
			dots = new ImageView[len];
			layout_point.removeAllViews();
			for (int j = 0; j < len; j++) {
				ImageView iv = new ImageView(getActivity());// 创建一个ImageView对象
				// Each banner fills the width and is half the screen width tall, for example 540
				// px on a 1080 px screen.
				iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, sreenWidth/2));
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				Banner banner = bannerList.get(j);
				kjb.display(iv, banner.getCS_Pic());
				views.add(iv);
				ImageView points = new ImageView(getActivity());
				points.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				dots[j] = points;
				TextView tv=new TextView(getActivity());
				tv.setText("  ");
				// The first dot starts with the page drawable and the rest with page_now;
				// selectPage keeps the same scheme, so page marks the current banner.
				if (j == 0) {
					dots[j].setBackgroundResource(R.drawable.page);
				} else {
					dots[j].setBackgroundResource(R.drawable.page_now);
				}
				// A blank TextView goes before each dot to space the dots apart.
				layout_point.addView(tv);
				layout_point.addView(points);
				layout_point.setGravity(Gravity.CENTER);
			}
			gallery.setAdapter(new ImageAdapter());
			// Starts near the middle of the Integer.MAX_VALUE item range at a multiple of len, so
			// the gallery shows banner 0 with room to scroll both ways; with len 3 this is
			// 1073741823 - 1073741823 % 3 = 1073741823.
			gallery.setSelection(1073741823-1073741823 % len);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Reduces the gallery position to a banner index; with len 3, position
					// 1073741824 gives currentItem 1.
					if (position >= len) {
						int p = position % len;
						currentItem = p;
					}
					selectPage();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			gallery.setViews(views);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
						long arg3) {
					if (!Tools.isNetWorkAvilable(getActivity())) {
						ToastUtil.show(getActivity(), "当前无网络 请检查设置");
					} else {
						if (bannerList!=null && bannerList.size()>0) {
							// gallery positions repeat endlessly, map back to a banner index
							int position=checkPosition(pos);
							Banner banner = bannerList.get(position);
							Dance dance = banner.getDance();
							if (dance != null) {
								VideoDetailActivity.startVideoDetailActivity(getActivity(), dance);
							}
						}
					}
				}
			});
			galleryTimer();
		}
	}
	
	/**
	 * Reports Integer.MAX_VALUE items so the gallery can scroll almost without end. Each position
	 * maps to a banner by position % len, so with len 3, position 7 uses banner 1.
	 */
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (views != null) {
				return Integer.MAX_VALUE;
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (position >= len) {
				return position % len;
			} else {
				return position;
			}
		}

		@Override
		public long getItemId(int position) {
			// The len > 0 check lets getItemId be called before any banner exists without dividing
			// by zero.
			if (len > 0 && position >= len) {
				return position % len;
			}
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (position >= len) {
				position = position % len;
			}
			if (itemView == null) {
				// Each banner is a single prebuilt ImageView from views, shared by all of that
				// banner's repeated positions.
				itemView = views.get(position);
			}
			return itemView;
		}
	}
	/**
	 * The Timer runs on its own thread, so it only posts message 4 and the handler changes the
	 * selection on the main thread. The first tick comes after 2000 ms and the rest every 4000 ms.
	 */
	private void galleryTimer(){
		// A timer of an earlier view's banners stops before the new one starts.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {   
	            @Override   
	            public void run() {   
	                Message message = new Message();
	                message.what = 4;   
	                mHandler.sendMessage(message);
	            }   
	        };            
	        timer.schedule(task, 2000, 4000); // 2s later start, then 4s 
	}
	/**
	 * Maps a gallery position to a banner index; with len 4, position 1073741826 gives 2, and
	 * positions below len pass through unchanged.
	 */
	public int checkPosition(int position) {
		if (position >= len) {
			return position % len;
		} else {
			return position;
		}
	}
	/**
	 * Gives dots[currentItem] the page drawable and every other dot page_now. The guard skips the
	 * update whenever currentItem is not below the dot count, as it is after the timer has raised
	 * it past the last index.
	 */
	private void selectPage() {
		if (currentItem < dots.length) {
			for (int i = 0; i < len; i++) {
				dots[currentItem].setBackgroundResource(R.drawable.page);
				if (currentItem != i) {
					dots[i].setBackgroundResource(R.drawable.page_now);
				}
			}
		}
	}
	/**
	 * Cancelling the timer stops further message 4 posts once the fragment is gone. The static
	 * reference is cleared only while it still points at this instance, so a newer fragment keeps
	 * its entry.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (home == this) {
			home = null;
		}
	}
}
