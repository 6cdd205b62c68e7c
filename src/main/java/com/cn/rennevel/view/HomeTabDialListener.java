/*
 * Dials from the home tab. The text on the myDail button is trimmed and, if it has at least four
 * characters, handed to DialInputHandler.handleDialCode.
 */
package com.cn.rennevel.view;

import android.view.View;
import android.widget.Button;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.DialInputHandler;

class HomeTabDialListener implements View.OnClickListener {
	final HomeTabActivity activity;
	
	HomeTabDialListener(final HomeTabActivity activity){
		this.activity = activity;
	}
	
	    @Override
	    public void onClick(View v) {
    		Button numberView = (Button)activity.findViewById(R.id.myDail);
    		final String number = numberView.getText().toString().trim();
    		// Shorter input, such as 123, is ignored without any message.
    		if(number.length() >= 4){
    			DialInputHandler dialInputHandler=new DialInputHandler(activity);
    			dialInputHandler.handleDialCode(number);
    		}
	}
}
