/*
 * Binds Dance items to rows showing a picture, the dance name and two count texts. When a dance's
 * isdel value is 1, a selection mark and an overlay image are shown, with the mark's image chosen
 * by isSelectVideo. The bottom area holding the counts is shown or hidden for every row by
 * isPlayAndPraise, fixed at construction. MainRecommendDanceAdapter uses this adapter, with that
 * flag false, to fill its nested grids.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.ui.activity.MyVideoListActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class MainCullingDanceAdapter extends BaseAdapter {

	/**
	 * One image loader serves every row of this adapter.
	 */
	private final KJBitmap kjb = new KJBitmap();
	private List<String> selectList = new ArrayList<String>();
	private List<Dance> danceList;
	private LayoutInflater inflter;
	private Context context;
	private MyVideoListActivity mActivity;
	/**
	 * Set only by the constructors; it cannot be changed afterwards.
	 */
	private boolean isPlayAndPraise;

	public MainCullingDanceAdapter(MyVideoListActivity mActivity, Context context,
			List<Dance> danceList, boolean isPlayAndPraise) {

		this.context = context;
		this.danceList = danceList;
		this.mActivity = mActivity;
		this.isPlayAndPraise = isPlayAndPraise;
		// The list is new and empty at this point, so clearing it changes nothing.
		selectList.clear();
		inflter = LayoutInflater.from(context);
	}

	public MainCullingDanceAdapter(Context context,
			List<Dance> danceList, boolean isPlayAndPraise) {
		this.context = context;
		this.danceList = danceList;
		this.isPlayAndPraise = isPlayAndPraise;
		inflter = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return danceList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflter.inflate(R.layout.main_hot_dance_item, null);
			holder.logo = (ImageView) view.findViewById(R.id.iv_dance_image);
			holder.iv_mengban_image = (ImageView) view
					.findViewById(R.id.iv_mengban_image);
			holder.selectImg = (ImageView) view
					.findViewById(R.id.iv_select_flag);
			holder.song1Text = (TextView) view.findViewById(R.id.tv_songtilte);
			holder.bottom_layout = (LinearLayout) view
					.findViewById(R.id.bottom_layout);
			holder.praise_size = (TextView) view.findViewById(R.id.praise_size);
			holder.play_size = (TextView) view.findViewById(R.id.play_size);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// getItem returns the position, so the Dance is read here straight from the list passed
		// in.
		final Dance item = danceList.get(position);
		final int isdel = item.getIsdel();
		final int select = item.getIsSelectVideo();
		holder.song1Text.setText(item.getCS_Name());
		holder.praise_size.setText(item.getCS_Dhits());
		holder.play_size.setText(item.getCS_Hits());
		// A picture value that is null or 4 characters or shorter is not loaded, and a recycled
		// row then keeps the image of the dance it showed before.
		if (item.getCS_Pic() != null && item.getCS_Pic().length() > 4) {
			kjb.display(holder.logo, item.getCS_Pic());
		}
		// The mark and the overlay are shown and hidden together.
		if (isdel == 1) {
			holder.selectImg.setVisibility(View.VISIBLE);
			holder.iv_mengban_image.setVisibility(View.VISIBLE);
		} else {
			holder.selectImg.setVisibility(View.GONE);
			holder.iv_mengban_image.setVisibility(View.GONE);
		}
		if (isPlayAndPraise) {
			holder.bottom_layout.setVisibility(View.VISIBLE);
		} else {
			holder.bottom_layout.setVisibility(View.GONE);
		}
		// Both branches set an image, so a recycled row never keeps an earlier dance's mark.
		if (select == 1) {
			holder.selectImg
					.setImageResource(R.drawable.video_xuanzhong);
		} else {
			holder.selectImg
					.setImageResource(R.drawable.video_weixuangzhong);
		}
		return view;
	}

	class ViewHolder {
		private ImageView logo;
		private TextView song1Text;
		private TextView praise_size;
		private TextView play_size;
		private ImageView selectImg;
		private ImageView iv_mengban_image;
		private LinearLayout bottom_layout;
	}
}
