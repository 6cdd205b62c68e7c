/*
 * Holds process-wide static call state: a voice CallModule and an optional video CallModule set by
 * init and initVideo, the chosen call log type, and the CallBaseService of the call in progress.
 * Login, logout, SIP enabling and main activity lifecycle calls go to whichever modules have been
 * set, so calls made before init do nothing. setCallService is the one place that changes the
 * current service, and it tells every registered CallCycleListener about the change. SIP events
 * and responses are routed to methods of whatever concrete type mCall turns out to be.
 */
package net.ot24.et.logic.call.voip;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.service.CallBaseService.EtCallPstnSip;
import net.ot24.et.logic.call.service.code.CallModule;
import net.ot24.et.logic.call.service.code.SelfCallModule;
import net.ot24.et.logic.call.service.code.SelfCallNewModule;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.D;

public class EtVoip
{
	public interface CallCycleListener
	{
		/**
		 * 电话被创建
		 */
		public void onCallBegin();

		/**
		 * 电话被释放
		 */
		public void onCallEnd();
		
	}

	public static enum EtCallLogType
	{
		/**
		 * 使用系统的通话记录
		 */
		system,

		/**
		 * 使用应用自己的通话记录数据（选用）
		 */
		db,

	}

	public static enum SelfCallModuleWhat // selfCallModule接口
	{
		/**
		 * 收到被叫sip已接通
		 */
		receiveSipCalledAnswered,

		/**
		 * 收到8001sip呼入
		 */
		receiveSip8001in,

		/**
		 * 网络丢包
		 */
		receiveSipLost,

	}

	/**
	 * Listeners live in a Set, so adding the same instance twice registers it once, and the order
	 * in which they are notified is not defined.
	 */
	private static Set<CallCycleListener> linteners = new HashSet<CallCycleListener>();
	private static CallModule mCall;
	private static CallModule mVideoCall;
	private static EtCallLogType mEtCallLogType;

	/**
	 * 唯一变黑当前电话状态变量
	 */
	private static CallBaseService sNowCallBaseService;
	
	/**
	 * 是否真的处于电话中
	 */
	private static boolean mCalling = false;

	public static void init(CallModule module, EtCallLogType callLogType)
	{
		mCall = module;
		mEtCallLogType = callLogType;
	}

	public static void initVideo(CallModule module)
	{
		mVideoCall = module;
	}

	public static void setSipCallEnabled(boolean enable)
	{
		if (mCall != null) mCall.setSipCallEnabled(enable);
		if (mVideoCall != null) mVideoCall.setSipCallEnabled(enable);
	}

	/**
	 * Only the voice module receives sipOut, unlike login, logout and SIP enabling, which also
	 * reach the video module.
	 */
	public static void sipOut()
	{
		if (mCall != null) mCall.sipOut();
	}

	public static void logout()
	{
		if (mCall != null) mCall.logout();
		if (mVideoCall != null) mVideoCall.logout();
	}

	public static void loginSuccess(User user)
	{
		if (mCall != null) mCall.loginSuccess(user);
		if (mVideoCall != null) mVideoCall.loginSuccess(user);
	}

	public static boolean isCalling()
	{
		// A null service counts as not calling, which is what lets mainActivityOnResume
		// dereference sNowCallBaseService right after this check.
		return sNowCallBaseService != null && sNowCallBaseService.isCalling();
	}

	public static CallModule getCallModule()
	{
		return mCall;
	}

	public static CallModule getVideoCallModule()
	{
		return mVideoCall;
	}

	public static EtCallLogType getCallLogType()
	{
		return mEtCallLogType;
	}

	public static void addCallCycleListener(CallCycleListener listener)
	{
		linteners.add(listener);
	}

	public static void removeCallCycleListener(CallCycleListener listener)
	{
		linteners.remove(listener);
	}

	private static void notifyListeners(CallBaseService service)
	{
		if (linteners.size() > 0)
		{
			for (CallCycleListener listener : linteners)
			{
				// A null service means the call was released, so each listener gets onCallEnd; any
				// other value gets onCallBegin. Listeners should not add or remove themselves from
				// inside these callbacks, because the set is being iterated at that moment.
				if (service == null)
				{
					listener.onCallEnd();
				}else
				{
					listener.onCallBegin();
				}
			}
		}
	}

	public static void selfCallModuleBroadcast(SelfCallModuleWhat what)
	{
		if (mCall == null) return;
		// Modules of any other type ignore these events. For SelfCallNewModule, receiveSip8001in
		// maps to sip_A_BRing rather than to a method of the same name.
		if (mCall instanceof SelfCallModule)
		{
			switch (what)
			{
			case receiveSip8001in:
				((SelfCallModule) mCall).receiveSip8001in();
				break;
			case receiveSipCalledAnswered:
				((SelfCallModule) mCall).receiveSipCalledAnswered();
				break;
			case receiveSipLost:
				((SelfCallModule) mCall).receiveSipLost();
				break;
			}
		}else if (mCall instanceof SelfCallNewModule)
		{
			switch (what)
			{
			case receiveSip8001in:
				((SelfCallNewModule) mCall).sip_A_BRing();
				break;
			case receiveSipCalledAnswered:
				((SelfCallNewModule) mCall).receiveSipCalledAnswered();
				break;
			case receiveSipLost:
				((SelfCallNewModule) mCall).receiveSipLost();
				break;
			}
		}
	}

	public static void sipResp(String resp)
	{
		if (mCall == null) return;
		
		// Only SelfCallNewModule consumes SIP responses; for any other module type the response is
		// dropped.
		if (mCall instanceof SelfCallNewModule)
		{
			((SelfCallNewModule) mCall).sipResp(resp);
		}
	}

	public static CallBaseService getCallService()
	{
		return sNowCallBaseService;
	}

	public static void setCallService(CallBaseService callService)
	{
		System.out.println(D.m(1) + "----");
		// The field is assigned before notifying, so a listener that calls getCallService or
		// isCalling from its callback already sees the new value.
		sNowCallBaseService = callService;
		notifyListeners(callService);
	}

	public static void mainActivityOnCreate(Activity activity)
	{
		if (mCall != null)
		{
			mCall.mainActivityOnCreate(activity);
		}
		if (mVideoCall != null)
		{
			mVideoCall.mainActivityOnCreate(activity);
		}
	}

	public static void mainActivityOnResume()
	{
		// A call is ended here only when it is PSTN and its survival time exceeds 5000; a SIP
		// call, or a PSTN call at or below that value, keeps running when the main activity
		// resumes.
		if (isCalling() && sNowCallBaseService.getPstnSip() == EtCallPstnSip.pstn && sNowCallBaseService.getSurvivalTime() > 5000)
		{
			sNowCallBaseService.serviceStop();
		}
	}

	public static void mainActivityOnDestory()
	{
		if (mCall != null)
		{
			mCall.mainActivityOnDestory();
		}
		if (mVideoCall != null)
		{
			mVideoCall.mainActivityOnDestory();
		}
	}
}
