/*
 * Caches the four views of one paymethod row so getView looks them up only once per row.
 */
package com.cn.rennevel.view;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    TextView memoView; // 描述
    TextView titleView; // 标题
    TextView moneyView; // 金额
    LinearLayout container; // 容器
}
