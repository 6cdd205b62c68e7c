/*
 * Shows the list of payment methods: onCreate sets the layout, keeps the list view in a field and
 * starts a PayListTask with this activity.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.cn.rennevel.R;

public class PayMethodListActivity extends Activity{
	
	ListView methodList;
	PayResultHandler resultHandler = new PayResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_menu);
		
		this.methodList = (ListView)findViewById(R.id.method_listview);
		new PayListTask(this).execute();
	}
}
