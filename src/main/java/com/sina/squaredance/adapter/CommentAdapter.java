/*
 * Turns a list of Comment into rows built without XML. A Row holder creates the views once per new
 * view and is kept in the view's tag for reuse. getView fills the row from the comment and loads
 * the avatar through one shared KJBitmap.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.Comment;
import com.sina.squaredance.ui.widget.CircleImageView;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * A video's comments: each row the writer's avatar, nickname (the account name when there is
 * none), time and text. The rows are built in code.
 */
public class CommentAdapter extends BaseAdapter {

	private final Context context;
	private final List<Comment> commentList;
	private final KJBitmap kjb = new KJBitmap();

	public CommentAdapter(Context context, List<Comment> commentList) {
		this.context = context;
		this.commentList = commentList;
	}

	public int getCount() {
		return commentList.size();
	}

	public Object getItem(int position) {
		return commentList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a comment when the list changes.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		Row row;
		if (view == null) {
			row = new Row();
			view = row.build(context);
			view.setTag(row);
		} else {
			row = (Row) view.getTag();
		}
		Comment item = commentList.get(position);
		// The placeholder is set first so that a reused row does not keep showing the previous
		// comment's avatar while KJBitmap loads the new one.
		row.logo.setImageResource(R.drawable.music_touxiang);
		kjb.display(row.logo, item.getCS_Logo());
		row.name.setText(TextUtils.isEmpty(item.getCS_Nichen()) ? item.getCS_Name() : item.getCS_Nichen());
		row.time.setText(item.getCS_AddTime());
		row.content.setText(item.getCS_Content());
		return view;
	}

	private static class Row {
		CircleImageView logo;
		TextView name, time, content;

		View build(Context context) {
			// Density converts dp to pixels. At density 2.0 the 40dp avatar is 80 pixels square
			// and the 10dp padding is 20 pixels.
			float dp = context.getResources().getDisplayMetrics().density;
			LinearLayout layout = new LinearLayout(context);
			layout.setPadding((int) (10 * dp), (int) (8 * dp), (int) (10 * dp), (int) (8 * dp));
			logo = new CircleImageView(context, null);
			layout.addView(logo, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding((int) (10 * dp), 0, 0, 0);
			LinearLayout top = new LinearLayout(context);
			// Weight 1 gives the name whatever width the time leaves, which pushes the time to the
			// right edge of the top line.
			name = text(context, top, "#5f75a7", 1);
			time = text(context, top, "#a7a7a7", 0);
			time.setGravity(Gravity.RIGHT);
			texts.addView(top);
			content = text(context, texts, "#313131", 0);
			// Width 0 with weight 1 lets the text column fill the space left beside the avatar.
			layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			return layout;
		}

		private static TextView text(Context context, LinearLayout parent, String color, float weight) {
			TextView v = new TextView(context);
			v.setTextColor(Color.parseColor(color));
			// A weighted view gets width 0 so that LinearLayout sizes it from the weight; the
			// others wrap their content.
			parent.addView(v, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, weight));
			return v;
		}
	}
}
