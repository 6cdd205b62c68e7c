/*
 * Registers and unregisters a receiver for incoming SMS broadcasts on the given Context at
 * runtime. beginWaitSms and endWaitSms toggle the registration, guarded by one flag, so repeated
 * calls do nothing. On each broadcast the receiver rebuilds SmsMessage objects from the "pdus"
 * extra and reads each message's body, sender and formatted timestamp.
 */
package net.ot24.et.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsBroadcastListener
{
	/**
	 * True only between a beginWaitSms and the next endWaitSms. It stops a second registration and
	 * stops unregistering a receiver that was never registered, which Context.unregisterReceiver
	 * rejects with IllegalArgumentException.
	 */
	boolean waitSmsIng=false;
	
	private Context ctx;
	
	public SmsBroadcastListener(Context ctx)
	{
		this.ctx=ctx;
	}
	
	void beginWaitSms()
	{
		if(waitSmsIng)
		{
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000); //设置最高优先级
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		ctx.registerReceiver(smsReceiver, intentFilter);
		D.i("registerReceiver(smsReceiver,intentFilter);");
		waitSmsIng=true;
	}
	
	void endWaitSms()
	{
		if(waitSmsIng)
		{
			ctx.unregisterReceiver(smsReceiver);
			waitSmsIng=false;
		}
	}

	BroadcastReceiver smsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				Object[] pdus = (Object[]) bundle.get("pdus");
				// There is one PDU per array element, and each one becomes its own SmsMessage.
				SmsMessage[] messages = new SmsMessage[pdus.length];
				for (int i = 0; i < messages.length; i++)
				{
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}

				for (SmsMessage message : messages)
				{
					final String msg = message.getMessageBody();
					String smsNum = message.getOriginatingAddress();

					Date date = new Date(message.getTimestampMillis());
					// The timestamp is formatted as year-month-day and 24-hour hour:minute:second
					// in the default time zone.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					String receiveTime = format.format(date);
				}
			}
		}
	};

}
