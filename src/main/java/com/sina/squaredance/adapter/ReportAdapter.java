/*
 * Lists report options, and each row shows its text plus a check mark when that option is
 * selected. Every getView call inflates a new item_report row and reads the Report at that
 * position. The adapter only reads the select value and never changes it, so selection changes
 * have to be made on the list items before the view is refreshed.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.Report;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class ReportAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflter;
	private List<Report> reportList;
	private final KJBitmap kjb = new KJBitmap();

	public ReportAdapter(Context context, List<Report> reportList) {
		this.context = context;
		this.reportList = reportList;
		inflter = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return reportList.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// 不复用convertView，每次重新创建
		if (true) {
			holder = new ViewHolder();
			view = inflter.inflate(R.layout.item_report, null);
			holder.selectLogo = (ImageView) view
					.findViewById(R.id.report_select);
			holder.content = (TextView) view.findViewById(R.id.report_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Report temp = reportList.get(position);

		int selectFlag = temp.getSelect();
		holder.content.setText(temp.getContent());

		// Only a value of 1 shows the mark; 0 or any other value hides it with GONE, so it also
		// takes no space.
		if (selectFlag == 1) {
			holder.selectLogo.setVisibility(View.VISIBLE);
		} else {
			holder.selectLogo.setVisibility(View.GONE);
		}

		return view;
	}

	class ViewHolder {
		private ImageView selectLogo;
		private TextView content;
	}
}
