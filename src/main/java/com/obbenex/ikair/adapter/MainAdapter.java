/*
 * Feeds a list with one row per pollutant value and AQI string pair added through setData. The two
 * lists grow together, so a row index picks matching entries from both. getView reuses row views
 * through a Holder kept as the view tag. It maps the AQI number to one of six category labels and
 * shows a date derived from the row position.
 */
package com.obbenex.ikair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbenex.ikair.R;
import com.obbenex.ikair.util.ArrayUtil;
import com.obbenex.ikair.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends BaseAdapter {

	/**
	 * Parallel to aqiList: setData appends to both, so index n in each belongs to the same row.
	 * getCount uses only this list's size.
	 */
	private List<String> valueList = new ArrayList<String>();
	private List<String> aqiList = new ArrayList<String>();

	/**
	 * Labels are indexed by the AQI bands tested in getView: 0 and below up to 50, 51–100,
	 * 101–150, 151–200, 201–300, and above 300.
	 */
	String[] classes = { "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染" };

	Context mContext;

	public MainAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Rows are only ever appended at the end, and each call asks the attached list to redraw.
	 */
	public void setData(String value, String aqi) {
		valueList.add(value);
		aqiList.add(aqi);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero when ArrayUtil.isEmpty reports the list empty, otherwise its size, which the list
		// uses to bound the positions passed to getView.
		return ArrayUtil.isEmpty(valueList) ? 0 : valueList.size();
	}

	@Override
	public Object getItem(int position) {
		return ArrayUtil.isEmpty(valueList) ? null : valueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// A new row inflates the layout and looks up its seven TextViews once. A recycled row gets
		// them back from its tag, so findViewById is not repeated on scroll.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = View.inflate(mContext, R.layout.main_listview_item, null);
			mHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.tv_AQIname = (TextView) convertView.findViewById(R.id.tv_AQIname);
			mHolder.tv_AQIvalue = (TextView) convertView.findViewById(R.id.tv_AQIvalue);
			mHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// The AQI string must parse as an int, or parseInt throws NumberFormatException. Example:
		// "135" fails the first two tests and matches 101–150, showing classes[2]. 350 falls
		// through to classes[5].
		int i = Integer.parseInt(aqiList.get(position));
		if (i <= 50) {
			mHolder.tv_desc.setText(classes[0]);
		} else if (i >= 51 && i <= 100) {
			mHolder.tv_desc.setText(classes[1]);
		} else if (i >= 101 && i <= 150) {
			mHolder.tv_desc.setText(classes[2]);
		} else if (i >= 151 && i <= 200) {
			mHolder.tv_desc.setText(classes[3]);
		} else if (i >= 201 && i <= 300) {
			mHolder.tv_desc.setText(classes[4]);
		} else {
			mHolder.tv_desc.setText(classes[5]);
		}

		mHolder.tv_value.setText(valueList.get(position));
		// Row n shows characters 5 to 10 of TimeUtil.dateAfterDays(n + 1), so row 0 uses argument
		// 1. The returned string must have at least 11 characters.
		mHolder.tv_time.setText(TimeUtil.dateAfterDays(position + 1).subSequence(5, 11));
		mHolder.tv_AQIvalue.setText(aqiList.get(position));
		return convertView;
	}

	/**
	 * Caches one row's views; an instance is attached to each inflated row with setTag.
	 */
	class Holder {
		TextView tv_value;// 浓度值
		TextView tv_name;// 污染物名称
		TextView tv_unit;// 浓度单位
		TextView tv_time;// 日期
		TextView tv_AQIname;// AQI类型
		TextView tv_AQIvalue;// AQI值
		TextView tv_desc;// AQI等级
	}

}
