/*
 * Feeds the Ot24 call-package list into BalanceActivity's package list. The constructor copies the
 * current Ot24 selection into activity.selectedPackageId. getView checks the row whose combo id
 * matches it, so creating a new adapter is how the list shows a changed selection. Each checkbox
 * carries its combo id as its tag, along with a PackageCheckListener.
 */
package com.cn.rennevel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.ot24.et.logic.entity.MyPackage;
import net.ot24.et.sdk.Ot24;

import com.cn.rennevel.R;

class PackageListAdapter extends BaseAdapter {
	
	final BalanceActivity activity;
	 private LayoutInflater inflater = null;
     List packages;
     /**
      * Shared field, set on every getView call to the holder of the row being bound.
      */
     PackageRowHolder viewHolder;
     
     public PackageListAdapter(BalanceActivity activity,Context context, List packages) {
        this.activity = activity;
        this.packages = packages;
        inflater = LayoutInflater.from(context);
        activity.selectedPackageId = Ot24.getNowSelectCallPackageId();
        
     }
     public int getCount() {
         return this.packages.size();
     }

     public Object getItem(int position) {
         return this.packages.get(position);
     }

     public long getItemId(int position) {
         return position;
     }


     public View getView(int position, View convertView, ViewGroup parent) {
          // Recycled rows keep their holder in the view tag, so findViewById runs only when a row
          // is first inflated.
          if (convertView == null) {
             convertView = this.inflater.inflate(R.layout.package_row, null);
             this.viewHolder = new PackageRowHolder();
             this.viewHolder.infoText = ((TextView)convertView.findViewById(R.id.package_info));
             this.viewHolder.checkBox =  ((CheckBox)convertView.findViewById(R.id.package_check));
            convertView.setTag(this.viewHolder);
           } else
             this.viewHolder = ((PackageRowHolder)convertView.getTag());
          MyPackage mp = (MyPackage)this.packages.get(position);
			try {
				String comboId = mp.getComboId();
				if (comboId.trim().equals(activity.selectedPackageId.trim())) {
					this.viewHolder.checkBox.setChecked(true);
				} else {
					this.viewHolder.checkBox.setChecked(false);
				}
				// Combo id "0" shows name, balance and end date without labels. Other ids add
				// labels and tariff info. Id "-100" then replaces the text with the name alone.
				if (comboId.trim().equals("0")) {
					this.viewHolder.infoText.setText(mp.getComName() + "\n" + mp.getComBalance() + "\n" + mp.getEnddate());
				} else {
					this.viewHolder.infoText.setText(mp.getComName() + "\n余额：" + mp.getComBalance() + "\n有效期至:" + mp.getEnddate() + "\n"+"资费情况:"+mp.getInfo());
				}
				if (comboId.equals("-100")) {
					this.viewHolder.infoText.setText(mp.getComName());
				}
				this.viewHolder.checkBox.setTag(mp.getComboId());
				this.viewHolder.checkBox.setOnClickListener(new PackageCheckListener(this));
			} catch (Exception e) {
				this.viewHolder.infoText.setText(mp.getComName());
				this.viewHolder.checkBox.setVisibility(View.GONE);
			}
          return convertView;
    }
}
