/*
 * Implements the call module on top of VoipClient, the push launcher and server request tasks. Two
 * VoIP clients coexist: maimVoip, bound to the main activity and started with the account's SIP
 * profile by InitRunnable after login or activity creation, and callVoip, bound per call between
 * callBegin and callEnd. Outgoing PSTN and SIP calls start a request task whose results go to the
 * stored CallStatusListener, and SIP readiness is polled on the shared Handler by IsSipRegister.
 * callBegin must run before canMakeSipCall, answer or DTMF have a client, and callEnd cancels
 * tasks and checks and clears the listener.
 */
package net.ot24.et.logic.call.service.code;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.LinkedHashMap;

import net.ot24.et.AppComponents;
import net.ot24.et.call2.AudioHelper;
import net.ot24.et.core.NetworkMode;
import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.logic.call.entity.SipPushAccount;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.service.CallBaseService.CallStatusListener;
import net.ot24.et.logic.call.service.CallBaseService.CanMakeCallListener;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.request.PstnCallListener;
import net.ot24.et.logic.request.PstnCallTask;
import net.ot24.et.logic.request.SipCallListener;
import net.ot24.et.logic.request.SipCallTask;
import net.ot24.et.logic.request.UserInfoCallback;
import net.ot24.et.logic.request.UserInfoTask;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.push.PushLauncher;
import net.ot24.util.PhoneUtils;
import net.ot24.voip.VoipClient;
import net.ot24.voip.VoipProfile;

public class SelfCallModule extends CallModule {
	public static final int AUDIO_QUALITY_STANDARD = 0;
	public static final int AUDIO_QUALITY_HIGH = 1;

	/**
	 * Audio quality, echo and AGC settings are static pass-throughs to VoipClient, so they can be
	 * read and changed without a module instance.
	 */
	public static int getAudioQuality(Context context) {
		return VoipClient.getAudioQuality(context);
	}

	public static void setAudioQuality(Context context, int quality) {
		VoipClient.setAudioQuality(context, quality);
	}

	public static boolean isEchoOn(Context context) {
		return VoipClient.isEchoOn(context);
	}

	public static void setEchoOn(Context context, boolean isEchoOn) {
		VoipClient.setEchoOn(context, isEchoOn);
	}

	/**
	 * A stored 0 means CLOSE; any other value is mapped back through its base-2 logarithm, so 4
	 * gives MIDDLE.
	 */
	public static AgcMode getAgcMode(Context context) {
		int agc = VoipClient.getAgc(context);
		return agc == 0 ? AgcMode.CLOSE : AgcMode.getAgcMode(agc);
	}

	public static void setAgcMode(Context context, AgcMode mode) {
		// CLOSE is written as 0 rather than its getValue of 1, keeping it apart from the powers of
		// two of the other modes: SMALL writes 2, MIDDLE 4, LARGE 8.
		int agc = mode == AgcMode.CLOSE ? 0 : mode.getValue();
		VoipClient.setAgc(context, agc);
	}

	/**
	 * Registration is polled every 500 ms for 5 seconds, or for 20 seconds when the call tactics
	 * are sipOnly; getSipRegisterdCount turns these into check counts.
	 */
	private static final int sipCheckTime = 500;
	private static final int sipCheckTotalTime = 5;
	private static final int sipCheckLongTotalTime = 20;
    protected CallStatusListener mCallStatusListener;
    /**
     * Per-call client, created in callBegin from the service's application context and unbound and
     * cleared in callEnd.
     */
    VoipClient callVoip;
    IsSipRegister isSipRegister;
    PstnCallTask mCallPstnTask;
    SipCallTask mCallSipTask;
    Activity mainActivity;
    /**
     * Client bound to the main activity; InitRunnable starts it with the SIP profile, and
     * setSipCallEnabled and sipOut toggle its registration.
     */
    VoipClient maimVoip;
    Handler mHander = new Handler(); //waring这可能在UI线程
    private CallBaseService callService;
    
    UserInfoTask userGetTask;
    /**
     * Shared by every InitRunnable this module posts, each run adding one before it checks the
     * ten-run limit.
     */
    int initCount = 0;
    boolean needHandUp = false;
    @Override
    public void answer() {
        LogWriter.log(LogType.Call, "callVoip.answer(),"
                + "\n"
                + "callVoip=" + callVoip
                + "\n"
                + "callService:" + callService
        );
        // Answering needs both the per-call client and an open service session; once callEnd
        // clears callService the request is only logged.
        if ((callVoip == null) || (callService == null)){
            D.e("木的callVoip");
        } else {
            LogWriter.log(LogType.Call, "callVoip.answer()");
            callVoip.answer();
        }
    }

    /* 取消上次仍在运行的请求任务
     */
    protected void calcleOldCallTask() {
        // Each task is cancelled and dropped only while still running; a finished task's reference
        // stays until the next start replaces it.
        if ((mCallPstnTask != null) && (mCallPstnTask.isRunning())) {
            mCallPstnTask.cancel(true);
            mCallPstnTask = null;
        }
        if ((mCallSipTask != null) && (mCallSipTask.isRunning())) {
            mCallSipTask.cancel(true);
            mCallSipTask = null;
        }
        if ((userGetTask != null) && (userGetTask.isRunning())) {
            userGetTask.cancel(true);
            userGetTask = null;
        }
    }

    @Override
    public void callBegin(CallBaseService service) {
        this.callService = service;
        if (callVoip == null) {
            // Binds at once so the later register, answer and hangup calls have a bound client; a
            // repeated callBegin keeps the existing client and only logs, so a session holds at
            // most one per-call client.
            callVoip = new VoipClient(this.callService.getApplicationContext());
            LogWriter.log(LogType.Call, "callVoip.bind()");
            callVoip.bind();
        } else {
            D.e("多次");
        }
    }

    @Override
    public void callEnd() {
        // Cancels pending requests, drops the listener and removes any queued IsSipRegister check,
        // so late task results and registration polls no longer reach the ended call; the per-call
        // client is then hung up, unbound and cleared for the next callBegin.
        calcleOldCallTask();
        callService = null;
        mCallStatusListener = null;
        mHander.removeCallbacks(isSipRegister);

        if (callVoip != null) {
            LogWriter.log(LogType.Call, "callVoip.hangup()&&unbind()");
            callVoip.hangup();
            callVoip.unbind();
            callVoip = null;
        } else {
            D.e("木的callVoip");
        }
    }

    @Override
    public void canMakePstnCall(User user, LinkedHashMap callingPhones,
            CanMakeCallListener listener) {
        // Decided only from the user's answer phone. callingPhones is not consulted.
        if (PhoneUtils.isPhoneNumber(user.getAnswerPhone())) {
            listener.ok();
        } else {
            listener.fail();
        }
        
    }
    
    @Override
    public void canMakeSipCall(User user, LinkedHashMap callingPhones,
            CanMakeCallListener sipRegisterListener) {
        // Needs callBegin to have created callVoip. The register request goes out first, then the
        // first IsSipRegister check is queued 500 ms later; the listener gets ok once callVoip
        // reports registered, or fail after the check limit.
        LogWriter.log(LogType.Call, "callVoip.register()");
        callVoip.register();
        isSipRegister = new IsSipRegister(this, sipRegisterListener);
        mHander.postDelayed(isSipRegister, sipCheckTime);
    }

    @Override
    public void checkAccount(final CheckAccountCallBack cb) {
        // The task is kept in userGetTask so calcleOldCallTask can cancel it.
        userGetTask = (UserInfoTask) new UserInfoTask(Runtimes.getContext(), false)
                .setToastEnabled(true)
                .setNotifyOnError(true)
                .setHandleErrors(false)
                .setNotifyOnCancel(false)
                .start(new UserInfoCallback() {

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onError(String errorType, String errorCode, String errorMessage) {
                        if (cb != null) {
                            cb.fail();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (cb != null) {
                            cb.ok();
                        }
                    }

                });
    }

    /**
     * Turns a polling window into a number of checks: 5 s at 500 ms gives 5000 / 500 = 10, and 20
     * s gives 40.
     */
    protected int getSipRegisterdCount(int intervalMs, int totalSeconds) {
        return totalSeconds * 1000 / intervalMs;
    }

    @Override
    public void hangUp(boolean isCancel) {
        if (callVoip != null) {
            // A reject maps to deny on the per-call client and a hang-up to hangup; without a
            // client nothing is sent.
            if (isCancel) {
                LogWriter.log(LogType.Call, "callVoip.deny()");
                callVoip.deny();
            } else {
                LogWriter.log(LogType.Call, "callVoip.hangup()");
                callVoip.hangup();
            }
        } else {
            D.e("木的callVoip");
        }
    }

    @Override
    public void loginSuccess(User user) {
        LogWriter.log(LogType.Call, "loginSuccess");
        // Builds the account from the freshly logged-in user and posts InitRunnable instead of
        // initialising inline, so setup waits for the main activity if it is not up yet.
        SipPushAccount sipPushAccount = new SipPushAccount(
                user.getSipip(),
                user.getSipid(),
                user.getSippwd(),
                user.getPuship(),
                user.getPushid(),
                user.getPushpwd(),
                user.getPushtoken(),
                user.getPushtopic());
        mHander.post(new InitRunnable(this, sipPushAccount));
    }

    @Override
    public void logout() {
        // Push is stopped for good (stop(..., true) saves the stop) only while the main activity
        // is still set.
        if (mainActivity != null) {
            PushLauncher.stop(mainActivity, true);
        }

    }

    @Override
    public void mainActivityOnCreate(Activity mainActivity) {
        // mainActivity is set before InitRunnable is posted, so that run finds it and initialises
        // at once instead of retrying.
        this.mainActivity = mainActivity;
        LogWriter.log(LogType.Call, "mainActivityOnCreate");
        User user = User.getFromDB();
        // Initialisation runs only for a stored user with a non-blank uid and a non-null SIP id.
        if (!((user == null) || (user.getUid().trim().equals("")) || (user.getUid().equals("")) || (user
                .getSipid() == null))) {
            SipPushAccount sipPushAccount = new SipPushAccount(
                    user.getSipip(),
                    user.getSipid(),
                    user.getSippwd(),
                    user.getPuship(),
                    user.getPushid(),
                    user.getPushpwd(),
                    user.getPushtoken(),
                    user.getPushtopic());
            mHander.post(new InitRunnable(this, sipPushAccount));
        }
    }

    @Override
    public void mainActivityOnDestory() {
        // After this, later InitRunnable runs go back to waiting for an activity, and logout no
        // longer stops push.
        if (maimVoip != null) {
            LogWriter.log(LogType.Call, "maimVoip.unbind()");
            maimVoip.unbind();
            maimVoip = null;
        }
        mainActivity = null;
    }

    @Override
    public boolean makeBeCallIsWait() {
        // Prefers the per-call client when a call session is open and falls back to the main one;
        // true is returned even when neither exists.
        if (callVoip != null) {
            LogWriter.log(LogType.Call, "callVoip.register()");
            callVoip.register();
        } else if (maimVoip != null) {
            LogWriter.log(LogType.Call, "maimVoip.register()");
            maimVoip.register();
        } else {
            D.e("木的callVoip");
        }
        return true;
    }

    /**
     * Auto-answers on the per-call client and then reports onCallerAnswered; callVoip, callService
     * and the listener must all be set, otherwise the event is only logged.
     */
    public void receiveSip8001in() {
        if ((callVoip != null) && (callService != null) && (mCallStatusListener != null)) {
            LogWriter.log(LogType.Call, "callVoip.answer()");
            callVoip.answer();
            needHandUp = true;
            mCallStatusListener.onCallerAnswered();
        } else {
            D.e("木的callVoip");
        }
    }

    /**
     * Forwards the remote side's answer to the listener stored by a start method; with no listener
     * the event is only logged.
     */
    public void receiveSipCalledAnswered() {
        if (mCallStatusListener != null) {
            mCallStatusListener.onCalledAnswered();
        } else {
            D.e("木的callService");
        }
    }

    
    /**
     * Reports a lost SIP connection through sipLost when a listener is set; otherwise nothing
     * happens beyond the log line.
     */
    public void receiveSipLost() {
        Log.i("call_","call_receiveSipLost");
        if (mCallStatusListener != null) {
            Log.i("call_","mCallStatusListener.sipLost();");
            mCallStatusListener.sipLost();
        }
    }
    
    @Override
    public void sendDTMF(char aKey) {

        // Tones go through the per-call client only, so DTMF is sent only inside a callBegin and
        // callEnd session.
        if (callVoip != null)
        {
            LogWriter.log(LogType.Call, "callVoip.sendDTMF('" + aKey + "')");
            callVoip.sendDTMF(aKey);
        }
        else
        {
            D.e("木的callVoip");
        }
        
    }
    
    @Override
    public void setSipCallEnabled(boolean isEnabled) {
        // Affects only the activity-bound client; with no main client both branches do nothing.
        if (isEnabled) {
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
    public boolean setSpeaker(boolean isOn) {
        // Switches the loudspeaker through AudioHelper with the runtime context, independent of
        // either VoIP client, and reports true.
        AudioHelper.setLoudspeaker(Runtimes.getContext(), isOn);
        return true;
    }

    @Override
    public void sipOut() {
        // Unregisters the main client only when it reports being registered; without a main client
        // the call does nothing.
        if (maimVoip != null) {
            LogWriter.log(LogType.Call, "maimVoip.isRegisterd()");
            if (maimVoip.isRegistered()) {
                LogWriter.log(LogType.Call, "maimVoip.unregister()");
                maimVoip.unregister();
            }
        }
    }

    @Override
    public void startPstnCall(User user, LinkedHashMap callingPhones, String callFrom,
            final CallStatusListener callback) {
        // More than one entry in callingPhones makes this a multi call. For example, size 2 gives
        // "multi", while size 1 or 0 gives "single".
        String callType = callingPhones.size() > 1 ? "multi" : "single";
        // Older request tasks are cancelled before the new listener is stored, and each anonymous
        // callback reads mCallStatusListener when its result arrives, so clearing the field in
        // callEnd silences this task's later results.
        calcleOldCallTask();
        this.mCallStatusListener = callback;
       
        mCallPstnTask = (PstnCallTask) new PstnCallTask(Runtimes.getContext(), 0, callingPhones, callType,
                callFrom)
                .start(new PstnCallListener() {

                    // onAsk becomes onAskUseWallet and onSuccess passes callnum and rate to
                    // onVerificationNumberSuccess; a cancelled task reports nothing.
                    @Override
                    public void onAsk() {
                        if (mCallStatusListener != null) {
                            mCallStatusListener.onAskUseWallet();
                        }
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onError(String errorType, String errorCode, String errorMessage) {
                        if (mCallStatusListener != null) {
                            mCallStatusListener.onError(errorType, errorCode,
                                    errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(String callnum, double rate) {
                        if (mCallStatusListener != null) {
                            mCallStatusListener.onVerificationNumberSuccess(callnum, rate);
                        }
                    }
                });
    }
   
    @Override
    public void startSipBeCall(User user, LinkedHashMap callingPhones,
            CallStatusListener callback) {
        // Only stores the listener: an incoming call starts no request task, and the receiveSip
        // methods deliver its events to this listener.
        this.mCallStatusListener = callback;
    }     
    
    @Override
    public void startSipCall(User user, LinkedHashMap callingPhones, String callFrom,
            final CallStatusListener callback) {
        // Same flow as startPstnCall but with a SipCallTask; the same size rule picks multi or
        // single.
        String callType = callingPhones.size() > 1 ? "multi" : "single";
        calcleOldCallTask();
        
        this.mCallStatusListener = callback;
        mCallSipTask = (SipCallTask) new SipCallTask(Runtimes.getContext(), 0, callingPhones,
                callType, callFrom)
                .start(new SipCallListener() {

                    @Override
                    public void onAsk() {
                        if (mCallStatusListener != null) {
                            mCallStatusListener.onAskUseWallet();
                        }
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onError(String errorType, String errorCode, String errorMessage) {
                        if (mCallStatusListener != null) {
                            mCallStatusListener.onError(errorType, errorCode,
                                    errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(String callnum, double rate) {
                        if (mCallStatusListener != null) {
                            mCallStatusListener.onVerificationNumberSuccess(callnum, rate);
                        }
                    }
                });

    }

    /**
     * 自由调整通话音量的模式
     */
    public enum AgcMode {
        /**
         * The stored value is 2 raised to the ordinal, so getValue and getAgcMode depend on
         * declaration order; adding or reordering constants changes what is stored.
         */
        CLOSE,
        SMALL,
        MIDDLE,
        LARGE;

        public int getValue() {
            // Ordinals 0 to 3 give 1, 2, 4 and 8; setAgcMode stores 0 instead of CLOSE's 1.
            return (int) Math.pow(2, this.ordinal());
        }

        public static AgcMode getAgcMode(int agc) {
            // Uses the floor of log2(agc) as the ordinal: 2 gives 1 (SMALL), 4 gives 2 (MIDDLE),
            // and a non-power such as 6 rounds down to 2 (MIDDLE).
            return AgcMode.values()[(int) (Math.log(agc) / Math.log(2))];
        }
    }

    /** 初始化 Push 服务以及 SIP; 主界面未启动时每秒重试, 最多 10 次.
     * 
     */
    static class InitRunnable implements Runnable {
        final SelfCallModule selfModule;
        SipPushAccount sipPushAccount;
        
        InitRunnable(SelfCallModule selfModule, SipPushAccount sipPushAccount) {
            this.selfModule = selfModule;
            this.sipPushAccount = sipPushAccount;
        }
        @Override
        public void run() {
            // With initCount starting at 0, runs one to nine each repost a fresh runnable a second
            // later, and run ten logs and stops.
            selfModule.initCount++;
            if (selfModule.mainActivity == null) {
                if (selfModule.initCount < 10) {
                    selfModule.mHander.postDelayed(new InitRunnable(selfModule, sipPushAccount), 1000);
                } else {
                    AppComponents.logManager.log(net.ot24.et.core.LogType.info, "0秒主界面都没启动");
                }
                
            } else {
                // PushService初始化
                LogWriter.log(LogType.Call, "PushManager.startService\n" + sipPushAccount.toString());
                // Push starts with the account's credentials on every pass that finds the
                // activity, while the main VoIP client is created and bound only once and reused
                // by later passes.
                PushLauncher.startWithCredentials(selfModule.mainActivity, sipPushAccount.getPuship(),
                        sipPushAccount.getPushid(), sipPushAccount.getPushpwd(), sipPushAccount
                        .getPushtoken(), sipPushAccount.getPushtopic());
                // SIP初始化
                if (selfModule.maimVoip == null) {
                    selfModule.maimVoip = new VoipClient(selfModule.mainActivity);
                    LogWriter.log(LogType.Call, "maimVoip.bind()");
                    selfModule.maimVoip.bind();
                }
                VoipProfile sipProfile = new VoipProfile();
                // sipip is read as host:port, so a value like sipserver:5060 gives host sipserver
                // and port 5060; userId and password come from the SIP login, and the local port
                // is fixed at 5061.
                String []host = sipPushAccount.getSipip().split(":");
                sipProfile.host = host[0];
                sipProfile.port = Integer.parseInt(host[1]);
                sipProfile.userId = sipPushAccount.getSipid();
                sipProfile.password = sipPushAccount.getSippwd();
                sipProfile.localPort = 5061;
                LogWriter.log(LogType.Call, "maimVoip.start(profile)\n" + sipProfile.toString());
                // start runs on every successful pass, including when maimVoip already existed
                // from an earlier one.
                selfModule.maimVoip.start(sipProfile);
            }
        }
        
    }

    /**
     * 定时检查 SIP 是否已注册, 超时则回调 fail()
     * 
     */
    static class IsSipRegister implements Runnable {
        final SelfCallModule selfModule;
        int count;
        CanMakeCallListener sipRegisterListener;
        int needChecktime;

        public IsSipRegister(SelfCallModule selfModule,
                CanMakeCallListener sipRegisterListener) {
            this.selfModule = selfModule;
            count = 0;
            this.sipRegisterListener = sipRegisterListener;
            // The check limit is fixed when the poller is built: 10 checks for the normal window,
            // or 40 when the call tactics are sipOnly.
            needChecktime = selfModule.getSipRegisterdCount(
                    SelfCallModule.sipCheckTime,
                    AppSetting.getCallTactics() == NetworkMode.sipOnly
                        ? SelfCallModule.sipCheckLongTotalTime 
                        : SelfCallModule.sipCheckTotalTime);
        }

        @Override
        public void run() {
            // count is raised first, so with a limit of 10 the checks run from 0.5 s to 5.0 s
            // after canMakeSipCall, and fail fires on the eleventh run at 5.5 s if callVoip never
            // reports registered.
            count += 1;
            if (count > needChecktime) {
                LogWriter.log(LogType.Call, "callVoip.isRegisterd()==false");
                sipRegisterListener.fail();
            } else if ((selfModule.callVoip != null)
                    && (selfModule.callVoip.isRegistered())) {
                LogWriter.log(LogType.Call, "callVoip.isRegisterd()==true");
                sipRegisterListener.ok();
            } else {
                // Reposts this same instance so count carries over between checks; ok and fail
                // each end the chain.
                selfModule.mHander.postDelayed(this, SelfCallModule.sipCheckTime);
            }
        }
        
        
    }

}
