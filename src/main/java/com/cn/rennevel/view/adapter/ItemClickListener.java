/*
 * Opens the action menu for a tapped contact row, reading the entry from the ContactView's current
 * adapter and passing the row position on so that a later delete can remove that row.
 */
package com.cn.rennevel.view.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.cn.rennevel.calling.CallLogEntry;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final ContactView owner;
	

	ItemClickListener(ContactView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		CallLogEntry info = (CallLogEntry) owner.adapter.getItem(position);
		
		owner.showMenu(owner.menuItems, info, position);
	}
	
}
