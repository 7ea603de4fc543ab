/*
 * Shows a city's square feed of posts in a pull-to-refresh list and lets the user comment on a
 * post or reply to a comment. Every network call goes through PublicService on a new thread, and
 * each result comes back to mHandler by message code: 1 for a list result, 2 for a saved reply, 3
 * for a failed reply and 4 for a new-message check. As a result, views are only changed on the
 * main thread. Paging state (page, row, loadType, pulled) is set by the refresh, load-more and
 * city paths before reqSqureList runs. The comment target (statusIndex, commentIndex,
 * isClickSatus) is set by showEditText before the send button is pressed.
 */
package com.sina.squaredance.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.adapter.SquareAdapter;
import com.sina.squaredance.doman.NewMessage;
import com.sina.squaredance.doman.Reply;
import com.sina.squaredance.doman.Status;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.ui.activity.CitySelect;
import com.sina.squaredance.ui.activity.MainActivity;
import com.sina.squaredance.ui.activity.MySquareActivity;
import com.sina.squaredance.ui.activity.StatusImageActivity;
import com.sina.squaredance.ui.activity.StatusTextActivity;
import com.sina.squaredance.ui.activity.StatusVideoActivity;
import com.sina.squaredance.ui.widget.RefreshListView;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.util.List;

/**
 * Listens for clicks on the city, camera, new-message and send views, and acts as both the refresh
 * listener and the load-more listener of the list.
 */
public class SquareFragment extends Fragment implements View.OnClickListener,
        RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

    /**
     * Set in onAttach. The host must be a MainActivity or the cast throws ClassCastException. It
     * is passed to SquareAdapter together with getActivity().
     */
    private MainActivity mActivity;

    private LinearLayout camera_layout;
    private RefreshListView mListView;
    private SquareAdapter mSquareAdapter;
    private RelativeLayout bottom_comment_layout;

    private EditText comment_input;
    private Button send_btn;
    private LinearLayout loading_layout;
    private LinearLayout layout_nodata;
    private ProgressBar loadProgressBar;
    private TextView tv_hint;
    private LinearLayout city_layout;
    private TextView city_name_text;

    /**
     * Passed as the request code to CitySelect. onActivityResult matches this value against the
     * result code, so the city changes only when CitySelect finishes with result code 1.
     */
    public static final int SELECT_CITY_REQUEST = 1;
    /**
     * Default city until onActivityCreated finds a saved location city or the user picks one.
     * Every list request is made for this city.
     */
    private String cityName = "北京";

    UIConfigManager config;
    /**
     * Zero-based page index sent with each list request. Refresh and city changes reset it to 0,
     * and load-more adds one; with row = 10, page 1 asks for the second ten posts.
     */
    private int page = 0;
    private int row = 10;
    /**
     * False means the next list result replaces statusList (refresh or first load); true means it
     * is appended (load more). reqSqureList captures it for its result, so it must be set before
     * reqSqureList is called.
     */
    private boolean loadType = false;
    /** True from a pull to refresh until reqSqureList captures it. */
    private boolean pulled = false;
    /**
     * Posts currently shown. A non-append result replaces it as a whole, and load-more grows it by
     * moreList. It is assigned on the worker thread in reqSqureList and read on the main thread.
     */
    private List<Status> statusList;
    /**
     * Last load-more page. updateAdapter(true) appends it and uses its size to detect the end of
     * the feed.
     */
    private List<Status> moreList;
    private PublicService ps = PublicService.getInstance();
    /**
     * Position in statusList of the post the comment box targets; set by showEditText and read
     * on the main thread when the reply comes back.
     */
    private int statusIndex;

    /**
     * Index, within the target post's reply list, of the comment being answered. It is only read
     * when isClickSatus is false.
     */
    private int commentIndex;
    /**
     * True when the box comments on a post itself, false when it replies to a comment. It decides
     * which send method the send button runs.
     */
    private boolean isClickSatus;
    private RelativeLayout new_message_layout;
    private NewMessage newMessage;
    /**
     * 判断用户是否手动选择城市
     */
    public static boolean isHandSelectCity = false;

    /**
     * Created on the main thread, so every case runs there. For code 1, msg.arg1 carries
     * reqSqureList's append flag as 1 or 0.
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
                    ToastUtil.show(getActivity(), "评论失败");
                    break;
                case 4:
                    // The latest check's result, kept here on the main thread; null means it found nothing.
                    newMessage = (NewMessage) msg.obj;
                    if(newMessage != null){
                        new_message_layout.setVisibility(View.VISIBLE);
                    }else{
                        new_message_layout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_square, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        config = UIConfigManager.getInstanse(getActivity());
        // Without a network no request is made, and the no-data panel is shown with the offline
        // hint.
        if (Tools.isNetWorkAvilable(getActivity())) {
            String city = config.getLocationCity();
            if (!TextUtils.isEmpty(city)) {
                cityName = city;
                city_name_text.setText(cityName);
            }
            // First load: loadType and pulled are still false, so the result replaces statusList
            // even when it is empty.
            page = 0;
            reqSqureList(cityName, page, row);
        } else {
            ToastUtil.show(getActivity(), "当前无网络 请检查设置");
            isHaveData(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    private void initView(View view) {

        loading_layout = (LinearLayout) view.findViewById(R.id.layout_loading);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        loadProgressBar = (ProgressBar) view
                .findViewById(R.id.loadProgressBar);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        city_layout = (LinearLayout) view.findViewById(R.id.city_layout);
        city_name_text = (TextView) view.findViewById(R.id.city_name);
        camera_layout = (LinearLayout) view.findViewById(R.id.camera_layout);
        new_message_layout = (RelativeLayout)view.findViewById(R.id.new_message_layout);
        mListView = (RefreshListView) view.findViewById(R.id.pull_refresh_list);
        bottom_comment_layout = (RelativeLayout) view
                .findViewById(R.id.bottom_comment_layout);
        comment_input = (EditText) view.findViewById(R.id.comment_input);
        send_btn = (Button) view.findViewById(R.id.send_btn);

        city_layout.setOnClickListener(this);
        camera_layout.setOnClickListener(this);
        new_message_layout.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);

        // Item clicks are accepted but do nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            }
        });

        // Tapping the comment overlay closes the keyboard and hides the box without sending.
        bottom_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                bottom_comment_layout.setVisibility(View.GONE);
            }
        });

    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Each resume queues one new-message check, which runs a second later (see reqNewMessage).
        reqNewMessage();
    }

    @Override
    public void OnLoadMore() {
        // Example: after page 0, a load-more asks for page 1 with 10 rows. The result goes to
        // moreList, not to statusList.
        page++;
        loadType = true;
        reqSqureList(cityName, page, row);
    }

    @Override
    public void OnRefresh() {
        // Marking the request as pulled lets reqSqureList keep the current posts when the refresh
        // returns nothing.
        page = 0;
        loadType = false;
        pulled = true;
        reqSqureList(cityName, page, row);
    }

    @Override
    public void onClick(View v) {

        // While offline, every click, the send button included, only shows a toast.
        if (!Tools.isNetWorkAvilable(getActivity())) {
            ToastUtil.show(getActivity(), "当前无网络 请检查设置");
        } else {
            switch (v.getId()) {
            case R.id.camera_layout:
                showTalkPop(getActivity(), v);
                break;
            case R.id.send_btn:

                if (isClickSatus) {
                    sendCommentStatus();
                } else {
                    sendCommentReply();
                }

                break;
            case R.id.city_layout:
                // The flag is set before CitySelect opens, even if the user then leaves without
                // choosing.
                isHandSelectCity = true;
                Intent intent = new Intent();
                intent.setClass(getActivity(), CitySelect.class);
                startActivityForResult(intent, SELECT_CITY_REQUEST);
                break;
            case R.id.new_message_layout:
                new_message_layout.setVisibility(View.GONE);
                // Opens MySquareActivity with 1 and the CS_SID from the last check. case 4 makes
                // the banner visible only together with a non-null newMessage.
                MySquareActivity.start(getActivity(), 1, newMessage.getCS_SID());
            break;
            default:
                break;
            }
        }

    }

    @SuppressWarnings("deprecation")
    private void updateAdapter(boolean append) {
        if(getActivity() == null){
            return;
        }
        
        // The screen width in pixels is handed to SquareAdapter on each rebuild.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The emptiness check comes before the append flag, so a load-more with an empty
        // statusList also takes the else branch.
        if (statusList != null && statusList.size() > 0) {

            if (append) {
                if (moreList != null) {
                    // 向原有的集合中添加更多的数据, on the main thread, never under a layout pass
                    statusList.addAll(moreList);
                }
                // Example with row = 10: a load-more that returns 10 posts leaves load-more
                // enabled. One that returns 4 posts, or null, is followed by
                // onLoadMoreComplete(true).
                mListView.onLoadMoreComplete(false);
                if (moreList == null || moreList.size() < row) {
                    // 隐藏加载更多视图
                    mListView.onLoadMoreComplete(true);
                }
                mSquareAdapter.notifyDataSetChanged();
            } else {
                // Refresh and first load build a new adapter around the current statusList instead
                // of notifying the old one. This fragment is also passed to the adapter.
                mListView.onRefreshComplete();
                mSquareAdapter = new SquareAdapter(mActivity, getActivity(),
                        statusList, this, width);
                mListView.setAdapter(mSquareAdapter);
            }

            isHaveData(true);
        } else {
            // A null or empty result on the first load or a city change replaces the whole list
            // with the empty view.
            mListView.onRefreshComplete();
            isHaveData(false);
        }
    }

    /**
     * Runs for code 2. It appends the saved reply to the post at the current statusIndex, whose
     * reply list must be non-null, then redraws the rows.
     */
    private void commentStatusResult(Reply reply) {
        // 更新 Adapter的数据源
        List<Reply> replyList = statusList.get(statusIndex).getReply_data();
        replyList.add(reply);
        statusList.get(statusIndex).setReply_data(replyList);

        ToastUtil.show(getActivity(), "评论成功!");
        // Clears the box so the next comment starts empty.
        comment_input.setText("");
        comment_input.setHint("请输入评论");
        mSquareAdapter.notifyDataSetChanged();
    }

    // 判断是否已经接收到数据
    private void isHaveData(boolean haveData) {
        if (haveData) {
            mListView.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        case SELECT_CITY_REQUEST:
            updateCityInfo(data);
            break;
        default:
            break;
        }
    }
    
    /**
     * 更新城市
     * @param data
     */
    public void updateCityInfo(Intent data){
     // 更新选取的城市 布局内容
        isHandSelectCity = true;
        // The chosen city arrives in the extra "name". data and its extras must be non-null or
        // this throws.
        cityName = data.getExtras().getString("name");
        city_name_text.setText(cityName + " ");
        // Resets to a replacing load. pulled stays false, so an empty result for the new city
        // clears the list and shows the empty view.
        page = 0;
        loadType = false;
        reqSqureList(cityName, page, row);
    }
    /**
     * 评论广场
     */
    public void sendCommentStatus() {

        // Length is counted in Java chars, so 150 allows 150 Chinese characters. Over the limit,
        // the box stays open for editing.
        String content = comment_input.getText().toString();

        if (content.length() > 150) {
            ToastUtil.show(getActivity(), "您输入的评论内容最多不能超过150个中文字符");
        } else {
            bottom_comment_layout.setVisibility(View.GONE);
            hideKeyBoard();
            // Empty text closes the box and shows a toast. A non-empty comment is sent only when
            // posts exist and a stored user exists; otherwise nothing is sent and nothing is
            // shown.
            if (!TextUtils.isEmpty(content)) {
                if (statusList != null && statusList.size() > 0) {
                    // A comment on the post itself names no replied-to user, so the target name is
                    // empty.
                    String rUName = "";
                    Status item = statusList.get(statusIndex);
                    String sid = item.getCS_ID();
                    User user = UIConfigManager.getInstanse(getActivity())
                            .getUser();
                    if (user != null) {
                        String uName = user.getCS_Name();
                        String uid = user.getCS_ID();
                        reqReplyComment(content, sid, uid, uName, rUName);
                    }
                }

            } else {
                ToastUtil.show(getActivity(), "评论内容不能为空");
            }
        }

    }

    /**
     * 回复评论
     */
    public void sendCommentReply() {
        // Unlike sendCommentStatus, the box closes before the length check, so an over-long reply
        // is dismissed along with the toast.
        bottom_comment_layout.setVisibility(View.GONE);
        hideKeyBoard();
        String content = comment_input.getText().toString();

        if (content.length() > 150) {
            ToastUtil.show(getActivity(), "您输入的评论内容最多不能超过150个中文字符");
        } else {

            if (!TextUtils.isEmpty(content)) {
                if (statusList != null && statusList.size() > 0) {
                    List<Reply> replyList = statusList.get(statusIndex)
                            .getReply_data();
                    if (replyList != null && replyList.size() > 0) {
                        // A reply goes to the answered comment's CS_SID, with that comment's
                        // CS_Uname as the target name. commentIndex must fall inside the reply
                        // list.
                        Reply mReply = replyList.get(commentIndex);
                        String sid = mReply.getCS_SID();
                        String rUName = mReply.getCS_Uname();
                        User user = UIConfigManager.getInstanse(getActivity())
                                .getUser();
                        if (user != null) {
                            String uName = user.getCS_Name();
                            String uid = user.getCS_ID();
                            reqReplyComment(Tools.filterKeyWord(content), sid, uid, uName, rUName);
                        }
                    }

                }

            } else {
                ToastUtil.show(getActivity(), "评论内容不能为空");
            }
        }

    }

    /**
     * Shows a full-screen, focusable popup at the bottom with photo, video and text posting
     * choices. Each choice starts its activity from context and dismisses the popup; close and
     * cancel only dismiss it.
     */
    private void showTalkPop(final Context context, View parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vPW = inflater.inflate(R.layout.pop_select_talk, null);
        final PopupWindow pw = new PopupWindow(vPW, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that touches outside the popup and the back key can
        // dismiss it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pw.dismiss();
            }
        });
        vPW.findViewById(R.id.close_layout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (pw != null) {
                            pw.dismiss();
                        }
                    }
                });
        // 拍照-----------------
        vPW.findViewById(R.id.btn_paizhao).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 清空之前存储的状态
                        UIConfigManager.getInstanse(context).setSendText("");
                        Intent it = new Intent(context, StatusImageActivity.class);
                        it.putExtra("my", false);
                        context.startActivity(it);
                        if (pw != null) {
                            pw.dismiss();
                        }
                    }
                });
        // 录视频-----------------
        vPW.findViewById(R.id.btn_video).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent(context, StatusVideoActivity.class);
                        context.startActivity(it);
                        if (pw != null) {
                            pw.dismiss();
                        }
                    }
                });
        // 发文字-----------------
        vPW.findViewById(R.id.btn_text)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent(context, StatusTextActivity.class);
                        context.startActivity(it);
                        if (pw != null) {
                            pw.dismiss();
                        }
                    }
                });

        vPW.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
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
     * 
     * @param CS_Content 评论内容
     * @param CS_SID 审批文ID*
     * @param CS_UID 评论人UID*
     * @param CS_Uname 评论人NAME*
     * @param CS_RUName 评审文人NAME*
     */
    public void reqReplyComment(final String CS_Content, final String CS_SID,
            final String CS_UID, final String CS_Uname, final String CS_RUName) {

        // Checks the raw length again, then filters the text with Tools.filterKeyWord on a worker
        // thread before sending. A non-null Reply posts code 2 to update the post; null posts code
        // 3 for the failure toast.
        if (CS_Content.length() > 150) {
            ToastUtil.show(getActivity(), "您输入的评论内容最多不能超过150个中文字符");
        } else {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    Reply reply = ps.getReplyStatus(getActivity(), Tools.filterKeyWord(CS_Content),
                            CS_SID, CS_UID, CS_Uname, CS_RUName);
                    if (reply != null) {
                        mHandler.obtainMessage(2, reply).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(3);
                    }
                }
            }).start();
        }

    }

    public void reqSqureList(final String CS_City, final int page,
            final int row) {
        // The flags are read on the calling thread before the worker starts, so a later refresh or
        // load-more cannot change how this result is applied. pulled is cleared so that only this
        // request may keep old posts.
        final boolean append = loadType;
        final boolean keep = pulled;
        pulled = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Load-more results only land in moreList. Replacing results go through the keep
                // check below.
                if (append) {
                    moreList = ps.getSquareList(getActivity(), CS_City,
                            page, row);
                } else {
                    List<Status> list = ps.getSquareList(getActivity(), CS_City,
                            page, row);
                    // A pull to refresh that fails or comes back empty keeps the posts shown.
                    if (!keep || list != null && list.size() > 0) {
                        statusList = list;
                    }
                }
                // Code 1 is posted after every request, including kept or null results, so the
                // refresh or load-more indicator is always stopped.
                mHandler.obtainMessage(1, append ? 1 : 0, 0).sendToTarget();
            }
        }).start();

    }

    /**
     * Waits 1000 ms on the main thread, then queries on a worker thread. With no stored user
     * nothing is posted, and the banner keeps its state.
     */
    private void reqNewMessage() {
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        User user = config.getUser();
                        if(user != null){
                            String cid = user.getCS_ID();
                            mHandler.obtainMessage(4, ps.getNewMessage(getActivity(), cid)).sendToTarget();
                        }
                    }
                }).start();
            
            }
        },1000);
    }

    
    /**
     * 弹出文本编辑框
     * 
     * @param clickSatus
     *            判断是否是点击 动态广场
     */
    public void showEditText(int position, int commentPostion,
            boolean clickSatus) {
        // Stores the target for the send button: the post position and, for replies, the comment
        // position within that post's reply list.
        statusIndex = position;
        commentIndex = commentPostion;
        isClickSatus = clickSatus;
        if (isClickSatus) {
            comment_input.setHint("我来评论");
        } else {
            // For replies, the hint names the answered comment's nickname. position and
            // commentPostion must index existing entries.
            Reply item = statusList.get(position).getReply_data()
                    .get(commentPostion);

            comment_input.setHint("回复" + item.getReply_nicheng());
        }
        bottom_comment_layout.setVisibility(View.VISIBLE);
        // The input is made focusable before requestFocus, and the keyboard opens only after the
        // box is visible.
        comment_input.setFocusable(true);
        comment_input.setFocusableInTouchMode(true);
        comment_input.requestFocus();
        openKeyBoard();
    }

    private void openKeyBoard() {
        InputMethodManager imm = (InputMethodManager) comment_input
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so it opens the keyboard when it is closed.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    private void hideKeyBoard() {

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() without a view reports whether any view is served by the input method. The
        // keyboard is then hidden through comment_input's window token.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            if (comment_input != null) {
                imm.hideSoftInputFromWindow(comment_input.getWindowToken(), 0);// 隐藏键盘
            }

        }
    }
}
