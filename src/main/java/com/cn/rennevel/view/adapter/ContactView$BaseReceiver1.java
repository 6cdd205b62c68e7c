package com.cn.rennevel.view.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.rennevel.calling.CounterHolder;
import com.google.gson.Gson;

/**
 * The owner field must be set before this receiver is registered.
 */
public class ContactView$BaseReceiver1 extends BroadcastReceiver {

	ContactView owner;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the set-default action is handled. A count of 0 reloads every contact; any other
		// value is treated as a group id.
		if (intent.getAction().equals(owner.actionSetDefaultSig)) {
			String groupbeanjson= (String) intent.getStringExtra("groupbean");
			Gson gson=new Gson();
			CounterHolder groupbean= gson.fromJson(groupbeanjson, CounterHolder.class);
			if(groupbean.getCount()==0)
			{
				owner.queryContacts();

			}
			else
			{
				owner.loadGroupMembers(groupbean);
				
			}
			
		}
	
		
	}
}
