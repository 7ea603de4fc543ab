/*
 * Shows a paged, pull-to-refresh list of statuses for the user id passed in, in one of three modes
 * picked by the "from" extra, and lets the viewer comment on a status or reply to a comment from a
 * bottom input bar. Each page request and each comment post runs on its own background thread
 * through PublicService and hands its result to mHandler on the main thread, which updates the
 * adapter or the reply list. statusList and moreList are written by worker threads and read in
 * updateAdapter only after message 1 arrives. showEditText must run before the send button, since
 * it sets the indexes and mode that the send methods read.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.adapter.SquareAdapter;
import com.sina.squaredance.doman.Reply;
import com.sina.squaredance.doman.Status;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.ui.widget.RefreshListView;
import com.sina.squaredance.ui.widget.RefreshListView.IOnLoadMoreListener;
import com.sina.squaredance.ui.widget.RefreshListView.IOnRefreshListener;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.util.List;

public class MySquareActivity extends Activity implements OnClickListener,
		IOnRefreshListener, IOnLoadMoreListener {
	public static boolean isHandSelectCity;
	private ImageView img_shop_back;
	private TextView text_title;
	private LinearLayout loading_layout;
	private LinearLayout layout_nodata;
	private ProgressBar loadProgressBar;
	private LinearLayout camera_layout;
	private RefreshListView mListView;
	/**
	 * Backing list of the adapter; a first-page load replaces it and load-more pages are appended
	 * to it in place.
	 */
	private List<Status> statusList;
	/**
	 * Most recent load-more page, set by the worker and consumed by updateAdapter.
	 */
	private List<Status> moreList;

	private SquareAdapter mSquareAdapter;
	/**
	 * Zero-based page index, reset to 0 by onResume and OnRefresh and raised by OnLoadMore; row is
	 * the page size, and any page shorter than row marks the end of the list.
	 */
	private int page = 0;
	private int row = 10;

	/**
	 * False means the next request replaces statusList, true means it appends; reqSqureList reads
	 * it when called, not when the response arrives.
	 */
	private boolean loadType = false;
	/** True from a pull to refresh until reqSqureList captures it. */
	private boolean pulled = false;

	private RelativeLayout bottom_comment_layout;
	private EditText comment_input;
	private Button send_btn;

	UIConfigManager config;

	private int from;
	private String CS_UID;
	private String url;

	/**
	 * Set by showEditText: true comments on the status itself, false replies to one of its
	 * comments.
	 */
	private boolean isClickSatus;

	/**
	 * Position in statusList, and commentIndex is the position in that status's reply list; both
	 * are read later by the send methods and commentStatusResult.
	 */
	private int statusIndex;
	private int commentIndex;

	private PublicService ps = PublicService.getInstance();

	/**
	 * Built on the main thread, so handleMessage runs there: what 1 is a finished page load (arg1
	 * 1 means append), 2 a posted reply in obj, 3 a failed post.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateAdapter(msg.arg1 == 1);
				break;
			case 2:
				commentStatusResult((Reply) msg.obj);
				break;
			case 3:
				ToastUtil.show(MySquareActivity.this, "评论失败");
				break;
			}
		}
	};

	/**
	 * The "from" value selects the mode in initData (0, 1 or 2); any other value leaves title and
	 * url unset and requests nothing.
	 */
	public static void start(Context context, int from,String uid) {
		Intent intent = new Intent();
		intent.setClass(context, MySquareActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_square);
		initView();
	}

	/**
	 * Data is loaded on every resume, not only on create, so returning from a post screen reloads
	 * the list from its first page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting before initData makes the resume load replace the list rather than append to
		// it.
		page = 0;
		loadType = false;
		initData();
	}

	private void initView() {
		img_shop_back = (ImageView) findViewById(R.id.img_shop_back);
		text_title = (TextView) findViewById(R.id.text_title);
		loading_layout = (LinearLayout) findViewById(R.id.layout_loading);
		layout_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
		loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		camera_layout = (LinearLayout) findViewById(R.id.camera_layout);
		mListView = (RefreshListView) findViewById(R.id.pull_refresh_list);
		bottom_comment_layout = (RelativeLayout) findViewById(R.id.bottom_comment_layout);
		comment_input = (EditText) findViewById(R.id.comment_input);
		send_btn = (Button) findViewById(R.id.send_btn);

		camera_layout.setOnClickListener(this);

		img_shop_back.setOnClickListener(this);

		send_btn.setOnClickListener(this);
		
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
	}

	/**
	 * Extras are re-read on each resume; with no extras nothing loads. Modes 0 and 2 share one
	 * endpoint, and only mode 0 shows the camera entry for posting.
	 */
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			from  = bundle.getInt("from");
			CS_UID = bundle.getString("uid");
			switch (from) {
			case 0:// 我的动态
				text_title.setText("我的动态");
				camera_layout.setVisibility(View.VISIBLE);
				url = "http://api.squaredance.example/index.php/admin/status/userstatueList";
				reqSqureList(url, CS_UID, page, row);
				break;
			case 1:// 消息中心
				text_title.setText("新消息");
				camera_layout.setVisibility(View.GONE);
				url = "http://api.squaredance.example/index.php/admin/status/messagelist";
				reqSqureList(url, CS_UID, page, row);
				break;
			case 2:// 个人动态
				text_title.setText("个人动态");
				camera_layout.setVisibility(View.GONE);
				url = "http://api.squaredance.example/index.php/admin/status/userstatueList";
				reqSqureList(url, CS_UID, page, row);
				break;
			}
		}
	}

	@Override
	public void OnLoadMore() {
		// Incremented before the request, so after the first page (0) the first load-more asks for
		// page 1.
		page++;
		loadType = true;
		reqSqureList(url, CS_UID, page, row);
	}

	/**
	 * Resets to page 0 and sets replace mode so the worker swaps statusList for a fresh first
	 * page, unless that page fails or comes back empty.
	 */
	@Override
	public void OnRefresh() {
		page = 0;
		loadType = false;
		pulled = true;
		reqSqureList(url, CS_UID, page, row);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_shop_back:
			finish();
			break;
		case R.id.camera_layout:
			// 广场界面发status
			showTalkPop(MySquareActivity.this, v);
			break;
		case R.id.send_btn:
			if (isClickSatus) {
				sendCommentStatus();
			} else {
				sendCommentReply();
			}
			break;
		}
	}

	/**
	 * statusIndex is read when the response arrives, so it reflects the last showEditText call.
	 */
	private void commentStatusResult(Reply reply) {
		// The reply is added to the target status's own reply list in place, then the adapter is
		// told to redraw.
		List<Reply> replyList = statusList.get(statusIndex).getReply_data();
		replyList.add(reply);
		statusList.get(statusIndex).setReply_data(replyList);
		ToastUtil.show(MySquareActivity.this, "评论成功!");
		comment_input.setText("");
		comment_input.setHint("请输入评论");
		mSquareAdapter.notifyDataSetChanged();
	}

	/**
	 * In append mode moreList is added to statusList, and onLoadMoreComplete(true) follows when
	 * the page is null or short: a page of 7 with row 10 ends loading. In replace mode a new
	 * adapter is built over statusList. An empty or null statusList shows the no-data view in
	 * either mode.
	 */
	private void updateAdapter(boolean append) {
		if (statusList != null && statusList.size() > 0) {
			if (append) {
				if (moreList != null) {
					statusList.addAll(moreList);
				}
				mListView.onLoadMoreComplete(false);
				if (moreList == null || moreList.size() < row) {
					mListView.onLoadMoreComplete(true);
				}

				mSquareAdapter.notifyDataSetChanged();
			} else {
				mListView.onRefreshComplete();
				// A first page of, say, 4 items is already shorter than row 10, so load-more is
				// closed at once.
				if (statusList.size() < row) {
					mListView.onLoadMoreComplete(true);
				}
				mSquareAdapter = new SquareAdapter(MySquareActivity.this,
						statusList, MySquareActivity.this);
				mListView.setAdapter(mSquareAdapter);
			}
			isHaveData(true);
		} else {
			mListView.onRefreshComplete();
			isHaveData(false);
		}
	}

	private void isHaveData(boolean haveData) {
		if (haveData) {
			mListView.setVisibility(View.VISIBLE);
			loading_layout.setVisibility(View.GONE);
		} else {
			// The no-data view lives inside the loading layout, so that layout is shown with its
			// progress bar hidden.
			mListView.setVisibility(View.GONE);
			loading_layout.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
			layout_nodata.setVisibility(View.VISIBLE);
		}
	}

	// 发送评论
	public void sendCommentStatus() {
		// The bar and keyboard are closed before validation, so they close even when the input is
		// rejected.
		bottom_comment_layout.setVisibility(View.GONE);
		hideKeyBoard();
		String content = comment_input.getText().toString();
		// The 150 limit is checked on the raw text here; reqReplyComment checks it again after
		// Tools.filterKeyWord has changed the text.
		if (content.length() > 150) {
			ToastUtil.show(MySquareActivity.this, "您输入的评论内容最多不能超过150个中文字符");
		} else if (!TextUtils.isEmpty(content)) {
			if (statusList != null && statusList.size() > 0) {
				// Empty because this comment targets the status, not another user's comment.
				String rUName = "";
				Status item = statusList.get(statusIndex);
				String sid = item.getCS_ID();
				User user = UIConfigManager.getInstanse(MySquareActivity.this)
						.getUser();
				// With no stored user the comment is dropped without a message.
				if (user != null) {
					String uName = user.getCS_Name();
					String uid = user.getCS_ID();
					reqReplyComment(Tools.filterKeyWord(content), sid, uid,
							uName, rUName);
				}
			}
		} else {
			ToastUtil.show(MySquareActivity.this, "评论内容不能为空");
		}
	}

	/**
	 * Same checks as sendCommentStatus, but the target is the reply at commentIndex: its CS_SID
	 * becomes the status id and its author name becomes rUName.
	 */
	public void sendCommentReply() {
		bottom_comment_layout.setVisibility(View.GONE);
		hideKeyBoard();
		String content = comment_input.getText().toString();
		if (content.length() > 150) {
			ToastUtil.show(MySquareActivity.this, "您输入的评论内容最多不能超过150个中文字符");
		} else if (!TextUtils.isEmpty(content)) {
			if (statusList != null && statusList.size() > 0) {
				List<Reply> replyList = statusList.get(statusIndex)
						.getReply_data();
				if (replyList != null && replyList.size() > 0) {
					Reply mReply = replyList.get(commentIndex);
					String sid = mReply.getCS_SID();
					// 被回复的那条评论的创建者
					String rUName = mReply.getCS_Uname();
					User user = UIConfigManager.getInstanse(MySquareActivity.this).getUser();
					if (user != null) {
						String uName = user.getCS_Name();
						String uid = user.getCS_ID();
						reqReplyComment(Tools.filterKeyWord(content), sid,
								uid, uName, rUName);
					}
				}
			}
		} else {
			ToastUtil.show(MySquareActivity.this, "评论内容不能为空");
		}
	}

	/**
	 * Full-screen focusable popup anchored to the bottom; each of the photo, video and text
	 * buttons starts a posting screen with extra "my" set to true and then dismisses the popup.
	 */
	private void showTalkPop(final Context context, final View parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View vPW = inflater.inflate(R.layout.pop_select_talk, null);
		final PopupWindow pw = new PopupWindow(vPW,
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT, true);
		// A background drawable together with outside-touchable lets touches outside the content
		// dismiss the popup.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				pw.dismiss();
			}
		});

		vPW.findViewById(R.id.close_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pw != null) {
							pw.dismiss();
						}
					}
				});
		// 照片
		vPW.findViewById(R.id.btn_paizhao).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the photo path clears the stored send text before opening its
						// screen.
						UIConfigManager.getInstanse(context).setSendText("");
						Intent it = new Intent(context,
								StatusImageActivity.class);
						it.putExtra("my",true);
						context.startActivity(it);
						if (pw != null) {
							pw.dismiss();
						}
					}
				});
		// 视频
		vPW.findViewById(R.id.btn_video).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context,
								StatusVideoActivity.class);
						it.putExtra("my",true);
						context.startActivity(it);
						if (pw != null) {
							pw.dismiss();
						}
					}
				});
		// 文本
		vPW.findViewById(R.id.btn_text).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context,
								StatusTextActivity.class);
						it.putExtra("my",true);
						context.startActivity(it);
						if (pw != null) {
							pw.dismiss();
						}
					}
				});
		// 取消
		vPW.findViewById(R.id.btn_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pw != null) {
							pw.dismiss();
						}
					}
				});
		pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * A non-null reply from getReplyStatus goes to the handler as message 2 with the reply as obj;
	 * null is reported as message 3.
	 */
	public void reqReplyComment(final String CS_Content, final String CS_SID,final String CS_UID, final String CS_Uname,final String CS_RUName) {
		if (CS_Content.length()>150) {
			ToastUtil.show(MySquareActivity.this, "您输入的评论内容最多不能超过150个中文字符");
		
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					Reply reply = ps.getReplyStatus(MySquareActivity.this,	CS_Content, CS_SID, CS_UID, CS_Uname, CS_RUName);
					if (reply != null) {
						mHandler.obtainMessage(2, reply).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(3);
					}
				}
			}).start();
			
		}
	}

	/**
	 * The page, row and loadType are captured per call; updateAdapter appends the page on the main
	 * thread.
	 */
	public void reqSqureList(final String url, final String CS_UID, final int page, final int row) {
		// Mode and refresh flag are captured now so a later call that changes loadType or pulled
		// cannot affect this request; clearing pulled limits the keep rule to the request
		// OnRefresh started.
		final boolean append = loadType;
		final boolean keep = pulled;
		pulled = false;
		new Thread(new Runnable() {
					@Override
					public void run() {
						if (append) {
							// moreList is kept so updateAdapter can append it and check the size
							// of the last page.
							moreList = ps.getSquareNewMsgList( MySquareActivity.this, from, url, CS_UID, page, row);
						} else {
							List<Status> list = ps.getSquareNewMsgList( MySquareActivity.this, from, url, CS_UID, page, row);
							// A pull to refresh that fails or comes back empty keeps the statuses shown.
							if (!keep || list != null && list.size() > 0) {
								statusList = list;
							}
						}
						// arg1 carries the captured mode to the main thread: 1 for append, 0 for
						// replace.
						mHandler.obtainMessage(1, append ? 1 : 0, 0).sendToTarget();
					}
				}).start();
	}
	
	/**
	 * Records which status, and in reply mode which comment, the bar targets; the reply hint uses
	 * that comment's getReply_nicheng, then the input takes focus and the keyboard opens.
	 */
	public void showEditText(int position,int commentPostion, boolean clickSatus) {
		this.statusIndex = position;
		this.commentIndex= commentPostion;
		this.isClickSatus = clickSatus;
		if (isClickSatus) {
			comment_input.setHint("我来评论");
		
		}else {
			Reply item = statusList.get(position).getReply_data().get(commentPostion);
			comment_input.setHint("回复" + item.getReply_nicheng());
		}
		bottom_comment_layout.setVisibility(View.VISIBLE);
		comment_input.setFocusable(true);
		comment_input.setFocusableInTouchMode(true);
		comment_input.requestFocus();
		openKeyBoard();
	}
	private void openKeyBoard() {
		InputMethodManager imm = (InputMethodManager) comment_input
				.getContext().getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so it opens here only if it is currently
		// hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(MySquareActivity.INPUT_METHOD_SERVICE);
		// isActive() without an argument reports whether any view is active in the input method;
		// the keyboard is then hidden using the input field's window token.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			if (comment_input != null) {
				imm.hideSoftInputFromWindow(comment_input.getWindowToken(), 0);
			}
		}
	}
}
