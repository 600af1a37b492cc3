/*
 * Feeds the city list: each row shows a city's Chinese name. The row's title shows the uppercase
 * pinyin initial only where that initial differs from the row above, so cities sorted by pinyin
 * appear grouped under letter headings. updateListView swaps in a filtered list and redraws.
 */
package com.obbenex.ikair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbenex.ikair.R;
import com.obbenex.ikair.model.City;
import com.obbenex.ikair.util.ArrayUtil;
import com.obbenex.ikair.util.PingYinUtil;

import java.util.List;

/**
 * 城市列表：城市名，首字母变化处显示首字母标题
 */
public class CityAdapter extends BaseAdapter {
	private Context mContext;
	private List<City> list;

	/**
	 * Keeps the caller's list by reference, not a copy.
	 */
	public CityAdapter(Context mContext, List<City> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 搜索过滤后更新列表
	 */
	public void updateListView(List<City> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing on the missing
		// list.
		return ArrayUtil.isEmpty(list) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; everything below is set on every call.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.select_city_item, null);
		}
		TextView tv_citiy_title = (TextView) convertView.findViewById(R.id.tv_citiy_title);
		TextView tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
		String letter = letter(position);
		// Both branches set visibility because a recycled row may still carry the previous row's
		// title. Example: 深圳 following 上海 both give S, so the second row hides its title.
		if (position == 0 || !letter.equals(letter(position - 1))) {
			tv_citiy_title.setVisibility(View.VISIBLE);
			tv_citiy_title.setText(letter);
		} else {
			tv_citiy_title.setVisibility(View.GONE);
		}
		tv_city_name.setText(list.get(position).getcName());
		return convertView;
	}

	/**
	 * Only the first character of cName is converted, so cName must be non-empty; substring(0, 1)
	 * throws on an empty name.
	 */
	private String letter(int position) {
		return PingYinUtil.converterToFirstSpell(list.get(position).getcName().substring(0, 1))
				.toUpperCase();
	}
}
