/*
 * Binds a list of square posts to feed rows. getView fills a cached row with the author, the time,
 * text folded at 60 characters, a picture grid, a video cover, the praise names and a nested
 * comment list, and it wires each row's clicks. Those clicks open a full-screen picture pop-up, a
 * video player, the author's page, or an action pop-up. The pop-up's praise choice posts to the
 * server through reqZan and, on success, appends the current user's name to the post and redraws.
 * Reply and comment actions go to either the hosting MySquareActivity or the SquareFragment,
 * whichever the constructor supplied. The two static bitmap helpers are not called by the row
 * binding.
 */
package com.sina.squaredance.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sina.squaredance.R;
import com.sina.squaredance.doman.Reply;
import com.sina.squaredance.doman.Status;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.ui.activity.MainActivity;
import com.sina.squaredance.ui.activity.MovieprevueActivity;
import com.sina.squaredance.ui.activity.MySquareActivity;
import com.sina.squaredance.ui.fragment.SquareFragment;
import com.sina.squaredance.ui.widget.CircleImageView;
import com.sina.squaredance.ui.widget.CustomGridView;
import com.sina.squaredance.ui.widget.DynamicImageView;
import com.sina.squaredance.ui.widget.XListView;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.UIConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class SquareAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflter;
	/**
	 * Holds the caller's list itself, since the constructors store the reference. reqZan mutates
	 * one entry's praise list in place and then redraws.
	 */
	private List<Status> statusList;
	private MainActivity mActivity;
	private int width;
	/**
	 * One loader serves every row's avatar and video cover as well as the gallery pop-up.
	 */
	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Callbacks use activity when it is non-null and otherwise mFragment, so exactly one of the
	 * two must be usable for the edit actions to work.
	 */
	private SquareFragment mFragment;
	private MySquareActivity activity;
	
	/**
	 * Leaves mActivity null and width 0.
	 */
	public SquareAdapter(Context context, List<Status> statusList, MySquareActivity activity){
		this.activity = activity;
		this.context = context;
		this.statusList = statusList;
		inflter = LayoutInflater.from(context);
	}
	
	/**
	 * The activity field stays null here, so every edit request from rows and pop-ups goes to
	 * mFragment.
	 */
	public SquareAdapter(MainActivity mActivity, Context context, List<Status> statusList, SquareFragment mFragment, int width){
		this.mFragment = mFragment;
		this.context = context;
		this.mActivity = mActivity;
		this.statusList = statusList;
		this.width = width;
		inflter = LayoutInflater.from(context);
	}

	/**
	 * One row per post; getItem and getItemId both return the position itself.
	 */
	public int getCount() {
		return statusList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Visibilities are set in both branches of each check, so a recycled row does not keep them
	 * from the post it showed before. Listeners are reattached on every bind so they capture this
	 * position.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and looks up the children only once per row view; later binds get them back
		// through the tag.
		if(view == null){
			holder = new ViewHolder();
			view = inflter.inflate(R.layout.item_square, null);
			holder.logo = (CircleImageView) view.findViewById(R.id.user_head_image);
			holder.user_name_text = (TextView) view.findViewById(R.id.user_name_text);
			holder.user_talk_content = (TextView) view.findViewById(R.id.user_talk_content);
			holder.full_text = (TextView) view.findViewById(R.id.full_text);
			holder.close_text = (TextView) view.findViewById(R.id.close_text);
			holder.line_text = (TextView) view.findViewById(R.id.line_text);
			holder.time_text = (TextView) view.findViewById(R.id.time_text);
			holder.video_layout = (LinearLayout) view.findViewById(R.id.video_layout);
			holder.praise_comment_layout = (LinearLayout) view.findViewById(R.id.praise_comment_layout);
			holder.praise_layout = (LinearLayout) view.findViewById(R.id.praise_layout);
			holder.praise_name_text = (TextView) view.findViewById(R.id.praise_name_text);
			holder.line = view.findViewById(R.id.line);
			holder.play_img = (ImageView) view.findViewById(R.id.play_img);
			holder.comment_image = (ImageView) view.findViewById(R.id.comment_image);
			holder.square_gridview = (CustomGridView) view.findViewById(R.id.square_gridview);
			holder.comment_listView = (XListView) view.findViewById(R.id.comment_listView);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		Status item = statusList.get(position);
		String[] picArray = item.getCS_PicArray();
		List<String> praiseArray = item.getCS_Zan();
		List<Reply> reply_data = item.getReply_data();
		String mVideoPath = item.getCS_Voide();
		String mVideoPic = item.getCS_Vopic();
		
		final String content = item.getCS_Content();
		String headUrl = item.getCS_Logo();
		
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");

		holder.user_name_text.setText(item.getCS_Nichen());
		holder.time_text.setText(item.getCS_AddTime());
		
		// Text over 60 characters shows only its first 60 plus the expand link, so 75 characters
		// show 60 and full_text. Both links are reset here because a recycled row may have been
		// left expanded.
		if(content.length() > 60) {
			String subContent = content.substring(0, 60);
			holder.user_talk_content.setText(subContent);
			holder.full_text.setVisibility(View.VISIBLE);
			holder.close_text.setVisibility(View.GONE);
		}else{
			holder.user_talk_content.setText(content);
			holder.full_text.setVisibility(View.GONE);
			holder.close_text.setVisibility(View.GONE);
		}
		
		int picSize = picArray.length;
		int praiseSize = praiseArray.size();
		int replySize = reply_data.size(); 
		// The placeholder is set first so a recycled row does not keep the previous author's
		// picture. URLs of four characters or fewer keep the placeholder.
		holder.logo.setImageResource(R.drawable.music_touxiang);

		if(headUrl != null && headUrl.length() > 4){
			kjb.display(holder.logo, headUrl);
		}
		
		// A new grid adapter is built on every bind over this post's picture array.
		if (picSize > 0){
			holder.square_gridview.setVisibility(View.VISIBLE);
			holder.square_gridview.setAdapter(new SquareGridViewAdapter(context,item.getCS_PicArray()));
		}else{
			holder.square_gridview.setVisibility(View.GONE);
		}
		
		// The video block shows only when a video path exists, and its cover is loaded only if a
		// cover URL is given too.
		if(TextUtils.isEmpty(mVideoPath)){
			holder.video_layout.setVisibility(View.GONE);
		}else{
			holder.video_layout.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(mVideoPic)){
				kjb.display(holder.play_img, mVideoPic);
			}
		}
		
		// Joins the names with a comma and space and no trailing separator: A, B and C give "A, B,
		// C".
		if(praiseSize > 0){
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<praiseSize; i++){
				if(i < (praiseSize-1)){
					sb.append(praiseArray.get(i)+", ");
				}else{
					sb.append(praiseArray.get(i));
				}
			}
			holder.line.setVisibility(View.VISIBLE);
			holder.praise_layout.setVisibility(View.VISIBLE);
			holder.praise_name_text.setText(sb.toString());
		}else{
			// INVISIBLE keeps the divider's space while the praise block itself is removed.
			holder.line.setVisibility(View.INVISIBLE);
			holder.praise_layout.setVisibility(View.GONE);
		}
		
		// The combined praise-and-comment block hides only when the post has neither replies nor
		// praise.
		if(replySize == 0 && praiseSize == 0){
			holder.praise_comment_layout.setVisibility(View.GONE);
		}else{
			holder.praise_comment_layout.setVisibility(View.VISIBLE);
		}
		
		// With no replies the adapter is cleared, so a recycled row drops the previous post's comments.
		if(reply_data != null && reply_data.size() > 0){
			holder.comment_listView.setAdapter(new SquareCommentAdapter(context, item.getReply_data()));
		}else{
			holder.comment_listView.setAdapter(null);
		}
		
		// Expand shows the whole text and swaps to the collapse link. It is reachable only for
		// text over 60 characters, since full_text is hidden otherwise.
		holder.full_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.user_talk_content.setText(content);
				holder.full_text.setVisibility(View.GONE);
				holder.close_text.setVisibility(View.VISIBLE);
			}
		});
		
		// Collapse cuts back to 60 characters. substring(0, 60) cannot run past the end, because
		// close_text appears only after full_text was shown, and full_text needs more than 60
		// characters.
		holder.close_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.close_text.setVisibility(View.GONE);
				holder.full_text.setVisibility(View.VISIBLE);
				String subContent = content.substring(0, 60);
				holder.user_talk_content.setText(subContent);
			}
		});
		
		// The author's id is read from statusList at click time for the post at this position.
		holder.logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MySquareActivity.start(context, 2, statusList.get(position).getCS_UID());
			}
		});
		
		// The action pop-up drops down below line_text and acts on this row's post.
		holder.comment_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommentPop(context, holder.line_text, position);
			}
		});
		
		holder.video_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Path and title are read at click time; the author's nickname serves as the video
				// title.
				if(statusList != null && statusList.size() > 0){
					String videoPath = statusList.get(position).getCS_Voide();
					String videoTitle = statusList.get(position).getCS_Nichen();
					MovieprevueActivity.startVideoFullActivity(context, videoPath, videoTitle);
				}
			}
		});
		
		// itemPosition indexes the same picture array the grid adapter was built from.
		holder.square_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int itemPosition, long id) {
				String pic = statusList.get(position).getCS_PicArray()[itemPosition];
				showGalleryImg(context, view,pic);
			}
		});
		
		// Passes the tapped reply's index with false to the host's editor. The pop-up's comment
		// action instead passes index 0 with true.
		holder.comment_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int replyIndex, long id) {
				if(activity != null){
					activity.showEditText(position, replyIndex, false);
				}else{
					mFragment.showEditText(position, replyIndex, false);
				}
			}
		});

		return view;
	}

	/**
	 * Shows one picture in a focusable, full-screen PopupWindow centered over parent; tapping
	 * close_layout dismisses it.
	 */
	private void showGalleryImg(Context context, View parent, String pic) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View vPW = layoutInflater.inflate(R.layout.pop_gallery_img,
				null);
		final PopupWindow pw = new PopupWindow(vPW, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		// 设置好参数之后再show
		pw.setBackgroundDrawable(new BitmapDrawable());
		// With the background drawable set above, a touch outside the content dismisses the
		// pop-up.
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				pw.dismiss();
			}
		});
		
		LinearLayout parentLayout = (LinearLayout) vPW.findViewById(R.id.close_layout);
		parentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw != null)
					pw.dismiss();
			}
		});
		DynamicImageView logo = (DynamicImageView) vPW.findViewById(R.id.gallery_iv);	
		// kjb fills the pop-up's image from the picture URL, and then the window is shown centered
		// on parent.
		kjb.display(logo, pic);
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	private Bitmap big(Bitmap bmp) {
		float scaleWidth = 1;
		float scaleHeight = 1;
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		
		scaleWidth *= 4;
		scaleHeight *= 4;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);	
		return resizeBmp;
	}
	
	
	private Bitmap getImageBitmap(String url) {
		URL imgUrl = null;
		Bitmap bitmap = null;
		try {
			imgUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	} 
	/**
	 * Casts context to Activity to read the screen metrics, so it needs an Activity context.
	 * bitmap must be non-null, because its width is read before anything else.
	 */
	public static void setImageViewMathParent(Context context,LinearLayout view, ImageView image, Bitmap bitmap) {

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float scalew = ((float)dm.widthPixels / (float)bitmap.getWidth());
		
		image.setScaleType(ScaleType.MATRIX); 
		Matrix matrix = new Matrix(); 
		image.setAdjustViewBounds(true);
			if (dm.widthPixels < bitmap.getWidth()) {
				matrix.postScale(scalew, scalew);
			}else{
				scalew = 1/scalew;
				matrix.postScale(scalew, scalew);
			}
			image.setImageMatrix(matrix);
			float ss=0;
			image.setMaxWidth(dm.widthPixels);
			if(dm.heightPixels > bitmap.getHeight()){
				ss=dm.heightPixels;
			}else{
			    ss =bitmap.getHeight();
			}
			// The max height is the larger of screen height and bitmap height.
			image.setMaxHeight((int)ss);
			image.setImageBitmap(bitmap);
			if(bitmap!=null &&bitmap.isRecycled()){
				bitmap.recycle();
			}
	}
	
	  /**
	   * Scales bmp uniformly by the larger of the two screen-to-bitmap ratios, so the result
	   * covers the screemW by screenH box and overflows on one side. For a 1080x1920 screen and a
	   * 540x1280 bitmap, the ratios are 2.0 and 1.5, giving 1080x2560. A null bitmap returns null.
	   */
	  public static Bitmap upImageSize(Context context,Bitmap bmp, int screemW, int screenH){
		  if(bmp == null) {
			  return null;
		  }
		  int newW = 0;
		  int newH = 0;
		  float scaleW = (float)screemW/bmp.getWidth();
		  float scaleH = (float)screenH/bmp.getHeight(); 
		  if(scaleW > scaleH){
			  newW = (int) (bmp.getWidth() * scaleW);
			  newH = (int) (bmp.getHeight() * scaleW);
		  }else if(scaleW <= scaleH){
			  newW = (int) (bmp.getWidth() * scaleH);
			  newH = (int) (bmp.getHeight() * scaleH);
		  }
		  
		  return Bitmap.createScaledBitmap(bmp, newW, newH, true);
	  }
	
	Bitmap bm = null;
	/**
	 * Child views of one feed row, looked up once and stored as that row's tag.
	 */
	class ViewHolder{
		private CircleImageView logo;
		private TextView user_name_text;
		private TextView user_talk_content;
		private TextView full_text;
		private TextView close_text;
		private TextView line_text;
		private TextView time_text;
		private LinearLayout video_layout;
		private LinearLayout praise_comment_layout;
		private LinearLayout praise_layout;
		private TextView praise_name_text;
		private View line;
		private ImageView play_img;
		private ImageView comment_image;
		private CustomGridView square_gridview;
		private XListView comment_listView;
	}
	
	/**
	 * Action pop-up for the post at index, shown as a drop-down under parent; each action closes
	 * it after acting.
	 */
	private void showCommentPop(final Context context, View parent, final int index) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View vPW = layoutInflater.inflate(R.layout.pop_comment,
				null);
		final PopupWindow pw = new PopupWindow(vPW, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		// 设置好参数之后再show
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				pw.dismiss();
			}
		});
		vPW.findViewById(R.id.close_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw != null)
					pw.dismiss();
			}
		});
		
		// Praise sends the post id and the stored user's id and nickname to reqZan. It then closes
		// the pop-up without waiting for the server's answer.
		vPW.findViewById(R.id.praise_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(statusList != null && statusList.size() > 0){
					Status item = statusList.get(index);
					User user = UIConfigManager.getInstanse(context).getUser();
					String sid = item.getCS_ID();
					String uid = user.getCS_ID();
					String name = user.getCS_Nichen();
					reqZan(sid, uid, name, index);
				}
				
				if (pw != null)
					pw.dismiss();
			}
		});
		// Comment asks the host to open the editor for a new comment on this post, passing reply
		// index 0 and true.
		vPW.findViewById(R.id.comment_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(activity != null){
					activity.showEditText(index, 0, true);
				}else{
					mFragment.showEditText(index, 0, true);
				}
				if (pw != null)
					pw.dismiss();

			}
		});
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		pw.showAsDropDown(parent);
	}
	
	/**
	 * Posts one praise as a form request carrying CS_SID, CS_UID and CS_Name. A new Volley queue
	 * is built on each call.
	 */
	public void reqZan(final String CS_SID, final String CS_UID, final String CS_Name, final int index) {
		RequestQueue mRequestQueue = Volley.newRequestQueue(context);
		StringRequest mStringRequest = new StringRequest(Method.POST,
				"http://api.backend.example/index.php/admin/status/addZan",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						JSONObject obj;
						try {
							obj = new JSONObject(result);
							String code = obj.getString("result");
							String msg = obj.getString("message");
							
							// Only a result of "200" counts as success. On success the name is
							// appended to the post's praise list in memory and the list is
							// redrawn, so the row updates without a reload; any other result shows
							// the server's message.
							if(code.equals("200")){
								// index was captured when the pop-up opened, so this relies on
								// statusList still holding the same post at that position.
								List<String> zanList = statusList.get(index).getCS_Zan();
								zanList.add(CS_Name);
								statusList.get(index).setCS_Zan(zanList);
								SquareAdapter.this.notifyDataSetChanged();
								ToastUtil.show(context, "点赞成功!");
							}else{
								ToastUtil.show(context, msg);
							}
							
						} catch (JSONException e) {
							// A response that does not parse as JSON is only logged, and no toast
							// is shown.
							e.printStackTrace();
						}
						System.out.println("请求结果：" + result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only printed; the user sees no message and the list
						// stays unchanged.
						System.out.println("请求错误：" + error.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley sends this map as the form-encoded POST body.
				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("CS_SID", CS_SID);
				hashMap.put("CS_UID", CS_UID);
				hashMap.put("CS_Name", CS_Name);

				return hashMap;
			}
		};
		mRequestQueue.add(mStringRequest);
	}

}
