/*
 * Runs one voice or video call as an Android service, outgoing (side A) or incoming (side B), over
 * the network (sip) or as a call-back (pstn). onStart reads the intent, builds the list of people,
 * checks login and network, then hands the call to a CallModule through OnCallTask listeners whose
 * results move the state. The state lives in fields shared with the bound screen: mStatus only
 * moves forward, and every change reaches the screen as UiHandlerWhat messages on mUiHandler. Once
 * the call is answered, a one-second runnable samples traffic to rate call quality. serviceStop,
 * onUnbind and onDestroy together write the call log once and stop the service.
 */
package net.ot24.et.logic.call.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ot24.et.AppComponents;
import net.ot24.et.call.AutoAnswer;
import net.ot24.et.call.NetFlowRecorder;
import net.ot24.et.call.PhoneStateMonitor;
import net.ot24.et.call.SignalMonitor;
import net.ot24.et.call2.AudioHelper;
import net.ot24.et.call2.Ringer;
import net.ot24.et.contacts.ContactEntity;
import net.ot24.et.core.NetworkMode;
import net.ot24.et.db.EtSetting;
import net.ot24.et.db.Settings;
import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.logic.ErrorSite;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.service.code.CallModule;
import net.ot24.et.logic.call.service.code.SelfCallModule;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.dialog.AlertDialogBuilder;
import net.ot24.et.ui.notification.Notifier;
import net.ot24.et.ui.base.BaseService;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Runtimes.NetState;
import net.ot24.et.utils.Strings;

public class CallBaseService extends BaseService {

	/**
	 * Context handed to dialogs, monitors and the ringer; it is the service itself.
	 */
	protected Service mContext = CallBaseService.this;
	/**
	 * Runs the delayed tasks: the wait-for-incoming timeout, the automatic switch to call-back and
	 * the per-second traffic sample. onDestroy clears all of them.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * Furthest call state reached. updateStatus never moves it to a lower ordinal, so the order of
	 * the EtCallStatus constants decides which updates stick.
	 */
	CallBaseService.EtCallStatus mStatus = CallBaseService.EtCallStatus.begin;

	/**
	 * Index into NetworkMode.values(), taken from the intent's callTactics extra with the stored
	 * setting as fallback.
	 */
	int callTactics;

	/**
	 * Current speaker choice. It is pushed to the call module in onCreate and realAnswer, and
	 * toggled by MyBinder.getShowSpeaker.
	 */
	boolean outSpeaker = false;

	/**
	 * Total device byte count at onCreate. -1 means no baseline, and getNetFlowKB then reports -1.
	 */
	private long beginByte = -1;

	boolean userHangUp = false;
	boolean autoListenOpen = false;

	/** 是否已接听过，用来判断是掉话还是未接来电 */
	private boolean B_B_Answered = false;
	/** 是否已处理过第一个调用，防止多次以服务方式进入 */
	boolean isHandleOneIntent = false;

	/**
	 * True while a screen is bound. onRebind throws if it is already true, which catches a second
	 * bind.
	 */
	public boolean activityBind = false;
	private long createTime = 0;
	int spendSec = 0;
	boolean isNeedInsertCallLog = false;
	/**
	 * Read from the isVideo extra at the top of onStart, before the incoming-wait and
	 * repeat-intent checks, so a video module is chosen even for an intent that returns early.
	 */
	boolean isIntentVideo = false;
	/**
	 * The same isVideo extra, stored only for the intent actually handled; fetchEtCallShowMode
	 * uses it to choose the ringing screen.
	 */
	boolean intentIsVideo;
	protected String callfrom = "other";
	/**
	 * Stops the service when an incoming call never arrives. onStart posts it with a 60-second
	 * delay and removes it once an intent is handled.
	 */
	Runnable waitForBeCallRunnable = new Runnable() {

		@Override
		public void run() {
			LogWriter.log(LogType.Call, "服务，等待sip呼入超时，serviceStop()");
			serviceStop();
		}
	};

	/**
	 * Which side this device is on: A places the call, B receives it. Set from the isCaller extra,
	 * which defaults to A.
	 */
	volatile CallBaseService.EtCallAB etCallAB = CallBaseService.EtCallAB.A;// 主叫被叫
	volatile CallBaseService.EtCallModule etCallModule = CallBaseService.EtCallModule.dtmfAndSpeaker;// 通话中自身显示状态
	volatile CallBaseService.EtCallScreen etCallScreen = CallBaseService.EtCallScreen.A_waitBAnswer;

	/*********** 调用类 *************/
	CallModule callModule;

	/**
	 * Call path in use. It stays null until makeSipCall, makePstnCall or makeSipBeCall sets it,
	 * and decides how hang-up, the call log and quality tracking behave.
	 */
	CallBaseService.EtCallPstnSip pstnSip;

	/**
	 * At most one monitor exists; linstenSignal returns early if this is set, and onDestroy stops
	 * it and clears it.
	 */
	SignalMonitor signalUtil;

	/*************** 呼叫 *************/

	public LinkedHashMap callingPhones;
	/** 计费日期 */
	Date timingBeginTime;
	/** 计费结束时间 */
	Date timingEndTime;
	/**
	 * Handler of the bound screen, set through MyBinder.setUiHandler and cleared in onUnbind. Each
	 * message to the screen checks it for null, so updates made while nothing is bound are
	 * dropped.
	 */
	Handler mUiHandler;
	/**
	 * Media of the connected call. It stays null until onSuccessTo, and fetchEtCallShowMode treats
	 * null as not connected yet.
	 */
	CallBaseService.AV mAv;
	protected User mUser;
	public String mRate;
	public String mPackageName;

	public double mRateDouble;
	/************* 铃声***************/
	Ringer ringer;

	/**
	 * True once the in-call notification is up. callTaskOnAsk and callTaskOnError only show
	 * dialogs while it is true.
	 */
	protected boolean notificationShowing = false;

	/**
	 * Set by serviceStop and onDestroy. It makes serviceStop run once, makes onBind refuse a
	 * binder, and makes onUnbind stop the service at once.
	 */
	boolean stoping = false;

	/**
	 * Puts the state at the upgrade request, which makes fetchEtCallShowMode pick the upgrade
	 * screen, then asks the user. Accepting answers the call through realAnswer; refusing ends the
	 * service.
	 */
	final void askAudio2Video() {
		updateStatus(EtCallStatus.sipAB_AOB_AskAudio2Video);
		AppComponents.dialogManager.showDialog(0,new AlertDialogBuilder(mContext, true).setTitleText(mContext.getString(EtR.getStringId("callbase_video")))
				.setMessageText(mContext.getString(EtR.getStringId("callbase_up_video"))).setPositiveText(mContext.getString(EtR.getStringId("callbase_video_yes")))
				.setNegativeText(mContext.getString(EtR.getStringId("callbase_video_no"))).setOnClickListeners(new AlertDialogBuilder.OnClickListener() {

					@Override
					public void onClick(AlertDialogBuilder dialog, int which) {
						updateStatus(EtCallStatus.sipAB_AOB_ReceAudio2Video);
						dialog.dismiss();
						realAnswer();
					}
				}, new AlertDialogBuilder.OnClickListener() {

					@Override
					public void onClick(AlertDialogBuilder dialog, int which) {
						updateStatus(EtCallStatus.sipAB_AOB_RejectAudio2Video);
						serviceStop();
					}
				}));
	}

	/**
	 * Shown when the caller may use neither network calling nor call-back; its only button ends
	 * the service.
	 */
	private void dialogCanNotUsePstn() {
		AppComponents.dialogManager.showDialog(0,new AlertDialogBuilder(mContext, true).setTitleText(EtR.getStringId("et_call_dialog_PstnToStop_title")).setMessageText(EtR.getStringId("et_call_dialog_PstnToStop_msg")).setOnClickListener(new AlertDialogBuilder.OnClickListener() {

			@Override
			public void onClick(AlertDialogBuilder dialog, int which) {
				serviceStop();
			}
		}));

	}

	/**
	 * Both buttons end the service; the positive one first opens the system settings. The dialog
	 * is shown under the no-network error site id rather than 0.
	 */
	private void dialogNoNetWork() {
		

		AlertDialogBuilder dialog = new AlertDialogBuilder(mContext, true).setTitleText(Runtimes.getContext().getString(EtR.getStringId("callbase_no_network")))
				.setMessageText(Runtimes.getContext().getString(EtR.getStringId("callbase_setting"))).setPositiveText(Runtimes.getContext().getString(EtR.getStringId("callbase_go_setting"))).setOnClickListeners(new AlertDialogBuilder.OnClickListener() {

					@Override
					public void onClick(AlertDialogBuilder dialog, int which) {
						Runtimes.startAndronidSettings(mContext);
						serviceStop();
					}
				}, new AlertDialogBuilder.OnClickListener() {

					@Override
					public void onClick(AlertDialogBuilder dialog, int which) {
						serviceStop();
					}
				});
		AppComponents.dialogManager.showDialog(ErrorSite.CallService_OnStart_GetNetWorkState_NET_DIS.ordinal(),dialog);
	}

	/**
	 * Works out the screen from the media and side. Before connection, A waits for B and B rings
	 * with a video or audio screen depending on intentIsVideo. Once connected, audio shows the
	 * upgrade screen only while an upgrade is being asked, and video shows the video screen. A
	 * SelfCallModule gets a keypad, any other module an upgrade-to-video control.
	 */
	final void fetchEtCallShowMode() {
		if (mAv == null) {
			if (etCallAB == EtCallAB.A) {
				etCallScreen = EtCallScreen.A_waitBAnswer;
			} else {
				// isVideo
				if (intentIsVideo)
					etCallScreen = EtCallScreen.B_ringingVideo;
				else
					etCallScreen = EtCallScreen.B_ringingAudio;
			}
		} else {
			if (mAv == AV.audio) {
				if (mStatus == EtCallStatus.sipAB_AOB_AskAudio2Video)
					etCallScreen = EtCallScreen.AOB_audio2video;
				else
					etCallScreen = EtCallScreen.AB_audioing;
			} else if (mAv == AV.video) {

				etCallScreen = EtCallScreen.AB_videoing;
			}
		}
		// CallModule
		if (callModule instanceof SelfCallModule) {
			etCallModule = EtCallModule.dtmfAndSpeaker;
		} else {
			etCallModule = EtCallModule.a2vAndSpeaker;
		}
	}

	/**
	 * Builds the rate shown for an incoming network call, which is free: "0", then the user's
	 * currency unit (or the default unit resource if the user has none), then the per-minute
	 * suffix.
	 */
	private String getBeSipCallRateString() {
		// 货币
		String moneytype = mUser.getUnit();
		if (Strings.isEmpty(moneytype))
			moneytype = getString(EtR.getStringId("call_unit"));
		return "0" + moneytype + getString(EtR.getStringId("etcall_call_rate_min"));

	}

	// 通过电话字符串获取List联系人列表
	private LinkedHashMap getCallingPeoples(String phones) {
		// Numbers are separated by newlines; blank lines are skipped. A duplicate number replaces
		// the earlier entry under the same key, so the map keeps the first position and the last
		// entry.
		String[] numbers = phones.split("\n");
		CallingPeople callingPeople;
		LinkedHashMap callingpeoples = new LinkedHashMap();
		ContactEntity contact = null;
		for (String number : numbers) {
			if (number.trim().equals(""))
				continue;

			String phone = number;
			// Drops zeros that follow a leading "+". For "+0086123" beginIndex stops at 3 and the
			// phone becomes "+86123"; "+86123" keeps beginIndex 1 and is left as is.
			if (number.length() > 1 && number.startsWith("+")) {
				int beginIndex = 1;
				while (number.length() > beginIndex && number.charAt(beginIndex) == '0') {
					beginIndex++;
				}
				if (1 < beginIndex)
					phone = "+" + number.substring(beginIndex, number.length());
			}
			contact = null;
			if (AppComponents.contactCache != null) {
				// The lookup uses the number with any dashes, but the stored phone and map key
				// have dashes removed.
				contact = AppComponents.contactCache.findContact(phone);
			}
			callingPeople = new CallingPeople();

			callingPeople.setPhone(phone.replaceAll("-", ""));
			if (contact != null) {
				callingPeople.setName(contact.getName());
				callingPeople.setContactUri(contact.getContactUri());
			}
			callingpeoples.put(phone.replaceAll("-", ""), callingPeople);
		}
		return callingpeoples;
	}

	// 获取某个通话过程中的时间日期
	private void insertCallLog(LinkedHashMap callingPeople, CallLogType type, int sec) {
		// No people means nothing to log and no missed-call notice.
		if (callingPeople == null || callingPeople.size() <= 0)
			return;
		String name = "";
		Date date = null;

		// Phone of the first entry in insertion order. The value's phone equals its key, so it can
		// be used to look the entry up again below.
		String onlyPhone = ((CallingPeople) callingPeople.get(((Map.Entry) callingPeople.entrySet().iterator().next()).getKey())).getPhone();

		// The log time is the start of billing if one was recorded, otherwise now.
		if (timingBeginTime == null)
			date = new Date();
		else
			date = timingBeginTime;
		// EtVoip decides whether the entry goes to the app's own call log or the system call log.
		// Any other value writes no entry, but the missed-call notice below still runs.
		switch (EtVoip.getCallLogType()) {	
		case db:
			// Several people are logged as one conference entry: the phones are joined with
			// commas, such as "111,222", under the app label followed by the meeting string.
			if (callingPeople.size() > 1) {
				name = getString(getApplicationInfo().labelRes) + Runtimes.getContext().getString(EtR.getStringId("meeting"));
				StringBuffer strb = new StringBuffer();
				Set mapSet = callingPeople.entrySet();
				boolean first = true;
				for (Iterator it = mapSet.iterator(); it.hasNext();) {
					// 获得已映射关系
					Map.Entry entry = (Map.Entry) it.next();
					// 获得已映射关系中的值
					if (!first)
						strb.append(",");
					else
						first = false;
					strb.append(((CallingPeople) entry.getValue()).getPhone());
				}
				AppComponents.contactCache.insertDbCallLog(strb.toString(), type.ordinal(), name, date, sec);
			}// 单个
			else {
				name = ((CallingPeople) callingPeople.get(onlyPhone)).getName();
				AppComponents.contactCache.insertDbCallLog(onlyPhone, type.ordinal(), name, date, sec);
			}
			break;

		case system:
			if (callingPeople.size() > 1) {
				name = getString(getApplicationInfo().labelRes) + Runtimes.getContext().getString(EtR.getStringId("meeting"));
				StringBuffer strb = new StringBuffer();
				Set mapSet = callingPeople.entrySet();
				boolean first = true;
				for (Iterator it = mapSet.iterator(); it.hasNext();) {
					// 获得已映射关系
					Map.Entry entry = (Map.Entry) it.next();
					// 获得已映射关系中的值
					if (!first)
						strb.append(",");
					else
						first = false;
					strb.append(((CallingPeople) entry.getValue()).getPhone());
				}
				AppComponents.contactCache.insertSystemCallLog(strb.toString(), type.ordinal(), name, date, sec);
			}// 单个
			else {
				name = ((CallingPeople) callingPeople.get(onlyPhone)).getName();
				AppComponents.contactCache.insertSystemCallLog(onlyPhone, type.ordinal(), name, date, sec);
			}

			break;

		default:
			break;
		}

		// A missed call also gets a notice, using the first person's name or, if the name is
		// empty, the phone.
		switch (type) {
		case MISSED_TYPE:

			name = ((CallingPeople) callingPeople.get(onlyPhone)).getName();
			if (Strings.isEmpty(name)) {
				name = onlyPhone;
			}
			notificationMissedCall(name);
			break;
		case INCOMING_TYPE:
			break;
		case OUTGOING_TYPE:
			break;
		}

	}

	/**
	 * Starts the signal monitor once and maps its level straight to an EtCallNetQuality ordinal,
	 * so the level range is tied to the five quality values passed as the level count. Level 3
	 * shows NORMAL.
	 */
	private void linstenSignal(final boolean pstn) {
		if (signalUtil != null)
			return;
		signalUtil = new SignalMonitor(mContext);

		// 信号等级对应网络音质等级
		signalUtil.start(new SignalMonitor.SignalCallback() {
			@Override
			public void init(int level) {
				update(level);
			}

			@Override
			public void update(int level) {
				updateNetQuality(EtCallNetQuality.values()[level]);
			}

		}, EtCallNetQuality.values().length, pstn);
	}

	/**
	 * Logs the speaker state, the audio mode and the current and maximum volume of seven streams;
	 * it runs at create and destroy so the two states can be compared.
	 */
	private void logSystem() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int nowMode = audioManager.getMode();
		int stream[] = new int[] { AudioManager.STREAM_ALARM, AudioManager.STREAM_DTMF, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL };
		String name[] = new String[] { "STREAM_ALARM", "STREAM_DTMF", "STREAM_MUSIC", "STREAM_NOTIFICATION", "STREAM_RING", "STREAM_SYSTEM", "STREAM_VOICE_CALL" };

		StringBuffer sbf = new StringBuffer();
		sbf.append("是否外放：" + audioManager.isSpeakerphoneOn()).append("\n");
		sbf.append("Mode:").append(AudioHelper.getModeName(nowMode)).append("\n");

		for (int i = 0; i < stream.length; i++) {
			int currentStream = stream[i];
			int current = audioManager.getStreamVolume(currentStream);
			int max = audioManager.getStreamMaxVolume(currentStream);

			sbf.append(name[i]).append(":").append(current).append("/").append(max).append("\n");
		}

		LogWriter.log(LogType.Call, sbf.toString());
	}


	/**
	 * An incoming network call is free, so the rate is zero and the package text is the free one.
	 * The ringer starts before the module begins listening, and listener errors go through
	 * callTaskOnError.
	 */
	private void makeSipBeCall() {
		mRateDouble = 0.0;
		mRate = getBeSipCallRateString();
		mPackageName = getString(EtR.getStringId("etcall_call_packagename_free"));

		if(isIntentVideo)
			updateStatus(EtCallStatus.sipB_B_VideoInitialization);
		else
			updateStatus(EtCallStatus.sipB_B_Initialization);
		updatePstnSip(EtCallPstnSip.sip);
		ringer.startRinging();
		callModule.startSipBeCall(mUser, callingPhones, new OnCallTask() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(String code, String title, String msg) {
				callTaskOnError(code,title,msg);
			}
		});
	}

	/**
	 * Asks a music player to pause by broadcasting its pause command, so music stops as the call
	 * starts.
	 */
	private void pauseMusic() {
		Intent mediaButton = new Intent();
		mediaButton.setAction("com.android.music.musicservicecommand.pause");

		mediaButton.putExtra("command", "pause");
		sendBroadcast(mediaButton);
	}

	/**
	 * Rates quality from received traffic over a short window. Each sample is added to the totals;
	 * when the window reaches four samples the oldest is subtracted and removed, so the average
	 * covers at most the last three seconds. For samples 30, 40, 50 then 20 KB, the total after
	 * the fourth is 140 - 30 = 110 over 3, about 36.7, which is GOOD.
	 */
	final void updateNetFlow(long[] flows) {
		if (mUiHandler != null) {
			// A call-back call has no network media, so only the phone signal is monitored.
			if (pstnSip == EtCallPstnSip.pstn) {
				// 监听信号
				linstenSignal(true);
			} else {
				// zeroCount is the run of empty seconds counted by netFlowSecRunnable. At the
				// fifth empty second in a row, the else branch turns traffic rating off for the
				// rest of the service's life and falls back to the signal monitor.
				if (uesFlowShowNetQuality && zeroCount <= 4) {// 5连续零流量视为不能统计网速
					nowStackTotal[0] = nowStackTotal[0] + flows[0];// 当前栈中的接收流量汇总
					nowStackTotal[1] = nowStackTotal[1] + flows[1];// 当前栈中的发送汇总
					// 更新一秒流量于last4Sec
					last4SecStack.add(flows);// 压入最新一秒流量于当前统计栈中
					if (last4SecStack.size() >= 4) {// 流量压入栈中，若以满四个，需将末端最早时间去掉
						long first[] = (long[]) last4SecStack.get(0);
						nowStackTotal[0] = nowStackTotal[0] - first[0];
						nowStackTotal[1] = nowStackTotal[1] - first[1];

						last4SecStack.remove(0);
					}
					double aveNetFlow = nowStackTotal[0] / last4SecStack.size(); // 每秒接收流量接收的平均值
					// 没有接听时，网络不好自动提升等级
					if (mStatus.ordinal() < EtCallStatus.sipAB_B_Answered.ordinal() && aveNetFlow < 20) {
						aveNetFlow += 20;
					}

					EtCallNetQuality etCallNetQuality;
					if (aveNetFlow > 35)
						etCallNetQuality = EtCallNetQuality.GOOD;
					else if (aveNetFlow > 24)
						etCallNetQuality = EtCallNetQuality.NORMAL;
					else if (aveNetFlow > 16)
						etCallNetQuality = EtCallNetQuality.BAD;
					else if (aveNetFlow > 10)
						etCallNetQuality = EtCallNetQuality.EXTREMELY_BAD;
					else
						etCallNetQuality = EtCallNetQuality.NO_DATA;
					LogWriter.log(LogType.Call, "接收=" + nowStackTotal[0] / last4SecStack.size() + "发送=" + nowStackTotal[1] / last4SecStack.size());
					D.i(aveNetFlow, etCallNetQuality);
					updateNetQuality(etCallNetQuality);
				} else {
					uesFlowShowNetQuality = false;
					linstenSignal(false);
				}
			}

		}
	}

	/**
	 * Posts the quality to the screen if one is bound, and always keeps it so
	 * MyBinder.requestNetQuality can resend it to a screen that binds later.
	 */
	final void updateNetQuality(EtCallNetQuality etCallNetQuality) {
		if (mUiHandler != null) {
			Message m = mUiHandler.obtainMessage();
			m.what = UiHandlerWhat.updateNetQuality.ordinal();
			m.obj = etCallNetQuality;
			mUiHandler.sendMessage(m);
		}
		lastEtCallNetQuality = etCallNetQuality;
	}

	/**
	 * Only acts while the in-call notification shows. It records the given state and offers the
	 * call-back dialog.
	 */
	public void callTaskOnAsk(EtCallStatus etCallStatus) {
		if(notificationShowing) {
			updateStatus(etCallStatus);
			dialogCallTaskOnAsk();
		}
	}

	public void callTaskOnError(String code,String title,String msg) {// 呼叫过程中发生失败
		// Codes "-1" and "-2" end the service with no dialog. Any other code shows a dialog, if
		// the notification is up, whose button ends the service.
		if (code.equals("-1") || code.equals("-2")) {
			serviceStop();
		} else {
			D.i("notificationShowing:"+notificationShowing + "++"+code );
			D.i("notificationShowing:"+msg);
			// For code "0000" the message holds ";"-separated key=value pairs, and the value of
			// "msg" replaces the whole text. "a=1;msg=Busy" shows "Busy"; pairs with "=" first or
			// missing are skipped.
			if(code.trim().equals("0000")){
				String messages[] = msg.split(";");
				for (String msgtmp: messages) {	
					if(msgtmp.trim().equals(""))
						continue;
					if(msgtmp.indexOf("=") <= 0 )
						continue;
					String[] kv = msgtmp.split("=");
					if("msg".equals(kv[0]) && kv.length > 1){
						msg = kv[1];
					}
				}
			}
			if (notificationShowing) {
				AlertDialogBuilder dialog = new AlertDialogBuilder(mContext, true).setTitleText(title).setMessageText(msg)
						.setOnClickListener(new AlertDialogBuilder.OnClickListener() {

							@Override
							public void onClick(AlertDialogBuilder dialog, int which) {
								serviceStop();

							}
						});
				AppComponents.dialogManager.showDialog(ErrorSite.CallService_CallTaskOnError.ordinal(),dialog);
			}
		}
	}

	/**
	 * Clears the flag first, so dialogs from late errors are no longer shown.
	 */
	protected void cancleLongTimeNotification() {
		notificationShowing = false;
		LogWriter.log(LogType.Call, "通话中通知栏，取消");
		Notifier.getInstance(Runtimes.getContext()).cancel(getPackageName());
		
	}

	/**
	 * Accepting switches to a call-back call; refusing ends the service.
	 */
	protected void dialogCallTaskOnAsk() {
		AlertDialogBuilder dialog = new AlertDialogBuilder(mContext, true).setTitleText(EtR.getStringId("et_call_dialog_CallTaskOnAsk_title")).setMessageText(EtR.getStringId("et_call_dialog_CallTaskOnAsk_msg")).setOnClickListeners(new AlertDialogBuilder.OnClickListener() {

					@Override
					public void onClick(AlertDialogBuilder dialog, int which) {
						makePstnCall();
					}
				}, new AlertDialogBuilder.OnClickListener() {

					@Override
					public void onClick(AlertDialogBuilder dialog, int which) {
						serviceStop();
					}
				});

		AppComponents.dialogManager.showDialog(ErrorSite.CallService_CallTaskOnAsk.ordinal(),dialog);

	}

	/**
	 * When network-only mode is set, or call-back is disabled or not allowed as a fallback, the
	 * account is checked before call-back is offered. A failed check ends the service and reports
	 * the error.
	 */
	protected void dialogSipToPstn() {
		if (NetworkMode.values()[callTactics] == NetworkMode.sipOnly || !AppSetting.getCallCanUsePstn() || !AppSetting.getCallSipCanChangeToPstn()) {
			callModule.checkAccount(new OnCallTask() {

				@Override
				public void onSuccess() {
					updateStatus(EtCallStatus.sipA_A_AskSipToPstn);
					AlertDialogBuilder dialog = new AlertDialogBuilder(mContext, true).setTitleText(EtR.getStringId("et_call_dialog_SipToPstn_title")).setMessageText(EtR.getStringId("et_call_dialog_SipToPstn_msg")).setOnClickListeners(new AlertDialogBuilder.OnClickListener() {

								@Override
								public void onClick(AlertDialogBuilder dialog, int which) {
									// 停止网络测试，开启定时
									updateStatus(EtCallStatus.sipA_A_ReceivePstn);
									makePstnCall();
								}
							}, new AlertDialogBuilder.OnClickListener() {

								@Override
								public void onClick(AlertDialogBuilder dialog, int which) {
									// 当用户选择放弃侧没必要再测试了
									updateStatus(EtCallStatus.sipA_A_RejectPstn);
									serviceStop();
								}
							});

					AppComponents.dialogManager.showDialog(ErrorSite.CallService_MakeSipCall_Fail.ordinal(),dialog);
				}

				@Override
				public void onError(String code, String title, String msg) {
					// 如果不能升级，则放弃回拨
					serviceStop();
					callTaskOnError(code,title, msg);
				}
			});

		} else {
			// In auto mode, or with automatic fallback on, the call-back starts on its own after
			// 1.8 seconds, with the state set so the screen can show the switch meanwhile.
			if (NetworkMode.values()[callTactics] == NetworkMode.auto || AppSetting.getCallAutoSipToPstn()) {
				updateStatus(EtCallStatus.sipA_A_AutoSipToPstn);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						makePstnCall();
					}
				}, 1800l);
				return;
			}

			updateStatus(EtCallStatus.sipA_A_AskSipToPstn);
			AlertDialogBuilder dialog = new AlertDialogBuilder(mContext, true).setTitleText(EtR.getStringId("et_call_dialog_SipToPstn_title")).setMessageText(EtR.getStringId("et_call_dialog_SipToPstn_msg")).setOnClickListeners(new AlertDialogBuilder.OnClickListener() {

						@Override
						public void onClick(AlertDialogBuilder dialog, int which) {
							// 停止网络测试，开启定时
							updateStatus(EtCallStatus.sipA_A_ReceivePstn);
							makePstnCall();
						}
					}, new AlertDialogBuilder.OnClickListener() {

						@Override
						public void onClick(AlertDialogBuilder dialog, int which) {
							// 当用户选择放弃侧没必要再测试了
							updateStatus(EtCallStatus.sipA_A_RejectPstn);
							serviceStop();
						}
					});
			AppComponents.dialogManager.showDialog(ErrorSite.CallService_MakeSipCall_Fail.ordinal(),dialog);

		}
	}

	public CallBaseService.EtCallAB getEtCallAB() {
		return etCallAB;
	}

	public CallBaseService.EtCallModule getEtCallModule() {
		return etCallModule;
	}

	public CallBaseService.EtCallScreen getEtCallScreen() {
		return etCallScreen;
	}

	/**
	 * Traffic since onCreate in KB, so 1,048,576 bytes gives 1024.0. It is -1 when either the
	 * baseline or the current count is unavailable.
	 */
	public double getNetFlowKB() {
		if (beginByte == -1)
			return -1;
		long allBytes = Runtimes.getNowAllBytes();
		D.i("allBytes:" + allBytes);
		if (allBytes != -1)
			return (allBytes - beginByte) / 1024d;
		else
			return -1;
	}

	public CallBaseService.EtCallPstnSip getPstnSip() {
		return pstnSip;
	}

	public long getSurvivalTime() {
		return System.currentTimeMillis() - createTime;
	}

	public boolean isBeCallAndRinging() {
		return etCallAB == EtCallAB.B && ringer.isRinging();
	}

	/**
	 * True until a hang-up or a lost network call stamps the end time.
	 */
	public boolean isCalling() {
		return timingEndTime == null;
	}

	public boolean isHangUping() {
		return userHangUp;
	}

	/**
	 * Loads the logged-in user into mUser. With no user it shows a dialog whose buttons end the
	 * service, and returns false so onStart goes no further.
	 */
	protected boolean isUserLogin() {
		mUser = AppComponents.entityStore.findById(AppSetting.getUid(), User.class);
		if (mUser == null) {
			AppComponents.dialogManager.showDialog(ErrorSite.CallService_OnStart_Nologin.ordinal(),new AlertDialogBuilder(mContext, true).setTitleText(EtR.getStringId("et_call_dialog_isUserLogin_title"))
					.setMessageText(EtR.getStringId("et_call_dialog_isUserLogin_msg")).setPositiveText(mContext.getString(EtR.getStringId("et_call_dialog_isUserLogin_okbut"))).setOnClickListeners(new AlertDialogBuilder.OnClickListener() {

						@Override
						public void onClick(AlertDialogBuilder dialog, int which) {
							serviceStop();
						}
					}, new AlertDialogBuilder.OnClickListener() {

						@Override
						public void onClick(AlertDialogBuilder dialog, int which) {
							serviceStop();
						}
					}));
			return false;
		}

		return true;
	}

	/**
	 * Sets the path to call-back before the check, which also starts signal monitoring. Code "-1"
	 * means no usable phone and leads to the login prompt; other errors end the service and
	 * report.
	 */
	public void makePstnCall() {
		LogWriter.log(LogType.Call, "服务， 发起回拨");
		updatePstnSip(EtCallPstnSip.pstn);
		callModule.canMakePstnCall(mUser, callingPhones, new OnCallTask() {
			@Override
			public void onSuccess() {
				new CanMakePstnCallListenerImpl(CallBaseService.this).ok();
			}

			@Override
			public void onError(String code, String title, String msg) {
				if (code.equals("-1")) {
					pstnCallNoPhone();
				} else {
					serviceStop();
					callTaskOnError(code,title, msg);
				}
			}
		});
	}

	/**
	 * Code "-1" from the check means network calling is not possible here, and the call-back
	 * fallback is offered instead. Other errors end the service and report.
	 */
	public void makeSipCall() {
		LogWriter.log(LogType.Call, "服务，发起直拨");
		updateStatus(EtCallStatus.sipA_A_Initialization);
		updatePstnSip(EtCallPstnSip.sip);
		callModule.canMakeSipCall(mUser, callingPhones, new OnCallTask() {

			@Override
			public void onSuccess() {
				new CanMakeSipCallListenerImpl(CallBaseService.this).ok();
			}

			@Override
			public void onError(String code, String title, String msg) {
				if (code.equals("-1")) {
					dialogSipToPstn();
				} else {
					serviceStop();
					callTaskOnError(code,title, msg);
				}
			}
		});
	}

	protected void notificationMissedCall(String name) {
		// The id is built from the package name and the current time, so each missed call gets its
		// own notification. Ids pile up in the missCallIds setting joined by ";".
		int id = Math.abs(new StringBuilder().append("misscall").append(getPackageName()).append(new Date()).toString().hashCode());
		
		String title = getString(EtR.getStringId("app_name"));
		String content = String.format(getString(EtR.getStringId("call_misscall_msg_by_name")), name);

		Notifier.getInstance(mContext).notifyMissedCall(title, content, true, AppComponents.appCallbacks.getMissCallIntent(mContext), id);
		Settings.putString("missCallIds", Settings.getString("missCallIds", "") + ";" + id);
	}

	@Override
	public IBinder onBind(Intent intent) {
		D.i("onBind");
		// A service that is stopping returns no binder, so a screen binding late gets nothing.
		if (stoping)
			return null;
		activityBind = true;
		LogWriter.log(LogType.Call, "服务，onBind()");
		return new MyBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		LogWriter.log(LogType.Call, "服务，onCreate()");
		createTime = System.currentTimeMillis();

		EtVoip.setCallService(this);

		// Baseline for getNetFlowKB, taken before the call starts.
		beginByte = Runtimes.getNowAllBytes();
		pauseMusic();// 暂停音乐
		mPackageName = getString(EtR.getStringId("etcall_call_packagename_init"));
		mRate = getString(EtR.getStringId("etcall_call_packagename_init"));

		ringer = new Ringer(mContext);
		callModule = EtVoip.getCallModule();
		// One device, identified by Build.DEVICE, starts on speaker. Every device then pushes its
		// speaker setting to the call module.
		if(Build.DEVICE.equalsIgnoreCase("lc1810_8720"))
			outSpeaker = true;
		callModule.setSpeaker(outSpeaker);
		logSystem();

	}

	@Override
	public void onDestroy() {
		// Set first so that serviceStop calls arriving during teardown return at once.
		stoping = true;
		LogWriter.log(LogType.Call, "服务，onDestroy()");
		updateStatus(EtCallStatus.onDestroy);
		
		// Does nothing if serviceStop already ran it, because it clears isNeedInsertCallLog.
		onDestroyDoSomething();

		
		cancleLongTimeNotification();

		callModule.callEnd();
		EtVoip.setCallService(null);

		D.i("onDestroy");
		if (signalUtil != null) {
			signalUtil.stop();
			signalUtil = null;
		}

		// 判断是否有流量需要统计
		if (flow2min.size() > 0){
			NetFlowRecorder.recordCallStats(allSecNetFlow, flow2min);
		}
		
		PhoneStateMonitor.getInstance().stopIfIdle();

		logSystem();

		// Removes every pending task on mHandler, the sampler included, before the base class
		// destroy.
		synchronized (mHandler) {
			mHandler.removeCallbacks(netFlowSecRunnable);
			mHandler.removeCallbacks(waitForBeCallRunnable);
			mHandler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}
	}

	/**
	 * Stops the ringer and auto-answer, then writes the call log once, only if a call screen was
	 * shown. Call-back calls log as outgoing with 0 seconds. Network calls log the time between
	 * billing start and end, so 1,000,000 ms to 1,125,000 ms is 125 seconds. A logs outgoing, and
	 * B logs incoming if it answered, else missed.
	 */
	void onDestroyDoSomething(){
		if (ringer.isRinging())
			ringer.stopRinging();
		AutoAnswer.getInstance(mContext).stop();

		if (isNeedInsertCallLog) {
			isNeedInsertCallLog = false;
			spendSec = 0;
			CallLogType logType = null;
			if (pstnSip == EtCallPstnSip.pstn)
				logType = CallLogType.OUTGOING_TYPE;
			else {
				if (timingEndTime != null && timingBeginTime != null)
					spendSec = (int) ((timingEndTime.getTime() - timingBeginTime.getTime()) / 1000);
				if (etCallAB == EtCallAB.A)
					logType = CallLogType.OUTGOING_TYPE;
				else// 被叫
				{

					if (B_B_Answered)/* 可能接听了 */
						logType = CallLogType.INCOMING_TYPE;
					else
						logType = CallLogType.MISSED_TYPE;

				}
			}
			insertCallLog(callingPhones, logType, spendSec);
		}
	}
	
	@Override
	public void onRebind(Intent intent) {
		LogWriter.log(LogType.Call, "服务，onRebind()");
		D.i("onRebind");
		// onUnbind returns true, so later binds come here; being bound already means a second
		// screen, which is treated as an error.
		if (activityBind) {
			throw new RuntimeException("more onRebind:" + intent);
		}
		activityBind = true;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogWriter.log(LogType.Call, "服务，onStart()");

		D.i("onStart");
		// A restart with no intent, or an intent during shutdown, stops the service only when no
		// call was ever set up. An ongoing call is left alone.
		if (stoping || intent == null) {
			if (callingPhones == null || callingPhones.size() == 0) {
				LogWriter.log(LogType.Call, "服务，异常启动");
				serviceStop();
			}
			return;
		}
		
		isIntentVideo = intent.getBooleanExtra("isVideo", false);
		if (isIntentVideo) {
			CallModule videoCallModule = EtVoip.getVideoCallModule();
			D.i("视频模块", videoCallModule);
			if (videoCallModule != null) {
				callModule = videoCallModule;
			} else {
				throw new RuntimeException("视频模块未初始化");
			}
		}

		String from = intent.getStringExtra("from");
		// For a push about an incoming call, the module is started and, if it needs to wait for
		// the network call to arrive, the service waits up to 60 seconds without showing anything.
		// The later intent for the real call then goes through the normal path below.
		if (from != null && from.equals("becall")) {
			LogWriter.log(LogType.Call, "服务，被叫，等待sip呼入");
			callModule.callBegin(this);// 把自己已经开启了的信息告知调用类，让其自定义监听自己事件的注册

			if (callModule.makeBeCallIsWait())// 是否有等待直拨来电的必要
			{
				mHandler.removeCallbacks(waitForBeCallRunnable);
				// 防止服务一直运行
				mHandler.postDelayed(waitForBeCallRunnable, 60000l);
				return;
			}
		}

		// Only the first full intent starts a call; later ones just show a toast saying a call is
		// in progress.
		if (isHandleOneIntent) {
			D.t(mContext, getString(EtR.getStringId("etcall_call_t_calling")));
			return;
		}

		mHandler.removeCallbacks(waitForBeCallRunnable);
		LogWriter.log(LogType.Call, "HandleOneIntent ");
		isHandleOneIntent = true;
		boolean isCaller = intent.getBooleanExtra("isCaller", true);
		etCallAB = isCaller ? EtCallAB.A : EtCallAB.B;

		String phones = intent.getStringExtra("phones");
		if (phones == null) {
			LogWriter.log(LogType.Call, "服务，取phones 为空，serviceStop（）");
			serviceStop();
			return;
		}
		callingPhones = getCallingPeoples(phones);
		callfrom = intent.getStringExtra("callfrom");
		if (callfrom == null)
			callfrom = "other";
		// Out-of-range values would fail later at NetworkMode.values()[callTactics].
		callTactics = intent.getIntExtra("callTactics", EtSetting.callTactics.ordinal());

		intentIsVideo = intent.getBooleanExtra("isVideo", false);
		// Covers input that has only blank lines, which gives an empty map.
		if (callingPhones == null || callingPhones.size() == 0) {
			LogWriter.log(LogType.Call, "服务，phones为空，serviceStop（）");
			serviceStop();
			return;
		}

		// 记住最近一次使用的电话号码
		AppSetting.setCallLastBPhone(phones);
		// 未登录中避免
		if (!isUserLogin())
			return;
		// 没网络中避免
		if (isCaller && Runtimes.getNetWorkState() == NetState.NET_DIS) {
			LogWriter.log(LogType.Call, "主叫，无网络");
			dialogNoNetWork();
			return;
		}
		// 创建视图
		fetchEtCallShowMode();
		showActivityAndNotification();
		if (isCaller) {
			// 有网络，主叫
			LogWriter.log(LogType.Call, "主叫，有网络");
			// Network calling is tried first when the mode allows it. In network-only mode on a 2G
			// or 3G connection, the user may first be asked to confirm.
			if (NetworkMode.values()[callTactics].isAllowed()) {
				callModule.callBegin(this);// 把自己已经开启了的信息告知调用类，让其自定义监听自己事件的注册
				if (NetworkMode.values()[callTactics] == NetworkMode.sipOnly && AppSetting.getCallSipOnlyDialog2G3G() && (Runtimes.getNetWorkState() == NetState.NET_2G || Runtimes.getNetWorkState() == NetState.NET_3G))
						AppComponents.dialogManager.showDialog(0,new AlertDialogBuilder(mContext, true) .setTitleText(getString(EtR.getStringId("et_call_dialog_SipOnlyDialog2G3G_title"), Runtimes.getNetWorkStr())).setMessageText(getString(EtR.getStringId("et_call_dialog_SipOnlyDialog2G3G_msg"), Runtimes.getNetWorkStr()))
								.setNegativeText(getString(EtR.getStringId("et_call_dialog_SipOnlyDialog2G3G_cancel"), Runtimes.getNetWorkStr())).setPositiveText(getString(EtR.getStringId("et_call_dialog_SipOnlyDialog2G3G_ok"), Runtimes.getNetWorkStr())).setOnClickListeners(new AlertDialogBuilder.OnClickListener() {

									@Override
									public void onClick(AlertDialogBuilder dialog, int which) {
										makeSipCall();
									}
								}, new AlertDialogBuilder.OnClickListener() {

									@Override
									public void onClick(AlertDialogBuilder dialog, int which) {
										serviceStop();
									}
								}));

				else
					makeSipCall();
			} else if ((callTactics == NetworkMode.noUse.ordinal() && AppSetting.getCallNoUseIgnoreSetting()) || AppSetting.getCallCanUsePstn()) {
				makePstnCall();
			} else
				dialogCanNotUsePstn();
		} else {
			LogWriter.log(LogType.Call, "被叫");
			callModule.callBegin(this);// a call may ring without the push (becall) that opens the call client
			makeSipBeCall();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogWriter.log(LogType.Call, "服务，onStartCommand(" + flags + "," + startId + ")");
		D.i("onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogWriter.log(LogType.Call, "服务，onUnbind()");
		D.i("onUnbind");
		// Synchronized on the handler so pending messages are cleared before the field is dropped;
		// every later update then sees null and is skipped.
		if (mUiHandler != null) {
			synchronized (mUiHandler) {
				mUiHandler.removeCallbacksAndMessages(null);
				mUiHandler = null;
			}
		}

		activityBind = false;

		// A call-back call keeps running without a screen only while auto-answer is waiting for
		// the call back; otherwise the service stops.
		if (pstnSip == EtCallPstnSip.pstn) {
			if (autoListenOpen) {
				LogWriter.log(LogType.Call, "服务，onUnbind()等待自动接听的serviceStop（）");
			} else {
				D.i("stopSelf,autoListenOpen超时了");
				stopSelf();
			}

		}

		// serviceStop left the stopping to this unbind because a screen was bound.
		if (stoping) {
			LogWriter.log(LogType.Call, "服务，onUnbind,stopSelf()");
			D.i("stopSelf关闭中，由之前serviceStop()发起，现在收到界面的断开，应该立即停止");
			stopSelf();
		}

		if (callingPhones == null || callingPhones.size() == 0) {
			D.i("stopSelf异常时及时关闭服务");
			stopSelf();
		}

		// Returning true makes a later bind call onRebind.
		super.onUnbind(intent);
		return true;
	}

	protected void pstnCallNoPhone() {
		AppComponents.dialogManager.showDialog(0,new AlertDialogBuilder(mContext, true).setTitleText(mContext.getString(EtR.getStringId("callbase_call_error"))).setMessageText(mContext.getString(EtR.getStringId("callbase_call_login")))
				.setPositiveText(mContext.getString(EtR.getStringId("callbase_login"))).setOnClickListeners(new AlertDialogBuilder.OnClickListener() {

					@Override
					public void onClick(AlertDialogBuilder dialog, int which) {
						serviceStop();
					}
				}, new AlertDialogBuilder.OnClickListener() {

					@Override
					public void onClick(AlertDialogBuilder dialog, int which) {
						serviceStop();
					}
				}));

	}

	/**
	 * Used for the incoming-side answer and for an accepted video upgrade. It marks the call
	 * answered, which decides between incoming and missed in the log, turns the speaker off,
	 * starts billing and restarts the one-second traffic sampler.
	 */
	public void realAnswer() {
		LogWriter.log(LogType.Call, "服务，作为被叫，接听完成");
		B_B_Answered = true;

		ringer.stopRinging();// stop

		// 接听后始终关扬声器
		outSpeaker = false;
		callModule.setSpeaker(outSpeaker);

		timingBeginTime = new Date();
		updateStatus(EtCallStatus.sipAB_B_Answered);

		callModule.answer();
		mHandler.removeCallbacks(netFlowSecRunnable);
		mHandler.post(netFlowSecRunnable);
	}

	/**
	 * Runs once, guarded by stoping and synchronized so concurrent callers cannot both pass. It
	 * writes the log, hangs up, then either tells the bound screen to close, leaving stopSelf to
	 * onUnbind, or stops the service at once.
	 */
	public synchronized void serviceStop() {
		D.i(D.m(1) + "serviceStop");
		LogWriter.log(LogType.Call, "服务，serviceStop()");
		if (stoping)
			return;
		stoping = true;

		onDestroyDoSomething();

		callModule.hangUp(false);
		if (mUiHandler != null)
			mUiHandler.sendEmptyMessage(UiHandlerWhat.serviceStop.ordinal());
		else {
			LogWriter.log(LogType.Call, "服务，serviceStop()，stopSelf（）");
			D.i("stopSelf");
			stopSelf();
		}
	}

	/**
	 * Marks the call as needing a log entry, then shows the call screen and the ongoing
	 * notification that opens it.
	 */
	public void showActivityAndNotification() {
		isNeedInsertCallLog = true;
		showLongTimeNotification(AppComponents.appCallbacks.showCallActivity());
	}

	protected void showLongTimeNotification(Intent target) {
		LogWriter.log(LogType.Call, "通话中通知栏，启动，isCaller：" + etCallAB);

		Notifier.getInstance(Runtimes.getContext()).notifyObject(getPackageName(), EtR.getStringId("calling_notification_title"), EtR.getStringId("calling_notification_msg"), true,target);
		notificationShowing = true;
	}

	/**
	 * Switching to call-back also starts signal monitoring, since there is no network media to
	 * sample.
	 */
	public void updatePstnSip(EtCallPstnSip pstnSip) {
		this.pstnSip = pstnSip;
		if (this.pstnSip == EtCallPstnSip.pstn) 
			linstenSignal(true);
		if (mUiHandler != null)
			mUiHandler.sendEmptyMessage(UiHandlerWhat.updatePstnSip.ordinal());

	}

	public void updateStatus(CallBaseService.EtCallStatus etCallStatus) {
		LogWriter.log(LogType.Call, "调用状态：" + etCallStatus.name());
		// A lower state is never stored, but the screen is still told to redraw. For example,
		// after sipAB_B_Answered a later sipA_A_AskSipToPstn leaves mStatus unchanged.
		if (etCallStatus.ordinal() < mStatus.ordinal()) {
			if (mUiHandler != null)
				mUiHandler.sendEmptyMessage(UiHandlerWhat.updateUi.ordinal());

		} else {
			mStatus = etCallStatus;
			LogWriter.log(LogType.Call, "内部状态：" + mStatus.name());
			if (mUiHandler != null)
				mUiHandler.sendEmptyMessage(UiHandlerWhat.updateUi.ordinal());

		}
	}

	/*************** 监测 网速---00 *****************/
	CallBaseService.EtCallNetQuality lastEtCallNetQuality;
	/**
	 * Index 0 holds the byte count at the previous sample; index 1 is not used here.
	 */
	long[] lastSecNetFlow = new long[2];
	/**
	 * Received KB per second, capped at 120 entries, saved by onDestroy.
	 */
	List flow2min = new ArrayList();
	double allSecNetFlow = 0.0;
	double avgNetFlow = 0.0;
	int zeroCount = 0;
	// 每秒统计一次流量并刷新网络音质
	Runnable netFlowSecRunnable = new Runnable() {

		@Override
		public void run() {
			long nowAllBytes = Runtimes.getNowAllBytes();
			long[] secFlow = new long[2];
			// On the first sample the previous count is 0, so the sample is 0 and counts as an
			// empty second. A later jump from 2,048,000 to 2,099,200 bytes gives 51,200 / 1024 =
			// 50 KB.
			if (nowAllBytes != -1L && lastSecNetFlow[0] > 0 && nowAllBytes > lastSecNetFlow[0])
				secFlow[0] = (nowAllBytes - lastSecNetFlow[0]) / 1024;
			lastSecNetFlow[0] = nowAllBytes;
			if (secFlow[0] == 0)
				zeroCount++;
			else
				zeroCount = 0;
			allSecNetFlow += secFlow[0];
			// The first two minutes of the call are kept for NetFlowRecorder.
			if (flow2min.size() < 120)
				flow2min.add(secFlow[0]);
			updateNetFlow(secFlow);
			// Reposts itself; it stops only when removed by realAnswer, sipLost or onDestroy.
			mHandler.postDelayed(this, 1000L);
		}
	};
	/**
	 * Cleared for good by updateNetFlow after five empty seconds in a row.
	 */
	boolean uesFlowShowNetQuality = true;

	double[] nowStackTotal = new double[] { 0, 0 };
	/**
	 * Window of the latest per-second samples, each a long[2] of received and sent KB.
	 */
	List last4SecStack = new ArrayList(4);

	public enum AV {
		audio,
		video
	}

	/**
	 * The ordinal is what is stored in the call log, so the order must not change; err takes
	 * ordinal 0.
	 */
	public enum CallLogType {
		err,
		INCOMING_TYPE,
		OUTGOING_TYPE,
		MISSED_TYPE
	}

	public interface CallStatusListener {
		void onAskAudio2Video();

		void onAskUseWallet();

		void onCalledAnswered();

		void onCallerAnswered();

		void onError(String error, String code, String message);

		void onLocalSurfaceViewUpdate(SurfaceView view);

		void onRemoteSurfaceViewUpdate(SurfaceView view);

		void onSuccessTo(CallBaseService.AV av);

		void onVerificationNumberSuccess(String packageName, double rate);

		void sipLost();
	}

	public interface CanMakeCallListener {
		void fail();

		void ok();
	}

	public enum EtCallAB {
		A,
		B
	}

	public enum EtCallModule {
		dtmfAndSpeaker,
		a2vAndSpeaker
	}

	/**
	 * Ordered from worst to best; the signal monitor's level is used directly as an index into
	 * these values.
	 */
	public enum EtCallNetQuality {
		NO_DATA,
		EXTREMELY_BAD,
		BAD,
		NORMAL,
		GOOD
	}

	public enum EtCallPstnSip {
		pstn,
		sip
	}

	public enum EtCallScreen {
		A_waitBAnswer,
		AB_audioing,
		AOB_audio2video,
		AB_videoing,
		B_ringingVideo,
		B_ringingAudio
	}

	/**
	 * The declaration order is the progress order that updateStatus enforces, and updateNetFlow
	 * compares against sipAB_B_Answered by ordinal. Inserting a constant changes which updates are
	 * kept.
	 */
	public enum EtCallStatus {
		begin,
		sipA_A_Initialization,
		sipA_A_VerificationNumber,
		sipA_A_VerificationNumberFail,
		sipA_A_AskUseWallet,
		sipA_A_AskSipToPstn,
		sipA_A_ReceivePstn,
		sipA_A_RejectPstn,
		sipA_A_AutoSipToPstn,
		sipA_A_VerificationNumberSuccess,
		sipA_A_Answered,
		sipB_B_Initialization,
		sipB_B_VideoInitialization,
		sipAB_B_Answered,
		sipAB_AB_Audioing,
		sipAB_AOB_AskAudio2Video,
		sipAB_AOB_ReceAudio2Video,
		sipAB_AOB_RejectAudio2Video,
		sipAB_AB_Videoing,
		sipAB_A_Hangup,
		sipAB_B_Hangup,
		pstnA_A_AskPhone,
		pstnA_A_VerificationNumber,
		pstnA_A_VerificationNumberFail,
		pstnA_A_AskUseWallet,
		pstnA_A_VerificationNumberSuccess,
		pstnA_A_WaitCallbackTimeOut,
		pstnA_B_Answered,
		pstnA_A_Hangup,
		onDestroy
	}

	/**
	 * The ordinal is the message what that the bound screen switches on.
	 */
	public enum UiHandlerWhat {
		updateUi,
		updatePstnSip,
		serviceStop,
		updateShowMode,
		callFlow,
		localSurfaceViewUpdate,
		remoteSurfaceViewUpdate,
		updateNetQuality,
		updatePeople
	}

	/**
	 * Gives the bound screen direct access to the service fields and commands; the values are read
	 * without locking.
	 */
	public static class MyBinder extends Binder {
		final CallBaseService service;

		public MyBinder(CallBaseService service) {
			this.service = service;
		}

		public void answer() {
			LogWriter.log(LogType.Call, "服务，Binder收到answer()");
			this.service.realAnswer();
		}

		public void answerAudioOnly() {
			this.service.callModule.answerAudioOnly();
		}

		public void etChangeCallTo(CallBaseService.AV av) {
			this.service.callModule.changeCallTo(av);
		}

		public int etGetTimingSpendTime() {
			return this.service.spendSec;
		}

		public LinkedHashMap getCallingPhones() {
			return this.service.callingPhones;
		}

		public CallBaseService.EtCallAB getEtCallAB() {
			return this.service.etCallAB;
		}

		public CallBaseService.EtCallModule getEtCallModule() {
			return this.service.etCallModule;
		}

		public CallBaseService.EtCallScreen getEtCallScreen() {
			return this.service.etCallScreen;
		}

		public double getNetFlow() {
			return this.service.getNetFlowKB();
		}

		public LinkedHashMap getNowPeople() {
			return this.service.callingPhones;
		}

		public String getPackageName() {
			return this.service.mPackageName;
		}

		public CallBaseService.EtCallPstnSip getPstnSip() {
			return this.service.pstnSip;
		}

		public String getRate() {
			return this.service.mRate;
		}

		public double getRateDouble() {
			return this.service.mRateDouble;
		}

		/**
		 * With toSet the speaker is flipped and reverted if the module refuses, and the resulting
		 * state is returned. Without it, the field is first refreshed from the real audio state.
		 */
		public boolean getShowSpeaker(boolean toSet) {
			if (toSet) {
				boolean oldSpk = service.outSpeaker;
				service.outSpeaker = !oldSpk;
				if (!service.callModule.setSpeaker(service.outSpeaker)) {
					service.outSpeaker = (oldSpk);
				}
				return service.outSpeaker;
			}
			service.outSpeaker = AudioHelper.isLoudspeakerOn(service.mContext);
			return this.service.outSpeaker;
		}

		public CallBaseService.EtCallStatus getStatus() {
			return this.service.mStatus;
		}

		public Date getTimingBeginTime() {
			return this.service.timingBeginTime;
		}

		public void hangUp() {
			this.service.userHangUp = true;
			LogWriter.log(LogType.Call, "服务，Binder收到hangUp()");
			// Whether the phone rang at hang-up decides the module's hang-up argument, so it is
			// read before the ringer is stopped.
			boolean ringing = this.service.ringer.isRinging();
			if (ringing) {
				this.service.ringer.stopRinging();
			}

			// Only network calls get an end time; a call-back call only records the hang-up state.
			if (this.service.pstnSip == CallBaseService.EtCallPstnSip.sip) {
				if (this.service.etCallAB == CallBaseService.EtCallAB.A) {
					this.service.updateStatus(CallBaseService.EtCallStatus.sipAB_A_Hangup);
				} else {
					this.service.updateStatus(CallBaseService.EtCallStatus.sipAB_B_Hangup);
				}
				this.service.timingEndTime = new Date();
				// The argument is true only when side B hangs up while the phone was still ringing.
				this.service.callModule.hangUp(this.service.etCallAB == CallBaseService.EtCallAB.B && ringing);
			} else {
				this.service.updateStatus(CallBaseService.EtCallStatus.pstnA_A_Hangup);
			}
			if (this.service.etCallAB == CallBaseService.EtCallAB.B && this.service.ringer.isRinging()) {
				this.service.ringer.stopRinging();
			}

			// Ends with serviceStop, which writes the log using the end time set above.
			this.service.serviceStop();
		}

		public boolean isCallModuleAllowVideo() {
			return this.service.isIntentVideo;
		}

		public boolean isOutSpeaker() {
			return this.service.outSpeaker;
		}

		public void requestNetQuality() {
			if (this.service.lastEtCallNetQuality != null) {
				this.service.updateNetQuality(this.service.lastEtCallNetQuality);
			}
		}

		public void sendDTMF(char c) {
			this.service.callModule.sendDTMF(c);
		}

		/**
		 * Clears messages still queued on the previous handler before swapping it in.
		 */
		public void setUiHandler(Handler handler) {
			if (this.service.mUiHandler != null) {
				this.service.mUiHandler.removeCallbacksAndMessages(null);
			}
			this.service.mUiHandler = handler;
		}

		public void stop() {
			LogWriter.log(LogType.Call, "服务，Binder收到stop()");
			this.service.serviceStop();
		}

		public boolean switchCamera() {
			return this.service.callModule.switchCamera();
		}
	}

	/**
	 * One step the service hands to the call module: the call-allowed check, the account check or
	 * the incoming-call listener. ok comes as onSuccess; fail, and a lost incoming call, come as
	 * onError with code "-1", which the callers take as "not possible" and callTaskOnError as a
	 * plain stop.
	 */
	abstract class OnCallTask implements CanMakeCallListener, CallModule.CheckAccountCallBack, CallStatusListener {

		public abstract void onSuccess();

		@Override
		public abstract void onError(String code, String title, String msg);

		@Override
		public void ok() {
			onSuccess();
		}

		@Override
		public void fail() {
			onError("-1", null, null);
		}

		/**
		 * Keeps an end time already set by a hang-up, stops traffic sampling and reports the loss
		 * as code "-1".
		 */
		@Override
		public void sipLost() {
			if (timingEndTime == null)
				timingEndTime = new Date();
			mHandler.removeCallbacks(netFlowSecRunnable);
			onError("-1", null, null);
		}

		@Override
		public void onAskAudio2Video() {
			askAudio2Video();
		}

		/**
		 * The state is set before mAv and the screen are updated, so a pending upgrade state is
		 * replaced before the screen mode is derived.
		 */
		@Override
		public void onSuccessTo(AV av) {
			updateStatus(av == AV.video ? EtCallStatus.sipAB_AB_Videoing : EtCallStatus.sipAB_AB_Audioing);
			mAv = av;
			fetchEtCallShowMode();
			if (mUiHandler != null)
				mUiHandler.sendEmptyMessage(UiHandlerWhat.updateShowMode.ordinal());
		}

		@Override
		public void onLocalSurfaceViewUpdate(SurfaceView view) {
			sendSurfaceView(UiHandlerWhat.localSurfaceViewUpdate, view);
		}

		@Override
		public void onRemoteSurfaceViewUpdate(SurfaceView view) {
			sendSurfaceView(UiHandlerWhat.remoteSurfaceViewUpdate, view);
		}

		// The answer, rate and wallet events belong to an outgoing call, whose listeners
		// (CanMakeSipCallListenerImpl, CanMakePstnCallListenerImpl) handle them; a task ignores them.
		@Override
		public void onAskUseWallet() {
		}

		@Override
		public void onCalledAnswered() {
		}

		@Override
		public void onCallerAnswered() {
		}

		@Override
		public void onVerificationNumberSuccess(String packageName, double rate) {
		}
	}

	/**
	 * Hands a camera surface to the bound screen; with no screen the surface is dropped.
	 */
	final void sendSurfaceView(UiHandlerWhat what, SurfaceView view) {
		if (mUiHandler != null) {
			Message message = mUiHandler.obtainMessage();
			message.what = what.ordinal();
			message.obj = view;
			mUiHandler.sendMessage(message);
		}
	}
}
