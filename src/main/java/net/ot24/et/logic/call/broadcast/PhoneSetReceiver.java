/*
 * Handles media button broadcasts. A headset hook press while an incoming call is ringing answers
 * that call through the current call service. All other recognised keys are only collected into a
 * tip string and logged.
 */
package net.ot24.et.logic.call.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.voip.EtVoip;

public class PhoneSetReceiver extends BroadcastReceiver {

	private static String TAG = "PhoneSetReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		
		Log.i(TAG, "Action ---->" + action + "  KeyEvent----->" + event.toString());
		// Broadcasts other than ACTION_MEDIA_BUTTON stop here, after the log line above.
		if(!Intent.ACTION_MEDIA_BUTTON.equals(action)){// 按键事件
			return ;
		}
		
		int keyCode = event.getKeyCode();// 获得按键CODE
		int actionCode = event.getAction();// 获得具体事件
		
		// tip names only the recognised keys. A hook click appends its name on both down and up,
		// so one click is logged across two broadcasts.
		StringBuilder tip = new StringBuilder();
		if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode){
			tip.append("KEYCODE_MEDIA_NEXT");
		}
		if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
			tip.append("KEYCODE_MEDIA_PLAY_PAUSE");
		}
		
		// 单击
		if(KeyEvent.KEYCODE_HEADSETHOOK == keyCode && actionCode == KeyEvent.ACTION_DOWN){
			// Only ACTION_DOWN answers, so the matching ACTION_UP cannot answer a second time. If
			// there is no call service, or it is not ringing as callee, the press does nothing
			// beyond logging.
			CallBaseService callService = EtVoip.getCallService();
			if(callService != null && callService.isBeCallAndRinging()){
				//如果来电，并响铃，则接通电话
				callService.realAnswer();
			}
			tip.append("KEYCODE_HEADSETHOOK");
		}
		
		if(KeyEvent.KEYCODE_HEADSETHOOK == keyCode && actionCode == KeyEvent.ACTION_UP){
			tip.append("KEYCODE_HEADSETHOOK");
		}
		
		if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode) {
			tip.append("KEYCODE_MEDIA_PREVIOUS");
		}
		
		if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {
			tip.append("KEYCODE_MEDIA_STOP");
		}
		
		// An unrecognised key code logs an empty tip together with its action code.
		Log.i(TAG, "模拟事件 = " + tip.toString() + ", action = " + actionCode);
	}

}
