/*
 * Binds a call screen to the running call service and relays the service's state to abstract UI
 * hooks that subclasses implement. onCreate reads the initial show mode from the static call
 * service, binds to the call service class, and schedules a 3-second check that closes the screen
 * if no binder has arrived. Once connected, the binder is given serviceUiUpdateHandler, and the
 * service's UiHandlerWhat messages are mapped onto onUiInfoUpdate, onPeopleUpdate,
 * onShowModeUpdate and the other hooks. The et* methods forward user actions to the binder, mostly
 * finishing or returning a default when it is null. onPause and onDestroy release the binding
 * through onMyDestroy.
 */
package net.ot24.et.logic.call.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.SurfaceView;

import java.util.Date;
import java.util.LinkedHashMap;

import net.ot24.et.AppComponents;
import net.ot24.et.call2.AudioHelper;
import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.service.CallBaseService.AV;
import net.ot24.et.logic.call.service.CallBaseService.EtCallAB;
import net.ot24.et.logic.call.service.CallBaseService.EtCallModule;
import net.ot24.et.logic.call.service.CallBaseService.EtCallNetQuality;
import net.ot24.et.logic.call.service.CallBaseService.EtCallPstnSip;
import net.ot24.et.logic.call.service.CallBaseService.EtCallScreen;
import net.ot24.et.logic.call.service.CallBaseService.EtCallStatus;
import net.ot24.et.logic.call.service.CallBaseService.MyBinder;
import net.ot24.et.logic.call.service.CallBaseService.UiHandlerWhat;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.ui.notification.Notifier;
import net.ot24.et.ui.call.CallBaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

/*
 * 功能说明：和Service交互的桥梁。个方面通过Service得到相应在Handler的UI更新和处理
 */
public abstract class CallLogicActivity extends CallBaseActivity {
	/**
	 * Binder of the connected call service; null until onServiceConnected and again after a
	 * disconnect or onMyDestroy, which is why every forwarding method checks it first.
	 */
	MyBinder mService;
	/**
	 * Read once in onCreate from the static service and never refreshed, so etGetAB returns the
	 * value at creation time.
	 */
	EtCallAB etCallAB = null;
	AudioManager audio;
	
	/**
	 * Posted 3000 ms after binding in onCreate; if the binder still has not arrived by then, the
	 * screen finishes. onMyDestroy removes it from mHandler.
	 */
	Runnable checkIfBindService=new Runnable(){
		@Override
		public void run() {
			if(mService==null){
				D.i("finish()");
				LogWriter.log(LogType.Call,"3秒未成功绑定服务：finish()");
				finish();
			}
		}
	};
	/**
	 * Set true as soon as bindService succeeds, before any connection callback, so onMyDestroy
	 * still unbinds when the connection never completed.
	 */
	volatile boolean isServiceConnection=false;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			isServiceConnection = true;
			// A null binder leaves nothing to drive the screen, so it closes.
			if (service == null) {
				finish();
			} else {
				mService = (MyBinder) service;
				// Handing over the handler lets the service push later updates; the calls below
				// pull the current state once so the screen is in step at once, and
				// requestNetQuality's answer arrives later as an updateNetQuality message.
				mService.setUiHandler(serviceUiUpdateHandler);
				LogWriter.log(LogType.Call,"界面与服务成功连接：onServiceConnected()");
				// No calling parties means there is no call to show.
				if(mService.getCallingPhones()==null){
					D.i("finish()");
					LogWriter.log(LogType.Call,"没有呼叫方：mService.getCallingPhones()==null,finish()");
					finish();
				}else{
					onShowModeUpdate(mService.getEtCallAB(), mService
							.getEtCallScreen(), mService.getEtCallModule());
					onPeopleUpdate(mService.getCallingPhones());
					onUiInfoUpdate(mService.getStatus(), mService.getRate(), mService.getPackageName());
					mService.requestNetQuality();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isServiceConnection=false;
			// Detaching the handler and dropping queued messages stops pending service updates
			// from reaching the screen after the binder is gone.
			if(mService!=null)mService.setUiHandler(null);
			serviceUiUpdateHandler.removeCallbacksAndMessages(null);
			mService = null;
			D.i("onServiceDisconnected");
			LogWriter.log(LogType.Call,"界面与服务断开：onServiceDisconnected()");
		}
	};

	Handler serviceUiUpdateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what must be an ordinal of UiHandlerWhat; a value outside the enum's range
			// throws ArrayIndexOutOfBoundsException.
			UiHandlerWhat what=UiHandlerWhat.values()[msg.what];
			// Cases that read state from the binder are skipped while it is null; serviceStop and
			// the surface-view cases carry what they need in msg.obj or nothing, and run
			// regardless.
			switch (what) {
			case updateUi:
				if (mService != null)
					onUiInfoUpdate(mService.getStatus(), mService.getRate(), mService.getPackageName());
				break;
			case updatePeople:
				if (mService != null)
					onPeopleUpdate(mService.getCallingPhones());
				break;
			case serviceStop:
				LogWriter.log(LogType.Call,"界面收到服务结束的Handler，finish（）");
				onServiceStop();
				break;
			case updateShowMode:
				if (mService != null)
					onShowModeUpdate(mService.getEtCallAB(), mService
							.getEtCallScreen(), mService.getEtCallModule());
				break;
			case callFlow:
				if (mService != null) {
					// callFlow expects a Double in msg.obj; a null or other type fails when
					// unboxed or cast.
					double flow=(Double)msg.obj;
					onNetFlowChange(flow);
				}
				break;
			case updateNetQuality:
				if(mService!=null){
					EtCallNetQuality quality=(EtCallNetQuality)msg.obj;
					onNetQualityChange(quality);
				}
				break;
			case localSurfaceViewUpdate:
				onLocalSurfaceViewUpdate((SurfaceView)msg.obj);
				break;
			case remoteSurfaceViewUpdate:
				onRemoteSurfaceViewUpdate((SurfaceView)msg.obj);
				break;
			}
		}
	};
	/**
	 * 功能说明：释放相应资源
	 */
	private void onMyDestroy(){
		LogWriter.log(LogType.Call,"界面：onMyDestroy()");
		// Safe to call twice: after the first pass both mService and isServiceConnection are
		// cleared, so onPause followed by onDestroy unbinds only once.
		if(mService != null || isServiceConnection){
			mService = null;
			mHandler.removeCallbacks(checkIfBindService);
			if(isServiceConnection){
				unbindService(serviceConnection);
				isServiceConnection=false;
			}
		}
	}
	/**
	 * Posts a notification and cancels it straight away under the same id, so none stays in the
	 * notification bar.
	 */
	private void showLongTimeNotification(){
		NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), EtR.getStringId("app_name"), notificationIntent, 0);
		Notification notification = new Notification(EtR.getDrawableId("ic_launcher"),Runtimes.getContext().getString(EtR.getStringId("call_view_none")),System.currentTimeMillis() );
		notification.setLatestEventInfo(getApplicationContext(), "", "", contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The id is the hashCode of "EtHideCall" plus the package name, identical for notify and
		// cancel.
		int id=("EtHideCall"+getPackageName()).hashCode();
		notificationManager.notify(id, notification);
		notificationManager.cancel(id);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() == null) {
			finish();
		} else {
			CallBaseService service = EtVoip.getCallService();
			// Without a running call service there is no call to show, so the package's
			// notification is cancelled and the screen closes.
			if(service == null){
				Notifier.getInstance(Runtimes.getContext()).cancel(getPackageName());
				finish();
			}else{
				etCallAB = service.getEtCallAB();
				// Subclasses get onShowModeUpdate here before any binding, so their hook must work
				// without mService.
				onShowModeUpdate(etCallAB,service.getEtCallScreen(),service.getEtCallModule());
				//绑定通话服务
				if(!this.bindService(new Intent(mContext,AppComponents.appCallbacks.getCallServiceClass()), serviceConnection, Context.BIND_IMPORTANT)){
					D.i("finish()");
					LogWriter.log(LogType.Call,"未成channel功绑定服务：finish()");
					finish();
				}else{
					isServiceConnection=true;
				}
				// Scheduled even when bindService failed and finish was already called.
				mHandler.postDelayed(checkIfBindService, 3000);
				audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		onMyDestroy();
		LogWriter.log(LogType.Call,"界面：onDestroy()");
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    AudioHelper.isLoudspeakerOn( mContext);
	    switch(keyCode){
	    case KeyEvent.KEYCODE_VOLUME_UP:
	        // Each volume key adjusts both the voice-call stream, with on-screen UI and sound, and
	        // the music stream, with only the vibrate flag, then consumes the event; other keys go
	        // to the superclass.
	        audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,AudioManager.ADJUST_RAISE,
	        		AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	        LogWriter.log(LogType.Call,"KEYCODE_VOLUME_UP:提高音量");
	        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,
	        		AudioManager.FLAG_VIBRATE);
	        return true;
	    case KeyEvent.KEYCODE_VOLUME_DOWN:
	        audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,AudioManager.ADJUST_LOWER,
	        		AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	        LogWriter.log(LogType.Call,"KEYCODE_VOLUME_DOWN:减小音量");
	        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,
	        		AudioManager.FLAG_VIBRATE);
	        return true;
	    default:
	    	return super.onKeyDown(keyCode, event);
	    }
	}
    /**
     * Answering, switching media and hanging up close the screen when no binder exists, since the
     * action cannot be delivered.
     */
    public void etAnswer() {
		if (mService != null)
			mService.answer();
		else{
			D.i("finish()");
			LogWriter.log(LogType.Call,"（不该出现）mService==null后调用etAnswer");
			finish();
		}
	}
    public void etAnswerAudioOnly() {
		if (mService != null)
			mService.answerAudioOnly();
		else{
			D.i("finish()");
			LogWriter.log(LogType.Call,"（不该出现）mService==null后调用etAnswerAudioOnly");
			finish();
		}
	}
	public void etChangeCallTo(AV av) {
		if(mService != null)
			mService.etChangeCallTo(av);
		else{
			LogWriter.log(LogType.Call,"（不该出现）mService==null后调用etAskVideo");
			finish();
		}
	}
	/**
	 * Unlike the actions above, a tone with no binder is dropped silently and the screen stays
	 * open.
	 */
	public void etDTMF(char dtmf) {
		if (mService != null)
			mService.sendDTMF(dtmf);
	}

	public EtCallAB etGetAB() {
		return etCallAB;
	}

	public double etGetNetFlow() {
		// -1 is the result when there is no binder to ask.
		double flow=-1;
		if (mService != null)
			flow=mService.getNetFlow();
		else{
			LogWriter.log(LogType.Call,"（不该出现）mService==null后调用etGetNetFlow");
		}
		return flow;
	}

	protected double etGetRate(){
		if(mService != null)
			return mService.getRateDouble();
		return 0;
	}
	public Date etGetTimingBeginTime() {
		// Falls back to the current time, so without a binder the elapsed call time reads as zero.
		Date date = new Date();
		if (mService != null)
			date = mService.getTimingBeginTime();
		else
			LogWriter.log(LogType.Call,"（不该出现）mService==null后调用etGetTimingBeginTime");
		return date;
	}

	public int etGetTimingSpendSecTime() {
		int spendSec = 0;
		if (mService != null)
			spendSec = mService.etGetTimingSpendTime();
		else
			LogWriter.log(LogType.Call,"（不该出现）mService==null后调用etGetTimingBeginTime");
		return spendSec;
	}

	public void etHangup() {
		if (mService != null) {
			mService.hangUp();
		} else {
			LogWriter.log(LogType.Call,"（不该出现）mService==null后调用etHangup");
			finish();
		}
	}
	/**
	 * Returns false and closes the screen when no binder exists.
	 */
	public boolean etIsAllowVideo() {
		boolean allowVideo=false;
		if (mService != null) {
			allowVideo = mService.isCallModuleAllowVideo();
		} else {
			LogWriter.log(LogType.Call,"（不该出现）mService==null后调用etIsAllowVideo");
			finish();
		}
		return allowVideo;
	}
	public boolean etOutSpeaker(boolean toSet) {
		boolean speakerOn = false;
		if (mService != null) {
			speakerOn = mService.getShowSpeaker(toSet);
		} else {
			LogWriter.log(LogType.Call,"（不该出现）mService==null后调用etOutSpeaker");
		}
		return speakerOn;
	}
	public boolean etSwitchCamera(){
		boolean switched = false;
		if (mService != null) {
			switched = mService.switchCamera();
		} else {
			LogWriter.log(LogType.Call,"（不该出现）mService==null后调用etSwitchCamera");
		}
		return switched;
	}
	/**
	 * These hooks run on the main thread, called from serviceUiUpdateHandler, onServiceConnected
	 * and, for onShowModeUpdate, onCreate.
	 */
	public abstract void onNetQualityChange(EtCallNetQuality quality);
	
	public abstract void onNetFlowChange(double flow);
	public abstract void onPeopleUpdate(LinkedHashMap people);
	public abstract void onShowModeUpdate(EtCallAB callAB, EtCallScreen screen,
			EtCallModule module);
	public abstract void onUiInfoUpdate(EtCallStatus status, String rate, String disPlayStr);
	public void onLocalSurfaceViewUpdate(SurfaceView surfaceView){}
	public void onRemoteSurfaceViewUpdate(SurfaceView surfaceView){}
	/**
	 * Default reaction to the serviceStop message; subclasses may override it to do more before or
	 * instead of finishing.
	 */
	protected void onServiceStop(){
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		LogWriter.log(LogType.Call,"界面：onPause()");
		// When pausing without finishing, callback (pstn) calls switch off the loudspeaker and
		// close the screen, while other calls, except in the three listed states, post the
		// notification; when finishing, the binding is released now rather than in onDestroy.
		if(!isFinishing()){
			if((mService!=null && mService.getPstnSip()==EtCallPstnSip.pstn)){
				LogWriter.log(LogType.Call,"回拨呼叫，界面onPause(),判断为有回拨：finish()");
				AudioHelper.setLoudspeaker(mContext, false);
				finish();
			}else if(mService!=null 
					&& mService.getStatus() != EtCallStatus.sipA_A_AskSipToPstn
					&& mService.getStatus() != EtCallStatus.sipA_A_AutoSipToPstn
					&& mService.getStatus() != EtCallStatus.pstnA_A_AskPhone){
				showLongTimeNotification();
			}
		}else{
			onMyDestroy();
		}
	}
}
