/*
 * Filters ContactListAdapter's full source list by substring, matching against each entry's remark
 * or number, then swaps the adapter's visible list for the matches. performFiltering reads the
 * untouched sourceList, so both narrowing and widening a search start from every contact.
 */
package com.cn.rennevel.view.adapter;

import android.widget.Filter;

import com.cn.rennevel.calling.CallLogEntry;

import java.util.ArrayList;
import java.util.List;

class ContactFilter extends Filter {

	final ContactListAdapter owner;
    ContactFilter(ContactListAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
    protected void publishResults(CharSequence constraint,Filter.FilterResults results) {

		owner.contacts = (ArrayList)results.values;
    // An empty result invalidates the list; any match triggers a normal data-changed refresh.
    if (results.count > 0) {
    	owner.notifyDataSetChanged();

    } else {
    	owner.notifyDataSetInvalidated();

    }
    }


    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint){

      String filterString = constraint.toString();
      owner.filterText = filterString;
      Filter.FilterResults results = new Filter.FilterResults();

      List filterList;

    filterList=new ArrayList();

    // A missing or empty source yields zero results.
    if(owner.sourceList==null||owner.sourceList.size()==0){

    }else{

    for( CallLogEntry contact:(List<CallLogEntry>) owner.sourceList){
      if(contact.getRemark().indexOf(filterString)>-1||contact.getNumber().indexOf(filterString)>-1){


       filterList.add(contact);
       }

      }


    }

    results.values = filterList;
    results.count = filterList.size();

    return results;
      }
}
