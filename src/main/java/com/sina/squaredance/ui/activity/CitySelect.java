package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.squaredance.R;
import com.sina.squaredance.adapter.CommonAdapter;
import com.sina.squaredance.doman.CityBean;
import com.sina.squaredance.ui.fragment.SquareFragment;
import com.sina.squaredance.utils.ViewHolder;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 选择城市：城市列表来自应用自带的 res/raw/city.json（按首字母排好），点中的城市名以 "name" 返回，
 * 结果码为 SquareFragment.SELECT_CITY_REQUEST（广场按结果码判断）
 */
public class CitySelect extends Activity implements AdapterView.OnItemClickListener {
	private List<CityBean> cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		cityList = new Gson().fromJson(
				new InputStreamReader(getResources().openRawResource(R.raw.city), StandardCharsets.UTF_8),
				new TypeToken<List<CityBean>>() {
				}.getType());
		ListView listView = (ListView) findViewById(R.id.city_list);
		listView.setAdapter(new CommonAdapter<CityBean>(this, cityList, R.layout.item_city) {
			@Override
			public void convert(ViewHolder helper, CityBean item) {
				// 每个字母只在它的第一个城市上方显示
				int position = cityList.indexOf(item);
				TextView letter = (TextView) helper.getView(R.id.city_letter);
				letter.setText(item.getSortLetters());
				boolean first = position == 0
						|| !item.getSortLetters().equals(cityList.get(position - 1).getSortLetters());
				letter.setVisibility(first ? View.VISIBLE : View.GONE);
				((TextView) helper.getView(R.id.city_name)).setText(item.getCS_Name());
			}
		});
		listView.setOnItemClickListener(this);
		findViewById(R.id.img_shop_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("name", cityList.get(position).getCS_Name());
		setResult(SquareFragment.SELECT_CITY_REQUEST, data);
		finish();
	}
}
