/*
 * Shows a payment page. Its pay button builds an order with fixed test values and hands it to a
 * PayOrderTask run through the page's handler; the second button has no action.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alipay.a.a;
import com.alipay.bean.AlipayInfo;
import com.alipay.bean.OrderDto;
import com.cn.rennevel.R;

/**   
* @ClassName: PayPageActivity
* @Description: 支付宝  界面
*/

public class PayPageActivity extends Activity implements View.OnClickListener{
	private Button payButton;
	private Button secondaryButton;
	
	PayPageHandler uiHandler = new PayPageHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pay_page);

        this.payButton = (Button) findViewById(R.id.payOrder);
        this.payButton.setOnClickListener(this);
        this.secondaryButton = (Button) findViewById(R.id.btn_pay_other);
        this.secondaryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payOrder:
			payOrder();
			break;
		case R.id.btn_pay_other:
			break;
		default:
			break;
		}
		
	}

	private void payOrder() {
		// The order number from this call is used as out_trade_no, tying the payment request to
		// this order.
		String orderSn = new a().a();
		
		AlipayInfo info = new AlipayInfo();
        info.setBody("测试用  此处为商品详细介绍");
        info.setOut_trade_no(orderSn);
        info.setReturn_url("http://www.baidu.com/");
        info.setSubject("测试商品名称");
        info.setTotal_fee("0.01");
        
		OrderDto order = new OrderDto();
		order.setMoney(1);
		order.setPhone("13800000000");
		order.setRemark("测试用");
		order.setType(1);
		PayOrderTask payOrderTask = new PayOrderTask(this, info, order);
		// The task is posted to uiHandler rather than run inline, so it runs on that handler's
		// thread after this click returns.
		uiHandler.post(payOrderTask);
	}
	
}
