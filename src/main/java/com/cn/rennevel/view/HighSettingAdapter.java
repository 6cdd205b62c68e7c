/*
 * Backs the list of SortableItem options in the advanced-settings popup. Each row is inflated from
 * option_item once and then reused through a HighSettingViewHolder stored as its tag. The row
 * layout's view id is set to the item's sort order, which HighSettingItemClickListener reads back
 * as the chosen option.
 */
package com.cn.rennevel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.SortableItem;

import java.util.List;

class HighSettingAdapter extends BaseAdapter {
	final HighersettingActivity activity;
	List items;
	private LayoutInflater inflater;

	public HighSettingAdapter(final HighersettingActivity activity, final Context context,List items) { 
		this.activity = activity;
		this.items = items; 
		inflater = LayoutInflater.from(context);
	} 

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself rather than the list element, so any caller that needs the
	 * SortableItem must index items directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HighSettingViewHolder holder;
		if(convertView == null){
			// Inflating with a null parent means the inflater does not apply the XML root's layout
			// params.
			convertView = inflater.inflate(R.layout.option_item, null);
			holder = new HighSettingViewHolder();
			holder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
			holder.text = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else{
			holder = (HighSettingViewHolder)convertView.getTag();
		}
		SortableItem item = (SortableItem)items.get(position);
		// The sort order becomes the view id. For example, an item with order 3 gives the row id
		// 3, and a click then saves and shows 3.
		holder.layout.setId(item.getSortOrder());
		holder.text.setText(item.getName());
		bindClickListener(holder.layout, item, position);
		return convertView;
	}
	
    private void bindClickListener(final LinearLayout layout,final SortableItem item,int position){
		// A new listener is attached on every bind, including for recycled rows. It ignores item
		// and position and uses only the clicked view's id.
		layout.setOnClickListener(new HighSettingItemClickListener(HighSettingAdapter.this));
	}
}
