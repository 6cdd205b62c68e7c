/*
 * Runs calls over two VoIP clients: maimVoip is tied to the main activity and is started with the
 * user's SIP account, while callVoip is bound in callBegin and released in callEnd. Login or
 * main-activity creation builds a SipPushAccount and posts InitRunnable, which waits for the main
 * activity, then starts push and registers maimVoip. Multi-party and PSTN calls go through server
 * tasks; a single SIP call is dialled directly on callVoip. Results reach mCallStatusListener,
 * which the start methods set and callEnd clears; receiveErrEd stops a sipLost from following a
 * reported error.
 */
package net.ot24.et.logic.call.service.code;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import net.ot24.common.PhoneUtils;
import net.ot24.et.AppComponents;
import net.ot24.et.call2.AudioHelper;
import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.entity.SipPushAccount;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.request.PstnCallListener;
import net.ot24.et.logic.request.PstnCallTask;
import net.ot24.et.logic.request.SipCallListener;
import net.ot24.et.logic.request.SipCallTask;
import net.ot24.et.logic.request.UserInfoCallback;
import net.ot24.et.logic.request.UserInfoTask;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.ui.dialog.AlertDialogBuilder;
import net.ot24.push.PushLauncher;
import net.ot24.voip.VoipClient;
import net.ot24.voip.VoipProfile;

public class SelfCallNewModule extends CallModule {

	/**
	 * Delay in milliseconds between registration polls, also used as the retry delay in
	 * IsSipRegister.
	 */
	private static final int sipCheckTime = 500;

	// 定时检查 callVoip 是否已注册，超过次数则失败
	class IsSipRegister implements Runnable {

		CallBaseService.CanMakeCallListener sipRegisterListener;
		/**
		 * Incremented before the limit test, so with a limit of 10, runs 1 to 10 poll registration
		 * and run 11 fails.
		 */
		int count ;
		
		public IsSipRegister(CallBaseService.CanMakeCallListener listener) {
			count = 0;
			sipRegisterListener = listener;
		}

		@Override
		public void run() {
			count++;
			// The limit test comes before the registration test. With a 500 ms delay and a limit
			// of 10, fail is reported about 5.5 s after canMakeSipCall posts the first run.
			if( count > getSipRegisterdCount(sipCheckTime)){
				LogWriter.log(LogType.Call,"callVoip.isRegisterd()==false");
				sipRegisterListener.fail();
			}else if(callVoip != null && callVoip.isRegistered()){
				LogWriter.log(LogType.Call,"callVoip.isRegisterd()==true");
				sipRegisterListener.ok();
			}else{
				// Reposts this same instance so count carries over; callEnd removes it through
				// mHander.removeCallbacks(isSipRegister).
				mHander.postDelayed(this, sipCheckTime );
			}
		}

	}

	Activity mainActivity;

	/**
	 * Created and started by InitRunnable, unbound and cleared in mainActivityOnDestory.
	 */
	VoipClient maimVoip;// 绑定在主界面上的 voip 客户端

	protected CallBaseService.CallStatusListener mCallStatusListener;

	/**
	 * Exists only between callBegin and callEnd; a method that uses it logs and does nothing while
	 * it is null.
	 */
	VoipClient callVoip;// 通话期间使用的 voip 客户端

	private CallBaseService callService;

	PstnCallTask mCallPstnTask;

	SipCallTask mCallSipTask;

	UserInfoTask userGetTask;

	IsSipRegister isSipRegister;
	
	/**
	 * A Handler built without a Looper uses the constructing thread's Looper, so registration
	 * polls and init retries all run one at a time on that thread.
	 */
	Handler mHander = new Handler();// UI线程队列

	/**
	 * Shared by every InitRunnable, whether posted from loginSuccess or from mainActivityOnCreate,
	 * so all of them count toward the same limit of 10.
	 */
	int initCount = 0;
	
	/**
	 * startSipCall sets this to "multi" when it has more than one phone and to "single" otherwise;
	 * sip_A_BRing reads it. startPstnCall keeps its own local value and leaves this field
	 * unchanged.
	 */
	String callType = "single";

	boolean needHandUp = false;

	/**
	 * Set when sipResp reports an error to the listener, which makes receiveSipLost silent;
	 * callEnd resets it.
	 */
	boolean receiveErrEd = false;

	@Override
	public void answer() {
		LogWriter.log(LogType.Call, "callVoip.answer()"+",\ncallVoip="+callVoip+"\ncallService:"+callService);
		// Answering needs both the call client and the service, so it only works between callBegin
		// and callEnd.
		if ((callVoip == null) || (callService == null)) {
			D.e("木的callVoip");
		} else {
			LogWriter.log(LogType.Call, "callVoip.answer()");
			callVoip.answer();
		}
	}

	/**
	 * Only tasks that are still running are cancelled and cleared; a finished task stays
	 * referenced until a new one replaces it.
	 */
	protected void calcleOldCallTask() {
		// 取消上一次未完成的请求
		if ((mCallPstnTask != null) && mCallPstnTask.isRunning()) {
			mCallPstnTask.cancel(true);
			mCallPstnTask = null;
		}

		if ((mCallSipTask != null) && mCallSipTask.isRunning()) {
			mCallSipTask.cancel(true);
			mCallSipTask = null;
		}

		if ((userGetTask != null) && userGetTask.isRunning()) {
			userGetTask.cancel(true);
			userGetTask = null;
		}

	}

	@Override
	public void callBegin(CallBaseService service) {
		// The service is stored even on a repeated callBegin, but an existing callVoip is kept
		// instead of being rebound.
		this.callService = service;
		if (callVoip == null) {
			callVoip = new VoipClient(callService.getApplicationContext());
			LogWriter.log(LogType.Call,"callVoip.bind()");
			callVoip.bind();
		} else {
			D.e("多次");
		}
	}

	@Override
	public void callEnd() {
		// Pending tasks are cancelled before the listener is cleared; their callbacks check for a
		// null listener anyway.
		calcleOldCallTask();

		this.callService = null;
		this.mCallStatusListener = null;
		mHander.removeCallbacks(isSipRegister);
		receiveErrEd = false;

		// hangup runs before unbind so a live call ends while the client is still bound.
		if (callVoip != null) {
			LogWriter.log(LogType.Call,"callVoip.hangup()&&unbind()");
			callVoip.hangup();
			callVoip.unbind();
			callVoip = null;
		} else {
			D.e("木的callVoip");
		}
	}

	@Override
	public void canMakePstnCall(User user,
			LinkedHashMap<String, CallingPeople> callingPhones,
			CallBaseService.CanMakeCallListener listener) {
		// Only the user's answer phone is checked; callingPhones does not affect the result.
		if (PhoneUtils.isValid(user.getAnswerPhone())) {
			listener.ok();
		} else {
			listener.fail();
		}
	}

	@Override
	public void canMakeSipCall(User user,
			LinkedHashMap<String, CallingPeople> callingPhones,
			CallBaseService.CanMakeCallListener listener) {
		// Needs callBegin first, since callVoip is dereferenced without a null check. If it is
		// registered, ok is reported at once; otherwise polling starts.
		if (callVoip.isRegistered()) {
			listener.ok();
		} else {
			isSipRegister = new IsSipRegister(listener);
			mHander.postDelayed(isSipRegister, sipCheckTime );
		}
	}

	@Override
	public void checkAccount(final CallModule.CheckAccountCallBack back) {
		// The task shows a toast and a dialog and cannot be cancelled; a null callback is allowed
		// and simply gets no result.
		userGetTask = new UserInfoTask(Runtimes.getContext(), false);
		userGetTask.setToastEnabled(true).setShowDialog(true).setCancelable(false)
				.start(new UserInfoCallback() {
					@Override
					public void onCancelled() {
					}

					@Override
					public void onError(String title, String errTitle,
							String detail) {
						if (back != null)
							back.fail();
					}

					@Override
					public void onSuccess() {
						if (back != null)
							back.ok();
					}
				});
	}

	/**
	 * The interval argument is ignored; the maximum is fixed at 10 polls.
	 */
	protected int getSipRegisterdCount(int sipchecktime) {
		return 10;// 最多检查的次数
	}

	@Override
	public void hangUp(boolean isCancel) {
		if (callVoip == null) {
			D.e("木的callVoip");
		} else {
			// isCancel chooses deny over hangup on the same client.
			if (isCancel) {
				LogWriter.log(LogType.Call,"callVoip.deny()");
				callVoip.deny();
			} else {
				LogWriter.log(LogType.Call,"callVoip.hangup()");
				callVoip.hangup();
			}
		}
	}

	@Override
	public void loginSuccess(User user) {
		LogWriter.log(LogType.Call,"loginSuccess");
		SipPushAccount account = new SipPushAccount(user.getSipip(),
				user.getSipid(), user.getSippwd(), user.getPuship(),
				user.getPushid(), user.getPushpwd(), user.getPushtoken(),
				user.getPushtopic());
		// Posted to the handler instead of run inline, so InitRunnable can wait and retry until
		// the main activity exists.
		mHander.post(new InitRunnable(this,account));
	}

	/**
	 * Static, with an explicit reference to the module, so each retry can build a fresh copy that
	 * carries the same account.
	 */
	static class InitRunnable implements Runnable {

		SipPushAccount sipPushAccount;
		SelfCallNewModule outer;
		
		InitRunnable(SelfCallNewModule outer, SipPushAccount account) {
			this.outer = outer;
			sipPushAccount = account;
		}

		@Override
		public void run() {
			// Example: the first run sees initCount 1 and reposts after 1000 ms; if the activity
			// never appears, the run that sees 10 logs and stops, after about 9 s.
			outer.initCount++;
			if (outer.mainActivity == null) {// 主界面未启动时稍后重试
				if (outer.initCount < 10)
					outer.mHander.postDelayed(new InitRunnable(outer,sipPushAccount), 1000);
				else
					AppComponents.logManager
							.log(net.ot24.et.core.LogType.info, "0秒主界面都没启动");
			} else {						
				LogWriter.log(LogType.Call,"PushManager.startService"+"\n"+sipPushAccount.toString());
				PushLauncher.startWithCredentials(outer.mainActivity, sipPushAccount.getPuship(),
						sipPushAccount.getPushid(), sipPushAccount.getPushpwd(),
						sipPushAccount.getPushtoken(), sipPushAccount.getPushtopic());

				// An existing main client is reused, so a second init, such as a login after
				// onCreate, only starts it again with the new profile.
				if (outer.maimVoip == null) {
					outer.maimVoip = new VoipClient(outer.mainActivity);
					LogWriter.log(LogType.Call,"maimVoip.bind()");
					outer.maimVoip.bind();// 绑定服务
				}

				// 注册账号
				VoipProfile profile = new VoipProfile();
				// sipip must be "host:port". For "sip.example.org:5060", host becomes
				// "sip.example.org" and port 5060. With no colon, hosts[1] throws; a port that is
				// not a number throws NumberFormatException; neither is caught here.
				String[] hosts = sipPushAccount.getSipip().split(":");
				profile.host = hosts[0];
				profile.port = Integer.parseInt(hosts[1]);
				profile.userId = sipPushAccount.getSipid();
				profile.password = sipPushAccount.getSippwd();
				// The TLS port is fixed and does not follow the port parsed from sipip.
				profile.tlsPort = 5061;
				LogWriter.log(LogType.Call,"maimVoip.start(profile)"+"\n"+profile.toString());
				outer.maimVoip.start(profile);
			}
		}
	}

	@Override
	public void logout() {
		if (mainActivity != null)
			PushLauncher.stop(mainActivity,true);
	}

	@Override
	public void mainActivityOnCreate(Activity activity) {
		mainActivity = activity;
		LogWriter.log(LogType.Call,"mainActivityOnCreate");
		User user = User.getFromDB();
		// The trimmed check already covers the untrimmed one. A null uid would throw, while a null
		// sipid skips init.
		if ((user != null) && !user.getUid().trim().equals("")
				&& !user.getUid().equals("") && (user.getSipid() != null)) {
			SipPushAccount account = new SipPushAccount(user.getSipip(),
					user.getSipid(), user.getSippwd(), user.getPuship(),
					user.getPushid(), user.getPushpwd(), user.getPushtoken(),
					user.getPushtopic());

			mHander.post(new InitRunnable(this, account));
		}
	}


	@Override
	public void mainActivityOnDestory() {
		// mainActivity is cleared after the unbind, so a later InitRunnable waits and retries
		// until the next onCreate.
		if (maimVoip != null) {
			LogWriter.log(LogType.Call,"maimVoip.unbind()");
			maimVoip.unbind();
			maimVoip = null;
		}
		mainActivity = null;
	}

	/**
	 * Registers callVoip during a call and maimVoip otherwise; it returns true even when neither
	 * client exists.
	 */
	@Override
	public boolean makeBeCallIsWait() {
		// 注册 sip
		if (callVoip != null){
			LogWriter.log(LogType.Call,"callVoip.register()");
			callVoip.register();
		}else if (maimVoip != null) {
			LogWriter.log(LogType.Call,"maimVoip.register()");
			maimVoip.register();
		}else{
			D.e("木的callVoip");
		}
		return true;
	}

	/**
	 * Answers on the call client, then reports that the caller answered; it needs an active call
	 * and a listener.
	 */
	public void receiveSip8001in() {
		if ((callVoip == null) || (callService == null)
				|| (mCallStatusListener == null)) {
			D.e("木的callVoip");
		} else {
			LogWriter.log(LogType.Call,"callVoip.answer()");
			callVoip.answer();
			needHandUp = true;
			mCallStatusListener.onCallerAnswered();
		}
	}

	public void receiveSipCalledAnswered() {
		if (mCallStatusListener == null)
			D.e("木的callService");
		else
			mCallStatusListener.onCalledAnswered();
	}

	/**
	 * Stays silent when there is no listener or when an error was already reported for this call.
	 */
	public void receiveSipLost() {
		Log.i("call_", "call_receiveSipLost");
		if ((mCallStatusListener == null) ||  receiveErrEd)
			return;
		Log.i("call_", "mCallStatusListener.sipLost();");
		mCallStatusListener.sipLost();
		
	}

	@Override
	public void sendDTMF(char letter) {
		if (callVoip == null) {
			D.e("木的callVoip");
		} else {
			LogWriter.log(LogType.Call,"callVoip.sendDTMF('"+letter+"')");
			callVoip.sendDTMF(letter);
		}
	}

	@Override
	public void setSipCallEnabled(boolean enabled) {
		// Only the main client is registered or unregistered; callVoip is not touched.
		if (enabled) {
			if (maimVoip != null) {
				maimVoip.register();
			}
		} else {
			if (maimVoip != null) {
				maimVoip.unregister();
			}
		}
	}

	@Override
	public boolean setSpeaker(boolean isSpeaker) {
		// The loudspeaker is switched through the app context, and true is returned in every case.
		AudioHelper.setLoudspeaker(Runtimes.getContext(), isSpeaker);
		return true;
	}

	public void sipResp(String content) {
		// 格式如 200|feename=example;state=start;rate=0.12
		try {
			D.i("sipResp:" + content);
			LogWriter.log(LogType.Call,"sipResp:" + content);
			// Example: "200|feename=example;state=start;rate=0.12" gives code "200", feename
			// "example" and rate 0.12, and state is skipped. With no "|", indexOf returns -1 and
			// substring throws, which leads to the catch.
			int p = content.indexOf("|");
			String code = content.substring(0, p);
			String body = content.substring(p + 1, content.length());
			if ("200".equals(code)) {
				String[] items = body.split(";");

				String feename = "";
				String rate = "";
				for (String item : items) {
					// Skips blank items and items with no "=" or with "=" first. An item such as
					// "rate=" splits to one element, so kv[1] throws and the catch handles it.
					if (item.trim().equals("") || !(item.indexOf("=") > 0))
						continue;

					String[] kv = item.split("=");
					if ("feename".equals(kv[0])) {
						feename = kv[1];
					} else if (!"state".equals(kv[0])) {
						if ("rate".equals(kv[0])) {
							rate = kv[1];
						}
					}
				}

				// If no rate item was present, rate stays "" and parseDouble throws, so the catch
				// reports an error instead of success.
				if (mCallStatusListener != null)
					mCallStatusListener.onVerificationNumberSuccess(feename, Double.parseDouble(rate));
			} else {
				// A code other than 200 is reported with the body as its detail only when a
				// listener exists, and it sets receiveErrEd.
				if (mCallStatusListener != null){
					receiveErrEd=true;
					mCallStatusListener.onError("0000", "呼叫失败", ""+body);
				}
			}
		} catch (Exception e) {
			// Any parse failure ends up here: with a listener it becomes an error callback, and
			// without one a dialog shows the raw content.
			if (mCallStatusListener != null){
				receiveErrEd=true;
				mCallStatusListener.onError("0000",
						Runtimes.getContext().getString(EtR.getStringId("selfcall_error")), ""+content);						
			}else{
				AppComponents.dialogManager.show(0, new AlertDialogBuilder(Runtimes.getContext(), true).setTitleText(
						Runtimes.getContext().getString(EtR.getStringId("selfcall_error"))).setMessageText(""+content));
			}

		}
	}

	/**
	 * In a multi call the ring is answered on callVoip through receiveSip8001in; in a single call
	 * the listener is only told that the caller answered.
	 */
	public void sip_A_BRing() {
		if ((callType.equals("multi"))) {
			receiveSip8001in();
		} else {
			if (mCallStatusListener != null)
				mCallStatusListener.onCallerAnswered();
			else
				D.t(Runtimes.getContext(), "konk");

		}
	}


	@Override
	public void startPstnCall(final User user,
			final LinkedHashMap<String, CallingPeople> callingPhones,
			final String callFrom,
			final CallBaseService.CallStatusListener callStatusListener) {
		// This local hides the field of the same name and is used only for the task request.
		String callType = "single";
		if (callingPhones.size() > 1) {
			callType = "multi";
		}
		calcleOldCallTask();
		this.mCallStatusListener = callStatusListener;
		mCallPstnTask = (PstnCallTask) (new PstnCallTask(Runtimes.getContext(),
				0, callingPhones, callType, callFrom))
				.start(new PstnCallListener() {
					@Override
					public void onAsk() {
						if (mCallStatusListener != null)
							mCallStatusListener.onAskUseWallet();
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void onError(String code, String errorText,
							String errorCause) {
						if (mCallStatusListener != null) {
							mCallStatusListener.onError(code, errorText,
									errorCause);
						}
					}

					@Override
					public void onSuccess(String feeName, double rate) {
						if (mCallStatusListener != null) {
							mCallStatusListener.onVerificationNumberSuccess(
									feeName, rate);
						}
					}
				});
	}

	@Override
	public void startSipBeCall(final User user,
			final LinkedHashMap<String, CallingPeople> callingPhones,
			final CallBaseService.CallStatusListener callStatusListener) {
		// Only the listener is stored; the incoming call then moves forward through the
		// receiveSip* and sipResp events.
		this.mCallStatusListener = callStatusListener;
	}

	@Override
	public void startSipCall(final User user,
			final LinkedHashMap<String, CallingPeople> callingPhones,
			final String callFrom,
			final CallBaseService.CallStatusListener callStatusListener) {
		calcleOldCallTask();

		this.mCallStatusListener = callStatusListener;

		// A multi call is placed by the server task and leaves callVoip alone; a single call dials
		// directly on callVoip.
		if (callingPhones.size() > 1) {
			callType = "multi";
			// ===============multi call ==================
			mCallSipTask = (SipCallTask) (new SipCallTask(
				Runtimes.getContext(), 0, callingPhones, callType,
				callFrom)).start(new SipCallListener() {
				@Override
				public void onAsk() {
					if (mCallStatusListener != null)
						mCallStatusListener.onAskUseWallet();
				}

				@Override
				public void onCancelled() {
				}

				@Override
				public void onError(String code, String errorText,
						String errorCause) {
					if (mCallStatusListener != null) {
						mCallStatusListener.onError(code, errorText,
								errorCause);
					}
				}

				@Override
				public void onSuccess(String feeName, double rate) {
					if (mCallStatusListener != null) {
						mCallStatusListener.onVerificationNumberSuccess(
								feeName, rate);
					}
				}
			});
		} else {
			// ===============single call ==================
			this.callType = "single";

			// Example: packageId 7, show number "1", callFrom "dial" and session "abc" give
			// "payment=0;pid=7;ofs=1;from=dial;session=abc".
			String key = "payment=0;pid=" + user.getPackageId() + ";ofs="
					+ AppSetting.getShowNum() + ";from=" + callFrom + ";session="
					+ AppSetting.getSession();

			// Only the first entry is dialled. An empty map throws NoSuchElementException, and
			// callVoip must already be bound by callBegin.
			Map.Entry<String, CallingPeople> first = callingPhones.entrySet().iterator().next();
			callVoip.call(first.getValue().getPhone(), key);
		}
	}

	public static int getAudioQuality(Context context) {
		return VoipClient.getAudioQuality(context);
	}

	public static AgcMode getAgcMode(Context context) {
		int agc = VoipClient.getAgc(context);
		// 0 maps to CLOSE; any other value goes through log base 2, so 2 maps to SMALL, 4 to
		// MIDDLE and 8 to LARGE.
		return agc == 0 ? AgcMode.CLOSE : AgcMode.getAgcMode(agc);
	}

	public static boolean isEchoOn(Context context) {
		return VoipClient.isEchoOn(context);
	}

	public static void setAudioQuality(Context context, int quality) {
		VoipClient.setAudioQuality(context, quality);
	}

	/**
	 * @param agcMode CLOSE 对应 0，其余为 2 的幂次方
	 */
	public static void setAgcMode(Context context, AgcMode agcMode) {
		// CLOSE is special-cased because getValue would give 1 for ordinal 0; the rest send 2, 4
		// or 8.
		VoipClient.setAgc(context, (agcMode == AgcMode.CLOSE) ? 0 : agcMode.getValue());
	}

	public static void setEchoOn(Context context, boolean on) {
		VoipClient.setEchoOn(context, on);
	}

	public static final int AUDIO_QUALITY_STANDARD = 0;
	public static final int AUDIO_QUALITY_HIGH = 1;

	public static enum AgcMode {
		CLOSE, SMALL, MIDDLE, LARGE;

		public static AgcMode getAgcMode(int value) {
			// The cast truncates, so a value that is not a power of two rounds down, for example 6
			// gives 2 (MIDDLE). Values of 16 or more give an index past LARGE and throw.
			int index = (int) (Math.log(value) / Math.log(2));

			return AgcMode.values()[index];
		}

		public int getValue() {
			// Returns 2 to the power of the ordinal: 1, 2, 4, 8 from CLOSE to LARGE.
			return (int) Math.pow(2, ordinal());
		}
	}
}
