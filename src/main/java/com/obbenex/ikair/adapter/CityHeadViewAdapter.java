/*
 * Feeds the hot-city grid from a plain array of names, one button per entry; a null array gives an
 * empty grid.
 */
package com.obbenex.ikair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obbenex.ikair.R;

/**
 * 热门城市，每个城市一个按钮
 */
public class CityHeadViewAdapter extends BaseAdapter {
	private Context mContext;
	private String[] datas;

	public CityHeadViewAdapter(Context mContext, String[] datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no row is recycled; the button text is then set on every call so a
		// reused row never keeps a stale name.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.city_headview_item, null);
		}
		((Button) convertView.findViewById(R.id.button)).setText(datas[position]);
		return convertView;
	}
}
