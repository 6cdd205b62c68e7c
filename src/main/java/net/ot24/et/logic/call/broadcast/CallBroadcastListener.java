/*
 * Receives SIP events broadcast under actions prefixed with the package name and maps each one to
 * a call-module step. An invite from 8001 goes to the self call module, and other invites may
 * start the call service as callee. term, ring, answer and resp are passed to EtVoip, and an audio
 * exception opens a dialog that leads to call settings. Each handler appends to one StringBuffer,
 * which onReceive logs after dispatch, so the action is logged even when nothing matches.
 */
package net.ot24.et.logic.call.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ot24.et.AppComponents;
import net.ot24.et.core.NetworkMode;
import net.ot24.et.db.EtSetting;
import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.call.voip.EtVoip.SelfCallModuleWhat;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.ui.dialog.AlertDialogBuilder;
import net.ot24.et.ui.dialog.DialogOkCallback;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;

public class CallBroadcastListener extends BroadcastReceiver {

	
	private void answer(Context context, Intent intent,StringBuffer msg) {
		msg.append("\n被叫已接听，ring");
		EtVoip.selfCallModuleBroadcast(SelfCallModuleWhat.receiveSipCalledAnswered);
	}

	private void audioException(Context context, Intent intent,StringBuffer msg) {
		msg.append("\n自家音频模块初始化失败");
		// The dialog is shown through dialogManager with id 0, and its OK button opens the call
		// settings screen.
		AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, true)
		.setTitleText(EtR.getStringId("et_call_audio_exception_title"))
		.setMessageText(EtR.getStringId("et_call_audio_exception_message"))
		.setOkText(context.getString(EtR.getStringId("et_call_audio_exception_okbuttom")))
		.setOnOk(new DialogOkCallback() {
			@Override
			public void ok() {
			    AppComponents.appCallbacks.toCallSetting();
			}
		});
		AppComponents.dialogManager.showDialog(0, alertDialogBuilder);
	}

	private void invite(Context context, Intent intent,StringBuffer msg) {
		String from = intent.getStringExtra("from");
		NetworkMode callTactics = EtSetting.getCallTactics();
		msg.append("\nsip呼入:" + from);
		// Caller "8001" only raises receiveSip8001in. Any other caller starts the call service as
		// callee when call-as-becall is enabled; otherwise it is only logged.
		if ("8001".equals(from)) {
			EtVoip.selfCallModuleBroadcast(SelfCallModuleWhat.receiveSip8001in);
		} else if (AppSetting.getCallAsBeCall()) {
			final Intent incomingCall = new Intent(context, AppComponents.appCallbacks.getCallServiceClass());
			incomingCall.putExtra("isCaller", false);
			incomingCall.putExtra("phones", from);
			incomingCall.putExtra("callTactics", callTactics.ordinal());
			// The extras mirror the push call path: isCaller false, the caller number in phones,
			// and the tactics ordinal.
			context.startService(incomingCall);
		}
	}

	private void resp(Context context, Intent intent,StringBuffer msg) {
		String resp = intent.getStringExtra("resp");
		msg.append("\nsip直拨，收到结果");
		EtVoip.sipResp(resp);
	}

	private void ring(Context context, Intent intent,StringBuffer msg) {
		msg.append("\nsip直拨，ring");
		// A ring raises the same receiveSip8001in event as an invite from 8001.
		EtVoip.selfCallModuleBroadcast(SelfCallModuleWhat.receiveSip8001in);

	}

	private void term(Context context, Intent intent,StringBuffer msg) {
		msg.append("\nsip挂断");
		EtVoip.selfCallModuleBroadcast(SelfCallModuleWhat.receiveSipLost);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String packname = context.getPackageName();
		StringBuffer msg = new StringBuffer();
		msg.append("CallBroadcastListener");
		msg.append("\naction:").append(action);
		D.i(intent.toURI());
		if ((packname + ".UICALL").equals(action)) {
			D.t(context, "EtBase没有更新");
		}else if ((packname + ".INVITE").equals(action)) {
			invite(context, intent,msg);
			
		}else if ((packname + ".TERM").equals(action)) {
			term(context, intent,msg);
			
		}else if ((packname + ".AUDIO_EXCEPTION").equals(action)) {
			audioException(context, intent,msg);
			
		}else if ((packname + ".RESP").equals(action)) {
			resp(context, intent,msg);
			
		}else if ((packname + ".RING").equals(action)) {
			ring(context, intent,msg);
			
		}else if ((packname + ".ANSWER").equals(action)) {
			answer(context, intent,msg);
			
		}
		D.i(msg.toString());
		LogWriter.log(LogType.BSK, msg.toString());
	}
}
