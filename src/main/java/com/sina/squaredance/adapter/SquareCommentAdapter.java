/*
 * Renders each reply of one post as a single line of colored HTML text for the comment list nested
 * in a feed row. A plain comment reads as the writer's nickname, a colon and the content. When the
 * reply names a target user, a reply label and the target's nickname follow the writer's name.
 * getItem and getItemId return the position.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.Reply;

import java.util.List;

public class SquareCommentAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflter;
	private List<Reply> replytList;
	

	public SquareCommentAdapter(Context context, List<Reply> replytList){
		this.context = context;
		this.replytList = replytList;
		inflter = LayoutInflater.from(context);
	}

	public int getCount() {
		return replytList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// every row is inflated anew, recycled views are not reused
		if(true){
			holder = new ViewHolder();
			view = inflter.inflate(R.layout.item_square_comment, null);
			holder.comment_content = (TextView) view.findViewById(R.id.comment_content);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		Reply item = replytList.get(position);
		

		String content = item.getCS_Content();
		String uname = item.getCS_Uname();
		String runame = item.getCS_RUname();
		String nichen=item.getReply_nicheng();
		String rennichen = item.getReply_Rnicheng();
		
		// The branch is chosen by whether CS_RUname is empty, but the names displayed are the
		// nicknames: nichen for the writer and rennichen for the target.
		if(TextUtils.isEmpty(runame)){
			holder.comment_content.setText(Html.fromHtml("<font size=\"3\" color=\"#5f75a7\">"+nichen+": </font>"+"<font size=\"3\" color=\"#313131\">"+content+"</font>"));
		}else{
			holder.comment_content.setText(Html.fromHtml("<font size=\"3\" color=\"#5f75a7\">"+nichen+"</font>"+"<font size=\"4\" color=\"#313131\"> 回复 </font>"+"<font size=\"3\" color=\"#5f75a7\">"+rennichen+" : </font>"+"<font size=\"3\" color=\"#313131\">"+content+"</font>"));
		}

		return view;
	}
	
	class ViewHolder{
		private TextView comment_content;
	}
}
