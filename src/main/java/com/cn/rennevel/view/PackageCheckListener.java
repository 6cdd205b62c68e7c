/*
 * Handles a tap on a package row's checkbox, using the combo id that PackageListAdapter stored in
 * the checkbox tag.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import net.ot24.et.sdk.Ot24;

import com.cn.rennevel.R;

class PackageCheckListener implements View.OnClickListener{
	
	final PackageListAdapter adapter;
	PackageCheckListener(PackageListAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void onClick(View view) {
        CheckBox checkBox = (CheckBox)view;
        String comboId = checkBox.getTag().toString();
        // Id -100 cannot be chosen. A notice opens, and a fresh adapter redraws the list from the
        // stored selection, so the check mark from the tap is replaced.
        if(comboId.equals("-100")){
        	new AlertDialog.Builder(adapter.activity)
	        .setTitle("客服提示")
	        .setMessage("该套餐请到乐拨指定代售点购买！")
	        .setIcon(R.drawable.attention)
	        .setNegativeButton("确定",new NoticeDialogListener(this))
	        .show();
			PackageListAdapter packageListAdapter = new PackageListAdapter(adapter.activity,adapter.activity,adapter.packages);
			adapter.activity.packageListView.setAdapter(packageListAdapter);
        }else{
     	   // Checking another package makes it the Ot24 selection. The new adapter's constructor
     	   // reads that back into selectedPackageId, which moves the check mark to this row.
     	   if(checkBox.isChecked()){
     		   Ot24.setNowSelectCallPackageId(comboId);
     		   PackageListAdapter packageListAdapter = new PackageListAdapter(adapter.activity,adapter.activity,adapter.packages);
     		   adapter.activity.packageListView.setAdapter(packageListAdapter);
     	   }  
        }
	}
}
