/*
 * Shows each PayMethod as a row in the activity's list and turns a tap into an order. getView
 * fills a row and stores its PayMethod as the row container's tag. onClick reads that tag back,
 * builds an AlipayInfo with a new trade number and an OrderDto for the logged-in phone, and starts
 * CreateOrderTask. A user whose phone is empty is sent to Login instead.
 */
package com.cn.rennevel.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.a.a;
import com.alipay.bean.AlipayInfo;
import com.alipay.bean.OrderDto;
import com.alipay.bean.PayMethod;
import com.cn.rennevel.R;

import java.util.List;

import net.ot24.et.sdk.Ot24;

class PayMethodAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Reused across getView calls; it is valid only for the row currently being bound.
     */
    private ViewHolder holder;
    /**
     * Raw list of PayMethod objects from PayListTask; getCount and getItem assume it is not null.
     */
    private List methods;
    private LayoutInflater inflater;
    final PayMethodListActivity activity;

    /**
     * 构造器,传入数组
     * 
     * @param payList
     */
    public PayMethodAdapter(PayMethodListActivity activity, List payList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.methods = payList;
    }

    @Override
    public int getCount() {
        return methods.size();
    }

    @Override
    public Object getItem(int position) {
        return methods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag, so findViewById runs only for
        // newly inflated rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.paymethod, null);
            holder = new ViewHolder();
            holder.memoView = (TextView) convertView
                    .findViewById(R.id.paymethod_memo);
            holder.moneyView = (TextView) convertView
                    .findViewById(R.id.paymethod_money);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.paymethod_title);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.paymethod_item_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The same PayMethod is also set as the container's tag, which is how onClick knows which
        // row was tapped.
        PayMethod payMethod = (PayMethod) methods.get(position);
        // 获取数据
        holder.memoView.setText(payMethod.getMemo());
        holder.moneyView.setText(payMethod.getMoney() + "");
        holder.titleView.setText(payMethod.getTitle());
        // 传递过去支付方式对象
        holder.container.setTag(payMethod);
        // 设置背景
        if (payMethod.getType() == 2) {
            // Type 2 gets a red money badge and type 1 a green one; other types set nothing and
            // leave the background as it was.
            holder.moneyView.setBackgroundResource(R.drawable.pay_money_red);
        } else if (payMethod.getType() == 1) {
            holder.moneyView.setBackgroundResource(R.drawable.pay_money_green);
        }
        // 添加点击事件 设置标志
        holder.container.setOnClickListener(this);
        return convertView;
    }

    /**
     * 点击发生时 启动支付宝支付
     */
    @Override
    public void onClick(View v) {
        // Only the row container is handled. The adapter is the one click listener for every row,
        // and the tag set in getView tells the rows apart.
        if (v.getId() == R.id.paymethod_item_container) {
            PayMethod payMethod = (PayMethod) v.getTag();
            // Each tap gets a new value from a().a() as its trade number. CreateOrderTask later
            // sends it as rechageOrder and appends it, encoded, to the notify URL.
            String outTradeNo = new a().a();// 订单号
            // 支付信息
            AlipayInfo payInfo = new AlipayInfo();
            // Two spaces are appended to body and subject; total_fee is the money as a string, so
            // 50 becomes "50".
            payInfo.setBody(payMethod.getMemo() + "  ");// 描述
            payInfo.setOut_trade_no(outTradeNo);// 订单号
            payInfo.setReturn_url("http://www.baidu.com/");// 回调
            payInfo.setSubject(payMethod.getTitle() + "  ");// 标题
            payInfo.setTotal_fee(payMethod.getMoney() + "");// 价格
            // 获取uid
            String uid = Ot24.getUser().getPhone();
            // An empty phone means no login: the user gets a toast and is sent to Login, and no
            // order is made. A null phone would throw here.
            if (uid.equals("")) {
                Toast.makeText(activity, "您还没有登录！", Toast.LENGTH_SHORT)
                        .show();
                Intent intent = new Intent(activity, Login.class);
                activity.startActivity(intent);
                return;
            }
            // OrderDto carries what CreateOrderTask sends: phone, money, type, and the title as
            // the remark.
            OrderDto order = new OrderDto();
            order.setMoney(payMethod.getMoney());
            order.setPhone(uid);
            order.setRemark(payMethod.getTitle());
            order.setType(payMethod.getType());
            // 启动异步任务，创建订单
            new CreateOrderTask(activity, payInfo, order).execute();
            
        }
    }
}
